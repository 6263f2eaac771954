// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.player;

import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;
import net.minecraft.world.entity.LivingEntity;

public class ClientMagicData {
    public static SyncedSpellData getSyncedSpellData(LivingEntity livingEntity) {
        return null;
    }
}

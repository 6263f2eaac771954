// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.util;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public class UpgradeUtils {
    public static String getRelevantEquipmentSlot(ItemStack stack) {
        EquipmentSlot slot = stack.m_41720_() instanceof ArmorItem armor ? armor.m_266204_().m_266308_() : EquipmentSlot.MAINHAND;
        return slot.m_20751_();
    }

    /** The one id of the upgrade modifiers on an item in the slot, fixed per slot. */
    public static UUID UUIDForSlot(EquipmentSlot slot) {
        return UUID.nameUUIDFromBytes(("irons_spellbooks:upgrade/" + slot.m_20751_()).getBytes(StandardCharsets.UTF_8));
    }
}

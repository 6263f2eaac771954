/*
 * Checks that a staff held for one server tick carries Rose's Secret at a level no higher than the
 * spell's maximum. It also checks that casting the spell at that level gives the holder the Rose's
 * Secret effect for 140 ticks.
 */
package com.lanlatro.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModStart;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class WitheredRoseStaffCastTest {

    @Test
    void theStaffCastsRosesSecretAtItsPresetLevelWithinTheSpellsMaximum() {
        ModStart.start();
        ServerLevel level = new ServerLevel();
        ServerPlayer holder = new ServerPlayer(null, level);
        ItemStack staff = new ItemStack(ModItems.WITHERED_ROSE_STAFF.get());
        holder.m_150109_().m_6836_(holder.m_150109_().f_35977_, staff);
        // Held for a tick: the staff's inventory tick gives it its spell.
        holder.m_8119_();

        SpellData rose = ISpellContainer.get(staff).getSpellAtIndex(0);
        // On failure, the message shows the preset level next to the spell's maximum.
        assertTrue(rose.getLevel() <= rose.getSpell().getMaxLevel(), rose.getLevel() + " > " + rose.getSpell().getMaxLevel());
        // Calling onCast directly applies the spell at the container's level, with the spellbook
        // cast source and the holder's magic data.
        rose.getSpell().onCast(level, rose.getLevel(), holder, CastSource.SPELLBOOK, MagicData.getPlayerMagicData(holder));
        // Level 5 lasts 140 ticks.
        assertEquals(140, holder.m_21124_(ModMobEffects.ROSE_SECRET.get()).m_19557_());
    }
}

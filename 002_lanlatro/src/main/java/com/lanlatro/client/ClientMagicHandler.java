/*
 * Adds client-side tooltips and particles for the elemental fire items and for spell items. The
 * tooltip listener picks one branch by item. The fire items get a recolored name and three
 * translated description lines. Scrolls and spell books get a red unlearned warning when a spell's
 * level is above the level unlocked in ClientSpellMasteryData. For the local player only, the tick
 * listener scans nearby dropped fire items and spawns drifting particles above them.
 */
package com.lanlatro.client;

import com.lanlatro.registries.ModCompatItems;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModParticles;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import io.redspace.ironsspellbooks.item.Scroll;
import io.redspace.ironsspellbooks.item.SpellBook;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientMagicHandler {

    /**
     * Primary and accent RGB colors for each fire type, used for the tooltip name and the
     * description lines.
     */
    private static final int FIRE_PRIMARY = 0xFF6A00;
    private static final int FIRE_ACCENT = 0xFFD800;
    private static final int SOUL_FIRE_PRIMARY = 0x019FA4;
    private static final int SOUL_FIRE_ACCENT = 0x53EFF4;
    private static final int INFERNAL_FIRE_PRIMARY = 0x77B323;
    private static final int INFERNAL_FIRE_ACCENT = 0xA0DD2F;

    private ClientMagicHandler() {
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        
        // The checks run in order, so an item matching an earlier branch never reaches a later
        // one.
        if (stack.m_41720_() == ModItems.FIRE.get()) {
            addElementalFireTooltip(event, stack, "item.lanlatro.fire", FIRE_PRIMARY, FIRE_ACCENT);
        } else if (stack.m_41720_() == ModItems.SOUL_FIRE.get()) {
            addElementalFireTooltip(event, stack, "item.lanlatro.soul_fire", SOUL_FIRE_PRIMARY, SOUL_FIRE_ACCENT);
        } else if (ModCompatItems.isInfernalFireItem(stack.m_41720_())) {
            addElementalFireTooltip(event, stack, "item.lanlatro.infernal_fire", INFERNAL_FIRE_PRIMARY, INFERNAL_FIRE_ACCENT);
        } else if (stack.m_41720_() instanceof Scroll || stack.m_41720_() instanceof SpellBook) {
            addMasteryTooltip(event, stack);
        }
    }

    private static void addMasteryTooltip(ItemTooltipEvent event, ItemStack stack) {
        ISpellContainer container = ISpellContainer.get(stack);
        // With no container, or an empty one, there is no spell to check and no warning is added.
        if (container == null || container.isEmpty()) {
            return;
        }

        // A scroll is checked only at index 0, and its warning is inserted at position 1, just
        // below the name; spell books append the warning at the end.
        if (stack.m_41720_() instanceof Scroll) {
            SpellData data = container.getSpellAtIndex(0);
            if (data != null && data.getLevel() > ClientSpellMasteryData.getUnlockedLevel(data.getSpell().getSpellId())) {
                event.getToolTip().add(1, Component.m_237115_("ui.irons_spellbooks.unlearned_error").m_130940_(ChatFormatting.RED));
            }
        } else {
            // Stops at the first slot whose level exceeds the unlocked level, so a book shows the
            // warning at most once, e.g. a level 3 slot with level 2 unlocked. With the lock
            // system off the unlocked level is 100.
            for (SpellSlot slot : container.getAllSpells()) {
                if (slot != null && slot.getLevel() > ClientSpellMasteryData.getUnlockedLevel(slot.getSpell().getSpellId())) {
                    event.getToolTip().add(Component.m_237115_("ui.irons_spellbooks.unlearned_error").m_130940_(ChatFormatting.RED));
                    return;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onClientPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player != Minecraft.m_91087_().f_91074_) {
            return;
        }

        spawnElementalFireItemParticles(event.player);
    }

    private static void spawnElementalFireItemParticles(Player player) {
        // Returns early when there is no player or level, or when the level's f_46443_ flag is
        // false.
        if (player == null || player.m_9236_() == null || !player.m_9236_().f_46443_) {
            return;
        }

        RandomSource random = player.m_9236_().f_46441_;
        // Scans item entities inside the player's bounding box grown by 32.0.
        for (ItemEntity itemEntity : player.m_9236_().m_45976_(ItemEntity.class, player.m_20191_().m_82400_(32.0D))) {
            ItemStack stack = itemEntity.m_32055_();
            // Non-fire items are skipped, and a fire item gets a particle this tick only when
            // random.m_188503_(4) returns 0.
            if (!isElementalFire(stack) || random.m_188503_(4) != 0) {
                continue;
            }

            ParticleOptions particle = getParticle(stack);
            // Each horizontal offset is centered on the item: a draw of 0.75 shifts x by (0.75 -
            // 0.5) * 0.18 = 0.045, while y starts 0.52 above the item.
            double x = itemEntity.m_20185_() + (random.m_188500_() - 0.5D) * 0.18D;
            double y = itemEntity.m_20186_() + 0.52D + random.m_188500_() * 0.14D;
            double z = itemEntity.m_20189_() + (random.m_188500_() - 0.5D) * 0.18D;
            // Horizontal drift is centered on zero and upward speed starts at 0.01, e.g. a draw of
            // 0.5 gives vy = 0.01 + 0.5 * 0.02 = 0.02.
            double vx = (random.m_188500_() - 0.5D) * 0.01D;
            double vy = 0.01D + random.m_188500_() * 0.02D;
            double vz = (random.m_188500_() - 0.5D) * 0.01D;
            player.m_9236_().m_7106_(particle, x, y, z, vx, vy, vz);
        }
    }

    private static boolean isElementalFire(ItemStack stack) {
        return stack.m_41720_() == ModItems.FIRE.get()
                || stack.m_41720_() == ModItems.SOUL_FIRE.get()
                || ModCompatItems.isInfernalFireItem(stack.m_41720_());
    }

    private static ParticleOptions getParticle(ItemStack stack) {
        // Soul fire and infernal fire each get their own particle; the plain fire item falls
        // through to the last type.
        if (stack.m_41720_() == ModItems.SOUL_FIRE.get()) {
            return ParticleTypes.f_123745_;
        }
        if (ModCompatItems.isInfernalFireItem(stack.m_41720_())) {
            return ModParticles.INFERNAL_FIRE_FLAME.get();
        }
        return ParticleTypes.f_123744_;
    }

    private static void addElementalFireTooltip(ItemTooltipEvent event, ItemStack stack, String baseKey, int primaryColor, int accentColor) {
        // The name line is replaced only when a first line exists, and is restyled with the
        // primary color.
        if (!event.getToolTip().isEmpty()) {
            event.getToolTip().set(0, stack.m_41786_().m_6881_().m_130938_(style -> style.m_178520_(primaryColor).m_131136_(true)));
        }

        // A blank line separates the name from the description. The description lines alternate
        // accent and primary colors. The third line joins the prefix, bonus and suffix keys, and
        // only the bonus part takes the primary color.
        event.getToolTip().add(Component.m_237119_());
        event.getToolTip().add(Component.m_237115_(baseKey + ".desc.1")
                .m_130938_(style -> style.m_178520_(accentColor)));
        event.getToolTip().add(Component.m_237115_(baseKey + ".desc.2")
                .m_130938_(style -> style.m_178520_(primaryColor)));
        event.getToolTip().add(Component.m_237115_(baseKey + ".desc.3.prefix")
                .m_130938_(style -> style.m_178520_(accentColor))
                .m_7220_(Component.m_237115_(baseKey + ".desc.3.bonus")
                        .m_130938_(style -> style.m_178520_(primaryColor)))
                .m_7220_(Component.m_237115_(baseKey + ".desc.3.suffix")
                        .m_130938_(style -> style.m_178520_(accentColor))));
    }
}

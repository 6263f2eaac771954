package com.lanlatro.registries;

import com.lanlatro.LanlaTro;
import com.lanlatro.event.ElementalAttributeDamageHandler;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

/**
 * The loader's part of a start, once per JVM: builds Forge, Iron's Spells and the mod, then posts
 * the register event of every registry on the mod bus.
 */
public final class ModStart {
    private static boolean started;

    private ModStart() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        new ForgeMod();
        new IronsSpellbooks();
        new LanlaTro();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.getRegistries()) {
            modBus.post(new RegisterEvent(registry));
        }
    }

    /**
     * A hit of the given amount on the server thread, with what the mod's LivingEntityDamageMixin adds around the hurt in
     * the game (mixins are not applied here): the elemental bonus hits after an accepted hit, the hit's invulnerability
     * kept.
     */
    public static void hitWithElementalBonus(LivingEntity target, DamageSource source, float amount) {
        onServer(() -> {
            LivingEntity eligible = ElementalAttributeDamageHandler.getEligibleAttacker(target, source, amount);
            if (target.m_6469_(source, amount) && eligible != null) {
                int invulnerability = target.f_19802_;
                ElementalAttributeDamageHandler.applyAuxiliaryDamages(eligible, target);
                target.f_19802_ = invulnerability;
            }
            return null;
        });
    }

    /** Runs the work on a thread of Forge's server group (where EffectiveSide answers SERVER) and returns its result. */
    public static <T> T onServer(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(SidedThreadGroups.SERVER, task, "Server thread").start();
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    /** A zombie of the registered type (with its size), standing at the position in the level. */
    public static Zombie standingZombieAt(Level level, Vec3 position) {
        Zombie zombie = (Zombie) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft", "zombie")).m_20615_(level);
        zombie.m_146884_(position);
        level.m_7967_(zombie);
        return zombie;
    }

    /** A layer of stone blocks at the height, 17 by 17 around the origin. */
    public static void layStone(Level level, int y) {
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                level.m_7731_(new BlockPos(x, y, z), new Block(new BlockBehaviour.Properties()).m_49966_(), 3);
            }
        }
    }

    /** Turns the player so that his look ray passes through the point. */
    public static void aimAt(Player player, Vec3 point) {
        Vec3 to = point.m_82546_(player.m_146892_());
        player.m_146922_((float) Math.toDegrees(-Math.atan2(to.f_82479_, to.f_82481_)));
        player.m_146926_((float) Math.toDegrees(-Math.atan2(to.f_82480_, Math.hypot(to.f_82479_, to.f_82481_))));
    }

    /** The player casts the spell at the level from a spell book, as Iron's Spells starts a cast; whether it started. */
    public static boolean castFromSpellBook(AbstractSpell spell, int spellLevel, Player player) {
        return onServer(() -> spell.attemptInitiateCast(ItemStack.f_41583_, spellLevel, player.m_9236_(), player, CastSource.SPELLBOOK, true,
                "mainhand"));
    }

    /** The player casts the spell at level 1 from a spell book, and the launcher ticks until his cast is over; whether it started. */
    public static boolean castToTheEnd(StandInLauncher launcher, AbstractSpell spell, Player player) {
        boolean started = castFromSpellBook(spell, 1, player);
        for (int tick = 0; tick < 200 && MagicData.getPlayerMagicData(player).isCasting(); tick++) {
            launcher.tick();
        }
        return started;
    }
}

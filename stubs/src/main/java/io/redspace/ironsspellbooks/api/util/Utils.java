// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.util;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;
import io.redspace.ironsspellbooks.item.SpellBook;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import top.theillusivec4.curios.api.CuriosApi;

public class Utils {
    /** The value with at most the given decimal places, without trailing zeros (2.50 -> "2.5", 3.0 -> "3"). */
    public static String stringTruncation(double value, int decimalPlaces) {
        return BigDecimal.valueOf(value).setScale(Math.max(0, decimalPlaces), RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** The ticks as seconds (20 a second), e.g. "12.5s". */
    public static String timeFromTicks(float ticks, int decimalPlaces) {
        return stringTruncation(ticks / 20.0F, decimalPlaces) + "s";
    }

    /** A random offset with each coordinate between -range and range. */
    public static Vec3 getRandomVec3(double range) {
        return new Vec3(getRandomScaled(range), getRandomScaled(range), getRandomScaled(range));
    }

    /** A random value between -scale and scale. */
    public static double getRandomScaled(double scale) {
        return (ThreadLocalRandom.current().nextDouble() * 2.0 - 1.0) * scale;
    }

    /** What the entity's weapon adds to its attack damage: the attribute's value above its base, at least 0. */
    public static float getWeaponDamage(LivingEntity entity) {
        AttributeInstance attackDamage = entity == null ? null : entity.m_21051_(Attributes.f_22281_);
        return attackDamage == null ? 0.0F : (float) Math.max(0.0, attackDamage.m_22135_() - attackDamage.m_22115_());
    }

    public static ItemStack getPlayerSpellbookStack(Player player) {
        if (player == null) {
            return ItemStack.f_41583_;
        }
        ItemStack curio = CuriosApi.getCuriosInventory(player)
                .map(inventory -> inventory.getCurios().get("spellbook"))
                .filter(handler -> handler.getStacks().getSlots() > 0)
                .map(handler -> handler.getStacks().getStackInSlot(0))
                .orElse(ItemStack.f_41583_);
        if (isSpellBook(curio)) {
            return curio;
        }
        ItemStack mainHand = player.m_21205_();
        return isSpellBook(mainHand) ? mainHand : ItemStack.f_41583_;
    }

    private static boolean isSpellBook(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof SpellBook;
    }

    public static Vec3 moveToRelativeGroundLevel(Level level, Vec3 start, int maxSteps, int maxStepsDown) {
        // The start point is returned unchanged in this stub, unlike Iron's Spells, which moves it
        // up or down to the ground within the step limits.
        return start;
    }

    public static boolean preCastTargetHelper(Level level, LivingEntity caster, MagicData playerMagicData, AbstractSpell spell, int range, float aimAssist) {
        return preCastTargetHelper(level, caster, playerMagicData, spell, range, aimAssist, true, entity -> true);
    }

    /**
     * Finds the nearest living entity (other than the caster) that the caster's look ray within range passes through,
     * each box inflated by aimAssist, with no block between; records it as the cast's target.
     */
    public static boolean preCastTargetHelper(Level level, LivingEntity caster, MagicData playerMagicData, AbstractSpell spell, int range, float aimAssist,
                                              boolean sendFailureMessage, Predicate<LivingEntity> filter) {
        Vec3 start = caster.m_146892_();
        Vec3 end = start.m_82549_(caster.m_20154_().m_82490_(range));
        LivingEntity target = null;
        double nearest = Double.MAX_VALUE;
        for (LivingEntity candidate : level.m_6443_(LivingEntity.class, new AABB(start, end).m_82400_(aimAssist),
                entity -> entity != caster && entity.m_6084_() && filter.test(entity))) {
            Optional<Vec3> hit = candidate.m_20191_().m_82400_(aimAssist).m_82371_(start, end);
            if (hit.isEmpty()) {
                continue;
            }
            double distance = hit.get().m_82557_(start);
            if (distance < nearest && hasLineOfSight(level, start, hit.get(), true)) {
                nearest = distance;
                target = candidate;
            }
        }
        if (target == null) {
            if (sendFailureMessage && caster instanceof ServerPlayer player) {
                player.m_5661_(Component.m_237115_("ui.irons_spellbooks.cast_error_target"), true);
            }
            return false;
        }
        if (playerMagicData != null) {
            playerMagicData.setAdditionalCastData(new TargetEntityCastData(target));
        }
        return true;
    }

    public static HitResult raycastForEntity(Level level, Entity originEntity, float distance, boolean checkForBlocks) {
        Vec3 start = originEntity.m_146892_();
        return raycastForEntity(level, originEntity, start, start.m_82549_(originEntity.m_20154_().m_82490_(distance)), checkForBlocks, 0.0F, entity -> true);
    }

    public static HitResult raycastForEntity(Level level, Entity originEntity, Vec3 start, Vec3 end, boolean checkForBlocks, float bbInflation,
                                             Predicate<? super Entity> filter) {
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, originEntity));
        Vec3 reach = checkForBlocks && blockHit.m_6662_() != HitResult.Type.MISS ? blockHit.m_82450_() : end;
        EntityHitResult nearest = null;
        for (Entity candidate : level.m_6443_(Entity.class, new AABB(start, reach).m_82400_(1.0F + bbInflation),
                entity -> entity != originEntity && canHitWithRaycast(entity) && filter.test(entity))) {
            Optional<Vec3> hit = candidate.m_20191_().m_82400_(bbInflation).m_82371_(start, reach);
            if (hit.isPresent() && (nearest == null || hit.get().m_82557_(start) < nearest.m_82450_().m_82557_(start))) {
                nearest = new EntityHitResult(candidate, hit.get());
            }
        }
        if (nearest != null) {
            return nearest;
        }
        return checkForBlocks ? blockHit : new BlockHitResult(end, blockHit.m_82434_(), BlockPos.m_274446_(end), true);
    }

    public static BlockHitResult raycastForBlock(Level level, Vec3 start, Vec3 end, ClipContext.Fluid clipContext) {
        return level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, clipContext, null));
    }

    public static boolean canHitWithRaycast(Entity entity) {
        return entity.m_6087_() && !entity.m_5833_();
    }

    public static boolean hasLineOfSight(Level level, Vec3 start, Vec3 end, boolean checkForBlocks) {
        if (!checkForBlocks) {
            return true;
        }
        return level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null)).m_6662_() == HitResult.Type.MISS;
    }

    /** Pitch (x) and yaw (y) in radians that turn the +Z axis onto the direction. */
    public static Vec2 rotationFromDirection(Vec3 direction) {
        double horizontal = Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_);
        return new Vec2((float) Math.atan2(direction.f_82480_, horizontal), (float) Math.atan2(direction.f_82479_, direction.f_82481_));
    }

    /** Cancels the player's cast in progress: the spell completes as cancelled and the player casts no more. */
    public static void serverSideCancelCast(ServerPlayer serverPlayer, boolean triggerCooldown) {
        // The triggerCooldown argument is ignored here, unlike Iron's Spells, which puts the
        // cancelled spell on cooldown when it is true.
        MagicData magicData = MagicData.getPlayerMagicData(serverPlayer);
        SpellData casting = magicData.getCastingSpell();
        if (casting == null) {
            return;
        }
        casting.getSpell().onServerCastComplete(serverPlayer.m_9236_(), casting.getLevel(), serverPlayer, magicData, true);
        magicData.resetCastingState();
    }
}

// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.util;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import java.util.function.Predicate;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class Utils {
    public static String stringTruncation(double value, int decimalPlaces) {
        return "";
    }

    public static String timeFromTicks(float ticks, int decimalPlaces) {
        return "";
    }

    public static Vec3 getRandomVec3(double range) {
        return Vec3.f_82478_;
    }

    public static double getRandomScaled(double scale) {
        return 0;
    }

    public static float getWeaponDamage(LivingEntity entity) {
        return 0;
    }

    public static ItemStack getPlayerSpellbookStack(Player player) {
        return null;
    }

    public static Vec3 moveToRelativeGroundLevel(Level level, Vec3 start, int maxSteps, int maxStepsDown) {
        return start;
    }

    public static boolean preCastTargetHelper(Level level, LivingEntity caster, MagicData playerMagicData, AbstractSpell spell, int range, float aimAssist) {
        return false;
    }

    public static boolean preCastTargetHelper(Level level, LivingEntity caster, MagicData playerMagicData, AbstractSpell spell, int range, float aimAssist,
                                              boolean sendFailureMessage, Predicate<LivingEntity> filter) {
        return false;
    }

    public static HitResult raycastForEntity(Level level, Entity originEntity, float distance, boolean checkForBlocks) {
        return null;
    }

    public static HitResult raycastForEntity(Level level, Entity originEntity, Vec3 start, Vec3 end, boolean checkForBlocks, float bbInflation,
                                             Predicate<? super Entity> filter) {
        return null;
    }

    public static BlockHitResult raycastForBlock(Level level, Vec3 start, Vec3 end, ClipContext.Fluid clipContext) {
        return null;
    }

    public static boolean canHitWithRaycast(Entity entity) {
        return false;
    }

    public static boolean hasLineOfSight(Level level, Vec3 start, Vec3 end, boolean checkForBlocks) {
        return false;
    }

    public static Vec2 rotationFromDirection(Vec3 direction) {
        return null;
    }

    public static void serverSideCancelCast(ServerPlayer serverPlayer, boolean triggerCooldown) {
    }
}

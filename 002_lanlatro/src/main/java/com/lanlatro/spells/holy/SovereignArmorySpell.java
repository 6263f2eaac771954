/*
 * Casts a holy attack on the server that raycasts up to 48 blocks to lock onto a living,
 * non-allied target, or else aims at the ray's end point. It then spawns a scattered field of
 * portals behind and above the caster. spawnArmory derives the portal count, launch interval,
 * radius, damage and close delay from spell level and power, then hands them to spawnPortalField.
 * spawnPortalField gets spaced positions from createRandomPortalPositions and pairs each portal
 * with a delayed projectile and a configured second shot. The timing constants are shared by
 * spawnArmory and getAttackDurationTicks, so the tooltip duration equals each portal's close
 * delay.
 */
package com.lanlatro.spells.holy;

import com.lanlatro.entity.SovereignArmoryPortalEntity;
import com.lanlatro.entity.SovereignArmoryProjectileEntity;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.RaycastBuilder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

public class SovereignArmorySpell extends AbstractSpell {
    /**
     * Maximum raycast distance for choosing a target or aim point.
     */
    private static final float TARGET_RANGE = 48.0F;
    /**
     * Ticks before the first portal's projectile launches; each later portal adds one launch
     * interval.
     */
    private static final int FIRST_LAUNCH_DELAY = 18;
    private static final int BASE_LAUNCH_INTERVAL = 7;
    /**
     * Ticks between a portal's first launch and the start of its second shot.
     */
    private static final int SECOND_SHOT_DELAY_TICKS = 40;
    private static final int SECOND_PROJECTILE_LAUNCH_DELAY = 1;
    /**
     * Extra ticks portals stay open after the last second-shot launch.
     */
    private static final int PORTAL_LINGER_TICKS = 30;
    private static final float BASE_PORTAL_RADIUS = 6.2F;
    /**
     * Minimum lateral and vertical distance wanted between portals; candidates are compared
     * against its square, 9.
     */
    private static final float MIN_PORTAL_SPACING = 3.0F;
    /**
     * Random placements tried per portal before the best-spaced one seen is accepted.
     */
    private static final int POSITION_ATTEMPTS = 96;

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "sovereign_armory");
    private final DefaultConfig defaultConfig = new DefaultConfig()
        .setMinRarity(SpellRarity.EPIC)
        .setSchoolResource(SchoolRegistry.HOLY_RESOURCE)
        .setMaxLevel(8)
        .setCooldownSeconds(24.0)
        .build();

    /**
     * A long cast with 20 ticks of charge; mana and power scale linearly with level.
     */
    public SovereignArmorySpell() {
        this.baseManaCost = 50;
        this.manaCostPerLevel = 8;
        this.baseSpellPower = 7;
        this.spellPowerPerLevel = 1;
        this.castTime = 20;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return this.defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return this.spellId;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_11739_);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.f_276532_);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
            Component.m_237110_("ui.irons_spellbooks.damage", new Object[]{Utils.stringTruncation(this.getDamage(spellLevel, caster), 1)}),
            Component.m_237110_("ui.irons_spellbooks.projectile_count", new Object[]{Utils.stringTruncation((double)this.getTotalProjectileCount(spellLevel, caster), 0)}),
            Component.m_237110_("ui.irons_spellbooks.effect_length", new Object[]{Utils.timeFromTicks(this.getAttackDurationTicks(spellLevel, caster), 1)})
        );
    }

    @Override
    public SpellDamageSource getDamageSource(Entity projectile, Entity attacker) {
        // Zero invulnerability frames let projectiles landing in quick succession each deal damage
        // instead of being absorbed.
        return super.getDamageSource(projectile, attacker).setIFrames(0);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Entities are spawned only on the server; on the client the cast just falls through to
        // the superclass.
        if (level instanceof ServerLevel serverLevel) {
            this.spawnArmory(serverLevel, spellLevel, caster);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private void spawnArmory(ServerLevel level, int spellLevel, LivingEntity caster) {
        HitResult hitResult = RaycastBuilder.begin(level, caster)
            .range(TARGET_RANGE)
            .checkForBlocks(true)
            .bbInflation(0.4F)
            .filter(entity -> {
                // Part entities are resolved to their parent, so multi-part mobs are checked for
                // liveness and friendly fire as a whole.
                Entity target = normalizeTarget(entity);
                return target instanceof LivingEntity livingTarget
                    && livingTarget.m_6084_()
                    && target != caster
                    && Utils.canHitWithRaycast(entity)
                    && !DamageSources.isFriendlyFireBetween(caster, target);
            })
            .build();

        LivingEntity lockedTarget = null;
        if (hitResult instanceof EntityHitResult entityHitResult) {
            // The hit is rechecked, because the raycast can end on a block or a miss; only a
            // living, non-allied entity becomes the locked target.
            Entity candidate = normalizeTarget(entityHitResult.m_82443_());
            if (candidate instanceof LivingEntity living && living.m_6084_() && !DamageSources.isFriendlyFireBetween(caster, living)) {
                lockedTarget = living;
            }
        }

        // Without a locked target, the aim point is wherever the ray stopped, on a block or at
        // full range.
        Vec3 aimPoint = lockedTarget != null ? lockedTarget.m_20191_().m_82399_() : hitResult.m_82450_();
        int portalCount = this.getPortalCount(spellLevel, caster);
        int launchInterval = this.getLaunchInterval(spellLevel, caster);
        float portalRadius = this.getPortalRadius(spellLevel, caster);
        // Example: 6 portals at interval 7 give 18 + 5*7 + 40 + 1 = 94 ticks, so portals close
        // after 124.
        int lastSecondLaunchTick = FIRST_LAUNCH_DELAY + (portalCount - 1) * launchInterval + SECOND_SHOT_DELAY_TICKS + SECOND_PROJECTILE_LAUNCH_DELAY;
        int portalCloseDelay = lastSecondLaunchTick + PORTAL_LINGER_TICKS;
        this.spawnPortalField(level, caster, lockedTarget, aimPoint, this.getDamage(spellLevel, caster), portalCount, launchInterval, portalRadius, portalCloseDelay);
    }

    private void spawnPortalField(
        ServerLevel level,
        LivingEntity caster,
        LivingEntity lockedTarget,
        Vec3 aimPoint,
        float damage,
        int projectileCount,
        int launchInterval,
        float portalRadius,
        int portalCloseDelay) {
        Vec3 look = caster.m_20154_();
        Vec3 forward = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // Looking almost straight up or down leaves no horizontal component, so the direction is
        // rebuilt from yaw alone.
        if (forward.m_82556_() < 1.0E-4) {
            Vec3 fallback = Vec3.m_82498_(0.0F, caster.m_6080_());
            forward = new Vec3(fallback.f_82479_, 0.0, fallback.f_82481_);
        }

        forward = forward.m_82541_();
        Vec3 backward = forward.m_82490_(-1.0);
        // A horizontal perpendicular to forward; lateral offsets are drawn symmetrically, so its
        // sign does not matter.
        Vec3 right = new Vec3(forward.f_82481_, 0.0, -forward.f_82479_);
        // Portals are placed relative to a point 0.75 blocks above the top of the caster's
        // bounding box.
        Vec3 fieldOrigin = caster.m_20182_().m_82520_(0.0, caster.m_20206_() + 0.75, 0.0);
        List<Vec3> portalPositions = createRandomPortalPositions(level, caster, fieldOrigin, backward, right, portalRadius, projectileCount);

        for (int index = 0; index < projectileCount; index++) {
            Vec3 spawnPosition = portalPositions.get(index);
            Vec3 direction = aimPoint.m_82546_(spawnPosition);
            // A portal sitting on the aim point would get a zero vector, so the caster's look
            // direction is used instead.
            if (direction.m_82556_() < 1.0E-6) {
                direction = caster.m_20154_();
            }

            direction = direction.m_82541_();
            // Yaw is atan2(x, z) and pitch is atan2(y, horizontal length), converted from radians
            // to degrees.
            float yaw = (float)(Mth.m_14136_(direction.f_82479_, direction.f_82481_) * 57.2957763671875F);
            float pitch = (float)(Mth.m_14136_(direction.f_82480_, direction.m_165924_()) * 57.2957763671875F);
            // Launches are staggered; for example, index 2 with interval 7 fires at 18 + 14 = 32
            // ticks.
            int launchDelay = FIRST_LAUNCH_DELAY + index * launchInterval;
            SovereignArmoryPortalEntity portal = new SovereignArmoryPortalEntity(level, spawnPosition, yaw, pitch, portalCloseDelay);
            // The second shot fires 40 ticks after this portal's first launch, with a 0–2 index
            // offset by one from the first projectile's.
            portal.configureSecondShot(caster, lockedTarget, aimPoint, damage, launchDelay + SECOND_SHOT_DELAY_TICKS, SECOND_PROJECTILE_LAUNCH_DELAY, (index + 1) % 3);
            SovereignArmoryProjectileEntity projectile = new SovereignArmoryProjectileEntity(level, caster, spawnPosition, aimPoint, lockedTarget, damage, launchDelay, index % 3);
            level.m_7967_(portal);
            level.m_7967_(projectile);
        }
    }

    private static List<Vec3> createRandomPortalPositions(
        ServerLevel level, LivingEntity caster, Vec3 fieldOrigin, Vec3 backward, Vec3 right, float portalRadius, int projectileCount) {
        // Uses the caster's own random source, so placements differ on every cast.
        RandomSource random = caster.m_217043_();
        // Obstruction rays start from the caster's bounding-box centre rather than the raised
        // field origin.
        Vec3 obstructionOrigin = caster.m_20191_().m_82399_();
        List<Vec3> positions = new ArrayList<>(projectileCount);
        // Example: radius 6.2 gives a vertical spread up to 5.2 + 1.984 = 7.184 blocks above the
        // origin.
        double verticalSpread = 5.2 + portalRadius * 0.32;

        for (int index = 0; index < projectileCount; index++) {
            Vec3 bestCandidate = null;
            double bestSpacingSqr = -1.0;

            for (int attempt = 0; attempt < POSITION_ATTEMPTS; attempt++) {
                // Later attempts widen the lateral and vertical ranges linearly, from 1.0 at
                // attempt 0 to 1.35 at attempt 95.
                double expansion = 1.0 + 0.35 * attempt / (double)(POSITION_ATTEMPTS - 1);
                double lateralOffset = randomBetween(random, -portalRadius * expansion, portalRadius * expansion);
                double verticalOffset = randomBetween(random, 0.35, verticalSpread * expansion);
                // Depth behind the caster ranges from 2.4 up to 5.2 + 0.12 × radius, for example
                // 5.944 at radius 6.2.
                double depthOffset = randomBetween(random, 2.4, 5.2 + portalRadius * 0.12);
                Vec3 desiredPosition = fieldOrigin.m_82549_(right.m_82490_(lateralOffset)).m_82549_(backward.m_82490_(depthOffset)).m_82520_(0.0, verticalOffset, 0.0);
                // Candidates are pulled back from blocks before spacing is measured, so spacing
                // reflects the final position.
                Vec3 candidate = resolvePortalObstruction(level, obstructionOrigin, desiredPosition, caster);
                double spacingSqr = nearestPortalSpacingSqr(candidate, positions, right);
                // Keeps the most isolated candidate as a fallback in case no attempt reaches the
                // minimum spacing.
                if (spacingSqr > bestSpacingSqr) {
                    bestSpacingSqr = spacingSqr;
                    bestCandidate = candidate;
                }

                // The first candidate at least 3 blocks from every placed portal is taken at once;
                // the first portal always passes, because spacing to an empty list is infinite.
                if (spacingSqr >= MIN_PORTAL_SPACING * MIN_PORTAL_SPACING) {
                    bestCandidate = candidate;
                    break;
                }
            }

            positions.add(bestCandidate != null ? bestCandidate : fieldOrigin.m_82549_(backward.m_82490_(3.0)));
        }

        return positions;
    }

    // Spacing is measured only along the lateral and vertical axes, ignoring depth.
    private static double nearestPortalSpacingSqr(Vec3 candidate, List<Vec3> positions, Vec3 right) {
        if (positions.isEmpty()) {
            return Double.POSITIVE_INFINITY;
        }

        double nearestSqr = Double.POSITIVE_INFINITY;
        for (Vec3 existing : positions) {
            Vec3 delta = candidate.m_82546_(existing);
            // Right is unit length, so the dot product gives the lateral component of the offset.
            double lateralDistance = delta.m_82526_(right);
            double verticalDistance = delta.f_82480_;
            nearestSqr = Math.min(nearestSqr, lateralDistance * lateralDistance + verticalDistance * verticalDistance);
        }

        return nearestSqr;
    }

    private static double randomBetween(RandomSource random, double minimum, double maximum) {
        // Uniform over [minimum, maximum) using the source's double in [0, 1).
        return minimum + random.m_188500_() * (maximum - minimum);
    }

    private static Vec3 resolvePortalObstruction(ServerLevel level, Vec3 origin, Vec3 desiredPosition, Entity context) {
        // Traces block collision shapes from the caster's centre to the desired spot, ignoring
        // fluids.
        BlockHitResult hit = level.m_45547_(new ClipContext(origin, desiredPosition, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, context));
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            return desiredPosition;
        }

        Vec3 path = desiredPosition.m_82546_(origin);
        // On a block hit, the portal is placed 0.35 blocks back along the path from the hit point
        // so it stays in front of the block.
        return path.m_82556_() < 1.0E-6
            ? origin
            : hit.m_82450_().m_82546_(path.m_82541_().m_82490_(0.35));
    }

    private static Entity normalizeTarget(Entity entity) {
        return entity instanceof PartEntity<?> partEntity ? partEntity.getParent() : entity;
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        // Example: spell power 7 gives 7 × 0.75 + 1 = 6.25 damage.
        return this.getSpellPower(spellLevel, caster) * 0.75F + 1.0F;
    }

    private int getPortalCount(int spellLevel, LivingEntity caster) {
        // Only the caster's power above the caster-less baseline counts, and each full 4 points
        // adds one portal.
        int powerBonus = Mth.m_14143_(Math.max(0.0F, this.getSpellPower(spellLevel, caster) - this.getSpellPower(spellLevel, null)) / 4.0F);
        // Clamped to 6–16 portals; level 1 with no bonus gives 5 + 1 = 6, and level 8 gives 13
        // before the bonus.
        return Mth.m_14045_(5 + spellLevel + powerBonus, 6, 16);
    }

    private int getTotalProjectileCount(int spellLevel, LivingEntity caster) {
        return this.getPortalCount(spellLevel, caster) * 2;
    }

    private int getLaunchInterval(int spellLevel, LivingEntity caster) {
        float spellPower = this.getSpellPower(spellLevel, caster);
        // Higher power slows the stagger, adding one tick per 12 power up to 3; power 7 gives 7
        // ticks and power 24 gives 9.
        return BASE_LAUNCH_INTERVAL + Mth.m_14045_(Mth.m_14143_(spellPower / 12.0F), 0, 3);
    }

    private float getPortalRadius(int spellLevel, LivingEntity caster) {
        float spellPower = this.getSpellPower(spellLevel, caster);
        // Example: level 1 at power 7 gives 6.2 + 0 + 0.28 = 6.48, kept within 6.2–10.5.
        return Mth.m_14036_(BASE_PORTAL_RADIUS + (spellLevel - 1) * 0.4F + spellPower * 0.04F, BASE_PORTAL_RADIUS, 10.5F);
    }

    private int getAttackDurationTicks(int spellLevel, LivingEntity caster) {
        int portalCount = this.getPortalCount(spellLevel, caster);
        // Uses the same sum as spawnArmory's portal close delay, so the displayed length matches
        // how long the portals stay open.
        return FIRST_LAUNCH_DELAY + (portalCount - 1) * this.getLaunchInterval(spellLevel, caster) + SECOND_SHOT_DELAY_TICKS + SECOND_PROJECTILE_LAUNCH_DELAY + PORTAL_LINGER_TICKS;
    }
}

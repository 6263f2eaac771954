/*
 * Defines a family of flying spell-casting ghost mobs, one nested subclass per Element, that share
 * spell selection, targeting, movement and animation code. The constructor builds the element's
 * attack and support spell lists, installs GhostMoveControl and only then registers goals, so
 * WizardAttackGoal receives the finished lists. Targeting runs on shared state: a hit from a
 * qualifying player may swap the target through considerRetarget, under a lock and a cooldown.
 * Meanwhile validateCurrentTarget, run from m_8119_ whenever f_46443_ is false, drops a target
 * that stays invalid for 20 consecutive calls. Without a target, RandomFloatAroundGoal hands
 * random nearby points to GhostMoveControl, whose steps also turn the body through
 * syncRotationToMotionOrTarget.
 */
package com.lanlatro.entity;

import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob.AbstractSpellCastingMob;
import io.redspace.ironsspellbooks.entity.mobs.goals.WizardAttackGoal;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SomakeGhostEntity extends AbstractSpellCastingMob implements GeoEntity {
    /**
     * Tick windows below are measured against m_46467_ of the level; the lock is set to 80 and the
     * cooldown to 20 ticks past the moment of each swap.
     */
    private static final int TARGET_LOCK_TICKS = 80;
    private static final int RETARGET_COOLDOWN_TICKS = 20;
    private static final int TARGET_INVALID_GRACE_TICKS = 20;
    /**
     * Shared by both validity checks, which compare against the squared form, 44 * 44 = 1936,
     * rather than taking a square root.
     */
    private static final double RETARGET_MAX_DISTANCE = 44.0;
    private static final double RETARGET_MAX_DISTANCE_SQR = RETARGET_MAX_DISTANCE * RETARGET_MAX_DISTANCE;

    /**
     * Idle drift picks a point up to 6 blocks away on each horizontal axis and up to 2.5 blocks up
     * or down.
     */
    private static final double IDLE_DRIFT_HORIZONTAL_RADIUS = 6.0;
    private static final double IDLE_DRIFT_VERTICAL_RADIUS = 2.5;
    private static final double IDLE_DRIFT_SPEED = 0.55;

    /**
     * Each constant's id only feeds texturePath here; adding a constant also needs a case in both
     * spell switches, since those switch expressions have no default and must be exhaustive.
     */
    public enum Element {
        AQUA("aqua"),
        FIRE("fire"),
        ICE("ice"),
        LIGHTNING("lightning"),
        HOLY("holy"),
        ENDER("ender"),
        BLOOD("blood"),
        EVOCATION("evocation"),
        NATURE("nature"),
        ELDRITCH("eldritch"),
        GEO("geo"),
        SOUND("sound"),
        SPIRIT("spirit"),
        SYMMETRY("symmetry");

        private final String id;

        Element(String id) {
            this.id = id;
        }

        /**
         * For example, FIRE yields "textures/entity/entity/fire_ghost.png".
         */
        public String texturePath() {
            return "textures/entity/entity/" + this.id + "_ghost.png";
        }
    }

    /**
     * Chosen in animationPredicate: casting wins over movement, and movement wins over idle.
     */
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("animation.somake_ghost.idle");
    private static final RawAnimation FLY_ANIM = RawAnimation.begin().thenLoop("animation.somake_ghost.fly");
    private static final RawAnimation ATTACK_ANIM = RawAnimation.begin().thenLoop("animation.somake_ghost.attack");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Fixed per subclass; it picks the spell lists and decides which mod check in m_8119_ can
     * discard this ghost.
     */
    private final Element element;
    /**
     * Built once in the constructor and handed to WizardAttackGoal, so later mod-list changes
     * don't alter them.
     */
    private final List<AbstractSpell> attackSpells;
    private final List<AbstractSpell> supportSpells;
    /**
     * Until this tick a valid current target can't be replaced by considerRetarget;
     * validateCurrentTarget resets it to 0 when it clears the target.
     */
    private long targetLockUntilTick;
    /**
     * Set together with the lock on each swap, so with 20 against 80 ticks it always ends before
     * the lock does.
     */
    private long nextRetargetAllowedTick;
    /**
     * Counts consecutive validateCurrentTarget calls that found a non-null target failing
     * isTargetStillValid.
     */
    private int invalidTargetTicks;

    public SomakeGhostEntity(EntityType<? extends AbstractSpellCastingMob> type, Level level, Element element) {
        super(type, level);
        this.element = element;
        this.attackSpells = buildAttackSpells(element);
        this.supportSpells = buildSupportSpells(element);
        this.f_21364_ = 15;
        this.f_21342_ = new GhostMoveControl(this);
        // Must run after both spell lists are assigned, because WizardAttackGoal is built from
        // them.
        initGhostGoals();
    }

    public Element getElement() {
        return element;
    }

    /**
     * Starts from the Monster.m_33035_ defaults and overrides five attributes with the values
     * shown.
     */
    public static AttributeSupplier.Builder prepareAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 40.0D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22277_, 28.0D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22278_, 0.15D);
    }

    /**
     * Left empty; goals are added by initGhostGoals from the constructor once the spell lists
     * exist.
     */
    @Override
    protected void m_8099_() {
    }

    private void initGhostGoals() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        // The second and third lists passed to setSpells are empty, so only the attack and support
        // lists are filled for every element.
        this.f_21345_.m_25352_(2, new WizardAttackGoal(this, 1.1D, 24, 44)
                .setSpells(attackSpells, List.of(), List.of(), supportSpells)
                .setIsFlying()
                .setAllowFleeing(true));
        // Priorities 6 and 7 rank below the attack goal at 2, and both goals also stand down on
        // their own whenever a target is set.
        this.f_21345_.m_25352_(6, new RandomFloatAroundGoal(this));
        this.f_21345_.m_25352_(7, new GhostLookAtPlayerGoal(this, Player.class, 8.0F));

        // Attackers of any type may be picked here, but validateCurrentTarget clears any
        // non-player target after its grace period.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "ghost_controller", 0, this::animationPredicate));
    }

    private PlayState animationPredicate(AnimationState<SomakeGhostEntity> event) {
        // Casting is checked first, so a ghost that moves while casting still plays the attack
        // loop.
        if (isCasting()) {
            return event.setAndContinue(ATTACK_ANIM);
        }
        // Motion whose m_165925_ value is at or below 0.00035 counts as still and falls through to
        // the idle loop.
        if (this.m_20184_().m_165925_() > 0.00035D) {
            return event.setAndContinue(FLY_ANIM);
        }
        return event.setAndContinue(IDLE_ANIM);
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    @Override
    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    public static boolean checkFireGhostSpawnRules(EntityType<? extends SomakeGhostEntity.FireGhostEntity> type,
                                                    LevelAccessor level,
                                                    MobSpawnType spawnType,
                                                    BlockPos pos,
                                                    RandomSource random) {
        // The difficulty check short-circuits, so Mob.m_217057_ is never consulted on PEACEFUL.
        return level.m_46791_() != Difficulty.PEACEFUL && Mob.m_217057_(type, level, spawnType, pos, random);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Target upkeep and the mod checks run only when the level's f_46443_ flag is false, and
        // they run again on every call, not just on the first one.
        if (!this.m_9236_().f_46443_) {
            validateCurrentTarget();

            if (this.element == Element.GEO && !ModList.get().isLoaded("gtbcs_geomancy_plus")) {
                this.m_146870_(); // Discard only the Geo ghost if its mod is missing
            }
            if (this.element == Element.SOUND && !ModList.get().isLoaded("familiarslib")) {
                this.m_146870_(); // Discard only the Sound ghost if its mod is missing
            }
            if (this.element == Element.SPIRIT && !LegendaryMonstersCompat.isLoaded()) {
                this.m_146870_(); // Discard only the Spirit ghost if its mod is missing
            }
            if (this.element == Element.SYMMETRY && !MagicFromTheEastCompat.isLoaded()) {
                this.m_146870_(); // Discard only the Symmetry ghost if its mod is missing
            }
        }
    }

    /**
     * Keeps the visual body yaw aligned to actual travel direction (or current target when present).
     */
    private void syncRotationToMotionOrTarget(Vec3 motion, float maxTurnDegrees) {
        // Called only from GhostMoveControl, with a per-call turn limit of 10 degrees when
        // strafing and 12 when moving to a point.
        LivingEntity target = this.m_5448_();
        float targetYaw;
        // A living target sets the facing regardless of motion, so a strafing ghost keeps facing
        // whoever it is fighting.
        if (target != null && target.m_6084_()) {
            targetYaw = (float)(-Mth.m_14136_(target.m_20185_() - this.m_20185_(), target.m_20189_() - this.m_20189_()) * (180.0D / Math.PI));
        } else {
            // With no target and almost no motion, yaw is left unchanged rather than pointed along
            // a near-zero vector.
            if (motion.m_165925_() < 1.0E-4D) {
                return;
            }
            // Both branches convert the m_14136_ result from radians to degrees; the motion branch
            // then subtracts 90 to put it on the same yaw scale as the target branch.
            targetYaw = (float)(Mth.m_14136_(motion.f_82481_, motion.f_82479_) * (180.0D / Math.PI)) - 90.0F;
        }
        // The smoothed value is written to every yaw setter and field below, so they stay in
        // agreement with each other.
        float smoothedYaw = Mth.m_14148_(this.m_146908_(), targetYaw, maxTurnDegrees);
        this.m_146922_(smoothedYaw);
        this.m_5618_(smoothedYaw);
        this.f_19859_ = smoothedYaw;
        this.f_20884_ = smoothedYaw;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Retargeting is considered only when super reports the hit landed; attackers that aren't
        // living entities become null, which the validity check rejects.
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && !this.m_9236_().f_46443_) {
            LivingEntity attacker = source.m_7639_() instanceof LivingEntity living ? living : null;
            considerRetarget(attacker);
        }
        return hurt;
    }

    /**
     * Worked example: player A is locked in at tick 1000 (lock 1080, cooldown 1020); player B hits
     * at tick 1050 and is ignored, but a hit from B at tick 1090 makes B the target.
     */
    private void considerRetarget(LivingEntity candidate) {
        // A null or non-player candidate fails here before the current target is looked at.
        if (!isRetargetCandidateValid(candidate)) {
            return;
        }

        long now = this.m_9236_().m_46467_();
        LivingEntity current = this.m_5448_();
        boolean hasValidCurrentTarget = isTargetStillValid(current);

        // Swap only when there is no valid current target, or both the target lock
        // and the retarget cooldown have expired.
        if (current == candidate) {
            // Re-hits by the current target return here and don't extend its lock.
            return;
        }

        // If the current target is invalid, both timing checks are skipped and any valid candidate
        // is taken at once.
        if (hasValidCurrentTarget && now < this.targetLockUntilTick) {
            return;
        }

        if (hasValidCurrentTarget && now < this.nextRetargetAllowedTick) {
            return;
        }

        // Sets both windows and clears the grace counter, so a fresh target starts with a full
        // lock.
        this.m_6710_(candidate);
        this.targetLockUntilTick = now + TARGET_LOCK_TICKS;
        this.nextRetargetAllowedTick = now + RETARGET_COOLDOWN_TICKS;
        this.invalidTargetTicks = 0;
    }

    /**
     * Called once per m_8119_ call when f_46443_ is false, so the counter advances one step per
     * such call.
     */
    private void validateCurrentTarget() {
        LivingEntity current = this.m_5448_();
        if (current == null) {
            this.invalidTargetTicks = 0;
            return;
        }

        if (isTargetStillValid(current)) {
            this.invalidTargetTicks = 0;
            return;
        }

        // Any valid call in between resets the counter; a player who is out of range for 19 calls
        // and then returns keeps being targeted.
        this.invalidTargetTicks++;
        // On the 20th consecutive invalid call the target is cleared and the lock zeroed, so the
        // next qualifying attacker is taken immediately.
        if (this.invalidTargetTicks >= TARGET_INVALID_GRACE_TICKS) {
            this.m_6710_(null);
            this.invalidTargetTicks = 0;
            this.targetLockUntilTick = 0L;
        }
    }

    /**
     * A candidate passes only if it is a Player that is alive, not flagged by m_5833_ or m_7500_,
     * within 44 blocks and passing m_142582_.
     */
    private boolean isRetargetCandidateValid(LivingEntity candidate) {
        if (!(candidate instanceof Player player)) {
            return false;
        }
        if (!player.m_6084_() || player.m_5833_() || player.m_7500_()) {
            return false;
        }
        if (this.m_20280_(player) > RETARGET_MAX_DISTANCE_SQR) {
            return false;
        }
        return this.m_142582_(player);
    }

    /**
     * Applies the same four tests to the current target, so a target taken by the goals keeps its
     * place only while it still meets the retarget rules.
     */
    private boolean isTargetStillValid(LivingEntity target) {
        if (!(target instanceof Player player)) {
            return false;
        }
        if (!player.m_6084_() || player.m_5833_() || player.m_7500_()) {
            return false;
        }
        if (this.m_20280_(player) > RETARGET_MAX_DISTANCE_SQR) {
            return false;
        }
        return this.m_142582_(player);
    }

    // ── Alliance: the current target is never treated as an ally ─────────────

    @Override
    public boolean m_7307_(Entity entity) {
        // Entities other than the current target fall through to super unchanged.
        if (entity instanceof LivingEntity living && living == this.m_5448_()) {
            return false;
        }
        return super.m_7307_(entity);
    }

    // ── Spell assignment ──────────────────────────────────────────────────────

    private static List<AbstractSpell> buildAttackSpells(Element element) {
        // Each list is made with List.of, so it can't be changed after construction; BLOOD is the
        // only element with three attack spells.
        return switch (element) {
            case FIRE -> List.of(SpellRegistry.FIREBOLT_SPELL.get(), SpellRegistry.FIREBALL_SPELL.get());
            case ICE -> List.of(SpellRegistry.ICICLE_SPELL.get(), SpellRegistry.CONE_OF_COLD_SPELL.get());
            case AQUA -> List.of(ModSpells.WATER_BALL.get(), ModSpells.CERAUNUS_GRASP.get());
            case LIGHTNING -> List.of(SpellRegistry.LIGHTNING_BOLT_SPELL.get(), SpellRegistry.CHAIN_LIGHTNING_SPELL.get());
            case HOLY -> List.of(SpellRegistry.GUIDING_BOLT_SPELL.get(), SpellRegistry.SUNBEAM_SPELL.get());
            case ENDER -> List.of(SpellRegistry.TELEPORT_SPELL.get(), SpellRegistry.BLACK_HOLE_SPELL.get());
            case BLOOD ->
                    List.of(SpellRegistry.BLOOD_SLASH_SPELL.get(), SpellRegistry.BLOOD_NEEDLES_SPELL.get(), ModSpells.WITHERED_ROSE_VORTEX.get());
            case EVOCATION -> List.of(SpellRegistry.MAGIC_ARROW_SPELL.get(), SpellRegistry.MAGIC_MISSILE_SPELL.get());
            case NATURE -> List.of(SpellRegistry.POISON_ARROW_SPELL.get(), SpellRegistry.ROOT_SPELL.get());
            case ELDRITCH -> List.of(SpellRegistry.ELDRITCH_BLAST_SPELL.get(), SpellRegistry.SCULK_TENTACLES_SPELL.get());
            case SPIRIT -> List.of(ModSpells.PROCESSION_OF_SOULS.get(), ModSpells.SOUL_REPRISAL.get());
            case SYMMETRY -> List.of(ModSpells.MIRROR_STRIKE.get(), ModSpells.HALBERD_STRIKE.get());

            case GEO -> List.of(SpellRegistry.STOMP_SPELL.get(), SpellRegistry.EARTHQUAKE_SPELL.get());

            // Sound offensive spells — use Familiars Library when present, otherwise
            // fall back to Iron's Spellbooks spells.
            case SOUND -> List.of(soundAttackSpellA(), soundAttackSpellB());

        };
    }

    /**
     * Every element gets exactly one support spell here, mostly from ModSpells.
     */
    private static List<AbstractSpell> buildSupportSpells(Element element) {
        return switch (element) {
            case FIRE ->
                    List.of(SpellRegistry.HEAT_SURGE_SPELL.get());
            case ICE ->
                    List.of(ModSpells.PERMAFROST.get());
            case AQUA ->
                    List.of(ModSpells.THUNDER_CLOUD.get());
            case LIGHTNING ->
                    List.of(ModSpells.LIGHTNING_BALL.get());
            case HOLY ->
                    List.of(ModSpells.BLESSING.get());
            case ENDER ->
                    List.of(ModSpells.ENDER_CORRUPTION.get());
            case BLOOD ->
                    List.of(ModSpells.BLOOD_RUSH.get());
            case EVOCATION ->
                    List.of(ModSpells.EVOCATION_FORTITUDE.get());
            case NATURE ->
                    List.of(ModSpells.OVERGROWTH.get());
            case ELDRITCH ->
                    List.of(ModSpells.ELDRITCH_GAMBIT.get());
            case SPIRIT ->
                    List.of(ModSpells.SPIRIT_EMPOWERMENT.get());
            case SYMMETRY ->
                    List.of(ModSpells.SYMMETRY_EMPOWERMENT.get());

            case GEO ->
                    List.of(ModSpells.EARTHBOUND.get());

            case SOUND ->
                    List.of(soundSupportSpell());

        };
    }

    // ── Sound spell selection with Familiars Library fallback ─────────────────

    private static AbstractSpell soundAttackSpellA() {
        // Checked when a SOUND ghost is built; the chosen spells stay fixed for that ghost's
        // lifetime.
        return ModList.get().isLoaded("familiarslib")
                ? ModSpells.RESONANT_PULSE.get()
                : SpellRegistry.SONIC_BOOM_SPELL.get();
    }

    private static AbstractSpell soundAttackSpellB() {
        return ModList.get().isLoaded("familiarslib")
                ? ModSpells.RAM_TCHUM.get()
                : SpellRegistry.SHOCKWAVE_SPELL.get();
    }

    private static AbstractSpell soundSupportSpell() {
        return ModList.get().isLoaded("familiarslib")
                ? ModSpells.REVERBERATION.get()
                : SpellRegistry.HASTE_SPELL.get();
    }

    /**
     * Returns the single cache made at construction for this instance.
     */
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // ── Subclasses ────────────────────────────────────────────────────────────

    public static class FireGhostEntity extends SomakeGhostEntity {
        /**
         * Each nested subclass only fixes the Element passed to the shared constructor; the Fire
         * type is also the one named in checkFireGhostSpawnRules.
         */
        public FireGhostEntity(EntityType<? extends AbstractSpellCastingMob> type, Level level) {
            super(type, level, Element.FIRE);
        }
    }

    public static class IceGhostEntity extends SomakeGhostEntity {
        public IceGhostEntity(EntityType<? extends AbstractSpellCastingMob> type, Level level) {
            super(type, level, Element.ICE);
        }
    }

    public static class AquaGhostEntity extends SomakeGhostEntity {
        public AquaGhostEntity(EntityType<? extends AbstractSpellCastingMob> type, Level level) {
            super(type, level, Element.AQUA);
        }
    }

    public static class LightningGhostEntity extends SomakeGhostEntity {

        public LightningGhostEntity(EntityType<? extends AbstractSpellCastingMob> type, Level level) {

            super(type, level, Element.LIGHTNING);

        }

    }

    public static class HolyGhostEntity extends SomakeGhostEntity {

        public HolyGhostEntity(EntityType<? extends AbstractSpellCastingMob> type, Level level) {

            super(type, level, Element.HOLY);

        }

    }

    public static class EnderGhostEntity extends SomakeGhostEntity {

        public EnderGhostEntity(EntityType<? extends AbstractSpellCastingMob> type, Level level) {

            super(type, level, Element.ENDER);

        }

    }

    public static class BloodGhostEntity extends SomakeGhostEntity {

        public BloodGhostEntity(EntityType<? extends AbstractSpellCastingMob> type, Level level) {

            super(type, level, Element.BLOOD);

        }

    }

    public static class EvocationGhostEntity extends SomakeGhostEntity {

        public EvocationGhostEntity(EntityType<? extends AbstractSpellCastingMob> type, Level level) {

            super(type, level, Element.EVOCATION);

        }

    }

    public static class NatureGhostEntity extends SomakeGhostEntity {

        public NatureGhostEntity(EntityType<? extends AbstractSpellCastingMob> type, Level level) {

            super(type, level, Element.NATURE);

        }

    }

    public static class EldritchGhostEntity extends SomakeGhostEntity {

        public EldritchGhostEntity(EntityType<? extends AbstractSpellCastingMob> type, Level level) {

            super(type, level, Element.ELDRITCH);

        }

    }

    public static class GeoGhostEntity extends SomakeGhostEntity {

        public GeoGhostEntity(EntityType<? extends AbstractSpellCastingMob> type, Level level) {

            super(type, level, Element.GEO);

        }

    }

    public static class SoundGhostEntity extends SomakeGhostEntity {

        public SoundGhostEntity(EntityType<? extends AbstractSpellCastingMob> type, Level level) {

            super(type, level, Element.SOUND);

        }

    }

    public static class SpiritGhostEntity extends SomakeGhostEntity {
        public SpiritGhostEntity(EntityType<? extends AbstractSpellCastingMob> type, Level level) {
            super(type, level, Element.SPIRIT);
        }
    }

    public static class SymmetryGhostEntity extends SomakeGhostEntity {
        public SymmetryGhostEntity(EntityType<? extends AbstractSpellCastingMob> type, Level level) {
            super(type, level, Element.SYMMETRY);
        }
    }

    /**
     * Only claims the MOVE flag, so it never blocks look goals that use other flags.
     */
    private static class RandomFloatAroundGoal extends Goal {
        private final SomakeGhostEntity ghost;

        private RandomFloatAroundGoal(SomakeGhostEntity ghost) {
            this.ghost = ghost;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // Doesn't start while a target exists or a spell is being cast, leaving movement to
            // the attack goal.
            if (this.ghost.m_5448_() != null || this.ghost.isCasting()) {
                return false;
            }
            MoveControl moveControl = this.ghost.m_21566_();
            // When m_24995_ reports false the move control has no point to head for, so a new one
            // is picked at once.
            if (!moveControl.m_24995_()) {
                return true;
            }
            double dx = moveControl.m_25000_() - this.ghost.m_20185_();
            double dy = moveControl.m_25001_() - this.ghost.m_20186_();
            double dz = moveControl.m_25002_() - this.ghost.m_20189_();
            double distSqr = dx * dx + dy * dy + dz * dz;
            // Otherwise a new point is picked only near arrival (under 1 block) or when the old
            // point is over 12 blocks away (144 = 12 * 12); a point 3 blocks off gives 9 and the
            // ghost keeps drifting toward it.
            return distSqr < 1.0D || distSqr > 144.0D;
        }

        /**
         * Returns false in every case, so each activation amounts to the single m_8056_ call that
         * sets a new drift point.
         */
        @Override
        public boolean m_8045_() {
            return false;
        }

        @Override
        public void m_8056_() {
            RandomSource random = this.ghost.m_217043_();
            // Each draw d from m_188500_ becomes an offset of (2d - 1) times the radius: d = 0.75
            // gives +3 blocks horizontally, and d = 0.1 gives -2 blocks vertically.
            double targetX = this.ghost.m_20185_() + (random.m_188500_() * 2.0D - 1.0D) * IDLE_DRIFT_HORIZONTAL_RADIUS;
            double targetY = this.ghost.m_20186_() + (random.m_188500_() * 2.0D - 1.0D) * IDLE_DRIFT_VERTICAL_RADIUS;
            double targetZ = this.ghost.m_20189_() + (random.m_188500_() * 2.0D - 1.0D) * IDLE_DRIFT_HORIZONTAL_RADIUS;
            this.ghost.m_21566_().m_6849_(targetX, targetY, targetZ, IDLE_DRIFT_SPEED);
        }
    }

    /**
     * Yields whenever a target is set, so the body turning in syncRotationToMotionOrTarget isn't
     * contested while fighting.
     */
    private static class GhostLookAtPlayerGoal extends LookAtPlayerGoal {
        private final SomakeGhostEntity ghost;

        private GhostLookAtPlayerGoal(SomakeGhostEntity ghost, Class<? extends LivingEntity> lookAtType, float lookDistance) {
            super(ghost, lookAtType, lookDistance);
            this.ghost = ghost;
        }

        @Override
        public boolean m_8036_() {
            return this.ghost.m_5448_() == null && super.m_8036_();
        }

        @Override
        public boolean m_8045_() {
            return this.ghost.m_5448_() == null && super.m_8045_();
        }
    }

    private static class GhostMoveControl extends MoveControl {
        private final SomakeGhostEntity ghost;
        /**
         * Counts down once per MOVE_TO update; course changes apply only once it has run out,
         * which spaces them apart.
         */
        private int courseChangeCooldown;

        private GhostMoveControl(SomakeGhostEntity ghost) {
            super(ghost);
            this.ghost = ghost;
        }

        @Override
        public void m_8126_() {
            // A strafe request is applied once and then set to WAIT, so it must be re-issued on
            // each update to keep the ghost strafing.
            if (this.f_24981_ == MoveControl.Operation.STRAFE) {
                float forward = this.f_24979_;
                float right = this.f_24980_;
                float length = Mth.m_14116_(forward * forward + right * right);
                // Inputs are scaled down only when their combined length is over 1, so small
                // inputs aren't inflated.
                if (length < 1.0F) {
                    length = 1.0F;
                }
                // With forward = right = 1 and f_24978_ = 1, length is about 1.414 and each gets
                // about 0.0566, a combined push of 0.08.
                float scale = (float)(0.08D * this.f_24978_) / length;
                forward *= scale;
                right *= scale;
                float sin = Mth.m_14031_(this.ghost.m_146908_() * ((float)Math.PI / 180.0F));
                float cos = Mth.m_14089_(this.ghost.m_146908_() * ((float)Math.PI / 180.0F));
                // Rotates the local forward/right push by the current yaw into world X and Z;
                // vertical motion is left as it was.
                double motionX = forward * cos - right * sin;
                double motionZ = right * cos + forward * sin;
                Vec3 newMotion = this.ghost.m_20184_().m_82520_(motionX, 0.0D, motionZ);
                this.ghost.m_20256_(newMotion);
                this.ghost.syncRotationToMotionOrTarget(newMotion, 10.0F);
                this.f_24981_ = MoveControl.Operation.WAIT;
            } else if (this.f_24981_ == MoveControl.Operation.MOVE_TO && courseChangeCooldown-- <= 0) {
                // Adds 4 plus m_188503_(5) to the counter; since it was just decremented to -1 or
                // lower, the next course change waits several updates.
                courseChangeCooldown += this.ghost.m_217043_().m_188503_(5) + 4;
                Vec3 wanted = new Vec3(this.f_24975_ - this.ghost.m_20185_(), this.f_24976_ - this.ghost.m_20186_(), this.f_24977_ - this.ghost.m_20189_());
                double distance = wanted.m_82553_();
                // A point almost exactly at the ghost ends the move, and no normalization is
                // attempted on a near-zero vector.
                if (distance < 1.0E-4D) {
                    this.f_24981_ = MoveControl.Operation.WAIT;
                    return;
                }
                Vec3 direction = wanted.m_82541_();
                // The path is probed before each push; if it is blocked the move is abandoned with
                // WAIT rather than pressing into the obstacle.
                if (canReach(direction, Mth.m_14165_(distance))) {
                    // Adds 0.08 times f_24978_ along the unit direction to the existing motion, so
                    // speed builds over successive updates.
                    Vec3 newMotion = this.ghost.m_20184_().m_82549_(direction.m_82490_(0.08D * this.f_24978_));
                    this.ghost.m_20256_(newMotion);
                    this.ghost.syncRotationToMotionOrTarget(newMotion, 12.0F);
                } else {
                    this.f_24981_ = MoveControl.Operation.WAIT;
                }
            }
        }

        /**
         * Slides the bounding box one step at a time along the direction and fails on the first
         * step where m_45756_ reports false.
         */
        private boolean canReach(Vec3 step, int length) {
            AABB bounds = this.ghost.m_20191_();
            // With length 4 the box is tested at 1, 2 and 3 steps; a length of 1 or less runs no
            // test and returns true.
            for (int i = 1; i < length; i++) {
                bounds = bounds.m_82383_(step);
                if (!this.ghost.m_9236_().m_45756_(this.ghost, bounds)) {
                    return false;
                }
            }
            return true;
        }
    }
}

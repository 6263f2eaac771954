/*
 * Runs timed crafting rituals on fire altars that draw ingredients from fire pedestals around
 * them, and manages an empowered elemental network that some rituals switch on and later rituals
 * use up. A caller first checks or starts a ritual at an altar; the start step matches a recipe
 * against the altar's slot 0 stack and a 5x5 ring of pedestals, then stores an ActiveRitual in a
 * shared map keyed by dimension and altar position. The server tick handler advances every stored
 * ritual and finishes or cancels it, and it also lights a periodic preview on altars near players
 * that could start a ritual. Finishing consumes pedestal ingredients, drops the result, and then
 * sets, spends or resets the altar's empowered mode and charges.
 */
package com.lanlatro.event;

import com.github.L_Ender.cataclysm.blockentities.AltarOfFire_Block_Entity;
import com.lanlatro.block.entity.PedestalOfFireBlockEntity;
import com.lanlatro.block.entity.SoulFireAltarState;
import com.lanlatro.entity.RitualFireSigilEntity;
import com.lanlatro.item.ElementalChargeNecklaceItem;
import com.lanlatro.recipe.pedestal_ritual.PedestalRitualRecipe;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.registries.ModRecipes;
import com.lanlatro.ritual.RitualElementalMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge event bus so onServerTick receives server ticks; every member is static,
 * so the ritual map is shared by all levels in the server.
 */
@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PedestalRitualHandler {

    /**
     * Outcome of an activation attempt: READY is returned only by validateRitualActivation and
     * STARTED only by tryStartRitual, while the other four come from the checks both methods
     * share.
     */
    public enum RitualActivationResult {
        READY,
        STARTED,
        INVALID_ALTAR,
        ALREADY_ACTIVE,
        WRONG_ACTIVATION_MODE,
        NO_RECIPE
    }

    /**
     * Length of a ritual, used for the pedestal animation, the sigil lifetime and the ActiveRitual
     * duration, so all three end together.
     */
    private static final int RITUAL_DURATION_TICKS = 110;
    /**
     * The flame trap sound repeats every 14 ticks, so over 110 ticks it plays at ticks 14, 28 and
     * so on up to 98, seven times, on top of the one played at start.
     */
    private static final int SOUND_REPEAT_INTERVAL = 14;
    /**
     * A player triggers a preview scan only when its counter field is a multiple of 20.
     */
    private static final int PREVIEW_SCAN_INTERVAL = 20;
    private static final int PREVIEW_DURATION_TICKS = 14;
    /**
     * With a horizontal radius of 5 and a vertical radius of 2, one scan checks 11 x 5 x 11 = 605
     * block positions around the player.
     */
    private static final int PREVIEW_HORIZONTAL_RADIUS = 5;
    private static final int PREVIEW_VERTICAL_RADIUS = 2;
    /**
     * Charges granted when a network is empowered; consumeRitualCharge subtracts one per ordinary
     * empowered ritual and resets at zero, so 5 charges allow 5 such rituals.
     */
    private static final int SOUL_FIRE_RITUAL_CHARGES = 5;
    private static final int INFERNAL_FIRE_RITUAL_CHARGES = 5;
    private static final float SIGIL_RADIUS = 1.85F;
    private static final ResourceLocation FLAME_TRAP_SOUND_ID =
            ResourceLocation.m_214293_("cataclysm", "flame_trap");
    private static final ResourceLocation FINISH_SOUND_ID =
            ResourceLocation.m_214293_("irons_spellbooks", "entity.fire_boss.stance_break");
    /**
     * Running rituals keyed by dimension and altar position; a ConcurrentHashMap so entries can be
     * removed through its iterator while onServerTick walks it.
     */
    private static final Map<RitualKey, ActiveRitual> ACTIVE_RITUALS = new ConcurrentHashMap<>();

    /**
     * Performs the same checks in the same order as tryStartRitual but starts nothing, returning
     * READY where tryStartRitual would return STARTED. Running this resolves the recipe in full,
     * which can also reset a stale empowered network as a side effect.
     */
    public static RitualActivationResult validateRitualActivation(
            ServerLevel level,
            BlockPos altarPos,
            RitualElementalMode activationMode
    ) {
        // The active check comes before the altar lookup, so an altar that already runs a ritual
        // reports ALREADY_ACTIVE even if other checks would fail.
        RitualKey ritualKey = new RitualKey(level.m_46472_(), altarPos.m_7949_());
        if (ACTIVE_RITUALS.containsKey(ritualKey)) {
            return RitualActivationResult.ALREADY_ACTIVE;
        }

        if (!(level.m_7702_(altarPos) instanceof AltarOfFire_Block_Entity altar)) {
            return RitualActivationResult.INVALID_ALTAR;
        }

        // An empowered altar accepts only its own mode as activation; a non-empowered altar
        // accepts any activation mode.
        if (!isActivationModeCompatible(getRitualMode(altar), activationMode)) {
            return RitualActivationResult.WRONG_ACTIVATION_MODE;
        }

        return resolveMatchingRecipe(level, altarPos, altar).isPresent()
                ? RitualActivationResult.READY
                : RitualActivationResult.NO_RECIPE;
    }

    /**
     * Returns NORMAL when the block entity at altarPos is not a fire altar, so callers need no
     * null handling.
     */
    public static RitualElementalMode getAltarRitualMode(Level level, BlockPos altarPos) {
        if (!(level.m_7702_(altarPos) instanceof AltarOfFire_Block_Entity altar)) {
            return RitualElementalMode.NORMAL;
        }
        return getRitualMode(altar);
    }

    public static RitualActivationResult tryStartRitual(
            ServerLevel level,
            BlockPos altarPos,
            RitualElementalMode activationMode
    ) {
        RitualKey ritualKey = new RitualKey(level.m_46472_(), altarPos.m_7949_());
        if (ACTIVE_RITUALS.containsKey(ritualKey)) {
            return RitualActivationResult.ALREADY_ACTIVE;
        }

        if (!(level.m_7702_(altarPos) instanceof AltarOfFire_Block_Entity altar)) {
            return RitualActivationResult.INVALID_ALTAR;
        }

        if (!isActivationModeCompatible(getRitualMode(altar), activationMode)) {
            return RitualActivationResult.WRONG_ACTIVATION_MODE;
        }

        Optional<ResolvedRitualMatch> match = resolveMatchingRecipe(level, altarPos, altar);
        if (match.isEmpty()) {
            return RitualActivationResult.NO_RECIPE;
        }

        // All checks above passed, so beginRitual always finds the altar and registers the ritual
        // in ACTIVE_RITUALS.
        beginRitual(level, altarPos, match.get());
        return RitualActivationResult.STARTED;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Forge fires this event in two phases; acting only on END keeps each ritual to one
        // advance per server tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Iterator<Map.Entry<RitualKey, ActiveRitual>> iterator = ACTIVE_RITUALS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<RitualKey, ActiveRitual> entry = iterator.next();
            // A ritual whose dimension is no longer loaded is dropped without cancel, so neither
            // the center item nor the spawned entities are handled here.
            ServerLevel level = event.getServer().m_129880_(entry.getKey().dimension());
            if (level == null) {
                iterator.remove();
                continue;
            }

            ActiveRitual ritual = entry.getValue();
            // Validity is checked before ticking: if the altar or any matched pedestal is gone,
            // the ritual is cancelled, which hands the center item back, and it never reaches
            // finish.
            if (!ritual.isStillValid(level)) {
                ritual.cancel(level);
                iterator.remove();
                continue;
            }

            ritual.tick(level);
            // The last tick and finish happen on the same server tick; after 110 calls to tick,
            // elapsedTicks reaches 110 and finish runs right away.
            if (ritual.isComplete()) {
                ritual.finish(level);
                iterator.remove();
            }
        }

        // Preview scans run after the ritual loop, so an altar whose ritual was just finished or
        // cancelled can be previewed again in the same tick.
        for (ServerLevel level : event.getServer().m_129785_()) {
            for (Player player : level.m_6907_()) {
                if ((player.f_19797_ % PREVIEW_SCAN_INTERVAL) == 0) {
                    scanPreviewNearbyAltars(level, player);
                }
            }
        }
    }

    /**
     * A link holds only when both sides agree: the altar is empowered and lists the pedestal, and
     * the pedestal is in an active empowered state with the same mode and points back at this
     * altar.
     */
    public static boolean isSoulFireLinkValid(Level level, BlockPos altarPos, BlockPos pedestalPos) {
        if (!(level.m_7702_(altarPos) instanceof AltarOfFire_Block_Entity altar)
                || !(altar instanceof SoulFireAltarState soulFireState)) {
            return false;
        }

        RitualElementalMode altarMode = soulFireState.somake$getRitualMode();
        // The listed pedestal positions are compared against pedestalPos in the same normalized
        // form in which activateRitualMode stored them.
        if (!altarMode.isEmpowered() || !soulFireState.somake$getRitualPedestals().contains(pedestalPos.m_7949_())) {
            return false;
        }

        return level.m_7702_(pedestalPos) instanceof PedestalOfFireBlockEntity pedestal
                && pedestal.isEmpoweredRitualActive()
                && pedestal.getRitualMode() == altarMode
                && altarPos.equals(pedestal.getRitualAltarPos());
    }

    /**
     * Clears the altar's mode, then unlinks each pedestal in the 24-position ring that is active
     * and points back at this altar; pedestals linked to another altar are left alone.
     */
    public static void resetSoulFireNetwork(ServerLevel level, BlockPos altarPos) {
        if (level.m_7702_(altarPos) instanceof AltarOfFire_Block_Entity altar
                && altar instanceof SoulFireAltarState soulFireState) {
            soulFireState.somake$clearRitualMode();
        }

        // The ring covers x and z offsets from -2 to 2 on the altar's own Y level, skipping the
        // altar itself, which gives 24 positions; resolveContext and collectPedestalsInArea use
        // the same ring.
        for (int offsetX = -2; offsetX <= 2; offsetX++) {
            for (int offsetZ = -2; offsetZ <= 2; offsetZ++) {
                if (offsetX == 0 && offsetZ == 0) {
                    continue;
                }

                BlockPos pedestalPos = altarPos.m_7918_(offsetX, 0, offsetZ);
                if (level.m_7702_(pedestalPos) instanceof PedestalOfFireBlockEntity pedestal
                        && pedestal.isEmpoweredRitualActive()
                        && altarPos.equals(pedestal.getRitualAltarPos())) {
                    pedestal.clearRitualMode();
                }
            }
        }
    }

    /**
     * Gathers the pedestals a recipe may draw from, plus the altar's slot 0 stack. On a
     * non-empowered altar, every pedestal in the ring takes part; on an empowered altar, only the
     * linked ones do.
     */
    private static Optional<RitualContext> resolveContext(ServerLevel level, BlockPos altarPos, AltarOfFire_Block_Entity altar) {
        Set<BlockPos> soulFirePedestalPositions = getSoulFirePedestalPositions(level, altarPos, altar);
        List<PedestalOfFireBlockEntity> pedestals = new ArrayList<>();
        List<NonNullList<ItemStack>> pedestalItems = new ArrayList<>();

        for (int offsetX = -2; offsetX <= 2; offsetX++) {
            for (int offsetZ = -2; offsetZ <= 2; offsetZ++) {
                if (offsetX == 0 && offsetZ == 0) {
                    continue;
                }

                BlockPos pedestalPos = altarPos.m_7918_(offsetX, 0, offsetZ);
                // An empty set means no empowered network, so no position is filtered out; a
                // non-empty set limits the scan to linked pedestals.
                if (!soulFirePedestalPositions.isEmpty() && !soulFirePedestalPositions.contains(pedestalPos)) {
                    continue;
                }

                PedestalOfFireBlockEntity pedestal = getPedestal(level, pedestalPos);
                if (pedestal == null) {
                    continue;
                }

                pedestals.add(pedestal);
                // Pedestals and their item lists are added in the same order, so index i in
                // pedestalItems belongs to pedestals.get(i), which resolveMatchingRecipe relies on
                // when it maps indexes back.
                pedestalItems.add(copyItems(pedestal));
            }
        }

        if (pedestals.isEmpty()) {
            return Optional.empty();
        }

        // If a linked position no longer holds a pedestal, the count falls short of the set size,
        // so the whole network is reset and no ritual can match this time.
        if (!soulFirePedestalPositions.isEmpty() && pedestals.size() != soulFirePedestalPositions.size()) {
            resetSoulFireNetwork(level, altarPos);
            return Optional.empty();
        }

        return Optional.of(new RitualContext(altar.m_8020_(0).m_41777_(), pedestals, pedestalItems));
    }

    /**
     * Returns the first recipe, in the order the recipe manager lists them, that fits the altar
     * mode, accepts the center item and finds a pedestal assignment. Each matched index is turned
     * into a pedestal, so matchedPedestals is ordered as the returned indexes.
     */
    private static Optional<ResolvedRitualMatch> resolveMatchingRecipe(
            ServerLevel level,
            BlockPos altarPos,
            AltarOfFire_Block_Entity altar
    ) {
        Optional<RitualContext> ritualContext = resolveContext(level, altarPos, altar);
        if (ritualContext.isEmpty()) {
            return Optional.empty();
        }

        RitualElementalMode ritualMode = getRitualMode(altar);
        RitualContext context = ritualContext.get();
        return level.m_7465_().m_44013_(ModRecipes.PEDESTAL_RITUAL_TYPE.get()).stream()
                .filter(recipe -> isRecipeCompatibleWithMode(recipe, ritualMode))
                .filter(recipe -> recipe.matchesCenter(context.centerItem()))
                .map(recipe -> recipe.findMatchingPedestalIndexes(context.pedestalItems())
                        .map(indexes -> new ResolvedRitualMatch(
                                recipe,
                                indexes.stream().map(index -> context.pedestals().get(index)).toList()
                        )))
                .flatMap(Optional::stream)
                .findFirst();
    }

    /**
     * Decides at start what happens at finish: a recipe that activates soul or infernal fire
     * switches the network on, while any other recipe run on an empowered altar is marked to use
     * up one charge.
     */
    private static void beginRitual(ServerLevel level, BlockPos altarPos, ResolvedRitualMatch match) {
        if (!(level.m_7702_(altarPos) instanceof AltarOfFire_Block_Entity altar)) {
            return;
        }

        boolean activateSoulFireOnFinish = match.recipe().activatesSoulFire();
        boolean activateInfernalFireOnFinish = match.recipe().activatesInfernalFire();
        RitualElementalMode visualMode = getRitualMode(altar);
        // For example, a recipe that does not activate anything, run on a SOUL_FIRE altar, gives
        // false, false and true, so finish calls consumeRitualCharge.
        boolean consumeSoulFireOnFinish = visualMode.isEmpowered()
                && !activateSoulFireOnFinish
                && !activateInfernalFireOnFinish;
        // The center stack is stored here and held by the ritual from now on; cancel hands it back
        // to slot 0 or drops it at the altar.
        ItemStack centerItem = altar.m_8020_(0).m_41777_();
        altar.m_6836_(0, ItemStack.f_41583_);

        for (PedestalOfFireBlockEntity pedestal : match.matchedPedestals()) {
            pedestal.beginRitualAnimation(RITUAL_DURATION_TICKS);
            // Zeroing the preview counter stops the pedestal preview while the ritual's own
            // animation runs.
            pedestal.setPreviewTicks(0);
        }

        // Only pedestal positions are stored, not block entities, so isStillValid and finish look
        // the pedestals up again on each use.
        ActiveRitual ritual = new ActiveRitual(
                altarPos.m_7949_(),
                match.recipe(),
                match.matchedPedestals().stream().map(BlockEntity::m_58899_).map(BlockPos::m_7949_).toList(),
                centerItem,
                spawnCenterVisualEntity(level, altarPos, centerItem),
                spawnSigilEntity(level, altarPos, visualMode),
                RITUAL_DURATION_TICKS,
                visualMode,
                activateSoulFireOnFinish,
                activateInfernalFireOnFinish,
                consumeSoulFireOnFinish
        );

        // Registering the ritual makes ALREADY_ACTIVE apply at this altar and keeps preview scans
        // away from it until the ritual is removed.
        ACTIVE_RITUALS.put(new RitualKey(level.m_46472_(), altarPos.m_7949_()), ritual);
        level.m_5594_(
                null,
                altarPos,
                SoundEvents.f_11874_,
                SoundSource.BLOCKS,
                0.9F,
                0.85F + (level.f_46441_.m_188501_() * 0.1F)
        );
        playFlameTrap(level, altarPos);
    }

    /**
     * Pairs requirement group i with matched pedestal i, so matchedPedestals must be in recipe
     * group order and hold at least as many entries as there are groups.
     */
    private static void executeRecipe(ServerLevel level, BlockPos altarPos, ResolvedRitualMatch match) {
        PedestalRitualRecipe recipe = match.recipe();
        for (int i = 0; i < recipe.pedestalGroups().size(); i++) {
            consumeRequirement(match.matchedPedestals().get(i), recipe.pedestalGroups().get(i));
        }

        ItemStack result = recipe.result().m_41777_();
        // The result stack passes through the necklace recharge helper before it is dropped at 0.5
        // and 1.1 above the altar's corner, roughly centered above the block.
        ElementalChargeNecklaceItem.rechargeIfElementalNecklace(result);
        Containers.m_18992_(level, altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 1.1, altarPos.m_123343_() + 0.5, result);
    }

    private static PedestalOfFireBlockEntity getPedestal(Level level, BlockPos pos) {
        return level.m_7702_(pos) instanceof PedestalOfFireBlockEntity pedestal ? pedestal : null;
    }

    /**
     * Builds a separate 16-entry list from the pedestal's items, so recipe matching works on this
     * list rather than the pedestal's own.
     */
    private static NonNullList<ItemStack> copyItems(PedestalOfFireBlockEntity pedestal) {
        NonNullList<ItemStack> copied = NonNullList.m_122780_(16, ItemStack.f_41583_);
        for (int i = 0; i < pedestal.getItems().size(); i++) {
            copied.set(i, pedestal.getItems().get(i).m_41777_());
        }

        return copied;
    }

    /**
     * The display entity starts at height 1.08, the same value updateCenterVisualEntity uses at
     * progress zero, so it does not jump on the first tick.
     */
    private static ItemEntity spawnCenterVisualEntity(ServerLevel level, BlockPos altarPos, ItemStack stack) {
        ItemEntity entity = new ItemEntity(
                level,
                altarPos.m_123341_() + 0.5,
                altarPos.m_123342_() + 1.08,
                altarPos.m_123343_() + 0.5,
                stack.m_41777_()
        );
        entity.m_20242_(true);
        entity.m_32010_(32767);
        entity.m_20334_(0.0, 0.0, 0.0);
        level.m_7967_(entity);
        return entity;
    }

    /**
     * The sigil gets radius 1.85 and the ritual duration, and it takes the altar's mode at start,
     * so a mode change during the ritual does not change its look.
     */
    private static RitualFireSigilEntity spawnSigilEntity(ServerLevel level, BlockPos altarPos, RitualElementalMode ritualMode) {
        RitualFireSigilEntity sigil = new RitualFireSigilEntity(
                level,
                altarPos.m_123341_() + 0.5,
                altarPos.m_123342_() + 0.02,
                altarPos.m_123343_() + 0.5,
                SIGIL_RADIUS,
                RITUAL_DURATION_TICKS,
                ritualMode
        );
        level.m_7967_(sigil);
        return sigil;
    }

    /**
     * Does nothing once the display entity is gone, so a removed entity is not moved again.
     */
    private static void updateCenterVisualEntity(ActiveRitual ritual) {
        ItemEntity entity = ritual.centerVisualEntity();
        if (entity == null || !entity.m_6084_()) {
            return;
        }

        float progress = ritual.progress();
        // bob is sin scaled from -1..1 into 0..1, so during the hover phase the height swings
        // between 1.30 and 1.36.
        float bob = (float) ((Math.sin(ritual.elapsedTicks() * 0.35F) + 1.0) * 0.5);
        double yOffset;

        // Rise, hover with a small bob, then sink back toward the altar.
        if (progress < 0.35F) {
            // Over 110 ticks, progress is under 0.35 for ticks 1 to 38; at tick 20 progress is
            // about 0.182 and the height is 1.08 + 0.519 x 0.22, about 1.19.
            yOffset = 1.08 + ((progress / 0.35F) * 0.22);
        } else if (progress < 0.70F) {
            yOffset = 1.30 + (bob * 0.06);
        } else {
            // Descent runs from progress 0.70 to 0.90, ticks 77 to 99, and ends at 1.30 - 0.36 =
            // 0.94; the min keeps the item at 0.94 for the remaining ticks up to 110.
            double descent = Math.min(1.0, (progress - 0.70F) / 0.20F);
            yOffset = 1.30 - (descent * 0.36);
        }

        // These calls run again on each tick before the position is set, so the entity keeps the
        // same state it was spawned with.
        entity.m_20242_(true);
        entity.m_20334_(0.0, 0.0, 0.0);
        entity.m_6034_(
                ritual.altarPos().m_123341_() + 0.5,
                ritual.altarPos().m_123342_() + yOffset,
                ritual.altarPos().m_123343_() + 0.5
        );
    }

    /**
     * Preview particles sit just above the altar at 1.06 and 1.10, lower than the ritual's own
     * particles.
     */
    private static void emitPreviewParticles(ServerLevel level, BlockPos altarPos, RitualElementalMode ritualMode) {
        level.m_8767_(getMainRitualParticle(ritualMode), altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 1.06, altarPos.m_123343_() + 0.5, 2, 0.05, 0.02, 0.05, 0.0);
        level.m_8767_(ParticleTypes.f_123762_, altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 1.10, altarPos.m_123343_() + 0.5, 1, 0.04, 0.01, 0.04, 0.0);
    }

    private static void emitAltarParticles(ServerLevel level, BlockPos altarPos, RitualElementalMode ritualMode) {
        level.m_8767_(getMainRitualParticle(ritualMode), altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 1.15, altarPos.m_123343_() + 0.5, 8, 0.12, 0.08, 0.12, 0.01);
        level.m_8767_(getFlameRitualParticle(ritualMode), altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 1.26, altarPos.m_123343_() + 0.5, 5, 0.10, 0.05, 0.10, 0.0);
        level.m_8767_(ParticleTypes.f_123755_, altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 1.20, altarPos.m_123343_() + 0.5, 2, 0.08, 0.03, 0.08, 0.0);
    }

    /**
     * The final burst is emitted once by finish after the recipe runs, using the mode stored at
     * ritual start.
     */
    private static void emitFinalBurst(ServerLevel level, BlockPos altarPos, RitualElementalMode ritualMode) {
        level.m_8767_(getMainRitualParticle(ritualMode), altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 1.20, altarPos.m_123343_() + 0.5, 18, 0.20, 0.12, 0.20, 0.03);
        level.m_8767_(getFlameRitualParticle(ritualMode), altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 1.24, altarPos.m_123343_() + 0.5, 28, 0.30, 0.14, 0.30, 0.04);
        level.m_8767_(ParticleTypes.f_123755_, altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 1.18, altarPos.m_123343_() + 0.5, 12, 0.22, 0.10, 0.22, 0.01);
    }

    /**
     * SOUL_FIRE and INFERNAL_FIRE get their own particles; any other mode falls back to the plain
     * fire particle.
     */
    private static ParticleOptions getMainRitualParticle(RitualElementalMode ritualMode) {
        return switch (ritualMode) {
            case SOUL_FIRE -> ModParticles.SOUL_FIRE.get();
            // Uses a particle from another namespace when it is registered, and otherwise this
            // mod's infernal flame particle.
            case INFERNAL_FIRE -> getExternalSimpleParticle("born_in_chaos_v1:soul_fire",
                    ModParticles.INFERNAL_FIRE_FLAME.get());
            default -> ModParticles.FIRE.get();
        };
    }

    private static ParticleOptions getFlameRitualParticle(RitualElementalMode ritualMode) {
        return switch (ritualMode) {
            case SOUL_FIRE -> ParticleTypes.f_123745_;
            case INFERNAL_FIRE -> ModParticles.INFERNAL_FIRE_FLAME.get();
            default -> ParticleTypes.f_123744_;
        };
    }

    /**
     * The registry entry is used only if it exists and is a SimpleParticleType; a missing id or a
     * different particle type both fall back.
     */
    private static ParticleOptions getExternalSimpleParticle(String particleId, SimpleParticleType fallback) {
        return BuiltInRegistries.f_257034_.m_6612_(new ResourceLocation(particleId))
                .filter(SimpleParticleType.class::isInstance)
                .map(SimpleParticleType.class::cast)
                .orElse(fallback);
    }

    /**
     * The sound comes from another namespace; if it is not registered, ifPresent skips it and the
     * ritual continues silently.
     */
    private static void playFlameTrap(ServerLevel level, BlockPos altarPos) {
        BuiltInRegistries.f_256894_.m_6612_(FLAME_TRAP_SOUND_ID)
                .ifPresent(sound -> level.m_5594_(null, altarPos, sound, SoundSource.BLOCKS, 1.0F, 1.0F));
    }

    private static void playFinishSound(ServerLevel level, BlockPos altarPos) {
        BuiltInRegistries.f_256894_.m_6612_(FINISH_SOUND_ID)
                .ifPresent(sound -> level.m_5594_(null, altarPos, sound, SoundSource.BLOCKS, 1.15F, 1.0F));
    }

    /**
     * Checks every position in a box around the player for an idle altar that would match a
     * recipe, shows preview particles on it and sets its matched pedestals' preview counter to 14
     * ticks. Each candidate runs a full recipe match, which can also reset a stale network.
     */
    private static void scanPreviewNearbyAltars(ServerLevel level, Player player) {
        int baseX = player.m_20183_().m_123341_();
        int baseY = player.m_20183_().m_123342_();
        int baseZ = player.m_20183_().m_123343_();

        for (int x = baseX - PREVIEW_HORIZONTAL_RADIUS; x <= baseX + PREVIEW_HORIZONTAL_RADIUS; x++) {
            for (int y = baseY - PREVIEW_VERTICAL_RADIUS; y <= baseY + PREVIEW_VERTICAL_RADIUS; y++) {
                for (int z = baseZ - PREVIEW_HORIZONTAL_RADIUS; z <= baseZ + PREVIEW_HORIZONTAL_RADIUS; z++) {
                    BlockPos altarPos = new BlockPos(x, y, z);
                    if (!(level.m_7702_(altarPos) instanceof AltarOfFire_Block_Entity altar)) {
                        continue;
                    }

                    // Altars with a running ritual are skipped so the preview does not overwrite
                    // the ritual animation on their pedestals.
                    if (ACTIVE_RITUALS.containsKey(new RitualKey(level.m_46472_(), altarPos.m_7949_()))) {
                        continue;
                    }

                    Optional<ResolvedRitualMatch> match = resolveMatchingRecipe(level, altarPos, altar);
                    if (match.isEmpty()) {
                        continue;
                    }

                    emitPreviewParticles(level, altarPos, getRitualMode(altar));
                    for (PedestalOfFireBlockEntity pedestal : match.get().matchedPedestals()) {
                        pedestal.setPreviewTicks(PREVIEW_DURATION_TICKS);
                    }
                }
            }
        }
    }

    /**
     * Each counted ingredient in the group is taken from the same pedestal, one consumeIngredient
     * call per ingredient.
     */
    private static void consumeRequirement(PedestalOfFireBlockEntity pedestal, PedestalRitualRecipe.PedestalRequirement requirement) {
        for (PedestalRitualRecipe.CountedIngredient ingredient : requirement.ingredients()) {
            pedestal.consumeIngredient(ingredient.ingredient(), ingredient.count());
        }
    }

    /**
     * Returns the linked pedestal positions of an empowered network, or an empty set when the
     * altar is not empowered. An empty list or any linked pedestal that fails the same checks as
     * isSoulFireLinkValid resets the whole network and returns empty, so resolveContext falls back
     * to the full ring.
     */
    private static Set<BlockPos> getSoulFirePedestalPositions(ServerLevel level, BlockPos altarPos, AltarOfFire_Block_Entity altar) {
        RitualElementalMode altarMode = getRitualMode(altar);
        if (!altarMode.isEmpowered() || !(altar instanceof SoulFireAltarState soulFireState)) {
            return Set.of();
        }

        List<BlockPos> positions = soulFireState.somake$getRitualPedestals();
        if (positions.isEmpty()) {
            resetSoulFireNetwork(level, altarPos);
            return Set.of();
        }

        Set<BlockPos> validPositions = new HashSet<>();
        for (BlockPos pedestalPos : positions) {
            if (level.m_7702_(pedestalPos) instanceof PedestalOfFireBlockEntity pedestal
                    && pedestal.isEmpoweredRitualActive()
                    && pedestal.getRitualMode() == altarMode
                    && altarPos.equals(pedestal.getRitualAltarPos())) {
                validPositions.add(pedestalPos.m_7949_());
                continue;
            }

            resetSoulFireNetwork(level, altarPos);
            return Set.of();
        }

        return validPositions;
    }

    /**
     * Soul fire and infernal fire use the same activation path and differ only in mode and charge
     * count.
     */
    private static void activateSoulFireNetwork(ServerLevel level, BlockPos altarPos) {
        activateRitualMode(level, altarPos, RitualElementalMode.SOUL_FIRE, SOUL_FIRE_RITUAL_CHARGES);
    }

    private static void activateInfernalFireNetwork(ServerLevel level, BlockPos altarPos) {
        activateRitualMode(level, altarPos, RitualElementalMode.INFERNAL_FIRE, INFERNAL_FIRE_RITUAL_CHARGES);
    }

    /**
     * Takes one charge and re-applies the mode with the lower count. For example, a count of 1
     * gives 0 remaining, so the network is reset rather than kept with zero charges.
     */
    private static void consumeRitualCharge(ServerLevel level, BlockPos altarPos) {
        if (!(level.m_7702_(altarPos) instanceof AltarOfFire_Block_Entity altar)
                || !(altar instanceof SoulFireAltarState soulFireState)) {
            return;
        }

        RitualElementalMode mode = soulFireState.somake$getRitualMode();
        int remainingCharges = soulFireState.somake$getRitualCharges() - 1;
        if (!mode.isEmpowered() || remainingCharges <= 0) {
            resetSoulFireNetwork(level, altarPos);
            return;
        }

        List<BlockPos> pedestalPositions = soulFireState.somake$getRitualPedestals();
        // The altar keeps its stored pedestal list, so a pedestal placed in the ring later is not
        // added by spending a charge.
        soulFireState.somake$activateRitualMode(mode, pedestalPositions, remainingCharges);

        for (BlockPos pedestalPos : pedestalPositions) {
            if (level.m_7702_(pedestalPos) instanceof PedestalOfFireBlockEntity pedestal) {
                // Each listed pedestal that still exists gets the mode and altar link again;
                // missing ones are skipped here and caught by getSoulFirePedestalPositions on the
                // next match.
                pedestal.activateRitualMode(mode, altarPos);
            }
        }
    }

    /**
     * Links every pedestal found in the ring at this moment, not only the ones the ritual used,
     * and stores their positions and the charge count on the altar.
     */
    private static void activateRitualMode(
            ServerLevel level,
            BlockPos altarPos,
            RitualElementalMode ritualMode,
            int charges
    ) {
        // Altars that do not carry the empowered state are left unchanged, so the recipe's result
        // is still dropped but no network forms.
        if (!(level.m_7702_(altarPos) instanceof AltarOfFire_Block_Entity altar)
                || !(altar instanceof SoulFireAltarState soulFireState)) {
            return;
        }

        List<PedestalOfFireBlockEntity> pedestalsInArea = collectPedestalsInArea(level, altarPos);
        List<BlockPos> pedestalPositions = pedestalsInArea.stream()
                .map(BlockEntity::m_58899_)
                .map(BlockPos::m_7949_)
                .toList();

        soulFireState.somake$activateRitualMode(ritualMode, pedestalPositions, charges);
        for (PedestalOfFireBlockEntity pedestal : pedestalsInArea) {
            pedestal.activateRitualMode(ritualMode, altarPos);
        }
    }

    private static List<PedestalOfFireBlockEntity> collectPedestalsInArea(ServerLevel level, BlockPos altarPos) {
        List<PedestalOfFireBlockEntity> pedestals = new ArrayList<>();
        for (int offsetX = -2; offsetX <= 2; offsetX++) {
            for (int offsetZ = -2; offsetZ <= 2; offsetZ++) {
                if (offsetX == 0 && offsetZ == 0) {
                    continue;
                }

                BlockPos pedestalPos = altarPos.m_7918_(offsetX, 0, offsetZ);
                if (level.m_7702_(pedestalPos) instanceof PedestalOfFireBlockEntity pedestal) {
                    pedestals.add(pedestal);
                }
            }
        }

        return pedestals;
    }

    /**
     * Altars without the empowered state always count as NORMAL.
     */
    private static RitualElementalMode getRitualMode(AltarOfFire_Block_Entity altar) {
        return altar instanceof SoulFireAltarState soulFireState
                ? soulFireState.somake$getRitualMode()
                : RitualElementalMode.NORMAL;
    }

    /**
     * A soul fire activation recipe runs only on a NORMAL altar, an infernal activation recipe
     * only on a SOUL_FIRE altar, and any other recipe runs when it requires NORMAL or exactly the
     * altar's mode.
     */
    private static boolean isRecipeCompatibleWithMode(PedestalRitualRecipe recipe, RitualElementalMode ritualMode) {
        if (recipe.activatesSoulFire()) {
            return ritualMode == RitualElementalMode.NORMAL;
        }

        if (recipe.activatesInfernalFire()) {
            return ritualMode == RitualElementalMode.SOUL_FIRE;
        }

        return recipe.requiredMode() == RitualElementalMode.NORMAL || recipe.requiredMode() == ritualMode;
    }

    /**
     * For example, a SOUL_FIRE altar rejects an INFERNAL_FIRE activation, while an altar whose
     * mode is not empowered takes either.
     */
    private static boolean isActivationModeCompatible(RitualElementalMode altarMode, RitualElementalMode activationMode) {
        return !altarMode.isEmpowered() || altarMode == activationMode;
    }

    /**
     * Matched pedestals are ordered like the recipe's pedestal groups, which executeRecipe depends
     * on.
     */
    private record ResolvedRitualMatch(PedestalRitualRecipe recipe, List<PedestalOfFireBlockEntity> matchedPedestals) {
    }

    /**
     * Including the dimension keeps altars at the same coordinates in different dimensions apart.
     */
    private record RitualKey(ResourceKey<Level> dimension, BlockPos altarPos) {
    }

    /**
     * centerItem is the altar's slot 0 stack, and pedestalItems holds one 16-entry list for each
     * entry in pedestals, in the same order.
     */
    private record RitualContext(
            ItemStack centerItem,
            List<PedestalOfFireBlockEntity> pedestals,
            List<NonNullList<ItemStack>> pedestalItems
    ) {
    }

    /**
     * State of one running ritual, from beginRitual until onServerTick removes it after finish or
     * cancel. Everything is fixed at start except elapsedTicks, which counts up from 0 to
     * durationTicks.
     */
    private static class ActiveRitual {
        private final BlockPos altarPos;
        private final PedestalRitualRecipe recipe;
        private final List<BlockPos> matchedPedestalPositions;
        private final ItemStack centerItem;
        private final ItemEntity centerVisualEntity;
        private final RitualFireSigilEntity sigilEntity;
        private final int durationTicks;
        private final RitualElementalMode visualMode;
        private final boolean activateSoulFireOnFinish;
        private final boolean activateInfernalFireOnFinish;
        /**
         * True only when the altar was empowered at start and the recipe activates neither mode;
         * it makes finish spend a charge and cancel reset the network.
         */
        private final boolean consumeSoulFireOnFinish;
        private int elapsedTicks;

        private ActiveRitual(
                BlockPos altarPos,
                PedestalRitualRecipe recipe,
                List<BlockPos> matchedPedestalPositions,
                ItemStack centerItem,
                ItemEntity centerVisualEntity,
                RitualFireSigilEntity sigilEntity,
                int durationTicks,
                RitualElementalMode visualMode,
                boolean activateSoulFireOnFinish,
                boolean activateInfernalFireOnFinish,
                boolean consumeSoulFireOnFinish
        ) {
            this.altarPos = altarPos;
            this.recipe = recipe;
            this.matchedPedestalPositions = matchedPedestalPositions;
            this.centerItem = centerItem;
            this.centerVisualEntity = centerVisualEntity;
            this.sigilEntity = sigilEntity;
            this.durationTicks = durationTicks;
            this.visualMode = visualMode;
            this.activateSoulFireOnFinish = activateSoulFireOnFinish;
            this.activateInfernalFireOnFinish = activateInfernalFireOnFinish;
            this.consumeSoulFireOnFinish = consumeSoulFireOnFinish;
        }

        /**
         * elapsedTicks is raised before the display update, so the first update sees progress
         * 1/110.
         */
        private void tick(ServerLevel level) {
            elapsedTicks++;
            emitAltarParticles(level, altarPos, visualMode);
            updateCenterVisualEntity(this);
            if ((elapsedTicks % SOUND_REPEAT_INTERVAL) == 0) {
                playFlameTrap(level, altarPos);
            }
        }

        /**
         * Only checks that the block entities still exist; their contents are checked again by
         * consumeRequirement when the recipe runs.
         */
        private boolean isStillValid(ServerLevel level) {
            if (!(level.m_7702_(altarPos) instanceof AltarOfFire_Block_Entity)) {
                return false;
            }

            for (BlockPos pedestalPos : matchedPedestalPositions) {
                if (!(level.m_7702_(pedestalPos) instanceof PedestalOfFireBlockEntity)) {
                    return false;
                }
            }

            return true;
        }

        private boolean isComplete() {
            return elapsedTicks >= durationTicks;
        }

        /**
         * If the altar is gone at finish, the ritual is cancelled instead, so the center item
         * comes back and no result is dropped.
         */
        private void finish(ServerLevel level) {
            if (!(level.m_7702_(altarPos) instanceof AltarOfFire_Block_Entity)) {
                cancel(level);
                return;
            }

            List<PedestalOfFireBlockEntity> pedestals = new ArrayList<>();
            for (BlockPos pedestalPos : matchedPedestalPositions) {
                if (level.m_7702_(pedestalPos) instanceof PedestalOfFireBlockEntity pedestal) {
                    pedestals.add(pedestal);
                }
            }

            // The pedestal list is rebuilt from stored positions in the same order, and
            // isStillValid ran earlier in this server tick, so each position is expected to
            // resolve.
            executeRecipe(level, altarPos, new ResolvedRitualMatch(recipe, pedestals));
            if (centerVisualEntity != null && centerVisualEntity.m_6084_()) {
                centerVisualEntity.m_146870_();
            }
            if (sigilEntity != null && sigilEntity.m_6084_()) {
                sigilEntity.m_146870_();
            }
            emitFinalBurst(level, altarPos, visualMode);
            playFinishSound(level, altarPos);
            stopAnimation(level);
            // At most one branch runs, and consumeSoulFireOnFinish is only ever true when both
            // activation flags are false.
            if (activateSoulFireOnFinish) {
                activateSoulFireNetwork(level, altarPos);
            } else if (activateInfernalFireOnFinish) {
                activateInfernalFireNetwork(level, altarPos);
            } else if (consumeSoulFireOnFinish) {
                consumeRitualCharge(level, altarPos);
            }
        }

        /**
         * Puts the center item back into slot 0 when the slot is free; if the altar is gone or the
         * slot is occupied, the item is dropped above the altar instead.
         */
        private void cancel(ServerLevel level) {
            if (level.m_7702_(altarPos) instanceof AltarOfFire_Block_Entity altar && altar.m_8020_(0).m_41619_()) {
                altar.m_6836_(0, centerItem.m_41777_());
            } else {
                Containers.m_18992_(level, altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 1.1, altarPos.m_123343_() + 0.5, centerItem.m_41777_());
            }
            if (centerVisualEntity != null && centerVisualEntity.m_6084_()) {
                centerVisualEntity.m_146870_();
            }
            if (sigilEntity != null && sigilEntity.m_6084_()) {
                sigilEntity.m_146870_();
            }
            stopAnimation(level);
            // An interrupted ordinary ritual on an empowered altar resets the whole network
            // instead of spending a single charge.
            if (consumeSoulFireOnFinish) {
                resetSoulFireNetwork(level, altarPos);
            }
        }

        private void stopAnimation(ServerLevel level) {
            for (BlockPos pedestalPos : matchedPedestalPositions) {
                if (level.m_7702_(pedestalPos) instanceof PedestalOfFireBlockEntity pedestal) {
                    pedestal.endRitualAnimation();
                }
            }
        }

        /**
         * Clamped at 1.0 so the height curve in updateCenterVisualEntity does not run past its
         * end.
         */
        private float progress() {
            return Math.min(1.0F, (float) elapsedTicks / durationTicks);
        }

        private BlockPos altarPos() {
            return altarPos;
        }

        private ItemEntity centerVisualEntity() {
            return centerVisualEntity;
        }

        private int elapsedTicks() {
            return elapsedTicks;
        }
    }
}

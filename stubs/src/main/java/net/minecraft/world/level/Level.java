// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216335_(System.nanoTime());
    private final Map<BlockPos, BlockState> blockStates = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final RecipeManager recipeManager = new RecipeManager();
    private final WorldBorder worldBorder = new WorldBorder();
    private final List<Entity> entities = new ArrayList<>();

    protected Level(boolean isClientSide) {
        this.f_46443_ = isClientSide;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    private long gameTime;

    public long m_46467_() {
        return gameTime;
    }

    /** The stand-in server advances the game time once per tick. */
    public void advanceGameTime() {
        gameTime++;
    }

    /** The dimension: the overworld, the one dimension here. */
    public ResourceKey<Level> m_46472_() {
        return ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public RegistryAccess m_9598_() {
        return null;
    }

    public RecipeManager m_7465_() {
        return recipeManager;
    }

    public WorldBorder m_6857_() {
        return worldBorder;
    }

    /** The lowest y of the level: the overworld's -64 (the one dimension here). */
    public int m_141937_() {
        return -64;
    }

    /** The difficulty: a dedicated server's default, easy (nothing here changes it). */
    @Override
    public Difficulty m_46791_() {
        return Difficulty.EASY;
    }

    /** Every block of this level is loaded: its blocks are all held in memory. */
    public boolean m_46805_(BlockPos pos) {
        return true;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blockStates.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (state == null || state.m_60795_()) {
            blockStates.remove(key);
        } else {
            blockStates.put(key, state);
        }
        if (state == null || old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(key);
            if (state != null && state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntity blockEntity = entityBlock.m_142194_(key, state);
                if (blockEntity != null) {
                    blockEntity.m_142339_(this);
                    blockEntities.put(key, blockEntity);
                }
            }
        }
        return true;
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    @Override
    public void m_6289_(BlockPos pos, Block block) {
    }

    @Override
    public void m_186469_(BlockPos pos, Fluid fluid, int delay) {
    }

    public void m_5898_(Player player, int type, BlockPos pos, int data) {
    }

    /** Adds the entity to this level (once). */
    public boolean m_7967_(Entity entity) {
        return !entities.contains(entity) && entities.add(entity);
    }

    /** The entities added to this level, in the order they were added (removed ones until they are cleared). */
    public List<Entity> entities() {
        return List.copyOf(entities);
    }

    /** Drops the removed entities from this level. */
    public void removeDiscarded() {
        entities.removeIf(Entity::m_213877_);
    }

    /** The entity of this level with the given id, or null. */
    public Entity m_6815_(int id) {
        for (Entity entity : entities) {
            if (entity.m_19879_() == id && !entity.m_213877_()) {
                return entity;
            }
        }
        return null;
    }

    public Player m_46003_(UUID uuid) {
        for (Player player : m_6907_()) {
            if (player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** The players among this level's entities. */
    public List<? extends Player> m_6907_() {
        return inBox(Player.class, null, player -> true);
    }

    public List<Entity> m_45933_(Entity except, AABB box) {
        return inBox(Entity.class, box, entity -> entity != except);
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return inBox(type, box, entity -> true);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        return inBox(type, box, filter);
    }

    /** The entities of the type (the entity type given as the test) whose boxes meet the box and that pass the filter. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        return (List<T>) inBox(Entity.class, box, entity -> entity.m_6095_() == test && filter.test((T) entity));
    }

    /** Of the living entities of the class in the box that meet the conditions for the source, the nearest to the point. */
    public <T extends LivingEntity> T m_45963_(Class<? extends T> type, TargetingConditions conditions, LivingEntity source, double x, double y, double z, AABB box) {
        T nearest = null;
        for (T entity : inBox(type, box, entity -> conditions.m_26885_(source, entity))) {
            if (nearest == null || entity.m_20275_(x, y, z) < nearest.m_20275_(x, y, z)) {
                nearest = entity;
            }
        }
        return nearest;
    }

    /** The entities of the class in this level (whose boxes meet the box, when one is given) that pass the filter. */
    private <T extends Entity> List<T> inBox(Class<? extends T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : List.copyOf(entities)) {
            if (type.isInstance(entity) && !entity.m_213877_() && (box == null || entity.m_20191_().m_82381_(box))
                    && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** No collision for the entity's box: true unless the box meets a block of this level. */
    public boolean m_45756_(Entity entity, AABB box) {
        return m_45772_(box);
    }

    public boolean m_45772_(AABB box) {
        for (int x = (int) Math.floor(box.f_82288_); x <= (int) Math.floor(box.f_82291_ - 1.0E-7); x++) {
            for (int y = (int) Math.floor(box.f_82289_); y <= (int) Math.floor(box.f_82292_ - 1.0E-7); y++) {
                for (int z = (int) Math.floor(box.f_82290_); z <= (int) Math.floor(box.f_82293_ - 1.0E-7); z++) {
                    if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void m_6493_(ParticleOptions particle, boolean alwaysVisible, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }
}

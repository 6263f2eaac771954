/*
 * Runs a one-on-one duel between a server player and a spell-casting echo mob that only that
 * player can target or hurt. startDuel checks the player with checkDuelStart, finds a clear,
 * floored spot ahead with findDuelSpawn, then spawns the echo with the owner's UUID and skin-model
 * flag stored in synced entity data. On each server tick the echo re-targets its owner and ends
 * the duel if the owner is gone, no longer alive, in another level, more than 48 blocks away, or
 * after 120 seconds. When the owner kills it, the owner gains the Red Soul effect. cancelDuel
 * scans every level to remove the player's echoes and that effect.
 */
package com.lanlatro.entity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.properties.Property;
import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob.AbstractSpellCastingMob;
import io.redspace.ironsspellbooks.entity.mobs.goals.WizardAttackGoal;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * Eco hostil que duela apenas com o jogador dono; so o dono pode causar dano a ele.
 */
public class RedEchoEntity extends AbstractSpellCastingMob {
  private static final EntityDataAccessor<Optional<UUID>> OWNER_ID = SynchedEntityData.m_135353_(RedEchoEntity.class,
      EntityDataSerializers.f_135041_);
  private static final EntityDataAccessor<Boolean> SLIM_MODEL = SynchedEntityData.m_135353_(RedEchoEntity.class,
      EntityDataSerializers.f_135035_);
  /**
   * At 20 ticks per second this is 2400 ticks, which is two minutes of dueling.
   */
  private static final int MAX_DUEL_TICKS = 20 * 120;
  /**
   * Squared radius (2304), so it can be compared against a squared distance without taking a
   * square root.
   */
  private static final double MAX_OWNER_DISTANCE_SQR = 48.0 * 48.0;

  /**
   * Counts ticks while the duel is valid. It is not written to NBT.
   */
  private int duelTicks;

  public RedEchoEntity(EntityType<? extends AbstractSpellCastingMob> type, Level level) {
    super(type, level);
    this.m_21530_();
    f_21364_ = 0;
  }

  public RedEchoEntity(ServerLevel level, ServerPlayer owner) {
    // Places the echo 7 blocks ahead at the player's own height, without the clearance checks in
    // findDuelSpawn.
    this(level, owner, owner.m_20182_().m_82549_(horizontalForward(owner).m_82490_(7.0)));
  }

  public RedEchoEntity(ServerLevel level, ServerPlayer owner, Vec3 spawn) {
    this(ModEntityTypes.RED_ECHO.get(), level);
    this.f_19804_.m_135381_(OWNER_ID, Optional.of(owner.m_20148_()));
    this.f_19804_.m_135381_(SLIM_MODEL, usesSlimModel(owner));
    this.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
    this.m_6710_(owner);
    // Starts the echo with a full mana pool, taken from its max-mana attribute (10000 by default).
    this.getMagicData().setMana((float) this.m_21133_(AttributeRegistry.MAX_MANA.get()));
  }

  /**
   * Base living-entity attributes, plus the spellbook attributes the casting AI reads, such as
   * mana, regen, spell power and resist.
   */
  public static AttributeSupplier.Builder prepareAttributes() {
    return LivingEntity.m_21183_()
        .m_22268_(Attributes.f_22276_, 120.0)
        .m_22268_(Attributes.f_22284_, 8.0)
        .m_22268_(Attributes.f_22281_, 4.0)
        .m_22268_(Attributes.f_22282_, 0.25)
        .m_22268_(Attributes.f_22278_, 0.35)
        .m_22268_(Attributes.f_22277_, 48.0)
        .m_22268_(Attributes.f_22279_, 0.27)
        .m_22268_(AttributeRegistry.MAX_MANA.get(), 10000.0)
        .m_22268_(AttributeRegistry.MANA_REGEN.get(), 8.0)
        .m_22268_(AttributeRegistry.SPELL_POWER.get(), 0.90)
        .m_22268_(AttributeRegistry.SPELL_RESIST.get(), 1.15)
        .m_22268_(AttributeRegistry.CAST_TIME_REDUCTION.get(), 1.35)
        .m_22268_(AttributeRegistry.CASTING_MOVESPEED.get(), 1.0);
  }

  public static boolean startDuel(ServerPlayer player) {
    DuelCheck check = checkDuelStart(player);
    if (!check.allowed()) {
      player.m_5661_(Component.m_237115_(check.messageKey()), true);
      return false;
    }

    // A missing spot returns false here with no action-bar message. Only checkDuelStart reports
    // the invalid area to the player.
    Vec3 spawn = findDuelSpawn(player).orElse(null);
    if (spawn == null) {
      return false;
    }

    RedEchoEntity echo = new RedEchoEntity(player.m_284548_(), player, spawn);
    // If the level refuses the entity, the player is told the area is invalid and no start effects
    // play.
    if (!player.m_284548_().m_7967_(echo)) {
      player.m_5661_(Component.m_237115_("message.lanlatro.crimson_reflection.invalid_area"), true);
      return false;
    }

    echo.spawnDuelStart(player.m_284548_());
    player.m_5661_(Component.m_237115_("message.lanlatro.red_echo.duel_started"), true);
    return true;
  }

  public static boolean hasActiveDuelFor(ServerPlayer player) {
    return hasActiveDuel(player);
  }

  /**
   * Checks run in a fixed order and the first failure wins. An active Red Soul is checked before
   * an existing duel, then player state, then spawn space. The spawn search is the costliest
   * check, so it runs last.
   */
  public static DuelCheck checkDuelStart(ServerPlayer player) {
    if (player.m_21023_(ModMobEffects.RED_SOUL.get())) {
      return new DuelCheck(false, "message.lanlatro.crimson_reflection.red_soul_active");
    }
    if (hasActiveDuel(player)) {
      return new DuelCheck(false, "message.lanlatro.crimson_reflection.duel_active");
    }
    if (!player.m_6084_() || player.m_20159_() || player.m_21255_() || !player.m_20096_()) {
      return new DuelCheck(false, "message.lanlatro.crimson_reflection.invalid_state");
    }
    if (findDuelSpawn(player).isEmpty()) {
      return new DuelCheck(false, "message.lanlatro.crimson_reflection.invalid_area");
    }
    // An allowed result carries an empty message key, which callers do not display.
    return new DuelCheck(true, "");
  }

  public record DuelCheck(boolean allowed, String messageKey) {
  }

  /**
   * Gathers echoes first and discards them afterwards, so the level's entity iteration is not
   * changed while it runs. Any owned echo is removed, alive or not. The return value is true if
   * anything was removed. When both an echo and the effect are removed, the Red Soul message takes
   * priority.
   */
  public static boolean cancelDuel(ServerPlayer player, boolean notify) {
    List<RedEchoEntity> echoes = new ArrayList<>();
    for (ServerLevel level : player.m_20194_().m_129785_()) {
      for (Entity entity : level.m_8583_()) {
        if (entity instanceof RedEchoEntity echo && echo.isOwnedBy(player)) {
          echoes.add(echo);
        }
      }
    }

    echoes.forEach(Entity::m_146870_);
    boolean removedRedSoul = player.m_21195_(ModMobEffects.RED_SOUL.get());
    if (notify && (!echoes.isEmpty() || removedRedSoul)) {
      player.m_5661_(Component.m_237113_(removedRedSoul
              ? "Red Soul desativado."
              : "Duelo com Red Echo cancelado."), true);
    }
    return !echoes.isEmpty() || removedRedSoul;
  }

  /**
   * Unlike cancelDuel, this counts only echoes that are still alive.
   */
  private static boolean hasActiveDuel(ServerPlayer owner) {
    for (ServerLevel level : owner.m_20194_().m_129785_()) {
      for (Entity entity : level.m_8583_()) {
        if (entity instanceof RedEchoEntity echo && echo.isOwnedBy(owner) && echo.m_6084_()) {
          return true;
        }
      }
    }
    return false;
  }

  private static Optional<Vec3> findDuelSpawn(ServerPlayer player) {
    ServerLevel level = player.m_284548_();
    Vec3 forward = horizontalForward(player);
    // Tries the preferred 7 blocks first, then alternates closer and farther: 6, 8, 5, 9.
    double[] distances = new double[] { 7.0, 6.0, 8.0, 5.0, 9.0 };

    for (double distance : distances) {
      Vec3 candidate = player.m_20182_().m_82549_(forward.m_82490_(distance));
      // For each distance, scans heights from 2 above the player's feet down to 3 below. For a
      // player at y=64, the first height tried is 66. The first spot that passes wins.
      for (int yOffset = 2; yOffset >= -3; --yOffset) {
        Vec3 spawn = new Vec3(candidate.f_82479_, player.m_20186_() + yOffset, candidate.f_82481_);
        // A 0.6-wide, 1.8-tall box centred on the spot, roughly a standing player's size.
        AABB bounds = new AABB(
            spawn.f_82479_ - 0.3,
            spawn.f_82480_,
            spawn.f_82481_ - 0.3,
            spawn.f_82479_ + 0.3,
            spawn.f_82480_ + 1.8,
            spawn.f_82481_ + 0.3);
        if (!level.m_6857_().m_61935_(bounds)) {
          continue;
        }
        // Rejects spots where the box would collide with blocks or entities.
        if (!level.m_45772_(bounds)) {
          continue;
        }
        BlockPos below = BlockPos.m_274446_(spawn).m_7495_();
        // Requires the block under the feet to have a sturdy top face, so the echo lands on solid
        // ground.
        if (!level.m_8055_(below).m_60783_(level, below, Direction.UP)) {
          continue;
        }
        return Optional.of(spawn);
      }
    }
    return Optional.empty();
  }

  @Override
  protected void m_8099_() {
    this.f_21345_.m_25352_(0, new FloatGoal(this));
    // PROCESSION_OF_SOULS appears twice in the attack list, giving it two of the six entries. The
    // other lists hold one defensive spell, one movement spell and no support spells.
    this.f_21345_.m_25352_(2, new WizardAttackGoal(this, 1.25, 28, 52)
        .setSpells(List.of(
            ModSpells.PROCESSION_OF_SOULS.get(),
            ModSpells.PROCESSION_OF_SOULS.get(),
            ModSpells.SPIRAL_OF_RUIN.get(),
            ModSpells.SOUL_REPRISAL.get(),
            ModSpells.SPECTRAL_RONDO.get(),
            ModSpells.SOULFALL_JUDGMENT.get()),
            List.of(ModSpells.SOUL_BASTION.get()),
            List.of(ModSpells.SPECTRAL_RONDO.get()),
            List.of())
        .setSpellQuality(0.45f, 0.75f)
        .setAllowFleeing(true));
  }

  @Override
  protected void m_8097_() {
    super.m_8097_();
    this.f_19804_.m_135372_(OWNER_ID, Optional.empty());
    this.f_19804_.m_135372_(SLIM_MODEL, false);
  }

  @Override
  public void m_8119_() {
    super.m_8119_();
    if (!(this.m_9236_() instanceof ServerLevel)) {
      return;
    }

    ServerPlayer owner = getOwnerPlayer();
    // duelTicks is incremented only when the earlier checks pass, because || short-circuits. Those
    // failures end the duel anyway. An owner in another dimension resolves to null through
    // getOwnerPlayer, so that case also fails.
    if (owner == null || !owner.m_6084_() || owner.m_9236_() != this.m_9236_()
        || this.m_20280_(owner) > MAX_OWNER_DISTANCE_SQR
        || ++duelTicks > MAX_DUEL_TICKS) {
      failDuel(owner);
      return;
    }

    // Keeps the owner as the target, in case the AI switched to something else.
    if (this.m_5448_() != owner) {
      this.m_6710_(owner);
    }
  }

  @Override
  public boolean m_6779_(LivingEntity target) {
    // Restricts attack targets to the owner, on top of the base checks.
    return isOwner(target) && super.m_6779_(target);
  }

  @Override
  protected boolean m_8028_() {
    return false;
  }

  @Override
  public boolean m_6785_(double distanceToClosestPlayer) {
    return false;
  }

  public boolean m_142391_() {
    return false;
  }

  @Override
  public boolean m_6469_(DamageSource source, float amount) {
    Entity attacker = source.m_7639_();
    // Damage whose causing entity is not the owner is ignored, including damage with no causing
    // entity.
    if (!isOwner(attacker)) {
      return false;
    }
    return super.m_6469_(source, amount);
  }

  @Override
  public void m_6667_(DamageSource damageSource) {
    if (!this.m_9236_().f_46443_ && !f_20890_) {
      ServerPlayer owner = getOwnerPlayer();
      if (owner != null && isOwner(damageSource.m_7639_())) {
        // 20*60*6 = 7200 ticks, or six minutes. The effect has amplifier 0 and hidden particles
        // and icon flags.
        owner.m_7292_(new MobEffectInstance(ModMobEffects.RED_SOUL.get(), 20 * 60 * 6, 0, false, false, false));
        owner.m_5661_(Component.m_237113_("Red Echo derrotado. Red Soul despertou."), true);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
          particle("soul_explosion_red").ifPresent(particle -> serverLevel.m_8767_(particle,
              this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 8, 0.75, 1.0, 0.75, 0.06));
          playLegendarySound(serverLevel, "soul_shield_smash", 1.0f, 0.7f);
        }
      }
    }
    // The base death handling always runs, whether or not the reward was given.
    super.m_6667_(damageSource);
  }

  @Override
  public boolean m_7307_(Entity entity) {
    // Echoes sharing an owner ID count as allies. Two echoes with empty owner IDs also match,
    // since empty Optionals are equal.
    return entity instanceof RedEchoEntity other && getOwnerId().equals(other.getOwnerId());
  }

  public Optional<UUID> getOwnerId() {
    return this.f_19804_.m_135370_(OWNER_ID);
  }

  public boolean usesSlimModel() {
    return this.f_19804_.m_135370_(SLIM_MODEL);
  }

  /**
   * Reads the owner's profile "textures" properties: Base64-decodes each value, parses the JSON,
   * and reads the SKIN model. A SKIN with no metadata means the classic model. A malformed
   * property throws and moves on to the next one.
   */
  private static boolean usesSlimModel(ServerPlayer owner) {
    for (Property property : owner.m_36316_().getProperties().get("textures")) {
      try {
        String decoded = new String(Base64.getDecoder().decode(property.getValue()), StandardCharsets.UTF_8);
        JsonObject textures = JsonParser.parseString(decoded).getAsJsonObject().getAsJsonObject("textures");
        if (textures == null || !textures.has("SKIN")) {
          continue;
        }
        JsonObject skin = textures.getAsJsonObject("SKIN");
        if (!skin.has("metadata")) {
          return false;
        }
        return "slim".equalsIgnoreCase(skin.getAsJsonObject("metadata").get("model").getAsString());
      } catch (RuntimeException ignored) {
        // Ignora skins customizadas corrompidas e usa o fallback deterministico.
      }
    }

    // Fallback deterministico por UUID: 9/18 slim, 9/18 clássico.
    return Math.floorMod(owner.m_20148_().hashCode(), 18) < 9;
  }

  /**
   * Null entities and an unset owner both yield false.
   */
  private boolean isOwner(Entity entity) {
    return entity != null && this.f_19804_.m_135370_(OWNER_ID)
        .filter(entity.m_20148_()::equals)
        .isPresent();
  }

  private boolean isOwnedBy(ServerPlayer player) {
    return isOwner(player);
  }

  private ServerPlayer getOwnerPlayer() {
    // Resolves the UUID only within the echo's current level. An owner who is offline or in
    // another level gives null.
    return this.f_19804_.m_135370_(OWNER_ID)
        .map(this.m_9236_()::m_46003_)
        .filter(ServerPlayer.class::isInstance)
        .map(ServerPlayer.class::cast)
        .orElse(null);
  }

  private void spawnDuelStart(ServerLevel level) {
    particle("ghostly_soul_red").ifPresent(particle -> level.m_8767_(particle,
        this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 36, 0.9, 1.2, 0.9, 0.06));
    playLegendarySound(level, "ominous_windup", 1.0f, 0.7f);
  }

  private void failDuel(ServerPlayer owner) {
    if (owner != null) {
      owner.m_5661_(Component.m_237113_("O Red Echo escapou. O duelo falhou."), true);
    }
    if (this.m_9236_() instanceof ServerLevel level) {
      particle("ghostly_soul_red").ifPresent(particle -> level.m_8767_(particle,
          this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 22, 0.7, 0.9, 0.7, 0.05));
    }
    // Failing discards the echo without the death path, so no Red Soul is granted.
    this.m_146870_();
  }

  private Optional<ParticleOptions> particle(String path) {
    // Empty when the id isn't in the particle registry. Callers then skip the effect silently.
    return BuiltInRegistries.f_257034_.m_6612_(LegendaryMonstersCompat.id(path)).map(type -> (ParticleOptions) type);
  }

  private void playLegendarySound(ServerLevel level, String path, float volume, float pitch) {
    Optional<SoundEvent> sound = BuiltInRegistries.f_256894_.m_6612_(LegendaryMonstersCompat.id(path));
    // Falls back to a vanilla sound when the id isn't registered, so a sound always plays.
    level.m_5594_(null, this.m_20183_(), sound.orElse(SoundEvents.f_12404_), SoundSource.HOSTILE, volume,
        pitch);
  }

  private static Vec3 horizontalForward(LivingEntity entity) {
    Vec3 look = entity.m_20154_();
    Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
    // Drops the vertical component. When looking almost straight up or down, the remaining length
    // is near zero, so it falls back to +Z instead of normalizing a tiny vector.
    return horizontal.m_82556_() < 0.0001 ? new Vec3(0.0, 0.0, 1.0) : horizontal.m_82541_();
  }

  @Override
  public void m_7380_(CompoundTag compound) {
    super.m_7380_(compound);
    compound.m_128379_("SlimModel", usesSlimModel());
  }

  @Override
  public void m_7378_(CompoundTag compound) {
    super.m_7378_(compound);
    // Writing the flag into synced data sends the restored model choice to clients.
    this.f_19804_.m_135381_(SLIM_MODEL, compound.m_128471_("SlimModel"));
  }

  @Override
  public Packet<ClientGamePacketListener> m_5654_() {
    // Modded entities use Forge's spawning packet so clients can create them.
    return NetworkHooks.getEntitySpawningPacket(this);
  }
}

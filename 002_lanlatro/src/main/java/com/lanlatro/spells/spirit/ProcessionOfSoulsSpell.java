/*
 * Sets up a long-cast spirit spell whose server-side cast spawns a single controller entity. The
 * controller is given the caster, a strike damage, a segment count, a fixed spacing and the
 * caster's red-soul state. Damage and segment count come from two private helpers that
 * getUniqueInfo also reads, so the tooltip shows the same numbers the controller receives. Mana
 * cost, spell power, cast time and the config (rare minimum rarity, max level 8, 10-second
 * cooldown) are set in the constructor.
 */
package com.lanlatro.spells.spirit;

import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.entity.ProcessionOfSoulsControllerEntity;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.util.RedSoulHelper;
import com.lanlatro.util.RedSoulVisuals;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ProcessionOfSoulsSpell extends AbstractSpell {
   /**
    * Distance handed to the controller unchanged; it does not scale with level or spell power.
    */
   private static final float SEGMENT_SPACING = 1.75F;
   private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "procession_of_souls");
   private final ResourceLocation spiritSchool = MagicFromTheEastCompat.spiritSchoolOrEvocation();
   /**
    * Built in the constructor, after the field initializers have already assigned spiritSchool, so
    * the school resource it reads is set by then.
    */
   private final DefaultConfig defaultConfig;

   public CastType getCastType() {
      return CastType.LONG;
   }

   public DefaultConfig getDefaultConfig() {
      return this.defaultConfig;
   }

   public ResourceLocation getSpellResource() {
      return this.spellId;
   }

   public Optional<SoundEvent> getCastStartSound() {
      return MagicFromTheEastCompat.getSpiritCastSound();
   }

   public Optional<SoundEvent> getCastFinishSound() {
      return MagicFromTheEastCompat.getSoundEvent("cast.generic.soul_cast");
   }

   public AnimationHolder getCastStartAnimation() {
      return SpellAnimations.TOUCH_GROUND_ANIMATION;
   }

   public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
      // Damage is truncated to one decimal and the segment count to zero decimals. The segment
      // count is shown under the projectile-count label.
      return List.of(Component.m_237110_("ui.irons_spellbooks.damage", new Object[]{Utils.stringTruncation((double)this.getStrikeDamage(spellLevel, caster), 1)}), Component.m_237110_("ui.irons_spellbooks.projectile_count", new Object[]{Utils.stringTruncation((double)this.getSegmentCount(spellLevel), 0)}));
   }

   public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
      // Only the server level spawns the pulse and the controller. super.onCast below runs
      // whatever the side.
      if (level instanceof ServerLevel) {
         ServerLevel serverLevel = (ServerLevel)level;
         RedSoulVisuals.spawnSpiritCastPulse(serverLevel, caster);
         // Damage, segment count and the red-soul flag are all computed once, at cast time, and
         // passed as plain values into the controller's constructor.
         ProcessionOfSoulsControllerEntity controller = new ProcessionOfSoulsControllerEntity((EntityType)ModEntityTypes.PROCESSION_OF_SOULS_CONTROLLER.get(), serverLevel, caster, this.getStrikeDamage(spellLevel, caster), this.getSegmentCount(spellLevel), SEGMENT_SPACING, RedSoulHelper.isActive(caster));
         serverLevel.m_7967_(controller);
      }

      super.onCast(level, spellLevel, caster, castSource, playerMagicData);
   }

   private int getSegmentCount(int spellLevel) {
      // Integer division halves the level rounding down. Level 1 gives 6 + 0 = 6, the lower bound
      // passed. Level 3 gives 6 + 1 = 7. Level 8 gives 6 + 4 = 10, the upper bound passed.
      return Mth.m_14045_(6 + spellLevel / 2, 6, 10);
   }

   private float getStrikeDamage(int spellLevel, LivingEntity caster) {
      // Sixty percent of spell power per strike; for example, a spell power of 11 gives 6.6.
      return this.getSpellPower(spellLevel, caster) * 0.6F;
   }

    public ProcessionOfSoulsSpell() {
        // The config is assigned here, while the mana, power and cast-time fields below are plain
        // assignments made after it in the same constructor.
        this.defaultConfig = new DefaultConfig().setMinRarity(SpellRarity.RARE).setSchoolResource(this.spiritSchool).setMaxLevel(8).setCooldownSeconds(10.0).build();
        this.manaCostPerLevel = 6;
        this.baseManaCost = 34;
        this.baseSpellPower = 7;
        this.spellPowerPerLevel = 1;
        this.castTime = 8;
    }
}

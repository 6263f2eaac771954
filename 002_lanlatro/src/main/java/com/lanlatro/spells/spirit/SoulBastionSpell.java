/*
 * Sets up a long-cast spirit spell whose server-side cast spawns one shield controller entity. The
 * controller is given the caster, a damage value and the caster's red-soul state. getShieldDamage
 * computes that damage, and the tooltip reuses it. The shield count in the tooltip is a fixed
 * constant, and the controller is not handed it.
 */
package com.lanlatro.spells.spirit;

import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.entity.SoulBastionControllerEntity;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SoulBastionSpell extends AbstractSpell {
    /**
     * Only getUniqueInfo reads this constant. The controller constructor below takes no count, so
     * changing this value alters the tooltip alone.
     */
    private static final int SHIELD_COUNT = 16;
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "soul_bastion");
    private final ResourceLocation spiritSchool = MagicFromTheEastCompat.spiritSchoolOrEvocation();
    /**
     * Initialized inline and reads spiritSchool. spiritSchool is declared just above, so its
     * initializer has already run. Moving this field above spiritSchool would build the config
     * with a null school.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig().setMinRarity(SpellRarity.EPIC).setSchoolResource(this.spiritSchool).setMaxLevel(8).setCooldownSeconds(24.0).build();

    @Override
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

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }

    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Damage is rounded to one decimal and the constant shield count to zero decimals.
        return List.of(Component.m_237110_("ui.irons_spellbooks.damage", new Object[]{Utils.stringTruncation((double)this.getShieldDamage(spellLevel, caster), 1)}), Component.m_237110_("ui.irons_spellbooks.projectile_count", new Object[]{Utils.stringTruncation(SHIELD_COUNT, 0)}));
    }

    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (level instanceof ServerLevel) {
            ServerLevel serverLevel = (ServerLevel)level;
            RedSoulVisuals.spawnSpiritCastPulse(serverLevel, caster);
            // The damage and the red-soul flag are computed once here and passed to the
            // controller's constructor.
            SoulBastionControllerEntity controller = new SoulBastionControllerEntity((EntityType)ModEntityTypes.SOUL_BASTION_CONTROLLER.get(), serverLevel, caster, this.getShieldDamage(spellLevel, caster), RedSoulHelper.isActive(caster));
            serverLevel.m_7967_(controller);
        }

        // Called outside the server check, so the base cast handling runs even when nothing was
        // spawned.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getShieldDamage(int spellLevel, LivingEntity caster) {
        // Forty percent of spell power; for example, a spell power of 12 gives 4.8.
        return this.getSpellPower(spellLevel, caster) * 0.4F;
    }

    /**
     * Unlike the other spells here, the config is a field initializer, so this constructor only
     * sets the mana, power and cast-time fields.
     */
    public SoulBastionSpell() {
        this.manaCostPerLevel = 7;
        this.baseManaCost = 50;
        this.baseSpellPower = 9;
        this.spellPowerPerLevel = 1;
        this.castTime = 10;
    }
}

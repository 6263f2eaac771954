package com.lanlatro.spells.aqua;

import com.lanlatro.compat.AquaCompat;
import com.lanlatro.entity.InvertedSeaControllerEntity;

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
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Long-cast aqua spell that raises an inverted sea where the caster looks. The controller lifts
 * and holds enemies, folds the water over them and deals the damage when it implodes.
 */
public class InvertedSeaSpell extends AbstractSpell {
    /**
     * How far along the look the sea can be placed. A look that hits nothing uses the full distance.
     */
    private static final float CAST_RANGE = 24.0F;

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "inverted_sea");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(AquaCompat.AQUA_SCHOOL)
            .setMaxLevel(5)
            .setCooldownSeconds(60)
            .build();

    public InvertedSeaSpell() {
        this.baseManaCost = 120;
        this.manaCostPerLevel = 20;
        this.baseSpellPower = 20;
        this.spellPowerPerLevel = 5;
        this.castTime = 40;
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
        return Optional.of(SoundEvents.f_12540_);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (!level.f_46443_) {
            Vec3 eye = caster.m_146892_();
            Vec3 aimed = Utils.raycastForBlock(level, eye, eye.m_82549_(caster.m_20154_().m_82490_(CAST_RANGE)), ClipContext.Fluid.NONE).m_82450_();
            // The sea stands on the first solid block below the aimed point, so it never floats.
            Vec3 center = InvertedSeaControllerEntity.groundPosition(level, aimed);
            InvertedSeaControllerEntity sea = new InvertedSeaControllerEntity(level, caster, center, getRadius(spellLevel), getDamage(spellLevel, caster));
            level.m_7967_(sea);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.radius", Utils.stringTruncation(getRadius(spellLevel), 1))
        );
    }

    /**
     * The implosion damage is the spell power.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }

    /**
     * Level 1 gives 9 and level 5 gives 13; the controller keeps any radius within 7 to 16.
     */
    private float getRadius(int spellLevel) {
        return 8.0F + spellLevel;
    }
}

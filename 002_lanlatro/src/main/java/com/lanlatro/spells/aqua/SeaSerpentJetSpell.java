/*
 * Summons a single water jet entity at the block the caster is aiming at, dropped onto the ground
 * below that point. On the server side, onCast raycasts up to 32 units along the caster's view and
 * finds the floor under the hit with a short downward ray. It then spawns a SeaSerpentJetEntity
 * carrying the caster's rotation, the damage and the caster. Damage is plain spell power with no
 * weapon bonus, and the tooltip shows the same value.
 */
package com.lanlatro.spells.aqua;

import com.lanlatro.compat.AquaCompat;
import com.lanlatro.entity.SeaSerpentJetEntity;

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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class SeaSerpentJetSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro",
            "sea_serpent_jet");
    /**
     * Rare rarity, five levels and an eight-second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(AquaCompat.AQUA_SCHOOL)
            .setMaxLevel(5)
            .setCooldownSeconds(8)
            .build();

    /**
     * castTime 20 is the charge length for the LONG cast type. Spell power starts at 16 and adds 3
     * per level.
     */
    public SeaSerpentJetSpell() {
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 16;
        this.spellPowerPerLevel = 3;
        this.castTime = 20;
        this.baseManaCost = 40;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_12521_);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource,
            MagicData playerMagicData) {
        // Entity creation runs only when level.f_46443_ is false. The base onCast below runs
        // either way.
        if (!level.f_46443_) {
            // Fluids are ignored, so the ray passes through water to the block behind it.
            HitResult hitResult = Utils.raycastForBlock(level, caster.m_146892_(),
                    caster.m_146892_().m_82549_(caster.m_20154_().m_82490_(32)),
                    ClipContext.Fluid.NONE);
            Vec3 targetPos = hitResult.m_82450_();

            float damage = getDamage(spellLevel, caster);
            // The ground search starts one unit above the hit point so that a hit lying on a
            // surface still finds that surface.
            double groundY = getGroundY(level, targetPos.f_82479_, targetPos.f_82480_ + 1, targetPos.f_82481_);

            SeaSerpentJetEntity jet = new SeaSerpentJetEntity(
                    level, targetPos.f_82479_, groundY, targetPos.f_82481_, caster.m_146908_(), damage, caster);
            level.m_7967_(jet);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * Casts straight down 20 units from startY against block colliders only, with no entity in the
     * context. Returns the hit height, or startY - 1 when nothing is hit. For example, startY 65
     * searches down to 45 and yields 64 on a miss.
     */
    private double getGroundY(Level level, double x, double startY, double z) {
        Vec3 start = new Vec3(x, startY, z);
        Vec3 end = new Vec3(x, startY - 20, z);

        ClipContext context = new ClipContext(
                start, end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                null);

        BlockHitResult hit = level.m_45547_(context);
        return hit.m_6662_() == HitResult.Type.BLOCK ? hit.m_82450_().f_82480_ : startY - 1;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(Component.m_237110_("ui.irons_spellbooks.damage",
                Utils.stringTruncation(getDamage(spellLevel, caster), 1)));
    }

    /**
     * Uses spell power alone, without the weapon damage term that HydroSlashSpell adds.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}

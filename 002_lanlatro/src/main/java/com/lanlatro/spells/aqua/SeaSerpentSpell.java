/*
 * Summons four storm serpents around the caster that all face the block the caster is aiming at.
 * On the server side, onCast raycasts up to 32 units for a target point. It flattens the caster's
 * look vector to the horizontal plane and builds a sideways vector from it. From these it lays out
 * four spawn points, drops each onto the ground and spawns a SpellStormSerpentEntity with a
 * staggered delay. Damage is plain spell power, and the tooltip shows the same value.
 */
package com.lanlatro.spells.aqua;

import com.lanlatro.compat.AquaCompat;
import com.lanlatro.entity.SpellStormSerpentEntity;
import com.lanlatro.registries.ModEntityTypes;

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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class SeaSerpentSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "sea_serpent");
    /**
     * Rare rarity, five levels and a fifteen-second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(AquaCompat.AQUA_SCHOOL)
            .setMaxLevel(5)
            .setCooldownSeconds(15)
            .build();

    /**
     * castTime 30 sets the charge length of this LONG cast. Spell power starts at 8 and adds 1 per
     * level.
     */
    public SeaSerpentSpell() {
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 8;
        this.spellPowerPerLevel = 1;
        this.castTime = 30;
        this.baseManaCost = 50;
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
        if (!level.f_46443_) {
            HitResult hitResult = Utils.raycastForBlock(level, caster.m_146892_(),
                    caster.m_146892_().m_82549_(caster.m_20154_().m_82490_(32)),
                    ClipContext.Fluid.NONE);
            Vec3 targetPos = hitResult.m_82450_();

            // The vertical part is zeroed before normalizing, so the layout stays level even when
            // the caster looks up or down.
            Vec3 look = caster.m_20154_();
            look = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
            // Swapping the two horizontal components and negating one gives a vector at right
            // angles to look in the horizontal plane. perpOpp points the other way.
            Vec3 perp = new Vec3(-look.f_82481_, 0, look.f_82479_).m_82541_();
            Vec3 perpOpp = perp.m_82490_(-1);

            float damage = getDamage(spellLevel, caster);

            // Two points sit 3 ahead and 2 to either side, and two sit 5 out to either side level
            // with the caster.
            Vec3[] spawnOffsets = {
                    caster.m_20182_().m_82549_(look.m_82490_(3)).m_82549_(perp.m_82490_(2)),
                    caster.m_20182_().m_82549_(look.m_82490_(3)).m_82549_(perpOpp.m_82490_(2)),
                    caster.m_20182_().m_82549_(perp.m_82490_(5)),
                    caster.m_20182_().m_82549_(perpOpp.m_82490_(5))
            };

            for (int i = 0; i < spawnOffsets.length; i++) {
                Vec3 spawnPos = spawnOffsets[i];
                // Each ground search starts one unit above the caster's height, not the target's.
                // Serpents therefore settle on floors near the caster, within 20 units below that
                // start.
                double groundY = getGroundY(level, spawnPos.f_82479_, caster.m_20186_() + 1, spawnPos.f_82481_);
                // Each serpent's yaw is computed from targetPos minus its own spawn point, so all
                // four converge on the aimed spot.
                float yaw = (float) Mth.m_14136_(targetPos.f_82481_ - spawnPos.f_82481_,
                        targetPos.f_82479_ - spawnPos.f_82479_);
                // The serpents are staggered at delays 0, 3, 6 and 9.
                int delay = i * 3;

                SpellStormSerpentEntity serpent = new SpellStormSerpentEntity(
                        ModEntityTypes.SPELL_STORM_SERPENT.get(),
                        level,
                        spawnPos.f_82479_, groundY, spawnPos.f_82481_,
                        yaw,
                        delay,
                        caster,
                        damage,
                        i % 2 == 0
                );

                level.m_7967_(serpent);
            }
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * Shares the same downward 20-unit collider ray and startY - 1 fallback used by
     * SeaSerpentJetSpell.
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
     * Every serpent receives this same value, so four hits can land from one cast.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}

// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.registries;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/** The effects this mod looks up by id: {@code irons_spellbooks:charged} (rebalanced by the mod's common set-up). */
public class MobEffectRegistry {
    private static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "irons_spellbooks");

    static {
        MOB_EFFECTS.register("charged", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x3F6FFF) {
        }.m_19472_(Attributes.f_22279_, "5a8e0b79-1d5d-4a8f-9b46-2c0f6a1e7c01", 0.2, AttributeModifier.Operation.MULTIPLY_BASE));
    }

    public static void register(IEventBus eventBus) {
        MOB_EFFECTS.register(eventBus);
    }
}

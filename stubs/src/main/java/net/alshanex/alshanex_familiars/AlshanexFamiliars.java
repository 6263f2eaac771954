// Stand-in for the familiars mods: only the members this mod calls; not the real implementation.
package net.alshanex.alshanex_familiars;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("alshanex_familiars")
public class AlshanexFamiliars {
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "alshanex_familiars");

    static {
        EFFECTS.register("sleepy", () -> new MobEffect(MobEffectCategory.HARMFUL, 0) {
        });
    }

    public AlshanexFamiliars() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        EFFECTS.register(modEventBus);
    }
}

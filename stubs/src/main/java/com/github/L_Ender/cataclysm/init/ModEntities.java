// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.init;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla.Scylla_Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The mobs this mod names by id (spellbook progression defaults): Scylla with its stand-in class, the others
 * without a class (none spawns).
 */
public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "cataclysm");

    static {
        ENTITY_TYPES.register("scylla", () -> EntityType.Builder.m_20704_(Scylla_Entity::new, MobCategory.MONSTER).m_20712_("scylla"));
        for (String name : new String[] {"amethyst_crab", "ender_guardian", "endermaptera", "hippocamtus", "ignis", "ignited_berserker"}) {
            ENTITY_TYPES.register(name, () -> new EntityType<>(null, MobCategory.MONSTER));
        }
    }
}

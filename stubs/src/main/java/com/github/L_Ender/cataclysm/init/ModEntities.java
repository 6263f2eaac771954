// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.init;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla.Scylla_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Axe_Blade_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Cursed_Sandstorm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Halberd_Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mobs this mod names by id (spellbook progression defaults): Scylla with its stand-in class, the others
 * without a class (none spawns). The entities this mod builds with their level constructors get their type here for
 * their size: the phantom halberd, the axe blade and the cursed sandstorm.
 */
public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "cataclysm");

    public static final RegistryObject<EntityType<Phantom_Halberd_Entity>> PHANTOM_HALBERD = ENTITY_TYPES.register("phantom_halberd",
            () -> EntityType.Builder.<Phantom_Halberd_Entity>m_20704_(null, MobCategory.MISC).m_20699_(1.0F, 3.0F).m_20712_("phantom_halberd"));
    public static final RegistryObject<EntityType<Axe_Blade_Entity>> AXE_BLADE = ENTITY_TYPES.register("axe_blade",
            () -> EntityType.Builder.<Axe_Blade_Entity>m_20704_(null, MobCategory.MISC).m_20699_(1.5F, 1.0F).m_20712_("axe_blade"));
    public static final RegistryObject<EntityType<Cursed_Sandstorm_Entity>> CURSED_SANDSTORM = ENTITY_TYPES.register("cursed_sandstorm",
            () -> EntityType.Builder.<Cursed_Sandstorm_Entity>m_20704_(null, MobCategory.MISC).m_20699_(1.5F, 3.0F).m_20712_("cursed_sandstorm"));

    static {
        ENTITY_TYPES.register("scylla", () -> EntityType.Builder.m_20704_(Scylla_Entity::new, MobCategory.MONSTER).m_20712_("scylla"));
        for (String name : new String[] {"amethyst_crab", "ender_guardian", "endermaptera", "hippocamtus", "ignis", "ignited_berserker"}) {
            ENTITY_TYPES.register(name, () -> new EntityType<>(null, MobCategory.MONSTER));
        }
    }
}

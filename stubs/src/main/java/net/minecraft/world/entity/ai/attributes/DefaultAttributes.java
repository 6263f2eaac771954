// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The attributes each living entity type starts with: Minecraft's own mobs (by id, as registered), then what Forge's
 * attribute creation and modification events made of them at the start (see the launcher).
 */
public final class DefaultAttributes {
    private static final Map<String, Supplier<AttributeSupplier.Builder>> VANILLA = new LinkedHashMap<>();
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new ConcurrentHashMap<>();

    static {
        VANILLA.put("player", () -> LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1)
                .m_22266_(Attributes.f_22283_));
        VANILLA.put("blaze", Blaze::m_32238_);
        VANILLA.put("zombie", Zombie::m_34328_);
        VANILLA.put("ender_dragon", () -> mob().m_22268_(Attributes.f_22276_, 200.0));
        VANILLA.put("villager", () -> mob().m_22268_(Attributes.f_22279_, 0.5).m_22268_(Attributes.f_22277_, 48.0));
        VANILLA.put("wandering_trader", DefaultAttributes::mob);
        VANILLA.put("pillager", () -> Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.35).m_22268_(Attributes.f_22276_, 24.0)
                .m_22268_(Attributes.f_22281_, 5.0).m_22268_(Attributes.f_22277_, 32.0));
        VANILLA.put("vindicator", () -> Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.35).m_22268_(Attributes.f_22277_, 12.0)
                .m_22268_(Attributes.f_22276_, 24.0).m_22268_(Attributes.f_22281_, 5.0));
        VANILLA.put("evoker", () -> Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.5).m_22268_(Attributes.f_22277_, 12.0)
                .m_22268_(Attributes.f_22276_, 24.0));
        VANILLA.put("ravager", () -> Monster.m_33035_().m_22268_(Attributes.f_22276_, 100.0).m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22278_, 0.75).m_22268_(Attributes.f_22281_, 12.0).m_22268_(Attributes.f_22282_, 1.5)
                .m_22268_(Attributes.f_22277_, 32.0));
        VANILLA.put("witch", () -> Monster.m_33035_().m_22268_(Attributes.f_22276_, 26.0).m_22268_(Attributes.f_22279_, 0.25));
    }

    private DefaultAttributes() {
    }

    /** A mob's attributes: a living entity's, with a follow range of 16 and attack knockback. */
    public static AttributeSupplier.Builder mob() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    /** The type's attribute set; null for a type that has none. */
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier != null) {
            return supplier;
        }
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        Supplier<AttributeSupplier.Builder> vanilla = id != null && id.m_135827_().equals("minecraft") ? VANILLA.get(id.m_135815_()) : null;
        return vanilla == null ? null : vanilla.get().m_22265_();
    }

    /** Minecraft's own registered types with their attribute sets, as the start hands them to Forge's events. */
    @SuppressWarnings("unchecked")
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> vanilla() {
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> types = new LinkedHashMap<>();
        VANILLA.forEach((path, builder) -> {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft", path));
            if (type != null) {
                types.put((EntityType<? extends LivingEntity>) type, builder.get().m_22265_());
            }
        });
        return types;
    }

    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    /** Gives a new entity of the type its attributes' base values (through the entity's own instances). */
    public static void applyTo(EntityType<?> type, Function<Attribute, AttributeInstance> instances) {
        AttributeSupplier supplier = type == null ? null : getSupplier(type);
        if (supplier != null) {
            supplier.values.forEach((attribute, base) -> instances.apply(attribute).m_22100_(base));
        }
    }
}

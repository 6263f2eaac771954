// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22276_ = new RangedAttribute("attribute.name.generic.max_health", 0.0, 0.0, 0.0);
    public static final Attribute f_22277_ = new RangedAttribute("attribute.name.generic.follow_range", 0.0, 0.0, 0.0);
    public static final Attribute f_22278_ = new RangedAttribute("attribute.name.generic.knockback_resistance", 0.0, 0.0, 0.0);
    public static final Attribute f_22279_ = new RangedAttribute("attribute.name.generic.movement_speed", 0.0, 0.0, 0.0);
    public static final Attribute f_22281_ = new RangedAttribute("attribute.name.generic.attack_damage", 0.0, 0.0, 0.0);
    public static final Attribute f_22282_ = new RangedAttribute("attribute.name.generic.attack_knockback", 0.0, 0.0, 0.0);
    public static final Attribute f_22283_ = new RangedAttribute("attribute.name.generic.attack_speed", 0.0, 0.0, 0.0);
    public static final Attribute f_22284_ = new RangedAttribute("attribute.name.generic.armor", 0.0, 0.0, 0.0);
    public static final Attribute f_22285_ = new RangedAttribute("attribute.name.generic.armor_toughness", 0.0, 0.0, 0.0);
}

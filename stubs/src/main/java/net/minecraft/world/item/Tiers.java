// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.item;

/** Minecraft's tool tiers, with the attack damage each adds (the vanilla swords are made of them). */
public enum Tiers implements Tier {
    WOOD(0.0F),
    STONE(1.0F),
    IRON(2.0F),
    DIAMOND(3.0F),
    GOLD(0.0F),
    NETHERITE(4.0F);

    private final float attackDamageBonus;

    Tiers(float attackDamageBonus) {
        this.attackDamageBonus = attackDamageBonus;
    }

    @Override
    public float m_6631_() {
        return attackDamageBonus;
    }
}

// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.entity.spells;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.entity.PartEntity;

public class ShieldPart extends PartEntity<AbstractShieldEntity> {
    private final float height;

    public ShieldPart(AbstractShieldEntity shieldEntity, String name, float width, float height, boolean blocksBuilding) {
        super(shieldEntity);
        this.height = height;
    }

    /** A hit on the part goes to its shield's takeDamage, struck at the middle of the part. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return getParent().hit(source, amount, m_20182_().m_82520_(0.0D, height / 2.0D, 0.0D));
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}

// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.spells;

public class SpellSlot {
    private final SpellData spellData;
    private final int index;

    SpellSlot(SpellData spellData, int index) {
        this.spellData = spellData;
        this.index = index;
    }

    public int index() {
        return index;
    }

    public AbstractSpell getSpell() {
        return spellData.getSpell();
    }

    public int getLevel() {
        return spellData.getLevel();
    }

    public boolean isLocked() {
        return spellData.isLocked();
    }

    SpellData spellData() {
        return spellData;
    }
}

// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.spells;

public interface ISpellContainerMutable extends ISpellContainer {
    boolean addSpellAtIndex(AbstractSpell spell, int level, int index, boolean locked);

    boolean addSpell(AbstractSpell spell, int level, boolean locked);

    ISpellContainer toImmutable();
}

// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.magic;

public class SpellSelectionManager {
    public static final String OFFHAND = "offhand";
}

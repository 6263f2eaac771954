// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.spells;

public interface ICastDataSerializable extends ICastData {
}

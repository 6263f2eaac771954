// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.ICastDataSerializable;

public class SummonedEntitiesCastData implements ICastDataSerializable {
}

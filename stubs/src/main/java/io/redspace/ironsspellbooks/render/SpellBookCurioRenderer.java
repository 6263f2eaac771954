// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.render;

import top.theillusivec4.curios.api.client.ICurioRenderer;

public class SpellBookCurioRenderer implements ICurioRenderer {
}

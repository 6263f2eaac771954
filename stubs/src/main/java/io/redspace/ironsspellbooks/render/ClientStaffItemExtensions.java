// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.render;

import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class ClientStaffItemExtensions implements IClientItemExtensions {
}

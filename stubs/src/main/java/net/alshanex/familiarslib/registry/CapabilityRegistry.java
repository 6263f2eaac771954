// Stand-in for the familiars mods: only the members this mod calls; not the real implementation.
package net.alshanex.familiarslib.registry;

import net.alshanex.familiarslib.data.PlayerFamiliarData;
import net.minecraftforge.common.capabilities.Capability;

public class CapabilityRegistry {
    public static final Capability<PlayerFamiliarData> PLAYER_FAMILIAR_DATA = null;
}

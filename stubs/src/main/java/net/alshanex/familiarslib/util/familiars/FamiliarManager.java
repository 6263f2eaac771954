// Stand-in for the familiars mods: only the members this mod calls; not the real implementation.
package net.alshanex.familiarslib.util.familiars;

import net.minecraft.server.level.ServerPlayer;

public class FamiliarManager {
    public static String getFamiliarCapacityInfo(ServerPlayer player) {
        return null;
    }
}

// Stand-in for the familiars mods: only the members this mod calls; not the real implementation.
package net.alshanex.familiarslib.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public class PlayerFamiliarData {
    private Map<UUID, CompoundTag> tamedFamiliars = new HashMap<>();

    public int getFamiliarCount() {
        return 0;
    }

    public boolean canTameMoreFamiliars() {
        return false;
    }

    public int getRemainingFamiliarSlots() {
        return 0;
    }

    public boolean isAtMaxCapacity() {
        return false;
    }
}

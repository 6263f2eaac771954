// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

public interface ICapabilityProvider {
    default <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return LazyOptional.empty();
    }
}

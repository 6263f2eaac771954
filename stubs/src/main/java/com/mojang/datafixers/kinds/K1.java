// Stand-in for DataFixerUpper: only the members this mod calls; not the real implementation.
package com.mojang.datafixers.kinds;

public interface K1 {
}

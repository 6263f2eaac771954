// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    Path findResource(String... pathName);
}

// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.fml.loading.moddiscovery;

import java.nio.file.Path;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.locating.IModFile;

public class ModFileInfo implements IModFileInfo, IModFile {
    private final Path root;

    public ModFileInfo(Path root) {
        this.root = root;
    }

    @Override
    public IModFile getFile() {
        return this;
    }

    @Override
    public Path findResource(String... pathName) {
        Path path = root;
        for (String part : pathName) {
            path = path.resolve(part);
        }
        return path;
    }
}

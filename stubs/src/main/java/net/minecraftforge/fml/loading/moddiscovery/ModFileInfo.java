// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.fml.loading.moddiscovery;

import java.nio.file.Path;
import java.util.List;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.locating.IModFile;

public class ModFileInfo implements IModFileInfo, IModFile {
    private final Path root;
    private final List<ModInfo> mods;

    public ModFileInfo(Path root) {
        this(root, null);
    }

    public ModFileInfo(Path root, String version) {
        this.root = root;
        // With no version the file lists no mods, whereas Forge reads a file's mods from its
        // metadata.
        this.mods = version == null ? List.of() : List.of(new ModInfo(version));
    }

    public List<ModInfo> getMods() {
        return mods;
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

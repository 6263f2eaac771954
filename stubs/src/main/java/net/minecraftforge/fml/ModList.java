// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;
import net.minecraftforge.forgespi.language.IModFileInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModFileInfo> mods = new ConcurrentHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    /**
     * Forge's ModList has no such method; the launcher marks mods as loaded through it.
     */
    public void setLoaded(String modId, Path root) {
        setLoaded(modId, root, null);
    }

    public void setLoaded(String modId, Path root, String version) {
        mods.put(modId, new ModFileInfo(root == null ? Paths.get("") : root, version));
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public IModFileInfo getModFileById(String modId) {
        return mods.get(modId);
    }
}

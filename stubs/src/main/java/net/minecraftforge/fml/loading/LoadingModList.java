// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.fml.loading;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;

public class LoadingModList {
    public ModFileInfo getModFileById(String modId) {
        return (ModFileInfo) ModList.get().getModFileById(modId);
    }
}

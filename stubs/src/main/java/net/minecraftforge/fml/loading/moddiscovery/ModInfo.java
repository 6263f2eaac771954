// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.fml.loading.moddiscovery;

public class ModInfo {
    private final String version;

    public ModInfo(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}

// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.common.world;

public class ModifiableBiomeInfo {
    public record BiomeInfo() {
        public static class Builder {
            private final MobSpawnSettingsBuilder mobSpawnSettings = new MobSpawnSettingsBuilder();

            public MobSpawnSettingsBuilder getMobSpawnSettings() {
                return mobSpawnSettings;
            }
        }
    }
}

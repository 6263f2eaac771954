/*
 * Decides at mixin load time which of this mod's mixins apply, based on which other mods are
 * present, whether the game runs in production, and the prefix of the loaded cataclysm version.
 * shouldApplyMixin checks the mixin class name against fixed sets in order and returns on the
 * first match. Version lookup goes through getLoadedModVersion, which reads mod metadata by
 * reflection and yields an empty string on failure, so version-gated mixins then do not apply.
 */
package com.lanlatro.mixin;

import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLLoader;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public class SomakeMixinPlugin implements IMixinConfigPlugin {

    private static final Set<String> FAMILIARSLIB_MIXINS = Set.of(
            "com.lanlatro.mixin.FamiliarManagerMixin",
            "com.lanlatro.mixin.PlayerFamiliarDataMixin"
    );

    /**
     * Each dev set is paired with a prod set, and their conditions on isProduction are opposite.
     * So at most one of each pair applies, and exactly one applies when its mod or version
     * condition holds.
     */
    private static final Set<String> CATACLYSM_COMMON_DEV_MIXINS = Set.of(
            "com.lanlatro.mixin.AltarOfFireBlockMixinDev",
            "com.lanlatro.mixin.AltarOfFireBlockEntityMixinDev"
    );

    private static final Set<String> CATACLYSM_COMMON_PROD_MIXINS = Set.of(
            "com.lanlatro.mixin.AltarOfFireBlockMixin",
            "com.lanlatro.mixin.AltarOfFireBlockEntityMixin"
    );

    /**
     * The 3.16 and 3.31 renderer sets depend on the version prefix. With any other cataclysm
     * version neither renderer mixin applies, while the common altar mixins still do.
     */
    private static final Set<String> CATACLYSM_316_DEV_MIXINS = Set.of(
            "com.lanlatro.mixin.RendererAltarOfFireMixinDev"
    );

    private static final Set<String> CATACLYSM_316_PROD_MIXINS = Set.of(
            "com.lanlatro.mixin.RendererAltarOfFireMixin"
    );

    private static final Set<String> CATACLYSM_331_DEV_MIXINS = Set.of(
            "com.lanlatro.mixin.RendererAltarOfFireMixinDev331"
    );

    private static final Set<String> CATACLYSM_331_PROD_MIXINS = Set.of(
            "com.lanlatro.mixin.RendererAltarOfFireMixin331"
    );

    private static final Set<String> LEGENDARY_MONSTERS_MIXINS = Set.of(
            "com.lanlatro.mixin.FallingSoulBladeEntityMixin",
            "com.lanlatro.mixin.SoulPillarEntityMixin",
            "com.lanlatro.mixin.SoulPillarExplosionEntityMixin"
    );

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        // Null leaves Mixin to use the refmap named in the mixin config.
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        if (FAMILIARSLIB_MIXINS.contains(mixinClassName)) {
            return FMLLoader.getLoadingModList().getModFileById("familiarslib") != null;
        }

        if (LEGENDARY_MONSTERS_MIXINS.contains(mixinClassName)) {
            return FMLLoader.getLoadingModList().getModFileById("legendary_monsters") != null;
        }

        if (CATACLYSM_COMMON_DEV_MIXINS.contains(mixinClassName)) {
            return !FMLLoader.isProduction() && isCataclysmLoaded();
        }

        if (CATACLYSM_COMMON_PROD_MIXINS.contains(mixinClassName)) {
            return FMLLoader.isProduction() && isCataclysmLoaded();
        }

        if (CATACLYSM_316_DEV_MIXINS.contains(mixinClassName)) {
            return !FMLLoader.isProduction() && isCataclysmVersion("3.16");
        }

        if (CATACLYSM_316_PROD_MIXINS.contains(mixinClassName)) {
            return FMLLoader.isProduction() && isCataclysmVersion("3.16");
        }

        if (CATACLYSM_331_DEV_MIXINS.contains(mixinClassName)) {
            return !FMLLoader.isProduction() && isCataclysmVersion("3.31");
        }

        if (CATACLYSM_331_PROD_MIXINS.contains(mixinClassName)) {
            return FMLLoader.isProduction() && isCataclysmVersion("3.31");
        }

        // Mixins in none of the sets, such as MobEffectInstanceAccessor, apply unconditionally.
        return true;
    }

    private static boolean isCataclysmLoaded() {
        return FMLLoader.getLoadingModList().getModFileById("cataclysm") != null;
    }

    private static boolean isCataclysmVersion(String expectedPrefix) {
        String loadedVersion = getLoadedModVersion("cataclysm");
        // Matches by prefix, so "3.16.2" matches "3.16". An empty result from a missing mod or an
        // unreadable version never counts as a match.
        return !loadedVersion.isEmpty() && loadedVersion.startsWith(expectedPrefix);
    }

    // Returns an empty string when the mod is missing or its version cannot be read.
    private static String getLoadedModVersion(String modId) {
        Object modFileInfo = FMLLoader.getLoadingModList().getModFileById(modId);
        if (modFileInfo == null) return "";

        try {
            // Calls getMods and getVersion by name on whatever object the loading mod list
            // returns, and takes the first mod in the file. An empty list throws
            // IndexOutOfBoundsException and a wrong type throws ClassCastException; both are
            // RuntimeExceptions caught below, so the method returns an empty string.
            Object modInfo = ((List<?>) modFileInfo.getClass().getMethod("getMods").invoke(modFileInfo)).get(0);
            Object version = modInfo.getClass().getMethod("getVersion").invoke(modInfo);
            return String.valueOf(version);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return "";
        }
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // Null adds no mixins beyond those listed in the config.
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }
}

// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.fml.loading;

public class FMLLoader {
    private static final LoadingModList LOADING_MOD_LIST = new LoadingModList();
    private static volatile boolean production = true;

    public static LoadingModList getLoadingModList() {
        return LOADING_MOD_LIST;
    }

    public static boolean isProduction() {
        return production;
    }

    public static void setProduction(boolean production) {
        FMLLoader.production = production;
    }
}

// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Options f_91066_ = new Options();
    public GameRenderer f_91063_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public MultiPlayerGameMode f_91072_;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public boolean m_91104_() {
        return false;
    }

    public ItemRenderer m_91291_() {
        return null;
    }

    public BlockRenderDispatcher m_91289_() {
        return null;
    }

    public ModelManager m_91304_() {
        return null;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return null;
    }

    public EntityModelSet m_167973_() {
        return null;
    }
}

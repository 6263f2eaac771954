// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;

/**
 * One shared client: public fields hold the options, renderer, level, player and screen, and its
 * renderers and model sets are made once and returned by getters.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Options f_91066_ = new Options();
    public GameRenderer f_91063_ = new GameRenderer();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public MultiPlayerGameMode f_91072_;
    public Screen f_91080_;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ModelManager modelManager = new ModelManager();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** Opens the screen (or none), set up for the window's GUI-scaled size: a default 854 by 480 window at scale 2. */
    public void m_91152_(Screen screen) {
        this.f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, 427, 240);
        }
    }

    /** The camera follows the local player: the stand-ins have no spectating. */
    public LocalPlayer m_91288_() {
        return f_91074_;
    }

    /**
     * Never reports paused, unlike the game, which pauses while a pausing screen is open.
     */
    public boolean m_91104_() {
        return false;
    }

    public ItemRenderer m_91291_() {
        return this.itemRenderer;
    }

    public BlockRenderDispatcher m_91289_() {
        return this.blockRenderer;
    }

    public ModelManager m_91304_() {
        return this.modelManager;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return this.blockEntityRenderDispatcher;
    }

    public EntityModelSet m_167973_() {
        return this.entityModels;
    }
}

// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Keeps the menu and the image offsets; unlike the game, m_280072_ draws no tooltip and m_6375_
 * always returns false, where the game moves slot items on a click.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int f_97726_;
    protected int f_97727_;
    protected int f_97731_;
    protected int f_97735_;
    protected int f_97736_;
    protected final T f_97732_;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    /** Centres the menu's image in the screen. */
    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    /** The background, then (relative to the image's corner) each slot's item and the labels. */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_7286_(guiGraphics, partialTick, mouseX, mouseY);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        PoseStack pose = guiGraphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(this.f_97735_, this.f_97736_, 0.0F);
        for (Slot slot : this.f_97732_.f_38839_) {
            guiGraphics.m_280480_(slot.m_7993_(), slot.f_40220_, slot.f_40221_);
        }
        this.m_280003_(guiGraphics, mouseX, mouseY);
        pose.m_85849_();
    }

    protected abstract void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    protected void m_280072_(GuiGraphics guiGraphics, int x, int y) {
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }
}

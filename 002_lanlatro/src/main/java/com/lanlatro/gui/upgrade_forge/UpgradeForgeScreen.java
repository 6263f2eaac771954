/*
 * Draws the forge texture at the size the menu declares and turns a left click on the preview slot
 * into menu button 0 when canUpgrade is true, playing a sound locally. The server then performs
 * the upgrade through the menu's m_6366_. The foreground override draws nothing, so no text labels
 * appear.
 */
package com.lanlatro.gui.upgrade_forge;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

public class UpgradeForgeScreen extends AbstractContainerScreen<UpgradeForgeMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("lanlatro", "textures/gui/upgrade_forge.png");

    public UpgradeForgeScreen(UpgradeForgeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = UpgradeForgeMenu.GUI_WIDTH;
        this.f_97727_ = UpgradeForgeMenu.GUI_HEIGHT;
        // Set to 72 (166 − 94), so it moves with GUI_HEIGHT.
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.m_280218_(TEXTURE, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);
    }

    /**
     * Left empty, so no title or inventory text is drawn over the texture.
     */
    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Uses the client menu's cached canUpgrade. The hit box is 16×16 from the result slot's
        // offset; with f_97735_ at 100, x from 234 to 249 hits. Button id 0 matches the only id
        // m_6366_ accepts, and returning true keeps the click from reaching super.
        if (button == 0 && this.f_97732_.canUpgrade()) {
            int resultX = this.f_97735_ + UpgradeForgeMenu.RESULT_SLOT_X;
            int resultY = this.f_97736_ + UpgradeForgeMenu.RESULT_SLOT_Y;
            if (mouseX >= resultX && mouseX < resultX + 16 && mouseY >= resultY && mouseY < resultY + 16) {
                if (this.f_96541_.f_91072_ != null) {
                    this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 0);
                }
                if (this.f_96541_.f_91074_ != null) {
                    this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12493_, 1.0F, 1.0F);
                }
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}

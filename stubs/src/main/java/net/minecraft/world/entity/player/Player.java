// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import io.redspace.ironsspellbooks.api.spells.IPresetSpellContainer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private static final float STANDING_EYE_HEIGHT = 1.62F;
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory(this);

    private GameProfile gameProfile;
    private int attackStrengthTicks;
    private Item lastHeldItem;

    public Player(Level level, BlockPos pos, float yRot) {
        super(EntityType.f_20532_, level);
        this.f_36095_ = new InventoryMenu(this.m_150109_(), true, this);
        this.f_36096_ = this.f_36095_;
        // A player's own attack damage is 1 (the attribute's default of 2 is for other living entities).
        m_21051_(Attributes.f_22281_).m_22100_(1.0);
    }

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        this(level, pos, yRot);
        this.gameProfile = gameProfile;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    @Override
    public Component m_7755_() {
        return gameProfile == null ? super.m_7755_() : Component.m_237113_(gameProfile.getName());
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_8020_(inventory.f_35977_);
            case OFFHAND -> inventory.m_8020_(40);
            case FEET -> inventory.m_8020_(36);
            case LEGS -> inventory.m_8020_(37);
            case CHEST -> inventory.m_8020_(38);
            case HEAD -> inventory.m_8020_(39);
        };
    }

    /** Creative: the game mode that lets the player build instantly (its abilities say so). */
    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    /** A player's head turns with its look (its client sends both). */
    @Override
    public float m_6080_() {
        return m_146908_();
    }

    /** A standing player's eyes are at 1.62. */
    @Override
    public float m_20192_() {
        return STANDING_EYE_HEIGHT;
    }

    /**
     * The player's own step: the inventory tick of every stack it carries (Item.m_6883_), and, as Iron's Spells does
     * for an item a player holds or wears, the preset spell container of each such item; then it moves by its delta
     * movement as a living entity does (on the server as its client would move it, there being no client here).
     */
    @Override
    public void m_8107_() {
        inventory.m_36068_();
        if (m_9236_() != null && !m_9236_().f_46443_) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = m_6844_(slot);
                if (!stack.m_41619_() && stack.m_41720_() instanceof IPresetSpellContainer container) {
                    container.initializeSpellContainer(stack);
                }
            }
        }
        super.m_8107_();
    }

    /**
     * Ticks since the held item last changed (no swing or attack is driven here, so that is the last reset), counted
     * on each tick.
     */
    @Override
    public void m_6075_() {
        super.m_6075_();
        attackStrengthTicks++;
        ItemStack held = m_21205_();
        Item item = held.m_41619_() ? null : held.m_41720_();
        if (item != lastHeldItem) {
            lastHeldItem = item;
            attackStrengthTicks = 0;
        }
    }

    /** Attack strength: the part of the attack delay (20 ticks over the attack speed) passed since the last reset, at most 1. */
    public float m_36403_(float adjustTicks) {
        double delay = 20.0 / m_21133_(Attributes.f_22283_);
        return (float) Math.max(0.0, Math.min(1.0, (attackStrengthTicks + adjustTicks) / delay));
    }

    public void m_5661_(Component message, boolean actionBar) {
    }
}

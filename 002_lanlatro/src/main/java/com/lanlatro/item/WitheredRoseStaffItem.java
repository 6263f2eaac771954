/*
 * Staff item that carries one preset spell, fixed mainhand stats and a looping GeckoLib idle
 * animation. initializeSpellContainer makes sure a stack holds a one-slot spell container with
 * ROSE_SECRET, and m_6883_ calls it when level.f_46443_ is false. m_7167_ builds the mainhand
 * modifiers on each call and gets stable modifier ids from uuid. The animation cache made in the
 * constructor serves GeckoLib, and initializeClient hands over a lazily built
 * WitheredRoseStaffRenderer.
 */
package com.lanlatro.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.lanlatro.client.renderer.item.WitheredRoseStaffRenderer;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.IPresetSpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class WitheredRoseStaffItem extends StaffItem implements GeoItem, IPresetSpellContainer {
    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("idle");

    /**
     * Built once per item instance in the constructor; getAnimatableInstanceCache returns this
     * same object.
     */
    private final AnimatableInstanceCache cache;

    public WitheredRoseStaffItem(Item.Properties properties) {
        // The 5.0 and -2.4 given to StaffItem do not reach the mainhand slot through m_7167_,
        // because that override builds the mainhand modifiers itself.
        super(properties, 5.0, -2.4, Map.of());
        this.cache = GeckoLibUtil.createInstanceCache(this);
    }

    // Stable modifier UUID derived from a fixed key.
    private static UUID uuid(String key) {
        // Hashing the key's UTF-8 bytes gives the same UUID on every call and every run, so each
        // rebuilt modifier keeps one identity.
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        if (itemStack == null) {
            return;
        }
        ISpellContainer existing = ISpellContainer.get(itemStack);
        // Rebuilding is skipped only when the existing container has exactly one slot and already
        // holds ROSE_SECRET. Any other container is replaced wholesale, including one with more
        // slots or other spells, and its contents are lost.
        if (existing != null && existing.getMaxSpellCount() == 1
                && existing.getIndexForSpell((AbstractSpell) ModSpells.ROSE_SECRET.get()) >= 0) {
            return;
        }
        ISpellContainerMutable spellContainer = ISpellContainer.create(1, true, false).mutableCopy();
        // ROSE_SECRET goes into slot 0 of the one-slot container at level 5, and the stack stores
        // the immutable copy.
        spellContainer.addSpellAtIndex((AbstractSpell) ModSpells.ROSE_SECRET.get(), 5, 0, true);
        ISpellContainer.set(itemStack, spellContainer.toImmutable());
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.m_6883_(stack, level, entity, slotId, isSelected);
        // Work happens only when f_46443_ is false, and the early return in
        // initializeSpellContainer stops repeated calls from rewriting a container that already
        // fits.
        if (!level.f_46443_) {
            initializeSpellContainer(stack);
        }
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot != EquipmentSlot.MAINHAND) {
            return super.m_7167_(slot);
        }
        // A new multimap is built on each call. Blood spell power, mana regen and spell power use
        // MULTIPLY_BASE, so a base of 1.0 gains 0.15, 0.25 and 0.05. Damage and speed are ADDITION
        // modifiers under the f_41374_ and f_41375_ ids.
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(
                Attributes.f_22281_,
                new AttributeModifier(f_41374_, "Weapon modifier", 7.0D, AttributeModifier.Operation.ADDITION));
        builder.put(
                Attributes.f_22283_,
                new AttributeModifier(f_41375_, "Weapon modifier", -2.4D, AttributeModifier.Operation.ADDITION));
        builder.put(
                AttributeRegistry.BLOOD_SPELL_POWER.get(),
                new AttributeModifier(uuid("lanlatro:withered_rose_staff:blood"), "withered_rose_staff_blood", 0.15D,
                        AttributeModifier.Operation.MULTIPLY_BASE));
        builder.put(
                AttributeRegistry.MANA_REGEN.get(),
                new AttributeModifier(uuid("lanlatro:withered_rose_staff:mana_regen"), "withered_rose_staff_mana_regen", 0.25D,
                        AttributeModifier.Operation.MULTIPLY_BASE));
        builder.put(
                AttributeRegistry.SPELL_POWER.get(),
                new AttributeModifier(uuid("lanlatro:withered_rose_staff:spell_power"), "withered_rose_staff_spell_power", 0.05D,
                        AttributeModifier.Operation.MULTIPLY_BASE));
        return builder.build();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller named Idle, with a transition length of 0, sets IDLE_ANIMATION each time
        // it is evaluated, and that animation loops.
        controllers.add(new AnimationController<>(this, "Idle", 0, state -> state.setAndContinue(IDLE_ANIMATION)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is created on the first getCustomRenderer call, and this extension
                // instance reuses it after that.
                if (renderer == null) {
                    renderer = new WitheredRoseStaffRenderer();
                }
                return renderer;
            }
        });
    }
}

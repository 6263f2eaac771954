/*
 * Base for animated grimoire staffs: a StaffItem that is also a GeckoLib GeoItem with one
 * animation controller, a BookStaffRenderer built lazily on the client, and main-hand attribute
 * modifiers assembled from abstract hooks. On the client the controller passes each animation
 * state, together with this item, to GrimoireClientAnimationHandler. getAmbientStates and
 * computeAmbientDelay are public and expose the live per-display-context AmbientAnimationState map
 * and a per-context delay. The state map lives on the item object, so every stack of this item
 * shares one state per display context. Subclasses supply the texture, the spell attribute, and
 * the name and amount of the primary modifier.
 */
package com.lanlatro.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.lanlatro.client.GrimoireClientAnimationHandler;
import com.lanlatro.client.renderer.item.BookStaffRenderer;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;
import io.redspace.ironsspellbooks.render.ClientStaffItemExtensions;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.loading.FMLEnvironment;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public abstract class AbstractAnimatedGrimoireItem extends StaffItem implements GeoItem {

    public static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("idle");
    public static final RawAnimation AMBIENT_PAGE_FLIP_ANIMATION = RawAnimation.begin().thenPlayAndHold("cast_spell");

    public static final float AMBIENT_ANIMATION_LENGTH_SECONDS = 2.125F;
    /**
     * 2.125 s at 20 ticks per second is 42.5, which Math.round rounds up to 43 ticks.
     */
    public static final int AMBIENT_ANIMATION_TICKS = Math.round(AMBIENT_ANIMATION_LENGTH_SECONDS * 20.0F);
    public static final int MIN_AMBIENT_DELAY_TICKS = 90;  // 4.5s
    /**
     * computeAmbientDelay adds the floorMod of this value to MIN_AMBIENT_DELAY_TICKS, so delays
     * span 90 to 219 ticks inclusive.
     */
    public static final int MAX_AMBIENT_DELAY_VARIATION = 130; // 4.5s..11.0s

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    // Stored per display context: GUI, ground, thirdperson, etc.
    private final Map<ItemDisplayContext, AmbientAnimationState> ambientStates = new EnumMap<>(ItemDisplayContext.class);

    /**
     * StaffItem receives 5.0, -2.4 and an empty map, and m_7167_ below repeats those two numbers
     * as its own modifiers. registerSyncedAnimatable registers this item with GeckoLib's
     * synced-animatable registry.
     */
    protected AbstractAnimatedGrimoireItem(Properties properties) {
        super(
                properties,
                5.0,
                -2.4,
                Map.of()
        );
        GeoItem.registerSyncedAnimatable(this);
    }

    /**
     * Returns the live map rather than a copy, so changes made through it persist on the item and
     * are seen by every stack.
     */
    public Map<ItemDisplayContext, AmbientAnimationState> getAmbientStates() {
        return ambientStates;
    }

    public abstract ResourceLocation getGrimoireTexture();

    /**
     * This attribute receives the MULTIPLY_BASE modifier of primaryModifierAmount in the main-hand
     * map.
     */
    protected abstract Attribute primarySpellAttribute();

    /**
     * Serves as the modifier name and as the seed of its UUID, and with ":cdr" appended as the
     * seed of the cooldown modifier's UUID. It must stay constant for an item or those UUIDs
     * change.
     */
    protected abstract String primaryModifierName();

    protected abstract double primaryModifierAmount();

    @Override
    public boolean isPerspectiveAware() {
        return true;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 switches animations without blending. On a non-client
        // distribution the controller only loops IDLE_ANIMATION, so the client handler is called
        // only on the client.
        controllers.add(new AnimationController<>(
                this,
                "main_controller",
                0,
                state -> {
                    if (FMLEnvironment.dist.isClient()) {
                        return GrimoireClientAnimationHandler.handleAnimation(this, state);
                    }

                    return state.setAndContinue(IDLE_ANIMATION);
                }
        ));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * Deterministic per-view ambient delay.
     * This makes each hand/context roll independently but remain stable enough to avoid visible jitter.
     */
    public long computeAmbientDelay(ItemStack stack, ItemDisplayContext perspective, int triggerCount) {
        // Folds three inputs into a 64-bit seed by xor-then-multiply, one round per input, and
        // long overflow simply wraps. The seed depends only on the hash of stack.m_41720_(), the
        // perspective ordinal and triggerCount. Equal inputs therefore repeat a delay, and bumping
        // triggerCount gives that view its next delay.
        long seed = 1469598103934665603L;

        seed ^= stack.m_41720_().hashCode();
        seed *= 1099511628211L;

        seed ^= perspective.ordinal();
        seed *= 1099511628211L;

        // triggerCount is widened to long before the multiplication by 31, so a large count cannot
        // overflow as an int first.
        seed ^= (long) triggerCount * 31L;
        seed *= 1099511628211L;

        // floorMod keeps the remainder in 0..129 even for a negative seed, so the result is
        // 90..219 ticks. For example, a remainder of 37 gives 127 ticks.
        return MIN_AMBIENT_DELAY_TICKS
                + Math.floorMod(seed, MAX_AMBIENT_DELAY_VARIATION);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Each call makes a new extensions object, whose renderer is created on the first
        // getCustomRenderer request and reused afterwards.
        consumer.accept(new ClientStaffItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new BookStaffRenderer();
                }

                return renderer;
            }
        });
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Other slots defer to StaffItem. The main-hand map is rebuilt on every call, so the
        // subclass hooks are read fresh each time.
        if (slot != EquipmentSlot.MAINHAND) {
            return super.m_7167_(slot);
        }

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();

        // Same 5.0 as the constructor passes, under the item's fixed f_41374_ UUID.
        builder.put(
                Attributes.f_22281_,
                new AttributeModifier(
                        f_41374_,
                        "Weapon modifier",
                        5.0,
                        AttributeModifier.Operation.ADDITION
                )
        );

        // Same -2.4 as the constructor passes, under the item's fixed f_41375_ UUID.
        builder.put(
                Attributes.f_22283_,
                new AttributeModifier(
                        f_41375_,
                        "Weapon modifier",
                        -2.4,
                        AttributeModifier.Operation.ADDITION
                )
        );

        // nameUUIDFromBytes yields the same UUID for the same name on every call and every run,
        // which keeps the modifier's identity stable. MULTIPLY_BASE adds amount times the base
        // value, so 0.15 adds 15% of the attribute's base.
        builder.put(
                primarySpellAttribute(),
                new AttributeModifier(
                        UUID.nameUUIDFromBytes(primaryModifierName().getBytes(StandardCharsets.UTF_8)),
                        primaryModifierName(),
                        primaryModifierAmount(),
                        AttributeModifier.Operation.MULTIPLY_BASE
                )
        );

        // The ":cdr" suffix gives this modifier a UUID distinct from the primary one. Every
        // grimoire gets the same 0.1, and a name "foo" yields a modifier named "foo_cooldown".
        builder.put(
                AttributeRegistry.COOLDOWN_REDUCTION.get(),
                new AttributeModifier(
                        UUID.nameUUIDFromBytes((primaryModifierName() + ":cdr").getBytes(StandardCharsets.UTF_8)),
                        primaryModifierName() + "_cooldown",
                        0.1,
                        AttributeModifier.Operation.MULTIPLY_BASE
                )
        );

        return builder.build();
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return super.m_7626_(stack);
    }

    /**
     * Mutable per-context schedule for ambient animations. Both tick fields start at -1 and
     * triggerCount at 0 until something updates them.
     */
    public static final class AmbientAnimationState {
        public long nextAnimationStartTick = -1L;
        public long activeAnimationEndTick = -1L;
        public int triggerCount = 0;
    }
}

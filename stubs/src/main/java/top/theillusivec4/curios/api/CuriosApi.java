// Stand-in for Curios: only the members this mod calls; not the real implementation.
package top.theillusivec4.curios.api;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;
import top.theillusivec4.curios.api.type.util.ICuriosHelper;

/**
 * Keeps each entity's curios in a static weak map that only equip fills, so getCuriosInventory and
 * the helper find nothing for an entity never equipped here, whereas Curios reads the entity's
 * capability.
 */
public final class CuriosApi {
    private static final Map<LivingEntity, Inventory> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final ICuriosHelper HELPER = (livingEntity, item) -> Optional.ofNullable(INVENTORIES.get(livingEntity))
            .flatMap(inventory -> inventory.curios.entrySet().stream()
                    .flatMap(entry -> {
                        List<ItemStack> stacks = ((Stacks) entry.getValue()).stacks;
                        List<SlotResult> found = new ArrayList<>();
                        for (int index = 0; index < stacks.size(); index++) {
                            if (stacks.get(index).m_41720_() == item) {
                                found.add(new SlotResult(new SlotContext(entry.getKey(), livingEntity, index, false, true), stacks.get(index)));
                            }
                        }
                        return found.stream();
                    })
                    .findFirst());

    /** Stand-in only: puts the stack in the next index of the entity's curio slot, as a player equipping it would. */
    public static void equip(LivingEntity livingEntity, String identifier, ItemStack stack) {
        Inventory inventory = INVENTORIES.computeIfAbsent(livingEntity, key -> new Inventory());
        ((Stacks) inventory.curios.computeIfAbsent(identifier, key -> new Stacks())).stacks.add(stack);
    }

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity livingEntity) {
        return Optional.ofNullable(INVENTORIES.get(livingEntity));
    }

    public static ICuriosHelper getCuriosHelper() {
        return HELPER;
    }

    /**
     * Gives null here, whereas Curios derives a UUID from the slot's identifier and index.
     */
    public static UUID getSlotUuid(SlotContext slotContext) {
        return null;
    }

    /** The worn item's own modifiers, passed through the attribute event as Curios does. */
    public static Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = stack.m_41720_() instanceof ICurioItem curio
                ? curio.getAttributeModifiers(slotContext, uuid, stack) : HashMultimap.create();
        CurioAttributeModifierEvent event = new CurioAttributeModifierEvent(stack, slotContext, uuid, modifiers);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
        private final Multimap<String, AttributeModifier> transientModifiers = HashMultimap.create();

        @Override
        public Map<String, ICurioStacksHandler> getCurios() {
            return Collections.unmodifiableMap(curios);
        }

        @Override
        public Multimap<String, AttributeModifier> getModifiers() {
            Multimap<String, AttributeModifier> modifiers = HashMultimap.create(transientModifiers);
            curios.forEach((identifier, handler) -> modifiers.putAll(identifier, handler.getPermanentModifiers()));
            return modifiers;
        }

        @Override
        public void addTransientSlotModifiers(Multimap<String, AttributeModifier> modifiers) {
            transientModifiers.putAll(modifiers);
        }

        @Override
        public void addPermanentSlotModifiers(Multimap<String, AttributeModifier> modifiers) {
            modifiers.forEach((identifier, modifier) -> ((Stacks) curios.computeIfAbsent(identifier, key -> new Stacks())).permanent.add(modifier));
        }

        @Override
        public void removeSlotModifiers(Multimap<String, AttributeModifier> modifiers) {
            modifiers.forEach((identifier, modifier) -> {
                transientModifiers.remove(identifier, modifier);
                ICurioStacksHandler handler = curios.get(identifier);
                if (handler != null) {
                    handler.getPermanentModifiers().remove(modifier);
                }
            });
        }
    }

    /**
     * A slot type gains one slot on each equip and every slot reports as rendered, where Curios
     * gives each type a fixed slot count and a per-slot render toggle.
     */
    private static final class Stacks implements ICurioStacksHandler, IDynamicStackHandler {
        private final List<ItemStack> stacks = new ArrayList<>();
        private final Set<AttributeModifier> permanent = new HashSet<>();

        @Override
        public IDynamicStackHandler getStacks() {
            return this;
        }

        @Override
        public NonNullList<Boolean> getRenders() {
            return NonNullList.m_122780_(stacks.size(), true);
        }

        @Override
        public Set<AttributeModifier> getPermanentModifiers() {
            return permanent;
        }

        @Override
        public int getSlots() {
            return stacks.size();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return stacks.get(slot);
        }
    }
}

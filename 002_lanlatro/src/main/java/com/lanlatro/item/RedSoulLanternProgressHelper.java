/*
 * Tracks spell progress on red soul lanterns in item NBT: a compound under ROOT_KEY holds a string
 * list of spell ids under SPELLS_KEY. recordSpiritSpell picks the inventory lantern nearest to
 * full that lacks the given spell, appends the id, writes the list back, syncs the inventory and
 * sends a progress message. findChargedLantern and consumeCharge find a lantern holding
 * REQUIRED_SPELLS ids, wipe its progress and add one point to its m_41773_ value. Every read goes
 * through getStoredSpells, which drops unparsable or repeated ids and caps the count, and ties
 * between lanterns are settled by priority().
 */
package com.lanlatro.item;

import com.lanlatro.registries.ModItems;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class RedSoulLanternProgressHelper {
    /**
     * Number of distinct spell ids a lantern needs to count as charged; also caps how many ids are
     * read or written.
     */
    public static final int REQUIRED_SPELLS = 3;

    private static final String ROOT_KEY = "somake_red_soul_lantern";
    private static final String SPELLS_KEY = "spells";

    private RedSoulLanternProgressHelper() {
    }

    public static boolean recordSpiritSpell(ServerPlayer player, ResourceLocation spellId) {
        Optional<LanternSlot> target = findChargeableLantern(player, spellId);
        if (target.isEmpty()) {
            return false;
        }

        LanternSlot slot = target.get();
        // The list is a fresh mutable copy, and findChargeableLantern already ensured it holds
        // fewer than REQUIRED_SPELLS ids and not this one, so after the add it holds at most
        // REQUIRED_SPELLS.
        List<String> spells = getStoredSpells(slot.stack());
        spells.add(spellId.toString());
        setStoredSpells(slot.stack(), spells);
        syncInventory(player);

        // Example: a lantern with two stored ids gets a third, so collected is 3 and the ready key
        // is sent in dark red; with one stored id, collected is 2 and the absorbed key is sent in
        // aqua.
        int collected = spells.size();
        String key = collected >= REQUIRED_SPELLS
                ? "message.lanlatro.red_soul_lantern.ready"
                : "message.lanlatro.red_soul_lantern.absorbed";
        player.m_5661_(Component.m_237110_(key, collected, REQUIRED_SPELLS)
                .m_130940_(collected >= REQUIRED_SPELLS ? ChatFormatting.DARK_RED : ChatFormatting.AQUA), true);
        return true;
    }

    public static boolean hasChargedLantern(ServerPlayer player) {
        return findChargedLantern(player).isPresent();
    }

    /**
     * Scans slots 0 to 35 and then slot 40, keeping the charged lantern with the lowest priority;
     * on equal priority the earlier find stays.
     */
    public static Optional<LanternSlot> findChargedLantern(ServerPlayer player) {
        LanternSlot best = null;
        for (int slot = 0; slot < 36; slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (isCharged(stack)) {
                best = choose(best, new LanternSlot(slot, stack, priority(player, slot)));
            }
        }

        ItemStack offhand = player.m_150109_().m_8020_(40);
        if (isCharged(offhand)) {
            // Offhand priority 1 beats every ordinary slot (2 + slot, so at least 2) but loses to
            // the slot matching f_35977_, which ranks 0.
            best = choose(best, new LanternSlot(40, offhand, 1));
        }
        return Optional.ofNullable(best);
    }

    public static boolean consumeCharge(ServerPlayer player) {
        Optional<LanternSlot> target = findChargedLantern(player);
        if (target.isEmpty()) {
            return false;
        }

        ItemStack stack = target.get().stack();
        // Progress is wiped first, so the lantern must collect REQUIRED_SPELLS new ids before it
        // counts as charged again.
        clearStoredSpells(stack);
        // Example: with m_41773_ at 4 and m_41776_ returning 5, damage is 5, the limit is reached,
        // and the stack is shrunk by one instead of having the value written back.
        int damage = stack.m_41773_() + 1;
        if (damage >= stack.m_41776_()) {
            stack.m_41774_(1);
        } else {
            stack.m_41721_(damage);
        }
        syncInventory(player);
        return true;
    }

    /**
     * Returns a new list on each call, empty for non-lanterns or stacks without the progress
     * compound, so callers may change it freely.
     */
    public static List<String> getStoredSpells(ItemStack stack) {
        if (!isLantern(stack)) {
            return new ArrayList<>();
        }
        CompoundTag tag = stack.m_41784_();
        if (!(tag.m_128423_(ROOT_KEY) instanceof CompoundTag progress)) {
            return new ArrayList<>();
        }
        // LinkedHashSet keeps first-seen order while collapsing repeated ids.
        Set<String> spells = new LinkedHashSet<>();
        ListTag list = progress.m_128437_(SPELLS_KEY, 8);
        for (var entry : list) {
            // Skips entries that are not StringTag or whose text m_135820_ cannot parse.
            if (entry instanceof StringTag spellTag && ResourceLocation.m_135820_(spellTag.m_7916_()) != null) {
                spells.add(spellTag.m_7916_());
            }
            // Reading stops once REQUIRED_SPELLS distinct ids are gathered, so any extra stored
            // entries are ignored.
            if (spells.size() >= REQUIRED_SPELLS) {
                break;
            }
        }
        return new ArrayList<>(spells);
    }

    /**
     * Builds "spell." plus the m_135827_ and m_135815_ parts of the parsed location, joined by
     * dots; an id that does not parse comes back unchanged.
     */
    public static String spellTranslationKey(String spellId) {
        ResourceLocation location = ResourceLocation.m_135820_(spellId);
        return location == null ? spellId : "spell." + location.m_135827_() + "." + location.m_135815_();
    }

    /**
     * Prefers the lantern with the most stored ids, so part-filled lanterns finish before empty
     * ones start; on equal progress the lower priority wins. Example: two ids in slot 10 beat zero
     * ids in the slot matching f_35977_.
     */
    private static Optional<LanternSlot> findChargeableLantern(ServerPlayer player, ResourceLocation spellId) {
        LanternSlot best = null;
        int bestProgress = -1;
        for (int slot = 0; slot < 36; slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            int progress = chargeableProgress(stack, spellId);
            if (progress >= 0 && (progress > bestProgress || progress == bestProgress && (best == null || priority(player, slot) < best.priority()))) {
                best = new LanternSlot(slot, stack, priority(player, slot));
                bestProgress = progress;
            }
        }

        ItemStack offhand = player.m_150109_().m_8020_(40);
        int offhandProgress = chargeableProgress(offhand, spellId);
        // On equal progress the offhand, at priority 1, wins only against ordinary slots; the
        // f_35977_ slot at 0 keeps the spell.
        if (offhandProgress >= 0 && (offhandProgress > bestProgress || offhandProgress == bestProgress && (best == null || 1 < best.priority()))) {
            best = new LanternSlot(40, offhand, 1);
        }
        return Optional.ofNullable(best);
    }

    /**
     * Returns -1 when the stack is not a lantern, is already full, or already holds this spell;
     * otherwise it returns the stored count, from 0 to REQUIRED_SPELLS - 1.
     */
    private static int chargeableProgress(ItemStack stack, ResourceLocation spellId) {
        if (!isLantern(stack)) {
            return -1;
        }
        List<String> spells = getStoredSpells(stack);
        return spells.size() < REQUIRED_SPELLS && !spells.contains(spellId.toString()) ? spells.size() : -1;
    }

    /**
     * Replaces the whole progress compound, dropping repeats and capping the list again before
     * writing.
     */
    private static void setStoredSpells(ItemStack stack, List<String> spells) {
        CompoundTag root = stack.m_41784_();
        CompoundTag progress = new CompoundTag();
        ListTag list = new ListTag();
        spells.stream().distinct().limit(REQUIRED_SPELLS).forEach(spell -> list.add(StringTag.m_129297_(spell)));
        progress.m_128365_(SPELLS_KEY, list);
        root.m_128365_(ROOT_KEY, progress);
    }

    /**
     * m_41783_ can return null here, so a stack with no tag is left alone; if removing ROOT_KEY
     * leaves m_128456_ true, the tag is set to null.
     */
    private static void clearStoredSpells(ItemStack stack) {
        CompoundTag root = stack.m_41783_();
        if (root == null) {
            return;
        }
        root.m_128473_(ROOT_KEY);
        if (root.m_128456_()) {
            stack.m_41751_(null);
        }
    }

    private static boolean isCharged(ItemStack stack) {
        return isLantern(stack) && getStoredSpells(stack).size() >= REQUIRED_SPELLS;
    }

    /**
     * Returns false while ModItems.RED_SOUL_LANTERN is null, for null stacks and where m_41619_
     * holds, so callers can pass any inventory slot.
     */
    private static boolean isLantern(ItemStack stack) {
        return ModItems.RED_SOUL_LANTERN != null && stack != null && !stack.m_41619_() && stack.m_41720_() == ModItems.RED_SOUL_LANTERN.get();
    }

    private static LanternSlot choose(LanternSlot current, LanternSlot candidate) {
        return current == null || candidate.priority() < current.priority() ? candidate : current;
    }

    /**
     * The slot equal to the inventory's f_35977_ ranks 0; others rank 2 + slot, e.g. slot 5 gives
     * 7, so lower indexes win.
     */
    private static int priority(ServerPlayer player, int slot) {
        return slot == player.m_150109_().f_35977_ ? 0 : 2 + slot;
    }

    /**
     * Called after every NBT or damage change to a lantern.
     */
    private static void syncInventory(ServerPlayer player) {
        player.m_150109_().m_6596_();
        player.f_36095_.m_38946_();
    }

    /**
     * Holds the inventory index, the stack the lookup returned (changed in place by callers) and
     * the rank used to choose between lanterns, lowest first.
     */
    public record LanternSlot(int slot, ItemStack stack, int priority) {
    }
}

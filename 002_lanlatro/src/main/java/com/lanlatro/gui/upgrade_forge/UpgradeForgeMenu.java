/*
 * Runs the forge's container menu: 36 player slots come first, then a book slot backed by the
 * forge block entity at the menu's position, four material slots held only by this menu, and a
 * preview slot. When either forge container reports a change through its m_6596_, the call reaches
 * m_6199_ and then setupResult. setupResult resolves a recipe for the book, checks its progress
 * requirement and the four-ingredient pattern, then fills the preview or sets an error code.
 * Button id 0 runs doUpgrade on the server, which checks everything again, builds the upgraded
 * book, consumes materials and puts the result in the book slot.
 */
package com.lanlatro.gui.upgrade_forge;

import com.lanlatro.block.entity.UpgradeForgeBlockEntity;
import com.lanlatro.item.AbstractAnimatedGrimoireItem;
import com.lanlatro.item.DormantGrimoireProgressHelper;
import com.lanlatro.item.spellbooks.SpellbookProgressHelper;
import com.lanlatro.recipe.upgrade_forge.UpgradeForgeRecipe;
import com.lanlatro.registries.ModBlocks;
import com.lanlatro.registries.ModMenus;
import com.lanlatro.registries.ModRecipes;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import io.redspace.ironsspellbooks.item.SpellBook;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Container menu for the Upgrade Forge.
 *
 * Left slot: base spellbook/grimoire.
 * Four slots to its right: material pattern.
 * Result slot: preview of the output.
 *
 * Player inventory slots come first, then the forge slots.
 */
public class UpgradeForgeMenu extends AbstractContainerMenu {
    public static final int GUI_WIDTH = 256;
    public static final int GUI_HEIGHT = 166;

    public static final int BOOK_SLOT_X = 17;
    public static final int BOOK_SLOT_Y = 34;

    public static final int MATERIAL_TOP_X = 70;
    public static final int MATERIAL_TOP_Y = 14;
    public static final int MATERIAL_LEFT_X = 52;
    public static final int MATERIAL_LEFT_Y = 32;
    public static final int MATERIAL_BOTTOM_X = 70;
    public static final int MATERIAL_BOTTOM_Y = 50;
    public static final int MATERIAL_RIGHT_X = 88;
    public static final int MATERIAL_RIGHT_Y = 32;

    public static final int RESULT_SLOT_X = 134;
    public static final int RESULT_SLOT_Y = 32;

    /**
     * These indices depend on the order of the m_38897_ calls in the constructor: player slots
     * 0–35, book 36, materials 37–40, result 41.
     */
    private static final int PLAYER_SLOT_COUNT = 36;
    private static final int BOOK_SLOT_INDEX = PLAYER_SLOT_COUNT;
    private static final int FIRST_MATERIAL_SLOT_INDEX = BOOK_SLOT_INDEX + 1;
    private static final int RESULT_SLOT_INDEX = FIRST_MATERIAL_SLOT_INDEX + 4;

    private final Player player;
    private final ContainerLevelAccess access;
    /**
     * Holds only the preview stack; its slot rejects both insertion and pickup, so doUpgrade is
     * the only way a result reaches the player.
     */
    private final ResultContainer resultContainer = new ResultContainer();
    /**
     * Proxy for slot 0 of the forge block entity, so the book stays in the block while the
     * materials live only in this menu.
     */
    private final net.minecraft.world.Container bookContainer;
    /**
     * Per-menu material storage; each m_6596_ call here triggers m_6199_, so the preview updates
     * as materials change, and m_6877_ returns these items on close.
     */
    private final net.minecraft.world.Container materialContainer = new net.minecraft.world.SimpleContainer(4) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            UpgradeForgeMenu.this.m_6199_(this);
        }
    };
    /**
     * Both are refreshed on every setupResult call and read by canUpgrade, getErrorCode and
     * getThemeColors. errorCode is 0 for success or an empty book slot, 1 for no recipe, 2 for
     * unmet progress and 3 for missing materials.
     */
    private UpgradeForgeRecipe currentRecipe;
    private int errorCode;

    /**
     * The block position comes from extraData; a null buffer falls back to f_39287_ instead.
     */
    public UpgradeForgeMenu(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        this(containerId, inventory, extraData == null
                ? ContainerLevelAccess.f_39287_
                : ContainerLevelAccess.m_39289_(inventory.f_35978_.m_9236_(), extraData.m_130135_()));
    }

    public UpgradeForgeMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(ModMenus.UPGRADE_FORGE_MENU.get(), containerId);
        this.player = inventory.f_35978_;
        this.access = access;
        // Every method fetches the block entity again instead of caching it, and returns an empty
        // stack or does nothing when there is none or the slot is not 0.
        this.bookContainer = new net.minecraft.world.Container() {
            @Override
            public int m_6643_() {
                return 1;
            }

            @Override
            public boolean m_7983_() {
                return m_8020_(0).m_41619_();
            }

            @Override
            public ItemStack m_8020_(int slot) {
                UpgradeForgeBlockEntity be = getForgeBlockEntity();
                return be != null && slot == 0 ? be.m_8020_(0) : ItemStack.f_41583_;
            }

            @Override
            public ItemStack m_7407_(int slot, int amount) {
                UpgradeForgeBlockEntity be = getForgeBlockEntity();
                return be != null && slot == 0 ? be.m_7407_(slot, amount) : ItemStack.f_41583_;
            }

            @Override
            public ItemStack m_8016_(int slot) {
                UpgradeForgeBlockEntity be = getForgeBlockEntity();
                return be != null && slot == 0 ? be.m_8016_(slot) : ItemStack.f_41583_;
            }

            @Override
            public void m_6836_(int slot, ItemStack stack) {
                UpgradeForgeBlockEntity be = getForgeBlockEntity();
                if (be != null && slot == 0) {
                    be.m_6836_(slot, stack);
                }
            }

            // Passes the change to the block entity, then goes through m_6199_ so the preview
            // reflects the new book.
            @Override
            public void m_6596_() {
                UpgradeForgeBlockEntity be = getForgeBlockEntity();
                if (be != null) {
                    be.m_6596_();
                }
                UpgradeForgeMenu.this.m_6199_(this);
            }

            @Override
            public boolean m_6542_(Player player) {
                UpgradeForgeBlockEntity be = getForgeBlockEntity();
                return be != null && be.m_6542_(player);
            }

            @Override
            public void m_6211_() {
                UpgradeForgeBlockEntity be = getForgeBlockEntity();
                if (be != null) {
                    be.m_6211_();
                }
            }
        };

        // The 27 main inventory slots must be added before the 9 hotbar slots so that indices 0–35
        // match PLAYER_SLOT_COUNT.
        this.addPlayerInventory(inventory);
        this.addPlayerHotbar(inventory);

        // Accepts only stacks that pass isUpgradeableBase and holds one item at most; doUpgrade
        // also refuses any count other than 1.
        this.m_38897_(new Slot(bookContainer, 0, BOOK_SLOT_X, BOOK_SLOT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return isUpgradeableBase(stack);
            }

            @Override
            public int m_6641_() {
                return 1;
            }
        });

        // Slot order here does not constrain recipes, because findMaterialSlots tries every
        // assignment of ingredients to these four slots.
        this.m_38897_(new Slot(materialContainer, 0, MATERIAL_TOP_X, MATERIAL_TOP_Y));
        this.m_38897_(new Slot(materialContainer, 1, MATERIAL_LEFT_X, MATERIAL_LEFT_Y));
        this.m_38897_(new Slot(materialContainer, 2, MATERIAL_BOTTOM_X, MATERIAL_BOTTOM_Y));
        this.m_38897_(new Slot(materialContainer, 3, MATERIAL_RIGHT_X, MATERIAL_RIGHT_Y));
        // Preview only: players cannot place into or take from it. The upgrade is started by
        // button 0 from the screen.
        this.m_38897_(new Slot(resultContainer, 0, RESULT_SLOT_X, RESULT_SLOT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public boolean m_8010_(Player player) {
                return false;
            }
        });

        // Sets the initial preview for a book already sitting in the forge.
        setupResult();
    }

    @Override
    public void m_6199_(net.minecraft.world.Container container) {
        super.m_6199_(container);
        setupResult();
    }

    /**
     * Only id 0 counts, and only while m_6875_ holds. The side where f_46443_ is true just answers
     * canUpgrade; the other side performs doUpgrade.
     */
    @Override
    public boolean m_6366_(Player player, int id) {
        if (id == 0 && this.m_6875_(player)) {
            if (player.m_9236_().f_46443_) {
                return canUpgrade();
            }
            return doUpgrade();
        }
        return false;
    }

    /**
     * Reads cached state from the last setupResult rather than checking the slots again.
     */
    public boolean canUpgrade() {
        return currentRecipe != null && errorCode == 0 && !this.getPreviewResult().m_41619_();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ItemStack getPreviewResult() {
        return this.resultContainer.m_8020_(0);
    }

    /**
     * Check order decides the code. A book that resolves no recipe gets 1 even if materials are
     * present. When candidates include a grimoire path and none aligns, resolveRecipe returns
     * null, so the code is 1, not 2. A plain book lacking progress falls back to the first
     * candidate and gets 2.
     */
    private void setupResult() {
        ItemStack bookStack = getBookSlot().m_7993_();
        this.currentRecipe = this.resolveRecipe(bookStack);

        if (bookStack.m_41619_()) {
            this.errorCode = 0;
            this.resultContainer.m_6836_(0, ItemStack.f_41583_);
            return;
        }

        if (this.currentRecipe == null) {
            this.errorCode = 1;
            this.resultContainer.m_6836_(0, ItemStack.f_41583_);
            return;
        }

        if (!this.matchesRecipeProgress(bookStack, this.currentRecipe)) {
            this.errorCode = 2;
            this.resultContainer.m_6836_(0, ItemStack.f_41583_);
            return;
        }

        if (!hasRequiredMaterials(this.currentRecipe)) {
            this.errorCode = 3;
            this.resultContainer.m_6836_(0, ItemStack.f_41583_);
            return;
        }

        this.errorCode = 0;
        // The preview is a copy of the recipe's bare output; the book's carried-over tags and
        // spells are only built in doUpgrade.
        this.resultContainer.m_6836_(0, this.currentRecipe.resultBook().m_41777_());
    }

    /**
     * Resolves the recipe again from the current slot contents instead of trusting currentRecipe.
     * Every failure path calls setupResult to resync the preview. Materials are consumed only
     * after a non-empty upgraded book exists.
     */
    private boolean doUpgrade() {
        ItemStack sourceBook = getBookSlot().m_7993_();
        UpgradeForgeRecipe recipe = resolveRecipe(sourceBook);
        int[] materialSlots = recipe == null ? null : findMaterialSlots(recipe);
        if (sourceBook.m_41619_() || sourceBook.m_41613_() != 1
                || recipe == null
                || !matchesRecipeProgress(sourceBook, recipe)
                || materialSlots == null) {
            setupResult();
            return false;
        }

        ItemStack upgraded = createUpgradedBook(sourceBook, recipe.resultBook());
        if (upgraded.m_41619_()) {
            setupResult();
            return false;
        }

        consumeRequirements(recipe, materialSlots);
        // setupResult runs on the new book, so a chained recipe for the upgraded book shows up
        // right away.
        getBookSlot().m_5852_(upgraded);
        setupResult();
        return true;
    }

    /**
     * Starts from a copy of the recipe output's tag and merges in a copy of the source tag with
     * the four named keys removed, so spell and enhancement data are not carried raw. An empty
     * merged tag is stored as null. Spells are then rebuilt through copySpells, and both progress
     * helpers reset the new book.
     */
    private ItemStack createUpgradedBook(ItemStack sourceBook, ItemStack resultBook) {
        ISpellContainer sourceContainer = ISpellContainer.get(sourceBook);
        ItemStack upgraded = resultBook.m_41777_();
        net.minecraft.nbt.CompoundTag resultTag = upgraded.m_41782_()
                ? upgraded.m_41783_().m_6426_()
                : new net.minecraft.nbt.CompoundTag();
        if (sourceBook.m_41782_()) {
            net.minecraft.nbt.CompoundTag sourceTag = sourceBook.m_41783_().m_6426_();
            sourceTag.m_128473_("irons_spellbooks:spell_container");
            sourceTag.m_128473_("ISB_Spells");
            sourceTag.m_128473_("irons_spellbooks:affinity_data");
            sourceTag.m_128473_("ISBEnhance");
            resultTag.m_128391_(sourceTag);
        }
        upgraded.m_41751_(resultTag.m_128456_() ? null : resultTag);

        // Spell books get an initialized container first, so copySpells finds a target to write
        // into.
        if (upgraded.m_41720_() instanceof SpellBook spellBook) {
            spellBook.initializeSpellContainer(upgraded);
        }
        copySpells(sourceContainer, upgraded);
        SpellbookProgressHelper.resetProgress(upgraded);
        DormantGrimoireProgressHelper.resetProgress(upgraded);
        return upgraded;
    }

    /**
     * Each active spell keeps its original index when that index is below the target's maximum and
     * addSpellAtIndex succeeds; otherwise it is appended with addSpell. Example: a spell at index
     * 5 in a target with 4 slots is appended. Null slots and slots without a spell are skipped.
     * Nothing is copied if either container is missing.
     */
    private static void copySpells(ISpellContainer sourceContainer, ItemStack upgraded) {
        ISpellContainer targetContainer = ISpellContainer.get(upgraded);
        if (sourceContainer == null || targetContainer == null) {
            return;
        }

        ISpellContainerMutable mutableTarget = targetContainer.mutableCopy();
        for (SpellSlot slot : sourceContainer.getActiveSpells()) {
            if (slot == null || slot.getSpell() == null) {
                continue;
            }

            boolean copied = slot.index() >= 0
                    && slot.index() < mutableTarget.getMaxSpellCount()
                    && mutableTarget.addSpellAtIndex(slot.getSpell(), slot.getLevel(), slot.index(), slot.isLocked());
            if (!copied) {
                mutableTarget.addSpell(slot.getSpell(), slot.getLevel(), slot.isLocked());
            }
        }
        ISpellContainer.set(upgraded, mutableTarget.toImmutable());
    }

    /**
     * materialSlots must come from findMaterialSlots for this same recipe: ingredient i takes its
     * count from material slot materialSlots[i].
     */
    private void consumeRequirements(UpgradeForgeRecipe recipe, int[] materialSlots) {
        for (int ingredientIndex = 0; ingredientIndex < recipe.ingredients().size(); ingredientIndex++) {
            Slot slot = getMaterialSlot(materialSlots[ingredientIndex]);
            ItemStack stack = slot.m_7993_();
            stack.m_41774_(recipe.ingredients().get(ingredientIndex).count());
            if (stack.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
    }

    private boolean hasRequiredMaterials(UpgradeForgeRecipe recipe) {
        return findMaterialSlots(recipe) != null;
    }

    /**
     * Only recipes with exactly four ingredients can match. Each ingredient must claim a different
     * slot, and null means no assignment exists.
     */
    private int[] findMaterialSlots(UpgradeForgeRecipe recipe) {
        int ingredientCount = recipe.ingredients().size();
        if (ingredientCount != 4) {
            return null;
        }

        int[] materialSlots = new int[ingredientCount];
        boolean[] usedSlots = new boolean[4];
        return matchMaterialSlot(recipe, 0, materialSlots, usedSlots) ? materialSlots : null;
    }

    /**
     * Depth-first search with backtracking. Example: ingredient 0 accepts slots 0 and 1,
     * ingredient 1 only slot 0. Slot 0 goes to ingredient 0 first, ingredient 1 fails, slot 0 is
     * released, ingredient 0 takes slot 1 and ingredient 1 takes slot 0.
     */
    private boolean matchMaterialSlot(UpgradeForgeRecipe recipe, int ingredientIndex, int[] materialSlots, boolean[] usedSlots) {
        if (ingredientIndex >= recipe.ingredients().size()) {
            return true;
        }

        UpgradeForgeRecipe.CountedIngredient ingredient = recipe.ingredients().get(ingredientIndex);
        for (int slotIndex = 0; slotIndex < 4; slotIndex++) {
            if (usedSlots[slotIndex] || !ingredient.test(getMaterialSlot(slotIndex).m_7993_())) {
                continue;
            }

            usedSlots[slotIndex] = true;
            materialSlots[ingredientIndex] = slotIndex;
            if (matchMaterialSlot(recipe, ingredientIndex + 1, materialSlots, usedSlots)) {
                return true;
            }
            usedSlots[slotIndex] = false;
        }
        return false;
    }

    /**
     * Among recipes whose base matches, the first one whose progress requirement holds wins. If
     * none holds, the first candidate is returned only when no candidate declares a grimoire path,
     * which lets setupResult report code 2 instead of 1.
     */
    private UpgradeForgeRecipe resolveRecipe(ItemStack bookStack) {
        if (bookStack.m_41619_()) {
            return null;
        }
        List<UpgradeForgeRecipe> recipes = this.player.m_9236_().m_7465_()
                .m_44013_(ModRecipes.UPGRADE_FORGE_TYPE.get())
                .stream()
                .filter((candidate) -> candidate.matchesBase(bookStack))
                .toList();
        if (recipes.isEmpty()) {
            return null;
        }

        Optional<UpgradeForgeRecipe> matching = recipes.stream()
                .filter((candidate) -> matchesRecipeProgress(bookStack, candidate))
                .findFirst();
        if (matching.isPresent()) {
            return matching.get();
        }

        boolean hasBranching = recipes.stream().anyMatch((candidate) -> candidate.requiredGrimoirePath().isPresent());
        return hasBranching ? null : recipes.get(0);
    }

    /**
     * A grimoire path requirement replaces the max-progress check; when a path is present,
     * requiresMaxProgress is not consulted.
     */
    private boolean matchesRecipeProgress(ItemStack bookStack, UpgradeForgeRecipe recipe) {
        if (recipe.requiredGrimoirePath().isPresent()) {
            return DormantGrimoireProgressHelper.hasAlignment(bookStack, recipe.requiredGrimoirePath().get());
        }
        return !recipe.requiresMaxProgress() || SpellbookProgressHelper.hasCompletedAllTracks(bookStack, recipe.school());
    }

    private Slot getBookSlot() {
        return this.f_38839_.get(BOOK_SLOT_INDEX);
    }

    private Slot getMaterialSlot(int index) {
        return this.f_38839_.get(FIRST_MATERIAL_SLOT_INDEX + index);
    }

    /**
     * Returns null when the access yields no level, or the block entity at the position is not a
     * forge.
     */
    private UpgradeForgeBlockEntity getForgeBlockEntity() {
        return this.access.m_39299_((level, pos) -> {
            BlockEntity blockEntity = level.m_7702_(pos);
            return blockEntity instanceof UpgradeForgeBlockEntity forgeBlockEntity ? forgeBlockEntity : null;
        }, null);
    }

    /**
     * Player slots send upgradeable bases to the book slot (36 only) and everything else to
     * materials (37–40). An upgradeable base that does not fit the book slot is not tried in the
     * material slots. Forge book and material slots send items back to the player range. The
     * result slot never moves anything.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= this.f_38839_.size()) {
            return ItemStack.f_41583_;
        }

        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack sourceStack = slot.m_7993_();
        ItemStack copy = sourceStack.m_41777_();

        if (index < PLAYER_SLOT_COUNT) {
            if (isUpgradeableBase(sourceStack)) {
                if (!this.m_38903_(sourceStack, BOOK_SLOT_INDEX, FIRST_MATERIAL_SLOT_INDEX, false)) {
                    return ItemStack.f_41583_;
                }
            } else if (!this.m_38903_(sourceStack, FIRST_MATERIAL_SLOT_INDEX, RESULT_SLOT_INDEX, false)) {
                return ItemStack.f_41583_;
            }
        } else if (index < RESULT_SLOT_INDEX) {
            if (!this.m_38903_(sourceStack, 0, PLAYER_SLOT_COUNT, false)) {
                return ItemStack.f_41583_;
            }
        } else {
            return ItemStack.f_41583_;
        }

        if (sourceStack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        slot.m_142406_(player, sourceStack);
        return copy;
    }

    /**
     * The block at the position must still be the forge, and the m_20275_ value to its center must
     * be at most 64.0; if the access yields nothing, the default true is used.
     */
    @Override
    public boolean m_6875_(Player player) {
        return this.access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(ModBlocks.UPGRADE_FORGE.get())
                && player.m_20275_((double) pos.m_123341_() + 0.5D, (double) pos.m_123342_() + 0.5D, (double) pos.m_123343_() + 0.5D) <= 64.0D, true);
    }

    /**
     * Only where m_5776_ is false are the materials handed back via m_150411_, because they exist
     * only in this menu; the book stays in the block entity.
     */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        if (!player.m_9236_().m_5776_()) {
            this.m_150411_(player, this.materialContainer);
        }
    }

    private static boolean isUpgradeableBookLike(ItemStack stack) {
        return stack.m_41720_() instanceof SpellBook
                || stack.m_41720_() instanceof AbstractAnimatedGrimoireItem;
    }

    /**
     * Spell books and animated grimoires are always accepted, even without a recipe, so they show
     * error 1. Other items need a recipe whose base matches.
     */
    private boolean isUpgradeableBase(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        if (isUpgradeableBookLike(stack)) {
            return true;
        }
        return this.player.m_9236_().m_7465_().m_44013_(ModRecipes.UPGRADE_FORGE_TYPE.get()).stream()
                .anyMatch((recipe) -> recipe.matchesBase(stack));
    }

    /**
     * Uses container indices 9–35. Example: row 2, column 8 is index 35, drawn at (152, 120).
     */
    private void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                this.m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
    }

    /**
     * Hotbar indices 0–8 sit on the row at y 142, below the main inventory.
     */
    private void addPlayerHotbar(Inventory inventory) {
        for (int slot = 0; slot < 9; slot++) {
            this.m_38897_(new Slot(inventory, slot, 8 + slot * 18, 142));
        }
    }

    /**
     * Chosen by the path of the current recipe's school. No recipe or an unlisted school gives
     * DEFAULT, which has the same values as the fire entry. The last three colors are the same in
     * every case.
     */
    public ThemeColors getThemeColors() {
        if (currentRecipe == null) {
            return ThemeColors.DEFAULT;
        }
        return switch (currentRecipe.school().m_135815_()) {
            case "fire" -> new ThemeColors(0xFFB347, 0xC85D2A, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "ice" -> new ThemeColors(0xD9F3FF, 0x6EB9E6, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "lightning" -> new ThemeColors(0xEAF4FF, 0x7AAEFF, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "holy" -> new ThemeColors(0xFFF3C4, 0xD6B45A, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "nature" -> new ThemeColors(0xAEEA84, 0x4E9A51, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "ender" -> new ThemeColors(0xD4B3FF, 0x8B5CC6, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "blood" -> new ThemeColors(0xF19999, 0xB93C3C, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "evocation" -> new ThemeColors(0xF0F0F0, 0xB8B8B8, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "eldritch" -> new ThemeColors(0x8FE0DB, 0x2F8F86, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "spirit" -> new ThemeColors(0xC8F5FF, 0x72C4DA, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "symmetry" -> new ThemeColors(0xC4D7FF, 0x6E87D8, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "aqua" -> new ThemeColors(0x8FE8FF, 0x3BA7C9, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "geo" -> new ThemeColors(0xC9B79C, 0x8B7154, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "sound" -> new ThemeColors(0xE6D5FF, 0x9B73D9, 0x8A8A8A, 0xD95C5C, 0x63D471);
            default -> ThemeColors.DEFAULT;
        };
    }

    /**
     * Colors are written as six hex digits per field.
     */
    public record ThemeColors(int titleColor, int ingredientColor, int emptyColor, int errorColor, int successColor) {
        public static final ThemeColors DEFAULT = new ThemeColors(0xFFB347, 0xC85D2A, 0x8A8A8A, 0xD95C5C, 0x63D471);
    }
}

/*
 * Reroll-station menu with one weapon slot plus the player inventory. The owner can toggle
 * per-perk locks (button ids 10 to 19) and reroll (button 0), paying experience levels that scale
 * with the lock count. On the server, the ContainerData getter computes live values from config,
 * the lock mask, the cost, the cooldown and the acknowledgment. On the client, the same getter
 * returns values synced into remoteData, so accessors such as effectiveCost and locksValid read
 * computed state on one side and synced state on the other. Locks belong to one weapon: they are
 * cleared when a different weapon is inserted and remapped by perk id after a reroll. Exotic
 * intrinsic perks are always kept and cannot be user-locked.
 */
package com.zenlevex.menu;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.registry.ModBlocks;
import com.zenlevex.core.registry.ModMenus;
import com.zenlevex.event.AdvancementHandler;
import com.zenlevex.item.ExoticIntrinsics;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.item.RandRollWeapons;
import com.zenlevex.item.WeaponIdentity;
import com.zenlevex.perk.Perk;
import com.zenlevex.roll.WeaponRoller;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class RerollStationMenu extends AbstractContainerMenu {
    /**
     * Indices into the synced data array; the getter's switch covers 0 through DATA_COUNT - 1.
     */
    public static final int DATA_REROLL_ENABLED = 0;
    public static final int DATA_REROLL_COST = 1;
    public static final int DATA_LOCKED_PERK_MASK = 2;
    public static final int DATA_COST_LOW = 3;
    public static final int DATA_COST_HIGH = 4;
    public static final int DATA_LOCKS_VALID = 5;
    public static final int DATA_COOLDOWN = 6;
    public static final int DATA_REROLL_ACK = 7;
    public static final int DATA_ALWAYS_KEPT_MASK = 8;
    public static final int DATA_COUNT = 9;

    private final ContainerLevelAccess access;
    /**
     * Bit i locks perk index i, and only the low 10 bits are used. It is authoritative only on the
     * server; the client sees it through DATA_LOCKED_PERK_MASK.
     */
    private int lockedPerkMask = 0;
    private final boolean clientSide;
    private final Player owner;
    /**
     * Client-side store for synced values; set always writes here, and get reads it only on the
     * client.
     */
    private final ContainerData remoteData = new SimpleContainerData(DATA_COUNT);
    /**
     * Copy of the input stack from the last clamp, compared against the current stack to detect a
     * weapon swap.
     */
    private ItemStack lockOwner = ItemStack.EMPTY;
    /**
     * Long.MIN_VALUE means no reroll yet; cooldownRemaining checks it before subtracting, because
     * subtracting it from the game time would overflow.
     */
    private long lastRerollTick = Long.MIN_VALUE;
    /**
     * Bits 1 to 15 hold the request sequence and bit 0 is set only when the reroll actually ran,
     * in the format RerollOutcomeTracker decodes.
     */
    private int rerollAcknowledgment;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            if (clientSide) return remoteData.get(index);
            return switch (index) {
                case DATA_REROLL_ENABLED -> ConfigCache.rerollEnabled ? 1 : 0;
                case DATA_REROLL_COST -> ConfigCache.rerollCostLevels;
                case DATA_LOCKED_PERK_MASK -> lockedPerkMask;
                // The cost is sent in two 16-bit halves because vanilla data slots are synced as
                // shorts. Example: 70000 is sent as low 4464 and high 1.
                case DATA_COST_LOW -> calculatedCost() & 0xFFFF;
                case DATA_COST_HIGH -> calculatedCost() >>> 16;
                case DATA_LOCKS_VALID -> locksValid() ? 1 : 0;
                case DATA_COOLDOWN -> cooldownRemaining();
                case DATA_REROLL_ACK -> rerollAcknowledgment;
                case DATA_ALWAYS_KEPT_MASK -> automaticPerkMask();
                default -> 0;
            };
        }

        @Override public void set(int index, int value) { remoteData.set(index, value); }
        @Override public int getCount() { return DATA_COUNT; }
    };

    /**
     * Routing setChanged into slotsChanged makes every change to the input slot re-clamp the lock
     * mask.
     */
    private final Container input = new SimpleContainer(1) {
        @Override
        public void setChanged() {
            super.setChanged();
            slotsChanged(this);
        }
    };

    public RerollStationMenu(int id, Inventory playerInv) {
        this(id, playerInv, ContainerLevelAccess.NULL);
    }

    public RerollStationMenu(int id, Inventory playerInv, ContainerLevelAccess access) {
        super(ModMenus.REROLL_STATION_MENU.get(), id);
        this.access = access;
        this.owner = playerInv.player;
        this.clientSide = owner.level().isClientSide;
        addDataSlots(data);

        // 0 input weapon · 1..27 main inv · 28..36 hotbar
        addSlot(new Slot(input, 0, 26, 18) {
            // Only rand-roll weapons are accepted, one at a time.
            @Override public boolean mayPlace(ItemStack stack) { return RandRollWeapons.isRandRoll(stack); }
            @Override public int getMaxStackSize() { return 1; }
        });
        for (int row = 0; row < 3; ++row)
            for (int col = 0; col < 9; ++col)
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 122 + row * 18));
        for (int col = 0; col < 9; ++col)
            addSlot(new Slot(playerInv, col, 8 + col * 18, 180));
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        clampLockedPerkMask();
    }

    /** Clears locks when the weapon changes and drops bits outside the roll or held by intrinsics. */
    private void clampLockedPerkMask() {
        ItemStack stack = input.getItem(0);
        if (clientSide) return;
        WeaponIdentity.ensure(stack);
        // A weapon swap resets all locks. The stored copy does not follow later in-place edits of
        // the slot stack.
        if (!WeaponIdentity.sameWeapon(lockOwner, stack)) lockedPerkMask = 0;
        lockOwner = stack.copy();
        if (!RandRollWeapons.isRandRoll(stack)) {
            lockedPerkMask = 0;
            return;
        }
        int perkCount = RandRollWeapons.rollOf(stack).perks().size();
        // Example: a roll with 3 perks gives validBits 0b111, and 12 perks are capped to 0x3FF.
        // Always-kept intrinsic bits are then removed as well.
        int validBits = (1 << Math.min(perkCount, 10)) - 1;
        lockedPerkMask &= validBits & ~automaticPerkMask();
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.REROLL_STATION.get());
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // On close, the weapon is handed back to the player. With ContainerLevelAccess.NULL, as on
        // the client, nothing runs.
        access.execute((level, pos) -> clearContainer(player, input));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) return result;
        ItemStack stackInSlot = slot.getItem();
        result = stackInSlot.copy();
        // The weapon slot empties into the inventory starting from the hotbar end. The main
        // inventory tries the weapon slot first and then the hotbar. The hotbar tries the weapon
        // slot first and then the main inventory.
        if (index == 0) {
            if (!moveItemStackTo(stackInSlot, 1, 37, true)) return ItemStack.EMPTY;
        } else if (index < 28) {
            // inventory -> weapon slot, else hotbar
            if (!moveItemStackTo(stackInSlot, 0, 1, false)
                    && !moveItemStackTo(stackInSlot, 28, 37, false)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stackInSlot, 0, 1, false)
                && !moveItemStackTo(stackInSlot, 1, 28, false)) {
            return ItemStack.EMPTY;
        }
        if (stackInSlot.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // An unchanged count means nothing moved, and returning EMPTY stops the shift-click loop.
        if (stackInSlot.getCount() == result.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stackInSlot);
        return result;
    }

    /** Handles lock toggles (ids 10-19) and the reroll button (id 0) on the server. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only the server accepts clicks, and only from the player who opened the menu.
        if (player != owner || clientSide || !stillValid(player)) return false;
        if (id >= 10 && id < 20) {
            // Intrinsic perks cannot be toggled, so the click is rejected.
            if (isPerkAlwaysKept(id - 10)) return false;
            toggleLock(id - 10);
            return true;
        }
        // advance the request sequence and clear the success bit
        if (id == 0) rerollAcknowledgment = (((rerollAcknowledgment >>> 1) + 1) & 0x7FFF) << 1;
        // The sequence was advanced before any check, so a rejected reroll still publishes a new
        // sequence with bit 0 clear. Example: 0x0007 becomes 0x0008.
        if (id != 0 || !canReroll(player)) return false;
        ItemStack stack = input.getItem(0);
        if (!RandRollWeapons.isRandRoll(stack)) return false;
        int cost = effectiveCost(player);
        boolean free = player.getAbilities().instabuild;
        // Cost and experience are re-checked here even though canReroll already did so, because
        // the cost value is reused for the deduction below.
        if (!free && player.experienceLevel < cost) return false;

        // Locks are resolved against the current perk order before the roll is replaced.
        List<RolledPerk> locked = resolveLockedPerks(stack);
        WeaponRoll original = RandRollWeapons.rollOf(stack);
        access.execute((level, pos) -> {
            WeaponRoll newRoll = WeaponRoller.reroll(
                    RandRollWeapons.archetypeOf(stack), original, level.getRandom(), locked);
            if (!free) player.giveExperienceLevels(-cost);
            RandRollWeaponItem.applyRoll(stack, newRoll);
            // Mask indices change with the new perk order, so locks are rebuilt by perk id.
            // lockOwner is then updated before input.setChanged, so the clamp it triggers compares
            // against the rerolled stack and keeps these locks.
            lockedPerkMask = rematchLocks(newRoll, locked);
            lockOwner = stack.copy();
            lastRerollTick = level.getGameTime();
            // Marks the current sequence as successful.
            rerollAcknowledgment |= 1;
            input.setChanged();
            level.playSound(null, pos, SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 1.0F, 1.0F);
            if (player instanceof ServerPlayer sp) AdvancementHandler.tryGrant(sp, stack);
        });
        return true;
    }

    private List<RolledPerk> resolveLockedPerks(ItemStack stack) {
        List<RolledPerk> locked = new ArrayList<>();
        WeaponRoll roll = RandRollWeapons.rollOf(stack);
        // The mask excludes always-kept bits and only the first 10 perks are considered, matching
        // the lockable range.
        int mask = getLockedPerkMask();
        for (int i = 0; i < roll.perks().size() && i < 10; ++i)
            if ((mask & (1 << i)) != 0) locked.add(roll.perks().get(i));
        return locked;
    }

    /**
     * Each previously locked perk sets the bit of the first perk in the new roll with the same id;
     * a locked perk that is no longer present adds nothing. Example: a lock on a perk that moved
     * from index 2 to index 0 yields mask 0b001.
     */
    private static int rematchLocks(WeaponRoll roll, List<RolledPerk> previouslyLocked) {
        int mask = 0;
        for (RolledPerk locked : previouslyLocked)
            for (int i = 0; i < roll.perks().size(); ++i)
                if (roll.perks().get(i).perkId().equals(locked.perkId())) { mask |= 1 << i; break; }
        return mask;
    }

    // ---- GUI sync accessors ----

    /** User-selected locks only; always-kept intrinsic bits are excluded. */
    public int getLockedPerkMask() { return data.get(DATA_LOCKED_PERK_MASK) & ~getAlwaysKeptPerkMask(); }

    /**
     * On the server this is computed from the current stack; on the client it is the synced value.
     */
    public int getAlwaysKeptPerkMask() { return data.get(DATA_ALWAYS_KEPT_MASK); }

    public boolean isPerkAlwaysKept(int perkIndex0Based) {
        return perkIndex0Based >= 0 && perkIndex0Based < 10
                && (getAlwaysKeptPerkMask() & (1 << perkIndex0Based)) != 0;
    }

    /** Mask of the exotic intrinsic perks that are always kept on reroll. */
    private int automaticPerkMask() {
        // Only exotic rolls have an intrinsic. For axes, the visual variant is tried before the
        // display name. A disabled intrinsic yields 0, and every matching index among the first 10
        // perks gets a bit.
        ItemStack stack = input.getItem(0);
        if (!RandRollWeapons.isRandRoll(stack)) return 0;
        WeaponRoll roll = RandRollWeapons.rollOf(stack);
        if (roll.rarity() != Rarity.EXOTIC) return 0;
        Perk intrinsic = switch (RandRollWeapons.archetypeOf(stack)) {
            case SWORD -> ExoticIntrinsics.forSwordVariant(roll.visualVariant());
            case BOW -> ExoticIntrinsics.forBowDisplayName(roll.displayName());
            case AXE -> {
                Perk variant = ExoticIntrinsics.forAxeVariant(roll.visualVariant());
                yield variant != null ? variant : ExoticIntrinsics.forAxeDisplayName(roll.displayName());
            }
        };
        if (intrinsic == null || !ConfigCache.isPerkEnabled(intrinsic.id())) return 0;
        int mask = 0;
        for (int i = 0; i < roll.perks().size() && i < 10; ++i)
            if (roll.perks().get(i).perkId().equals(intrinsic.id())) mask |= 1 << i;
        return mask;
    }

    /**
     * Masked to 16 bits, the same width RerollOutcomeTracker compares.
     */
    public int getRerollAcknowledgment() { return data.get(DATA_REROLL_ACK) & 0xFFFF; }

    public boolean isPerkLocked(int perkIndex0Based) {
        return (getLockedPerkMask() & (1 << perkIndex0Based)) != 0;
    }

    /**
     * Always-kept perks are excluded, so intrinsics never raise the price.
     */
    public int lockedCount() { return Integer.bitCount(getLockedPerkMask()); }

    /** Server-side: toggles the lock bit for the given perk index. */
    public void toggleLock(int perkIndex0Based) {
        ItemStack stack = input.getItem(0);
        if (!RandRollWeapons.isRandRoll(stack)) {
            lockedPerkMask = 0;
            return;
        }
        int perkCount = RandRollWeapons.rollOf(stack).perks().size();
        int lockableCount = Math.min(perkCount, 10);
        // Indices outside the lockable range are ignored.
        if (perkIndex0Based < 0 || perkIndex0Based >= lockableCount) return;
        if (isPerkAlwaysKept(perkIndex0Based)) {
            // An always-kept perk is cleared instead of toggled, so its bit can never be set.
            lockedPerkMask &= ~(1 << perkIndex0Based);
            return;
        }
        lockedPerkMask ^= 1 << perkIndex0Based;
    }

    public int effectiveCost(Player player) {
        // The client rebuilds the cost from the two synced halves, while the server computes it
        // directly.
        return clientSide ? (data.get(DATA_COST_HIGH) << 16) | (data.get(DATA_COST_LOW) & 0xFFFF)
                : calculatedCost();
    }

    private int calculatedCost() {
        // Uses the configured base cost, the per-lock multiplier and the number of user locks.
        return RerollPricing.cost(ConfigCache.rerollCostLevels, ConfigCache.rerollLockCostMultiplier, lockedCount());
    }

    public boolean locksValid() {
        if (clientSide) return data.get(DATA_LOCKS_VALID) != 0;
        ItemStack stack = input.getItem(0);
        // Whether the locked set still permits a reroll is decided by WeaponRoller.canReroll for
        // this archetype and roll.
        return RandRollWeapons.isRandRoll(stack) && WeaponRoller.canReroll(
                RandRollWeapons.archetypeOf(stack), RandRollWeapons.rollOf(stack), resolveLockedPerks(stack));
    }
    /** Remaining cooldown in ticks; the client reads the synced value. */
    public int cooldownRemaining() {
        if (clientSide) return data.get(DATA_COOLDOWN);
        if (lastRerollTick == Long.MIN_VALUE) return 0;
        // The cooldown is 8 ticks. Example: a reroll at tick 100 leaves 5 ticks at tick 103, and
        // the result is clamped to the range 0 to 8.
        return Math.clamp(8L
                        - (owner.level().getGameTime() - lastRerollTick), 0,
                8);
    }

    public boolean isRerollEnabled() { return data.get(DATA_REROLL_ENABLED) != 0; }

    public boolean canReroll(Player player) {
        // creative players skip the XP check
        if (!isRerollEnabled() || cooldownRemaining() > 0 || !locksValid()) return false;
        if (!RandRollWeapons.isRandRoll(input.getItem(0))) return false;
        if (player.getAbilities().instabuild) return true;
        return player.experienceLevel >= effectiveCost(player);
    }

    /**
     * The configured base cost, before the lock multiplier is applied.
     */
    public int costLevels() { return data.get(DATA_REROLL_COST); }

    public boolean hasWeapon() { return RandRollWeapons.isRandRoll(input.getItem(0)); }

    public ItemStack getWeaponStack() { return input.getItem(0); }

    @Deprecated
    public int getLockedPerkIndex() {
        // Returns the 1-based index of the lowest locked perk, or 0 when nothing is locked.
        // Example: mask 0b100 gives 3.
        int mask = getLockedPerkMask();
        return mask == 0 ? 0 : Integer.numberOfTrailingZeros(mask) + 1;
    }
}

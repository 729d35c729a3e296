/*
 * Applies perk edits from commands to a held RandRoll weapon: set or add a perk at a tier, remove
 * one perk, or clear everything except a protected exotic intrinsic. Each public method first runs
 * validateWeapon. It then checks the request and returns a Result rather than throwing, so the
 * command layer only has to report the message. Edits work on a copy of the roll's perk list. Only
 * after every check passes does applyPerks write a new roll to the stack, with the other roll
 * fields carried over.
 */
package com.zenlevex.command;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponArchetype;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.item.ExoticIntrinsics;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.item.RandRollWeapons;
import com.zenlevex.perk.Perk;
import com.zenlevex.perk.PerkRegistry;
import com.zenlevex.perk.PerkRollLimits;
import com.zenlevex.perk.PerkSlot;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Validated perk edits on a held RandRoll weapon, used by commands. */
public final class WeaponCommandEditor {
    private WeaponCommandEditor() {
    }

    public record Result(boolean success, String message) {
        static Result ok(String message) {
            return new Result(true, message);
        }

        static Result error(String message) {
            return new Result(false, message);
        }
    }

    /**
     * Checks run in this order: weapon, registered perk, server config, tier range 1 to getMaxTier
     * inclusive, then archetype support, so tier 0 or getMaxTier + 1 is rejected before the
     * weapon's perks are read.
     */
    public static Result setPerk(ItemStack stack, ResourceLocation perkId, int tier) {
        Result weaponError = validateWeapon(stack);
        if (weaponError != null) {
            return weaponError;
        }
        Perk candidate = PerkRegistry.get(perkId);
        if (candidate == null) {
            return Result.error("Unknown perk: " + perkId);
        }
        if (!ConfigCache.isPerkEnabled(candidate.id())) {
            return Result.error("Perk is disabled by server config: " + candidate.id());
        }
        if (tier < 1 || tier > candidate.getMaxTier()) {
            return Result.error("Tier must be between 1 and " + candidate.getMaxTier()
                    + " for " + candidate.id().getPath());
        }

        WeaponArchetype archetype = RandRollWeapons.archetypeOf(stack);
        if (!candidate.supports(archetype)) {
            return Result.error(candidate.id().getPath() + " does not support "
                    + archetype.getSerializedName() + " weapons");
        }

        WeaponRoll roll = RandRollWeapons.rollOf(stack);
        List<RolledPerk> edited = new ArrayList<>(roll.perks());
        // A perk already on the weapon only has its tier replaced in place, and the method returns
        // before the perk cap, roll limits and slot checks that apply to a new perk.
        for (int i = 0; i < edited.size(); i++) {
            if (edited.get(i).perkId().equals(candidate.id())) {
                edited.set(i, new RolledPerk(candidate.id(), tier));
                applyPerks(stack, roll, edited);
                return Result.ok("Set " + candidate.id().getPath() + " to tier " + tier);
            }
        }

        // The cap counts every rolled entry, unregistered ids included; if maxPerksRare is 3, a
        // rare weapon already holding three perks rejects a fourth.
        if (edited.size() >= maxPerks(roll.rarity())) {
            return Result.error(roll.rarity().getSerializedName() + " weapons allow at most "
                    + maxPerks(roll.rarity()) + " perks");
        }
        // Ids the registry no longer knows are dropped here, so the limit and slot checks see only
        // registered perks.
        List<Perk> existing = registeredPerks(edited);
        if (!PerkRollLimits.canAdd(candidate, existing)) {
            return Result.error(candidate.id().getPath() + " conflicts with the weapon's perk limits");
        }
        if (!hasAvailableSlot(candidate, existing)) {
            return Result.error("No compatible perk slot is available for " + candidate.id().getPath());
        }

        edited.add(new RolledPerk(candidate.id(), tier));
        applyPerks(stack, roll, edited);
        return Result.ok("Added " + candidate.id().getPath() + " at tier " + tier);
    }

    public static Result removePerk(ItemStack stack, ResourceLocation perkId) {
        Result weaponError = validateWeapon(stack);
        if (weaponError != null) {
            return weaponError;
        }
        WeaponRoll roll = RandRollWeapons.rollOf(stack);
        // This runs before the list search, so a request naming the intrinsic id is refused even
        // when the weapon's list lacks it.
        Perk intrinsic = intrinsic(stack, roll);
        if (intrinsic != null && intrinsic.id().equals(perkId)) {
            return Result.error("Cannot remove an exotic weapon's intrinsic perk");
        }

        List<RolledPerk> edited = new ArrayList<>(roll.perks());
        // removeIf drops every entry with that id, not just the first.
        boolean removed = edited.removeIf(perk -> perk.perkId().equals(perkId));
        if (!removed) {
            return Result.error("Weapon does not have perk: " + perkId.getPath());
        }
        applyPerks(stack, roll, edited);
        return Result.ok("Removed " + perkId.getPath());
    }

    public static Result clearPerks(ItemStack stack) {
        Result weaponError = validateWeapon(stack);
        if (weaponError != null) {
            return weaponError;
        }
        WeaponRoll roll = RandRollWeapons.rollOf(stack);
        Perk intrinsic = intrinsic(stack, roll);
        // Keeps only entries matching the intrinsic id; with no intrinsic the result is empty and
        // everything is cleared.
        List<RolledPerk> retained = intrinsic == null
                ? List.of()
                : roll.perks().stream()
                .filter(perk -> perk.perkId().equals(intrinsic.id()))
                .toList();
        // Equal sizes mean nothing would be removed, either because the list is empty or because
        // it holds only the intrinsic, so the stack is left untouched.
        if (retained.size() == roll.perks().size()) {
            return Result.error(retained.isEmpty()
                    ? "Weapon has no perks"
                    : "Only the protected intrinsic perk remains");
        }
        applyPerks(stack, roll, retained);
        return Result.ok(intrinsic == null
                ? "Cleared all perks"
                : "Cleared non-intrinsic perks");
    }

    /**
     * Returns null when the stack is a RandRoll weapon with roll data, and otherwise the error to
     * return; isRandRoll is checked first, so rollOf only runs on RandRoll items.
     */
    @Nullable
    private static Result validateWeapon(ItemStack stack) {
        if (!RandRollWeapons.isRandRoll(stack)) {
            return Result.error("Target must hold a RandRoll weapon");
        }
        if (RandRollWeapons.rollOf(stack).isEmpty()) {
            return Result.error("Held RandRoll weapon has no roll data");
        }
        return null;
    }

    /**
     * Only the perk list changes; rarity, stats, visual variant and display name are copied from
     * the old roll.
     */
    private static void applyPerks(ItemStack stack, WeaponRoll roll, List<RolledPerk> perks) {
        RandRollWeaponItem.applyRoll(stack, new WeaponRoll(
                roll.rarity(), roll.stats(), perks, roll.visualVariant(), roll.displayName()));
    }

    /**
     * Caps are read from ConfigCache on every call; the switch expression has no default, so any
     * new Rarity constant needs a case here to compile.
     */
    private static int maxPerks(Rarity rarity) {
        return switch (rarity) {
            case COMMON -> ConfigCache.maxPerksCommon;
            case RARE -> ConfigCache.maxPerksRare;
            case LEGENDARY -> ConfigCache.maxPerksLegendary;
            case EXOTIC -> ConfigCache.maxPerksExotic;
        };
    }

    private static List<Perk> registeredPerks(List<RolledPerk> rolled) {
        List<Perk> perks = new ArrayList<>();
        for (RolledPerk entry : rolled) {
            Perk perk = PerkRegistry.get(entry.perkId());
            if (perk != null) {
                perks.add(perk);
            }
        }
        return perks;
    }

    /**
     * Gives each existing perk, in list order, the first of its slots still free, then succeeds if
     * any candidate slot remains unclaimed; e.g. existing slots [A, B] and [B] claim A and B, so a
     * candidate limited to [A, B] is refused.
     */
    private static boolean hasAvailableSlot(Perk candidate, List<Perk> existing) {
        EnumSet<PerkSlot> used = EnumSet.noneOf(PerkSlot.class);
        for (Perk perk : existing) {
            assignSlot(perk, used);
        }
        for (PerkSlot slot : candidate.slots()) {
            if (!used.contains(slot)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Claims at most one slot; a perk whose slots are all taken claims nothing.
     */
    private static void assignSlot(Perk perk, EnumSet<PerkSlot> used) {
        for (PerkSlot slot : perk.slots()) {
            if (!used.contains(slot)) {
                used.add(slot);
                return;
            }
        }
    }

    /**
     * Returns null for non-exotic rolls; exotics look up the intrinsic by visual variant for
     * swords, by display name for bows, and for axes by variant, falling back to display name.
     */
    @Nullable
    private static Perk intrinsic(ItemStack stack, WeaponRoll roll) {
        if (roll.rarity() != Rarity.EXOTIC) {
            return null;
        }
        return switch (RandRollWeapons.archetypeOf(stack)) {
            case SWORD -> ExoticIntrinsics.forSwordVariant(roll.visualVariant());
            case BOW -> ExoticIntrinsics.forBowDisplayName(roll.displayName());
            case AXE -> {
                Perk byVariant = ExoticIntrinsics.forAxeVariant(roll.visualVariant());
                yield byVariant != null ? byVariant : ExoticIntrinsics.forAxeDisplayName(roll.displayName());
            }
        };
    }
}

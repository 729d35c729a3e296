/*
 * Resolves the intrinsic perk of an exotic weapon. Sword and axe visual variants go through fixed
 * ID maps, then PerkRegistry. Bows, and axes that only have a display name, get a perk chosen
 * deterministically from a small pool by hashing that name. Every lookup can return null.
 */
package com.zenlevex.item;

import com.zenlevex.ZenleVex;
import com.zenlevex.perk.Perk;
import com.zenlevex.perk.PerkRegistry;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class ExoticIntrinsics {
	/**
	 * The keys must match the IDs in ExoticSwordVariants; a variant missing here gets no intrinsic
	 * perk.
	 */
	private static final Map<String, ResourceLocation> SWORD_INTRINSICS = Map.of(
			"zenitsu_sword", ZenleVex.rl("jolt"),
			"maple_dagger", ZenleVex.rl("opening_shot"),
			"master_sword", ZenleVex.rl("precision_instrument"),
			"shishkebab", ZenleVex.rl("scorch"),
			"steampunk_hammer", ZenleVex.rl("aftershock")
	);
	/**
	 * Covers all seven IDs from ExoticAxeVariants.
	 */
	private static final Map<String, ResourceLocation> AXE_INTRINSICS = Map.of(
			"wooden_axe", ZenleVex.rl("cleave"),
			"stone_axe", ZenleVex.rl("aftershock"),
			"iron_axe", ZenleVex.rl("frenzy"),
			"golden_axe", ZenleVex.rl("volatile"),
			"copper_axe", ZenleVex.rl("jolt"),
			"diamond_axe", ZenleVex.rl("guillotine"),
			"netherite_axe", ZenleVex.rl("bleed")
	);

	private ExoticIntrinsics() {
	}

	@Nullable
	public static Perk forSwordVariant(String visualVariant) {
		ResourceLocation id = SWORD_INTRINSICS.get(visualVariant);
		// An unknown variant short-circuits to null without touching the registry; a known one
		// returns whatever PerkRegistry gives for its ID.
		return id == null ? null : PerkRegistry.get(id);
	}

	@Nullable
	public static Perk forAxeVariant(String visualVariant) {
		ResourceLocation id = AXE_INTRINSICS.get(visualVariant);
		return id == null ? null : PerkRegistry.get(id);
	}

	@Nullable
	public static Perk forBowDisplayName(String displayName) {
		return pickFromPool(displayName,
				ZenleVex.rl("opening_shot"),
				ZenleVex.rl("precision_instrument"),
				ZenleVex.rl("kill_clip"));
	}

	@Nullable
	public static Perk forAxeDisplayName(String displayName) {
		return pickFromPool(displayName,
				ZenleVex.rl("cleave"),
				ZenleVex.rl("guillotine"),
				ZenleVex.rl("aftershock"),
				ZenleVex.rl("frenzy"));
	}

	@Nullable
	private static Perk pickFromPool(String displayName, ResourceLocation... pool) {
		// Null or empty names, and an empty pool, yield no perk rather than dividing by zero in
		// floorMod.
		if (displayName == null || displayName.isEmpty() || pool.length == 0) {
			return null;
		}
		// floorMod keeps the index non-negative even for negative hash codes. For example, a hash
		// of -7 with a pool of 3 gives index 2. The same name therefore always maps to the same
		// perk, so reordering a pool changes the perk that existing names resolve to.
		int idx = Math.floorMod(displayName.hashCode(), pool.length);
		return PerkRegistry.get(pool[idx]);
	}
}

/*
 * Keeps the five exotic sword visual variant IDs. pick chooses one uniformly from the given random
 * source, and isRegistered rejects null or empty input before checking membership. The same IDs
 * key the sword intrinsic map in ExoticIntrinsics.
 */
package com.zenlevex.item;

import java.util.List;

import net.minecraft.util.RandomSource;

/** Exotic sword visual variant IDs. */
public final class ExoticSwordVariants {
	private static final List<String> VARIANTS = List.of(
			"zenitsu_sword",
			"maple_dagger",
			"steampunk_hammer",
			"master_sword",
			"shishkebab"
	);

	private ExoticSwordVariants() {
	}

	public static String pick(RandomSource random) {
		return VARIANTS.get(random.nextInt(VARIANTS.size()));
	}

	public static boolean isRegistered(String variant) {
		return variant != null && !variant.isEmpty() && VARIANTS.contains(variant);
	}

	public static List<String> all() {
		return VARIANTS;
	}
}

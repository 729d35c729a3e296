/*
 * Keeps the seven exotic axe visual variant IDs. pick draws one uniformly from the given random
 * source, and isRegistered rejects null or empty input before checking membership.
 * ExoticIntrinsics keys its axe perks by these same IDs.
 */
package com.zenlevex.item;

import java.util.List;

import net.minecraft.util.RandomSource;

public final class ExoticAxeVariants {
	private static final List<String> VARIANTS = List.of(
			"wooden_axe",
			"stone_axe",
			"iron_axe",
			"golden_axe",
			"copper_axe",
			"diamond_axe",
			"netherite_axe"
	);

	private ExoticAxeVariants() {
	}

	public static String pick(RandomSource random) {
		return VARIANTS.get(random.nextInt(VARIANTS.size()));
	}

	public static boolean isRegistered(String variant) {
		return variant != null && !variant.isEmpty() && VARIANTS.contains(variant);
	}

	public static List<String> all() {
		// Returns the List.of list itself, which is immutable, so callers cannot change the
		// variant set through it.
		return VARIANTS;
	}
}

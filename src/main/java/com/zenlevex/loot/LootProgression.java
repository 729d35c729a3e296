/*
 * Rates how strong a loot source is and turns that into chance and quality multipliers. profile
 * reads the entity, its tags and player credit from a loot context and hands them to classify;
 * callers feed the profile to mobMultiplier or quality and combine the multiplier with a base rate
 * through chance.
 */
package com.zenlevex.loot;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class LootProgression {
    public static final TagKey<EntityType<?>> ELITE_SOURCES =
            TagKey.create(Registries.ENTITY_TYPE, ZenleVex.rl("elite_loot_sources"));
    public static final TagKey<EntityType<?>> BOSS_SOURCES =
            TagKey.create(Registries.ENTITY_TYPE, ZenleVex.rl("boss_loot_sources"));
    /**
     * Paths are stored without namespace; hardChest adds the minecraft namespace check.
     */
    private static final Set<String> HARD_CHESTS = Set.of(
            "chests/ancient_city", "chests/ancient_city_ice_box", "chests/end_city_treasure");

    private LootProgression() {}

    public static boolean hardChest(ResourceLocation table) {
        return table.getNamespace().equals("minecraft") && HARD_CHESTS.contains(table.getPath());
    }

    /**
     * Chest tables can reach only ELITE, and only for the listed vanilla chests; an entity table
     * lacking required player credit falls to NORMAL, and a source in both tags counts as BOSS.
     */
    public static LootProfile classify(
            ResourceLocation table, boolean elite, boolean boss, boolean playerCredit,
            boolean progression, boolean requirePlayer
    ) {
        if (!progression) return LootProfile.NORMAL;
        if (table.getPath().startsWith("chests/"))
            return hardChest(table) ? LootProfile.ELITE : LootProfile.NORMAL;
        if (table.getPath().startsWith("entities/") && (!requirePlayer || playerCredit))
            return boss ? LootProfile.BOSS : elite ? LootProfile.ELITE : LootProfile.NORMAL;
        // Any other loot table gets the normal profile.
        return LootProfile.NORMAL;
    }

    public static LootProfile profile(LootContext context) {
        Entity source = context.getParamOrNull(LootContextParams.THIS_ENTITY);
        // Credit comes from either a recorded last-damage player or a player as the attacking
        // entity.
        boolean credited = context.getParamOrNull(LootContextParams.LAST_DAMAGE_PLAYER) != null
                || context.getParamOrNull(LootContextParams.ATTACKING_ENTITY) instanceof Player;
        return classify(context.getQueriedLootTableId(), source != null && source.getType().is(ELITE_SOURCES),
                source != null && source.getType().is(BOSS_SOURCES), credited,
                ConfigCache.lootProgressionEnabled, ConfigCache.enhancedLootRequiresPlayerKill);
    }

    public static double chance(double base, double multiplier) {
        // Non-finite or non-positive inputs give 0.0 and the product is capped at 1.0; e.g. base
        // 0.3 with multiplier 2.5 gives 0.75, with 4.0 it gives 1.0.
        return !Double.isFinite(base) || base <= 0.0 || !Double.isFinite(multiplier) || multiplier <= 0.0 ? 0.0 : Math.min(1.0, base * multiplier);
    }

    public static double mobMultiplier(LootProfile profile) {
        return switch (profile) { case NORMAL -> 1.0; case ELITE -> ConfigCache.eliteLootChanceMultiplier;
            case BOSS -> ConfigCache.bossLootChanceMultiplier; };
    }

    public static double quality(LootProfile profile) {
        return switch (profile) { case NORMAL -> 1.0; case ELITE -> ConfigCache.eliteLootQualityMultiplier;
            case BOSS -> ConfigCache.bossLootQualityMultiplier; };
    }
}

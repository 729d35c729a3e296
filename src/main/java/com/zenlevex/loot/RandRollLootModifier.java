/*
 * Global loot modifier that may append one RandRoll weapon to entity and chest loot. doApply
 * leaves the list unchanged when loot is disabled, for the Ender Dragon, for mob tables while the
 * mob-loot rule is off, and for tables outside entities/ and chests/. Otherwise it picks a chance
 * by table kind and, on a successful roll, adds a weapon built for the context's profile.
 */
package com.zenlevex.loot;

import com.zenlevex.config.ConfigCache;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

public class RandRollLootModifier extends LootModifier {
    public static final MapCodec<RandRollLootModifier> CODEC = RecordCodecBuilder.mapCodec(inst ->
            LootModifier.codecStart(inst).apply(inst, RandRollLootModifier::new));

    public RandRollLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(
            ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        if (!ConfigCache.lootEnabled) return generatedLoot;
        String path = context.getQueriedLootTableId().getPath();
        Entity source = context.getParamOrNull(LootContextParams.THIS_ENTITY);
        // DragonLootHandler handles the dragon, so skipping it here avoids a second weapon.
        if (source != null && source.getType() == EntityType.ENDER_DRAGON) return generatedLoot;
        if (source != null && path.startsWith("entities/") && !context.getLevel().getGameRules().getBoolean(GameRules.RULE_DOMOBLOOT))
            return generatedLoot;
        LootProfile profile = LootProgression.profile(context);

        double chance;
        if (path.startsWith("entities/")) {
            chance = LootProgression.chance(ConfigCache.mobDropChance, LootProgression.mobMultiplier(profile));
        } else if (path.startsWith("chests/")) {
            // Hard chests use a fixed 2.5 multiplier instead of the configured elite one; e.g.
            // chestDropChance 0.1 gives 0.25 for an ancient city chest.
            chance = LootProgression.chance(ConfigCache.chestDropChance,
                    LootProgression.hardChest(context.getQueriedLootTableId()) ? 2.5 : 1.0);
        } else {
            return generatedLoot;
        }

        // nextDouble lies in [0, 1), so a chance of 0 never adds a weapon and a chance of 1 always
        // does.
        if (context.getRandom().nextDouble() >= chance) return generatedLoot;

        generatedLoot.add(LootWeaponFactory.create(context.getRandom(), profile));
        return generatedLoot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}

// Stand-in for the host: Minecraft's LootItemCondition.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.world.level.storage.loot.LootContext;

/**
 * A condition on a loot context. The host knows no condition types, so its codec refuses every
 * condition; a modifier's data must list none.
 */
public interface LootItemCondition extends Predicate<LootContext> {
    Codec<LootItemCondition> DIRECT_CODEC = Codec.STRING.fieldOf("condition").codec().flatXmap(
            type -> DataResult.error(() -> "Unsupported loot condition type: " + type),
            condition -> DataResult.error(() -> "Loot conditions cannot be written"));
}

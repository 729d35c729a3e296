// Stand-in for the host: Minecraft's LootContext.
package net.minecraft.world.level.storage.loot;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

import org.jetbrains.annotations.Nullable;

/** One loot roll: its parameters, its random source and the table being rolled. */
public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private ResourceLocation queriedLootTableId;

    LootContext(LootParams params, RandomSource random, ResourceLocation queriedLootTableId) {
        this.params = params;
        this.random = random;
        this.queriedLootTableId = queriedLootTableId;
    }

    public ServerLevel getLevel() {
        return params.getLevel();
    }

    public RandomSource getRandom() {
        return random;
    }

    public float getLuck() {
        return params.getLuck();
    }

    public boolean hasParam(LootContextParam<?> param) {
        return params.hasParam(param);
    }

    @Nullable
    public <T> T getParamOrNull(LootContextParam<T> param) {
        return params.getParamOrNull(param);
    }

    public ResourceLocation getQueriedLootTableId() {
        return queriedLootTableId;
    }

    public void setQueriedLootTableId(ResourceLocation queriedLootTableId) {
        if (this.queriedLootTableId == null && queriedLootTableId != null) {
            this.queriedLootTableId = queriedLootTableId;
        }
    }

    public static class Builder {
        private final LootParams params;
        private long seed;
        private ResourceLocation queriedLootTableId;

        public Builder(LootParams params) {
            this.params = params;
        }

        /** A seed of 0 means no seed: the level's random is used. */
        public Builder withOptionalRandomSeed(long seed) {
            this.seed = seed;
            return this;
        }

        public Builder withQueriedLootTableId(ResourceLocation id) {
            this.queriedLootTableId = id;
            return this;
        }

        public LootContext create(Optional<ResourceLocation> randomSequence) {
            // This stub ignores the randomSequence argument, so with no seed it always uses the
            // level's random; Minecraft draws from the level's named random sequence when one is
            // given.
            RandomSource random = seed == 0L ? params.getLevel().getRandom() : RandomSource.create(seed);
            return new LootContext(params, random, queriedLootTableId);
        }
    }
}

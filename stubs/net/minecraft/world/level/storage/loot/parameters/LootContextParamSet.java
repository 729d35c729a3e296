// Stand-in for the host: Minecraft's LootContextParamSet.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/** Which parameters a kind of loot context must and may carry. */
public record LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
    public boolean isAllowed(LootContextParam<?> param) {
        return required.contains(param) || optional.contains(param);
    }
}

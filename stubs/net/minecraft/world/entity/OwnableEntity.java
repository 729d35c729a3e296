// Stand-in for the host: Minecraft's OwnableEntity.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public interface OwnableEntity {
    @Nullable
    UUID getOwnerUUID();

    Level level();

    /** The owner if it is a living entity in the same level. */
    @Nullable
    default LivingEntity getOwner() {
        UUID owner = getOwnerUUID();
        return owner != null && level().getEntity(owner) instanceof LivingEntity living ? living : null;
    }
}

// Stand-in for the host: Minecraft's EntityTypeTest.
package net.minecraft.world.level.entity;

import org.jetbrains.annotations.Nullable;

/** Narrows a base type to a subtype, answering null for other objects. */
public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> type) {
        return new EntityTypeTest<>() {
            @Override
            @Nullable
            public T tryCast(B object) {
                return type.isInstance(object) ? type.cast(object) : null;
            }

            @Override
            public Class<? extends B> getBaseClass() {
                return type;
            }
        };
    }

    @Nullable
    T tryCast(B object);

    Class<? extends B> getBaseClass();
}

// Stand-in for the host: Minecraft's StringRepresentable.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    /** A codec that writes an enum constant by its serialized name. */
    final class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Map<String, E> byName = new HashMap<>();
        private final Codec<E> delegate;

        EnumCodec(E[] values) {
            for (E value : values) {
                byName.put(value.getSerializedName(), value);
            }
            // Always reads and writes the serialized name; Minecraft's enum codec writes the
            // ordinal instead under compressed ops.
            delegate = Codec.STRING.flatXmap(
                    name -> {
                        E value = byName.get(name);
                        return value != null ? DataResult.success(value)
                                : DataResult.error(() -> "Unknown element name: " + name);
                    },
                    value -> DataResult.success(value.getSerializedName()));
        }

        public E byName(String name) {
            return byName.get(name);
        }

        public E byName(String name, E fallback) {
            E value = byName.get(name);
            return value != null ? value : fallback;
        }

        @Override
        public <T> DataResult<T> encodeStart(com.mojang.serialization.DynamicOps<T> ops, E input) {
            return delegate.encodeStart(ops, input);
        }

        @Override
        public <T> DataResult<E> parse(com.mojang.serialization.DynamicOps<T> ops, T input) {
            return delegate.parse(ops, input);
        }
    }
}

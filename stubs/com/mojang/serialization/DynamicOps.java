// Stand-in for the host: DataFixerUpper's DynamicOps.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

/** A serialized form (JSON, NBT) that codecs read and write. Maps are keyed by strings. */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createShort(short value) {
        return createNumeric(value);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    T createBoolean(boolean value);

    T createString(String value);

    T createList(Stream<T> values);

    /** Creates a map from string keys, keeping their order. */
    T createMap(Map<String, T> values);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    /** Reads a map as string keys (in order) to values. */
    DataResult<Map<String, T>> getMap(T input);

    /**
     * This is a shared default here, whereas in DataFixerUpper each ops supplies its own
     * convertTo. The checks run in the order map, list, string, boolean, number, so an input that
     * reads as both a string and a number comes out as a string.
     */
    default <U> U convertTo(DynamicOps<U> outOps, T input) {
        if (input == null || input.equals(empty())) {
            return outOps.empty();
        }
        DataResult<Map<String, T>> map = getMap(input);
        if (map.isSuccess()) {
            Map<String, U> converted = new java.util.LinkedHashMap<>();
            map.getOrThrow().forEach((k, v) -> converted.put(k, convertTo(outOps, v)));
            return outOps.createMap(converted);
        }
        DataResult<Stream<T>> list = getStream(input);
        if (list.isSuccess()) {
            return outOps.createList(list.getOrThrow().map(v -> convertTo(outOps, v)));
        }
        DataResult<String> string = getStringValue(input);
        if (string.isSuccess()) {
            return outOps.createString(string.getOrThrow());
        }
        DataResult<Boolean> bool = getBooleanValue(input);
        if (bool.isSuccess() && !getNumberValue(input).isSuccess()) {
            return outOps.createBoolean(bool.getOrThrow());
        }
        return outOps.createNumeric(getNumberValue(input).getOrThrow());
    }
}

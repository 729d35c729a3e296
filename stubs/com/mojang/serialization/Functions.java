// Stand-in for the host: DataFixerUpper's function types (Function3, Function5).
package com.mojang.serialization;

/** Functions of three and five arguments, used by record codecs and stream codec composites. */
public final class Functions {
    private Functions() {
    }

    @FunctionalInterface
    public interface F3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    @FunctionalInterface
    public interface F5<A, B, C, D, E, R> {
        R apply(A a, B b, C c, D d, E e);
    }
}

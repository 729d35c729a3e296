/*
 * Sets an arrow's pierce level through a non-public setter that is looked up once at class load
 * and then called with the value clamped.
 */
package com.zenlevex.util;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

import net.minecraft.world.entity.projectile.AbstractArrow;

/**
 * Arrow pierce-level setter using MethodHandles.
 */
public final class ArrowPierceHelper {

    private static final MethodHandle SET_PIERCE_LEVEL;

    static {
        try {
            Method m = AbstractArrow.class.getDeclaredMethod("setPierceLevel", byte.class);
            m.setAccessible(true);
            SET_PIERCE_LEVEL = MethodHandles.lookup().unreflect(m);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private ArrowPierceHelper() {}

    /** Set the number of additional entities an arrow can pierce (0–127). */
    public static void setPierceLevel(AbstractArrow arrow, int level) {
        // Clamping before the cast stops wrapping: 300 becomes 127 rather than 44, and -5 becomes
        // 0.
        byte b = (byte) Math.max(0, Math.min(127, level));
        try {
            // invokeExact needs arguments typed exactly AbstractArrow and byte, hence the byte
            // local.
            SET_PIERCE_LEVEL.invokeExact(arrow, b);
        } catch (Throwable t) {
            throw new RuntimeException("Failed to set arrow pierce level", t);
        }
    }
}

// Stand-in for the host: Minecraft's GameTest runner.
package host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.gametest.GameTestHolder;

/**
 * Finds the {@code @GameTestHolder} classes and runs their {@code @GameTest} methods, each on a
 * fresh empty area of the server's overworld (no structure templates exist here: an empty area
 * is the plain equivalent). The server ticks until the test succeeds or its timeout passes, and
 * what the test added to the level is taken out again afterwards.
 */
public final class GameTestRunner {
    /** Areas sit this far apart, along x, away from where the console's player stands. */
    private static final int AREA_SPACING = 256;
    private static int nextArea;

    /** A test's name ({@code Class.method}), whether it passed, and why not. */
    public record Result(String name, boolean passed, String message) {
    }

    private GameTestRunner() {
    }

    /** Every GameTest method on the class path, ordered by holder class, then by name. */
    public static List<Method> tests() {
        List<Method> tests = new ArrayList<>();
        for (Class<?> holder : ClassScanner.ofClassPath().annotatedWith(GameTestHolder.class)) {
            List<Method> methods = new ArrayList<>();
            for (Method method : holder.getDeclaredMethods()) {
                if (method.isAnnotationPresent(GameTest.class) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 1
                        && method.getParameterTypes()[0] == GameTestHelper.class) {
                    methods.add(method);
                }
            }
            methods.sort(Comparator.comparing(Method::getName));
            tests.addAll(methods);
        }
        return tests;
    }

    public static String name(Method test) {
        return test.getDeclaringClass().getSimpleName() + "." + test.getName();
    }

    /** Whether {@code query} names this test: {@code all}, its class, its method, or both. */
    public static boolean matches(Method test, String query) {
        return query.equalsIgnoreCase("all") || query.equalsIgnoreCase(name(test))
                || query.equalsIgnoreCase(test.getName())
                || query.equalsIgnoreCase(test.getDeclaringClass().getSimpleName());
    }

    /** Runs one test on a fresh area and cleans up after it. */
    public static Result run(MinecraftServer server, Method test) {
        ServerLevel level = server.overworld();
        int area = ++nextArea;
        BlockPos origin = new BlockPos(area * AREA_SPACING, 64, 4096);
        Set<Entity> before = new HashSet<>(level.getAllEntities());
        int timeout = test.getAnnotation(GameTest.class).timeoutTicks();
        String name = name(test);
        try {
            GameTestHelper helper = new GameTestHelper(level, origin);
            test.invoke(null, helper);
            for (int tick = 0; !helper.hasSucceeded() && helper.hasScheduledTasks() && tick < timeout; tick++) {
                server.tickServer();
                helper.runDueTasks();
            }
            if (helper.hasSucceeded()) {
                return new Result(name, true, "");
            }
            return new Result(name, false, helper.hasScheduledTasks()
                    ? "timed out after " + timeout + " ticks" : "ended without succeeding");
        } catch (InvocationTargetException e) {
            return new Result(name, false, describe(e.getCause()));
        } catch (RuntimeException | ReflectiveOperationException | LinkageError e) {
            return new Result(name, false, describe(e));
        } finally {
            clearArea(server, level, before);
        }
    }

    private static String describe(Throwable failure) {
        if (failure instanceof GameTestAssertException) {
            return failure.getMessage();
        }
        StackTraceElement at = failure.getStackTrace().length > 0 ? failure.getStackTrace()[0] : null;
        return failure + (at == null ? "" : " at " + at);
    }

    /** Takes out the entities the test added: players log out, everything else is discarded. */
    private static void clearArea(MinecraftServer server, ServerLevel level, Set<Entity> before) {
        for (Entity entity : List.copyOf(level.getAllEntities())) {
            if (before.contains(entity)) {
                continue;
            }
            if (entity instanceof ServerPlayer player) {
                server.getPlayerList().remove(player);
            }
            if (!entity.isRemoved()) {
                entity.discard();
            }
        }
    }
}

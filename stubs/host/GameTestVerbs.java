// Stand-in for the host: Minecraft's test command.
package host;

import java.lang.reflect.Method;

/** {@code test [name|all]}: runs the matching GameTests, one PASS or FAIL line each, then the totals. */
final class GameTestVerbs {
    private GameTestVerbs() {
    }

    static void register(ConsoleHost host) {
        host.verb("test", (h, words) -> {
            String query = words.length > 1 ? words[1] : "all";
            int passed = 0;
            int failed = 0;
            for (Method test : GameTestRunner.tests()) {
                if (!GameTestRunner.matches(test, query)) {
                    continue;
                }
                // Each test runs to its end before the next starts; Minecraft's test command runs
                // tests concurrently over later server ticks.
                GameTestRunner.Result result = GameTestRunner.run(h.server(), test);
                if (result.passed()) {
                    passed++;
                    h.out().println("PASS " + result.name());
                } else {
                    failed++;
                    h.out().println("FAIL " + result.name() + ": " + result.message());
                }
            }
            if (passed + failed == 0) {
                h.out().println("no GameTest matches " + query);
            } else {
                h.out().println("tests: " + passed + " passed, " + failed + " failed");
            }
        });
    }
}

/*
 * Runs every GameTest through the host's "test all" verb and checks each outcome against LEFT_OUT:
 * a listed test must fail and an unlisted one must pass. Output lines that are not PASS or FAIL
 * are ignored, and the total count guards against tests that never report.
 */
package com.zenlevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GameTestsTest {
    /** GameTests left out, each with the vanilla mechanic it needs; the README lists the same. */
    static final Map<String, String> LEFT_OUT = Map.of();

    @Test
    void everyGameTestPassesThroughTheTestVerb() {
        List<String> wrong = new ArrayList<>();
        int lines = 0;
        for (String line : Host.run("test all").split("\\R")) {
            if (!line.startsWith("PASS ") && !line.startsWith("FAIL ")) {
                continue;
            }
            lines++;
            // The name is the text after the five-character prefix, up to the first colon.
            String name = line.substring(5).split(":", 2)[0];
            // This is a mismatch when a test fails without being listed, or passes while listed;
            // each case gets its own message.
            if (line.startsWith("FAIL ") != LEFT_OUT.containsKey(name)) {
                wrong.add(LEFT_OUT.containsKey(name) ? name + " passes but is left out" : line);
            }
        }
        assertEquals(104, lines, "one PASS or FAIL line per GameTest");
        assertTrue(wrong.isEmpty(), String.join("\n", wrong));
    }
}

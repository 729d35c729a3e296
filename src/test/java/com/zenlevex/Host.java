package com.zenlevex;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import host.ConsoleHost;

/** One console host per test run, as the README starts it; {@link #run} returns what a line printed. */
final class Host {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    static final ConsoleHost HOST = ConsoleHost.start(new PrintStream(OUT, true, StandardCharsets.UTF_8));

    private Host() {}

    static synchronized String run(String... lines) {
        OUT.reset();
        for (String line : lines) HOST.run(line);
        return OUT.toString(StandardCharsets.UTF_8);
    }
}

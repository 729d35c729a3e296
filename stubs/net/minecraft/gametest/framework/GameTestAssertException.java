// Stand-in for the host: Minecraft's GameTestAssertException.
package net.minecraft.gametest.framework;

/** A failed GameTest assertion, with its message. */
public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) {
        super(message);
    }
}

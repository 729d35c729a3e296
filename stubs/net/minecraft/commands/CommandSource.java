// Stand-in for the host: Minecraft's CommandSource.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Where a command's feedback goes. */
public interface CommandSource {
    /** Discards everything. */
    CommandSource NULL = message -> { };

    /** The console host's output: every line goes to standard output. */
    CommandSource CONSOLE = message -> System.out.println(message.getString());

    void sendSystemMessage(Component message);

    default void sendFailure(Component message) {
        sendSystemMessage(message);
    }

    default boolean acceptsSuccess() {
        return true;
    }

    default boolean acceptsFailure() {
        return true;
    }

    default boolean shouldInformAdmins() {
        return true;
    }
}

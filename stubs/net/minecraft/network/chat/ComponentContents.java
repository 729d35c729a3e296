// Stand-in for the host: Minecraft's ComponentContents.
package net.minecraft.network.chat;

/** What a component says by itself (without its siblings or style). */
public interface ComponentContents {
    /** The text of these contents, with translations resolved. */
    String resolve();
}

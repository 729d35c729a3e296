// Stand-in for the host: Brigadier's Message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}

// Stand-in for the host: Brigadier's CommandExceptionType.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}

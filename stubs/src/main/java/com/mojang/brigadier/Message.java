/* Stand-in for Brigadier's Message (the library can't be had here): the text of a command error. */
package com.mojang.brigadier;

@FunctionalInterface
public interface Message {
    String getString();
}

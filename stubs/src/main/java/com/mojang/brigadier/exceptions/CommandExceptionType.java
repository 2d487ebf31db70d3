/* Stand-in for Brigadier's CommandExceptionType (the library can't be had here): the kind of a command error. */
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}

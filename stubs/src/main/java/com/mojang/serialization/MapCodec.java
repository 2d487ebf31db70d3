/*
 * Stand-in for DataFixerUpper's MapCodec (the library can't be had here). The mod only names the type (the
 * CODEC of its blocks), so this offers just the unit codec those are built from; it carries no
 * encoding or decoding.
 */
package com.mojang.serialization;

import java.util.function.Supplier;

public abstract class MapCodec<A> {
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
        };
    }
}

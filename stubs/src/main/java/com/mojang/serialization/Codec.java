/*
 * Stand-in for DataFixerUpper's Codec (the library can't be had here). The mod only names the type (a
 * mixin's shadowed CODEC field, filled from an enum codec), so this carries no methods; implementations
 * such as an enum codec add their own.
 */
package com.mojang.serialization;

public interface Codec<T> {
}

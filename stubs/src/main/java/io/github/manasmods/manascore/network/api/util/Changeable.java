/* Stand-in for the manasmods core library's Changeable (the host can't be had here): a mutable box handed to
   event listeners so they can read and replace a value. */
package io.github.manasmods.manascore.network.api.util;

public class Changeable<T> {
    private final T original;
    private T value;

    protected Changeable(T value) {
        this.original = value;
        this.value = value;
    }

    public static <T> Changeable<T> of(T value) {
        return new Changeable<>(value);
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    public boolean isChanged() {
        return original == null ? value != null : !original.equals(value);
    }
}

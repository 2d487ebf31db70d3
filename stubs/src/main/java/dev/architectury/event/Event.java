/* Stand-in for Architectury's Event (the host can't be had here): a list of listeners of one type; invoker() is a T that calls them in order (implemented by the events that use it). */
package dev.architectury.event;

public interface Event<T> {
    /** A T that calls every registered listener, as the event's factory defines. */
    T invoker();

    void register(T listener);

    void unregister(T listener);

    boolean isRegistered(T listener);

    void clearListeners();
}

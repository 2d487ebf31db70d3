/* Stand-in for Minecraft's TicketType (the host can't be had here): a named kind of chunk ticket with an ordering of
   its values and a lifespan in ticks (0 = until removed). */
package net.minecraft.server.level;

import java.util.Comparator;

public class TicketType<T> {
    private final String name;
    private final Comparator<T> comparator;
    private final long timeout;

    protected TicketType(String name, Comparator<T> comparator, long timeout) {
        this.name = name;
        this.comparator = comparator;
        this.timeout = timeout;
    }

    public static <T> TicketType<T> create(String name, Comparator<T> comparator) { return new TicketType<>(name, comparator, 0L); }

    public static <T> TicketType<T> create(String name, Comparator<T> comparator, int lifespan) { return new TicketType<>(name, comparator, lifespan); }

    public Comparator<T> getComparator() { return comparator; }

    public long timeout() { return timeout; }

    @Override
    public String toString() { return name; }
}

/* Stand-in for Minecraft's ServerChunkCache (the host can't be had here): the level's chunk source. The stand-in loads
   no chunks, so it only keeps the tickets asked for (dropping timed ones once they lapse by game time). */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    /** A ticket held on a chunk: its type, radius, value and the game time it lapses (0 = never). */
    public record Ticket(TicketType<?> type, ChunkPos pos, int radius, Object value, long expiresAt) {}

    private final ServerLevel level;
    private final List<Ticket> tickets = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value) {
        long expires = type.timeout() > 0 ? level.getGameTime() + type.timeout() : 0L;
        tickets.add(new Ticket(type, pos, radius, value, expires));
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value) {
        tickets.removeIf(t -> t.type() == type && t.pos().equals(pos) && t.radius() == radius && java.util.Objects.equals(t.value(), value));
    }

    /** Tickets still in force. */
    public List<Ticket> getTickets() {
        long now = level.getGameTime();
        tickets.removeIf(t -> t.expiresAt() != 0L && t.expiresAt() <= now);
        return List.copyOf(tickets);
    }

    /** Would send the changed block to watching clients; the stand-in has none. */
    public void blockChanged(BlockPos pos) {}
}

/* Stand-in for Minecraft's GameEvent (the host can't be had here): a named in-world event with a notification radius; nothing listens for them here. */
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;

public record GameEvent(String name, int notificationRadius) {
    public static final Holder<GameEvent> ENTITY_DAMAGE = Holder.direct(new GameEvent("entity_damage", 16));
}

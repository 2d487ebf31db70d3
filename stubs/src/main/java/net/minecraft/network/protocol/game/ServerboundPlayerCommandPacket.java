/* Stand-in for Minecraft's ServerboundPlayerCommandPacket (the host can't be had here): a player's movement command (start gliding) naming the entity by id. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerboundPlayerCommandPacket implements Packet<ServerGamePacketListener> {
    private final int id;
    private final Action action;

    public ServerboundPlayerCommandPacket(Entity entity, Action action) {
        this.id = entity.getId();
        this.action = action;
    }

    public int getId() {
        return id;
    }

    public Action getAction() {
        return action;
    }

    public enum Action {
        START_FALL_FLYING
    }
}

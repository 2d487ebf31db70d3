/*
 * Stand-in for Minecraft's CommandSourceStack (the host can't be had here): who runs a command (an entity
 * or the server), where, in which level, with which permission level, and the messages sent back to it,
 * kept in order so the caller can read them.
 */
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import javax.annotation.Nullable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(() -> "A player is required to run this command here");

    /** A message sent back to the source; {@code failure} marks the ones sent by {@link #sendFailure}. */
    public record Output(Component message, boolean failure) {
    }

    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    @Nullable
    private final Entity entity;
    private final int permissionLevel;
    private final String textName;
    private final List<Output> output = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, @Nullable Entity entity,
                              int permissionLevel, String textName) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /** Sends a success message; in this stand-in, broadcasting to operators adds nothing beyond the source's own copy. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        output.add(new Output(message.get(), false));
    }

    public void sendFailure(Component message) {
        output.add(new Output(message, true));
    }

    public void sendSystemMessage(Component message) {
        output.add(new Output(message, false));
    }

    /** Everything sent to this source so far, oldest first. */
    public List<Output> getOutput() {
        return Collections.unmodifiableList(output);
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw NOT_PLAYER.create();
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Vec3 getPosition() {
        return position;
    }

    public String getTextName() {
        return textName;
    }
}

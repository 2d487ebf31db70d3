/* Stand-in for Minecraft's LerpingBossEvent (the host can't be had here): a boss bar as the client shows it: name, colour and progress. */
package net.minecraft.client.gui.components;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class LerpingBossEvent {
    private final UUID id;
    private Component name;
    private BossEvent.BossBarColor color;
    private float progress;

    public LerpingBossEvent(UUID id, Component name, float progress, BossEvent.BossBarColor color) {
        this.id = id;
        this.name = name;
        this.progress = progress;
        this.color = color;
    }

    public UUID getId() {
        return id;
    }

    public Component getName() {
        return name;
    }

    public void setName(Component name) {
        this.name = name;
    }

    public BossEvent.BossBarColor getColor() {
        return color;
    }

    public void setColor(BossEvent.BossBarColor color) {
        this.color = color;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}

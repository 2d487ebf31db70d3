/* Stand-in for Minecraft's PlayerAdvancements (the host can't be had here): one player's progress on each advancement,
   by advancement id; criteria are granted by name, or by their trigger when it happens to the player. */
package net.minecraft.server;

import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<ResourceLocation, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() { return player; }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement.id(), id -> {
            AdvancementProgress p = new AdvancementProgress();
            p.update(advancement.value().requirements());
            return p;
        });
    }

    /** Grants one criterion; returns whether it was newly granted. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        return getOrStartProgress(advancement).grantProgress(criterion);
    }

    /** Grants each criterion of the server's advancements with this trigger whose conditions (none: an empty object) pass. */
    public void trigger(String trigger, Predicate<JsonObject> conditions) {
        for (AdvancementHolder advancement : player.server.getAdvancements().getAllAdvancements()) {
            advancement.value().criteria().forEach((name, criterion) -> {
                if (ResourceLocation.parse(criterion.get("trigger").getAsString()).toString().equals(trigger)
                        && conditions.test(criterion.has("conditions") ? criterion.getAsJsonObject("conditions") : new JsonObject())) award(advancement, name);
            });
        }
    }

    public boolean revoke(AdvancementHolder advancement, String criterion) {
        return getOrStartProgress(advancement).revokeProgress(criterion);
    }
}

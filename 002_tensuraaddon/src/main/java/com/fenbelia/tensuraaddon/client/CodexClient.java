/*
 * Keeps the client-side state for the codex and applies what the server sends. Sync and awaken
 * payloads arrive through receive and awaken, while screens query the unlock set with open,
 * unlocked and isNew. Bookmarks and seen ids are loaded once from the client config by loadLocal,
 * change through markSeen and toggleBookmark, and are written back by saveLocal only when marked
 * dirty. A per-tick handler ends a temporary camera view over another entity and opens the hub
 * screen when the key is pressed.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.fenbelia.tensuraaddon.AddonClientConfig;
import com.fenbelia.tensuraaddon.codex.Codex;
import com.fenbelia.tensuraaddon.network.CodexActionPayload;
import com.fenbelia.tensuraaddon.network.CodexAwakenPayload;
import com.fenbelia.tensuraaddon.network.CodexSyncPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "ascension", value = Dist.CLIENT)
public final class CodexClient {

    /**
     * Ctrl+L, active only in game; presses are consumed in onTick.
     */
    public static final KeyMapping OPEN = new KeyMapping("key.ascension.codex",
            KeyConflictContext.IN_GAME, KeyModifier.CONTROL, InputConstants.Type.KEYSYM,
            InputConstants.KEY_L, "key.categories.ascension");

    // Client mirror of the server-granted unlocks, updated by CodexSyncPayload.
    private static final Set<String> unlocked = new HashSet<>();
    /** Unlocks gained this session, id -> clock time when they arrived. */
    static final Map<String, Float> fresh = new HashMap<>();
    static boolean free;
    static boolean allowFree;
    static boolean awakened;
    static boolean introSeen;
    static double cost;

    private CodexClient() {}

    public static void receive(CodexSyncPayload payload) {
        // Skip the very first sync so joining a world doesn't mark everything as fresh.
        for (String id : payload.unlocked()) {
            // Example: with unlocked {a}, a payload of {a,b} stamps only b into fresh; with
            // unlocked empty, nothing is stamped. Entries in fresh are not cleared here.
            if (!unlocked.contains(id) && !unlocked.isEmpty()) {
                fresh.put(id, ArcaneUi.clock());
            }
        }
        // The set is replaced rather than merged, so ids the server no longer lists are dropped.
        unlocked.clear();
        unlocked.addAll(payload.unlocked());
        free = payload.free();
        allowFree = payload.allowFree();
        cost = payload.cost();
    }

    public static void awaken(CodexAwakenPayload payload) {
        awakened = payload.awakened();
        introSeen = payload.introSeen();
        // The sequence flag starts the awakening animation in addition to updating the flags.
        if (payload.sequence()) CodexAwakenSequence.start();
    }

    /** Consume the intro flag: returns true once, then reports it to the server. */
    static boolean consumeIntro() {
        // After one true result, later calls return false until an awaken payload sets introSeen
        // back to false.
        if (introSeen) return false;
        introSeen = true;
        send("intro_seen", "");
        return true;
    }

    /**
     * Differs from unlocked only in that free mode opens every entry.
     */
    public static boolean open(Codex.Entry entry) {
        return entry.root() || free || unlocked.contains(entry.id());
    }

    public static boolean unlocked(Codex.Entry entry) {
        return entry.root() || unlocked.contains(entry.id());
    }

    public static int count() { return unlocked.size(); }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Forget the previous world's unlocks so the next world's first sync marks nothing as fresh.
        unlocked.clear();
    }

    // ===== Local player prefs: bookmarks + seen =====

    static final Set<String> bookmarks = new LinkedHashSet<>();
    static final Set<String> seen = new HashSet<>();
    private static boolean localLoaded, localDirty;

    static void loadLocal() {
        // Guarded for the whole client session; logging out does not reset it, so later worlds
        // keep the prefs loaded first.
        if (localLoaded) return;
        localLoaded = true;
        bookmarks.addAll(AddonClientConfig.BOOKMARKS.get());
        seen.addAll(AddonClientConfig.SEEN.get());
        // On first run, everything already unlocked counts as seen, not new.
        if (seen.isEmpty() && !unlocked.isEmpty()) {
            seen.addAll(unlocked);
            localDirty = true;
        }
    }

    static boolean isNew(Codex.Entry entry) {
        // Root entries are never new, and locked entries are never new, even if they are missing
        // from seen.
        return !entry.root() && unlocked.contains(entry.id()) && !seen.contains(entry.id());
    }

    static void markSeen(Codex.Entry entry) {
        if (isNew(entry)) {
            seen.add(entry.id());
            localDirty = true;
        }
    }

    static void toggleBookmark(Codex.Entry entry) {
        // remove returns false when the id is absent, and then the id is added, so each call flips
        // its state.
        if (!bookmarks.remove(entry.id())) bookmarks.add(entry.id());
        localDirty = true;
    }

    static void saveLocal() {
        // Skips the config write when nothing changed; the flag is cleared before writing.
        if (!localDirty) return;
        localDirty = false;
        AddonClientConfig.BOOKMARKS.set(new ArrayList<>(bookmarks));
        AddonClientConfig.SEEN.set(new ArrayList<>(seen));
        AddonClientConfig.SPEC.save();
    }

    static void send(String action, String arg) {
        PacketDistributor.sendToServer(new CodexActionPayload(action, arg));
    }

    // ===== Vision: camera over another entity =====

    private static LivingEntity vision;
    private static int visionTicks;

    static void startVision(LivingEntity entity) {
        vision = entity;
        // At 20 ticks per second, 200 ticks is 10 seconds.
        visionTicks = 200; // hard cap: ~10s
        Minecraft.getInstance().setCameraEntity(entity);
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (vision != null) {
            // The pre-decrement ends the view on the 200th tick. Death, removal, a missing player
            // or sneaking end it sooner.
            if (--visionTicks <= 0 || !vision.isAlive() || vision.isRemoved()
                    || mc.player == null || mc.player.isShiftKeyDown()) {
                vision = null;
                // The camera returns to the player only if one exists.
                if (mc.player != null) mc.setCameraEntity(mc.player);
            }
        }

        // The loop drains every queued press, so presses made while not awakened or with a screen
        // open are discarded rather than kept.
        while (OPEN.consumeClick()) {
            if (awakened && mc.screen == null && mc.player != null) {
                mc.setScreen(new CodexHubScreen());
            }
        }
    }
}

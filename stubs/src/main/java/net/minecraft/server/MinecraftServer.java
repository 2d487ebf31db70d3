/* Stand-in for Minecraft's MinecraftServer (the host can't be had here): the levels by dimension key, the player
   list, game rules, advancements, a task queue and the tick loop body tickServer(), which the launcher calls. */
package net.minecraft.server;

import java.util.*;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Map<ResourceLocation, LootTable> lootTables = new HashMap<>();
    private Commands commands;
    private StructureTemplateManager structureManager;
    private int tickCount;
    private boolean running = true;

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() { return registryAccess; }

    /** Adds a level under its dimension key (the launcher builds them). */
    public void addLevel(ServerLevel level) { levels.put(level.dimension(), level); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public Iterable<ServerLevel> getAllLevels() { return Collections.unmodifiableCollection(levels.values()); }

    public Set<ResourceKey<Level>> levelKeys() { return Collections.unmodifiableSet(levels.keySet()); }

    /** The loot tables of the mods' data (the launcher loads them), by id; EMPTY for an id without one. */
    public LootTable getLootTable(ResourceLocation id) { return lootTables.getOrDefault(id, LootTable.EMPTY); }

    public void addLootTable(ResourceLocation id, LootTable table) { lootTables.put(id, table); }

    public PlayerList getPlayerList() { return playerList; }

    public int getPlayerCount() { return playerList.getPlayerCount(); }

    public GameRules getGameRules() { return gameRules; }

    public ServerAdvancementManager getAdvancements() { return advancements; }

    public Commands getCommands() { return commands; }

    public void setCommands(Commands commands) { this.commands = commands; }

    public StructureTemplateManager getStructureManager() { return structureManager; }

    public void setStructureManager(StructureTemplateManager manager) { this.structureManager = manager; }

    public int getTickCount() { return tickCount; }

    public boolean isRunning() { return running; }

    public void halt(boolean wait) { running = false; }

    /** Queues a task for the server thread; it runs at the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs every queued task (also those queued meanwhile). */
    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    public boolean isSameThread() { return true; }

    /** One server tick, between ServerTickEvent.Pre and .Post: queued tasks run, then each level ticks between
        LevelTickEvent.Pre and .Post. */
    public void tickServer() { tickServer(() -> true); }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this)); // event: server tick start
        tickCount++;
        runAllTasks();
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTimeLeft, level)); // event: level tick start
            level.tick(hasTimeLeft);
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTimeLeft, level)); // event: level tick end
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this)); // event: server tick end
    }
}

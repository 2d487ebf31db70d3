/*
 * The start of the stand-in host (it stands in for the mod loader and the game's server main): it
 * does the host's part and no more. It finds the mods named by META-INF/neoforge.mods.toml on the
 * class path, checks their required dependencies, constructs the host mod and each @Mod class,
 * registers their @EventBusSubscriber classes, loads their configs, runs the registration, fires the
 * attribute, spawn-placement, payload, capability and setup events (and on the client the client
 * registration events), loads the mods' data (damage types, enchantments, dimensions, advancements, loot tables),
 * starts a server with its levels, builds the command dispatcher, and then ticks the server 20 times
 * a second (on the client, each server tick is followed by a client tick) while running console
 * commands from standard input at op level 4. On the client, the player named at the start joins as
 * this client's own player, with its client level and local player; each client tick its local player
 * gets the server player's effects, and the player commands it sends reach the server player.
 * The mixins are woven by MixinAgent, the java agent this jar also is.
 */
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import io.github.manasmods.tensura.Tensura;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.registry.dimension.TensuraDimensions;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Stream;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class Launcher {
    /** The host's own mods, loaded before any other. */
    private static final List<String> HOST_MODS = List.of("minecraft", "neoforge", "manascore", "tensura", "geckolib", "smartbrainlib");
    private static final DimensionType OVERWORLD_TYPE = new DimensionType(false, true, -64, 384);

    public final boolean client;
    public final MinecraftServer server;
    public final List<String> modIds = new ArrayList<>();
    /** Entity renderers built on the client side, per entity type. */
    public final Map<Object, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private final List<Path> roots = new ArrayList<>();
    /** The server side of this client's own player, once it has joined. */
    private ServerPlayer clientPlayer;

    private Launcher(boolean client) {
        this.client = client;
        ModLoader.setDist(client ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        if (!MixinAgent.ERRORS.isEmpty()) throw new IllegalStateException("Mixins failed to apply", MixinAgent.ERRORS.get(0));

        // The mods on the class path and the classes they mark for the loader.
        List<String> modClasses = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        List<Config> tomls = new ArrayList<>();
        HOST_MODS.forEach(ModList.get()::add);
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
                Config toml;
                try (InputStream in = url.openStream()) {
                    toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
                tomls.add(toml);
                for (Config mod : toml.<List<Config>>get("mods")) {
                    modIds.add(mod.get("modId"));
                    ModList.get().add(mod.get("modId"));
                }
                Path root = root(url);
                roots.add(root);
                scan(root, modClasses, subscribers);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Config toml : tomls) {
            for (String modId : modIds) {
                for (Config dep : toml.<List<Config>>getOrElse(List.of("dependencies", modId), List.of())) {
                    if ("required".equals(dep.get("type")) && !ModList.get().isLoaded(dep.get("modId"))) {
                        throw new IllegalStateException("Mod " + modId + " requires " + dep.get("modId") + ", which is not loaded");
                    }
                }
            }
        }

        // Construction, subscribers, configs, registration, the registration events and setup.
        ModLoader.loadMod(Tensura.class);
        // Optional mods the system property "standin.mods" names (comma-separated ids) count as installed: the
        // spell-book mod's stand-in is constructed, any other id is only recorded in the mod list.
        for (String extra : System.getProperty("standin.mods", "").split(",")) {
            if (extra.isBlank()) continue;
            if (extra.strip().equals("irons_spellbooks")) ModLoader.loadMod(io.redspace.ironsspellbooks.IronsSpellbooks.class);
            else ModList.get().add(extra.strip());
        }
        for (String name : modClasses) ModLoader.loadMod(load(name));
        for (String name : subscribers) ModLoader.registerSubscriber(load(name));
        for (ModContainer container : ModLoader.getContainers()) {
            if (client) container.loadConfigs(ModConfig.Type.COMMON, ModConfig.Type.CLIENT);
            else container.loadConfigs(ModConfig.Type.COMMON);
        }
        DeferredRegister.registerAll();
        ModLoader.postModBusEvent(new EntityAttributeCreationEvent(DefaultAttributes.suppliers()));
        ModLoader.postModBusEvent(new EntityAttributeModificationEvent(DefaultAttributes.suppliers()));
        ModLoader.postModBusEvent(new RegisterSpawnPlacementsEvent(new HashMap<>()));
        ModLoader.postModBusEvent(new RegisterCapabilitiesEvent());
        ModLoader.postModBusEvent(new RegisterPayloadHandlersEvent());
        ModLoader.dispatchSetup(new FMLCommonSetupEvent());
        if (client) startClient();

        // The server: its registries (the built-in ones and the data-driven ones), levels and commands.
        server = new MinecraftServer(registryAccess());
        server.setStructureManager(new StructureTemplateManager(FMLPaths.GAMEDIR.get().resolve("generated")));
        addLevel(Level.OVERWORLD, OVERWORLD_TYPE);
        addLevel(Level.NETHER, new DimensionType(false, false, 0, 256));
        addLevel(Level.END, new DimensionType(true, false, 0, 256));
        addLevel(TensuraDimensions.HELL, new DimensionType(true, false, 0, 256));
        data("dimension", (id, json) -> addLevel(ResourceKey.create(Registries.DIMENSION, id), dimensionType(json.get("type").getAsString())));
        data("advancement", (id, json) -> {
            Map<String, JsonObject> criteria = new LinkedHashMap<>();
            json.getAsJsonObject("criteria").entrySet().forEach(c -> criteria.put(c.getKey(), c.getValue().getAsJsonObject()));
            server.getAdvancements().add(new AdvancementHolder(id, new Advancement(criteria)));
        });
        data("loot_table", (id, json) -> server.addLootTable(id, net.minecraft.world.level.storage.loot.LootTable.fromJson(json)));
        server.overworld().setDefaultSpawnPos(BlockPos.ZERO, 0.0F);
        Commands commands = new Commands();
        server.setCommands(commands);
        CommonHooks.onRegisterCommands(commands.getDispatcher());
    }

    /** Boots the mods and starts the server (not yet ticking). */
    public static Launcher boot(boolean client) {
        return new Launcher(client);
    }

    /** A stand-in player joins the overworld at its spawn, as a connecting client would. */
    public ServerPlayer join(String name) {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        player.moveTo(0.5, 0, 0.5, 0, 0);
        server.getPlayerList().placeNewPlayer(player);
        CommonHooks.firePlayerLoggedIn(player);
        return player;
    }

    /**
     * This client's own player joins (as {@link #join}), and the client gets what a connecting client does: a
     * client level of the player's dimension, the local player in it where the player stands, a connection, and
     * the player as the network's local player.
     */
    public ServerPlayer joinClient(String name) {
        ServerPlayer player = join(name);
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel(player.level().dimension());
        mc.player = new LocalPlayer(mc.level, player.getGameProfile());
        mc.player.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        mc.level.addFreshEntity(mc.player);
        // What the client sends reaches the server: a start fall flying command makes the player try to glide.
        mc.setConnection(new ClientPacketListener(packet -> {
            if (packet instanceof ServerboundPlayerCommandPacket command
                    && command.getAction() == ServerboundPlayerCommandPacket.Action.START_FALL_FLYING) {
                player.tryToStartFallFlying();
            }
        }));
        NetworkRegistry.setLocalPlayer(player);
        clientPlayer = player;
        return player;
    }

    /**
     * Runs {@code ticks} server ticks, each followed on the client side by a client tick (Minecraft.tick, then
     * ClientTickEvent.Post); a mixin that failed to weave into a class loaded since stops it.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            if (client) {
                LocalPlayer local = Minecraft.getInstance().player;
                if (clientPlayer != null && local != null) syncEffects(clientPlayer, local);
                Minecraft.getInstance().tick();
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            }
        }
        if (!MixinAgent.ERRORS.isEmpty()) throw new IllegalStateException("Mixins failed to apply", MixinAgent.ERRORS.get(0));
    }

    /** As the game's effect packets do, the local player gets its server player's effects: added, changed and removed. */
    private static void syncEffects(ServerPlayer from, LocalPlayer to) {
        for (MobEffectInstance effect : List.copyOf(to.getActiveEffects())) {
            if (!from.hasEffect(effect.getEffect())) to.removeEffect(effect.getEffect());
        }
        for (MobEffectInstance effect : from.getActiveEffects()) to.forceAddEffect(new MobEffectInstance(effect), null);
    }

    /** Runs a console command at op level 4 and returns what it sent back (failures start with "!"). */
    public List<String> run(String command) {
        CommandSourceStack source = new CommandSourceStack(server, server.overworld(), Vec3.ZERO, null, 4, "Server");
        List<String> out = new ArrayList<>();
        try {
            server.getCommands().getDispatcher().execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            out.add("!" + e.getMessage());
        }
        for (CommandSourceStack.Output o : source.getOutput()) out.add((o.failure() ? "!" : "") + o.message().getString());
        return out;
    }

    private void startClient() {
        Minecraft mc = Minecraft.getInstance();
        EntityRenderersEvent.RegisterRenderers renderersEvent = ModLoader.postModBusEvent(new EntityRenderersEvent.RegisterRenderers());
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(mc.getEntityModels(), mc.font);
        renderersEvent.getEntityRenderers().forEach((type, provider) -> renderers.put(type, provider.create(context)));
        Map<PlayerSkin.Model, EntityRenderer<?>> skins = new LinkedHashMap<>();
        for (PlayerSkin.Model model : PlayerSkin.Model.values()) skins.put(model, new PlayerRenderer(context, model == PlayerSkin.Model.SLIM));
        @SuppressWarnings({"unchecked", "rawtypes"})
        Map<net.minecraft.world.entity.EntityType<?>, EntityRenderer<?>> byType = (Map) renderers;
        ModLoader.postModBusEvent(new EntityRenderersEvent.AddLayers(byType, skins));
        ModLoader.postModBusEvent(new RegisterMenuScreensEvent()).getScreens().forEach(net.minecraft.client.gui.screens.MenuScreens::register);
        ModLoader.postModBusEvent(new RegisterParticleProvidersEvent());
        ModLoader.postModBusEvent(new RegisterDimensionSpecialEffectsEvent());
        ModLoader.postModBusEvent(new RegisterShadersEvent(mc.getResourceManager()));
        ModLoader.postModBusEvent(new RegisterKeyMappingsEvent(mc.options));
        ModLoader.postModBusEvent(new RegisterClientExtensionsEvent());
        ModLoader.dispatchSetup(new FMLClientSetupEvent());
        NetworkRegistry.setClientPresent(true);
    }

    private RegistryAccess registryAccess() {
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE);
        DamageTypes.bootstrap(damageTypes::register);
        TensuraDamageTypes.bootstrap(damageTypes::register);
        data("damage_type", (id, json) -> damageTypes.register(ResourceKey.create(Registries.DAMAGE_TYPE, id),
                new DamageType(json.get("message_id").getAsString(), json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F)));
        damageTypes.bindTag(DamageTypeTags.BYPASSES_INVULNERABILITY, List.of(DamageTypes.FELL_OUT_OF_WORLD.location(), DamageTypes.GENERIC_KILL.location()));
        damageTypes.bindTag(DamageTypeTags.IS_FIRE, List.of(DamageTypes.IN_FIRE.location(), DamageTypes.ON_FIRE.location()));
        MappedRegistry<Enchantment> enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
        data("enchantment", (id, json) -> enchantments.register(ResourceKey.create(Registries.ENCHANTMENT, id),
                new Enchantment(Component.translatable(json.getAsJsonObject("description").get("translate").getAsString()),
                        json.get("max_level").getAsInt())));
        registries.add(damageTypes);
        registries.add(enchantments);
        // The host's data-driven entity existence registry (its data is the host's own: none here).
        registries.add(new MappedRegistry<>(io.github.manasmods.tensura.registry.data.TensuraCustomData.ENTITY_EXISTENCE));
        tags(registries);
        return new RegistryAccess.ImmutableRegistryAccess(registries);
    }

    /** The mods' tag files, data/<namespace>/tags/<registry>/<name>.json ({"values": [ids]}), merged and bound on their registries. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tags(List<Registry<?>> registries) {
        Map<Registry<?>, Map<ResourceLocation, List<ResourceLocation>>> found = new LinkedHashMap<>();
        data("tags", (id, json) -> {
            for (Registry<?> registry : registries) {
                ResourceLocation key = registry.key().location();
                String dir = (key.getNamespace().equals("minecraft") ? "" : key.getNamespace() + "/") + key.getPath() + "/";
                if (!id.getPath().startsWith(dir)) continue;
                List<ResourceLocation> ids = found.computeIfAbsent(registry, r -> new LinkedHashMap<>())
                        .computeIfAbsent(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath().substring(dir.length())), t -> new ArrayList<>());
                json.getAsJsonArray("values").forEach(v -> ids.add(ResourceLocation.parse(v.getAsString())));
            }
        });
        found.forEach((registry, tags) -> tags.forEach((tag, ids) -> ((Registry) registry).bindTag(TagKey.create((ResourceKey) registry.key(), tag), ids)));
    }

    private void addLevel(ResourceKey<Level> key, DimensionType type) {
        server.addLevel(new ServerLevel(server, key, type));
    }

    /** A dimension type of the mods' data, or the overworld's. */
    private DimensionType dimensionType(String id) {
        ResourceLocation rl = ResourceLocation.parse(id);
        JsonObject[] found = new JsonObject[1];
        data("dimension_type", (typeId, json) -> {
            if (typeId.equals(rl)) found[0] = json;
        });
        if (found[0] == null) return OVERWORLD_TYPE;
        JsonObject j = found[0];
        return new DimensionType(j.has("fixed_time"), !j.has("has_skylight") || j.get("has_skylight").getAsBoolean(),
                j.has("min_y") ? j.get("min_y").getAsInt() : 0, j.has("height") ? j.get("height").getAsInt() : 256);
    }

    /** Each data/<namespace>/<kind>/<path>.json of the mods, by its id namespace:path. */
    private void data(String kind, java.util.function.BiConsumer<ResourceLocation, JsonObject> each) {
        for (Path root : roots) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> files = Files.walk(data)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                    Path rel = data.relativize(file);
                    if (rel.getNameCount() < 3 || !rel.getName(1).toString().equals(kind)) continue;
                    String path = rel.subpath(2, rel.getNameCount()).toString().replace('\\', '/');
                    ResourceLocation id = ResourceLocation.fromNamespaceAndPath(rel.getName(0).toString(), path.substring(0, path.length() - 5));
                    try (BufferedReader reader = Files.newBufferedReader(file)) {
                        each.accept(id, JsonParser.parseReader(reader).getAsJsonObject());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The folder (or the opened jar's file system) that holds a mod's META-INF/neoforge.mods.toml. */
    private static Path root(URL toml) throws IOException {
        try {
            if (toml.getProtocol().equals("jar")) {
                JarURLConnection connection = (JarURLConnection) toml.openConnection();
                Path jar = Path.of(connection.getJarFileURL().toURI());
                return java.nio.file.FileSystems.newFileSystem(jar).getPath("/");
            }
            return Path.of(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** The classes under {@code root} that carry @Mod or @EventBusSubscriber, read without loading them. */
    private static void scan(Path root, List<String> modClasses, List<String> subscribers) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    private String name;

                    @Override
                    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                        this.name = name.replace('/', '.');
                    }

                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (descriptor.equals("Lnet/neoforged/fml/common/Mod;")) modClasses.add(name);
                        if (descriptor.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")) subscribers.add(name);
                        return null;
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            }
        }
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The start: {@code [client] [--player NAME]}. Prints what it loaded, then ticks the server 20 times
     * a second and runs each line of standard input as a console command until the input ends.
     */
    public static void main(String[] args) throws Exception {
        List<String> list = List.of(args);
        if (System.getProperty("ascension.gameDir") == null) System.setProperty("ascension.gameDir", "run");
        Files.createDirectories(FMLPaths.GAMEDIR.get());
        Launcher launcher = boot(list.contains("client"));
        System.out.println("Loaded mods " + launcher.modIds + " on the " + (launcher.client ? "client" : "server")
                + " with mixin configs " + MixinAgent.CONFIGS);
        System.out.println("Levels: " + launcher.server.levelKeys().stream().map(k -> k.location().toString()).toList()
                + "; commands: " + launcher.server.getCommands().getDispatcher().getRoot().getChildren().stream().map(c -> c.getName()).toList());
        int at = list.indexOf("--player");
        if (at >= 0 && at + 1 < list.size()) {
            String name = list.get(at + 1);
            System.out.println("Player " + (launcher.client ? launcher.joinClient(name) : launcher.join(name)).getGameProfile().getName() + " joined");
        }

        ConcurrentLinkedQueue<String> lines = new ConcurrentLinkedQueue<>();
        boolean[] ended = new boolean[1];
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
                // The input closed: the server stops below.
            }
            ended[0] = true;
        }, "Console");
        console.setDaemon(true);
        console.start();
        System.out.println("Running; type commands, end the input to stop.");
        while (!ended[0] || !lines.isEmpty()) {
            long start = System.nanoTime();
            for (String line; (line = lines.poll()) != null; ) {
                if (!line.isBlank()) launcher.run(line.strip()).forEach(System.out::println);
            }
            launcher.tick(1);
            long left = 50_000_000L - (System.nanoTime() - start);
            if (left > 0) Thread.sleep(left / 1_000_000L);
        }
        System.out.println("Stopped after " + launcher.server.getTickCount() + " ticks.");
    }
}

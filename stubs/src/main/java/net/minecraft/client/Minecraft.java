/* Stand-in for Minecraft's client (the host can't be had here): the single client instance holding the player, level, open screen, options, font and renderers; nothing is drawn or heard. */
package net.minecraft.client;

import java.io.IOException;
import java.io.InputStream;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

/**
 * Client singleton holding the player, level, screen, options and renderers; getInstance creates
 * it on first call, where the game makes it at startup, and assets come from the class path rather
 * than resource packs.
 */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final Gui gui = new Gui();

    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = Minecraft::openFromClasspath;
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(font, entityModels);
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private float partialTick;
    private final DeltaTracker timer = runsNormally -> partialTick;
    private ClientPacketListener connection;
    private Entity cameraEntity;
    private int guiWidth = 427;
    private int guiHeight = 240;

    protected Minecraft() {
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Opens a screen (null closes it): the old one is told it was removed, the new one is sized and initialised. */
    public void setScreen(Screen next) {
        Screen old = screen;
        if (old != null && old != next) old.removed();
        // Null just closes the screen here, while the game puts the title or death screen in its
        // place when no level is loaded or the player is dead.
        screen = next;
        if (next != null) next.init(this, guiWidth, guiHeight);
    }

    /** Changes the GUI size; an open screen is laid out again. */
    public void resize(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    public int getGuiWidth() {
        return guiWidth;
    }

    public int getGuiHeight() {
        return guiHeight;
    }

    /** One client tick: the HUD counter, the open screen, and the level with its entities (the local player among them). */
    public void tick() {
        gui.tick();
        if (screen != null) screen.tick();
        if (level != null) level.tick();
    }

    public void setPartialTick(float partialTick) {
        this.partialTick = partialTick;
    }

    public DeltaTracker getTimer() {
        return timer;
    }

    public Entity getCameraEntity() {
        // Falls back to the player when no camera entity was set; the game returns the field as it
        // stands.
        return cameraEntity != null ? cameraEntity : player;
    }

    public void setCameraEntity(Entity entity) {
        this.cameraEntity = entity;
        if (entity != null) gameRenderer.getMainCamera().setup(entity);
    }

    public boolean shouldEntityAppearGlowing(Entity entity) {
        return entity.isCurrentlyGlowing();
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    /** Client assets live on the class path under assets/&lt;namespace&gt;/&lt;path&gt;. */
    private static InputStream openFromClasspath(net.minecraft.resources.ResourceLocation id) throws IOException {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(path);
        if (in == null) in = Minecraft.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new java.io.FileNotFoundException(id.toString());
        return in;
    }
}

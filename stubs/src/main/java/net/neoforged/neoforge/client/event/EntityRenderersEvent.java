/* Stand-in for NeoForge's EntityRenderersEvent (the host can't be had here): the client events that register entity and block entity renderers and add layers to them. */
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    protected EntityRenderersEvent() {
    }

    /** Collects a renderer provider per entity type and per block entity type. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        /**
         * Unlike NeoForge, whose register methods pass each provider on to the game's entity and
         * block entity renderer registries, this stub only keeps them in these two maps.
         */
        private final Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new LinkedHashMap<>();
        private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            entityRenderers.put(type, provider);
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                                                                        BlockEntityRendererProvider<T> provider) {
            blockEntityRenderers.put(type, provider);
        }

        public Map<EntityType<?>, EntityRendererProvider<?>> getEntityRenderers() {
            return Collections.unmodifiableMap(entityRenderers);
        }

        public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> getBlockEntityRenderers() {
            return Collections.unmodifiableMap(blockEntityRenderers);
        }
    }

    /** Offers the built renderers (per entity type, and the player renderers per skin model) so layers can be added. */
    public static class AddLayers extends EntityRenderersEvent {
        /**
         * NeoForge's AddLayers also offers the entity models and the renderer context; this stub
         * holds only the two renderer maps it is given.
         */
        private final Map<EntityType<?>, EntityRenderer<?>> renderers;
        private final Map<PlayerSkin.Model, EntityRenderer<?>> skins;

        public AddLayers(Map<EntityType<?>, EntityRenderer<?>> renderers, Map<PlayerSkin.Model, EntityRenderer<?>> skins) {
            this.renderers = renderers;
            this.skins = skins;
        }

        public Set<EntityType<?>> getEntityTypes() {
            return Collections.unmodifiableSet(renderers.keySet());
        }

        @SuppressWarnings("unchecked")
        public <T extends Entity, R extends EntityRenderer<T>> R getRenderer(EntityType<? extends T> type) {
            return (R) renderers.get(type);
        }

        public Set<PlayerSkin.Model> getSkins() {
            return Collections.unmodifiableSet(skins.keySet());
        }

        @SuppressWarnings("unchecked")
        public <R extends EntityRenderer<?>> R getSkin(PlayerSkin.Model model) {
            return (R) skins.get(model);
        }
    }
}

/* Stand-in for Minecraft's EntityRendererProvider (the host can't be had here): builds an entity renderer from the shared renderer context. */
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What renderers are built from: the baked model layers and the font. */
    class Context {
        private final EntityModelSet modelSet;
        private final Font font;

        public Context(EntityModelSet modelSet, Font font) {
            this.modelSet = modelSet;
            this.font = font;
        }

        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return modelSet.bakeLayer(layer);
        }

        public EntityModelSet getModelSet() {
            return modelSet;
        }

        public Font getFont() {
            return font;
        }
    }
}

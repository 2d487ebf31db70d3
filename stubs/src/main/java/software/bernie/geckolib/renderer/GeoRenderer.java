/* Stand-in for GeckoLib's GeoRenderer (the library isn't served here): the hooks a GeckoLib renderer offers. Rendering does
 * nothing in the stand-in host, so the drawing hooks are empty. */
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.util.Color;

public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();

    /** The tint the model is drawn with; opaque white by default. */
    default Color getRenderColor(T animatable, float partialTick, int packedLight) {
        return Color.WHITE;
    }

    default void scaleModelForRender(float widthScale, float heightScale, PoseStack poseStack, T animatable,
                                     BakedGeoModel model, boolean isReRender, float partialTick, int packedLight,
                                     int packedOverlay) {
    }

    default void reRender(BakedGeoModel model, PoseStack poseStack, MultiBufferSource bufferSource, T animatable,
                          RenderType renderType, VertexConsumer buffer, float partialTick, int packedLight,
                          int packedOverlay, int colour) {
    }
}

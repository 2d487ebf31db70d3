/* Stand-in for Minecraft's LivingEntityRenderer (the host can't be had here): a model plus layers; render poses the model and runs each layer; nothing reaches a screen. */
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    public List<RenderLayer<T, M>> getLayers() {
        return layers;
    }

    @Override
    public M getModel() {
        return model;
    }

    /** Poses the model from the entity, draws the body when visible, then every layer. */
    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                       int packedLight) {
        poseStack.pushPose();
        float age = entity.tickCount + partialTick;
        float headYaw = entity.getYHeadRot() - entity.yBodyRot;
        float headPitch = entity.getXRot();
        // Limb swing and its amount are fixed at 0 here, where Minecraft derives them from the
        // entity's walk animation, and no body rotation or scaling is applied before drawing.
        model.setupAnim(entity, 0.0F, 0.0F, age, headYaw, headPitch);
        boolean bodyVisible = isBodyVisible(entity);
        Minecraft mc = Minecraft.getInstance();
        RenderType type = getRenderType(entity, bodyVisible, false, mc.shouldEntityAppearGlowing(entity));
        if (type != null) {
            model.renderToBuffer(poseStack, buffers.getBuffer(type), packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        }
        if (!entity.isSpectator()) {
            for (RenderLayer<T, M> layer : layers) {
                layer.render(poseStack, buffers, packedLight, entity, 0.0F, 0.0F, partialTick, age, headYaw, headPitch);
            }
        }
        poseStack.popPose();
    }

    /** The render type for the body: translucent when only the player can see it, none when hidden. */
    protected RenderType getRenderType(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        if (translucent) return RenderType.entityTranslucent(getTextureLocation(entity));
        if (bodyVisible) return RenderType.entityCutoutNoCull(getTextureLocation(entity));
        // The glowing flag is ignored here, whereas Minecraft returns an outline render type for a
        // hidden but glowing entity instead of null.
        return null;
    }

    protected boolean isBodyVisible(T entity) {
        return !entity.isInvisible();
    }

    protected boolean shouldShowName(T entity) {
        return entity.hasCustomName();
    }
}

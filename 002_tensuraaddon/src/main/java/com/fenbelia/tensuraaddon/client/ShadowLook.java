/*
 * Draws entities that carry a shadow mark a second time with two shader pipelines, a translucent
 * body pass and then an additive rim pass. addLayers attaches a layer to each living renderer and
 * to each GeckoLib entity renderer. Each layer reads ShadowMarks.of, skips unmarked, invisible or
 * shader-less cases, and re-renders the model tinted according to the mark value. Both shader
 * fields are public statics that are set elsewhere; while either one is null, skip makes every
 * layer draw nothing.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.fenbelia.tensuraaddon.entity.ShadowMarks;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.Util;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Entities carrying a shadow mark ({@code ShadowMarks}) are drawn a second time with
 * two custom shaders: a translucent body pass and an additive rim pass.
 * <p>
 * Implemented as a render layer on every living renderer and every GeckoLib entity
 * renderer, so marked mobs pick it up without per-mob hooks.
 */
public final class ShadowLook {
    /** Shader for the translucent body pass. */
    public static ShaderInstance bodyShader;
    /** Shader for the additive rim pass. */
    public static ShaderInstance rimShader;

    /**
     * Memoized so that each texture gets one RenderType that is reused on every frame; the
     * supplier reads bodyShader at draw time rather than when the type is built.
     */
    private static final Function<ResourceLocation, RenderType> BODY = Util.memoize(tex ->
            type("ascension_shadow_body", tex, () -> bodyShader, RenderStateShard.TRANSLUCENT_TRANSPARENCY));
    private static final Function<ResourceLocation, RenderType> RIM = Util.memoize(tex ->
            type("ascension_shadow_rim", tex, () -> rimShader, RenderStateShard.LIGHTNING_TRANSPARENCY));

    private ShadowLook() {}

    /** Entity-texture pipeline that writes colour only, never depth. */
    private static RenderType type(String name, ResourceLocation tex,
            Supplier<ShaderInstance> shader,
            RenderStateShard.TransparencyStateShard blend) {
        // Uses buffer size 1536, no crumbling and sorting on upload for translucency; COLOR_WRITE
        // leaves depth untouched, so the overlay passes don't hide each other or the model
        // underneath.
        return RenderType.create(name, DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS, 1536, false, true,
                RenderType.CompositeState.builder()
                        .setShaderState(new RenderStateShard.ShaderStateShard(shader))
                        .setTextureState(new RenderStateShard.TextureStateShard(tex, false, false))
                        .setTransparencyState(blend)
                        .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                        .createCompositeState(false));
    }

    /**
     * Adds the layer to every vanilla-style {@link LivingEntityRenderer} and every
     * GeckoLib entity renderer.
     */
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        for (EntityType<?> type : event.getEntityTypes()) {
            EntityRenderer<?> renderer = event.getRenderer(type);
            // Renderers that match neither type get no layer.
            if (renderer instanceof LivingEntityRenderer livingRenderer) {
                livingRenderer.addLayer(new Layer<>(livingRenderer));
            } else if (renderer instanceof GeoEntityRenderer geoRenderer) {
                geoRenderer.addRenderLayer(new GeoLayer<>(geoRenderer));
            }
        }
    }

    /** True when the shaders are not loaded or Iris is drawing its shadow pass. */
    private static boolean skip() {
        return bodyShader == null || rimShader == null || IrisCompat.isShadowPass();
    }

    /** Re-renders the parent model with the body and rim pipelines. */
    private static final class Layer<T extends LivingEntity, M extends EntityModel<T>>
            extends RenderLayer<T, M> {
        Layer(RenderLayerParent<T, M> parent) {
            super(parent);
        }

        @Override
        public void render(PoseStack pose, MultiBufferSource buffers, int light, T entity,
                float limb, float limbAmount, float pt, float age, float headYaw, float headPitch) {
            // A mark of 0 means unmarked; 2 selects the violet tints and any other nonzero value
            // selects blue.
            int look = ShadowMarks.of(entity);
            // Invisible entities are skipped so the overlay does not reveal them.
            if (look == 0 || skip() || entity.isInvisible()) {
                return;
            }
            ResourceLocation tex = getTextureLocation(entity);
            var fx = IrisCompat.fx(buffers);
            // The body pass is drawn before the rim, both from the same parent model and texture.
            getParentModel().renderToBuffer(pose, fx.getBuffer(BODY.apply(tex)),
                    light, OverlayTexture.NO_OVERLAY, body(look));
            getParentModel().renderToBuffer(pose, fx.getBuffer(RIM.apply(tex)),
                    light, OverlayTexture.NO_OVERLAY, rim(look));
        }
    }

    /** The GeckoLib counterpart: re-renders the baked model with both pipelines. */
    private static final class GeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
        GeoLayer(GeoRenderer<T> renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack pose, T animatable, BakedGeoModel model, RenderType type,
                MultiBufferSource buffers, VertexConsumer buffer, float pt, int light, int overlay) {
            // ShadowMarks needs an Entity, so other GeckoLib animatables are ignored.
            if (!(animatable instanceof Entity entity)) {
                return;
            }
            int look = ShadowMarks.of(entity);
            if (look == 0 || skip() || entity.isInvisible()) {
                return;
            }
            ResourceLocation tex = getTextureResource(animatable);
            var fx = IrisCompat.fx(buffers);
            RenderType bodyType = BODY.apply(tex);
            RenderType rimType = RIM.apply(tex);
            // Both passes use NO_OVERLAY, so the hurt flash from the normal pass does not carry
            // over.
            getRenderer().reRender(model, pose, fx, animatable, bodyType,
                    fx.getBuffer(bodyType), pt, light, OverlayTexture.NO_OVERLAY, body(look));
            getRenderer().reRender(model, pose, fx, animatable, rimType,
                    fx.getBuffer(rimType), pt, light, OverlayTexture.NO_OVERLAY, rim(look));
        }
    }

    private static int body(int look) {
        // Packed ARGB at full alpha; the rim colours below are slightly lighter versions of the
        // body tints.
        return look == 2 ? 0xFFB050FF : 0xFF4C8CFF;
    }

    private static int rim(int look) {
        return look == 2 ? 0xFFB866FF : 0xFF5AA8FF;
    }

}

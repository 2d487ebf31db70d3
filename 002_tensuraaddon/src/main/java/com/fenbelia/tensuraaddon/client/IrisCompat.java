package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/**
 * Iris/Oculus shader compatibility, resolved by reflection so there is no hard dependency: without
 * Iris on the runtime every query simply returns false.
 *
 * While a shaderpack is in use inside a level scope ({@link #beginLevel} to {@link #flushDeferred}),
 * fx batches passed through {@link #fx(MultiBufferSource)} are collected in private buffers and drawn
 * later by {@link #flushDeferred} with the camera matrices captured at {@code AFTER_LEVEL}. Without a
 * pack the shim is inert and fx goes straight to the caller's buffer source.
 */
@EventBusSubscriber(modid = "ascension", value = Dist.CLIENT)
public final class IrisCompat {

    private IrisCompat() {}

    /**
     * API and both handles stay null when Iris is absent, and call() reports false for them.
     */
    private static final Object API;
    private static final MethodHandle SHADOW_PASS;
    private static final MethodHandle PACK_IN_USE;

    static {
        Object api = null;
        MethodHandle shadow = null;
        MethodHandle pack = null;
        try {
            // Throws when Iris is absent. Catching Throwable also covers linkage errors from a
            // mismatched Iris.
            Class<?> c = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            api = c.getMethod("getInstance").invoke(null);
            MethodHandles.Lookup l = MethodHandles.publicLookup();
            shadow = l.findVirtual(c, "isRenderingShadowPass", MethodType.methodType(boolean.class));
            pack = l.findVirtual(c, "isShaderPackInUse", MethodType.methodType(boolean.class));
        } catch (Throwable ignored) {
            // Iris/Oculus not present: both queries resolve to false.
        }
        API = api;
        SHADOW_PASS = shadow;
        PACK_IN_USE = pack;
    }

    /** True while Iris/Oculus is rendering the shadow pass. */
    public static boolean isShadowPass() {
        return call(SHADOW_PASS);
    }

    /** True iff a shaderpack is active. */
    public static boolean isShaderPackInUse() {
        return call(PACK_IN_USE);
    }

    private static boolean call(MethodHandle h) {
        if (h == null) return false;
        try {
            return (boolean) h.invoke(API);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Buffer source for fx: the given one unless a shaderpack is in use inside a level scope,
     * in which case the deferred collecting source.
     */
    public static MultiBufferSource fx(MultiBufferSource buffers) {
        // Outside a level scope fx is never deferred, even with a pack active.
        return inLevel && isShaderPackInUse() ? DEFERRED : buffers;
    }

    /* ==================== deferred fx ==================== */

    private static final Map<RenderType, ByteBufferBuilder> MEMORY = new LinkedHashMap<>();
    /**
     * Insertion order makes flushDeferred draw types in the order they were first requested. This
     * map is emptied on every flush.
     */
    private static final Map<RenderType, BufferBuilder> BUILDING = new LinkedHashMap<>();

    private static final MultiBufferSource DEFERRED = type -> BUILDING.computeIfAbsent(type,
            t -> new BufferBuilder(MEMORY.computeIfAbsent(t, k -> new ByteBufferBuilder(k.bufferSize())),
                    t.mode(), t.format()));

    private static final Matrix4f MODEL_VIEW = new Matrix4f();
    private static final Matrix4f PROJECTION = new Matrix4f();

    /** Whether a level scope is open, i.e. fx may be deferred. */
    private static boolean inLevel;

    /**
     * Opens the level scope at the first stage, {@code AFTER_SKY}, and at the {@code AFTER_LEVEL}
     * stage captures the model-view and projection matrices and flushes the deferred fx.
     */
    @SubscribeEvent
    public static void captureCamera(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) beginLevel();
        // Only AFTER_LEVEL is captured. Other stages leave the last capture in place.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        // Values are copied into fixed instances, so callers holding modelView() see each new
        // capture.
        MODEL_VIEW.set(event.getModelViewMatrix());
        PROJECTION.set(event.getProjectionMatrix());
        flushDeferred();
    }

    /** The model-view matrix captured at the last {@code AFTER_LEVEL}. */
    public static Matrix4f modelView() {
        return MODEL_VIEW;
    }

    public static Matrix4f projection() {
        return PROJECTION;
    }

    /** The active shaderpack's sun-path rotation, 0 when none is in use or it can't be read. */
    public static float sunPathRotation() {
        if (!isShaderPackInUse()) return 0f;
        try {
            Object manager = Class.forName("net.irisshaders.iris.Iris").getMethod("getPipelineManager").invoke(null);
            // The method lookups are cached. The manager is fetched again on each call.
            if (pipelineOf == null) {
                pipelineOf = manager.getClass().getMethod("getPipelineNullable");
            }
            Object pipeline = pipelineOf.invoke(manager);
            if (pipeline == null) return 0f;
            if (sunPath == null) {
                sunPath = Class.forName("net.irisshaders.iris.pipeline.WorldRenderingPipeline")
                        .getMethod("getSunPathRotation");
            }
            return (float) sunPath.invoke(pipeline);
        } catch (Throwable t) {
            return 0f;
        }
    }

    private static Method pipelineOf;
    private static Method sunPath;

    /** Open a level scope: from here until {@link #flushDeferred}, {@link #fx} may defer. */
    public static void beginLevel() {
        inLevel = true;
    }

    /**
     * Close the level scope and draw any collected fx under the captured camera matrices, then
     * restore the previous model-view and projection and reset the collected batches.
     */
    public static void flushDeferred() {
        // Cleared first, so the scope closes even when nothing was collected.
        inLevel = false;
        if (BUILDING.isEmpty()) return;
        // Draw into the main framebuffer.
        Minecraft.getInstance().getMainRenderTarget().bindWrite(false);
        Matrix4fStack mv = RenderSystem.getModelViewStack();
        mv.pushMatrix();
        mv.set(MODEL_VIEW);
        RenderSystem.applyModelViewMatrix();
        // Swap in the captured projection for the draw, restoring the previous one afterwards.
        Matrix4f oldProj = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting oldSort = RenderSystem.getVertexSorting();
        RenderSystem.setProjectionMatrix(PROJECTION,
                VertexSorting.DISTANCE_TO_ORIGIN);
        for (Map.Entry<RenderType, BufferBuilder> e : BUILDING.entrySet()) {
            // A builder with no vertices yields null and is skipped.
            MeshData mesh = e.getValue().build();
            if (mesh != null) e.getKey().draw(mesh);
        }
        // The next scope starts fresh builders, while MEMORY keeps the backing buffers.
        BUILDING.clear();
        // Restored in reverse order of setup: projection, then the model-view stack.
        RenderSystem.setProjectionMatrix(oldProj, oldSort);
        mv.popMatrix();
        RenderSystem.applyModelViewMatrix();
    }
}

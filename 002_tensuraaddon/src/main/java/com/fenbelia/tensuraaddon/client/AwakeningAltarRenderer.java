package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.block.entity.AwakeningAltarBlockEntity;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.model.DefaultedBlockGeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/** Rig render plus arcane effects — the idle hum and the ritual itself — drawn into the
 *  scene with the shared shader. */
public class AwakeningAltarRenderer extends GeoBlockRenderer<AwakeningAltarBlockEntity> {
    private static final ResourceLocation EMISSIVE =
            ResourceLocation.fromNamespaceAndPath("ascension", "textures/block/awakening_altar_e.png");

    public AwakeningAltarRenderer() {
        super(new DefaultedBlockGeoModel<>(ResourceLocation.fromNamespaceAndPath("ascension", "awakening_altar")));
        addRenderLayer(new AutoGlowingGeoLayer<AwakeningAltarBlockEntity>(this) {
            @Override
            protected RenderType getRenderType(AwakeningAltarBlockEntity be, MultiBufferSource buffers) {
                return RenderType.eyes(EMISSIVE);
            }
        });
    }

    @Override
    public void render(AwakeningAltarBlockEntity be, float pt, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // The rig and emissive layer draw first, and the effects are layered over them.
        super.render(be, pt, pose, buffers, light, overlay);
        Level level = be.getLevel();
        // Effects are skipped when there is no level, when the shared shader isn't loaded, or
        // during a shadow pass.
        if (level == null || EnergyFx.shader == null || IrisCompat.isShadowPass()) return;
        // The game time is reduced in whole ticks before going to float, so the partial tick is
        // not lost once the world is old; now wraps once per day length.
        long time = level.getGameTime();
        float now = (time % 24000L) + pt;
        UUID who = be.ritualPlayer();
        float t = (time - be.ritualStart()) + pt;
        // 540 ticks (27 seconds) after the start, the ritual visuals end even while a ritual
        // player is still recorded.
        if (who != null && t > 540f) who = null; // ritual is over, fall back to idle
        Vec3 origin = Vec3.atLowerCornerOf(be.getBlockPos());
        // The pose is block-local, so the camera is expressed relative to the block's lower
        // corner.
        Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition().subtract(origin);
        VertexConsumer vc = IrisCompat.fx(buffers).getBuffer(EnergyFx.TYPE);
        if (who == null) {
            float on = be.stoneFade(now);
            if (on > 0f) AwakeningFx.idle(vc, pose.last().pose(), cam, now, on);
        } else {
            Player p = level.getPlayerByUUID(who); // fresh per frame, never a stale ref
            // The target sits at 55% of the player's height. If the player can't be found, it
            // falls back to a point 2.5 blocks above the block centre.
            Vec3 chest = p != null
                    ? p.getPosition(pt).subtract(origin).add(0, p.getBbHeight() * 0.55, 0)
                    : new Vec3(0.5, 2.5, 0.5);
            AwakeningFx.ritual(level, vc, pose.last().pose(), cam, chest, t, origin);
        }
    }

    /** the effects reach far beyond the block, so keep rendering when it is off screen */
    @Override
    public boolean shouldRenderOffScreen(AwakeningAltarBlockEntity be) {
        return true;
    }

    public int getViewDistance() {
        return 256;
    }

    /** unbounded so frustum culling never drops the effects */
    @Override
    public AABB getRenderBoundingBox(AwakeningAltarBlockEntity be) {
        return AABB.INFINITE;
    }
}

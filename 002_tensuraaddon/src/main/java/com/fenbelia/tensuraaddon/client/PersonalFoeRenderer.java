/*
 * Draws a player-shaped foe only for the local player that the entity reports as its owner; for
 * anyone else the renderer draws nothing at all. Once ownership passes, the base living-entity
 * render draws the body, and then a flame aura is layered on top. The aura fades in over the
 * entity's first 20 ticks and takes its colours from the entity's kind. The body is only visible
 * for kind 1. Kind 0 wears the local player's own skin, and any other kind gets a default skin
 * chosen from the entity's UUID.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.fenbelia.tensuraaddon.entity.PersonalFoeEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Renders a Personal Skill shadow only for the player who owns it.
 * Else, renders nothing!
 */
public class PersonalFoeRenderer extends LivingEntityRenderer<PersonalFoeEntity, PlayerModel<PersonalFoeEntity>> {

    /**
     * Four colour triples handed to SystemFx.flameAura when kind is 0; HUNTER below serves every
     * other kind.
     */
    private static final float[][] ECHO = {
            {0.90f, 0.15f, 0.20f}, {1.00f, 0.55f, 0.55f},
            {0.40f, 0.02f, 0.08f}, {0.65f, 0.05f, 0.15f}};
    private static final float[][] HUNTER = {
            {1.00f, 0.80f, 0.30f}, {1.00f, 0.95f, 0.75f},
            {0.70f, 0.40f, 0.05f}, {1.00f, 0.60f, 0.15f}};

    public PersonalFoeRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlayerModel<>(ctx.bakeLayer(ModelLayers.PLAYER), false), 0f);
    }

    /**
     * Returns false when there is no local player, so nothing renders before a client player
     * exists.
     */
    static boolean mine(PersonalFoeEntity e) {
        net.minecraft.client.player.LocalPlayer p = Minecraft.getInstance().player;
        return p != null && e.ownedBy(p);
    }

    @Override
    public void render(PersonalFoeEntity e, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        if (!mine(e)) {
            return;
        }

        // The base render still asks isBodyVisible, so for kind 0 only the aura below shows a body
        // outline.
        super.render(e, yaw, pt, pose, buffers, light);
        // The aura is skipped when the effect shader is unavailable or during a shader shadow
        // pass.
        if (EnergyFx.shader == null || IrisCompat.isShadowPass()) {
            return;
        }

        float t = e.tickCount + pt;
        // The fade-in reaches full strength at 20 ticks; for example, at t = 10 the alpha is 0.5.
        float a = Mth.clamp(t / 20f, 0f, 1f);
        // Camera position relative to the entity, so aura geometry built around the origin can
        // face the viewer.
        net.minecraft.world.phys.Vec3 cam = Minecraft.getInstance().gameRenderer
                .getMainCamera().getPosition().subtract(e.getPosition(pt));
        SystemFx.flameAura(IrisCompat.fx(buffers).getBuffer(EnergyFx.TYPE), pose.last().pose(), cam,
                e, net.minecraft.world.phys.Vec3.ZERO, t, a,
                e.kind() == 0 ? ECHO : HUNTER);
    }

    @Override
    protected boolean isBodyVisible(PersonalFoeEntity e) {
        return e.kind() == 1 && mine(e);
    }

    @Override
    protected boolean shouldShowName(PersonalFoeEntity e) {
        return false;
    }

    @Override
    public ResourceLocation getTextureLocation(PersonalFoeEntity e) {
        net.minecraft.client.player.LocalPlayer p = Minecraft.getInstance().player;
        // Kind 0 mirrors the viewer's own skin; without a local player it falls back to the
        // UUID-based default.
        if (e.kind() == 0 && p != null) {
            return p.getSkin().texture();
        }
        return DefaultPlayerSkin.get(e.getUUID()).texture();
    }
}

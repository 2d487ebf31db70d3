/*
 * Draws the shadow slash projectile with tensura's magic-slash model, tinted near-black through
 * getRenderColor, and then adds a crimson wake. The wake is four fading copies of a curved arc
 * stepping back along the flight direction. Its points are offsets from the projectile's
 * interpolated position, with cam as the camera position in that same frame. The trail is skipped
 * when the EnergyFx shader is missing, when Iris is drawing its shadow pass, or when the
 * projectile is barely moving.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.entity.ShadowSlashProjectile;

import io.github.manasmods.tensura.client.entity.projectile.magic.MagicSlashRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import software.bernie.geckolib.util.Color;

/**
 * Client half of {@link ShadowSlashProjectile}: tensura's magic-slash model tinted
 * near-black, followed by a crimson trail of fading arcs.
 */
public class ShadowSlashRenderer extends MagicSlashRenderer<ShadowSlashProjectile> {
    private static final Color SHADOW_BLACK = Color.ofRGB(20, 20, 20);

    public ShadowSlashRenderer(EntityRendererProvider.Context context) {
        super(context, false);
    }

    @Override
    public Color getRenderColor(ShadowSlashProjectile animatable, float partialTick, int packedLight) {
        return SHADOW_BLACK;
    }

    @Override
    public void render(ShadowSlashProjectile projectile, float yaw, float pt,
                       PoseStack pose, MultiBufferSource buffers, int light) {
        super.render(projectile, yaw, pt, pose, buffers, light);
        if (EnergyFx.shader == null || IrisCompat.isShadowPass()) {
            return;
        }
        Vec3 motion = projectile.getDeltaMovement();
        // A projectile at rest has no usable direction to normalize.
        if (motion.lengthSqr() < 1.0E-4) {
            return;
        }
        Vec3 dir = motion.normalize();
        // A sideways axis perpendicular to the flight direction for the trail arcs.
        Vec3 side = dir.cross(new Vec3(0, 1, 0));
        // Straight vertical flight makes the cross product zero, so the x axis is used instead.
        side = side.lengthSqr() < 1.0E-6 ? new Vec3(1, 0, 0) : side.normalize();

        Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera()
                .getPosition().subtract(projectile.getPosition(pt));
        VertexConsumer buffer = IrisCompat.fx(buffers).getBuffer(EnergyFx.TYPE);
        Matrix4f m = pose.last().pose();
        // Ramps up over two ticks: tick 0 with pt 0.5 gives 0.25, and tick 2 or later gives 1.
        float alpha = Mth.clamp((projectile.tickCount + pt) / 2f, 0, 1); // fade in

        // A wake following the flight: four fading ghosts of the blade's arc,
        // stepping back along the travel axis.
        for (int ghost = 0; ghost < 4; ghost++) {
            // Each ghost sits 0.55 blocks further back than the one before.
            Vec3 back = dir.scale(-ghost * 0.55);
            List<Vec3> arc = new ArrayList<>(13);
            for (int i = 0; i <= 12; i++) {
                // theta runs from -1.2 to 1.2 radians over 13 points; the ends reach about ±1.21
                // sideways and 0.2 forward, while the middle bulges 0.55 forward.
                float theta = (-0.5f + i / 12f) * 2.4f;
                arc.add(back.add(side.scale(Mth.sin(theta) * 1.3)).add(dir.scale(Mth.cos(theta) * 0.55)));
            }
            // Fades to 1, 0.76, 0.52 and 0.28 of alpha across the four ghosts.
            float ga = alpha * (1.0f - ghost * 0.24f);
            EnergyFx.strand(buffer, m, cam, arc, 0.05f, 0.05f, CRIMSON, 0.2f * ga, 0.2f * ga);
            // A wider, brighter band over points 2 to 10 sits on top of the faint full-length
            // thread.
            EnergyFx.strand(buffer, m, cam, arc.subList(2, 11), 0.35f, 0.35f,
                    CRIMSON, 0.8f * ga, 0.8f * ga);
            if (ghost == 0) { // the live edge: a hotter thread on the current arc
                EnergyFx.strand(buffer, m, cam, arc.subList(3, 10), 0.08f, 0.08f,
                        HOT, alpha, alpha);
            }
        }
    }

    /**
     * RGB float triples passed to EnergyFx.strand.
     */
    private static final float[] CRIMSON = {1.0f, 0.10f, 0.14f};
    private static final float[] HOT = {1.0f, 0.60f, 0.60f};
}

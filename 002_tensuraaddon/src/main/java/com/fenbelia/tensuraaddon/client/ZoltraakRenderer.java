/*
 * Draws the projectile as a beam from a spell circle at the entity's interpolated position to its
 * interpolated collision point. All geometry is built relative to that position. u and v form a
 * frame perpendicular to the beam, and every circle lies in that plane. open eases from 0 to 1
 * over the first five ticks, growing the circles and extending the tip. The glow layers go to the
 * EnergyFx buffer, and an optional dark streak goes to the BloodFx buffer.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.entity.ZoltraakProjectile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class ZoltraakRenderer extends EntityRenderer<ZoltraakProjectile> {

    public ZoltraakRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * Returns true for any frustum, so the beam is never culled by the entity's own box.
     */
    @Override
    public boolean shouldRender(ZoltraakProjectile e, Frustum f, double x, double y, double z) {
        return true;
    }

    @Override
    @SuppressWarnings("deprecation")
    public ResourceLocation getTextureLocation(ZoltraakProjectile e) {
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }

    private static final float[] WHITE = {1f, 1f, 1f};
    private static final float[] PALE = {0.80f, 0.86f, 1.00f};
    private static final float[] INK = {0.020f, 0.020f, 0.030f};

    @Override
    public void render(ZoltraakProjectile e, float yaw, float pt, PoseStack pose, MultiBufferSource buffers, int light) {
        // Nothing is drawn without the EnergyFx shader, or when IrisCompat reports a shadow pass.
        if (EnergyFx.shader == null) return;
        if (IrisCompat.isShadowPass()) return;

        Vec3 origin = e.getPosition(pt);
        // end is the collision point interpolated from its previous and current values, taken
        // relative to origin. Beams shorter than 0.1 are skipped.
        Vec3 end = new Vec3(
                Mth.lerp(pt, e.prevCollidePosX, e.getCollideX()),
                Mth.lerp(pt, e.prevCollidePosY, e.getCollideY()),
                Mth.lerp(pt, e.prevCollidePosZ, e.getCollideZ()))
                .subtract(origin);
        if (end.lengthSqr() < 0.01) return;

        Minecraft mc = Minecraft.getInstance();
        // The camera is also made relative to origin, so it shares the geometry's frame.
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition().subtract(origin);
        Vec3 dir = end.normalize();
        // A vertical beam gives a zero cross product with up, so x is used instead. v = u × dir
        // completes the frame.
        Vec3 u = dir.cross(new Vec3(0, 1, 0));
        u = u.lengthSqr() < 1e-6 ? new Vec3(1, 0, 0) : u.normalize();
        Vec3 v = u.cross(dir).normalize();

        float t = (e.tickCount + pt);
        // The input reaches 1 at t = 5. For example, t = 2.5 gives 0.5 before easing.
        float open = EnergyFx.easeOut(Mth.clamp(t / 5f, 0f, 1f));
        float len = (float) end.length();

        Matrix4f m = pose.last().pose();
        // The beam begins 0.6 along dir, and the tip advances (len - 0.6) × open.
        Vec3 start = dir.scale(0.6);
        Vec3 tip = start.add(dir.scale((len - 0.6) * open));

        VertexConsumer vc = IrisCompat.fx(buffers).getBuffer(EnergyFx.TYPE);

        disc(vc, m, start, u, v, 1.6f * open, 0.12f, WHITE, 0.9f, t * 0.05f);
        disc(vc, m, start, u, v, 1.25f * open, 0.05f, PALE, 0.8f, -t * 0.08f);

        disc(vc, m, start.add(dir.scale(0.25)), u, v, 0.8f * open, 0.08f, WHITE, 0.8f, t * 0.12f);

        // Twenty-four rotating tick marks, with every third one reaching 1.55 instead of 1.45.
        for (int i = 0; i < 24; i++) {
            float a = i * Mth.TWO_PI / 24f - t * 0.08f;
            Vec3 r = u.scale(Mth.cos(a)).add(v.scale(Mth.sin(a)));
            Vec3 p0 = start.add(r.scale(1.3 * open));
            Vec3 p1 = start.add(r.scale((i % 3 == 0 ? 1.55 : 1.45) * open));
            EnergyFx.ribbon(vc, m, cam, p0, p1, 0.04f, 0.04f, WHITE, 0.9f, 0f, 1f);
        }

        List<Vec3> star = new ArrayList<>(6);
        // Stepping 144° draws a pentagram. The sixth point (i = 5, a 4π step) returns to the first
        // and closes it.
        for (int i = 0; i <= 5; i++) {
            float a = i * Mth.TWO_PI * 2f / 5f + t * 0.05f;
            star.add(start.add(u.scale(Mth.cos(a) * 1.25 * open)).add(v.scale(Mth.sin(a) * 1.25 * open)));
        }
        EnergyFx.strand(vc, m, cam, star, 0.05f, 0.05f, PALE, 0.8f, 0.8f);

        EnergyFx.orb(vc, m, start, 1.1f * open, WHITE, 0.7f);

        float flick = 0.9f + 0.1f * Mth.sin(t * 2.3f);
        EnergyFx.ribbon(vc, m, cam, start, tip, 1.6f * flick, 1.3f * flick, PALE, 0.35f, 0f, len);
        EnergyFx.ribbon(vc, m, cam, start, tip, 0.55f, 0.45f, WHITE, 1.00f, 0f, len);
        EnergyFx.ribbon(vc, m, cam, start, tip, 0.20f, 0.18f, WHITE, 1.00f, 0f, len);

        // Two helices of radius 0.6, half a turn apart. n is len × 2 clamped to 8..63, so at most
        // 64 points match the list capacity. For example, len 10 gives 20 segments.
        for (int h = 0; h < 2; h++) {
            List<Vec3> pts = new ArrayList<>(64);
            int n = Math.max(8, Math.min(63, (int) (len * 2f)));
            for (int i = 0; i <= n; i++) {
                float s = (float) i / n;
                float a = s * len * 1.4f - t * 0.9f + h * Mth.PI;
                pts.add(start.add(tip.subtract(start).scale(s))
                        .add(u.scale(Mth.cos(a) * 0.6))
                        .add(v.scale(Mth.sin(a) * 0.6)));
            }
            EnergyFx.strand(vc, m, cam, pts, 0.07f, 0.07f, h == 0 ? WHITE : PALE, 0.8f, 0.5f);
        }

        // Five rings travel from start to tip, a fifth of a cycle apart, growing from 0.9 to 1.3
        // and fading as they go.
        for (int k = 0; k < 5; k++) {
            float s = ((t * 0.07f + k / 5f) % 1f);
            Vec3 c = start.add(tip.subtract(start).scale(s));
            disc(vc, m, c, u, v, 0.9f + s * 0.4f, 0.07f, WHITE, (1f - s) * 0.8f, 0f);
        }

        // The impact flare and expanding rings appear only once the beam is fully open.
        if (open >= 1f) {
            EnergyFx.orb(vc, m, tip, 1.6f * flick, WHITE, 0.9f);
            EnergyFx.orb(vc, m, tip, 3.2f, PALE, 0.35f);
            for (int k = 0; k < 3; k++) {
                float s = ((t * 0.12f + k / 3f) % 1f);
                disc(vc, m, tip, u, v, 0.5f + s * 2.5f, 0.12f, WHITE, 1f - s, 0f);
            }
        }

        // The dark streak uses a separate buffer and is drawn only when the BloodFx shader is
        // available.
        if (BloodFx.shader != null) {
            VertexConsumer ink = IrisCompat.fx(buffers).getBuffer(BloodFx.TYPE);
            BloodFx.streak(ink, m, cam, start, tip, 2.4f * flick, 2.0f * flick,
                    INK, 0.45f, 0.30f, 0f, len);
        }
    }

    /**
     * Builds an annulus of 40 quads in the u-v plane with inner radius max(0, r - w/2) and outer
     * radius r + w/2. The last two quad values run 0..8 around the ring. Nearly invisible or
     * zero-radius discs, such as every open-scaled disc at t = 0, are skipped.
     */
    static void disc(VertexConsumer vc, Matrix4f m, Vec3 c, Vec3 u, Vec3 v,
                     float r, float w, float[] col, float a, float rot) {
        if (a <= 0.003f || r <= 0f) return;
        int seg = 40;
        float ri = Math.max(0f, r - w * 0.5f);
        float ro = r + w * 0.5f;
        for (int i = 0; i < seg; i++) {
            float a0 = rot + i * Mth.TWO_PI / seg;
            float a1 = rot + (i + 1) * Mth.TWO_PI / seg;
            Vec3 d0 = u.scale(Mth.cos(a0)).add(v.scale(Mth.sin(a0)));
            Vec3 d1 = u.scale(Mth.cos(a1)).add(v.scale(Mth.sin(a1)));
            EnergyFx.quad(vc, m, c.add(d0.scale(ri)), c.add(d0.scale(ro)),
                    c.add(d1.scale(ro)), c.add(d1.scale(ri)),
                    col, a, (float) i / seg * 8f, (float) (i + 1) / seg * 8f);
        }
    }
}

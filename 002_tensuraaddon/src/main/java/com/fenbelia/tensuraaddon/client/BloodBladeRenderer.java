package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.entity.BloodBladeProjectile;

import io.github.manasmods.tensura.client.entity.projectile.magic.MagicSlashRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import software.bernie.geckolib.util.Color;

/**
 * Renders the Blood Blade: the magic slash in crimson, plus blood effects drawn into one
 * buffer:
 *   - a tapering crimson/dark streak trailing behind the blade;
 *   - a short burst at the launch point;
 *   - droplets shed along the blade's path each tick, sinking and fading.
 * Droplets are deterministic per projectile id and tick, so no per-droplet state is kept.
 */
public class BloodBladeRenderer extends MagicSlashRenderer<BloodBladeProjectile> {

    private static final software.bernie.geckolib.util.Color CRIMSON = software.bernie.geckolib.util.Color.ofRGB(180, 20, 20);

    private static final float TRAIL_LEN = 5f;   // blood tail streaming back behind the blade
    private static final float BURST_TICKS = 10f; // lifetime of the burst at the launch point
    private static final float DROP_LIFE = 14f;  // ticks a droplet lives

    public BloodBladeRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, false);
    }

    @Override
    public Color getRenderColor(BloodBladeProjectile animatable, float partialTick, int packedLight) {
        return CRIMSON;
    }

    @Override
    public void render(BloodBladeProjectile blade, float entityYaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffer, int packedLight) {
        // The slash itself first, then the blood effects on top.
        super.render(blade, entityYaw, partialTick, pose, buffer, packedLight);

        // The slash is already drawn at this point, so skipping here drops only the blood effects:
        // when the shader isn't loaded, and in the shadow pass.
        if (BloodFx.shader == null || IrisCompat.isShadowPass()) return;

        Vec3 pos = blade.getPosition(partialTick);
        Vec3 vel = blade.getDeltaMovement();
        // When the motion is near zero, the displacement since last tick is used instead.
        if (vel.lengthSqr() < 1e-4) vel = pos.subtract(blade.xo, blade.yo, blade.zo);
        // These are stored on the projectile once. The first rendered position becomes the launch
        // point, and the first real motion becomes the heading.
        if (blade.fxOrigin == null) blade.fxOrigin = pos;           // where it was cast
        if (blade.fxDir == null && vel.lengthSqr() > 1e-4) blade.fxDir = vel.normalize(); // launch heading
        // Until motion is seen, the heading comes from the blade's rotation.
        Vec3 flyDir = blade.fxDir != null ? blade.fxDir : Vec3.directionFromRotation(blade.getXRot(), blade.getYRot());
        // A floor of 0.5 keeps droplet spots spread apart even when the blade is slow.
        float speed = (float) Math.max(vel.length(), 0.5);
        float age = blade.tickCount + partialTick;

        // Camera and launch point relative to the blade, which is the pose's origin.
        Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition().subtract(pos);
        Vec3 toOrigin = blade.fxOrigin.subtract(pos);
        VertexConsumer vc = IrisCompat.fx(buffer).getBuffer(BloodFx.TYPE);
        Matrix4f m = pose.last().pose();

        drawTrail(vc, m, cam, flyDir, age, (float) toOrigin.length());   // trail, capped by distance travelled
        if (age < BURST_TICKS) drawBurst(vc, m, cam, toOrigin, flyDir, age, blade.getId());
        drawDroplets(vc, m, toOrigin, flyDir, speed, age, blade.getId());
    }

    /**
     * A tapering crimson/black streak streaming BACK from the blade along its heading, swaying
     * gently as it goes so it reads as fluid, not a ruler line. Two passes (dark body, bright
     * spine), both tapering to a fine tail.
     */
    private static void drawTrail(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 flyDir, float age, float distFromOrigin) {
        // The trail never reaches back past the launch point.
        float len = Math.min(TRAIL_LEN, distFromOrigin);
        if (len < 0.1f) return;
        Vec3 side = flyDir.cross(new Vec3(0, 1, 0));
        // For vertical flight the cross product with up is zero, so a fixed x axis is used.
        if (side.lengthSqr() < 1e-6) side = new Vec3(1, 0, 0); else side = side.normalize();
        int seg = 8;
        Vec3 prev = Vec3.ZERO;
        for (int i = 1; i <= seg; i++) {
            float t0 = (float) (i - 1) / seg;
            float t1 = (float) i / seg;
            // The sway grows with t1, so the head stays on the blade's axis.
            float wob = Mth.sin(age * 0.9f + i * 1.3f) * 0.12f * t1;   // wavier further behind
            Vec3 next = flyDir.scale(-len * t1).add(side.scale(wob));
            float w0 = 1.1f * (1f - t0);
            float w1 = 1.1f * (1f - t1);
            // dark crimson body + bright spine, both tapering
            BloodFx.streak(vc, m, cam, prev, next, w0, w1, BloodFx.DARK, 0.8f * (1f - t0), 0.8f * (1f - t1), t0 * 3f, t1 * 3f);
            BloodFx.streak(vc, m, cam, prev, next, w0 * 0.35f, w1 * 0.35f, BloodFx.BRIGHT, 0.9f * (1f - t0), 0.9f * (1f - t1), t0 * 3f, t1 * 3f);
            prev = next;
        }
    }

    /** The burst at the launch point: two expanding rings and spatter streaks flying out. */
    private static void drawBurst(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 toOrigin, Vec3 flyDir, float age, int id) {
        float g = age / BURST_TICKS;
        // The fade is quadratic: halfway through, at g = 0.5, it is 0.25.
        float fade = (1f - g) * (1f - g);
        BloodFx.popRing(vc, m, toOrigin, 0.4f + BloodFx.easeOut(g) * 1.8f, BloodFx.CRIMSON, fade);
        BloodFx.popRing(vc, m, toOrigin, 0.2f + BloodFx.easeOut(g) * 1.0f, BloodFx.BRIGHT, fade * 0.8f);
        // spatter streaks flying out from the launch point
        java.util.Random r = new java.util.Random(id * 131L);
        int bullets = 10;
        for (int i = 0; i < bullets; i++) {
            // mostly forward, with random side/up/down spread
            Vec3 dirOut = flyDir.scale(0.6 + r.nextDouble() * 0.6)
                .add((r.nextDouble() - 0.5) * 1.4, (r.nextDouble() - 0.3) * 1.0, (r.nextDouble() - 0.5) * 1.4).normalize();
            // Reach peaks when g = 0.625, which is 6.25 ticks.
            float reach = BloodFx.easeOut(Math.min(g * 1.6f, 1f)) * (1.2f + r.nextFloat() * 1.3f);
            // The tips sink by up to 0.6 blocks by the end of the burst.
            Vec3 tip = toOrigin.add(dirOut.scale(reach)).add(0, -g * g * 0.6, 0);
            Vec3 tail = toOrigin.add(dirOut.scale(reach * 0.45f));
            BloodFx.streak(vc, m, cam, tail, tip, 0.14f, 0.05f, BloodFx.CRIMSON, fade, fade * 0.6f, 0f, 1f);
            BloodFx.bubble(vc, m, tip, 0.07f, BloodFx.CRIMSON, fade);
        }
    }

    /**
     * Droplets shed along the blade's path, one group per tick of flight. Each stays at the
     * spot where the blade was on that tick, sinks, shrinks and fades over DROP_LIFE ticks.
     */
    private static void drawDroplets(VertexConsumer vc, Matrix4f m, Vec3 toOrigin, Vec3 flyDir, float speed,
                                     float age, int id) {
        // Only spots shed in the last DROP_LIFE ticks are drawn. At age 20.5 these are seeds 6
        // through 20.
        int firstSeed = Math.max(0, (int) (age - DROP_LIFE));
        for (int seed = firstSeed; seed <= (int) age; seed++) {
            float born = age - seed;                 // ticks since this spot was shed
            if (born < 0) continue;
            // Seeding by id and tick gives each spot the same jitter every frame.
            java.util.Random r = new java.util.Random(id * 977L + seed * 53L);
            // two jittered droplets per spot
            int beads = 2;
            for (int b = 0; b < beads; b++) {
                double jx = (r.nextDouble() - 0.5) * 0.5;
                double jy = (r.nextDouble() - 0.5) * 0.4;
                double jz = (r.nextDouble() - 0.5) * 0.5;
                float size = 0.05f + r.nextFloat() * 0.06f;
                // the blade's position on that tick, sinking as the droplet ages
                Vec3 spot = toOrigin.add(flyDir.scale(speed * seed)).add(jx, jy - 0.02 * born * born, jz);
                // At the end of its life a droplet is half its size, and its alpha reaches zero.
                BloodFx.bubble(vc, m, spot, size * (1f - 0.5f * (born / DROP_LIFE)),
                    b == 0 ? BloodFx.CRIMSON : BloodFx.DARK, 1f - born / DROP_LIFE);
            }
        }
    }
}

package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.entity.SkillAuraEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Draws glowing angel wings on the back of any player that has a wings
 * skill aura, folded at rest and spread and beating while flying.
 */
public class AngelWingsLayer
        extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final float[] HOLY = { 1.0f, 0.97f, 0.88f };
    private static final float[] GOLD = { 1.0f, 0.84f, 0.45f };
    private static final Vec3 UP = new Vec3(0, -1, 0);   // model space: -Y is up
    private static final Vec3 BACK = new Vec3(0, 0, 1);

    public AngelWingsLayer(RenderLayerParent<AbstractClientPlayer,
            PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light,
                       AbstractClientPlayer p, float limbSwing, float limbSwingAmount,
                       float pt, float age, float netHeadYaw, float headPitch) {
        // Skips the wings when the shader is unavailable, the player is invisible, during a shadow
        // pass, or when the player has no wings.
        if (EnergyFx.shader == null || p.isInvisible() || IrisCompat.isShadowPass()
                || !hasWings(p)) return;
        float fade = 1f;                          // invisibility skips us outright
        pose.pushPose();
        ((PlayerModel<?>) getParentModel()).body.translateAndRotate(pose);
        Matrix4f m = pose.last().pose();
        VertexConsumer vc = IrisCompat.fx(buffers).getBuffer(EnergyFx.TYPE);

        boolean flying = p.isFallFlying() || p.getAbilities().flying;
        // Amplitudes are in radians and are added to each feather's angle.
        float flap = flying
                ? Mth.sin(age * 0.55f) * 0.35f           // flight beat
                : Mth.sin(age * 0.08f) * 0.07f;          // idle shiver
        // Angle (radians) of the wing's span away from the shoulder line;
        // small while flying so the wings spread sideways.
        float sweep = flying ? 0.12f : 0.6f;
        Vec3 root = new Vec3(0, 0.22, 0.16);   // the shoulderblade
        glow(vc, m, root, 0.35f, GOLD, 0.35f * fade);         // the source, softly lit

        // s = -1 and s = 1 draw mirrored left and right wings.
        for (int s = -1; s <= 1; s += 2) {
            // Points sideways with a backward (+Z) lean. The 0.6 rest sweep folds the wing more
            // toward the back.
            Vec3 out = new Vec3(s * Mth.cos(sweep), 0, Mth.sin(sweep));
            Vec3 base = root.add(s * 0.12, 0, 0);
            // Primaries: the long outer fan.
            feathers(vc, m, base, out, 9, 1.0f, 2.10f, 0.20f, 0.34f,
                    flap, HOLY, 0.5f * fade);
            // Coverts: shorter inner fan.
            feathers(vc, m, base, out, 7, 0.75f, 1.05f, 0.14f, 0.24f,
                    flap * 0.8f, GOLD, 0.7f * fade);
            // Light climbing the primaries.
            for (int i = 0; i < 4; i++) {
                // Phase in 0..1. Each of the four lights is 0.27 apart, and the right wing is
                // offset by 0.13 so the sides don't pulse together.
                float q = (age * 0.02f + i * 0.27f + (s > 0 ? 0.13f : 0)) % 1f;
                Vec3 at = base.add(out.scale(0.6 + i * 0.35))
                        .add(0, -(0.3 + q * 1.4), q * 0.3);
                // Alpha is sin(qπ), so each light fades in and out over its climb.
                glow(vc, m, at, 0.06f, HOLY, Mth.sin(q * Mth.PI) * fade);
            }
        }
        pose.popPose();
    }

    /** True for the local player with wings, or any player owning a nearby wings aura. */
    private static boolean hasWings(AbstractClientPlayer p) {
        if (p.isLocalPlayer() && SkillAuraEntity.hasWings(p)) return true;
        // Any wings aura within 16 blocks owned by this player's entity id counts.
        return !p.level().getEntitiesOfClass(SkillAuraEntity.class,
                p.getBoundingBox().inflate(16),
                e -> e.ownerId() == p.getId()
                        && e.kind() == SkillAuraEntity.Kind.WINGS).isEmpty();
    }

    /**
     * A fan of {@code n} tapered feather quads spreading from {@code base}
     * along {@code out}, their angles running from {@code topAngle} down to
     * -1.15 rad, offset by {@code flap}, with lengths peaking mid-fan.
     */
    private static void feathers(VertexConsumer vc, Matrix4f m, Vec3 base, Vec3 out,
                                 int n, float topAngle, float maxLen, float w0, float w1,
                                 float flap, float[] c, float alpha) {
        for (int i = 0; i < n; i++) {
            // n must be at least 2. With n = 1 this is 0/0, which gives NaN.
            float t = (float) i / (n - 1);
            // The flap acts fully on the top feather and tapers to 40% on the last one.
            float ang = Mth.lerp(t, topAngle, -1.15f) + flap * (1f - t * 0.6f);
            // The feather direction lies in the plane of out and UP, and the tangent stays
            // perpendicular to it.
            Vec3 d = out.scale(Mth.cos(ang)).add(UP.scale(Mth.sin(ang)));
            Vec3 tangent = out.scale(-Mth.sin(ang)).add(UP.scale(Mth.cos(ang)));
            // The length factor is about 0.87 at t = 0, peaks at 1.0 near t = 0.42, and falls to
            // 0.74 at t = 1. For maxLen 2.10 that gives roughly 1.82, 2.10 and 1.56.
            float len = maxLen * (0.45f + 0.55f * (float) Math.pow(
                    Mth.sin(Mth.PI * (0.25f + t * 0.6f)), 0.8f));
            // Feather starts slightly out from the root.
            Vec3 a0 = base.add(d.scale(0.12f));
            Vec3 b = base.add(d.scale(len));
            Vec3 s0 = tangent.scale(w0 * 0.5f);
            Vec3 s1 = tangent.scale(w1 * 0.5f);
            EnergyFx.quad(vc, m,
                    a0.subtract(s0), a0.add(s0), b.add(s1), b.subtract(s1),
                    c, alpha, 0f, len);
        }
    }

    private static void glow(VertexConsumer vc, Matrix4f m, Vec3 p, float r,
                             float[] c, float alpha) {
        // Two quads share the edge through p, one reaching up and one down, forming a 2r square.
        // That shared edge is nudged 0.001 back.
        Vec3 x = new Vec3(r, 0, 0), y = new Vec3(0, r, 0), z = BACK.scale(0.001);
        EnergyFx.quad(vc, m, p.subtract(x).add(z), p.add(x).add(z),
                p.add(x).add(y), p.subtract(x).add(y), c, alpha, 0f, 1f);
        EnergyFx.quad(vc, m, p.subtract(x).add(z), p.add(x).add(z),
                p.add(x).subtract(y), p.subtract(x).subtract(y), c, alpha, 1f, 0f);
    }
}

package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.entity.BloodFrenzyAuraEntity;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Renders the Blood Frenzy aura around the owner. Each bubble grows, then pops in a burst of
 * a ring and spark dots. In first person the aura is drawn fainter for the owner.
 */
public class BloodFrenzyAuraRenderer extends EntityRenderer<BloodFrenzyAuraEntity> {

    /** Normalized lifetime at which bubbles pop. */
    private static final float POP_AT = 0.86F;

    public BloodFrenzyAuraRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /** Always render — the fx geometry is anchored to the owner, not this entity's hitbox. */
    @Override
    public boolean shouldRender(BloodFrenzyAuraEntity e, Frustum frustum, double x, double y, double z) {
        return true;
    }

    /** Unused — satisfies the abstract method. */
    @Override
    public ResourceLocation getTextureLocation(BloodFrenzyAuraEntity e) {
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }

    @Override
    public void render(BloodFrenzyAuraEntity e, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // Nothing can be drawn until the fx shader is registered, because TYPE reads it on use.
        // Also skipped when IrisCompat reports a shadow pass.
        if (BloodFx.shader == null || IrisCompat.isShadowPass()) return;
        Entity owner = e.getOwner();
        if (owner == null || owner.isInvisible()) return;

        Minecraft mc = Minecraft.getInstance();
        // Owner position relative to this entity (= relative to the pose origin).
        Vec3 base = owner.getPosition(pt).subtract(e.getPosition(pt));

        // First person: fade the aura so it doesn't wall off the view.
        boolean firstPerson = owner == mc.player && mc.options.getCameraType().isFirstPerson();
        float alphaMul = firstPerson ? 0.45F : 1.0F;

        // Bubble count scales with missing health: sparser at full HP, denser as HP falls.
        float hpFrac = owner instanceof LivingEntity le
                ? Mth.clamp(le.getHealth() / le.getMaxHealth(), 0F, 1F) : 1F;
        // Full health gives 10 bubbles, half health gives 10 + 7 = 17, and zero health gives 24.
        int n = 10 + Math.round(14 * (1F - hpFrac));

        float h = owner.getBbHeight();
        float w = owner.getBbWidth();
        float time = owner.tickCount + pt;

        VertexConsumer vc = IrisCompat.fx(buffers).getBuffer(BloodFx.TYPE);
        Matrix4f m = pose.last().pose();

        for (int i = 0; i < n; i++) {
            // Per-bubble life period + phase, so pops/respawns stagger instead of syncing.
            float period = 38F + (i * 37 % 29);
            float phase = (time + i * 13.7F) / period;
            int loop = Mth.floor(phase);
            float lt = phase - loop; // 0..1 life fraction for this cycle

            // Stable per-bubble seed from slot, cycle and entity id.
            Random r = new Random(i * 9127L + loop * 31L + e.getId() * 7919L);
            float ang0 = r.nextFloat() * Mth.TWO_PI;
            float rad = w * 0.5F + 0.35F + r.nextFloat() * 0.5F;
            float y0 = 0.1F + r.nextFloat() * h * 0.85F;
            float size = 0.07F + r.nextFloat() * 0.13F;
            float rise = 0.3F + r.nextFloat() * 0.6F;
            float spin = (r.nextBoolean() ? 1F : -1F) * (0.8F + r.nextFloat());
            // DARK is picked 1/3 of the time, BRIGHT 2/3 * 1/4 = 1/6, and CRIMSON the remaining
            // 1/2.
            float[] color = r.nextInt(3) == 0 ? BloodFx.DARK
                    : r.nextInt(4) == 0 ? BloodFx.BRIGHT : BloodFx.CRIMSON;

            float ang = ang0 + spin * lt * 2.0F;
            Vec3 p = base.add(
                Mth.cos(ang) * rad,
                y0 + rise * lt + Mth.sin(time * 0.15F + i) * 0.05F,
                Mth.sin(ang) * rad);

            // The last 14% of each cycle is the pop window.
            if (lt < POP_AT) {
                // Grow with a quick ease-out, then a gentle idle pulse.
                float grow = BloodFx.easeOut(Math.min(lt / 0.15F, 1F));
                float wobble = 1F + 0.07F * Mth.sin(time * 0.6F + i * 2.1F);
                BloodFx.bubble(vc, m, p, size * grow * wobble, color, 0.9F * alphaMul);
            } else {
                // POP: expanding ring + a ring of 5 spark dots flung outward, fading fast.
                float pop = (lt - POP_AT) / (1F - POP_AT); // 0..1 over the pop window
                // For example, lt = 0.93 gives pop = 0.5, so the burst is half faded.
                float fade = (1F - pop) * alphaMul;
                BloodFx.popRing(vc, m, p, size * (1F + pop * 1.8F), BloodFx.BRIGHT, fade);
                for (int d = 0; d < 5; d++) {
                    float da = ang0 + d * Mth.TWO_PI / 5F;
                    float out = pop * (0.25F + size * 2.0F);
                    // The vertical term scatters the dots up and down, and the -pop² * 0.35 term
                    // makes them sag as the burst spreads.
                    Vec3 dp = p.add(Mth.cos(da) * out, Mth.sin(da * 1.7F) * out * 0.6F - pop * pop * 0.35F,
                        Mth.sin(da) * out);
                    BloodFx.bubble(vc, m, dp, size * 0.28F * (1F - pop * 0.5F), color, fade);
                }
            }
        }
    }
}

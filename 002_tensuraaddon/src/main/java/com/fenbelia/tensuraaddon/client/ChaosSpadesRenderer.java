package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.entity.ChaosSpadesProjectile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Draws the Chaos Spades beam from the owner's mouth along their view: a glowing lance
 * with spiralling strands, travelling rings and tumbling motes.
 */
public class ChaosSpadesRenderer extends EntityRenderer<ChaosSpadesProjectile> {

    /** The beam's length, in blocks. */
    private static final float LENGTH = 7.0F;

    private static final float[] CYAN = { 0.30F, 0.95F, 1.0F };
    private static final float[] VIOLET = { 0.65F, 0.35F, 1.0F };
    private static final float[] WHITE = { 0.95F, 1.0F, 1.0F };
    public ChaosSpadesRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /** The beam reaches well past the entity, so it is never frustum-culled. */
    @Override
    public boolean shouldRender(ChaosSpadesProjectile projectile, Frustum camera,
                                double camX, double camY, double camZ) {
        return true;
    }

    @Override
    public ResourceLocation getTextureLocation(ChaosSpadesProjectile projectile) {
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }

    @Override
    public void render(ChaosSpadesProjectile projectile, float yRot, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        Entity owner = projectile.getOwner();
        // Nothing is drawn without the shader or an owner, or during an Iris shadow pass.
        if (EnergyFx.shader == null || owner == null || IrisCompat.isShadowPass()) return;
        Minecraft mc = Minecraft.getInstance();

        // The beam starts just in front of and below the owner's eyes, relative to the projectile.
        Vec3 change = projectile.getPosition(partialTick);
        Vec3 look = owner.getViewVector(partialTick).normalize();
        Vec3 start = owner.getEyePosition(partialTick).subtract(change)
                .add(look.scale(0.6)).add(0.0, -0.15, 0.0);
        Vec3 camOffset = mc.gameRenderer.getMainCamera().getPosition().subtract(change);

        // Orthonormal frame around the view direction.
        Vec3 fwd = look;
        // Crossing with world up degenerates when looking straight up or down, so the X axis
        // stands in for the side vector.
        Vec3 side = fwd.cross(new Vec3(0, 1, 0));
        if (side.lengthSqr() < 1.0E-6) side = new Vec3(1, 0, 0);
        side = side.normalize();
        Vec3 up = side.cross(fwd).normalize();
        // Animation time follows the owner's age, so the spirals keep turning across separate
        // projectiles.
        float t = owner.tickCount + partialTick;
        // Fade-in over the first 3 ticks: at 1.5 ticks grow is 0.5, from tick 3 on it is 1.
        float grow = Mth.clamp((projectile.tickCount + partialTick) / 3.0F, 0.0F, 1.0F);
        // In first person the beam starts at the camera: dim it so it doesn't cover the screen.
        if (owner == mc.getCameraEntity() && mc.options.getCameraType().isFirstPerson()) grow *= 0.45F;

        VertexConsumer buf = IrisCompat.fx(buffers).getBuffer(EnergyFx.TYPE);
        Matrix4f m = poseStack.last().pose();
        Vec3 tip = start.add(look.scale(LENGTH));

        // Core of the beam: a wide cyan ribbon with a thin white one inside.
        float wa = 0.45F * grow;
        EnergyFx.ribbon(buf, m, camOffset, start, tip, 0.4F, 3.2F, CYAN, wa, 0.0F, LENGTH);
        EnergyFx.ribbon(buf, m, camOffset, start, tip, 0.15F, 1.2F, WHITE, 0.6F * grow, 0.0F, LENGTH);

        // Glow at the mouth.
        EnergyFx.orb(buf, m, start, 0.55F, CYAN, 0.9F * grow);

        // Three spiralling strands widening along the beam; the first is white.
        int SEG = 24;
        for (int strand = 0; strand < 3; strand++) {
            List<Vec3> pts = new ArrayList<>(SEG + 1);
            for (int i = 0; i <= SEG; i++) {
                float f = i / (float) SEG;
                // Strands sit 120° apart, twist 9 radians from mouth to tip and turn with time.
                float ao = strand * Mth.TWO_PI / 3.0F + f * 9.0F - t * 0.9F;
                // Radius grows from 0.15 at the mouth to 1.65 at the tip.
                float radius = 0.15F + f * 1.5F;
                pts.add(start.add(look.scale(f * LENGTH))
                        .add(side.scale(Mth.cos(ao) * radius))
                        .add(up.scale(Mth.sin(ao) * radius)));
            }
            EnergyFx.strand(buf, m, camOffset, pts, 0.08F, 0.30F,
                    strand == 0 ? WHITE : VIOLET, 0.9F * grow, 0.2F * grow);
        }
        // Rings travelling down the beam, widening and fading as they go.
        for (int i = 0; i < 5; i++) {
            // Each ring is a fifth of a cycle ahead of the last; a full pass takes about 8.3 ticks
            // (1 / 0.12).
            float f = (t * 0.12F + i / 5.0F) % 1.0F;
            float radius = 0.2F + f * 1.9F;
            Vec3 cen = start.add(look.scale(f * LENGTH));
            List<Vec3> ring = new ArrayList<>(SEG + 1);
            for (int k = 0; k <= SEG; k++) {
                float ao = k * Mth.TWO_PI / SEG;
                ring.add(cen.add(side.scale(Mth.cos(ao) * radius))
                        .add(up.scale(Mth.sin(ao) * radius)));
            }
            EnergyFx.strand(buf, m, camOffset, ring, 0.12F, 0.12F,
                    i % 2 == 0 ? CYAN : VIOLET, 0.8F * (1.0F - f) * grow, 0.8F * (1.0F - f) * grow);
        }
        // Motes tumbling along the whole beam.
        for (int i = 0; i < 16; i++) {
            // Offsets of 0.618 spread the 16 motes evenly along the beam; a pass takes about 11.1
            // ticks.
            float f = (t * 0.09F + i * 0.618F) % 1.0F;
            float ao = i * 2.4F + t * 0.2F;
            // Motes cycle through three radius scales (0.4, about 0.73 and about 1.07), widening
            // towards the tip.
            float radius = f * 1.4F * ((i % 3) / 3.0F + 0.4F);
            Vec3 p = start.add(look.scale(f * LENGTH))
                    .add(side.scale(Mth.cos(ao) * radius))
                    .add(up.scale(Mth.sin(ao) * radius));
            EnergyFx.orb(buf, m, p, 0.14F, i % 2 == 0 ? CYAN : VIOLET, grow * (1.0F - f));
        }
    }
}

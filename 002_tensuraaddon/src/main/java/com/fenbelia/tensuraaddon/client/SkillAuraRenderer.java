/*
 * Draws the client-side look of skill aura entities. render gives up when the energy shader is
 * missing, during a shadow pass, or when the owner is absent or invisible. Otherwise it turns the
 * owner's feet and the camera into offsets from the aura's interpolated position and passes them,
 * with a time value and a fade-in alpha, to a drawer chosen by the aura's kind. The vacuum kind is
 * drawn here from rings, radial slits, inward-moving rings and seeded debris streaks. Sanguis
 * drips then go to a second, blood-shader buffer.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.entity.SkillAuraEntity;

import java.util.Random;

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

public class SkillAuraRenderer extends EntityRenderer<SkillAuraEntity> {
    private static final float[] SILVER = {0.8f, 0.85f, 0.95f};
    private static final float[] STEEL = {0.55f, 0.62f, 0.78f};

    public SkillAuraRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public boolean shouldRender(SkillAuraEntity e, Frustum f, double x, double y, double z) {
        // Always true, so frustum culling never hides an aura; its geometry is placed around the
        // owner's feet rather than inside the aura entity's own box.
        return true;
    }

    @Override
    public ResourceLocation getTextureLocation(SkillAuraEntity e) {
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }

    @Override
    public void render(SkillAuraEntity aura, float yaw, float pt, PoseStack pose, MultiBufferSource buffers, int light) {
        if (EnergyFx.shader == null || IrisCompat.isShadowPass()) return;
        Entity owner = aura.owner();
        if (owner == null || owner.isInvisible()) return;
        Minecraft mc = Minecraft.getInstance();
        // The pose origin is the aura's interpolated position, so the owner's feet and the camera
        // are turned into offsets from it.
        Vec3 base = aura.getPosition(pt);
        Vec3 feet = owner.getPosition(pt).subtract(base);
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition().subtract(base);
        // Animation time follows the owner's tick count plus partial tick, while the fade below
        // uses the aura's own age.
        float t = owner.tickCount + pt;
        // Fades in over the aura's first six ticks: tickCount 3 with pt 0 gives 0.5, and from tick
        // 6 on it stays 1.
        float a = Mth.clamp((aura.tickCount + pt) / 6f, 0, 1);
        // First-person: most auras are drawn more translucent so they don't fill the view
        boolean firstPerson = owner == mc.getCameraEntity() && mc.options.getCameraType().isFirstPerson();

        VertexConsumer vc = IrisCompat.fx(buffers).getBuffer(EnergyFx.TYPE);
        Matrix4f pose2 = pose.last().pose();
        // Most kinds scale alpha by 0.35 in first person and a few by 0.4 to 0.5; vacuum, shrine,
        // sanguine, the death kinds, both shadow kinds and the monarch domain pass a unchanged.
        // Kinds without a case draw nothing.
        switch (aura.kind()) {
            case VACUUM -> vacuum(vc, pose2, feet, aura.size(), t, a, aura.getId());
            case DRAGON_RAGE -> UniqueAuras.dragonRage(vc, pose2, cam, owner, feet, t, a * (firstPerson ? 0.35f : 1f));
            case PRODIGY -> UniqueAuras.prodigy(vc, pose2, cam, owner, feet, t, a * (firstPerson ? 0.35f : 1f));
            case KOC -> UniqueAuras.cursedEnergy(vc, pose2, cam, owner, feet, t, a * (firstPerson ? 0.35f : 1f));
            case SHRINE -> UniqueAuras.shrine(vc, pose2, cam, feet, aura.size(), t, a, aura.getId());
            case SANGUIS -> UniqueAuras.sanguisGlow(vc, pose2, owner, feet, t, a * (firstPerson ? 0.35f : 1f));
            case TIMELESS -> UltimateAuras.timeless(vc, pose2, cam, owner, feet, t, a * (firstPerson ? 0.5f : 1f));
            case ROAR -> UltimateAuras.roar(vc, pose2, cam, owner, feet, pt, t, a * (firstPerson ? 0.45f : 1f));
            case MAJIN -> UltimateAuras.majin(vc, pose2, cam, owner, feet, t, a * (firstPerson ? 0.35f : 1f));
            case HUNGER -> UltimateAuras.hunger(vc, pose2, cam, owner, feet, pt, aura.size(), t, a * (firstPerson ? 0.45f : 1f));
            case JESTER -> UltimateAuras.jester(vc, pose2, cam, owner, feet, t, a * (firstPerson ? 0.35f : 1f));
            case SANGUINE -> UltimateAuras.sanguine(vc, pose2, cam, feet, aura.size(), t, a);
            case DEATH_DOMAIN -> UltimateAuras.deathDomain(vc, pose2, cam, feet, aura.size(), t, a, aura.getId());
            case DEATH_GRIP -> UltimateAuras.deathGrip(vc, pose2, cam, feet, aura.size(), t, a);
            case LUCKY -> UltimateAuras.lucky(vc, pose2, cam, owner, feet, t, a * (firstPerson ? 0.35f : 1f));
            case GREAT_MAGE -> CommonSkillFx.greatMageAura(vc, pose2, cam, owner, feet, t, a * (firstPerson ? 0.35f : 1f));
            case PUNISH_RAGE -> BirdFx.rage(vc, pose2, cam, owner, feet, aura.size(), t, a * (firstPerson ? 0.35f : 1f));
            case JUSTICE -> BirdFx.justice(vc, pose2, cam, owner, feet, t, a * (firstPerson ? 0.35f : 1f));
            case LANTERN -> BirdFx.lantern(vc, pose2, cam, owner, feet, aura.size(), t, a * (firstPerson ? 0.5f : 1f));
            case TWILIGHT -> BirdFx.twilight(vc, pose2, cam, owner, feet, aura.size(), t, a * (firstPerson ? 0.35f : 1f));
            case HEAD_COLLECTOR -> BirdFx.headCollector(vc, pose2, cam, owner, feet, aura.size(), t, a * (firstPerson ? 0.5f : 1f));
            case PUNISH_ULT -> BirdFx.punishUlt(vc, pose2, cam, owner, feet, aura.size(), t, a * (firstPerson ? 0.4f : 1f));
            case SHADOW -> SystemFx.shadowAura(vc, pose2, cam, owner, feet, t, a, false);
            case SHADOW_MONARCH -> SystemFx.shadowAura(vc, pose2, cam, owner, feet, t, a, true);
            case MONARCH_DOMAIN -> SystemFx.domain(vc, pose2, cam, feet, aura.size(), t, a);
            default -> {
            }
        }
        // Drips need the blood shader as well, use their own render type, and are skipped in first
        // person.
        if (aura.kind() == SkillAuraEntity.Kind.SANGUIS && BloodFx.shader != null && !firstPerson)
            UniqueAuras.sanguisDrips(IrisCompat.fx(buffers).getBuffer(BloodFx.TYPE), pose2, owner, feet, t, a, aura.getId());
    }

    private static void vacuum(VertexConsumer vc, Matrix4f p, Vec3 feet, float r, float t,
                               float a, int id) {
        Vec3 c = feet.add(0, 0.04, 0);
        // pulse swings between 0 and 1 about every 21 ticks (2π/0.3), so the main ring radius runs
        // 1.25 to 1.37 and its width 0.22 to 0.30.
        float pulse = 0.5f + 0.5f * Mth.sin(t * 0.3f);
        float r2 = 1.25f + 0.12f * pulse;
        EnergyFx.ring(vc, p, c, r2, 0.22f + 0.08f * pulse, 64, SILVER, (0.55f + 0.45f * pulse) * a, 0);
        EnergyFx.ring(vc, p, c, r2 + 0.28f, 0.07f, 64, STEEL, 0.7f * a, 0);
        EnergyFx.ring(vc, p, c, r2 * 0.55f, 0.06f, 48, SILVER, 0.5f * a, 0);
        // Vacuum-wave slits radiating outward
        for (int i = 0; i < 16; i++) {
            // Sixteen slits spaced 2π/16 apart, the whole set turning 0.04 radians per tick.
            float ang = i * 6.2831855f / 16f + t * 0.04f;
            Vec3 dir = new Vec3(Mth.cos(ang), 0, Mth.sin(ang));
            // A 0.035 half-width gives each slit a quad 0.07 wide, spanning r2+0.38 to r2+0.62
            // from the centre.
            Vec3 tg = new Vec3(-dir.z, 0, dir.x).scale(0.035);
            Vec3 from = c.add(dir.scale(r2 + 0.38));
            Vec3 to = c.add(dir.scale(r2 + 0.62));
            EnergyFx.quad(vc, p, from.subtract(tg), from.add(tg), to.add(tg), to.subtract(tg), SILVER, 0.8f * a, 0, 1);
        }
        // Drawing-in rings moving from the aura radius to the inner ring (clock-driven)
        for (int k = 0; k < 3; k++) {
            // The three rings are a third of a cycle apart, and each pass takes about 28.6 ticks
            // (1/0.035). The radius goes from r at pp 0 to r2 at pp 1, and sin(pp·π) makes it
            // invisible at both ends.
            float pp = (t * 0.035f + (float) k / 3f) % 1f;
            float rr = Mth.lerp(pp, r, r2);
            EnergyFx.ring(vc, p, c.add(0, 0.01 * k, 0), rr, 0.12f, 72, SILVER,
                    Mth.sin(pp * (float) Math.PI) * 0.45f * a, 0);
        }
        // Debris pulled inward as slender streaks (clock-driven)
        Random rnd = new Random(id * 131L);
        for (int i = 0; i < 24; i++) {
            float ang = rnd.nextFloat() * 6.2831855f;
            // Speed is 0.02 to 0.04 cycles per tick plus a random phase. For example, speed 0.03,
            // phase 0.5 and t 10 give pp 0.8.
            float pp = (t * (0.02f + rnd.nextFloat() * 0.02f) + rnd.nextFloat()) % 1f;
            float rr = Mth.lerp(pp, r, r2 + 0.4f);
            Vec3 dir = new Vec3(Mth.cos(ang), 0, Mth.sin(ang));
            Vec3 sd = new Vec3(-dir.z, 0, dir.x).scale(0.03);
            // Each streak is 0.5 long with its inner end at rr, so as pp grows it slides from r in
            // toward r2+0.4.
            Vec3 head = c.add(dir.scale(rr + 0.5));
            Vec3 tail = c.add(dir.scale(rr));
            EnergyFx.quad(vc, p, head.subtract(sd), head.add(sd), tail.add(sd), tail.subtract(sd),
                    SILVER, Mth.sin(pp * (float) Math.PI) * 0.8f * a, 0, 1);
        }
        EnergyFx.orb(vc, p, c.add(0, 0.1, 0), 0.6f + 0.2f * pulse, SILVER, 0.35f * a);
    }
}

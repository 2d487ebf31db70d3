/*
 * Draws the timed particle-like visuals for a set of skills on the client, one static routine per
 * effect, each called with a render context c and a vertex consumer. Every routine reads c.age()
 * and places geometry from context positions such as the effect point, the owner's feet or a
 * target's feet, splitting its work into phases by age thresholds. The routines build their shapes
 * from EnergyFx and BloodFx primitives and from the chain, glyph and coin helpers defined here.
 * Routines with a pass argument draw one set of primitives on one pass and return early, leaving
 * the rest to the other pass. No state survives between calls; random scatter comes from a Random
 * seeded with the effect's seed each time, so the same sequence restarts every frame.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static members and constants, shared by the effect routines below.
 */
final class UltimateEffects {

    /**
     * Private constructor so the class is never instantiated.
     */
    private UltimateEffects() {}

    /**
     * Three-component color arrays with values from 0 to 1, passed as the col argument of the draw
     * calls; they are static final arrays, so their contents can still be changed by any code that
     * writes into them.
     */
    static final float[] PALE      = {0.80f, 0.86f, 1.00f};
    static final float[] INK       = {0.02f, 0.02f, 0.03f};
    static final float[] VIOLET    = {0.65f, 0.35f, 1.00f};
    static final float[] CRIMSON   = {0.90f, 0.05f, 0.15f};
    static final float[] HOT_PINK  = {1.00f, 0.30f, 0.65f};

    // ══════════════ ════════ ЗОЛТРААК · УБИЙСТВО ════════ ══════════════

    static void zoltraakKill(SkillFxRenderer.Ctx c, VertexConsumer vc, int pass) {
        // h is floored at 1, so a size below 1 still gives unit scale: with size 0.4, h is 1 and
        // the bubble starts at radius 1.4 * 1 + 0.1 = 1.5.
        final Vec3 at = c.point();
        final float h = Math.max(1f, c.e().size());
        final float age = c.age();
        final float f = c.fadeOut(10f);

        // 0..8 — сжатие в точку
        final float implode = Mth.clamp(age / 8f, 0f, 1f);

        // Pass 1 draws only the BloodFx bubble and floor ring and returns; the rays, flashes,
        // column and rings are drawn on the other pass.
        if (pass == 1) {
            // Тёмный пузырь, схлопывающийся к центру
            if (age < 10f) {
                // implode is age / 8 clamped to 0..1, and the squared term keeps the bubble large
                // early and shrinks it fast at the end; at age 4 with h = 1 the radius is 1.4 *
                // 0.75 + 0.1 = 1.15, bottoming out at 0.1 by age 8.
                BloodFx.bubble(vc, c.m(), at, h * 1.4f * (1f - implode * implode) + 0.1f, INK, 0.85f);
            }
            // Тёмное кольцо расходится по полу после схлопывания
            float p = Mth.clamp((age - 8f) / 16f, 0f, 1f);
            // The open test on both ends means the ring exists only for ages strictly between 8
            // and 24, since p spans 16 ticks after the collapse.
            if (p > 0 && p < 1) {
                // The ring sits half of h below the point plus 0.05, and expands to 4h while its
                // alpha falls as 0.7 * (1 - p).
                BloodFx.ring(vc, c.m(), at.add(0, -h * 0.5 + 0.05, 0), EnergyFx.easeOut(p) * h * 4f,
                        0.6f, 48, INK, 0.7f * (1f - p), 0f);
            }
            return;
        }

        // A window below 1.2 rather than an equality test is used because age is a float that
        // advances in fractional steps.
        if (age < 1.2f) ScreenShake.kick(c.origin().add(at), 1.2f, 40f, 14, 0xFFFFFF);

        // Лучи, стягивающиеся к центру со всех сторон.
        Random rnd = new Random(c.e().seed());
        // Seeding a fresh Random with the effect's seed on every call yields the same 20
        // directions each frame, so the rays keep their places.
        for (int i = 0; i < 20; i++) {
            Vec3 d = new Vec3(rnd.nextFloat() - 0.5, rnd.nextFloat() - 0.5, rnd.nextFloat() - 0.5).normalize();
            // The outer end starts 3 + h from the center and reaches 0 at age 8; the inner end
            // trails 1.5 behind but is floored at 0 so it never crosses the center. With h = 1 at
            // age 4, r0 = 2 and r1 = 0.5.
            float r0 = (1f - implode) * (3f + h);
            float r1 = Math.max(0f, r0 - 1.5f);
            // Once implode is 1 both ends sit at the center, so the rays are no longer drawn.
            if (implode < 1f) {
                EnergyFx.ribbon(vc, c.m(), c.cam(), at.add(d.scale(r0)), at.add(d.scale(r1)),
                        0.10f, 0.02f, SkillFxRenderer.WHITE, 0.9f, 0f, 1f);
            }
        }
        // The central orb shrinks from h + 0.3 to 0.3 over the first 8 ticks.
        if (age < 8f) EnergyFx.orb(vc, c.m(), at, h * (1f - implode) + 0.3f, SkillFxRenderer.WHITE, 0.6f);

        // 8+ — вспышка после схлопывания.
        float s = age - 8f;
        // Everything below belongs to the phase after the collapse at age 8.
        if (s < 0) return;
        // The flash orb falls from h * 2.5 + 0.5 to 0.5 in radius while its alpha drops from 1 to
        // 0 over 5 ticks.
        if (s < 5f) EnergyFx.orb(vc, c.m(), at, h * 2.5f * (1f - s / 5f) + 0.5f, SkillFxRenderer.WHITE, 1f - s / 5f);

        // Столб света в небо.
        float up = EnergyFx.easeOut(Mth.clamp(s / 4f, 0f, 1f));
        // base is the floor under the point, half of h below it.
        Vec3 base = at.add(0, -h * 0.5, 0);
        // A wide translucent pale ribbon is drawn first, with a narrower white one along the same
        // segment at full fade alpha.
        EnergyFx.ribbon(vc, c.m(), c.cam(), base, base.add(0, 30f * up, 0), 1.6f, 0.4f, PALE, 0.5f * f, 0f, 30f);
        EnergyFx.ribbon(vc, c.m(), c.cam(), base, base.add(0, 30f * up, 0), 0.5f, 0.1f, SkillFxRenderer.WHITE, f, 0f, 30f);

        // Три волны колец по полу.
        for (int k = 0; k < 3; k++) {
            // Three rings start 2 ticks apart and each lasts 14 ticks, so ring k shows while s
            // lies between 2k and 2k + 14; each is lifted a further 0.02 so the overlapping rings
            // do not lie in one plane.
            float p = Mth.clamp((s - k * 2) / 14f, 0f, 1f);
            if (p > 0 && p < 1) {
                EnergyFx.ring(vc, c.m(), base.add(0, 0.06 + k * 0.02, 0), EnergyFx.easeOut(p) * h * 4.5f,
                        0.2f, 64, SkillFxRenderer.WHITE, 1f - p, 0f);
            }
        }
    }

    // ═════════════════════ ═══════ ДОМИНАЦИЯ · МЕТКА ═══════ ════════════════════

    static void dominate(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        // The target may be null; the mark then falls back to c.point() as its feet.
        final Entity t = c.target();
        final Vec3 feet = t != null ? c.feet(t) : c.point();
        final float h = Math.max(1f, c.e().size());
        final float age = c.age();
        final float f = c.fadeOut(8f);
        // The sigil floats h + 1.2 above the feet and the chest sits at 0.6h, and every later
        // position is measured from these two points.
        final Vec3 sigil = feet.add(0, h + 1.2, 0); // печать над головой
        final Vec3 chest = feet.add(0, h * 0.6, 0);

        // Печать: два кольца + шесть белых ядер по кругу
        float open = EnergyFx.easeOut(Mth.clamp(age / 6f, 0f, 1f));
        // The two sigil rings get opposite-signed last arguments that scale with age, 0.1 and
        // -0.15, and their radii grow with open over the first 6 ticks.
        EnergyFx.ring(vc, c.m(), sigil, 1.5f * open, 0.14f, 48, SkillFxRenderer.AMETHYST, 0.9f * f, age * 0.1f);
        EnergyFx.ring(vc, c.m(), sigil, 1.1f * open, 0.06f, 40, SkillFxRenderer.WHITE, 0.8f * f, -age * 0.15f);
        // Six cores are spaced 60 degrees apart on the outer ring radius and advance by age * 0.1,
        // the same term given to the outer ring.
        for (int i = 0; i < 6; i++) {
            float a = i * Mth.TWO_PI / 6f + age * 0.1f;
            Vec3 at2 = sigil.add(Mth.cos(a) * 1.5 * open, 0, Mth.sin(a) * 1.5 * open);
            EnergyFx.orb(vc, c.m(), at2, 0.18f, SkillFxRenderer.WHITE, f);
        }

        // 0..8 — 4 цепи опускаются от печати к груди.
        float drop = Mth.clamp(age / 8f, 0f, 1f);
        // Four chains start 90 degrees apart, offset by 0.4 rad, running from radius 1.3 at the
        // sigil to radius 0.4 at the chest.
        for (int i = 0; i < 4; i++) {
            float a = i * Mth.HALF_PI + 0.4f;
            Vec3 from = sigil.add(Mth.cos(a) * 1.3, 0, Mth.sin(a) * 1.3);
            Vec3 to = chest.add(Mth.cos(a) * 0.4, 0, Mth.sin(a) * 0.4);
            // The chain end moves from its sigil anchor toward the chest by drop, so each chain
            // lengthens downward over the first 8 ticks.
            chain(c, vc, from, from.add(to.subtract(from).scale(drop)), SkillFxRenderer.AMETHYST, 0.9f * f);
        }

        // 8..16 — руна поднимается от груди к печати
        if (age >= 8f && age < 16f) {
            // p runs 0 to 1 over ages 8 to 16, and squaring it makes the rune start slowly and
            // speed up: at age 12 it has covered a quarter of the way.
            float p = (age - 8f) / 8f;
            Vec3 g = chest.add(sigil.subtract(chest).scale(p * p));
            glyph(c, vc, g, 0.45f, age * 0.3f, VIOLET, 1f);
            EnergyFx.ribbon(vc, c.m(), c.cam(), chest, g, 0.15f, 0.05f, VIOLET, 0.8f, 0f, 1f);
        }

        // 16+ — вспышка печати и разлетающиеся осколки
        float s = age - 16f;
        // Before age 16 only the sigil, chains and rune are drawn.
        if (s < 0) return;
        // The sigil flash shrinks from 2.2 to 0.2 in radius and fades out over 4 ticks.
        if (s < 4f) EnergyFx.orb(vc, c.m(), sigil, 2f * (1f - s / 4f) + 0.2f, SkillFxRenderer.WHITE, 1f - s / 4f);
        // Each shard consumes three floats and then one boolean from the seeded stream in a fixed
        // order, so changing the count or order changes the look of every later shard.
        Random rnd = new Random(c.e().seed());
        for (int i = 0; i < 18; i++) {
            // Subtracting only 0.3 from the y component lets it range from -0.3 to 0.7, which
            // biases the shards upward before normalizing.
            Vec3 d = new Vec3(rnd.nextFloat() - 0.5, rnd.nextFloat() - 0.3, rnd.nextFloat() - 0.5).normalize();
            // Shards move outward 0.25 per tick and drop 0.01 * s squared; at s = 10 they are 2.5
            // out and 1.0 lower.
            Vec3 p = sigil.add(d.scale(s * 0.25)).add(0, -0.01 * s * s, 0); // осколки падают
            // The boolean draw picks violet or white for each shard and is part of the seeded
            // sequence.
            EnergyFx.ribbon(vc, c.m(), c.cam(), p, p.add(d.scale(0.25)),
                    0.12f, 0.02f, rnd.nextBoolean() ? VIOLET : SkillFxRenderer.WHITE, f, 0f, 1f);
        }
    }

    // ═════════════════ ═══════ ПЕЧАТЬ · ПРИЗОВЫЕ ЦЕПИ ═══════ ═══════════════════
    // Цепи хватают цель, затем камень уходит к владельцу.

    static void sealUlt(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        // For the first 18 ticks this draws SkillFxRenderer.seal plus six chains; after that it
        // switches to the stone flying from the point to the owner's hand.
        final Vec3 at = c.point();
        final float h = Math.max(1f, c.e().size());
        final float age = c.age();

        if (age < 18f) {
            SkillFxRenderer.seal(c, vc);
            // Цепи тянутся от якорей к цели.
            float grip = Mth.clamp(age / 6f, 0f, 1f) * Mth.clamp((16f - age) / 3f, 0f, 1f);
            for (int i = 0; i < 6; i++) {
                float a = i * Mth.TWO_PI / 6f;
                // The six anchors lie 60 degrees apart at floor level, half of h below the point,
                // on a circle of radius h + 1.8.
                Vec3 anchor = at.add(Mth.cos(a) * (h + 1.8), -h * 0.5, Mth.sin(a) * (h + 1.8));
                // Each hook slides from its anchor to the point over 6 ticks, while grip controls
                // the chain's alpha.
                Vec3 hook = anchor.add(at.subtract(anchor).scale(Mth.clamp(age / 6f, 0f, 1f)));
                chain(c, vc, anchor, hook, SkillFxRenderer.GOLD, grip);
            }
            return;
        }

        // Камень летит к владельцу (18..28), по прибытии — свечение у руки
        float s = age - 18f;
        // The fade factor is read only in this phase, since the chain phase uses grip instead.
        float f = c.fadeOut(4f);
        // The floor ring fades out over the first 8 ticks of this phase, from alpha 0.8 to 0.
        EnergyFx.ring(vc, c.m(), at.add(0, -h * 0.5 + 0.05, 0), h * 0.9f + 0.8f, 0.12f, 64,
                SkillFxRenderer.AMETHYST, 0.8f * Mth.clamp(1f - s / 8f, 0f, 1f), age * 0.05f);
        // The hand position is the owner's feet raised by 0.6 of the owner's height, the same
        // formula used by skillRip and duplicate.
        Vec3 hand = c.ownerFeet().add(0, c.ownerH() * 0.6, 0);
        // p eases the flight over 10 ticks.
        float p = EnergyFx.easeOut(Mth.clamp(s / 10f, 0f, 1f));
        // sin(p * PI) is 0 at both ends and 1 at p = 0.5, so the stone rises up to 1.5 above the
        // straight line halfway and lands exactly at the hand.
        Vec3 stone = at.add(hand.subtract(at).scale(p)).add(0, Mth.sin(p * Mth.PI) * 1.5, 0); // плоская дуга
        EnergyFx.ribbon(vc, c.m(), c.cam(), at.add(hand.subtract(at).scale(Math.max(0f, p - 0.3f))), stone,
                0.05f, 0.35f, SkillFxRenderer.AMETHYST, 0.7f * f, 0f, 1f);
        glyph(c, vc, stone, 0.30f, age * 0.4f, SkillFxRenderer.GOLD, f);
        EnergyFx.orb(vc, c.m(), stone, 0.6f, SkillFxRenderer.AMETHYST, f);
        // Once the eased progress reaches 1 the stone has arrived and the glow at the hand is
        // added.
        if (p >= 1f) {
            // The glow's radius and alpha both use c.fadeOut(8f).
            EnergyFx.orb(vc, c.m(), hand, 1.2f * c.fadeOut(8f), SkillFxRenderer.GOLD, c.fadeOut(8f)); // печать принята
        }
    }

    // ═════════════════ ═══════ СКИЛЛ · РВАНЬ К СЕБЕ ═══════ ═══════════════════
    // Тайминг: хват 0..8, разрыв 8..18, камень к владельцу 18+.

    static void skillRip(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        final Entity t = c.target();
        final Vec3 feet = t != null ? c.feet(t) : c.point();
        final float h = Math.max(1f, c.e().size());
        final float age = c.age();
        final float f = c.fadeOut(6f);
        final Vec3 chest = feet.add(0, h * 0.6, 0);
        // The hand target is fixed from the owner's feet and height, and the stone in the last
        // phase flies to it.
        final Vec3 hand = c.ownerFeet().add(0, c.ownerH() * 0.6, 0);
        // Горизонтальная ось от цели к владельцу.
        Vec3 toward = hand.subtract(chest);
        toward = new Vec3(toward.x, 0, toward.z);
        // When target and owner stand on one vertical line the horizontal vector is near zero, so
        // +Z is used instead of normalizing it.
        final Vec3 out = toward.lengthSqr() < 1e-6 ? new Vec3(0, 0, 1) : toward.normalize();

        // 0..8 — хват: кольцо на полу, цепи к груди, кольцо у груди.
        float bind = Mth.clamp(age / 8f, 0f, 1f) * Mth.clamp((20f - age) / 4f, 0f, 1f);
        // bind rises over the first 8 ticks and falls as age goes from 16 to 20, so the grip fades
        // after the rip; at age 18 it is 0.5.
        EnergyFx.ring(vc, c.m(), feet.add(0, 0.05, 0), h + 1.6f, 0.14f, 48, SkillFxRenderer.GOLD, 0.8f * bind, age * 0.08f);
        // Four anchors sit 90 degrees apart on a floor circle of radius h + 1.6 around the feet.
        for (int i = 0; i < 4; i++) {
            float a = i * Mth.HALF_PI + 0.78f;
            Vec3 anchor = feet.add(Mth.cos(a) * (h + 1.6), 0, Mth.sin(a) * (h + 1.6));
            // Each chain reaches the chest by age 6 and shares bind as its alpha, so chain stops
            // drawing once bind is 0.
            chain(c, vc, anchor, anchor.add(chest.subtract(anchor).scale(Mth.clamp(age / 6f, 0f, 1f))), SkillFxRenderer.GOLD, bind);
        }
        // This ring uses the raw size rather than h, so its radius is not floored at 1.
        EnergyFx.ring(vc, c.m(), chest.add(0, -0.1, 0), c.e().size() * 0.35f + 0.3f, 0.12f, 32, SkillFxRenderer.GOLD, bind, -age * 0.2f);

        // 8..18 — разрыв: руна уходит от груди вдоль оси.
        if (age >= 8f && age < 18f) {
            // p spans ages 8 to 18, and the rune's distance from the chest is 0.4 + 2.2 * p
            // squared, reaching 2.6 at the end of the phase, the same 2.6 used as the stone's
            // start below, so the stone leaves where the rune stopped.
            float p = (age - 8f) / 10f;
            Vec3 g = chest.add(out.scale(0.4 + p * p * 2.2));
            // The ribbon narrows from 0.23 to 0.03 as the rune pulls away.
            EnergyFx.ribbon(vc, c.m(), c.cam(), chest, g, 0.2f * (1f - p) + 0.03f, 0.08f, VIOLET, 0.9f, 0f, 1f);
            glyph(c, vc, g, 0.40f, age * 0.35f, VIOLET, 1f);
            EnergyFx.orb(vc, c.m(), g, 0.8f, SkillFxRenderer.AMETHYST, 0.8f);
        }

        // 18+ — камень летит в руку владельца (из-за цели, не из нуля).
        float s = age - 18f;
        // From age 18 the stone flies from the rune's last spot to the owner's hand.
        if (s >= 0) {
            Vec3 from = chest.add(out.scale(2.6));
            // A white flash at the start point shrinks and fades over 4 ticks.
            if (s < 4f) EnergyFx.orb(vc, c.m(), from, 1.8f * (1f - s / 4f), SkillFxRenderer.WHITE, 1f - s / 4f);
            float p = EnergyFx.easeOut(Mth.clamp(s / 10f, 0f, 1f));
            // Like the seal stone, it follows the straight line plus a sine bump, here peaking at
            // 1 block halfway.
            Vec3 stone = from.add(hand.subtract(from).scale(p)).add(0, Mth.sin(p * Mth.PI), 0);
            EnergyFx.ribbon(vc, c.m(), c.cam(), from.add(hand.subtract(from).scale(Math.max(0f, p - 0.3f))), stone,
                    0.04f, 0.3f, SkillFxRenderer.GOLD, 0.7f * f, 0f, 1f);
            glyph(c, vc, stone, 0.28f, age * 0.5f, SkillFxRenderer.GOLD, f);
            EnergyFx.orb(vc, c.m(), stone, 0.5f, SkillFxRenderer.GOLD, f);
        }
    }

    // ══════════════ ═══════ КОНФЕТНАЯ НОВА ══════ ═══════════════

    static void candyNova(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        final Vec3 feet = c.ownerFeet();
        // size is used directly as the nova radius r, with no floor.
        final float r = c.e().size();
        final float age = c.age();
        final float f = c.fadeOut(10f);
        final float h = c.ownerH();
        // The shake's third argument scales with the radius, r * 2.5.
        if (age < 1.2f) ScreenShake.kick(c.origin(), 0.9f, r * 2.5f, 14, 0xFF4FA8);
        // A central flash at half the owner's height shrinks from 5 to 1 in radius over 5 ticks.
        if (age < 5f) EnergyFx.orb(vc, c.m(), feet.add(0, h * 0.5, 0), 4f * (1f - age / 5f) + 1f,
                SkillFxRenderer.WHITE, 1f - age / 5f);
        // Купол из колец
        float p = EnergyFx.easeOut(Mth.clamp(age / 12f, 0f, 1f));
        // Six rings, i from 0 to 5, form a flattened dome: phi runs from 0 to 75 degrees, each
        // ring's radius is cos(phi) * r * p and its height sin(phi) * 0.7 * r * p. At i = 3, phi
        // is 45 degrees, giving radius 0.71 r p at height 0.49 r p.
        for (int i = 0; i <= 5; i++) {
            float phi = i / 6f * Mth.HALF_PI;
            EnergyFx.ring(vc, c.m(), feet.add(0, Mth.sin(phi) * r * p * 0.7, 0), Mth.cos(phi) * r * p, 0.3f, 72,
                    i % 2 == 0 ? HOT_PINK : SkillFxRenderer.PINK, 0.45f * (1f - p * 0.6f) * f, age * 0.02f);
        }
        // Three floor waves start 3 ticks apart and each expands to r over 14 ticks; the first is
        // white, the others hot pink.
        for (int k = 0; k < 3; k++) {
            float q = Mth.clamp((age - k * 3) / 14f, 0f, 1f);
            if (q > 0 && q < 1) {
                EnergyFx.ring(vc, c.m(), feet.add(0, 0.05 + k * 0.02, 0), EnergyFx.easeOut(q) * r, 0.6f, 96,
                        k == 0 ? SkillFxRenderer.WHITE : HOT_PINK, 1f - q, 0f);
            }
        }
        // Конфеты закручиваются к владельцу
        float[][] sweets = {SkillFxRenderer.PINK, SkillFxRenderer.MINT, SkillFxRenderer.LEMON};
        // Each sweet draws its angle, radius and delay from the seeded stream before the activity
        // check.
        Random rnd = new Random(c.e().seed());
        for (int i = 0; i < 40; i++) {
            float a0 = rnd.nextFloat() * Mth.TWO_PI;
            float r0 = r * (0.4f + rnd.nextFloat() * 0.6f);
            // Each sweet waits 6 ticks plus a random 0 to 6 more, then takes 14 ticks to spiral
            // in.
            float q = Mth.clamp((age - 6f - rnd.nextFloat() * 6f) / 14f, 0f, 1f);
            if (q <= 0) continue;
            // The orbit radius shrinks to 0 while the angle advances 5 rad, so the sweets spiral
            // in toward the owner; their height moves from a random 0.5 to 2.5 toward half the
            // owner's height.
            float rr = r0 * (1f - q);
            float a = a0 + q * 5f;
            EnergyFx.orb(vc, c.m(),
                    feet.add(Mth.cos(a) * rr, 0.5 + rnd.nextFloat() * 2f * (1f - q) + q * h * 0.5, Mth.sin(a) * rr),
                    0.16f, sweets[i % 3], f);
        }
        // Four flames sit 0.2 from the center just below the top of the owner's head; their length
        // grows to 1.6 over 3 ticks and the cos(a) * 0.4 argument differs per flame.
        for (int i = 0; i < 4; i++) {
            float a = i * Mth.HALF_PI + 0.5f;
            EnergyFx.flame(vc, c.m(), c.cam(), feet.add(Mth.cos(a) * 0.2, h - 0.1, Mth.sin(a) * 0.2), 0.35f,
                    1.6f * Mth.clamp(age / 3f, 0f, 1f), Mth.cos(a) * 0.4f, SkillFxRenderer.WHITE, 0.6f * f);
        }
    }

    // ═════════════════ ══════ ТЕАТР ═══════ ══════════════════

    static void theater(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        final Vec3 feet = c.ownerFeet();
        final float r = c.e().size();
        final float age = c.age();
        final float f = c.fadeOut(8f);
        // p eases the three stage rings out to their radii over 14 ticks while their alpha falls
        // as 1 - p.
        float p = EnergyFx.easeOut(Mth.clamp(age / 14f, 0f, 1f));
        EnergyFx.ring(vc, c.m(), feet.add(0, 0.05, 0), p * r, 0.5f, 96, SkillFxRenderer.CYAN, (1f - p) * 0.9f, 0f);
        EnergyFx.ring(vc, c.m(), feet.add(0, 0.07, 0), p * r * 0.8f, 0.25f, 96, VIOLET, (1f - p) * 0.9f, 0f);
        EnergyFx.ring(vc, c.m(), feet.add(0, 1, 0), p * r * 0.6f, 0.15f, 72, SkillFxRenderer.WHITE, (1f - p) * 0.7f, 0f);
        // Прожекторы сверху
        Random rnd = new Random(c.e().seed());
        // Six spotlights get seeded random floor spots between 0.3r and r from the owner.
        for (int i = 0; i < 6; i++) {
            float a = rnd.nextFloat() * Mth.TWO_PI;
            float rr = (0.3f + rnd.nextFloat() * 0.7f) * r;
            Vec3 ground = feet.add(Mth.cos(a) * rr, 0.05, Mth.sin(a) * rr);
            // Each spotlight switches on one tick after the previous and ramps over 3 ticks, then
            // follows the fade factor.
            float on = Mth.clamp((age - i) / 3f, 0f, 1f) * f;
            // The beam runs from 14 blocks above its floor spot down to it, with different width
            // arguments at the two ends, and a small white ring marks the lit spot.
            EnergyFx.ribbon(vc, c.m(), c.cam(), ground.add(0, 14, 0), ground, 0.2f, 2.4f,
                    i % 2 == 0 ? SkillFxRenderer.CYAN : VIOLET, 0.3f * on, 0f, 14f);
            EnergyFx.ring(vc, c.m(), ground, 1.2f, 0.2f, 24, SkillFxRenderer.WHITE, 0.7f * on, 0f);
        }
        // The 24 orbs continue the same seeded stream after the spotlights consumed 12 floats, and
        // each gets even spacing plus up to 0.2 rad of jitter.
        for (int i = 0; i < 24; i++) {
            float a = i * Mth.TWO_PI / 24f + rnd.nextFloat() * 0.2f;
            float rr = p * r * (0.5f + rnd.nextFloat() * 0.5f);
            EnergyFx.orb(vc, c.m(), feet.add(Mth.cos(a) * rr, 0.8 + rnd.nextFloat() * 2f * p, Mth.sin(a) * rr), 0.22f,
                    i % 2 == 0 ? SkillFxRenderer.CYAN : VIOLET, (1f - p) * f);
        }
        // A white flash at chest height shrinks and fades over the first 4 ticks.
        if (age < 4f) EnergyFx.orb(vc, c.m(), feet.add(0, 1, 0), 3f * (1f - age / 4f), SkillFxRenderer.WHITE,
                1f - age / 4f);
    }

    // ═════════════════ ══════ ЗАНАВЕС ═══════ ══════════════════
    // Занавес опускается (0..14), сходится (14..20), затем взрыв.

    static void curtain(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        final Vec3 feet = c.ownerFeet();
        final float r = c.e().size();
        final float age = c.age();
        // FALL and CLOSE are tick marks for the end of the drop and the end of the closing; top is
        // the curtain's height above the feet.
        final int FALL = 14;
        final int CLOSE = 20;
        final float top = 12f;
        // The curtain is drawn until age 22, overlapping the explosion that starts at age 20.
        if (age < CLOSE + 2) {
            // age is a float, so dividing by the int FALL is float division.
            float drop = EnergyFx.easeOut(Mth.clamp(age / FALL, 0f, 1f));
            // The radius stays r while falling, then shrinks toward 0.5 as age goes from 14 to 20
            // and stays 0.5 after.
            float rr = age < FALL ? r
                    : r * (1f - EnergyFx.easeOut(Mth.clamp((age - FALL) / (CLOSE - FALL), 0f, 1f))) + 0.5f;
            // bottom starts at top and ends at -0.2 when drop is 1, because 12 - 12.2 = -0.2; at
            // drop 0.5 it is 5.9.
            float bottom = top - (top + 0.2f) * drop;
            // The curtain is a ring of 48 vertical panels.
            int n = 48;
            for (int i = 0; i < n; i++) {
                float a0 = i * Mth.TWO_PI / n;
                float a1 = (i + 1) * Mth.TWO_PI / n;
                // fold wobbles each edge radially by up to 5 percent; fold1 for panel i is the
                // same expression as fold0 for panel i + 1, so neighbouring panels share their
                // edge.
                float fold0 = 1f + 0.05f * Mth.sin(i * 1.7f + age * 0.3f);
                float fold1 = 1f + 0.05f * Mth.sin((i + 1) * 1.7f + age * 0.3f);
                Vec3 t0 = feet.add(Mth.cos(a0) * rr * fold0, top, Mth.sin(a0) * rr * fold0);
                Vec3 t1 = feet.add(Mth.cos(a1) * rr * fold1, top, Mth.sin(a1) * rr * fold1);
                // The bottom corners copy the top x and z, so every panel hangs straight down.
                Vec3 b0 = new Vec3(t0.x, feet.y + bottom, t0.z);
                Vec3 b1 = new Vec3(t1.x, feet.y + bottom, t1.z);
                // Panels alternate between crimson and red.
                EnergyFx.quad(vc, c.m(), t0, t1, b1, b0, i % 2 == 0 ? CRIMSON : SkillFxRenderer.RED, 0.35f, 0f, top);
            }
            // Gold rings mark the hem at the current bottom and the rod at the top, both at the
            // current radius.
            EnergyFx.ring(vc, c.m(), feet.add(0, bottom, 0), rr, 0.35f, 96, SkillFxRenderer.GOLD, 0.9f, 0f);
            EnergyFx.ring(vc, c.m(), feet.add(0, top, 0), rr, 0.5f, 96, SkillFxRenderer.GOLD, 0.7f, 0f);
        }
        // The explosion phase begins at CLOSE and is timed by s.
        float s = age - CLOSE;
        if (s < 0) return;
        if (s < 1.2f) ScreenShake.kick(c.origin(), 2.2f, r * 4f, 22, 0xB040FF);
        // The fade factor is read only for the explosion.
        final float f = c.fadeOut(12f);
        // grow eases the flames to full size over 8 ticks.
        float grow = EnergyFx.easeOut(Mth.clamp(s / 8f, 0f, 1f));
        if (s < 6f) EnergyFx.orb(vc, c.m(), feet.add(0, 1, 0), r * 0.8f * (1f - s / 6f) + 1f, SkillFxRenderer.WHITE,
                1f - s / 6f);
        // 26 flames stand on a circle of radius 0.4r * grow; pump swings each height between 0.4
        // and 1.0 of its full value, out of phase via i * 2.3.
        for (int i = 0; i < 26; i++) {
            float a = i * Mth.TWO_PI / 26f;
            float pump = 0.7f + 0.3f * Mth.sin(age * 1.2f + i * 2.3f);
            // Every third flame is crimson, the rest violet.
            EnergyFx.flame(vc, c.m(), c.cam(), feet.add(Mth.cos(a) * r * 0.4 * grow, -0.2, Mth.sin(a) * r * 0.4 * grow),
                    r * 0.2f, r * 0.7f * grow * pump, 0f, i % 3 == 0 ? CRIMSON : VIOLET, 0.7f * f);
        }
        // A central white flame rises to 1.4r.
        EnergyFx.flame(vc, c.m(), c.cam(), feet, r * 0.3f, r * 1.4f * grow, 0f, SkillFxRenderer.WHITE, 0.6f * f);
        // Three shockwaves start 3 ticks apart, each lasting 16 ticks, with alpha (1 - p) squared
        // so they fade faster than they grow; colors run white, violet, crimson.
        for (int k = 0; k < 3; k++) {
            float p = Mth.clamp((s - k * 3) / 16f, 0f, 1f);
            if (p > 0 && p < 1) {
                EnergyFx.ring(vc, c.m(), feet.add(0, 0.1 + k * 0.02, 0), EnergyFx.easeOut(p) * r * 1.2f, r * 0.08f,
                        96, k == 0 ? SkillFxRenderer.WHITE : k == 1 ? VIOLET : CRIMSON, (1f - p) * (1f - p), 0f);
            }
        }
        EnergyFx.orb(vc, c.m(), feet.add(0, r * 0.2, 0), r * 0.9f, VIOLET, 0.35f * f);
        // 30 sparks use y components from 0 to 0.6 before normalizing, so none leave downward.
        Random rnd = new Random(c.e().seed());
        for (int i = 0; i < 30; i++) {
            Vec3 d = new Vec3(rnd.nextFloat() - 0.5, rnd.nextFloat() * 0.6, rnd.nextFloat() - 0.5).normalize();
            // Sparks move out by s * r * 0.05 from a point 1 above the feet and fall by 0.01 * s
            // squared.
            Vec3 p = feet.add(d.scale(s * r * 0.05)).add(0, 1.0 - 0.01 * s * s, 0);
            EnergyFx.ribbon(vc, c.m(), c.cam(), p, p.add(d.scale(0.5)), 0.3f, 0.1f,
                    rnd.nextBoolean() ? CRIMSON : SkillFxRenderer.GOLD, f, 0f, 1f);
        }
    }

    // ═════════════════ ══════ ПРИГОВОР ═══════ ══════════════════
    // Над целью — 10 огоньков, каждые 20 тиков гаснет один.

    static void sentence(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        final Entity t = c.target();
        // Unlike the other targeted effects, this one draws nothing without a target.
        if (t == null) return;
        final Vec3 feet = c.feet(t);
        // Sizes come from the target's bounding box rather than the effect size.
        final float h = t.getBbHeight();
        final float w = t.getBbWidth();
        final float age = c.age();
        // a fades in over 5 ticks and is multiplied by the fade-out factor.
        final float a = Mth.clamp(age / 5f, 0f, 1f) * c.fadeOut(10f);
        Vec3 top = feet.add(0, h + 0.9, 0);
        EnergyFx.ring(vc, c.m(), top, 0.9f, 0.1f, 40, VIOLET, 0.9f * a, age * 0.05f);
        EnergyFx.ring(vc, c.m(), top, 0.6f, 0.05f, 32, CRIMSON, 0.9f * a, -age * 0.08f);
        // One light goes out per 20 ticks: ages 0 to 19.9 give 10, age 45 gives 8; from age 200
        // left is 0 or negative and no lights are drawn.
        int left = 10 - (int) (age / 20f);
        for (int i = 0; i < 10; i++) {
            float ang = i * Mth.TWO_PI / 10f + age * 0.02f;
            Vec3 p = top.add(Mth.cos(ang) * 0.9, 0.05, Mth.sin(ang) * 0.9);
            // Only the first left lights are drawn, and the last lit one is white, marking the
            // next to go out.
            if (i < left) {
                EnergyFx.flame(vc, c.m(), c.cam(), p, 0.14f, 0.35f + 0.05f * Mth.sin(age + i), 0f,
                        i == left - 1 ? SkillFxRenderer.WHITE : VIOLET, a);
            }
        }
        // Кольца-оковы сжимаются в начале каждого такта
        float beat = age % 20f / 20f;
        // clamp is 1 at the start of each 20-tick beat and falls to 0 over its first 4 ticks; at
        // age 41 beat is 0.05 and clamp 0.75.
        float clamp = beat < 0.2f ? 1f - beat / 0.2f : 0f;
        // The shackle radius is tightest at a beat's start, w / 2 + 0.25, and relaxes to w / 2 +
        // 0.5.
        float rr = w * 0.5f + 0.25f + (1f - clamp) * 0.25f;
        // Three shackles sit at 0.25, 0.55 and 0.85 of the height; the last argument's factor k -
        // 1 gives -1, 0 and 1 across them.
        for (int k = 0; k < 3; k++) {
            EnergyFx.ring(vc, c.m(), feet.add(0, h * (0.25 + k * 0.3), 0), rr, 0.1f, 32, k == 1 ? CRIMSON : VIOLET,
                    (0.6f + 0.4f * clamp) * a, age * 0.1f * (k - 1));
        }
        // The strike is drawn only in the first 4 ticks of a beat and never in the first 5 ticks
        // of the effect.
        if (clamp > 0 && age > 5f) {
            // Adding the beat index to the seed gives each beat its own strike direction that
            // stays the same for all its frames.
            Random rnd = new Random(c.e().seed() + (int) (age / 20f));
            // The vertical component is scaled by 0.8 before normalizing, and the result is scaled
            // so the strike spans 1.6h through the body's middle.
            Vec3 d = new Vec3(rnd.nextFloat() - 0.5, (rnd.nextFloat() - 0.5) * 0.8, rnd.nextFloat() - 0.5).normalize()
                    .scale(h * 0.8);
            Vec3 mid = feet.add(0, h * 0.55, 0);
            // A thin white core and a wide crimson ribbon share the same ends.
            EnergyFx.ribbon(vc, c.m(), c.cam(), mid.subtract(d), mid.add(d), 0.05f, 0.05f, SkillFxRenderer.WHITE,
                    clamp * a, 0f, 1f);
            EnergyFx.ribbon(vc, c.m(), c.cam(), mid.subtract(d), mid.add(d), 0.3f, 0.3f, CRIMSON, clamp * a, 0f, 1f);
            EnergyFx.orb(vc, c.m(), mid, h * 0.7f, CRIMSON, 0.5f * clamp * a);
        }
    }

    // ═════════════════ ══════ ИСЧЕЗНОВЕНИЕ ═══════ ══════════════════

    static void vanish(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        final Vec3 at = c.point();
        final float age = c.age();
        final float f = c.fadeOut(12f);
        // h is floored at 1 and sets the orb size and the floor ring's height.
        final float h = Math.max(1f, c.e().size());
        // A white flash shrinks from 3 to 0.5 and fades over 5 ticks.
        if (age < 5f) EnergyFx.orb(vc, c.m(), at, 2.5f * (1f - age / 5f) + 0.5f, SkillFxRenderer.WHITE, 1f - age / 5f);
        float p = EnergyFx.easeOut(Mth.clamp(age / 16f, 0f, 1f));
        // The violet orb grows from 0.6h to 1.6h as p eases over 16 ticks.
        EnergyFx.orb(vc, c.m(), at, h * (0.6f + p), VIOLET, 0.4f * f);
        EnergyFx.ring(vc, c.m(), at.add(0, -h * 0.5 + 0.05, 0), p * 4f, 0.3f, 48, VIOLET, 1f - p, 0f);
        // Вихрь вращающихся карточек
        Random rnd = new Random(c.e().seed());
        // Four card colors, chosen by i % 4.
        float[][] cols = {SkillFxRenderer.CYAN, VIOLET, SkillFxRenderer.WHITE, CRIMSON};
        for (int i = 0; i < 28; i++) {
            float a0 = rnd.nextFloat() * Mth.TWO_PI;
            // rise sets both the starting height and how far the card climbs: with rise 1 at p = 1
            // it ends 0.5h + 2 above the point.
            float rise = rnd.nextFloat();
            // Each card's angle advances 4 rad as p goes to 1, while its orbit radius grows from
            // 0.
            float a = a0 + p * 4f;
            float rr = p * (1.5f + rnd.nextFloat() * 2.5f);
            Vec3 cen = at.add(Mth.cos(a) * rr, (rise - 0.5) * h + p * rise * 2f, Mth.sin(a) * rr);
            // Each card turns at its own random rate between 0.3 and 0.6 rad per tick, offset by
            // its index.
            float spin = age * (0.3f + rnd.nextFloat() * 0.3f) + i;
            // u is a rotating horizontal half-width of 0.18 and v a vertical half-height of 0.26,
            // making each card 0.36 by 0.52.
            Vec3 u = new Vec3(Mth.cos(spin), 0, Mth.sin(spin)).scale(0.18);
            Vec3 v = new Vec3(0, 0.26, 0);
            EnergyFx.quad(vc, c.m(), cen.subtract(u).subtract(v), cen.add(u).subtract(v), cen.add(u).add(v),
                    cen.subtract(u).add(v), cols[i % 4], 0.9f * f, 0f, 1f);
        }
    }

    // Цепь: тонкая лента + звенья-шарики.
    static void chain(SkillFxRenderer.Ctx c, VertexConsumer vc, Vec3 a, Vec3 b, float[] col, float alpha) {
        // Very small alphas skip drawing; grip and bind fall to exactly 0, so faded chains cost
        // nothing.
        if (alpha <= 0.003f) return;
        EnergyFx.ribbon(vc, c.m(), c.cam(), a, b, 0.05f, 0.05f, col, alpha, 0f, 1f);
        // Links are spaced at 2.5 per block with a minimum of 2; a distance of 2 gives 5 links
        // and, with both ends included, 6 orbs.
        int links = Math.max(2, (int) (a.distanceTo(b) * 2.5));
        for (int i = 0; i <= links; i++) {
            // The float cast makes i / links a fraction; integer division would put every orb at
            // a.
            EnergyFx.orb(vc, c.m(), a.add(b.subtract(a).scale((float) i / links)), 0.1f, col, alpha);
        }
    }

    // Вращающийся ромб-руна.
    static void glyph(SkillFxRenderer.Ctx c, VertexConsumer vc, Vec3 p, float r, float spin, float[] col, float alpha) {
        // u turns with spin in the horizontal plane at length r, while v points straight up at
        // 1.4r, so the diamond is taller than wide.
        Vec3 u = new Vec3(Mth.cos(spin), 0, Mth.sin(spin)).scale(r);
        Vec3 v = new Vec3(0, r * 1.4, 0);
        // The first vertex is repeated at the end so the strand closes the outline; List.of is
        // copied into an ArrayList before it is passed on.
        List<Vec3> d = new ArrayList<>(List.of(p.add(v), p.add(u), p.subtract(v), p.subtract(u), p.add(v)));
        EnergyFx.strand(vc, c.m(), c.cam(), d, 0.07f, 0.07f, col, alpha, alpha);
        // The same four corners are filled at 0.4 of the outline's alpha, with a white core orb of
        // radius 1.2r.
        EnergyFx.quad(vc, c.m(), p.add(v), p.add(u), p.subtract(v), p.subtract(u), col, 0.4f * alpha, 0f, 1f);
        EnergyFx.orb(vc, c.m(), p, r * 1.2f, SkillFxRenderer.WHITE, 0.5f * alpha);
    }

    /**
     * Colors used by the death domain and reversed curse routines.
     */
    static final float[] SOUL  = {0.35f, 0.90f, 1.00f};
    static final float[] DEATH = {0.45f, 0.08f, 0.70f};

    static void futureDodge(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        final Vec3 feet = c.ownerFeet();
        final float h = c.ownerH();
        final float age = c.age();
        // p covers the first 12 ticks.
        float p = Mth.clamp(age / 12f, 0f, 1f);
        Random rnd = new Random(c.e().seed());
        // The seeded side direction is horizontal and stays the same for every frame of one
        // effect.
        Vec3 side = new Vec3(rnd.nextFloat() - 0.5, 0, rnd.nextFloat() - 0.5).normalize();
        // Три остаточных силуэта, смещающихся в сторону
        for (int k = 0; k < 3; k++) {
            // At full progress the three silhouettes stand 0.45, 0.9 and 1.35 blocks to that side.
            Vec3 at = feet.add(side.scale((k + 1) * 0.45 * EnergyFx.easeOut(p)));
            // Farther silhouettes are fainter: at the start their alphas are 0.5, 0.38 and 0.26,
            // and all reach 0 at p = 1.
            float a = (1f - p) * (0.5f - k * 0.12f);
            EnergyFx.ribbon(vc, c.m(), c.cam(), at, at.add(0, h, 0), 0.7f, 0.5f, SkillFxRenderer.CYAN, a, 0f, h);
            EnergyFx.ribbon(vc, c.m(), c.cam(), at, at.add(0, h, 0), 0.2f, 0.15f, SkillFxRenderer.WHITE, a, 0f, h);
        }
        // A ring near head height grows from 0.3 to 1.9 while fading.
        EnergyFx.ring(vc, c.m(), feet.add(0, h * 0.9, 0), 0.3f + p * 1.6f, 0.08f, 32, PALE, 1f - p, 0f);
        if (age < 3f) EnergyFx.orb(vc, c.m(), feet.add(0, h * 0.5, 0), 1.2f, SkillFxRenderer.WHITE, 1f - age / 3f);
    }

    static void timeSight(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        final Vec3 feet = c.ownerFeet();
        final float h = c.ownerH();
        final float age = c.age();
        final float f = c.fadeOut(8f);
        float open = EnergyFx.easeOut(Mth.clamp(age / 6f, 0f, 1f));
        // Три кольца-циферблата вокруг тела, соседние крутятся в разные стороны
        for (int k = 0; k < 3; k++) {
            // The three dials sit at 0.2h, 0.55h and 0.9h.
            float y = h * (0.2f + k * 0.35f);
            // Odd-indexed dials rotate the other way.
            float rot = age * 0.08f * (k % 2 == 0 ? 1 : -1);
            EnergyFx.ring(vc, c.m(), feet.add(0, y, 0), 0.9f * open, 0.07f, 40,
                    k == 1 ? SkillFxRenderer.GOLD : SkillFxRenderer.CYAN, 0.8f * f, rot);
            // Twelve marks per dial, each third one larger, so four are large.
            for (int i = 0; i < 12; i++) {
                float a = rot + i * Mth.TWO_PI / 12f;
                EnergyFx.orb(vc, c.m(), feet.add(Mth.cos(a) * 0.9 * open, y, Mth.sin(a) * 0.9 * open),
                        i % 3 == 0 ? 0.09f : 0.05f, SkillFxRenderer.WHITE, f);
            }
        }
        // Циферблат на полу со стрелкой
        Vec3 g = feet.add(0, 0.05, 0);
        // The floor dial's radius opens with the same easing as the body dials.
        EnergyFx.ring(vc, c.m(), g, 1.8f * open, 0.1f, 64, SkillFxRenderer.GOLD, 0.8f * f, 0f);
        // The clock hand sweeps 0.25 rad per tick.
        float hand = age * 0.25f;
        Vec3 d = new Vec3(Mth.cos(hand), 0, Mth.sin(hand));
        // s is d turned 90 degrees in the horizontal plane at length 0.05, giving the hand a width
        // of 0.1 and a length of 1.7 * open.
        Vec3 s = new Vec3(-d.z, 0, d.x).scale(0.05);
        EnergyFx.quad(vc, c.m(), g.subtract(s), g.add(s), g.add(d.scale(1.7 * open)).add(s),
                g.add(d.scale(1.7 * open)).subtract(s), SkillFxRenderer.WHITE, f, 0f, 1f);
        for (int k = 0; k < 3; k++) {
            // Three floor waves start 5 ticks apart, each growing to radius 8 over 16 ticks.
            float q = Mth.clamp((age - k * 5) / 16f, 0f, 1f);
            if (q > 0 && q < 1) {
                EnergyFx.ring(vc, c.m(), g.add(0, 0.02 * k, 0), EnergyFx.easeOut(q) * 8f, 0.15f, 72, PALE,
                        (1f - q) * 0.8f, 0f);
            }
        }
        // A cyan flash at chest height fades over 4 ticks.
        if (age < 4f) EnergyFx.orb(vc, c.m(), feet.add(0, h * 0.5, 0), 2f, SkillFxRenderer.CYAN, 1f - age / 4f);
    }

    static void judgementRay(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        final Vec3 at = c.point();
        final float h = Math.max(1f, c.e().size());
        final float age = c.age();
        final float f = c.fadeOut(8f);
        // The eye hangs 12 blocks above the point.
        final Vec3 eye = at.add(0, 12, 0);
        // 0..5 — глаз раскрывается над целью
        float open = EnergyFx.easeOut(Mth.clamp(age / 5f, 0f, 1f));
        // lid takes -1 and 1, drawing the two mirrored eyelid arcs.
        for (int lid = -1; lid <= 1; lid += 2) {
            List<Vec3> arc = new ArrayList<>(17);
            for (int i = 0; i <= 16; i++) {
                // u runs from -1 to 1; the lid offset (1 - u squared) * 1.3 * open is 0 at the
                // corners 3 blocks out and greatest, 1.3, at the center.
                float u = i / 16f * 2f - 1f;
                arc.add(eye.add(u * 3.0, 0, lid * (1f - u * u) * 1.3 * open));
            }
            EnergyFx.strand(vc, c.m(), c.cam(), arc, 0.18f, 0.18f, SkillFxRenderer.GOLD, f, f);
        }
        EnergyFx.ring(vc, c.m(), eye, 0.9f * open, 0.15f, 40, SkillFxRenderer.WHITE, f, age * 0.1f);
        EnergyFx.orb(vc, c.m(), eye, 1.2f * open, PALE, 0.8f * f);
        // A thin gold thread links the owner's eye to the sky eye.
        EnergyFx.ribbon(vc, c.m(), c.cam(), c.ownerEye(), eye, 0.04f, 0.1f, SkillFxRenderer.GOLD, 0.4f * open * f, 0f, 1f);
        // 5+ — луч бьёт вниз
        float s = age - 5f;
        // Before age 5 only the opening eye is drawn.
        if (s < 0) return;
        if (s < 1.2f) ScreenShake.kick(c.origin().add(at), 0.9f, 40f, 12, 0xFFF2C0);
        // The beam reaches the point over 2 ticks.
        float down = EnergyFx.easeOut(Mth.clamp(s / 2f, 0f, 1f));
        Vec3 hit = eye.add(at.subtract(eye).scale(down));
        EnergyFx.ribbon(vc, c.m(), c.cam(), eye, hit, 2.4f, 1.6f, SkillFxRenderer.GOLD, 0.45f * f, 0f, 12f);
        EnergyFx.ribbon(vc, c.m(), c.cam(), eye, hit, 0.6f, 0.4f, SkillFxRenderer.WHITE, f, 0f, 12f);
        // The impact effects start once the beam has landed, at s = 2; the flash formula uses s -
        // 2 so it begins at full size and ends at s = 7.
        if (down >= 1f) {
            if (s < 7f) {
                EnergyFx.orb(vc, c.m(), at, h * 1.8f * (1f - (s - 2f) / 5f) + 0.5f, SkillFxRenderer.WHITE,
                        1f - (s - 2f) / 5f);
            }
            for (int k = 0; k < 3; k++) {
                // Impact rings start at s = 2, then 4 and 6, each lasting 10 ticks.
                float q = Mth.clamp((s - 2f - k * 2) / 10f, 0f, 1f);
                if (q > 0 && q < 1) {
                    EnergyFx.ring(vc, c.m(), at.add(0, -h * 0.5 + 0.05, 0), EnergyFx.easeOut(q) * 5f, 0.3f, 48,
                            k == 1 ? SkillFxRenderer.WHITE : SkillFxRenderer.GOLD, 1f - q, 0f);
                }
            }
        }
    }

    // Уровень (size): 2+ — руны летят к владельцу, 3+ — золото и больше рун.
    static void eyeScan(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        final Entity t = c.target();
        final Vec3 feet = t != null ? c.feet(t) : c.point();
        // Without a target a 1.8-high, 0.6-wide box is assumed.
        final float h = t != null ? t.getBbHeight() : 1.8f;
        final float w = t != null ? t.getBbWidth() : 0.6f;
        final float lvl = c.e().size();
        final float age = c.age();
        final float f = c.fadeOut(8f);
        // Level 3 and above switches the color to gold.
        final float[] col = lvl >= 3f ? SkillFxRenderer.GOLD : SkillFxRenderer.CYAN;
        Vec3 top = feet.add(0, h + 0.7, 0);
        float open = EnergyFx.easeOut(Mth.clamp(age / 5f, 0f, 1f));
        EnergyFx.ring(vc, c.m(), top, 0.7f * open, 0.1f, 32, col, f, age * 0.1f);
        EnergyFx.ring(vc, c.m(), top, 0.35f * open, 0.06f, 24, SkillFxRenderer.WHITE, f, -age * 0.15f);
        EnergyFx.orb(vc, c.m(), top, 0.35f, col, f);
        // Сканирующие кольца сверху вниз
        for (int k = 0; k < 2; k++) {
            // Two scan rings start at ages 0 and 6 and each sweeps from the head down to the feet
            // over 12 ticks.
            float q = Mth.clamp((age - k * 6) / 12f, 0f, 1f);
            if (q > 0 && q < 1) {
                EnergyFx.ring(vc, c.m(), feet.add(0, h * (1f - q), 0), w * 0.5f + 0.35f, 0.1f, 32, col, 0.9f, 0f);
            }
        }
        // From level 2 and after age 10, runes fly from the target to just below the owner's eye.
        if (lvl >= 2f && age > 10f) {
            Vec3 chest = feet.add(0, h * 0.6, 0);
            Vec3 to = c.ownerEye().add(0, -0.3, 0);
            // The curve's control point is the midpoint raised 1.5, so the runes arc upward.
            Vec3 mid = chest.add(to).scale(0.5).add(0, 1.5, 0);
            // Level 3 doubles the rune count from 5 to 10.
            int n = lvl >= 3f ? 10 : 5;
            for (int i = 0; i < n; i++) {
                // Each rune leaves 1.2 ticks after the previous one and flies for 10 ticks;
                // finished or unstarted runes are skipped.
                float q = Mth.clamp((age - 10f - i * 1.2f) / 10f, 0f, 1f);
                if (q <= 0 || q >= 1) continue;
                // Квадратичная кривая Безье от цели к владельцу
                Vec3 p = chest.scale((1f - q) * (1f - q)).add(mid.scale(2f * q * (1f - q))).add(to.scale(q * q));
                // The rune's alpha is sin(q * PI), so it fades in and out along the curve.
                glyph(c, vc, p, 0.12f, age * 0.4f + i, col, Mth.sin(q * Mth.PI));
            }
            if (lvl >= 3f && age > 20f) {
                EnergyFx.orb(vc, c.m(), to, 1.2f, SkillFxRenderer.GOLD, c.fadeOut(8f) * 0.8f);
            }
        }
    }

    static void sanguinePulse(SkillFxRenderer.Ctx c, VertexConsumer vc, int pass) {
        final Vec3 feet = c.ownerFeet();
        final float r = c.e().size();
        final float age = c.age();
        float p = EnergyFx.easeOut(Mth.clamp(age / 12f, 0f, 1f));
        final float f = c.fadeOut(6f);
        final Vec3 chest = feet.add(0, c.ownerH() * 0.6, 0);
        // Pass 0 draws the energy ring and chest orb and returns; the other pass draws the blood
        // ring and droplets.
        if (pass == 0) {
            EnergyFx.ring(vc, c.m(), feet.add(0, 0.06, 0), p * r, 0.5f, 96, CRIMSON, (1f - p) * 0.8f, 0f);
            EnergyFx.orb(vc, c.m(), chest, 1.4f, CRIMSON, 0.5f * f);
            return;
        }
        BloodFx.ring(vc, c.m(), feet.add(0, 0.05, 0), p * r, 0.9f, 96, BloodFx.CRIMSON, (1f - p) * 0.9f, 0f);
        // Капли крови стягиваются к груди владельца
        Random rnd = new Random(c.e().seed());
        for (int i = 0; i < 16; i++) {
            float ang = rnd.nextFloat() * Mth.TWO_PI;
            float r0 = (0.4f + rnd.nextFloat() * 0.6f) * r;
            // Each droplet waits 4 ticks plus a random 0 to 4, then flies for 12 ticks; the three
            // floats are drawn before the skip, keeping the stream aligned.
            float q = Mth.clamp((age - 4f - rnd.nextFloat() * 4f) / 12f, 0f, 1f);
            if (q <= 0 || q >= 1) continue;
            Vec3 from = feet.add(Mth.cos(ang) * r0, 0.3, Mth.sin(ang) * r0);
            // The control point sits 2 above the midpoint of the start and the chest.
            Vec3 mid = from.add(chest).scale(0.5).add(0, 2, 0);
            // Quadratic Bezier: at q = 0.5 the drop is 0.25 of the start, 0.5 of the control point
            // and 0.25 of the chest.
            Vec3 at = from.scale((1f - q) * (1f - q)).add(mid.scale(2f * q * (1f - q))).add(chest.scale(q * q));
            // Every third droplet is bright, the others crimson, and alpha follows sin(q * PI).
            BloodFx.bubble(vc, c.m(), at, 0.12f, i % 3 == 0 ? BloodFx.BRIGHT : BloodFx.CRIMSON, Mth.sin(q * Mth.PI));
        }
    }

    static void bloodAscension(SkillFxRenderer.Ctx c, VertexConsumer vc, int pass) {
        final Vec3 feet = c.ownerFeet();
        final float h = c.ownerH();
        final float age = c.age();
        final float f = c.fadeOut(10f);
        // rise eases the flames and spirals up over 14 ticks.
        float rise = EnergyFx.easeOut(Mth.clamp(age / 14f, 0f, 1f));
        // Pass 0 draws the shake, flames and orbs and returns; the other pass draws the spirals,
        // pop rings and droplets.
        if (pass == 0) {
            if (age < 1.2f) ScreenShake.kick(c.origin(), 0.8f, 24f, 12, 0xB0101C);
            // Twelve flames ring the feet at radius 0.6, each rising to 1.8h scaled by rise and a
            // pump between 0.4 and 1.0.
            for (int i = 0; i < 12; i++) {
                float ang = i * Mth.TWO_PI / 12f;
                float pump = 0.7f + 0.3f * Mth.sin(age * 1.2f + i * 2f);
                EnergyFx.flame(vc, c.m(), c.cam(), feet.add(Mth.cos(ang) * 0.6, -0.1, Mth.sin(ang) * 0.6), 0.6f,
                        h * 1.8f * rise * pump, 0f, i % 2 == 0 ? CRIMSON : SkillFxRenderer.RED, 0.5f * f);
            }
            EnergyFx.orb(vc, c.m(), feet.add(0, h * 0.55, 0), h * 0.9f, CRIMSON, 0.4f * f);
            // Between ages 14 and 20 a red burst fades at 1.6h, the height where the spirals peak.
            if (age > 14f && age < 20f) {
                EnergyFx.orb(vc, c.m(), feet.add(0, h * 1.6, 0), 2f, SkillFxRenderer.RED, 1f - (age - 14f) / 6f);
            }
            return;
        }
        // Три кровавые спирали поднимаются вокруг тела
        for (int s = 0; s < 3; s++) {
            // Each spiral has 25 points.
            List<Vec3> pts = new ArrayList<>(25);
            for (int i = 0; i <= 24; i++) {
                // u is capped by rise, so the spiral grows upward; it twists 9 rad over its full
                // length, narrows from radius 0.8 to 0.5 and reaches 1.6h.
                float u = i / 24f * rise;
                float ang = s * Mth.TWO_PI / 3f + u * 9f + age * 0.2f;
                pts.add(feet.add(Mth.cos(ang) * (0.8 - u * 0.3), u * h * 1.6, Mth.sin(ang) * (0.8 - u * 0.3)));
            }
            BloodFx.strand(vc, c.m(), c.cam(), pts, 0.25f, 0.1f, BloodFx.CRIMSON, 0.9f * f, 0.9f * f);
        }
        // Pop rings start at ages 14, 17 and 20, each growing from 0.5 to 3.5 over 10 ticks.
        for (int k = 0; k < 3; k++) {
            float q = Mth.clamp((age - 14f - k * 3) / 10f, 0f, 1f);
            if (q > 0 && q < 1) {
                BloodFx.popRing(vc, c.m(), feet.add(0, h * 1.6, 0), 0.5f + q * 3f, BloodFx.CRIMSON, 1f - q);
            }
        }
        // From age 14 droplets scatter from the burst point for 16 ticks, moving out by 3q and
        // dropping by 3q squared.
        float q = Mth.clamp((age - 14f) / 16f, 0f, 1f);
        if (q <= 0) return;
        Random rnd = new Random(c.e().seed());
        for (int i = 0; i < 20; i++) {
            Vec3 d = new Vec3(rnd.nextFloat() - 0.5, rnd.nextFloat() * 0.6, rnd.nextFloat() - 0.5).normalize();
            BloodFx.bubble(vc, c.m(), feet.add(0, h * 1.6, 0).add(d.scale(q * 3f)).add(0, -q * q * 3f, 0),
                    0.1f, BloodFx.DARK, (1f - q) * f);
        }
    }

    static void crimsonJudgement(SkillFxRenderer.Ctx c, VertexConsumer vc, int pass) {
        final Vec3 feet = c.ownerFeet();
        final float r = c.e().size();
        final float age = c.age();
        final float f = c.fadeOut(10f);
        // Pass 0 draws the shake, flash and shockwaves and returns; the other pass draws the blood
        // spikes.
        if (pass == 0) {
            if (age < 1.2f) ScreenShake.kick(c.origin(), 1.8f, r * 3f, 18, 0xC0101C);
            if (age < 6f) {
                EnergyFx.orb(vc, c.m(), feet.add(0, 1, 0), 5f * (1f - age / 6f) + 1f, SkillFxRenderer.RED,
                        1f - age / 6f);
            }
            for (int k = 0; k < 3; k++) {
                // Three shockwaves start 3 ticks apart and fade as (1 - q) squared over 16 ticks.
                float q = Mth.clamp((age - k * 3) / 16f, 0f, 1f);
                if (q > 0 && q < 1) {
                    EnergyFx.ring(vc, c.m(), feet.add(0, 0.06 + k * 0.02, 0), EnergyFx.easeOut(q) * r, 0.9f, 128,
                            k == 0 ? SkillFxRenderer.WHITE : CRIMSON, (1f - q) * (1f - q), 0f);
                }
            }
            return;
        }
        // Три кольца кровавых шипов, внешние появляются позже
        Random rnd = new Random(c.e().seed());
        // Spike rings sit at 0.3r, 0.6r and 0.9r, start at ages 0, 4 and 8, and hold 10, 18 and 26
        // spikes.
        for (int ringI = 0; ringI < 3; ringI++) {
            float rr = r * (0.3f + ringI * 0.3f);
            float start = ringI * 4f;
            int n = 10 + ringI * 8;
            for (int i = 0; i < n; i++) {
                // Both random floats are drawn before the activity check, so each spike keeps its
                // angle and height whatever its ring's timing.
                float ang = i * Mth.TWO_PI / n + rnd.nextFloat() * 0.3f;
                float tall = 2f + rnd.nextFloat() * 2.5f;
                // q depends only on the ring, so all spikes in one ring grow and sink together.
                float q = Mth.clamp((age - start) / 20f, 0f, 1f);
                if (q <= 0 || q >= 1) continue;
                // Height climbs over the first quarter of q and shrinks over the remaining three
                // quarters: with tall 4, q = 0.1 gives 1.6 and q = 0.625 gives 2.
                float hgt = tall * (q < 0.25f ? q / 0.25f : 1f - (q - 0.25f) / 0.75f);
                Vec3 base = feet.add(Mth.cos(ang) * rr, 0, Mth.sin(ang) * rr);
                // Each spike leans outward by 0.3 of its current height.
                Vec3 lean = new Vec3(Mth.cos(ang), 0, Mth.sin(ang)).scale(0.3 * hgt);
                BloodFx.streak(vc, c.m(), c.cam(), base, base.add(lean).add(0, hgt, 0), 0.6f, 0.02f,
                        BloodFx.CRIMSON, f, f, 0f, 1f);
                // A dark pop ring marks the spike's base during the first 30 percent of q.
                if (q < 0.3f) {
                    BloodFx.popRing(vc, c.m(), base.add(0, 0.1, 0), 0.4f + q * 2f, BloodFx.DARK, 1f - q / 0.3f);
                }
            }
        }
    }

    /**
     * Five colors; luckyBreak and jackpot walk them by length, while duplicate indexes them with i
     * % 5.
     */
    static final float[][] RAINBOW = {{1.00f, 0.30f, 0.30f}, {1.00f, 0.75f, 0.20f}, {0.40f, 1.00f, 0.40f},
            {0.30f, 0.70f, 1.00f}, {0.80f, 0.40f, 1.00f}};

    // Вращающаяся монетка.
    static void coin(SkillFxRenderer.Ctx c, VertexConsumer vc, Vec3 p, float r, float spin, float alpha) {
        // A square of side 2r spinning about the vertical axis, with a lemon orb of radius 0.6r in
        // front.
        Vec3 u = new Vec3(Mth.cos(spin), 0, Mth.sin(spin)).scale(r);
        Vec3 v = new Vec3(0, r, 0);
        EnergyFx.quad(vc, c.m(), p.subtract(u).subtract(v), p.add(u).subtract(v), p.add(u).add(v), p.subtract(u).add(v),
                SkillFxRenderer.GOLD, alpha, 0f, 1f);
        EnergyFx.orb(vc, c.m(), p, r * 0.6f, SkillFxRenderer.LEMON, 0.6f * alpha);
    }

    static void luckyBreak(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        final Vec3 feet = c.ownerFeet();
        final float h = c.ownerH();
        final float age = c.age();
        final float f = c.fadeOut(8f);
        // One ring per rainbow color, started 2 ticks apart, rising to 1.5h over 16 ticks.
        for (int k = 0; k < RAINBOW.length; k++) {
            float q = Mth.clamp((age - k * 2) / 16f, 0f, 1f);
            if (q > 0 && q < 1) {
                EnergyFx.ring(vc, c.m(), feet.add(0, q * h * 1.5, 0), 0.8f + q * 0.4f, 0.1f, 40, RAINBOW[k],
                        1f - q, 0f);
            }
        }
        // Монетки вылетают по параболе; ниже ног не рисуются
        Random rnd = new Random(c.e().seed());
        for (int i = 0; i < 18; i++) {
            float ang = rnd.nextFloat() * Mth.TWO_PI;
            float sp = 0.08f + rnd.nextFloat() * 0.08f;
            // Each coin waits a random 0 to 6 ticks; until then s is 0 and the coin sits 0.5 above
            // the feet.
            float s = Math.max(0f, age - rnd.nextFloat() * 6f);
            // Height follows 0.5 + 0.35s - 0.012s squared, peaking about 3.05 at s near 14.6 and
            // back at foot level near s = 30.5.
            Vec3 p = feet.add(Mth.cos(ang) * s * sp * 1.5, 0.5 + s * 0.35 - s * s * 0.012, Mth.sin(ang) * s * sp * 1.5);
            // Coins below the feet are skipped, and all their random values were already drawn,
            // keeping the stream aligned.
            if (p.y < feet.y) continue;
            coin(c, vc, p, 0.14f, age * 0.5f + i, f);
        }
        // Мерцающие искры
        for (int i = 0; i < 8; i++) {
            // Sparks continue the seeded stream after the coins' 54 floats, and a spark shows only
            // while its sine is at least 0.3, alpha scaled by that value.
            float tw = Mth.sin(age * 0.8f + i * 2f);
            Vec3 p = feet.add((rnd.nextFloat() - 0.5) * 2.0, rnd.nextFloat() * h * 1.6, (rnd.nextFloat() - 0.5) * 2.0);
            if (tw < 0.3f) continue;
            EnergyFx.ribbon(vc, c.m(), c.cam(), p.add(0, -0.2, 0), p.add(0, 0.2, 0), 0.05f, 0.05f,
                    SkillFxRenderer.WHITE, tw * f, 0f, 1f);
            EnergyFx.orb(vc, c.m(), p, 0.12f, SkillFxRenderer.LEMON, tw * f);
        }
    }

    static void jackpot(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        final Vec3 feet = c.ownerFeet();
        final float h = c.ownerH();
        final float age = c.age();
        final float f = c.fadeOut(10f);
        // right is horizontal and at right angles to the feet-to-camera direction, so the reels
        // line up across the view; +X is used when the camera is straight above.
        Vec3 toCam = c.cam().subtract(feet);
        Vec3 right = new Vec3(toCam.z, 0, -toCam.x);
        right = right.lengthSqr() < 1e-6 ? new Vec3(1, 0, 0) : right.normalize();
        // The reels hang h + 1.4 above the feet.
        final Vec3 reelsC = feet.add(0, h + 1.4, 0);
        // Три барабана над головой, останавливаются по очереди
        for (int r = -1; r <= 1; r++) {
            // The left, middle and right reels stop at ages 12, 16 and 20.
            float stop = 12f + (r + 1) * 4f;
            // After stopping, the spin angle freezes at stop * 1.5.
            float spin = age < stop ? age * 1.5f : stop * 1.5f;
            Vec3 cen = reelsC.add(right.scale(r * 0.9));
            ZoltraakRenderer.disc(vc, c.m(), cen, right, new Vec3(0, 1, 0), 0.38f, 0.08f, SkillFxRenderer.GOLD, f, spin);
            // lock flashes from 1 to 0 over 6 ticks after a reel stops, enlarging its orb and
            // brightening it.
            float lock = age >= stop ? Mth.clamp(1f - (age - stop) / 6f, 0f, 1f) : 0f;
            EnergyFx.orb(vc, c.m(), cen, 0.25f + lock * 0.6f,
                    age >= stop ? SkillFxRenderer.LEMON : SkillFxRenderer.WHITE, (0.6f + lock) * f);
        }
        // 20+ — выигрыш
        float s = age - 20f;
        // The win phase begins at age 20, when the last reel stops.
        if (s < 0) return;
        if (s < 1.2f) ScreenShake.kick(c.origin(), 1.2f, 32f, 14, 0xFFD24A);
        if (s < 6f) EnergyFx.orb(vc, c.m(), reelsC, 4f * (1f - s / 6f) + 0.5f, SkillFxRenderer.WHITE, 1f - s / 6f);
        for (int k = 0; k < RAINBOW.length; k++) {
            // Rainbow rings start 1 tick apart and spread to radius 9 over 16 ticks.
            float q = Mth.clamp((s - k) / 16f, 0f, 1f);
            if (q > 0 && q < 1) {
                EnergyFx.ring(vc, c.m(), feet.add(0, 0.05 + k * 0.02, 0), EnergyFx.easeOut(q) * 9f, 0.35f, 72,
                        RAINBOW[k], 1f - q, 0f);
            }
        }
        Random rnd = new Random(c.e().seed());
        for (int i = 0; i < 40; i++) {
            float ang = rnd.nextFloat() * Mth.TWO_PI;
            float sp = 0.05f + rnd.nextFloat() * 0.1f;
            float up = 0.4f + rnd.nextFloat() * 0.3f;
            // Each coin waits a random 0 to 4 ticks before launch.
            float t = Math.max(0f, s - rnd.nextFloat() * 4f);
            // Coins leave from head height with upward speed 0.4 to 0.7 and gravity term 0.018t
            // squared.
            Vec3 p = feet.add(Mth.cos(ang) * t * sp * 2f, h + t * up - t * t * 0.018, Mth.sin(ang) * t * sp * 2f);
            if (p.y < feet.y) continue;
            coin(c, vc, p, 0.16f, s * 0.6f + i, f);
        }
    }

    // size >= 2 — бонусное копирование (золото и радужные искры).
    static void duplicate(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        final Entity o = c.owner();
        // Without an owner the look direction falls back to +Z; c.pt() is passed to the view
        // vector call.
        final Vec3 look = o != null ? o.getViewVector(c.pt()) : new Vec3(0, 0, 1);
        // The hand point is 0.6 ahead of the chest along the look direction.
        final Vec3 hand = c.ownerFeet().add(0, c.ownerH() * 0.6, 0).add(look.scale(0.6));
        // side is horizontal and at right angles to the look; when looking straight up or down it
        // falls back to +X.
        Vec3 side = look.cross(new Vec3(0, 1, 0));
        side = side.lengthSqr() < 1e-6 ? new Vec3(1, 0, 0) : side.normalize();
        final float age = c.age();
        final float f = c.fadeOut(6f);
        // Две руны расходятся в стороны и сходятся обратно
        float split = Mth.sin(Mth.clamp(age / 12f, 0f, 1f) * Mth.PI);
        // Size 2 or more turns on the gold bonus.
        boolean bonus = c.e().size() >= 2f;
        for (int k = -1; k <= 1; k += 2) {
            // split is sin of progress times PI, so the runes part to 0.7 by age 6 and rejoin at
            // age 12.
            glyph(c, vc, hand.add(side.scale(k * split * 0.7)), 0.18f, age * 0.5f,
                    bonus ? SkillFxRenderer.GOLD : SkillFxRenderer.LIME, f);
        }
        EnergyFx.ring(vc, c.m(), hand, 0.3f + split * 0.6f, 0.06f, 32,
                bonus ? SkillFxRenderer.GOLD : SkillFxRenderer.LIME, f, 0f);
        // A flash shows from age 11 to 16 as the runes meet.
        if (age > 11f && age < 16f) {
            EnergyFx.orb(vc, c.m(), hand, 1.2f, SkillFxRenderer.WHITE, 1f - (age - 11f) / 5f);
        }
        if (!bonus) return;
        // The bonus sparks expand for 7 ticks from age 11.
        float q = Mth.clamp((age - 11f) / 7f, 0f, 1f);
        if (q <= 0) return;
        for (int i = 0; i < 12; i++) {
            float a = i * Mth.TWO_PI / 12f;
            // Twelve sparks spread to radius 1.5q with a vertical wave of sin(2a) * 0.5q.
            EnergyFx.orb(vc, c.m(), hand.add(Mth.cos(a) * q * 1.5, Mth.sin(a * 2f) * q * 0.5, Mth.sin(a) * q * 1.5),
                    0.08f, RAINBOW[i % 5], 1f - q);
        }
    }

    static void deathDomainStart(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        final Vec3 feet = c.ownerFeet();
        final float r = c.e().size();
        final float age = c.age();
        final float f = c.fadeOut(10f);
        // rise eases the pillar height over 10 ticks.
        float rise = EnergyFx.easeOut(Mth.clamp(age / 10f, 0f, 1f));
        if (age < 1.2f) ScreenShake.kick(c.origin(), 1.6f, r * 3f, 18, 0x6A1AB0);
        if (age < 6f) {
            EnergyFx.orb(vc, c.m(), feet.add(0, 1, 0), 4f * (1f - age / 6f) + 1f, DEATH, 1f - age / 6f);
        }
        for (int k = 0; k < 2; k++) {
            // Two rings expand to radius r, the soul-colored one first and the death-colored one 4
            // ticks later.
            float q = Mth.clamp((age - k * 4) / 16f, 0f, 1f);
            if (q > 0 && q < 1) {
                EnergyFx.ring(vc, c.m(), feet.add(0, 0.06, 0), EnergyFx.easeOut(q) * r, 0.8f, 128,
                        k == 0 ? SOUL : DEATH, 1f - q, 0f);
            }
        }
        // Столбы призрачного пламени по границе домена
        for (int i = 0; i < 12; i++) {
            // Twelve pillars stand on the domain edge at radius r; pump keeps each between 0.4 and
            // 1.0 of its height.
            float a = i * Mth.TWO_PI / 12f;
            float pump = 0.7f + 0.3f * Mth.sin(age + i * 1.7f);
            Vec3 b = feet.add(Mth.cos(a) * r, -0.2, Mth.sin(a) * r);
            // An outer soul flame up to 9 high and an inner white flame up to 7 high share the
            // same base.
            EnergyFx.flame(vc, c.m(), c.cam(), b, 1.4f, 9f * rise * pump, 0f, SOUL, 0.6f * f);
            EnergyFx.flame(vc, c.m(), c.cam(), b, 0.6f, 7f * rise * pump, 0f, SkillFxRenderer.WHITE, 0.4f * f);
        }
    }

    static void reversedCurse(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        final Vec3 feet = c.ownerFeet();
        final float h = c.ownerH();
        final float age = c.age();
        final float f = c.fadeOut(8f);
        final Vec3 chest = feet.add(0, h * 0.55, 0);
        // 0..12 — спирали проклятия стягиваются к груди
        if (age < 12f) {
            // q runs 0 to 1 over the first 12 ticks.
            float q = age / 12f;
            for (int s = 0; s < 5; s++) {
                List<Vec3> pts = new ArrayList<>(13);
                for (int i = 0; i <= 12; i++) {
                    float u = i / 12f;
                    // u goes along the strand; it twists 4 rad along its length and the whole
                    // pattern turns at -0.3 rad per tick.
                    float ang = s * Mth.TWO_PI / 5f + u * 4f - age * 0.3f;
                    // The outer end starts at radius 2.6 and the inner end at 0.1, and as q
                    // reaches 1 every point closes to 0.1.
                    float rr = (1f - q) * 2.5f * (1f - u) + 0.1f;
                    // The outer end starts 1.2 above the chest and sinks to chest level as q
                    // grows.
                    pts.add(chest.add(Mth.cos(ang) * rr, (1f - u) * (1f - q) * 1.2, Mth.sin(ang) * rr));
                }
                EnergyFx.strand(vc, c.m(), c.cam(), pts, 0.18f, 0.05f, DEATH, 0.9f, 0.9f);
            }
            // The curse core grows from 0.4 to 1.4 while the spirals close in.
            EnergyFx.orb(vc, c.m(), chest, 0.4f + q, DEATH, 0.8f);
            // Before age 12 only the converging spirals are drawn.
            return;
        }
        // 12+ — обращение: вспышка и светлые искры вверх
        float s = age - 12f;
        if (s < 5f) EnergyFx.orb(vc, c.m(), chest, 3f * (1f - s / 5f) + 0.5f, SkillFxRenderer.WHITE, 1f - s / 5f);
        for (int k = 0; k < 3; k++) {
            // Three rings at heights 0.1, 0.5 and 0.9 start 2 ticks apart and spread to radius 4.
            float q = Mth.clamp((s - k * 2) / 12f, 0f, 1f);
            if (q > 0 && q < 1) {
                EnergyFx.ring(vc, c.m(), feet.add(0, 0.1 + k * 0.4, 0), EnergyFx.easeOut(q) * 4f, 0.2f, 48,
                        k == 1 ? SkillFxRenderer.WHITE : SkillFxRenderer.PINK, 1f - q, 0f);
            }
        }
        Random rnd = new Random(c.e().seed());
        for (int i = 0; i < 16; i++) {
            float ang = rnd.nextFloat() * Mth.TWO_PI;
            // Each spark rises 0.06 of its path per tick from a random phase and wraps back to the
            // bottom through the modulo, fading as it climbs.
            float q = (s * 0.06f + rnd.nextFloat()) % 1f;
            EnergyFx.orb(vc, c.m(), feet.add(Mth.cos(ang) * 0.7, q * h * 1.5, Mth.sin(ang) * 0.7), 0.1f,
                    i % 2 == 0 ? SkillFxRenderer.PINK : SkillFxRenderer.WHITE, (1f - q) * f);
        }
    }

    static void sovereignSlash(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        final Vec3 eye = c.ownerEye();
        Vec3 dir = c.point().subtract(eye);
        // The distance to the point is taken before normalizing, as the arcs use it for reach.
        final float len = (float) dir.length();
        dir = dir.normalize();
        Vec3 side = dir.cross(new Vec3(0, 1, 0));
        side = side.lengthSqr() < 1e-6 ? new Vec3(1, 0, 0) : side.normalize();
        // dir, side and up are at right angles to each other, used as a frame for the arcs.
        final Vec3 up = side.cross(dir).normalize();
        final float age = c.age();
        final float f = c.fadeOut(8f);
        if (age < 1.2f) ScreenShake.kick(c.origin(), 1f, 24f, 10, 0xB0101C);
        // Семь дуг-разрезов летят от глаз вперёд с разным наклоном
        for (int k = 0; k < 7; k++) {
            // Seven arcs start 1.2 ticks apart and each travels for 8 ticks.
            float q = Mth.clamp((age - k * 1.2f) / 8f, 0f, 1f);
            if (q <= 0) continue;
            // Later arcs travel farther: arc 0 ends at 1.5 + 0.3 * len and arc 6 at 1.5 + 0.9 *
            // len.
            float dist = 1.5f + q * len * (0.3f + k * 0.1f);
            // The arc widens with distance.
            float halfW = 1f + dist * 0.45f;
            // k % 3 - 1 cycles -1, 0, 1, giving tilts of -0.35, 0 and 0.35.
            float tilt = (k % 3 - 1) * 0.35f;
            Vec3 cen = eye.add(dir.scale(dist));
            List<Vec3> arc = new ArrayList<>(13);
            for (int i = 0; i <= 12; i++) {
                float u = i / 12f * 2f - 1f;
                // The ends are pulled back along dir by u squared, so each arc bows forward at its
                // center.
                arc.add(cen.add(side.scale(u * halfW)).add(up.scale(u * halfW * tilt))
                        .subtract(dir.scale(u * u * halfW * 0.4)));
            }
            // Each arc fades as it travels, reaching 0 at q = 1.
            float a = (1f - q) * f;
            EnergyFx.strand(vc, c.m(), c.cam(), arc, 0.7f, 0.7f, CRIMSON, a, a);
            EnergyFx.strand(vc, c.m(), c.cam(), arc, 0.1f, 0.1f, SkillFxRenderer.WHITE, a, a);
        }
        // A red flash 1.5 ahead of the eyes fades over 4 ticks.
        if (age < 4f) EnergyFx.orb(vc, c.m(), eye.add(dir.scale(1.5)), 1.6f, SkillFxRenderer.RED, 1f - age / 4f);
    }
}

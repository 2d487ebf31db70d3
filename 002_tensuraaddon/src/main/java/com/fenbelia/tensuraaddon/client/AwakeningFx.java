/*
 * Draws the ritual's light effects as strips, rings and orbs through EnergyFx, in coordinates
 * relative to an altar origin; world positions are rebuilt by adding that origin back. idle draws
 * the resting altar from a free-running clock. ritual takes the ritual time t, derives a visual
 * clock that pauses for the white instant, and calls one phase method per time window. finale
 * draws the release from an effect context's age. The phase methods share the glyph, stream,
 * bezier, arc and flat helpers, and every cycling color comes from hue, which reads the static
 * drain that ritual sets at its start and resets to 0 before returning. Fixed-seed Random
 * instances repeat the same particle layout each frame, so only the clocks move the particles.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.block.entity.AwakeningAltarBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Holds only static drawing code and the drain state; the private constructor keeps it from being
 * instantiated.
 */
final class AwakeningFx {

    private AwakeningFx() {
    }

    /**
     * Fixed RGB triples in the 0..1 range, passed as stroke colors; hue builds a new triple on
     * every call instead.
     */
    static final float[] WHITE = {1f, 1f, 1f};
    static final float[] VIOLET = {0.72f, 0.40f, 1f};
    static final float[] AMETHYST = {0.95f, 0.45f, 1f};
    static final float[] LILAC = {0.90f, 0.82f, 1f};

    //Posiciones de los carbones del altar.
    private static final Vec3[] CAPS = {new Vec3(-1.5, 4.3, -1.5), new Vec3(2.5, 4.3, -1.5),
            new Vec3(2.5, 4.3, 2.5), new Vec3(-1.5, 4.3, 2.5)};

    /**
     * Point on the altar's top face at the block center; idle's ring and the ascension beam start
     * here, and the cap streams aim here until they lift toward p.
     */
    private static final Vec3 ALTAR_TOP = new Vec3(0.5, 0.65, 0.5);
    /**
     * Center of the floor glyph, just above the ground; floor shockwaves and floor particles are
     * also placed from it.
     */
    private static final Vec3 FLOOR = new Vec3(0.5, 0.03, 0.5);
    //El núcleo de todo.
    private static final Vec3 CATALYST = new Vec3(0.5, 1.42, 0.5);

    //Radio del glifo en el suelo.
    static final float GLYPH_R = 4.3f;

    //Altura del glifo cuando sube al cielo.
    static final float SKY_GLYPH_Y = 20f;

    //Altura de la apertura en la oscuridad.
    static final float OPENING_Y = 48f;
    /**
     * Count of rune crosses around a glyph and of sky runes in heartbeat; glyph spaces them
     * 2π/RUNES apart.
     */
    private static final int RUNES = 24;
    /**
     * Shards are split evenly among the entries of AwakeningAltarBlockEntity.WAVES in offering.
     */
    private static final int SHARDS = 36;
    /**
     * Number of falling spiral streaks drawn by storm.
     */
    private static final int STREAKS = 70;

    //0 = color pleno, 1 = blanco.
    private static float drain;

    /**
     * Returns a color that cycles with period 1 in t. The phase h swings between 0.69 and 0.91,
     * each channel is a cosine offset by a third of a turn, and each result is lifted to 0.2 +
     * 0.8·channel and then blended toward white by drain. Example t=0, drain=0: h=0.80, raw
     * channels ≈ 0.65, 0.01, 0.84, giving ≈ 0.72, 0.21, 0.87. With drain=1 every channel is 1.
     * Because the period is 1, hue(x + 0.5) is the opposite point of the cycle.
     */
    static float[] hue(float t) {
        float h = 0.80f + 0.11f * Mth.sin(Mth.TWO_PI * t);
        float r = 0.5f + 0.5f * Mth.cos(Mth.TWO_PI * h);
        float g = 0.5f + 0.5f * Mth.cos(Mth.TWO_PI * (h - 1f / 3f));
        float b = 0.5f + 0.5f * Mth.cos(Mth.TWO_PI * (h - 2f / 3f));
        float k = 1f - drain;
        return new float[]{1f - k * (0.8f - 0.8f * r), 1f - k * (0.8f - 0.8f * g), 1f - k * (0.8f - 0.8f * b)};
    }

    //Entre t=380 y t=400 el reloj visual se congela.
    static float vclock(float t) {
        // The clock holds at 380 for the 20 units of the white instant, then resumes by
        // subtracting 20. So t=400 maps to 380 and t=410 maps to 390, and animations driven by v
        // freeze and resume without a jump.
        return t < 380 ? t : t < 400 ? 380 : t - 20;
    }

    /**
     * now drives every motion and on multiplies every alpha, so on=0 hides the whole scene. No
     * state is changed here.
     */
    static void idle(VertexConsumer vc, Matrix4f m, Vec3 cam, float now, float on) {
        // beat pulses between 0.2 and 1.0 with a period of 2π/0.06, about 105 units of now.
        float beat = 0.6f + 0.4f * Mth.sin(now * 0.06f);
        //Aura amplia + halo ceñido al núcleo.
        EnergyFx.orb(vc, m, CATALYST, 0.70f * beat + 0.30f, VIOLET, 0.5f * beat * on);
        EnergyFx.orb(vc, m, CATALYST, 0.35f, AMETHYST, 0.6f * on);
        // Three spiral strands 120° apart rise from the altar top. Each has 24 points that climb
        // 1.25 blocks over 1.6 turns while the radius narrows from 0.75 to 0.40.
        for (int s = 0; s < 3; s++) {
            List<Vec3> pts = new ArrayList<>(24);
            for (int k = 0; k < 24; k++) {
                float u = k / 23f;
                float ang = now * 0.09f + s * Mth.TWO_PI / 3f + u * Mth.TWO_PI * 1.6f;
                float r = 0.75f - 0.35f * u + 0.08f * Mth.sin(now * 0.1f + s);
                pts.add(new Vec3(0.5 + Mth.cos(ang) * r, 0.62 + u * 1.25, 0.5 + Mth.sin(ang) * r));
            }
            //Vórtice definido + cabeza brillante; el decay muerde para rematar en punta.
            EnergyFx.strand(vc, m, cam, pts, 0.03f, 0.12f, s == 1 ? AMETHYST : VIOLET, 0.1f * on, 0.8f * on);
            // Index 23 is the last point, so the bright orb sits at the top of its strand.
            EnergyFx.orb(vc, m, pts.get(23), 0.10f, LILAC, 0.9f * on);
        }
        //El núcleo en reposo ya es energía en movimiento: órbitas cruzadas.
        for (int k = 0; k < 2; k++) {
            // Each orbit starts as a 0.62 circle in the horizontal plane. It is tilted about the x
            // axis by 0.45 or 1.35 radians, then spun about the vertical, the two orbits in
            // opposite directions. i=32 repeats i=0, which closes the loop.
            float tilt = 0.45f, spin = now * (k == 0 ? 0.05f : -0.07f);
            List<Vec3> pts = new ArrayList<>(33);
            for (int i = 0; i <= 32; i++) {
                float a = i * Mth.TWO_PI / 32f;
                double x = Mth.cos(a) * 0.62, z = Mth.sin(a) * 0.62;
                double y = z * Mth.sin(tilt + k * 0.9f);
                z *= Mth.cos(tilt + k * 0.9f);
                pts.add(CATALYST.add(x * Mth.cos(spin) - z * Mth.sin(spin), y, x * Mth.sin(spin) + z * Mth.cos(spin)));
            }
            EnergyFx.strand(vc, m, cam, pts, 0.04f, 0.04f, k == 0 ? LILAC : AMETHYST, 0.6f * on, 0.6f * on);
        }
        // Altar-top ring, sunk 0.02 so it does not overlap the face, breathing in radius and alpha
        // with beat.
        EnergyFx.ring(vc, m, ALTAR_TOP.add(0, -0.02, 0), 0.9f + 0.1f * beat, 0.06f, 48, VIOLET, 0.6f * beat * on, now * 0.05f);
        //La mecha se enciende carbón a carbón.
        for (int i = 0; i < 4; i++) {
            // Each cap glows on the positive half of a sine with a period of 40 units of now,
            // shifted a quarter period per cap, so caps 0 to 3 light in turn 10 units apart. The
            // negative half clamps to 0, leaving a cap at its base size of 0.3.
            float turn = Math.max(0f, Mth.sin((now * 0.025f - i * 0.25f) * Mth.TWO_PI));
            EnergyFx.orb(vc, m, CAPS[i], 0.3f + 0.4f * turn, VIOLET, (0.2f + 0.6f * turn) * on);
        }
        // Fixed seed: every call draws the same five floats per mote in the same order, so each
        // mote keeps its angle, radius, speed, phase and height, and only now moves it.
        Random rnd = new Random(5);
        for (int i = 0; i < 24; i++) {
            float a = rnd.nextFloat() * Mth.TWO_PI, r0 = 3f + rnd.nextFloat() * 5f;
            // u cycles from 0 to 1 per mote. The mote moves inward as r0·(1-u) and rises 0.6, and
            // its alpha sin(u·π) is 0 at both ends, which hides the wrap.
            float u = (now * (0.003f + rnd.nextFloat() * 0.004f) + rnd.nextFloat()) % 1f;
            Vec3 at = FLOOR.add(Mth.cos(a) * r0 * (1 - u), 0.2 + rnd.nextFloat() * 1.2 + u * 0.6, Mth.sin(a) * r0 * (1 - u));
            // The tail points away from the catalyst in the horizontal plane. u stays below 1, so
            // the radius never reaches 0 and the direction is always defined.
            Vec3 d = CATALYST.subtract(at).multiply(1, 0, 1).normalize().scale(0.25);
            EnergyFx.ribbon(vc, m, cam, at.subtract(d), at, 0.01f, 0.05f, LILAC, Mth.sin(u * Mth.PI) * 0.5f * on, 0f, 1f);
        }
        // A floor ring repeats every 100 units of now, expanding from 1 to 41 blocks while fading.
        // At now=250, u=0.5.
        float u = (now % 100f) / 100f;
        EnergyFx.ring(vc, m, FLOOR, 1f + EnergyFx.easeOut(u) * 40f, 0.2f, 128, VIOLET, 0.35f * (1 - u) * on, 0f);
    }

    /**
     * Phase windows on raw t: heartbeat always; worldAnswers from 60; offering in 140..212;
     * ascension from 200; storm in 300..440; the white instant in 380..400; convergence from 400.
     * v is the paused clock, h = v·0.004 is the hue phase, and conv ramps from 0 to 1 over
     * 400..500 to fade the earlier layers.
     */
    static void ritual(Level level, VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 p, float t, Vec3 origin) {
        float v = vclock(t);
        // drain whitens every hue color over 460..500, during the final convergence.
        drain = Mth.clamp((t - 460f) / 40f, 0f, 1f);
        float h = v * 0.004f;
        float conv = Mth.clamp((t - 400f) / 100f, 0f, 1f);
        heartbeat(vc, m, cam, t, v, h, conv, p);
        if (t >= 60f) worldAnswers(level, vc, m, cam, p, t, v, h, conv, origin);
        if (t >= 140f && t < 212f) offering(vc, m, cam, p, t, v, h);
        if (t >= 200f) ascension(vc, m, cam, p, t, v, h, conv);
        if (t >= 300f && t < 440f) storm(vc, m, cam, p, t, v, h, conv, origin);
        //El instante blanco lo dicta el clock sin tocar.
        if (t >= 380f && t < 400f) {
            // beat stays 0 until 395, then falls from 1 to 0 by 400. At t=397.5, beat=0.5: the orb
            // radius is 0.295 and the ring has expanded to 15.3.
            float beat = t >= 395f ? Mth.clamp(1 - (t - 395f) / 5f, 0f, 1f) : 0f;
            EnergyFx.orb(vc, m, p, 0.12f + beat * 0.35f, WHITE, 1f);
            if (beat > 0f) EnergyFx.ring(vc, m, p, 0.3f + (1f - beat) * 30f, 0.2f, 96, WHITE, beat, 0f);
        }
        if (t >= 400f) convergence(vc, m, cam, p, t, v, h, conv, origin);
        // drain goes back to 0 here, so hue calls made outside ritual, from idle or finale, get
        // full color.
        drain = 0;
        AwakeningSky.report(origin.add(0.5, 0, 0.5), t, darkness(t), 0.8f * Mth.clamp((t - 488f) / 12f, 0f, 1f), frozenGray(t));
    }

    //Gris del cielo: sube de 376 a 380 y se desvanece de 400 a 408.
    private static float frozenGray(float t) {
        // Example t=404: the rise factor is 1 and the fade factor is 0.5, giving 0.5.
        return Mth.clamp((t - 376f) / 4f, 0f, 1f) * Mth.clamp(1f - (t - 400f) / 8f, 0f, 1f);
    }

    private static float darkness(float t) {
        // Ramps from 0 at t=60 to 1 at t=140; at t=100 it is 0.5. It feeds the sky report and the
        // brightness of the opening.
        return Mth.clamp((t - 60f) / 80f, 0f, 1f);
    }

    /**
     * Builds the floor glyph in stages from raw t: the diameter line over 5..20, rings over
     * 20..35, the star over 30..42, one rune per 0.8 units from 35 (t=43 gives 10 of 24), and cap
     * circles over 45..55. Spin follows v and gains up to 0.8 extra radians as v goes from 300 to
     * 370.
     */
    private static void heartbeat(VertexConsumer vc, Matrix4f m, Vec3 cam, float t, float v, float h, float conv, Vec3 p) {
        float line = EnergyFx.easeOut(Mth.clamp((t - 5) / 15f, 0f, 1f));
        float rings = EnergyFx.easeOut(Mth.clamp((t - 20) / 15f, 0f, 1f));
        float star = EnergyFx.easeOut(Mth.clamp((t - 30) / 12f, 0f, 1f));
        int runes = (int) Mth.clamp((t - 35) / 0.8f, 0f, RUNES);
        float circles = EnergyFx.easeOut(Mth.clamp((t - 45) / 10f, 0f, 1f));
        float spin = v * 0.003f + Mth.clamp((v - 300) / 70f, 0f, 1f) * 0.8f;
        //El glifo del suelo se pliega hacia p.
        float fold = EnergyFx.easeOut(Mth.clamp((t - 400) / 50f, 0f, 1f));
        // Over 400..450 the glyph's center slides from FLOOR to p and its radius shrinks from
        // GLYPH_R to 2.2. The line fades with 1 - fold, and drawing stops at 450, once fold is 1.
        Vec3 at = FLOOR.add(new Vec3(p.x - FLOOR.x, p.y - FLOOR.y, p.z - FLOOR.z).scale(fold));
        float r = Mth.lerp(fold, GLYPH_R, 2.2f);
        if (t < 450) glyph(vc, m, at, r, line * (1 - fold), rings, star, runes, circles, 0.85f * (1 - fold * 0.4f), spin, h);
        // The same rune count lights points on a circle of radius 30 at heights 54, 57 and 60 in
        // turn; they fade out as conv rises.
        for (int i = 0; i < runes; i++) {
            float a = i * Mth.TWO_PI / RUNES;
            Vec3 s = new Vec3(0.5 + Mth.cos(a) * 30, 54 + (i % 3) * 3, 0.5 + Mth.sin(a) * 30);
            float tw = 0.7f + 0.3f * Mth.sin(v * 0.2f + i);
            EnergyFx.orb(vc, m, s, 0.9f, LILAC, tw * (1 - conv));
            EnergyFx.orb(vc, m, s, 0.3f, WHITE, 1 - conv);
        }
        // One shockwave over t 55..95: the ring grows from 4 to 74 blocks. Sixty sparks, fixed by
        // seed 9, sit 1.5 inside it and lift higher as u rises.
        float s = t - 55;
        if (s >= 0 && s < 40) {
            float u = s / 40f;
            float rr = 4 + EnergyFx.easeOut(u) * 70;
            EnergyFx.ring(vc, m, FLOOR, rr, 0.5f, 160, VIOLET, 0.8f * (1 - u), 0);
            EnergyFx.ring(vc, m, FLOOR.add(0, 0.6, 0), rr * 0.97f, 0.15f, 160, LILAC, 0.5f * (1 - u), 0);
            Random rnd = new Random(9);
            for (int i = 0; i < 60; i++) {
                float a = rnd.nextFloat() * Mth.TWO_PI, lift = rnd.nextFloat() * 2.5f * u + 0.3f;
                Vec3 b = FLOOR.add(Mth.cos(a) * (rr - 1.5), lift, Mth.sin(a) * (rr - 1.5));
                EnergyFx.ribbon(vc, m, cam, b.add(0, -0.4, 0), b, 0.02f, 0.1f, i % 2 == 0 ? VIOLET : LILAC, 0.7f * (1 - u), 0, 1f);
            }
        }
    }

    /**
     * Draws one horizontal glyph centered at c with radius r. k scales every stroke width, so a
     * shrunken glyph keeps the floor glyph's proportions. line, rings and circles are 0..1 growth
     * fractions, star grows its chords one after another, runes is a count, a is the alpha and
     * spin is the rotation.
     */
    private static void glyph(VertexConsumer vc, Matrix4f m, Vec3 c, float r, float line, float rings, float star, int runes, float circles, float a, float spin, float h) {
        //dibuja el runa completo a escala r; k = tamaño relativo al runa del suelo.
        float k = r / GLYPH_R;
        if (line > 0) {
            // The diameter has half-length r·line, so it extends outward from the center as line
            // grows.
            Vec3 d = new Vec3(Mth.cos(spin), 0, Mth.sin(spin)).scale(r * line);
            flat(vc, m, c.subtract(d), c.add(d), 0.10f * k, VIOLET, a);
        }
        if (rings > 0) {
            // Three concentric partial circles grow to full circles together. The middle one turns
            // against the others and the inner one turns twice as fast, and arc draws 96·rings
            // segments of each.
            arc(vc, m, c, r, 0.12f * k, rings, spin, hue(h), a);
            arc(vc, m, c, r * 0.9f, 0.05f * k, rings, -spin * 1.5f, VIOLET, a);
            arc(vc, m, c, r * 0.3f, 0.08f * k, rings, spin * 2f, hue(h + 0.5f), a);
        }
        // Eight chords join point i to point i+3 on a 0.9r circle, forming an eight-pointed star.
        // Each chord takes one eighth of star. With star=0.5, chords 0 to 3 are full and chord 4
        // has grow 0, which ends the loop, since every later chord would also be 0.
        for (int i = 0; i < 8 && star > 0; i++) {
            float grow = Mth.clamp(star * 8 - i, 0f, 1f);
            if (grow <= 0) break;
            float a0 = spin + i * Mth.TWO_PI / 8, a1 = spin + (i + 3) * Mth.TWO_PI / 8;
            Vec3 start = c.add(Mth.cos(a0) * r * 0.9, 0, Mth.sin(a0) * r * 0.9);
            Vec3 end = c.add(Mth.cos(a1) * r * 0.9, 0, Mth.sin(a1) * r * 0.9);
            flat(vc, m, start, start.add(end.subtract(start).scale(grow)), 0.06f * k, VIOLET, 0.7f * a);
        }
        // Each rune is a cross at 0.95r that turns against the glyph at -0.7·spin. It has a radial
        // bar, alternating white and violet, and a thinner tangential bar e, which is d turned 90°
        // in the horizontal plane.
        for (int i = 0; i < runes; i++) {
            float ang = -spin * 0.7f + i * Mth.TWO_PI / RUNES;
            Vec3 at = c.add(Mth.cos(ang) * r * 0.95, 0.01, Mth.sin(ang) * r * 0.95);
            Vec3 d = new Vec3(Mth.cos(ang), 0, Mth.sin(ang)).scale(0.12 * k);
            Vec3 e = new Vec3(-d.z, 0, d.x);
            flat(vc, m, at.subtract(d), at.add(d), 0.07f * k, i % 2 == 0 ? WHITE : VIOLET, a);
            flat(vc, m, at.subtract(e), at.add(e), 0.05f * k, hue(h + i / 24f), 0.8f * a);
        }
        // One ring per cap, placed at the cap's horizontal offset from the block center scaled by
        // k, so the circles stay with the glyph as it shrinks and moves.
        if (circles > 0) for (Vec3 cap : CAPS) {
            Vec3 at = c.add((cap.x - 0.5) * k, 0, (cap.z - 0.5) * k);
            EnergyFx.ring(vc, m, at, 0.8f * k * circles, 0.07f * k, 40, hue(h + 0.25f), a, -spin * 3f);
        }
    }

    /**
     * From t=60 the caps ignite and feed streams, floor motes spiral to p, distant pillars rise
     * from the terrain, and the opening glows overhead. level is read only for column surface
     * height and minimum build height.
     */
    private static void worldAnswers(Level level, VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 p, float t, float v, float h, float conv, Vec3 origin) {
        for (int i = 0; i < 4; i++) {
            // Caps ignite at 60, 68, 76 and 84. Each ramps up over 6 units, with a white flash of
            // radius 2.5 that shrinks to 0 in the same span.
            float lit = t - (60 + i * 8);
            if (lit < 0) continue;
            float on = EnergyFx.easeOut(Mth.clamp(lit / 6f, 0f, 1f));
            float beat = 0.85f + 0.15f * Mth.sin(v * 0.3f + i);
            EnergyFx.orb(vc, m, CAPS[i], 0.9f * on * beat, hue(h + i * 0.25f), 0.8f * on);
            EnergyFx.orb(vc, m, CAPS[i], 0.35f * on, WHITE, on);
            if (lit < 6) EnergyFx.orb(vc, m, CAPS[i], 2.5f * (1 - lit / 6f), WHITE, 1 - lit / 6f);
            EnergyFx.ribbon(vc, m, cam, CAPS[i], CAPS[i].add(0, 2.2 * on, 0), 0.35f * on, 0.02f, hue(h + i * 0.25f), 0.6f * on, 0f, 1f);
            // Streams aim at ALTAR_TOP until 200, then their end moves to p over 200..230. Passing
            // 1 - conv as slack flattens their arch during convergence.
            float lift = EnergyFx.easeOut(Mth.clamp((t - 200f) / 30f, 0f, 1f));
            Vec3 to = ALTAR_TOP.add(p.subtract(ALTAR_TOP).scale(lift));
            stream(vc, m, cam, CAPS[i], to, v, i, on * (0.6f + 0.4f * lift), h + i * 0.25f, 1 - conv);
        }
        // Eighty motes from seed 41 start on a floor circle of radius 0.8 to 4.4 and travel to p.
        // Their sideways swirl shrinks to 0 on arrival, and after t 400 they move four times as
        // fast. Alpha rises over 60..80 and is 0 at both ends of each trip.
        Random rnd = new Random(41);
        for (int i = 0; i < 80; i++) {
            float a0 = rnd.nextFloat() * Mth.TWO_PI, r0 = 0.8f + rnd.nextFloat() * 3.6f;
            float speed = (0.006f + rnd.nextFloat() * 0.01f) * (t >= 400f ? 4f : 1f);
            float u = (v * speed + rnd.nextFloat()) % 1f;
            float ang = a0 + u * 3f;
            Vec3 start = FLOOR.add(Mth.cos(a0) * r0, 0, Mth.sin(a0) * r0);
            Vec3 at = start.add(p.subtract(start).scale(u)).add(Mth.cos(ang) * (1 - u) * 0.8, 0, Mth.sin(ang) * (1 - u) * 0.8);
            float al = Mth.sin(u * Mth.PI) * 0.8f * Mth.clamp((t - 60f) / 20f, 0f, 1f);
            EnergyFx.ribbon(vc, m, cam, at.add(0, -0.3, 0), at, 0.01f, 0.08f, hue(h + rnd.nextFloat()), al, 0, 1f);
            EnergyFx.orb(vc, m, at, 0.07f, WHITE, al);
        }
        // Seeding from the origin gives each altar location its own fixed set of ten pillar
        // directions at 30 to 90 blocks. Both floats are drawn before the lifetime check, so
        // skipping a pillar never shifts the directions of later ones.
        Random cr = new Random(Double.doubleToLongBits(origin.x * 31 + origin.z));
        for (int i = 0; i < 10; i++) {
            float a = cr.nextFloat() * Mth.TWO_PI, d = 30 + cr.nextFloat() * 60;
            // Pillar i lives 26 units starting at 70 + 6i. Its alpha sin(life/26·π) rises and
            // falls back to 0.
            float life = t - (70 + i * 6);
            if (life < 0 || life > 26) continue;
            int wx = Mth.floor(origin.x + 0.5 + Mth.cos(a) * d);
            int wz = Mth.floor(origin.z + 0.5 + Mth.sin(a) * d);
            // The base sits at that column's surface height, converted back to origin-relative
            // coordinates. Columns whose height is at or below the minimum build height are
            // skipped.
            int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, wx, wz);
            if (top <= level.getMinBuildHeight()) continue;
            double y = top - origin.y;
            Vec3 base = new Vec3(wx + 0.5 - origin.x, y, wz + 0.5 - origin.z);
            float al = Mth.sin(life / 26f * Mth.PI);
            EnergyFx.ribbon(vc, m, cam, base, base.add(0, 24, 0), 1.6f, 0.4f, hue(h + i * 0.1f), 0.5f * al, 0, 6f);
            EnergyFx.ribbon(vc, m, cam, base, base.add(0, 24, 0), 0.4f, 0.1f, WHITE, al, 0, 6f);
            EnergyFx.ring(vc, m, base.add(0, 0.1, 0), 1.2f + life * 0.1f, 0.15f, 32, VIOLET, 0.7f * al, 0f);
        }
        //abertura a la alta oscuridad
        float dark = darkness(t) * (1f - conv * 0.5f);
        // The opening at OPENING_Y brightens with darkness and drops to half brightness at full
        // convergence.
        Vec3 open = new Vec3(0.5, OPENING_Y, 0.5);
        EnergyFx.orb(vc, m, open, 22f, LILAC, 0.22f * dark);
        EnergyFx.orb(vc, m, open, 10f, WHITE, 0.25f * dark);
        EnergyFx.ring(vc, m, open, 18f, 0.6f, 128, VIOLET, 0.6f * dark, v * 0.004f);
    }

    /**
     * Draws a quadratic Bézier from from to to. Its control point is the midpoint raised by 1.5 ±
     * 0.4 blocks times slack, and an e of 0 or below draws nothing. 25 samples feed a wide colored
     * strand and a white core. Six beads a sixth of the curve apart run along it, offset by 0.13
     * per cap index i so the four streams do not pulse in step.
     */
    private static void stream(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 from, Vec3 to, float v, int i, float e, float h, float slack) {
        if (e <= 0) return;
        Vec3 mid = from.add(to).scale(0.5).add(0, (1.5 + Math.sin(v * 0.05 + i) * 0.4) * slack, 0);
        List<Vec3> pts = new ArrayList<>(25);
        for (int k = 0; k <= 24; k++) pts.add(bezier(from, mid, to, k / 24f));
        EnergyFx.strand(vc, m, cam, pts, 0.28f * e, 0.18f * e, hue(h), 0.5f * e, 0.5f * e);
        EnergyFx.strand(vc, m, cam, pts, 0.07f * e, 0.05f * e, WHITE, 0.8f * e, 0.8f * e);
        for (int k = 0; k < 6; k++) {
            // Beads run faster as e grows, from 0.04 to 0.06 of the curve per unit of v.
            float u = (v * (0.04f + e * 0.02f) + k / 6f + i * 0.13f) % 1f;
            Vec3 b = bezier(from, mid, to, u);
            EnergyFx.orb(vc, m, b, 0.22f + 0.2f * e, hue(h + u * 0.3f), 0.9f * e);
            EnergyFx.orb(vc, m, b, 0.1f, WHITE, e);
        }
    }

    /**
     * Shards are split into equal groups, one per entry of AwakeningAltarBlockEntity.WAVES, and a
     * group vanishes once v reaches its wave's time. A shard flies out of CATALYST over 10 units
     * into an orbit around p whose angle speeds up quadratically.
     */
    private static void offering(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 p, float t, float v, float h) {
        Random rnd = new Random(23);
        // Over 140..144 a white burst at the catalyst shrinks in radius from 1.5 to 0 while
        // fading.
        if (t < 144) { //el núcleo nace al centro y hierve un instante antes de lanzar
            EnergyFx.orb(vc, m, CATALYST, 1.5f * (1 - (t - 140) / 4f), WHITE, 1 - (t - 140) / 4f);
        }
        for (int i = 0; i < SHARDS; i++) {
            // All three floats are drawn before the hit check, so each shard keeps its values
            // whether or not earlier shards are already gone.
            float a0 = rnd.nextFloat() * Mth.TWO_PI;
            float dy = (rnd.nextFloat() - 0.5f) * 1.4f;
            float rr = 1.3f + rnd.nextFloat() * 0.7f;
            // With n waves, each group holds SHARDS / n shards; for example, 9 when n is 4.
            int wave = i / (SHARDS / AwakeningAltarBlockEntity.WAVES.length);
            float hit = AwakeningAltarBlockEntity.WAVES[wave];
            float s = v - 140f;
            if (v >= hit) continue;
            float ang = a0 + s * 0.08f + s * s * 0.0022f;
            Vec3 orbit = p.add(Mth.cos(ang) * rr, dy, Mth.sin(ang) * rr);
            Vec3 at = CATALYST.add(orbit.subtract(CATALYST).scale(EnergyFx.easeOut(Mth.clamp(s / 10f, 0f, 1f))));
            // in is 0 until hit - 8 and reaches 1 at hit. At hit - 4 it is 0.5, and the in² ease
            // has moved the shard a quarter of the way to p.
            float in = Mth.clamp((v - (hit - 8f)) / 8f, 0f, 1f); //el espiral se cierra sobre su blanco
            at = at.add(p.subtract(at).scale(in * in));
            Vec3 d = new Vec3(Mth.cos(ang + 1.3f), 0.4, Mth.sin(ang + 1.3f)).scale(0.16);
            // The color depends only on the shard index, not on h, so each shard keeps its color
            // throughout.
            float[] col = hue(i / (float) SHARDS);
            EnergyFx.ribbon(vc, m, cam, at.subtract(d), at.add(d), 0.02f, 0.2f, col, 0.95f, 0f, 1f);
            EnergyFx.orb(vc, m, at, 0.14f, col, 0.8f);
            EnergyFx.orb(vc, m, at, 0.05f, WHITE, 1f);
        }
        // Each wave fires for 16 units after its time. A ring around p grows to 22.5 blocks, a
        // floor ring grows to 9.5, and a white flash at p fades over the first 3 units.
        for (int w = 0; w < AwakeningAltarBlockEntity.WAVES.length; w++) {
            float s = v - AwakeningAltarBlockEntity.WAVES[w];
            if (s < 0 || s > 16) continue;
            float u = s / 16f;
            EnergyFx.ring(vc, m, p, 0.5f + EnergyFx.easeOut(u) * 22f, 0.3f, 128, hue(h + w * 0.25f), 1f - u, 0f);
            EnergyFx.ring(vc, m, FLOOR.add(0, 0.05, 0), 0.5f + EnergyFx.easeOut(u) * 9f, 0.2f, 96, VIOLET, 0.8f * (1 - u), 0f);
            if (s < 3) EnergyFx.orb(vc, m, p, 0.5f, WHITE, 1 - s / 3f);
        }
    }

    /**
     * From t=200 this draws the beam from ALTAR_TOP to p, the helices and the gyroscope. Meanwhile
     * a copy of the glyph rises into the sky, and a crown forms over p and later breaks apart.
     */
    private static void ascension(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 p, float t, float v, float h, float conv) {
        float rise = EnergyFx.easeOut(Mth.clamp((t - 200f) / 20f, 0f, 1f));
        //Entre 370 y 380 el haz parpadea.
        float falter = t >= 370f && t < 380f ? (new Random((long) t).nextFloat() < 0.5f ? 0.15f : 0.8f) : 1f;
        // falter is seeded by the integer part of t. Within each whole unit of 370..380 the beam
        // keeps one level, 0.15 or 0.8 with even odds, and all draws in that unit agree.
        float beam = rise * falter * (1 - conv);
        EnergyFx.ribbon(vc, m, cam, ALTAR_TOP, p, 1.5f * beam, 1.0f * beam, hue(h + 0.5f), 0.4f * beam, 0, 6f);
        EnergyFx.ribbon(vc, m, cam, ALTAR_TOP, p, 0.35f * beam, 0.25f * beam, WHITE, 0.9f * beam, 0, 6f);
        helix(vc, m, cam, p, v, beam, h);
        gyroscope(vc, m, cam, p, t, v, h, conv);
        //El glifo sube entero al cielo y gira.
        float peel = EnergyFx.easeOut(Mth.clamp((t - 200f) / 60f, 0f, 1f));
        // Over 200..260 the sky glyph rises from FLOOR to SKY_GLYPH_Y and grows from GLYPH_R to
        // three times that. Over 400..450, fold pulls it onto p and shrinks it to 2.2, the same
        // end state as the floor glyph.
        float fold = EnergyFx.easeOut(Mth.clamp((t - 400f) / 50f, 0f, 1f));
        // Once storm starts, waves pulses between 0.6 and 1.0 with a period of 20 units of v. It
        // raises the glyph alpha up to 0.85·peel.
        float storm = Mth.clamp((v - 300f) / 70f, 0f, 1f);
        //El domo late al ritmo de los relámpagos.
        float waves = storm > 0 ? 0.6f + 0.4f * (0.5f + 0.5f * Mth.cos((v - 300) * Mth.TWO_PI / 20f)) : 0f;
        Vec3 sky = FLOOR.add(0, Mth.lerp(peel, 0f, SKY_GLYPH_Y), 0);
        sky = sky.add(p.subtract(sky).scale(fold));
        float r = Mth.lerp(peel, GLYPH_R, GLYPH_R * 3f);
        //El mismo glifo se pliega hacia p.
        float rNow = Mth.lerp(fold, r, 2.2f);
        // Spin gains storm²·4, adding up to 4 radians by v=370.
        float spin = v * 0.004f + storm * storm * 4f; //un solo eje, acelerado
        if (t < 450) {
            glyph(vc, m, sky, rNow, 0, 1, 1, RUNES, 1, (0.35f + 0.5f * storm * waves) * peel, spin, h);
            if (peel > 0.2f) EnergyFx.orb(vc, m, sky, rNow * 0.6f, hue(h + 0.3f), (0.08f + 0.25f * storm) * peel);
        }
        //Corona sobre la cabeza.
        float form = EnergyFx.easeOut(Mth.clamp((t - 260f) / 40f, 0f, 1f));
        // The crown forms over 260..300, sitting 1.3 above p.
        Vec3 crown = p.add(0, 1.3, 0);
        // The crown is whole until v reaches 370. From then until t 430 its ten pieces scatter and
        // fall, with f = v - 370, which stays at 10 through the white instant.
        if (v < 370f) {
            EnergyFx.ring(vc, m, crown, 0.6f * form, 0.08f, 40, VIOLET, 0.9f * form, v * 0.08f);
            //motas pegadas al anillo
            for (int i = 0; i < 10; i++) {
                float a = v * 0.05f + i * Mth.TWO_PI / 10;
                EnergyFx.orb(vc, m, crown.add(Mth.cos(a) * 0.6, 0.12, Mth.sin(a) * 0.6), 0.12f * form, hue(h + i / 10f), form);
            }
        } else if (t < 430f) {
            float f = v - 370f, back = EnergyFx.easeOut(Mth.clamp((t - 400f) / 30f, 0f, 1f));
            for (int i = 0; i < 10; i++) { //cada pieza se dispersa y luego vuelve hacia p
                float a = 18.5f + i * Mth.TWO_PI / 10;
                // Each piece moves out 0.12 per unit of f and drops 0.02·f². At f=10 it sits 1.8
                // from the crown's axis and 1.88 below it. Over 400..430, back pulls it onto p.
                Vec3 piece = crown.add(Mth.cos(a) * (0.6 + f * 0.12), 0.12 - 0.02 * f * f, Mth.sin(a) * (0.6 + f * 0.12));
                piece = piece.add(p.subtract(piece).scale(back));
                EnergyFx.orb(vc, m, piece, 0.14f, VIOLET, 1 - back * 0.5f);
            }
        }
    }

    //Dos hélices que suben en sentidos opuestos alrededor del haz.
    private static void helix(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 p, float v, float a, float h) {
        // Both strands run from the altar top's height to 1.6 above p, making three turns over 40
        // points. The second starts half a turn later and spins the other way, and the radius
        // wobbles between 0.8 and 1.4.
        if (a <= 0) return;
        double top = p.y + 1.6;
        for (int s = 0; s < 2; s++) {
            List<Vec3> pts = new ArrayList<>(40);
            for (int k = 0; k <= 39; k++) {
                float u = k / 39f;
                float ang = v * 0.15f * (s == 0 ? 1 : -1) + u * Mth.TWO_PI * 3f + s * Mth.PI;
                float r = 1.1f + 0.3f * Mth.sin(u * 7f + v * 0.1f);
                pts.add(new Vec3(p.x + Mth.cos(ang) * r, ALTAR_TOP.y + (top - ALTAR_TOP.y) * u, p.z + Mth.sin(ang) * r));
            }
            EnergyFx.strand(vc, m, cam, pts, 0.05f, 0.14f, hue(h + s * 0.5f), 0.2f * a, 0.9f * a);
        }
    }

    //El giroscopio: tres anillos aparecen alrededor del núcleo y se pliegan en una banda.
    private static void gyroscope(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 p, float t, float v, float h, float conv) {
        // Ring k appears at 210 + 15k. It overshoots to 1.4 times its radius, settles over 4
        // units, and its alpha rises over 3.
        float band = EnergyFx.easeOut(Mth.clamp((t - 400f) / 60f, 0f, 1f));
        float gone = Mth.clamp((t - 460f) / 10f, 0f, 1f);
        // Clamping run at 370 stops the rings turning when the crown breaks, and they stay still
        // through the white instant.
        float run = Math.min(v, 370f); //el giro se detiene en 370
        for (int k = 0; k < 3; k++) {
            float click = t - (210 + k * 15);
            if (click < 0) continue;
            float snap = 1f + 0.4f * Math.max(0f, 1 - click / 4f);
            // Turning speed grows from 0.05 to 0.15 as run goes from 300 to 370.
            float speed = 0.05f + 0.10f * Mth.clamp((run - 300f) / 70f, 0f, 1f);
            // Over 400..460, band eases tilt to 0, inclination to a right angle and radius to
            // half. All three rings thus end as one horizontal band of radius 0.9, which gone then
            // shrinks away over 460..470.
            float tilt = Mth.lerp(band, (run - (210 + k * 15)) * speed * (k + 1) * 0.35f + k * Mth.PI / 3f, 0f);
            float incl = Mth.lerp(band, 0.9f + k * 0.6f, Mth.HALF_PI);
            float r = 1.8f * snap * Mth.lerp(band, 1f, 0.5f) * (1 - gone);
            // u is a horizontal direction, and w = up × u is horizontal and perpendicular to it.
            // axis mixes up and w by incl, so incl = π/2 lays the ring in the horizontal plane.
            Vec3 u = new Vec3(Mth.cos(tilt), 0, Mth.sin(tilt));
            Vec3 w = new Vec3(0, 1, 0).cross(u);
            Vec3 axis = new Vec3(0, Mth.cos(incl), 0).add(w.scale(Mth.sin(incl))).normalize();
            List<Vec3> pts = new ArrayList<>(49);
            float th0 = (run - 200f) * speed * 2f;
            for (int i = 0; i <= 48; i++) {
                float th = th0 + i * Mth.TWO_PI / 48f;
                pts.add(p.add(u.scale(Mth.cos(th) * r)).add(axis.scale(Mth.sin(th) * r)));
            }
            // Once the rings have nearly merged, band above 0.8, they switch to plain white.
            float[] col = band > 0.8f ? WHITE : hue(h + k / 3f);
            float a = (1 - gone) * Math.min(1f, click / 3f);
            EnergyFx.strand(vc, m, cam, pts, 0.09f, 0.09f, col, 0.85f * a, 0.85f * a);
            // The bead index advances with run and is 16 samples, a third of the ring, apart per
            // ring; it stops when run stops.
            EnergyFx.orb(vc, m, pts.get(((int) (run * 1.5f) + k * 16) % 48), 0.25f, WHITE, a);
        }
    }

    //Tormenta: relámpagos entre carbones y hacia el núcleo, estelas que caen, cierre en vórtice.
    private static void storm(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 p, float t, float v, float h, float conv, Vec3 origin) {
        // on ramps over 300..310. rush, over 400..425, pulls the lightning endpoints and the
        // streak target in to p.
        float on = Mth.clamp((t - 300f) / 10f, 0f, 1f);
        float rush = EnergyFx.easeOut(Mth.clamp((t - 400f) / 25f, 0f, 1f));
        // bucket changes every 3 units of v, and the lightning seeds derive from it. A bolt
        // therefore keeps the same shape for every frame in that span, and holds through the white
        // instant while v stays at 380.
        int bucket = (int) (v / 3f);
        for (int i = 0; i < 4; i++) { //el círculo de carbones se cierra hacia el núcleo
            Random rnd = new Random(bucket * 31L + i);
            // Each adjacent pair of caps links with 70% odds per bucket; (i + 1) % 4 closes the
            // square from cap 3 back to cap 0.
            if (rnd.nextFloat() <= 0.7f) {
                Vec3 a = CAPS[i], b = CAPS[(i + 1) % 4];
                arc(vc, m, cam, a.add(p.subtract(a).scale(rush)), b.add(p.subtract(b).scale(rush)), rnd, h, on * (1 - conv));
            }
        }
        // From 330 each cap also strikes near p, within ±1.5, ±1 and ±1.5 blocks. Those offsets
        // are drawn before arc takes its jitter from the same Random.
        if (t >= 330f) for (int i = 0; i < 4; i++) { //arcos de cada carbón hacia el núcleo
            Random rnd = new Random(bucket * 57L + i);
            if (rnd.nextFloat() <= 0.6f) {
                Vec3 to = p.add((rnd.nextFloat() - 0.5) * 3, (rnd.nextFloat() - 0.5) * 2, (rnd.nextFloat() - 0.5) * 3);
                arc(vc, m, cam, CAPS[i].add(p.subtract(CAPS[i]).scale(rush)), to, rnd, h, on * (1 - conv));
            }
        }
        //estelas que caen en espiral hacia el glifo del cielo
        Vec3 sky = new Vec3(0.5, SKY_GLYPH_Y, 0.5);
        // Seed 77 fixes each streak's angle, elevation, radius, speed, phase and color across
        // frames.
        Random rnd = new Random(77);
        for (int i = 0; i < STREAKS; i++) {
            float a0 = rnd.nextFloat() * Mth.TWO_PI, el = rnd.nextFloat() * 0.8f, r0 = 18f + rnd.nextFloat() * 22f;
            float speed = (0.012f + rnd.nextFloat() * 0.012f) * (t >= 400f ? 3f : 1f);
            float u = (v * speed + rnd.nextFloat()) % 1f;
            // Streaks spiral toward a target that starts at the sky glyph's center and moves to p
            // with rush. The tail follows the same path 0.06 of a trip earlier, clamped at the
            // start, and alpha fades with conv².
            Vec3 target = sky.add(p.subtract(sky).scale(rush));
            Vec3 at = streakAt(target, a0, el, r0, u);
            Vec3 tail = streakAt(target, a0, el, r0, Math.max(0f, u - 0.06f));
            float al = Mth.sin(u * Mth.PI) * on * (1 - conv * conv);
            EnergyFx.ribbon(vc, m, cam, tail, at, 0.03f, 0.16f, hue(h + rnd.nextFloat()), al, 0, 1f);
            EnergyFx.orb(vc, m, at, 0.12f, WHITE, al);
        }
        // Four storm rings start at v 300, 320, 340 and 360. Each sweeps from 8 to 98 blocks over
        // 40 units.
        for (int k = 0; k < 4; k++) { //ondas de tormenta barren el cielo
            float s = v - (300 + k * 20);
            if (s < 0 || s > 40) continue;
            float u = s / 40f;
            EnergyFx.ring(vc, m, sky, 8f + EnergyFx.easeOut(u) * 90f, 0.6f, 160, hue(h + k * 0.25f), 0.7f * (1 - u) * (1 - conv), 0f);
        }
        // Until t 370 the view shakes around the world position of p, with strength rising from
        // 0.25 to 0.85 over 300..370.
        if (t < 370f) ScreenShake.kick(origin.add(p), 0.25f + 0.6f * Mth.clamp((t - 300f) / 70f, 0f, 1f), 64f, 8, 0xD8B0FF);
    }

    /**
     * The radius shrinks linearly to 0, the angle advances 2.2 radians over a trip, and the height
     * ends 2 blocks below the target. Example r0=20, el=0, u=0.5: radius 10, height -1.
     */
    private static Vec3 streakAt(Vec3 target, float a0, float el, float r0, float u) {
        float r = r0 * (1 - u);
        float ang = a0 + u * 2.2f;
        return target.add(Mth.cos(ang) * r * Mth.cos(el), Mth.sin(el) * r * (1 - u) - u * 2f, Mth.sin(ang) * r * Mth.cos(el));
    }

    //Un trueno zigzagueante entre dos puntos.
    private static void arc(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 a, Vec3 b, Random rnd, float h, float al) {
        // Eleven points split a to b evenly. The ends stay fixed and the interior points jitter up
        // to ±0.3 per axis. All 33 floats are drawn even at the ends, so the caller's Random
        // advances the same amount for every bolt.
        if (al <= 0) return;
        List<Vec3> pts = new ArrayList<>(11);
        for (int k = 0; k <= 10; k++) {
            Vec3 at = a.add(b.subtract(a).scale(k / 10f));
            float j = (k == 0 || k == 10) ? 0 : 0.6f;
            pts.add(at.add((rnd.nextFloat() - 0.5) * j, (rnd.nextFloat() - 0.5) * j, (rnd.nextFloat() - 0.5) * j));
        }
        EnergyFx.strand(vc, m, cam, pts, 0.18f, 0.18f, hue(h + 0.6f), 0.5f * al, 0.5f * al);
        EnergyFx.strand(vc, m, cam, pts, 0.05f, 0.05f, WHITE, al, al);
    }

    //Esfera de anillos de latitud que se encoge sobre p y núcleo que crece.
    private static void convergence(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 p, float t, float v, float h, float conv, Vec3 origin) {
        // sphere fades in over 445..455 and out over 490..500, while its radius shrinks from 2.2
        // to 0.6 over 445..500.
        float sphere = Mth.clamp((t - 445f) / 10f, 0f, 1f) * (1 - Mth.clamp((t - 490f) / 10f, 0f, 1f));
        float sr = Mth.lerp(Mth.clamp((t - 445f) / 55f, 0f, 1f), 2.2f, 0.6f);
        // Five latitude rings sit at heights lat·0.3·sr with radius sr·√(1 - y²); at lat ±2, y=0.6
        // and the radius is 0.8·sr. Java's remainder keeps -1 % 2 at -1, so lat -1 and 1 spin one
        // way and -2, 0 and 2 spin the other.
        for (int lat = -2; lat <= 2 && sphere > 0; lat++) { //anillos de latitud, cada uno por su lado
            float y = lat * 0.3f;
            float rr = sr * Mth.sqrt(1 - y * y);
            float spin = v * 0.08f * (lat % 2 == 0 ? 1 : -1);
            EnergyFx.ring(vc, m, p.add(0, y * sr, 0), rr, 0.05f, 48, VIOLET, 0.8f * sphere, spin);
            for (int i = 0; i < 8; i++) {//meridianos de motas encima
                float a = spin + i * Mth.TWO_PI / 8;
                EnergyFx.orb(vc, m, p.add(Mth.cos(a) * rr, y * sr, Mth.sin(a) * rr), 0.08f, hue(h + i / 8f), sphere);
            }
        }
        //El núcleo crece con la convergencia.
        float c3 = conv * conv * conv;
        // The core grows with conv³, slowly at first: at conv 0.5 the outer orb's radius is 0.4 +
        // 1.2·0.125 = 0.55.
        EnergyFx.orb(vc, m, p, 0.4f + 1.2f * c3, hue(h + 0.15f), 0.4f + 0.4f * conv);
        EnergyFx.orb(vc, m, p, 0.2f + 0.6f * c3, WHITE, 0.6f + 0.4f * conv);
        // Shake strength rises from 0.3 to 1.9 with conv.
        ScreenShake.kick(origin.add(p), 0.3f + 1.6f * conv, 64f, 8, 0xE8D0FF);
    }

    //La energía se suelta hacia el mundo: nova + columna halo/core.
    static void finale(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        // p is 0.55 of the owner's height above its feet, and ground is the context point. age
        // drives every stage, and f from c.fadeOut(60) dims the petals, crown and falling runes.
        Matrix4f m = c.m();
        Vec3 cam = c.cam();
        Vec3 p = c.ownerFeet().add(0, c.ownerH() * 0.55, 0);
        Vec3 ground = c.point();
        float age = c.age(), f = c.fadeOut(60), h = age * 0.006f;
        // The strong shake is sent only while age is under 1.2.
        if (age < 1.2f) ScreenShake.kick(c.origin().add(p), 2.8f, 128f, 34, 0xFFFFFF);
        // The sky report continues the ritual's timeline at 500 + age. Darkness fades over 60
        // units and the 0.8 value fades over 10.
        AwakeningSky.report(c.origin().add(ground), 500 + age, Mth.clamp(1f - age / 60f, 0f, 1f), 0.8f * Mth.clamp(1f - age / 10f, 0f, 1f), 0f);
        float beam = Mth.clamp(1f - age / 60f, 0f, 1f);
        // A 200-block column rises from ground. Its width and alpha shrink to 0 as beam falls over
        // 60 units.
        EnergyFx.ribbon(vc, m, cam, ground, ground.add(0, 200, 0), 5f * beam, 3f * beam, hue(h + 0.3f), 0.45f * beam, 0, 40f);
        EnergyFx.ribbon(vc, m, cam, ground, ground.add(0, 200, 0), 1.4f * beam, 0.8f * beam, WHITE, beam, 0, 40f);
        // The nova ring sits 48 above ground and grows from 18 to 258 blocks over 90 units.
        float wave = Mth.clamp(age / 90f, 0f, 1f);
        if (wave < 1f) {
            EnergyFx.ring(vc, m, ground.add(0, 48, 0), 18f + EnergyFx.easeOut(wave) * 240f, 2f, 192, LILAC, 0.8f * (1 - wave), 0f);
            EnergyFx.ring(vc, m, ground.add(0, 48, 0), 16f + EnergyFx.easeOut(wave) * 230f, 0.8f, 192, VIOLET, 0.6f * (1 - wave), 0f);
        }
        for (int k = 0; k < 5; k++) { //aros que se abren a ras de tierra y en el aire; los de tierra con chispas
            // Ring k starts at age 6k and lasts 40 units. Odd k open in the air at 10 + 6k above
            // ground (16 and 34). Even k open at ground level with 30 sparks on their edge, seeded
            // per k so the sparks keep their places.
            float u = Mth.clamp((age - k * 6) / 40f, 0f, 1f);
            if (u <= 0 || u >= 1f) continue;
            boolean air = k % 2 == 1;
            Vec3 at = air ? ground.add(0, 10 + k * 6, 0) : ground.add(0, 0.1, 0);
            float rr = EnergyFx.easeOut(u) * (air ? 60f : 44f);
            EnergyFx.ring(vc, m, at, rr, air ? 0.8f : 0.6f, 160, air ? hue(h + k * 0.2f) : VIOLET, (1 - u) * (1 - u), 0);
            if (!air) {
                Random rnd = new Random(k * 13L);
                for (int i = 0; i < 30; i++) {
                    float a = rnd.nextFloat() * Mth.TWO_PI;
                    Vec3 b = at.add(Mth.cos(a) * (rr - 1), rnd.nextFloat() * 1.5 * u, Mth.sin(a) * (rr - 1));
                    EnergyFx.ribbon(vc, m, cam, b.add(0, -0.4, 0), b, 0.02f, 0.1f, LILAC, 0.6f * (1 - u), 0, 1f);
                }
            }
        }
        // The effect's seed fixes the petals. Each petal draws the same five values every frame,
        // and the falling runes below continue drawing from this Random, so their layout depends
        // on that count.
        Random rnd = new Random(c.e().seed());
        for (int i = 0; i < 48; i++) { //pétalos curvando al viento, luego se apagan
            // Directions are Gaussian with the vertical part damped to 0.3. bend is horizontal,
            // perpendicular to d, and 0.4 to 1.0 long.
            Vec3 d = new Vec3(rnd.nextGaussian(), rnd.nextGaussian() * 0.3, rnd.nextGaussian()).normalize();
            Vec3 bend = d.cross(new Vec3(0, 1, 0)).scale(0.4 + rnd.nextFloat() * 0.6);
            float reach = 14 + rnd.nextFloat() * 16;
            float u = EnergyFx.easeOut(Mth.clamp(age / 45f, 0f, 1f));
            float[] col = hue(i / 48f);
            if (u < 0.92f) { //una cabeza blanca arrastrando su trenza de color
                List<Vec3> trail = new ArrayList<>(10);
                // The trail has ten samples 0.03 apart in u, clamped at 0 near the start; its last
                // element is the head.
                for (int k = 9; k >= 0; k--) trail.add(petalAt(p, d, bend, reach, Math.max(0f, u - k * 0.03f)));
                EnergyFx.strand(vc, m, cam, trail, 0.02f, 0.32f, col, 0f, 0.9f * f);
                EnergyFx.orb(vc, m, trail.get(trail.size() - 1), 0.28f, WHITE, f);
            } else { //al final cada pétalo se deshace en chispas que caen
                Vec3 end = petalAt(p, d, bend, reach, 0.92f);
                // Sparks count their age from 41.4 over 40 units and fall by 3·s². Once s reaches
                // 1, none are drawn.
                float s = Math.max(0f, (age - 41.4f) / 40f);
                for (int k = 0; k < 6 && s < 1f; k++) {
                    Vec3 sp = end.add(Math.cos(k + i) * s * 2, -s * s * 3 + Math.sin(k * 2.1 + i) * s, Math.sin(k + i) * s * 2);
                    EnergyFx.orb(vc, m, sp, 0.10f, col, (1 - s) * f);
                }
            }
        }
        // The crown forms over ages 10..30, 1.4 above p.
        float crown = EnergyFx.easeOut(Mth.clamp((age - 10) / 20f, 0f, 1f)) * f;
        Vec3 top = p.add(0, 1.4, 0);
        EnergyFx.ring(vc, m, top, 0.75f, 0.10f, 48, VIOLET, crown, age * 0.06f);
        EnergyFx.ring(vc, m, top, 1.05f, 0.05f, 48, hue(h), 0.8f * crown, -age * 0.04f);
        for (int i = 0; i < 12; i++) {
            float ang = age * 0.05f + i * Mth.TWO_PI / 12;
            EnergyFx.orb(vc, m, top.add(Mth.cos(ang) * 0.9, Mth.sin(age * 0.2f + i) * 0.08, Mth.sin(ang) * 0.9), 0.14f, hue(h + i / 12f), crown);
        }
        // Eighteen spinning crosses loop downward from 4 above p to 3 below it, each fading in
        // over the first 20 units of age.
        for (int i = 0; i < 18; i++) {
            float a0 = rnd.nextFloat() * Mth.TWO_PI, r = 1 + rnd.nextFloat() * 2.5f;
            float u = (age * (0.006f + rnd.nextFloat() * 0.006f) + rnd.nextFloat()) % 1f;
            Vec3 at = p.add(Mth.cos(a0 + u) * r, 4 - u * 7, Mth.sin(a0 + u) * r);
            float spin = age * 0.1f + i;
            Vec3 d = new Vec3(Mth.cos(spin), 0, Mth.sin(spin)).scale(0.14);
            Vec3 e = new Vec3(-d.z, 0, d.x);
            float al = Mth.sin(u * Mth.PI) * f * Mth.clamp(age / 20f, 0f, 1f);
            flat(vc, m, at.subtract(d), at.add(d), 0.06f, VIOLET, al);
            flat(vc, m, at.subtract(e), at.add(e), 0.04f, hue(h + i / 18f), al);
        }
        // The sky glyph has the same height and radius, relative to ground, as the fully raised
        // glyph in ascension, and fades linearly over the context's life.
        float mark = Mth.clamp(1f - age / c.life(), 0f, 1f);
        glyph(vc, m, ground.add(0, SKY_GLYPH_Y, 0), GLYPH_R * 3f, 0, 1, 1, 24, 1, 0.35f * mark, age * 0.002f, h);
    }

    private static Vec3 petalAt(Vec3 p, Vec3 d, Vec3 bend, float reach, float u) {
        // The point moves out along d, curves along bend as u² and rises as u³. At u=1 and reach
        // 20 it is 20 along d, 10 times bend sideways and 12 up.
        return p.add(d.scale(u * reach)).add(bend.scale(u * u * reach * 0.5)).add(0, u * u * u * reach * 0.6, 0);
    }

    private static Vec3 bezier(Vec3 a, Vec3 b, Vec3 c, float u) {
        // Quadratic Bézier: it starts at a, ends at c and is pulled toward b. At u=0.5 it returns
        // 0.25a + 0.5b + 0.25c.
        float iu = 1f - u;
        return a.scale(iu * iu).add(b.scale(2f * iu * u)).add(c.scale(u * u));
    }

    private static void arc(VertexConsumer vc, Matrix4f m, Vec3 c, float r, float w, float frac, float rot, float[] col, float a) {
        // Draws frac of a circle as straight strips, each 1/96 of a turn, starting at rot; frac
        // 0.5 gives 48 strips, a half circle. At least one strip is always drawn, so callers skip
        // frac 0 themselves.
        int seg = Math.max(1, (int) (96f * frac));
        for (int i = 0; i < seg; i++) {
            float a0 = rot + i * Mth.TWO_PI / 96f, a1 = rot + (i + 1) * Mth.TWO_PI / 96f;
            flat(vc, m, c.add(Mth.cos(a0) * r, 0, Mth.sin(a0) * r), c.add(Mth.cos(a1) * r, 0, Mth.sin(a1) * r), w, col, a);
        }
    }

    //Tira horizontal entre dos puntos.
    private static void flat(VertexConsumer vc, Matrix4f m, Vec3 start, Vec3 end, float w, float[] col, float a) {
        // Strips this faint are skipped. s is d turned 90° in the horizontal plane, so strips
        // always lie flat, and a vertical or zero-length segment has no width direction and is
        // dropped. The quad gets the four corners and the segment length.
        if (a <= 0.003f) return;
        Vec3 d = end.subtract(start);
        Vec3 s = new Vec3(-d.z, 0, d.x);
        if (s.lengthSqr() < 1.0E-8) return;
        s = s.normalize().scale(w * 0.5);
        EnergyFx.quad(vc, m, start.subtract(s), start.add(s), end.add(s), end.subtract(s), col, a, 0, (float) d.length());
    }
}

/*
 * Draws a player profile screen from a ProfilePayload that arrives asynchronously: init() requests
 * data, receive() stores it in a static field, and every render() reads whatever is there, falling
 * back to empty lists and default colours while it is null. Each frame draws in depth order:
 * background effects and the back halves of the aura and orbit glows, then back skill icons and
 * the live player model, then front halves pushed forward in z, then front icons and text, then at
 * most one tooltip card. Layout helpers derive every position from width and height, so resizing
 * needs no stored state. Hit-testing reuses the same orbit and star-position functions as drawing,
 * so hover matches what is seen.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.network.ProfilePayload;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Profile screen with two panes. Left, the mirror: the spinning player model in an
 * aura tinted by race and power, ringed by orbiting skill orbs with mastery arcs.
 * Right, the fate pane: a constellation of milestones joined in the order they
 * were earned.
 */
public class ProfileScreen extends Screen {

    /**
     * Float RGB triples in 0..1: ROSE tints the motes and a nebula, CRIMSON marks boss stars, PALE
     * colours background stars and stars of unlisted kinds.
     */
    private static final float[] ROSE = { 1.00f, 0.50f, 0.75f },
            CRIMSON = { 1.00f, 0.30f, 0.35f }, PALE = { 0.85f, 0.85f, 1.00f };

    /** Colours for the addon's race lines, keyed by the race's package name. */
    private static final Map<String, float[]> LINE_COL = Map.ofEntries(
            Map.entry("angel", new float[] { 1.00f, 0.86f, 0.45f }),
            Map.entry("bloodfiend", new float[] { 0.95f, 0.18f, 0.28f }),
            Map.entry("corrupteddragon", new float[] { 0.62f, 0.20f, 0.95f }),
            Map.entry("djinn", new float[] { 0.30f, 0.80f, 1.00f }),
            Map.entry("dragonewt", new float[] { 0.55f, 0.38f, 1.00f }),
            Map.entry("frog", new float[] { 0.40f, 0.92f, 0.45f }),
            Map.entry("gazer", new float[] { 0.88f, 0.42f, 1.00f }),
            Map.entry("kitsune", new float[] { 1.00f, 0.55f, 0.22f }),
            Map.entry("undead", new float[] { 0.40f, 1.00f, 0.70f }),
            Map.entry("wight", new float[] { 0.62f, 0.92f, 0.88f }),
            Map.entry("wukong", new float[] { 1.00f, 0.72f, 0.20f }));
    /**
     * Formats a star's epoch-millisecond time in the client's default zone for the star tooltip.
     */
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("MMM d, yyyy").withZone(ZoneId.systemDefault());

    /**
     * Static, so a payload that arrives before the screen is built is still shown; it is shared by
     * all instances and never cleared, so a reopened screen shows the previous data until the
     * fresh reply replaces it.
     */
    private static ProfilePayload data;

    private final Screen parent;
    /**
     * Clock value at construction; the aura's growth, the constellation's unfurl and the text fade
     * all measure elapsed time from it.
     */
    private final float opened = ArcaneUi.clock();

    public ProfileScreen(Screen parent) {
        super(Component.translatable("ascension.codex.hub.profile"));
        this.parent = parent;
    }

    /**
     * Only stores the payload; the next frame picks it up because render() reads data every time.
     */
    public static void receive(ProfilePayload p) { data = p; }

    @Override
    protected void init() {
        // Ask the server for fresh profile data each time the screen opens.
        CodexClient.send("profile", "");
    }

    // ---- layout -----------------------------------------------------------

    private float mirrorX1() { return width * 0.42f; }
    /**
     * Figure scale is 26% of the height less 90, capped at 62. For example, a height of 300 gives
     * 210 * 0.26 = 54.6, and from a height of about 329 upward it stays at 62.
     */
    private float scale() { return Math.min((height - 90) * 0.26f, 62f); }
    /**
     * Centres the figure horizontally between the left frame's edge at x 20 and the pane divider
     * at 42% of the width.
     */
    private float figX() { return (20 + mirrorX1()) / 2f; }
    /**
     * Places the figure centre just under half-way down the space below the 40-pixel header.
     */
    private float figY() { return 40 + (height - 100) * 0.48f; }
    /** Screen y of the figure's feet, where the ground rings are centred. */
    private float feetY() { return figY() + scale(); }

    /**
     * Fate pane bounds: 12 pixels right of the divider to 20 from the right edge, and y 40 to 20
     * above the bottom; starPos, constellation and text all share them.
     */
    private float fx0() { return mirrorX1() + 12; }
    private float fx1() { return width - 20; }
    private float fy0() { return 40; }
    private float fy1() { return height - 20; }

    /** Log-scaled total EP mapped to 0..1; the aura grows with it. */
    private float power() {
        // Total EP is aura plus magicule; with no data it is 0, which is raised to 1 before the
        // log.
        double ep = data == null ? 0 : data.aura() + data.magicule();
        // Subtracting 3 and dividing by 5 maps 1,000 EP or less to 0 and 100 million or more to 1;
        // for example 1,000,000 EP gives (6 - 3) / 5 = 0.6.
        return Mth.clamp((float) ((Math.log10(Math.max(ep, 1)) - 3) / 5), 0, 1);
    }

    /**
     * Violet until the payload has arrived.
     */
    private float[] raceCol() { return data == null ? ArcaneUi.VIOLET : raceCol(data.race()); }

    /** A race's colour: the addon's race lines have fixed colours, others get a hue from the id. */
    private static float[] raceCol(String id) {
        ManasRace r = race(id);
        if (r != null) {
            String pkg = r.getClass().getPackageName();
            // Only race classes under the addon's own race packages use the fixed table; any other
            // race, or a line name missing from the table, falls through to the hashed hue.
            if (pkg.startsWith("com.fenbelia.tensuraaddon.race.")) {
                // The last package segment is the key. For example,
                // "com.fenbelia.tensuraaddon.race.djinn" gives "djinn".
                float[] c = LINE_COL.get(pkg.substring(pkg.lastIndexOf('.') + 1));
                if (c != null) return c;
            }
        }
        // An empty id, meaning no race, gets violet instead of a hashed hue.
        if (id.isEmpty()) return ArcaneUi.VIOLET;
        // The low 16 bits of the id's hash choose the hue in 0..1, with saturation 0.55 and full
        // value, so the same id always gets the same colour.
        int rgb = Mth.hsvToRgb((id.hashCode() & 0xFFFF) / 65535f, 0.55f, 1f);
        // Unpacks the 0xRRGGBB int into 0..1 channels.
        return new float[] { (rgb >> 16 & 0xFF) / 255f, (rgb >> 8 & 0xFF) / 255f, (rgb & 0xFF) / 255f };
    }

    private static ManasRace race(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        // Empty ids are rejected as well as unparsable ones, so a player without a race resolves
        // to null.
        return rl == null || id.isEmpty() ? null : RaceAPI.getRaceRegistry().get(rl);
    }

    private static ManasSkill skill(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        // Null only when the id does not parse; unlike race(), an empty id still reaches the
        // registry.
        return rl == null ? null : SkillAPI.getSkillRegistry().get(rl);
    }

    // ---- soul-orb orbit ---------------------------------------------------

    private float[] orbit(int i, int n, float t) {
        // A slow shared spin plus an equal share of the full circle per orb keeps n orbs evenly
        // spaced; with 4 orbs at t 0, orb 1 sits a quarter turn round.
        float a = t * 0.012f + i * 6.2831855f / n;
        float s = scale();
        // The sine doubles as depth: positive means in front of the model, negative behind it.
        float depth = Mth.sin(a);
        // Returns x, y, depth and icon size; a horizontal radius of 1.55 scale against a vertical
        // swing of 0.32 flattens the circle into a tilted ellipse, and size runs from 13 at the
        // back to 18 at the front.
        return new float[] { figX() + Mth.cos(a) * s * 1.55f,
                figY() - s * 0.20f + depth * s * 0.32f, depth, 13 + 5 * (depth + 1) / 2 };
    }

    /** Position of the i-th star in the fate pane, seeded by the player's UUID. */
    private float[] starPos(int i, int n) {
        // Seeding from the player's UUID gives each player the same layout every frame and every
        // visit; with no player the seed is 0.
        long seed = minecraft.player == null ? 0 : minecraft.player.getUUID().getMostSignificantBits();
        // base depends only on the seed, so its first float is one starting angle shared by all
        // stars, while r adds per-star jitter.
        Random base = new Random(seed);
        Random r = new Random(seed + i * 7919L);
        float cx = (fx0() + fx1()) / 2, cy = (fy0() + fy1()) / 2 + 6;
        // Largest radius that fits the pane, leaving 20 pixels for its header text and a 16-pixel
        // margin.
        float maxR = Math.min(fx1() - fx0(), fy1() - fy0() - 20) / 2 - 16;
        // Radii are spread as if there were at least 30 stars, so a short history stays near the
        // centre, and existing stars only shift outward once n passes 30.
        float cap = Math.max(n, 30);
        // Each index adds a fixed angular step to the shared start, plus up to a quarter radian of
        // jitter either way.
        float a = base.nextFloat() * 6.2831855f + i * 2.39996f + (r.nextFloat() - 0.5f) * 0.5f;
        // Radius grows with the square root of the index share, spreading stars evenly by area,
        // then varies by 12% either way; with 5 stars, star 0 sits near sqrt(0.6 / 30.6) = 0.14 of
        // maxR.
        float rr = maxR * Mth.sqrt((i + 0.6f) / (cap + 0.6f)) * (0.88f + r.nextFloat() * 0.24f);
        // Stretched 1.15 wide and squashed to 0.9 tall to suit the pane's shape.
        return new float[] { cx + Mth.cos(a) * rr * 1.15f, cy + Mth.sin(a) * rr * 0.9f };
    }

    // ---- render -----------------------------------------------------------

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        float t = ArcaneUi.clock();
        g.fillGradient(0, 0, width, height, 0xEC0B0716, 0xF4030208);

        List<ProfilePayload.Soul> souls = data == null ? List.of() : data.skills();
        List<ProfilePayload.Star> stars = data == null ? List.of() : data.stars();
        // Hover indices are found before drawing so the glow and ring passes can highlight them;
        // -1 means nothing is hovered.
        int hoverSoul = soulAt(mx, my, souls.size(), t);
        int hoverStar = starAt(mx, my, stars.size());

        // Panes first: the figure's glow, the constellation, and the particles
        // all sit BEHIND the model and the text.
        if (GuiFx.ready()) {
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            ArcaneUi.motes(vc, m, 0, 0, width, height, 40, ROSE, ArcaneUi.VIOLET, 0.25f, t, 23);
            ArcaneUi.glowFrame(vc, m, 20, fy0(), mirrorX1() - 20, fy1() - fy0(), raceCol(), 0.7f, t);
            ArcaneUi.glowFrame(vc, m, fx0(), fy0(), fx1() - fx0(), fy1() - fy0(), ArcaneUi.GOLD, 0.7f, t);
            // The back half of the aura and of the orbs behind the model...
            aura(vc, m, t, false);
            for (int i = 0; i < souls.size(); i++)
                soulGlow(vc, m, souls.get(i), orbit(i, souls.size(), t), false, i == hoverSoul, t);
            // ...and the constellation.
            constellation(vc, m, stars, hoverStar, t);
            // Flushes the batched effect geometry now so it lands beneath the icons and model
            // drawn next.
            g.flush();
        }

        // Then the back soul icons and the player model.
        for (int i = 0; i < souls.size(); i++) icon(g, souls.get(i), orbit(i, souls.size(), t), false);
        figure(g, t);

        // Front halves of the effects, drawn over the model.
        if (GuiFx.ready()) {
            g.pose().pushPose();
            // Moving 450 forward in z puts these front halves over the model instead of behind its
            // depth.
            g.pose().translate(0, 0, 450);
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            aura(vc, m, t, true);
            for (int i = 0; i < souls.size(); i++)
                soulGlow(vc, m, souls.get(i), orbit(i, souls.size(), t), true, i == hoverSoul, t);
            g.flush();
            g.pose().popPose();
        }

        // Front icons and text float above it all.
        g.pose().pushPose();
        // 460 lifts icons and text above the front effects at 450.
        g.pose().translate(0, 0, 460);
        for (int i = 0; i < souls.size(); i++) icon(g, souls.get(i), orbit(i, souls.size(), t), true);
        text(g, stars.size());
        g.pose().popPose();

        // At most one tooltip; a hovered orb takes priority over a hovered star.
        if (hoverSoul >= 0) soulCard(g, souls.get(hoverSoul), mx, my);
        else if (hoverStar >= 0) starCard(g, stars, hoverStar, mx, my);
    }

    // ---- the mirror's aura ------------------------------------------------

    /**
     * Glow, ground rings and rising wisps around the figure. Everything is drawn
     * in a back and a front pass so the effects wrap around the model.
     */
    private void aura(VertexConsumer vc, Matrix4f m, float t, boolean front) {
        float p = power(), s = scale();
        float cx = figX(), feet = feetY();
        // Rises from 0 to 1 over the first 20 clock units after opening, scaling glow and ring
        // sizes and the wisps' alpha.
        float open = ArcaneUi.easeOut((t - opened) / 20f);
        float[] col = raceCol();
        // The accent turns gold when any orbiting skill is ultimate.
        float[] accent = data != null && data.skills().stream().anyMatch(ProfilePayload.Soul::ultimate)
                ? ArcaneUi.GOLD : ArcaneUi.VIOLET;
        float breathe = 0.5f + 0.5f * Mth.sin(t * 0.06f);

        // --- back: glow blooms ---
        if (!front) {
            // Back-only blooms behind the model: a race-coloured glow whose radius and alpha grow
            // with power and slowly breathe, and a smaller accent glow.
            GuiFx.orb(vc, m, cx, figY(), s * (1.3f + 1.2f * p) * open, col, (0.22f + 0.20f * p) * (0.85f + 0.15f * breathe));
            GuiFx.orb(vc, m, cx, figY(), s * (0.7f + 0.5f * p) * open, accent, 0.18f + 0.12f * p);
        }
        // The ground rings — outer bright ring, inner thinner counter-spin.
        ellipse(vc, m, cx, feet, s * (1.05f + 0.4f * p) * open, s * 0.22f * open, 1.4f, t * 0.010f, col, 0.7f, front);
        ellipse(vc, m, cx, feet, s * (0.75f + 0.3f * p) * open, s * 0.15f * open, 1.0f, -t * 0.016f, accent, 0.55f, front);

        // --- rising wisps, more of them with more power ---
        int tongues = 12 + (int) (p * 20);
        // A fixed seed gives each wisp the same side, speed, phase and pass on every frame and in
        // both passes, so wisps move smoothly instead of jumping.
        Random rnd = new Random(5);
        for (int i = 0; i < tongues; i++) {
            float side = rnd.nextFloat() - 0.5f, speed = 0.006f + rnd.nextFloat() * 0.006f;
            float phase = rnd.nextFloat();
            boolean isFront = rnd.nextBoolean();   // each wisp is drawn in one pass only
            // The skip comes after all four random draws so both passes consume the sequence
            // identically; skipping earlier would reshuffle every later wisp.
            if (isFront != front) continue;
            // q is the wisp's progress 0..1 up a rising column of height h.
            float q = (t * speed + phase) % 1f, h = s * (2.2f + 0.9f * p);
            float x = cx + side * s * (1.1f + 0.5f * p) * (1 - q * 0.4f) + Mth.sin(t * 0.05f + i) * 3;
            float y = feet - q * h, len = 8 + 10 * p;
            // Alpha follows sin(q * pi), so each wisp fades in at the feet, peaks half-way up and
            // fades out at the top; every fourth wisp takes the accent colour.
            GuiFx.ribbon(vc, m, x, y, x + Mth.sin(t * 0.08f + i * 2) * 3, y - len,
                    3.2f + 2f * p, 0.3f, i % 4 == 0 ? accent : col,
                    Mth.sin(q * 3.1415927f) * (front ? 0.3f : 0.5f) * open, t * 0.05f, t * 0.05f + 1);
        }

        // --- front only: a few white motes spiralling up the figure ---
        if (front)
            for (int i = 0; i < 6; i++) {
                // Six motes staggered evenly in progress, each circling with angle q * 9 while
                // rising 2.6 scale above the feet.
                float q = (t * 0.008f + i / 6f) % 1f, a = q * 9 + i;
                GuiFx.orb(vc, m, cx + Mth.cos(a) * s * 0.9f, feet - q * s * 2.6f, 2.2f, ArcaneUi.WHITE,
                        Mth.sin(q * 3.1415927f) * 0.6f * open);
            }
    }

    /** A dashed ellipse, split into back and front halves. */
    private static void ellipse(VertexConsumer vc, Matrix4f m, float cx, float cy, float rx, float ry,
            float w, float rot, float[] col, float a, boolean front) {
        // 48 segments with every fourth skipped leaves 36 dashes.
        int seg = 48;
        for (int i = 0; i < seg; i++) {
            if (i % 4 == 3) continue; // a segmented circle, not an unbroken ring
            float a0 = rot + i * 6.2831855f / seg, a1 = rot + (i + 1) * 6.2831855f / seg;
            // A segment is in front when the sine of its mid-angle is positive, which is its lower
            // half on screen since y grows downward.
            if ((Mth.sin((a0 + a1) / 2) > 0) != front) continue;
            GuiFx.ribbon(vc, m, cx + Mth.cos(a0) * rx, cy + Mth.sin(a0) * ry,
                    cx + Mth.cos(a1) * rx, cy + Mth.sin(a1) * ry, w, w, col, a, 0, 1);
        }
    }

    private void soulGlow(VertexConsumer vc, Matrix4f m, ProfilePayload.Soul s, float[] o, boolean front, boolean hover, float t) {
        // Same depth-sign rule as icon(), so each orb is drawn in exactly one pass.
        if ((o[2] > 0) != front) return;
        float[] col = s.ultimate() ? ArcaneUi.GOLD : ArcaneUi.VIOLET;
        // Ring radius from icon size: 13 at the back gives 9.5, 18 at the front gives 12.
        float r = o[3] * 0.5f + 3;
        // Brightness runs from 0.55 at the back to 1 at the front.
        float dim = 0.55f + 0.45f * (o[2] + 1) / 2;
        GuiFx.orb(vc, m, o[0], o[1], r * 2.2f, col, 0.35f * dim);
        GuiFx.ring(vc, m, o[0], o[1], r, 1.0f, 0, ArcaneUi.LOCKED, 0.5f * dim);
        // The mastery arc starts at the top (-pi/2) and covers the mastery fraction; at full
        // mastery it turns cyan and a pulsing outer ring is added.
        GuiFx.arc(vc, m, o[0], o[1], r, 1.6f, s.mastery(), -1.5707964f, s.mastery() >= 1 ? ArcaneUi.CYAN : col, 0.95f * dim);
        if (s.mastery() >= 1) GuiFx.ring(vc, m, o[0], o[1], r + 3 + Mth.sin(t * 0.1f) * 1.2f, 0.8f, 0, ArcaneUi.CYAN, 0.4f * dim);
        // The hover ring ignores depth dimming so it stands out even at the back.
        if (hover) GuiFx.ring(vc, m, o[0], o[1], r + 6, 0.8f, 0, ArcaneUi.WHITE, 0.7f);
    }

    /** Draws a soul's skill icon in the pass matching its orbit depth. */
    private void icon(GuiGraphics g, ProfilePayload.Soul s, float[] o, boolean front) {
        if ((o[2] > 0) != front) return;
        ManasSkill sk = skill(s.id());
        ResourceLocation tex = sk == null ? null : sk.getSkillIcon();
        // An unknown skill or one with no icon draws nothing here, though its glow still shows.
        if (tex == null) return;
        int size = (int) o[3];
        // Draws the whole 64 by 64 texture scaled to size and centred on the orb.
        g.blit(tex, (int) (o[0] - size / 2f), (int) (o[1] - size / 2f), size, size, 0, 0, 64, 64, 64, 64);
    }

    /** The player model, spinning slowly; its rotations are restored afterwards. */
    private void figure(GuiGraphics g, float t) {
        Player p = minecraft.player;
        if (p == null) return;
        // The model renderer reads rotations from the live entity, so the player's own values are
        // saved before being overwritten.
        float spin = t * 0.8f % 360, body = p.yBodyRot, yRot = p.getYRot(), xRot = p.getXRot();
        float head = p.yHeadRot, headO = p.yHeadRotO;
        // At spin 0 the body yaw of 180 turns the model toward the viewer; the head yaw and its
        // previous value both follow, so interpolation adds no head turn.
        p.yBodyRot = 180 + spin;
        p.setYRot(180 + spin);
        p.setXRot(0); // level, so the slow spin traces a clean, wobble-free orbit
        p.yHeadRot = p.getYRot();
        p.yHeadRotO = p.getYRot();
        // Flip the model upright and tilt the camera slightly.
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
        Quaternionf cam = new Quaternionf().rotateX(-0.12f);
        pose.mul(cam);
        // Fit the model to scale() regardless of the player's own size.
        float sc = scale() / p.getBbHeight() * 2f / p.getScale();
        InventoryScreen.renderEntityInInventory(g, figX(), figY(), sc,
                new Vector3f(0, p.getBbHeight() / 2f, 0), pose, cam, p);
        // Every changed rotation is restored so the game's own rendering of the player is
        // unaffected.
        p.yBodyRot = body;
        p.setYRot(yRot);
        p.setXRot(xRot);
        p.yHeadRot = head;
        p.yHeadRotO = headO;
    }

    // ---- the fate pane's constellation --------------------------------------

    private void constellation(VertexConsumer vc, Matrix4f m, List<ProfilePayload.Star> stars, int hover, float t) {
        float x0 = fx0(), y0 = fy0(), w = fx1() - fx0(), h = fy1() - fy0();
        // Seeded from the other half of the UUID than starPos, so nebulae and background stars are
        // fixed per player across frames.
        Random rnd = new Random(minecraft.player == null ? 0 : minecraft.player.getUUID().getLeastSignificantBits());
        // Nebulae: faint veils of colour behind the stars.
        for (int i = 0; i < 3; i++) {
            GuiFx.orb(vc, m, x0 + w * (0.2f + rnd.nextFloat() * 0.6f), y0 + h * (0.2f + rnd.nextFloat() * 0.6f),
                    Math.min(w, h) * (0.3f + rnd.nextFloat() * 0.2f),
                    i == 0 ? ArcaneUi.VIOLET : i == 1 ? ROSE : ArcaneUi.CYAN, 0.08f);
        }
        // Deep sky: faint twinkling background stars.
        for (int i = 0; i < 70; i++) {
            float px = x0 + 6 + rnd.nextFloat() * (w - 12), py = y0 + 6 + rnd.nextFloat() * (h - 12);
            // Each background star twinkles on its own phase, between alpha 0 and 0.3.
            GuiFx.orb(vc, m, px, py, 1f + rnd.nextFloat() * 1.2f, PALE, 0.15f + 0.15f * Mth.sin(t * 0.05f + i * 1.3f));
        }
        int n = stars.size();
        // The path draws itself after opening, one link at a time.
        float shown = Math.min(n, (t - opened - 6f) / 2.5f);
        // Link i joins star i - 1 to star i, so stars connect in list order.
        for (int i = 1; i < n && i < shown; i++) {
            float[] a = starPos(i - 1, n), b = starPos(i, n);
            float q = Mth.clamp(shown - i, 0, 1); // this line's own unfurl
            float bx = Mth.lerp(q, a[0], b[0]), by = Mth.lerp(q, a[1], b[1]);
            // Each link takes the colour of the star it leads to.
            GuiFx.ribbon(vc, m, a[0], a[1], bx, by, 1, 1, starCol(stars.get(i)), 0.35f, t * 0.03f, t * 0.03f + 2);
        }
        // A white orb travels along the chain once every star is shown.
        if (n > 1 && shown >= n) {
            // Position along the chain measured in links, one lap per 250 clock units; with n 5
            // and half a lap done, q is 2 and the orb sits on star 2.
            float q = (t * 0.004f) % 1f * (n - 1);
            int i = (int) q;
            // Math.min keeps the end point in range at the last star.
            float[] a = starPos(i, n), b = starPos(Math.min(i + 1, n - 1), n);
            GuiFx.orb(vc, m, Mth.lerp(q - i, a[0], b[0]), Mth.lerp(q - i, a[1], b[1]), 5, ArcaneUi.WHITE, 0.7f);
        }
        // Star i shows once shown passes i - 1, so the first star appears before any link and each
        // star leads its incoming link.
        for (int i = 0; i < n && i < shown + 1; i++) {
            ProfilePayload.Star s = stars.get(i);
            float[] p = starPos(i, n);
            float[] col = starCol(s);
            // Grows each star from nothing as the reveal reaches it.
            float pop = ArcaneUi.easeOut(shown - i + 1);
            float tw = 0.75f + 0.25f * Mth.sin(t * 0.09f + i * 2.1f); // twinkle
            float size = starSize(s) * pop;
            GuiFx.orb(vc, m, p[0], p[1], size * 3, col, 0.35f * tw);
            GuiFx.orb(vc, m, p[0], p[1], size, ArcaneUi.WHITE, 0.9f * tw);
            if (size >= 5) { // flare rays on the brighter stars
                GuiFx.ribbon(vc, m, p[0] - size * 2.4f, p[1], p[0] + size * 2.4f, p[1], 1.2f, 1.2f, col, 0.6f * tw, 0, 1);
                GuiFx.ribbon(vc, m, p[0], p[1] - size * 2.4f, p[0], p[1] + size * 2.4f, 1.2f, 1.2f, col, 0.6f * tw, 0, 1);
            }
            if (i == n - 1) { // the newest star rings out
                float q = (t * 0.02f) % 1f;
                GuiFx.ring(vc, m, p[0], p[1], size + 3 + q * 14, 1, 0, col, (1 - q) * 0.6f);
            }
            if (i == hover) GuiFx.ring(vc, m, p[0], p[1], size + 5, 0.9f, t * 0.05f, ArcaneUi.WHITE, 0.8f);
        }
    }

    /**
     * Core radius by kind; only sizes of 5 or more get flare rays, so race, boss and
     * ultimate-skill stars flare.
     */
    private static float starSize(ProfilePayload.Star s) {
        return switch (s.kind()) {
            case "race" -> 6;
            case "skill" -> isUltimate(s.arg()) ? 6.5f : 4.5f;
            case "boss" -> 5.5f;
            case "mastery" -> 4;
            default -> 3.2f; // advancements and the rest: small lights
        };
    }

    /**
     * Race stars reuse the race colour, so a race's star matches the mirror's aura.
     */
    private static float[] starCol(ProfilePayload.Star s) {
        return switch (s.kind()) {
            case "race" -> raceCol(s.arg());
            case "skill" -> isUltimate(s.arg()) ? ArcaneUi.GOLD : ArcaneUi.VIOLET;
            case "mastery" -> ArcaneUi.CYAN;
            case "boss" -> CRIMSON;
            default -> PALE;
        };
    }

    /**
     * False for an unknown id and for any skill that is not a Skill of ultimate type.
     */
    private static boolean isUltimate(String id) {
        ManasSkill sk = skill(id);
        return sk instanceof Skill s && s.getType() == Skill.SkillType.ULTIMATE;
    }

    // ---- text floating over the panes -------------------------------------

    private void text(GuiGraphics g, int starCount) {
        // Fades in over 14 clock units after the same 6-unit delay as the constellation.
        float fade = ArcaneUi.easeOut((ArcaneUi.clock() - opened - 6f) / 14f);
        // The font treats a colour with no alpha bits as opaque, so a floor of 4 keeps faded text
        // from flashing at full strength.
        int a = Math.max(4, (int) (fade * 255)) << 24;
        // This glyph is the back control; mouseClicked treats the box around it as a button.
        g.drawString(font, "\u2039", 14, 12, 0xB8A8D8, true);
        g.drawString(font, title, 28, 12, 0xE8DCFF, true);

        // Race and EP lines sit below the ground rings, 0.30 scale plus 8 pixels under the feet.
        int cx = (int) figX(), y = (int) feetY() + (int) (scale() * 0.30f) + 8;
        Player p = minecraft.player;
        if (p != null) g.drawCenteredString(font, p.getDisplayName(), cx, 60, 0xF4ECFF | a);
        // Title 0 means none; other values choose a translation key by number.
        if (data != null && data.title() > 0)
            g.drawCenteredString(font, Component.translatable("ascension.modifier.title." + data.title()),
                    cx, 71, 0xFFD86A | a);
        if (data != null) {
            ManasRace r = race(data.race());
            float[] c = raceCol();
            // Packs the 0..1 race colour back into a 0xRRGGBB int so the fade alpha can be ORed
            // on.
            int rc = ((int) (c[0] * 255) << 16) | ((int) (c[1] * 255) << 8) | (int) (c[2] * 255);
            g.drawCenteredString(font, r != null ? r.getName() : Component.translatable("ascension.profile.no_race"),
                    cx, y, rc | a);
            g.drawCenteredString(font, Component.translatable("ascension.profile.max_ep",
                    fmt(data.aura() + data.magicule())), cx, y + 12, 0xE8DCFF | a);
            g.drawCenteredString(font, Component.translatable("ascension.profile.split", fmt(data.aura()), fmt(data.magicule())),
                    cx, y + 23, 0x8A7AA8 | a);
        }

        int fcx = (int) ((fx0() + fx1()) / 2);
        g.drawCenteredString(font, Component.translatable("ascension.profile.fate"), fcx, (int) fy0() + 8, 0xFFE0A0 | a);
        g.drawCenteredString(font, Component.translatable("ascension.profile.mirror"), cx, (int) fy0() + 8, 0xE8DCFF | a);

        // Loading and empty messages skip the fade alpha, so they show at once.
        if (data == null) {
            g.drawCenteredString(font, Component.translatable("ascension.profile.loading"),
                    fcx, (int) ((fy0() + fy1()) / 2), 0x8A7AA8);
        } else if (starCount == 0) {
            // Wraps the empty message to the pane width less 40, starting 10 above centre with 10
            // pixels per line.
            int ly = (int) ((fy0() + fy1()) / 2) - 10;
            for (FormattedCharSequence l : font.split(Component.translatable("ascension.profile.empty"),
                    (int) (fx1() - fx0()) - 40)) {
                g.drawCenteredString(font, l, fcx, ly, 0x8A7AA8);
                ly += 10;
            }
        } else {
            g.drawCenteredString(font, Component.translatable("ascension.profile.stars", starCount),
                    fcx, (int) fy1() - 14, 0x8A7AA8 | a);
        }
    }

    /**
     * Abbreviates large values, so 1,234,567 gives "1.23M"; below 1,000 the fraction is truncated,
     * and the decimal mark follows the default locale.
     */
    private static String fmt(double v) {
        if (v >= 1e9) return String.format("%.2fB", v / 1e9);
        if (v >= 1e6) return String.format("%.2fM", v / 1e6);
        if (v >= 1e3) return String.format("%.1fk", v / 1e3);
        return String.valueOf((long) v);
    }

    // ---- hit-testing --------------------------------------------------------

    private int soulAt(double mx, double my, int n, float t) {
        int best = -1;
        // Starts below the lowest depth of -1, so the first hit always wins.
        float bestDepth = -2;
        for (int i = 0; i < n; i++) {
            float[] o = orbit(i, n, t);
            // Hit radius is one pixel wider than the drawn ring.
            float r = o[3] * 0.5f + 4;
            if ((mx - o[0]) * (mx - o[0]) + (my - o[1]) * (my - o[1]) <= r * r && o[2] > bestDepth) {
                best = i; bestDepth = o[2]; // the nearest (front) orb wins overlaps
            }
        }
        return best;
    }

    private int starAt(double mx, double my, int n) {
        for (int i = n - 1; i >= 0; i--) { // newest on top
            float[] p = starPos(i, n);
            // Squared distance against 49, a 7-pixel radius.
            if ((mx - p[0]) * (mx - p[0]) + (my - p[1]) * (my - p[1]) <= 49) return i;
        }
        return -1;
    }

    // ---- tooltips --------------------------------------------------------------

    private void soulCard(GuiGraphics g, ProfilePayload.Soul s, int mx, int my) {
        ManasSkill sk = skill(s.id());
        // Falls back to the raw id when the skill is not registered.
        Component name = sk != null ? sk.getName() : Component.literal(s.id());
        float[] col = s.ultimate() ? ArcaneUi.GOLD : ArcaneUi.VIOLET;
        // Mastery is shown as a percentage, both in the text and as a value out of 100.
        ArcaneUi.card(g, font, width, height, name, col,
                List.of(Component.translatable(s.ultimate() ? "ascension.profile.ultimate" : "ascension.profile.unique"),
                        Component.translatable("ascension.profile.mastery", Math.round(s.mastery() * 100))),
                Math.round(s.mastery() * 100), 100, s.mastery() >= 1 ? ArcaneUi.CYAN : col, List.of(), mx, my);
    }

    private void starCard(GuiGraphics g, List<ProfilePayload.Star> stars, int i, int mx, int my) {
        ProfilePayload.Star s = stars.get(i);
        // Stars without a positive time get no date line.
        List<Component> body = s.time() > 0
                ? List.of(Component.literal(DATE.format(Instant.ofEpochMilli(s.time()))))
                : List.of();
        ArcaneUi.card(g, font, width, height, label(s), starCol(s), body, -1, 0, ArcaneUi.WHITE,
                List.of(Component.translatable("ascension.profile.star_n", i + 1, stars.size())), mx, my);
    }

    private Component label(ProfilePayload.Star s) {
        // Parsed once for the boss and advancement cases; null when the arg is not a valid
        // location.
        ResourceLocation rl = ResourceLocation.tryParse(s.arg());
        return switch (s.kind()) {
            case "race" -> {
                ManasRace r = race(s.arg());
                yield Component.translatable("ascension.profile.star.race", r != null ? r.getName() : s.arg());
            }
            case "skill", "mastery" -> {
                ManasSkill sk = skill(s.arg());
                yield Component.translatable("ascension.profile.star." + s.kind(), sk != null ? sk.getName() : s.arg());
            }
            // The strain arg serves both as the title key suffix and as a raw argument.
            case "strain" -> Component.translatable("ascension.profile.star.strain",
                    Component.translatable("ascension.modifier.title." + s.arg()), s.arg());
            // Boss names come from the entity type registry, falling back to the raw id.
            case "boss" -> Component.translatable("ascension.profile.star.boss",
                    rl == null ? s.arg() : BuiltInRegistries.ENTITY_TYPE.getOptional(rl)
                            .<Object>map(EntityType::getDescription).orElse(s.arg()));
            default -> { // advancement unlocks
                // Advancements come from the client connection's list; with no connection, an
                // unknown id or no display info, the raw id is shown.
                AdvancementHolder adv = rl == null || minecraft.getConnection() == null
                        ? null : minecraft.getConnection().getAdvancements().get(rl);
                yield adv == null || adv.value().display().isEmpty()
                        ? Component.literal(s.arg()) : adv.value().display().get().getTitle();
            }
        };
    }

    // ---- input --------------------------------------------------------------

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // A left click in the box around the back glyph returns to the parent screen.
        if (button == 0 && mx >= 8 && mx <= 22 && my >= 6 && my <= 24) {
            minecraft.setScreen(parent);
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Ctrl with the codex key closes straight to the game, skipping the parent.
        if (key == CodexClient.OPEN.getKey().getValue() && hasControlDown()) {
            minecraft.setScreen(null);
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public void onClose() {
        // Escape returns to the parent screen instead of the game.
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    /**
     * Left empty so the base class paints nothing before render()'s own gradient.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        // drawn in render()
    }
}

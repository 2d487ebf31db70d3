/*
 * Screen-space versions of the energy primitives for GUI drawing: orb, ribbon, arc and ring emit
 * four-vertex quads through v at z = 0, for a consumer that uses TYPE. TYPE reads EnergyFx.shader
 * only when it renders, so callers should check ready() first. Ribbons and arcs use u from 0 to 1,
 * and orbs use u from 2 to 3.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * GUI 用のエネルギー描画原語 (オーブ・リボン・弧・リング)。
 * 弧は分割した四角片の列として描き、v は弧に沿って 0→6 に進む。
 */
public final class GuiFx {
    /**
     * Quads with position, texture and colour; no culling, no depth test and colour-only writes,
     * so GUI effects are never hidden by depth and leave the depth buffer untouched. The shader is
     * read through a supplier at render time.
     */
    public static final RenderType TYPE = RenderType.create("ascension_energy_gui",
            DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS, 4096, false, false,
            RenderType.CompositeState.builder()
                    .setShaderState(new RenderStateShard.ShaderStateShard(() -> EnergyFx.shader))
                    .setTransparencyState(RenderStateShard.LIGHTNING_TRANSPARENCY)
                    .setCullState(RenderStateShard.NO_CULL).setDepthTestState(RenderStateShard.NO_DEPTH_TEST)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE).createCompositeState(false));

    private static final float U_RIBBON = 0f, U_ORB = 2f;

    private GuiFx() {
    }

    public static boolean ready() {
        return EnergyFx.shader != null;
    }

    /** c は RGB(0–1)、a はアルファ。(x,y) を中心とする半径 r の四角。 */
    public static void orb(VertexConsumer vc, Matrix4f m, float x, float y, float r,
                           float[] c, float a) {
        // An alpha at or below 0.003, or a non-positive radius, emits no vertices.
        if (a <= 0.003f || r <= 0)
            return;
        v(vc, m, x - r, y - r, U_ORB, 0, c, a);
        v(vc, m, x - r, y + r, U_ORB, 1, c, a);
        v(vc, m, x + r, y + r, U_ORB + 1, 1, c, a);
        v(vc, m, x + r, y - r, U_ORB + 1, 0, c, a);
    }

    /** (x0,y0)–(x1,y1) を結ぶ幅 w0→w1 の帯を、v0→v1 で描く。 */
    public static void ribbon(VertexConsumer vc, Matrix4f m, float x0, float y0, float x1, float y1,
                              float w0, float w1, float[] c, float a, float v0, float v1) {
        if (a <= 0.003f)
            return;
        float dx = x1 - x0, dy = y1 - y0;
        float len = Mth.sqrt(dx * dx + dy * dy);
        // Shorter segments have no usable direction; returning here avoids dividing by len.
        if (len < 1e-4f)
            return;
        // Unit normal to the segment; each end is offset by half its width on either side.
        float nx = -dy / len, ny = dx / len;
        v(vc, m, x0 - nx * w0 * 0.5f, y0 - ny * w0 * 0.5f, U_RIBBON, v0, c, a);
        v(vc, m, x0 + nx * w0 * 0.5f, y0 + ny * w0 * 0.5f, U_RIBBON + 1, v0, c, a);
        v(vc, m, x1 + nx * w1 * 0.5f, y1 + ny * w1 * 0.5f, U_RIBBON + 1, v1, c, a);
        v(vc, m, x1 - nx * w1 * 0.5f, y1 - ny * w1 * 0.5f, U_RIBBON, v1, c, a);
    }

    /**
     * 弧状帯。(cx,cy) の GUI ピクセル、半径 r、幅 w、スイープ分率
     * frac (0–1, v は 0 → 6)、開始角 rot(ラジアン)。
     */
    public static void arc(VertexConsumer vc, Matrix4f m, float cx, float cy, float r, float w,
                           float frac, float rot, float[] c, float a) {
        if (a <= 0.003f || r <= 0 || frac <= 0)
            return;
        // For example, a full ring of radius 40 gets max(24, 60) = 60 segments, while frac 0.1 at
        // radius 10 gives 2.4, truncated to 2 and raised to the minimum of 6.
        int seg = Math.max(6, (int) ((Math.min(1f, frac)) * Math.max(24f, r * 1.5f)));
        float ri = r - w * 0.5f, ro = r + w * 0.5f;
        float span = Math.min(1f, frac) * Mth.TWO_PI;
        for (int i = 0; i < seg; i++) {
            float a0 = rot + span * i / seg, a1 = rot + span * (i + 1) / seg;
            float c0 = Mth.cos(a0), s0 = Mth.sin(a0), c1 = Mth.cos(a1), s1 = Mth.sin(a1);
            float v0 = (float) i / seg * 6f, v1 = (float) (i + 1) / seg * 6f; // v は弧全体で通し
            v(vc, m, cx + c0 * ri, cy + s0 * ri, 0, v0, c, a);
            v(vc, m, cx + c0 * ro, cy + s0 * ro, 1, v0, c, a);
            v(vc, m, cx + c1 * ro, cy + s1 * ro, 1, v1, c, a);
            v(vc, m, cx + c1 * ri, cy + s1 * ri, 0, v1, c, a);
        }
    }

    public static void ring(VertexConsumer vc, Matrix4f m, float cx, float cy, float r, float w,
                            float rot, float[] c, float a) {
        arc(vc, m, cx, cy, r, w, 1f, rot, c, a);
    }

    private static void v(VertexConsumer vc, Matrix4f m, float x, float y, float u, float vv,
                          float[] c, float a) {
        // Alpha is clamped to 0–1, so callers may pass multiplied values above 1.
        vc.addVertex(m, x, y, 0).setUv(u, vv).setColor(c[0], c[1], c[2], Mth.clamp(a, 0f, 1f));
    }
}

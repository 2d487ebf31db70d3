package com.fenbelia.tensuraaddon.client;

import com.fenbelia.tensuraaddon.entity.HellPortalEntity;

import io.github.manasmods.tensura.client.entity.misc.WarpPortalRenderer;
import io.github.manasmods.tensura.entity.magic.misc.WarpPortalEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.util.Color;

/**
 * Renderer for {@link HellPortalEntity}.
 *
 * <p>Extends Tensura's {@link WarpPortalRenderer} but overrides
 * {@link #getRenderColor} to tint the portal a hellfire crimson.
 *
 * <p>All non-{@link HellPortalEntity} instances fall back to the parent's colour.
 */
public class HellPortalRenderer extends WarpPortalRenderer {

    /** Dark hellfire crimson. */
    private static final Color HELLFIRE_RED = Color.ofRGB(180, 20, 20);

    public HellPortalRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Color getRenderColor(WarpPortalEntity animatable, float partialTick, int packedLight) {
        // The parameter type is WarpPortalEntity, so the tint is applied only after checking for
        // the subclass.
        if (animatable instanceof HellPortalEntity) {
            // Same RGB as BloodBladeRenderer's crimson.
            return HELLFIRE_RED;
        }
        return super.getRenderColor(animatable, partialTick, packedLight);
    }
}

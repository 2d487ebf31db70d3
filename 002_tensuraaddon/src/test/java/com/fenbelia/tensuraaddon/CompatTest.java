/*
 * Checks three kinds of behaviour on one shared host: the optional mods being absent, shader
 * packs, and ids saved under the old simply_tensura_additions namespace. With no spell-book or
 * restricting mod loaded, nothing is added and nothing is taken away. With a shader pack, effects
 * are batched until a flush and the celestial dome is drawn in the GUI pass. Static state such as
 * the pack flag and the current moon is reset in finally blocks.
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.client.CelestialSky;
import com.fenbelia.tensuraaddon.client.EnergyFx;
import com.fenbelia.tensuraaddon.client.IrisCompat;
import com.fenbelia.tensuraaddon.registry.AddonEffects;
import com.fenbelia.tensuraaddon.registry.AddonItems;
import com.fenbelia.tensuraaddon.registry.AddonRaces;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import java.lang.reflect.Field;
import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Compat with optional mods when they are absent (see CompatSpellBookTest for present), shader packs, legacy ids. */
class CompatTest {
    /**
     * Booted once in the static initializer, so every test shares this host and its level.
     */
    private static final Launcher HOST = Host.boot();

    @Test
    void withoutTheSpellBookModNothingIsAddedOrChanged() {
        ServerPlayer p = HOST.join("Djinn");
        // A 0.5 multiplier is set so that a cost left at 50 shows the spell hook did nothing.
        p.getAttribute(TensuraAttributes.MAGIC_COST_MULTIPLIER).setBaseValue(0.5);
        RaceAPI.getRaceFrom(p).setRace(AddonRaces.WHISPER_DJINN.get(), false);
        HOST.tick(1);
        // Magic Scribe is not registered under the legacy id, and no learned skill of any
        // namespace has the path magic_scribe.
        assertFalse(SkillRegistry.SKILLS.contains(ResourceLocation.parse("simply_tensura_additions:magic_scribe")));
        assertTrue(SkillAPI.getSkillsFrom(p).getLearnedSkills().stream()
                .noneMatch(si -> si.getSkill().getRegistryName().getPath().equals("magic_scribe")));
        assertEquals(50, NeoForge.EVENT_BUS.post(new SpellOnCastEvent(p, "irons_spellbooks:fireball", 1, 50)).getManaCost());
    }

    @Test
    void withoutTheRestrictingModEnergySkillsStay() {
        ServerPlayer p = HOST.join("Monk");
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.ENERGY_CHARGE.get());
        // 40 ticks pass without the restricting mod, and Energy Charge stays learned.
        HOST.tick(40);
        assertTrue(SkillUtils.hasSkill(p, AddonSkills.ENERGY_CHARGE.get()));
    }

    @Test
    void withoutAShaderPackFxGoStraightToTheCallersBuffers() {
        // A lambda returning null is enough, because only identity is compared.
        MultiBufferSource buffers = type -> null;
        assertFalse(IrisCompat.isShaderPackInUse());
        // With no pack in use, fx returns the caller's own buffer source, not a wrapper.
        assertSame(buffers, IrisCompat.fx(buffers));
    }

    @Test
    void withAShaderPackFxDrawnDuringTheLevelAreCollectedAndDrawnAtTheFlushAndTheSkyDomeOverThePack() throws Exception {
        // A client player is joined so Minecraft.getInstance() has a level and renderers.
        HOST.joinClient("Shaded");
        Minecraft mc = Minecraft.getInstance();
        // A blood moon gives the sky motes and dome to draw.
        HOST.run("tascension celestialmoon set blood_moon");
        IrisApi.getInstance().setShaderPackInUse(true);
        try {
            for (int i = 0; i < 100; i++) NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            // The batch count and the FX vertex count are taken before rendering so that changes
            // can be compared.
            int batches = mc.renderBuffers().bufferSource().batchesEnded();
            long drawn = EnergyFx.TYPE.verticesDrawn();
            mc.levelRenderer.renderLevel(mc.getTimer(), mc.gameRenderer.getMainCamera(), new Matrix4f(), new Matrix4f());
            assertEquals(batches, mc.renderBuffers().bufferSource().batchesEnded()); // the sky's motes were not drawn straight
            // The FX vertices grew while the batch count did not, so the motes were collected and
            // drawn at the flush.
            assertTrue(EnergyFx.TYPE.verticesDrawn() > drawn);
            // SKY_FILL is a private static field, read through reflection to reach its vertex
            // counter.
            Field fill = CelestialSky.class.getDeclaredField("SKY_FILL");
            fill.setAccessible(true);
            long dome = ((RenderType) fill.get(null)).verticesDrawn();
            // Posting a GUI pre-render event, with its own 256-byte immediate buffer, is where the
            // dome is drawn over the pack.
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(new GuiGraphics(427, 240, MultiBufferSource.immediate(new ByteBufferBuilder(256))), mc.getTimer()));
            assertTrue(((RenderType) fill.get(null)).verticesDrawn() > dome, "the dome is drawn over the pack");
        } finally {
            // The pack flag and the moon are static state, so both are reset whatever the outcome.
            IrisApi.getInstance().setShaderPackInUse(false);
            HOST.run("tascension celestialmoon cancel");
        }
    }

    @Test
    void entriesSavedUnderTheLegacyNamespaceLoadAsTheCurrentOnes() {
        CompoundTag saved = new CompoundTag();
        // An item saved under the legacy namespace with a count of 3.
        saved.putString("id", "simply_tensura_additions:soul_echo");
        saved.putInt("count", 3);
        ItemStack loaded = ItemStack.parseOptional(HOST.server.registryAccess(), saved);
        assertTrue(loaded.is(AddonItems.SOUL_ECHO.get()));
        assertEquals(3, loaded.getCount());
        // The legacy effect id resolves to the same instance as the current registration.
        assertSame(AddonEffects.BLEEDING.get(),
                BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse("simply_tensura_additions:bleeding")));
        // Only known entries are mapped; an unknown legacy id is still absent.
        assertFalse(BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse("simply_tensura_additions:no_such_item")));
    }
}

/*
 * Registers the client-side pieces for the mod's content during mod loading: entity renderers, a
 * particle provider, menu screens and a dimension effects object, each on its own registration
 * event from the mod bus. At client setup it also puts three static handler classes onto the game
 * event bus, because their tick, GUI and fog events are fired there and not on the mod bus. This
 * class holds no state of its own; it only wires registry entries to renderers, screens and
 * effects.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.fenbelia.tensuraaddon.entity.ChaosSpadesProjectile;
import com.fenbelia.tensuraaddon.menu.GreatMageTomeMenu;
import com.fenbelia.tensuraaddon.menu.MagiculeEnhancerMenu;
import com.fenbelia.tensuraaddon.registry.AddonDimensions;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonMenuTypes;
import com.fenbelia.tensuraaddon.registry.AddonParticleTypes;

import io.github.manasmods.tensura.client.entity.beam.BeamProjectileRenderer;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.particle.EndRodParticle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Listens on the mod bus and only on the physical client, so the client-only renderer and screen
 * classes are never loaded on a dedicated server.
 */
@EventBusSubscriber(modid = "ascension", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class AddonClientSetup {

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The raw EntityType casts drop the generic parameter so each factory lambda type-checks
        // against the registry entry; the two beam entity types share the same beam renderer
        // class.
        event.registerEntityRenderer(
            (EntityType) AddonEntityTypes.RAY_OF_DEATH.get(),
            ctx -> (EntityRenderer) new BeamProjectileRenderer(ctx));
        event.registerEntityRenderer(
            (EntityType) AddonEntityTypes.ZOLTRAAK.get(),
            ctx -> (EntityRenderer) new BeamProjectileRenderer(ctx));
        event.registerEntityRenderer(
            (EntityType) AddonEntityTypes.EVIL_MAJIN_HUNGER.get(),
            ctx -> new EvilMajinHungerRenderer(ctx));
        event.registerEntityRenderer(
            (EntityType) AddonEntityTypes.ENERGY_CHARGE_AURA.get(),
            ctx -> new EnergyChargeAuraRenderer(ctx));
        event.registerEntityRenderer(
            (EntityType) AddonEntityTypes.MAXIMUM_CHARGE_AURA.get(),
            ctx -> new MaximumChargeAuraRenderer(ctx));
        event.registerEntityRenderer(
            (EntityType) AddonEntityTypes.SHADOW_SLASH.get(),
            ctx -> new ShadowSlashRenderer(ctx));
        event.registerEntityRenderer(
            (EntityType) AddonEntityTypes.BLOOD_BLADE.get(),
            ctx -> new BloodBladeRenderer(ctx));
        event.registerEntityRenderer(
            (EntityType) AddonEntityTypes.PURPLE_LIGHTNING_BOLT.get(),
            PurpleLightningBoltRenderer::new);
        event.registerEntityRenderer(
            (EntityType) AddonEntityTypes.HELL_PORTAL.get(),
            ctx -> new HellPortalRenderer(ctx));
        event.registerEntityRenderer(
            (EntityType) AddonEntityTypes.HYPERBOLIC_PORTAL.get(),
            ctx -> new HyperbolicPortalRenderer(ctx));
        event.registerEntityRenderer(
            (EntityType) AddonEntityTypes.IMAGE_TRAINING_CLONE.get(),
            ImageTrainingCloneRenderer::new);

        // ChaosSpades: 아무것도 그리지 않는 renderer로 등록.
        event.registerEntityRenderer(
            (EntityType<ChaosSpadesProjectile>) AddonEntityTypes.CHAOS_SPADES.get(),
            ctx -> new EntityRenderer<ChaosSpadesProjectile>(ctx) {
                // The texture is returned only to satisfy the abstract method; the empty render
                // below never draws with it, so the projectile still exists and ticks but nothing
                // appears on screen.
                @Override public ResourceLocation getTextureLocation(ChaosSpadesProjectile e) {
                    return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
                }
                @Override
                public void render(ChaosSpadesProjectile entity, float yaw, float partialTick,
                                   PoseStack pose,
                                   MultiBufferSource buffer, int light) {
                    // no-op
                }
            });
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // These classes expose static @SubscribeEvent methods, so registering the class object
        // subscribes those static methods; doing it at client setup puts them on the game bus,
        // where tick, GUI and viewport events are posted.
        NeoForge.EVENT_BUS.register(HyperbolicPortalOverlayHandler.class);
        NeoForge.EVENT_BUS.register(HyperbolicChamberFogHandler.class);
        NeoForge.EVENT_BUS.register(HellPortalOverlayHandler.class);
    }

    /**
     * Registering a sprite set means the particle's sprites are loaded from its particle
     * definition and handed to the end rod factory for each spawned particle.
     */
    @SubscribeEvent
    public static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
        // vanilla 엔드 로드 파티클 provider를 재사용.
        event.registerSpriteSet(AddonParticleTypes.CHAOS_SPADE.get(), EndRodParticle.Provider::new);
    }

    @SubscribeEvent
    public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        // The explicit ScreenConstructor cast pins the menu and screen type arguments so the
        // lambda matches the menu type held by the registry entry.
        event.register(AddonMenuTypes.GREAT_MAGE_TOME.get(),
                (MenuScreens.ScreenConstructor<GreatMageTomeMenu, GreatMageTomeScreen>)
                        (menu, inv, title) -> new GreatMageTomeScreen(menu, inv, title));
        event.register(AddonMenuTypes.MAGICULE_ENHANCER.get(),
                (MenuScreens.ScreenConstructor<MagiculeEnhancerMenu, MagiculeEnhancerScreen>)
                        (menu, inv, title) -> new MagiculeEnhancerScreen(menu, inv, title));
    }

    @SubscribeEvent
    public static void onRegisterDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        // This id must match the effects id declared by the chamber's dimension type for the
        // client to apply these sky and fog settings there.
        event.register(AddonDimensions.HYPERBOLIC_CHAMBER_EFFECTS_ID,
                new HyperbolicChamberEffects());
    }
}

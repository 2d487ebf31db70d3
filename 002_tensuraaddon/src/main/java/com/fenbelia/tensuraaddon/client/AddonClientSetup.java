/*
 * Wires up the client side of the mod whose id is "ascension", using only the mod event bus. Each
 * method handles one NeoForge registration event. Between them they load five shaders into static
 * fields on effect classes, add a key mapping and player render layers, and give four items their
 * own inventory renderers. They also bind entity and block-entity renderers, a particle provider,
 * menu screens and dimension effects. At client setup, three handlers are registered on the game
 * bus. The class keeps no state of its own; only the anonymous item extensions cache a renderer,
 * built on first use.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.fenbelia.tensuraaddon.block.entity.AwakeningAltarBlockEntity;
import com.fenbelia.tensuraaddon.block.entity.MagiculeEnhancerBlockEntity;
import com.fenbelia.tensuraaddon.block.entity.RingedConclaveBlockEntity;
import com.fenbelia.tensuraaddon.item.RingedRequiemItem;
import com.fenbelia.tensuraaddon.registry.AddonBlockEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonBlocks;
import com.fenbelia.tensuraaddon.registry.AddonDimensions;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonItems;
import com.fenbelia.tensuraaddon.registry.AddonMenuTypes;

import io.github.manasmods.tensura.client.entity.beam.BeamProjectileRenderer;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.common.NeoForge;

import software.bernie.geckolib.model.DefaultedItemGeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * Dist.CLIENT makes NeoForge register this subscriber only on the physical client, so none of
 * these client-only renderer and screen classes are touched on a dedicated server; bus MOD routes
 * lifecycle and registration events here, not gameplay events.
 */
@EventBusSubscriber(modid = "ascension", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class AddonClientSetup {

    /**
     * Each ShaderInstance reads its program from the resource provider and may throw IOException,
     * which is passed on to the event. The second argument is a callback that receives the loaded
     * instance; it is the only place in this method that fills the static shader fields.
     */
    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) throws IOException {
        // The first three effect shaders use POSITION_TEX_COLOR, so the geometry drawn with them
        // must supply just position, UV and colour per vertex.
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        ResourceLocation.fromNamespaceAndPath("ascension", "divine_smite"),
                        DefaultVertexFormat.POSITION_TEX_COLOR),
                s -> DivineSmiteRenderer.shader = s);
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        ResourceLocation.fromNamespaceAndPath("ascension", "blood_fx"),
                        DefaultVertexFormat.POSITION_TEX_COLOR),
                s -> BloodFx.shader = s);
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        ResourceLocation.fromNamespaceAndPath("ascension", "energy_fx"),
                        DefaultVertexFormat.POSITION_TEX_COLOR),
                s -> com.fenbelia.tensuraaddon.client.EnergyFx.shader = s);
        // The two shadow shaders use NEW_ENTITY, the layout entity models emit (position, colour,
        // UV, overlay, lightmap, normal), so they can be applied to ordinary entity model
        // geometry.
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        ResourceLocation.fromNamespaceAndPath("ascension", "shadow_body"),
                        DefaultVertexFormat.NEW_ENTITY),
                s -> ShadowLook.bodyShader = s);
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        ResourceLocation.fromNamespaceAndPath("ascension", "shadow_rim"),
                        DefaultVertexFormat.NEW_ENTITY),
                s -> ShadowLook.rimShader = s);
    }

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        // Registering the mapping here makes it appear in the controls screen and lets its binding
        // be saved with the other keys.
        event.register(CodexClient.OPEN);
    }

    @SubscribeEvent
    @SuppressWarnings("unchecked")
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        // getSkins lists every player model type (such as wide and slim arms), each with its own
        // renderer, so the wings layer must be added once per type or some players would render
        // without it.
        for (PlayerSkin.Model skin : event.getSkins()) {
            // The instanceof test skips any skin renderer that is not a PlayerRenderer, since
            // addLayer is applied through that type.
            if (event.getSkin(skin) instanceof PlayerRenderer r) {
                r.addLayer(new AngelWingsLayer(r));
            }
        }
        // The shadow look adds its own layers from the same event, after the wings.
        ShadowLook.addLayers(event);
    }

    @SubscribeEvent
    public static void registerClientExtensions(
            net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent event) {
        // The renderer is built lazily on the first getCustomRenderer call rather than at
        // registration, because it needs Minecraft's block entity dispatcher and entity models,
        // which it fetches from the client at that time. After that, the same renderer is returned
        // on every call.
        event.registerItem(new net.neoforged.neoforge.client.extensions.common.IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    Minecraft mc = Minecraft.getInstance();
                    renderer = new BlockEntityWithoutLevelRenderer(mc.getBlockEntityRenderDispatcher(),
                            mc.getEntityModels()) {
                        private MagiculeEnhancerBlockEntity dummy;

                        // The stack and display context are ignored: the item is drawn by handing
                        // a block entity to the dispatcher's renderItem, so in hand or in a slot
                        // it looks like the placed block's own block-entity renderer.
                        @Override
                        public void renderByItem(ItemStack stack, ItemDisplayContext ctx,
                                                 PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
                            // The block entity is created on first render and then reused for
                            // every stack. It sits at BlockPos.ZERO with the block's default
                            // state, so per-stack data never changes how the item looks.
                            if (dummy == null)
                                dummy = new MagiculeEnhancerBlockEntity(BlockPos.ZERO,
                                        AddonBlocks.MAGICULE_ENHANCER.get().defaultBlockState());
                            mc.getBlockEntityRenderDispatcher().renderItem(dummy, pose, buffers, light, overlay);
                        }
                    };
                }
                return renderer;
            }
        }, AddonItems.MAGICULE_ENHANCER.get());

        // The same lazy pattern as the block item above, here drawing the ringed conclave's block
        // entity.
        event.registerItem(new net.neoforged.neoforge.client.extensions.common.IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    Minecraft mc = Minecraft.getInstance();
                    renderer = new BlockEntityWithoutLevelRenderer(mc.getBlockEntityRenderDispatcher(),
                            mc.getEntityModels()) {
                        private RingedConclaveBlockEntity dummy;

                        @Override
                        public void renderByItem(ItemStack stack, ItemDisplayContext ctx,
                                                 PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
                            // As above, one block entity is built once with the default state and
                            // shared by all stacks.
                            if (dummy == null)
                                dummy = new RingedConclaveBlockEntity(BlockPos.ZERO,
                                        AddonBlocks.RINGED_CONCLAVE.get().defaultBlockState());
                            mc.getBlockEntityRenderDispatcher().renderItem(dummy, pose, buffers, light, overlay);
                        }
                    };
                }
                return renderer;
            }
        }, AddonItems.RINGED_CONCLAVE.get());

        // The same lazy pattern again, for the awakening altar.
        event.registerItem(new net.neoforged.neoforge.client.extensions.common.IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    Minecraft mc = Minecraft.getInstance();
                    renderer = new BlockEntityWithoutLevelRenderer(mc.getBlockEntityRenderDispatcher(),
                            mc.getEntityModels()) {
                        private AwakeningAltarBlockEntity dummy;

                        @Override
                        public void renderByItem(ItemStack stack, ItemDisplayContext ctx,
                                                 PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
                            if (dummy == null)
                                dummy = new AwakeningAltarBlockEntity(BlockPos.ZERO,
                                        AddonBlocks.AWAKENING_ALTAR.get().defaultBlockState());
                            mc.getBlockEntityRenderDispatcher().renderItem(dummy, pose, buffers, light, overlay);
                        }
                    };
                }
                return renderer;
            }
        }, AddonItems.AWAKENING_ALTAR.get());

        // This item uses a GeckoLib renderer instead of a block entity. DefaultedItemGeoModel
        // finds its model, animation and texture files from the single "ringed_requiem" id.
        event.registerItem(new net.neoforged.neoforge.client.extensions.common.IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    GeoItemRenderer<RingedRequiemItem> r = new GeoItemRenderer<>(
                            new DefaultedItemGeoModel<>(
                                    ResourceLocation.fromNamespaceAndPath("ascension", "ringed_requiem")));
                    ResourceLocation emissive = ResourceLocation.fromNamespaceAndPath("ascension",
                            "textures/item/ringed_requiem_e.png");
                    // The glow layer's render type is overridden to RenderType.eyes on the
                    // separate "_e" texture. Eyes drawing ignores world light, so the parts
                    // painted in that texture stay bright in the dark.
                    r.addRenderLayer(new AutoGlowingGeoLayer<>(r) {
                        @Override
                        protected RenderType getRenderType(RingedRequiemItem item,
                                                           net.minecraft.client.renderer.MultiBufferSource buffers) {
                            return RenderType.eyes(emissive);
                        }
                    });
                    renderer = r;
                }
                return renderer;
            }
        }, AddonItems.RINGED_REQUIEM.get());
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Ray of death reuses Tensura's beam projectile renderer as it is, with no subclass.
        event.registerEntityRenderer(AddonEntityTypes.RAY_OF_DEATH.get(),
                ctx -> new BeamProjectileRenderer(ctx));
        event.registerEntityRenderer(AddonEntityTypes.ZOLTRAAK.get(), ZoltraakRenderer::new);
        // These block-entity renderers take nothing from the provider context; a new one is built
        // each time the factory runs.
        event.registerBlockEntityRenderer(AddonBlockEntityTypes.MAGICULE_ENHANCER.get(),
                ctx -> new MagiculeEnhancerRenderer());
        event.registerBlockEntityRenderer(AddonBlockEntityTypes.RINGED_CONCLAVE.get(),
                ctx -> new RingedConclaveRenderer());
        event.registerBlockEntityRenderer(AddonBlockEntityTypes.AWAKENING_ALTAR.get(),
                ctx -> new AwakeningAltarRenderer());
        event.registerEntityRenderer(AddonEntityTypes.EVIL_MAJIN_HUNGER.get(),
                ctx -> new EvilMajinHungerRenderer(ctx));
        // Both charge auras share KiChargeRenderer, and the boolean is what separates them: false
        // for the energy charge and true for the maximum charge.
        event.registerEntityRenderer(AddonEntityTypes.ENERGY_CHARGE_AURA.get(),
                ctx -> new KiChargeRenderer(ctx, false));
        event.registerEntityRenderer(AddonEntityTypes.MAXIMUM_CHARGE_AURA.get(),
                ctx -> new KiChargeRenderer(ctx, true));
        event.registerEntityRenderer(AddonEntityTypes.SHADOW_SLASH.get(),
                ctx -> new ShadowSlashRenderer(ctx));
        event.registerEntityRenderer(AddonEntityTypes.BLOOD_BLADE.get(),
                ctx -> new BloodBladeRenderer(ctx));
        event.registerEntityRenderer(AddonEntityTypes.DIVINE_SMITE.get(),
                DivineSmiteRenderer::new);
        event.registerEntityRenderer(AddonEntityTypes.BLOOD_FRENZY_AURA.get(),
                BloodFrenzyAuraRenderer::new);
        event.registerEntityRenderer(AddonEntityTypes.BLOOD_SPELL.get(),
                BloodSpellRenderer::new);
        event.registerEntityRenderer(AddonEntityTypes.SKILL_AURA.get(),
                SkillAuraRenderer::new);
        event.registerEntityRenderer(AddonEntityTypes.SOUL_FLAME.get(),
                SystemFx.SoulFlameRenderer::new);
        event.registerEntityRenderer(AddonEntityTypes.PERSONAL_FOE.get(),
                PersonalFoeRenderer::new);
        // The entity class's static LOCAL_OWNER hook is pointed at PersonalFoeRenderer::mine here
        // in client-only code. On a dedicated server this line never runs, and the field keeps
        // whatever value the entity class itself gives it.
        com.fenbelia.tensuraaddon.entity.PersonalFoeEntity.LOCAL_OWNER =
                PersonalFoeRenderer::mine;
        event.registerEntityRenderer(AddonEntityTypes.SKILL_FX.get(),
                SkillFxRenderer::new);
        event.registerEntityRenderer(AddonEntityTypes.PURPLE_STRIKE.get(),
                PurpleStrikeRenderer::new);
        event.registerEntityRenderer(AddonEntityTypes.BLOOD_ELEMENTAL.get(),
                BloodElementalRenderer::new);
        event.registerEntityRenderer(AddonEntityTypes.HALO_VESSEL.get(),
                HaloVesselRenderer::new);
        event.registerEntityRenderer(AddonEntityTypes.HALO_SPIRIT.get(),
                HaloSpiritRenderer::new);
        // The blood wisp has no renderer class of its own. A plain GeckoLib entity renderer loads
        // its model, animation and texture from the "blood_wisp" id.
        event.registerEntityRenderer(AddonEntityTypes.BLOOD_WISP.get(),
                ctx -> new software.bernie.geckolib.renderer.GeoEntityRenderer<>(ctx,
                        new software.bernie.geckolib.model.DefaultedEntityGeoModel<>(
                                ResourceLocation.fromNamespaceAndPath("ascension", "blood_wisp"))));
        // NoopRenderer draws nothing, so this lightning bolt entity is never rendered through an
        // entity renderer.
        event.registerEntityRenderer(AddonEntityTypes.PURPLE_LIGHTNING_BOLT.get(),
                net.minecraft.client.renderer.entity.NoopRenderer::new);
        event.registerEntityRenderer(AddonEntityTypes.HELL_PORTAL.get(),
                ctx -> new HellPortalRenderer(ctx));
        event.registerEntityRenderer(AddonEntityTypes.HYPERBOLIC_PORTAL.get(),
                ctx -> new HyperbolicPortalRenderer(ctx));
        event.registerEntityRenderer(AddonEntityTypes.IMAGE_TRAINING_CLONE.get(),
                ImageTrainingCloneRenderer::new);
        event.registerEntityRenderer(AddonEntityTypes.CHAOS_SPADES.get(),
                ChaosSpadesRenderer::new);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // These handlers listen to game-bus events, not mod-bus ones, so they are registered by
        // class on NeoForge.EVENT_BUS. Registering a class this way subscribes its static handler
        // methods. It runs at client setup, so they only start receiving events after that point.
        NeoForge.EVENT_BUS.register(HyperbolicPortalOverlayHandler.class);
        NeoForge.EVENT_BUS.register(HyperbolicChamberFogHandler.class);
        NeoForge.EVENT_BUS.register(HellPortalOverlayHandler.class);
    }

    @SubscribeEvent
    public static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
        // CHAOS_SPADE reuses vanilla's end rod particle provider with its own sprite set.
        event.registerSpriteSet(
                com.fenbelia.tensuraaddon.registry.AddonParticleTypes.CHAOS_SPADE.get(),
                net.minecraft.client.particle.EndRodParticle.Provider::new);
    }

    @SubscribeEvent
    public static void onRegisterMenuScreens(
            net.neoforged.neoforge.client.event.RegisterMenuScreensEvent event) {
        // Binding a screen factory to each menu type lets the client open the right screen
        // whenever the server opens a menu of that type; the lambdas just pass menu, inventory and
        // title through.
        event.register(AddonMenuTypes.GREAT_MAGE_TOME.get(),
                (menu, inventory, title) -> new GreatMageTomeScreen(menu, inventory, title));
        event.register(AddonMenuTypes.MAGICULE_ENHANCER.get(),
                (menu, inventory, title) -> new MagiculeEnhancerScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void onRegisterDimensionEffects(
            net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent event) {
        // Special effects are looked up by the effects id in a dimension type, so this sky and fog
        // behaviour applies only to dimensions whose type names HYPERBOLIC_CHAMBER_EFFECTS_ID.
        event.register(AddonDimensions.HYPERBOLIC_CHAMBER_EFFECTS_ID,
                new HyperbolicChamberEffects());
    }
}

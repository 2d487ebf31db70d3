/*
 * Registers the addon's skills and magic with the shared skill registry when this class is first
 * initialized. Each static field passes an id path and a constructor reference through the private
 * register helper. The helper puts the path under the "ascension" namespace and hands both to
 * SkillRegistry.SKILLS. Java runs the field initializers in the order they appear, so the
 * registrations are submitted top to bottom once init() or any field access loads the class. Other
 * code holds the returned RegistrySupplier handles to reach each registered skill.
 */
package com.fenbelia.tensuraaddon.registry;

import com.fenbelia.tensuraaddon.magic.BloodCurdleMagic;
import com.fenbelia.tensuraaddon.magic.BloodTendrilMagic;
import com.fenbelia.tensuraaddon.magic.BloodWaveMagic;
import com.fenbelia.tensuraaddon.magic.BloodZoneMagic;
import com.fenbelia.tensuraaddon.magic.DisintegrationMagic;
import com.fenbelia.tensuraaddon.skill.AllSeeingTruthSkill;
import com.fenbelia.tensuraaddon.skill.AngelWingsSkill;
import com.fenbelia.tensuraaddon.skill.ApocalypseBirdSkill;
import com.fenbelia.tensuraaddon.skill.BigBirdSkill;
import com.fenbelia.tensuraaddon.skill.BlockadeSkill;
import com.fenbelia.tensuraaddon.skill.BloodBladeSkill;
import com.fenbelia.tensuraaddon.skill.BloodDominationSkill;
import com.fenbelia.tensuraaddon.skill.BloodFrenzySkill;
import com.fenbelia.tensuraaddon.skill.BloodManipulationSkill;
import com.fenbelia.tensuraaddon.skill.BloodNullificationSkill;
import com.fenbelia.tensuraaddon.skill.BloodResistanceSkill;
import com.fenbelia.tensuraaddon.skill.BloodSovereignSkill;
import com.fenbelia.tensuraaddon.skill.BubbleMajinSkill;
import com.fenbelia.tensuraaddon.skill.DeusSanguisSkill;
import com.fenbelia.tensuraaddon.skill.DragonSlayerSkill;
import com.fenbelia.tensuraaddon.skill.EnergyChargeSkill;
import com.fenbelia.tensuraaddon.skill.EvilMajinSkill;
import com.fenbelia.tensuraaddon.skill.EyeOfMindSkill;
import com.fenbelia.tensuraaddon.skill.GodOfFortuneSkill;
import com.fenbelia.tensuraaddon.skill.GreatMageSkill;
import com.fenbelia.tensuraaddon.skill.HellPassageSkill;
import com.fenbelia.tensuraaddon.skill.HyperbolicPassageSkill;
import com.fenbelia.tensuraaddon.skill.ImageTrainingSkill;
import com.fenbelia.tensuraaddon.skill.ImprisonedJesterSkill;
import com.fenbelia.tensuraaddon.skill.IntimidatingRoarSkill;
import com.fenbelia.tensuraaddon.skill.JudgementBirdSkill;
import com.fenbelia.tensuraaddon.skill.JudgementPulseSkill;
import com.fenbelia.tensuraaddon.skill.JudgementRaySkill;
import com.fenbelia.tensuraaddon.skill.KingOfCursesSkill;
import com.fenbelia.tensuraaddon.skill.LightBeamSkill;
import com.fenbelia.tensuraaddon.skill.MagiculeAttunementSkill;
import com.fenbelia.tensuraaddon.skill.MagiculeDominionSkill;
import com.fenbelia.tensuraaddon.skill.MagiculeNourishmentSkill;
import com.fenbelia.tensuraaddon.skill.MagiculeResonanceSkill;
import com.fenbelia.tensuraaddon.skill.MagnetizedVacuumSkill;
import com.fenbelia.tensuraaddon.skill.MaximumChargeSkill;
import com.fenbelia.tensuraaddon.skill.OneWhoSealsSkill;
import com.fenbelia.tensuraaddon.skill.PricklyHandsSkill;
import com.fenbelia.tensuraaddon.skill.PunishingBirdSkill;
import com.fenbelia.tensuraaddon.skill.PurpleLightningSkill;
import com.fenbelia.tensuraaddon.skill.RulerOfDeathSkill;
import com.fenbelia.tensuraaddon.skill.SealerSkill;
import com.fenbelia.tensuraaddon.skill.ShadowMonarchSkill;
import com.fenbelia.tensuraaddon.skill.ShadowNecromancerSkill;
import com.fenbelia.tensuraaddon.skill.SharpenedClawsSkill;
import com.fenbelia.tensuraaddon.skill.SlayerOfDragonsSkill;
import com.fenbelia.tensuraaddon.skill.SystemSkill;
import com.fenbelia.tensuraaddon.skill.TimelessMageSkill;
import com.fenbelia.tensuraaddon.skill.ToxicSkinSkill;
import com.fenbelia.tensuraaddon.skill.TrashGamerSkill;
import com.fenbelia.tensuraaddon.skill.UnboundJesterSkill;

import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds one public constant per registered entry and no other state. Every constant is static and
 * final, so each handle is set once during class initialization and never replaced.
 */
public class AddonSkills {
    /**
     * Every field follows this pattern. The string is the id path, and the constructor reference
     * goes in as a Supplier without being called here, so no SharpenedClawsSkill object exists
     * yet; the registry decides when to call it. The constant's type argument matches the
     * constructed class, so code reading this handle gets SharpenedClawsSkill rather than a bare
     * ManasSkill. For example, this line yields the id ascension:sharpened_claws.
     */
    public static final RegistrySupplier<SharpenedClawsSkill> SHARPENED_CLAWS = register("sharpened_claws", SharpenedClawsSkill::new);
    public static final RegistrySupplier<GreatMageSkill> GREAT_MAGE = register("great_mage", GreatMageSkill::new);
    public static final RegistrySupplier<AngelWingsSkill> ANGEL_WINGS = register("angel_wings", AngelWingsSkill::new);
    public static final RegistrySupplier<EyeOfMindSkill> EYE_OF_MIND = register("eye_of_mind", EyeOfMindSkill::new);
    public static final RegistrySupplier<BloodFrenzySkill> BLOOD_FRENZY = register("blood_frenzy", BloodFrenzySkill::new);
    public static final RegistrySupplier<IntimidatingRoarSkill> INTIMIDATING_ROAR = register("intimidating_roar", IntimidatingRoarSkill::new);
    public static final RegistrySupplier<ToxicSkinSkill> TOXIC_SKIN = register("toxic_skin", ToxicSkinSkill::new);
    public static final RegistrySupplier<EnergyChargeSkill> ENERGY_CHARGE = register("energy_charge", EnergyChargeSkill::new);
    public static final RegistrySupplier<MaximumChargeSkill> MAXIMUM_CHARGE = register("maximum_charge", MaximumChargeSkill::new);
    public static final RegistrySupplier<MagiculeAttunementSkill> MAGICULE_ATTUNEMENT = register("magicule_attunement", MagiculeAttunementSkill::new);
    public static final RegistrySupplier<MagiculeResonanceSkill> MAGICULE_RESONANCE = register("magicule_resonance", MagiculeResonanceSkill::new);
    public static final RegistrySupplier<MagiculeDominionSkill> MAGICULE_DOMINION = register("magicule_dominion", MagiculeDominionSkill::new);
    public static final RegistrySupplier<MagiculeNourishmentSkill> MAGICULE_NOURISHMENT = register("magicule_nourishment", MagiculeNourishmentSkill::new);
    public static final RegistrySupplier<HellPassageSkill> HELL_PASSAGE = register("hell_passage", HellPassageSkill::new);
    public static final RegistrySupplier<HyperbolicPassageSkill> HYPERBOLIC_PASSAGE = register("hyperbolic_passage", HyperbolicPassageSkill::new);
    public static final RegistrySupplier<ImageTrainingSkill> IMAGE_TRAINING = register("image_training", ImageTrainingSkill::new);
    public static final RegistrySupplier<MagnetizedVacuumSkill> MAGNETIZED_VACUUM = register("magnetized_vacuum", MagnetizedVacuumSkill::new);
    public static final RegistrySupplier<KingOfCursesSkill> KING_OF_CURSES = register("king_of_curses", KingOfCursesSkill::new);
    public static final RegistrySupplier<BubbleMajinSkill> BUBBLE_MAJIN = register("bubble_majin", BubbleMajinSkill::new);
    /**
     * DRAGON_SLAYER and SLAYER_OF_DRAGONS below are separate entries with distinct paths and
     * distinct classes. Each one gets its own id and its own constructed object.
     */
    public static final RegistrySupplier<DragonSlayerSkill> DRAGON_SLAYER = register("dragon_slayer", DragonSlayerSkill::new);
    public static final RegistrySupplier<ImprisonedJesterSkill> IMPRISONED_JESTER = register("imprisoned_jester", ImprisonedJesterSkill::new);
    public static final RegistrySupplier<DeusSanguisSkill> DEUS_SANGUIS = register("deus_sanguis", DeusSanguisSkill::new);
    public static final RegistrySupplier<BlockadeSkill> BLOCKADE = register("blockade", BlockadeSkill::new);
    public static final RegistrySupplier<TimelessMageSkill> TIMELESS_MAGE = register("timeless_mage", TimelessMageSkill::new);
    public static final RegistrySupplier<SealerSkill> SEALER = register("sealer", SealerSkill::new);
    public static final RegistrySupplier<OneWhoSealsSkill> ONE_WHO_SEALS = register("one_who_seals", OneWhoSealsSkill::new);
    public static final RegistrySupplier<SlayerOfDragonsSkill> SLAYER_OF_DRAGONS = register("slayer_of_dragons", SlayerOfDragonsSkill::new);
    public static final RegistrySupplier<EvilMajinSkill> EVIL_MAJIN = register("evil_majin", EvilMajinSkill::new);
    public static final RegistrySupplier<UnboundJesterSkill> UNBOUND_JESTER = register("unbound_jester", UnboundJesterSkill::new);
    public static final RegistrySupplier<BloodSovereignSkill> BLOOD_SOVEREIGN = register("blood_sovereign", BloodSovereignSkill::new);
    public static final RegistrySupplier<AllSeeingTruthSkill> ALL_SEEING_TRUTH = register("all_seeing_truth", AllSeeingTruthSkill::new);
    public static final RegistrySupplier<RulerOfDeathSkill> RULER_OF_DEATH = register("ruler_of_death", RulerOfDeathSkill::new);
    public static final RegistrySupplier<GodOfFortuneSkill> GOD_OF_FORTUNE = register("god_of_fortune", GodOfFortuneSkill::new);
    public static final RegistrySupplier<ApocalypseBirdSkill> APOCALYPSE_BIRD = register("apocalypse_bird", ApocalypseBirdSkill::new);
    public static final RegistrySupplier<TrashGamerSkill> TRASH_GAMER = register("trash_gamer", TrashGamerSkill::new);
    public static final RegistrySupplier<PunishingBirdSkill> PUNISHING_BIRD = register("punishing_bird", PunishingBirdSkill::new);
    public static final RegistrySupplier<JudgementBirdSkill> JUDGEMENT_BIRD = register("judgement_bird", JudgementBirdSkill::new);
    public static final RegistrySupplier<BigBirdSkill> BIG_BIRD = register("big_bird", BigBirdSkill::new);
    /**
     * The constant name THE_SYSTEM, the class SystemSkill and the path "the_system" all differ.
     * Only the path string sets the registered id, so renaming the constant leaves the id
     * unchanged, while editing the string changes it.
     */
    public static final RegistrySupplier<SystemSkill> THE_SYSTEM = register("the_system", SystemSkill::new);
    public static final RegistrySupplier<ShadowNecromancerSkill> SHADOW_NECROMANCER = register("shadow_necromancer", ShadowNecromancerSkill::new);
    public static final RegistrySupplier<ShadowMonarchSkill> SHADOW_MONARCH = register("shadow_monarch", ShadowMonarchSkill::new);
    public static final RegistrySupplier<BloodResistanceSkill> BLOOD_RESISTANCE = register("blood_resistance", BloodResistanceSkill::new);
    public static final RegistrySupplier<BloodNullificationSkill> BLOOD_NULLIFICATION = register("blood_nullification", BloodNullificationSkill::new);
    public static final RegistrySupplier<BloodManipulationSkill> BLOOD_MANIPULATION = register("blood_manipulation", BloodManipulationSkill::new);
    public static final RegistrySupplier<BloodDominationSkill> BLOOD_DOMINATION = register("blood_domination", BloodDominationSkill::new);
    public static final RegistrySupplier<BloodBladeSkill> BLOOD_BLADE = register("blood_blade", BloodBladeSkill::new);
    public static final RegistrySupplier<JudgementPulseSkill> JUDGEMENT_PULSE = register("judgement_pulse", JudgementPulseSkill::new);
    public static final RegistrySupplier<JudgementRaySkill> JUDGEMENT_RAY = register("judgement_ray", JudgementRaySkill::new);
    public static final RegistrySupplier<LightBeamSkill> LIGHT_BEAM = register("light_beam", LightBeamSkill::new);
    public static final RegistrySupplier<PricklyHandsSkill> PRICKLY_HANDS = register("prickly_hands", PricklyHandsSkill::new);
    public static final RegistrySupplier<PurpleLightningSkill> PURPLE_LIGHTNING = register("purple_lightning", PurpleLightningSkill::new);

    // Magic-based skills
    public static final RegistrySupplier<BloodWaveMagic> BLOOD_WAVE = register("blood_wave", BloodWaveMagic::new);
    /**
     * These magic classes go through the same helper, whose bound T extends ManasSkill requires
     * each of them to be a ManasSkill subtype. They share the ascension namespace and the same
     * registry as the skills above. Their paths are distinct from every skill path, so each entry
     * still gets its own id.
     */
    public static final RegistrySupplier<BloodTendrilMagic> BLOOD_TENDRIL = register("blood_tendril", BloodTendrilMagic::new);
    public static final RegistrySupplier<BloodCurdleMagic> BLOOD_CURDLE = register("blood_curdle", BloodCurdleMagic::new);
    public static final RegistrySupplier<BloodZoneMagic> BLOOD_ZONE = register("blood_zone", BloodZoneMagic::new);
    public static final RegistrySupplier<DisintegrationMagic> DISINTEGRATION = register("disintegration", DisintegrationMagic::new);

    /**
     * The empty body is enough because calling any static method forces class initialization,
     * which runs every field initializer above in order. If nothing calls this method or reads one
     * of the fields, none of these registrations are ever submitted.
     */
    public static void init() {
        // Calling this loads the class, which runs the registrations above
    }

    /**
     * Generic over T so each returned handle keeps the caller's concrete type instead of widening
     * to ManasSkill. It adds the namespace and forwards the call. It returns whatever
     * SkillRegistry.SKILLS.register gives back, with no checks or caching of its own.
     */
    private static <T extends ManasSkill> RegistrySupplier<T> register(String name, Supplier<T> supplier) {
        // fromNamespaceAndPath validates both parts. A path with characters not allowed in a
        // resource location, such as uppercase letters or spaces, therefore fails here, during
        // class initialization. The paths above use only lowercase letters and underscores. Every
        // entry lands under the fixed namespace "ascension" whatever the package name, so
        // "blood_zone" becomes ascension:blood_zone.
        return SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("ascension", name), supplier);
    }
}

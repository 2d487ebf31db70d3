/*
 * Registers 69 custom races with the ManasCore race registry, each under the ascension namespace
 * with the path string written beside its field. Every public field is set by calling the private
 * register helper, which builds the id, hands a constructor reference to RaceRegistry.RACES and
 * gets back a typed RegistrySupplier. Java runs these initializers once, top to bottom, when the
 * class first loads, and the empty init method exists only to trigger that load. Other code
 * reaches a race through its field, which keeps the race's concrete class type so no cast is
 * needed.
 */
package com.fenbelia.tensuraaddon.registry;

import com.fenbelia.tensuraaddon.race.angel.AngelRace;
import com.fenbelia.tensuraaddon.race.angel.ArchangelRace;
import com.fenbelia.tensuraaddon.race.angel.ChaoticDeityRace;
import com.fenbelia.tensuraaddon.race.angel.CosmicDeityRace;
import com.fenbelia.tensuraaddon.race.angel.DivineAngelRace;
import com.fenbelia.tensuraaddon.race.angel.FallenAngelRace;
import com.fenbelia.tensuraaddon.race.angel.SeraphimRace;
import com.fenbelia.tensuraaddon.race.bloodfiend.BloodNobleRace;
import com.fenbelia.tensuraaddon.race.bloodfiend.ElderBloodfiendRace;
import com.fenbelia.tensuraaddon.race.bloodfiend.FledglingBloodfiendRace;
import com.fenbelia.tensuraaddon.race.bloodfiend.KindredBloodfiendRace;
import com.fenbelia.tensuraaddon.race.bloodfiend.ProgenitorBloodfiendRace;
import com.fenbelia.tensuraaddon.race.corrupteddragon.CorruptedDragonRace;
import com.fenbelia.tensuraaddon.race.corrupteddragon.CorruptedDragonkinRace;
import com.fenbelia.tensuraaddon.race.corrupteddragon.CursedDragonRace;
import com.fenbelia.tensuraaddon.race.corrupteddragon.DemonDragonGodRace;
import com.fenbelia.tensuraaddon.race.corrupteddragon.DemonicDragonRace;
import com.fenbelia.tensuraaddon.race.djinn.AscendedDjinnRace;
import com.fenbelia.tensuraaddon.race.djinn.InfiniteDjinnRace;
import com.fenbelia.tensuraaddon.race.djinn.OmniversalDjinnRace;
import com.fenbelia.tensuraaddon.race.djinn.PhantomDjinnRace;
import com.fenbelia.tensuraaddon.race.djinn.PrimordialDjinnRace;
import com.fenbelia.tensuraaddon.race.djinn.RoyalDjinnRace;
import com.fenbelia.tensuraaddon.race.djinn.SovereignDjinnRace;
import com.fenbelia.tensuraaddon.race.djinn.TricksterDjinnRace;
import com.fenbelia.tensuraaddon.race.djinn.WhisperDjinnRace;
import com.fenbelia.tensuraaddon.race.djinn.WishboundDjinnRace;
import com.fenbelia.tensuraaddon.race.dragonewt.AbyssalDragonewtRace;
import com.fenbelia.tensuraaddon.race.dragonewt.ChaosDragonRace;
import com.fenbelia.tensuraaddon.race.dragonewt.EnderDragonewtRace;
import com.fenbelia.tensuraaddon.race.dragonewt.VoidDragonewtRace;
import com.fenbelia.tensuraaddon.race.frog.BogAncientRace;
import com.fenbelia.tensuraaddon.race.frog.FrogMonarchRace;
import com.fenbelia.tensuraaddon.race.frog.FrogRace;
import com.fenbelia.tensuraaddon.race.frog.GiantFrogRace;
import com.fenbelia.tensuraaddon.race.frog.PoisonToadRace;
import com.fenbelia.tensuraaddon.race.frog.SwampSovereignRace;
import com.fenbelia.tensuraaddon.race.frog.VenomLordRace;
import com.fenbelia.tensuraaddon.race.gazer.BeholderRace;
import com.fenbelia.tensuraaddon.race.gazer.DeathTyrantRace;
import com.fenbelia.tensuraaddon.race.gazer.GauthRace;
import com.fenbelia.tensuraaddon.race.gazer.GazerRace;
import com.fenbelia.tensuraaddon.race.gazer.MindwitnessRace;
import com.fenbelia.tensuraaddon.race.gazer.SpectatorGazerRace;
import com.fenbelia.tensuraaddon.race.kitsune.DivineKitsuneRace;
import com.fenbelia.tensuraaddon.race.kitsune.KitsuneRace;
import com.fenbelia.tensuraaddon.race.kitsune.NineTailFoxRace;
import com.fenbelia.tensuraaddon.race.kitsune.SixTailFoxRace;
import com.fenbelia.tensuraaddon.race.kitsune.ThreeTailFoxRace;
import com.fenbelia.tensuraaddon.race.undead.DarkLordDullahanRace;
import com.fenbelia.tensuraaddon.race.undead.DeathKnightRace;
import com.fenbelia.tensuraaddon.race.undead.DullahanRace;
import com.fenbelia.tensuraaddon.race.undead.ElderLichRace;
import com.fenbelia.tensuraaddon.race.undead.LichKingRace;
import com.fenbelia.tensuraaddon.race.undead.LichRace;
import com.fenbelia.tensuraaddon.race.undead.MageSkeletonRace;
import com.fenbelia.tensuraaddon.race.undead.SkeletonRace;
import com.fenbelia.tensuraaddon.race.undead.SkeletonWarriorRace;
import com.fenbelia.tensuraaddon.race.undead.ZombieRace;
import com.fenbelia.tensuraaddon.race.wight.CursedDreadnaughtRace;
import com.fenbelia.tensuraaddon.race.wight.CursedMarinerRace;
import com.fenbelia.tensuraaddon.race.wight.DavyJonesRace;
import com.fenbelia.tensuraaddon.race.wight.PhantomCorsairRace;
import com.fenbelia.tensuraaddon.race.wukong.DivineKingRace;
import com.fenbelia.tensuraaddon.race.wukong.MonkeyKingRace;
import com.fenbelia.tensuraaddon.race.wukong.MonkeyMartialArtistRace;
import com.fenbelia.tensuraaddon.race.wukong.MonkeyRace;
import com.fenbelia.tensuraaddon.race.wukong.MonkeyWarriorRace;
import com.fenbelia.tensuraaddon.race.wukong.SunWukongRace;

import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.impl.RaceRegistry;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * The family headings are only source comments. The registry sees one flat run of 69 register
 * calls, made in the textual order of the fields because Java runs static initializers from top to
 * bottom.
 */
public class AddonRaces {
    // Holy
    public static final RegistrySupplier<AngelRace> ANGEL                  = register("angel", AngelRace::new);
    /**
     * Each path sits in the fixed ascension namespace, so this line registers ArchangelRace as
     * ascension:archangel. The Holy family covers seven ids, from angel down to chaotic_deity.
     */
    public static final RegistrySupplier<ArchangelRace> ARCHANGEL          = register("archangel", ArchangelRace::new);
    public static final RegistrySupplier<SeraphimRace> SERAPHIM            = register("seraphim", SeraphimRace::new);
    public static final RegistrySupplier<DivineAngelRace> DIVINE_ANGEL     = register("divine_angel", DivineAngelRace::new);
    /**
     * Because register is generic in T, this field stays typed as
     * RegistrySupplier<FallenAngelRace>. Its get() therefore returns a FallenAngelRace, and
     * callers need no cast from ManasRace.
     */
    public static final RegistrySupplier<FallenAngelRace> FALLEN_ANGEL     = register("fallen_angel", FallenAngelRace::new);
    public static final RegistrySupplier<CosmicDeityRace> COSMIC_DEITY     = register("cosmic_deity", CosmicDeityRace::new);
    public static final RegistrySupplier<ChaoticDeityRace> CHAOTIC_DEITY   = register("chaotic_deity", ChaoticDeityRace::new);
    // Frog
    public static final RegistrySupplier<FrogRace> FROG                   = register("frog", FrogRace::new);
    /**
     * Paths may use only lowercase letters, digits, underscore, hyphen, dot and slash. A path such
     * as Giant_Frog would make fromNamespaceAndPath throw during class initialization, and
     * AddonRaces would then fail to load.
     */
    public static final RegistrySupplier<GiantFrogRace> GIANT_FROG        = register("giant_frog", GiantFrogRace::new);
    public static final RegistrySupplier<PoisonToadRace> POISON_TOAD      = register("poison_toad", PoisonToadRace::new);
    public static final RegistrySupplier<SwampSovereignRace> SWAMP_SOVEREIGN = register("swamp_sovereign", SwampSovereignRace::new);
    public static final RegistrySupplier<BogAncientRace> BOG_ANCIENT      = register("bog_ancient", BogAncientRace::new);
    public static final RegistrySupplier<VenomLordRace> VENOM_LORD        = register("venom_lord", VenomLordRace::new);
    public static final RegistrySupplier<FrogMonarchRace> FROG_MONARCH    = register("frog_monarch", FrogMonarchRace::new);
    // Kitsune
    public static final RegistrySupplier<KitsuneRace> KITSUNE             = register("kitsune", KitsuneRace::new);
    /**
     * Each supplier is a constructor reference, so ThreeTailFoxRace, like every race class here,
     * needs a no-argument constructor reachable from this class, or the line does not compile.
     */
    public static final RegistrySupplier<ThreeTailFoxRace> THREE_TAIL_FOX = register("three_tail_fox", ThreeTailFoxRace::new);
    public static final RegistrySupplier<SixTailFoxRace> SIX_TAIL_FOX     = register("six_tail_fox", SixTailFoxRace::new);
    public static final RegistrySupplier<NineTailFoxRace> NINE_TAIL_FOX   = register("nine_tail_fox", NineTailFoxRace::new);
    /**
     * Registration order follows declaration order. Moving this line above KITSUNE would change
     * only when divine_kitsune is handed to the registry, not the key it gets.
     */
    public static final RegistrySupplier<DivineKitsuneRace> DIVINE_KITSUNE = register("divine_kitsune", DivineKitsuneRace::new);
    // Bloodfiend
    public static final RegistrySupplier<FledglingBloodfiendRace> FLEDGLING_BLOODFIEND         = register("fledgling_bloodfiend", FledglingBloodfiendRace::new);
    /**
     * The Bloodfiend family has five entries. KINDRED_BLOODFIEND resolves to
     * ascension:kindred_bloodfiend, and in every line here the field name is its path in upper
     * case.
     */
    public static final RegistrySupplier<KindredBloodfiendRace> KINDRED_BLOODFIEND             = register("kindred_bloodfiend", KindredBloodfiendRace::new);
    public static final RegistrySupplier<BloodNobleRace> BLOOD_NOBLE                           = register("blood_noble", BloodNobleRace::new);
    public static final RegistrySupplier<ElderBloodfiendRace> ELDER_BLOODFIEND                 = register("elder_bloodfiend", ElderBloodfiendRace::new);
    public static final RegistrySupplier<ProgenitorBloodfiendRace> PROGENITOR_BLOODFIEND       = register("progenitor_bloodfiend", ProgenitorBloodfiendRace::new);
    // Djinn
    public static final RegistrySupplier<WhisperDjinnRace> WHISPER_DJINN         = register("whisper_djinn", WhisperDjinnRace::new);
    /**
     * Paths must be unique across all 69 calls because each one names a single key. The ten Djinn
     * paths all end in _djinn, which keeps them apart from every other family.
     */
    public static final RegistrySupplier<TricksterDjinnRace> TRICKSTER_DJINN     = register("trickster_djinn", TricksterDjinnRace::new);
    public static final RegistrySupplier<PhantomDjinnRace> PHANTOM_DJINN         = register("phantom_djinn", PhantomDjinnRace::new);
    public static final RegistrySupplier<RoyalDjinnRace> ROYAL_DJINN             = register("royal_djinn", RoyalDjinnRace::new);
    public static final RegistrySupplier<WishboundDjinnRace> WISHBOUND_DJINN     = register("wishbound_djinn", WishboundDjinnRace::new);
    public static final RegistrySupplier<PrimordialDjinnRace> PRIMORDIAL_DJINN   = register("primordial_djinn", PrimordialDjinnRace::new);
    public static final RegistrySupplier<AscendedDjinnRace> ASCENDED_DJINN       = register("ascended_djinn", AscendedDjinnRace::new);
    /**
     * This class never calls the supplier itself. Constructing SovereignDjinnRace is left to
     * RaceRegistry.RACES, which receives the constructor reference through register.
     */
    public static final RegistrySupplier<SovereignDjinnRace> SOVEREIGN_DJINN     = register("sovereign_djinn", SovereignDjinnRace::new);
    public static final RegistrySupplier<InfiniteDjinnRace> INFINITE_DJINN       = register("infinite_djinn", InfiniteDjinnRace::new);
    public static final RegistrySupplier<OmniversalDjinnRace> OMNIVERSAL_DJINN   = register("omniversal_djinn", OmniversalDjinnRace::new);
    // Wight
    public static final RegistrySupplier<CursedMarinerRace> CURSED_MARINER       = register("cursed_mariner", CursedMarinerRace::new);
    /**
     * Renaming a field changes only Java references, while editing the quoted path changes the key
     * the race is registered under. CURSED_DREADNAUGHT must therefore keep the exact path
     * ascension:cursed_dreadnaught for anything that looks it up by that key.
     */
    public static final RegistrySupplier<CursedDreadnaughtRace> CURSED_DREADNAUGHT = register("cursed_dreadnaught", CursedDreadnaughtRace::new);
    public static final RegistrySupplier<PhantomCorsairRace> PHANTOM_CORSAIR     = register("phantom_corsair", PhantomCorsairRace::new);
    public static final RegistrySupplier<DavyJonesRace> DAVY_JONES               = register("davy_jones", DavyJonesRace::new);
    // Corrupted Dragon
    public static final RegistrySupplier<CorruptedDragonkinRace> CORRUPTED_DRAGONKIN = register("corrupted_dragonkin", CorruptedDragonkinRace::new);
    /**
     * The Corrupted Dragon family has five ids, from corrupted_dragonkin to demon_dragon_god. The
     * path of CORRUPTED_DRAGON is a prefix of the one above it, yet the two are distinct keys.
     */
    public static final RegistrySupplier<CorruptedDragonRace> CORRUPTED_DRAGON       = register("corrupted_dragon", CorruptedDragonRace::new);
    public static final RegistrySupplier<CursedDragonRace> CURSED_DRAGON             = register("cursed_dragon", CursedDragonRace::new);
    public static final RegistrySupplier<DemonicDragonRace> DEMONIC_DRAGON           = register("demonic_dragon", DemonicDragonRace::new);
    public static final RegistrySupplier<DemonDragonGodRace> DEMON_DRAGON_GOD        = register("demon_dragon_god", DemonDragonGodRace::new);
    // Dragonewt
    public static final RegistrySupplier<EnderDragonewtRace> ENDER_DRAGONEWT     = register("ender_dragonewt", EnderDragonewtRace::new);
    public static final RegistrySupplier<VoidDragonewtRace> VOID_DRAGONEWT       = register("void_dragonewt", VoidDragonewtRace::new);
    public static final RegistrySupplier<AbyssalDragonewtRace> ABYSSAL_DRAGONEWT = register("abyssal_dragonewt", AbyssalDragonewtRace::new);
    /**
     * ChaosDragonRace comes from the dragonewt package and sits in this group. The package of a
     * race class plays no part in its id, which here is ascension:chaos_dragon.
     */
    public static final RegistrySupplier<ChaosDragonRace> CHAOS_DRAGON           = register("chaos_dragon", ChaosDragonRace::new);
    // Gazer
    public static final RegistrySupplier<GazerRace> GAZER                        = register("gazer", GazerRace::new);
    /**
     * The Gazer family adds six ids, from gazer through death_tyrant; SPECTATOR_GAZER maps to
     * ascension:spectator_gazer.
     */
    public static final RegistrySupplier<SpectatorGazerRace> SPECTATOR_GAZER     = register("spectator_gazer", SpectatorGazerRace::new);
    public static final RegistrySupplier<MindwitnessRace> MINDWITNESS            = register("mindwitness", MindwitnessRace::new);
    public static final RegistrySupplier<GauthRace> GAUTH                        = register("gauth", GauthRace::new);
    public static final RegistrySupplier<BeholderRace> BEHOLDER                  = register("beholder", BeholderRace::new);
    public static final RegistrySupplier<DeathTyrantRace> DEATH_TYRANT           = register("death_tyrant", DeathTyrantRace::new);
    // Wukong
    public static final RegistrySupplier<MonkeyRace> MONKEY                      = register("monkey", MonkeyRace::new);
    /**
     * The Wukong family adds six ids, from monkey to sun_wukong; MONKEY_WARRIOR resolves to
     * ascension:monkey_warrior.
     */
    public static final RegistrySupplier<MonkeyWarriorRace> MONKEY_WARRIOR       = register("monkey_warrior", MonkeyWarriorRace::new);
    public static final RegistrySupplier<MonkeyMartialArtistRace> MONKEY_MARTIAL_ARTIST = register("monkey_martial_artist", MonkeyMartialArtistRace::new);
    public static final RegistrySupplier<MonkeyKingRace> MONKEY_KING             = register("monkey_king", MonkeyKingRace::new);
    public static final RegistrySupplier<DivineKingRace> DIVINE_KING             = register("divine_king", DivineKingRace::new);
    public static final RegistrySupplier<SunWukongRace> SUN_WUKONG               = register("sun_wukong", SunWukongRace::new);
    // Undead Chain
    public static final RegistrySupplier<ZombieRace> ZOMBIE                       = register("zombie", ZombieRace::new);
    /**
     * The class name and the path need not agree: SkeletonRace is stored in UNDEAD_SKELETON under
     * ascension:undead_skeleton. When matching ids, search by the quoted path rather than by the
     * class name.
     */
    public static final RegistrySupplier<SkeletonRace> UNDEAD_SKELETON            = register("undead_skeleton", SkeletonRace::new);
    public static final RegistrySupplier<SkeletonWarriorRace> SKELETON_WARRIOR    = register("skeleton_warrior", SkeletonWarriorRace::new);
    public static final RegistrySupplier<DeathKnightRace> DEATH_KNIGHT            = register("death_knight", DeathKnightRace::new);
    public static final RegistrySupplier<DullahanRace> DULLAHAN                   = register("dullahan", DullahanRace::new);
    public static final RegistrySupplier<DarkLordDullahanRace> DARK_LORD_DULLAHAN = register("dark_lord_dullahan", DarkLordDullahanRace::new);
    /**
     * The undead chain has ten entries, the same count as Djinn. MAGE_SKELETON following
     * DARK_LORD_DULLAHAN only fixes its place in the call sequence.
     */
    public static final RegistrySupplier<MageSkeletonRace> MAGE_SKELETON          = register("mage_skeleton", MageSkeletonRace::new);
    public static final RegistrySupplier<ElderLichRace> ELDER_LICH                = register("elder_lich", ElderLichRace::new);
    public static final RegistrySupplier<LichRace> LICH                           = register("lich", LichRace::new);
    /**
     * As the last initializer, LICH_KING is registered after the other 68. A race field added
     * anywhere in the class body still registers before init() returns, since class initialization
     * finishes first.
     */
    public static final RegistrySupplier<LichKingRace> LICH_KING                  = register("lich_king", LichKingRace::new);

    // Calling this loads the class, so every register(...) call above runs.
    public static void init() {}

    /**
     * Reads no static field of this class, which is why the field initializers above can call it
     * before later fields are set. If it read a static field declared further down, that field
     * would still be null when the early initializers run.
     */
    private static <T extends ManasRace> RegistrySupplier<T> register(String name, Supplier<T> supplier) {
        // fromNamespaceAndPath joins the fixed namespace and the given name, so register("lich",
        // ...) yields ascension:lich. The supplier is passed on without being called, leaving the
        // registry to decide when to build the race.
        return RaceRegistry.RACES.register(ResourceLocation.fromNamespaceAndPath("ascension", name), supplier);
    }
}

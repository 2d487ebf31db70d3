/* Stand-in for the host mod's race registry entries (the host can't be had here): its races, registered under
   the "tensura" namespace into the race registry; STARTING lists those a new player may pick. */
package io.github.manasmods.tensura.registry.race;

import dev.architectury.registry.registries.RegistrySupplier;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.impl.RaceRegistry;
import io.github.manasmods.tensura.race.beastfolk.BeastfolkRace;
import io.github.manasmods.tensura.race.demon.LesserDaemonRace;
import io.github.manasmods.tensura.race.dwarf.DwarfRace;
import io.github.manasmods.tensura.race.elf.ElfRace;
import io.github.manasmods.tensura.race.giant.GiantRace;
import io.github.manasmods.tensura.race.goblin.GoblinRace;
import io.github.manasmods.tensura.race.harpy.HarpyRace;
import io.github.manasmods.tensura.race.human.HumanRace;
import io.github.manasmods.tensura.race.lizardman.DragonewtRace;
import io.github.manasmods.tensura.race.lizardman.LizardmanRace;
import io.github.manasmods.tensura.race.merfolk.MerfolkRace;
import io.github.manasmods.tensura.race.ogre.OgreRace;
import io.github.manasmods.tensura.race.orc.OrcRace;
import io.github.manasmods.tensura.race.slime.SlimeRace;
import io.github.manasmods.tensura.race.vampire.GhoulRace;
import io.github.manasmods.tensura.race.wight.WightRace;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class TensuraRaces {
    private TensuraRaces() {
    }

    public static final RegistrySupplier<HumanRace> HUMAN = register("human", HumanRace::new);
    public static final RegistrySupplier<GoblinRace> GOBLIN = register("goblin", GoblinRace::new);
    public static final RegistrySupplier<LizardmanRace> LIZARDMAN = register("lizardman", LizardmanRace::new);
    public static final RegistrySupplier<SlimeRace> SLIME = register("slime", SlimeRace::new);
    public static final RegistrySupplier<BeastfolkRace> BEASTFOLK = register("beastfolk", BeastfolkRace::new);
    public static final RegistrySupplier<HarpyRace> HARPY = register("harpy", HarpyRace::new);
    public static final RegistrySupplier<DwarfRace> DWARF = register("dwarf", DwarfRace::new);
    public static final RegistrySupplier<ElfRace> ELF = register("elf", ElfRace::new);
    public static final RegistrySupplier<MerfolkRace> MERFOLK = register("merfolk", MerfolkRace::new);
    public static final RegistrySupplier<OrcRace> ORC = register("orc", OrcRace::new);
    public static final RegistrySupplier<DragonewtRace> DRAGONEWT = register("dragonewt", DragonewtRace::new);
    public static final RegistrySupplier<WightRace> WIGHT = register("wight", WightRace::new);
    public static final RegistrySupplier<GiantRace> GIANT = register("giant", GiantRace::new);
    public static final RegistrySupplier<OgreRace> OGRE = register("ogre", OgreRace::new);
    public static final RegistrySupplier<GhoulRace> GHOUL = register("ghoul", GhoulRace::new);
    public static final RegistrySupplier<LesserDaemonRace> LESSER_DAEMON = register("lesser_daemon", LesserDaemonRace::new);

    /** The races a new player may start as. */
    public static final List<RegistrySupplier<? extends ManasRace>> STARTING = List.of(
            HUMAN, GOBLIN, LIZARDMAN, SLIME, BEASTFOLK, HARPY, DWARF, ELF, MERFOLK, ORC);

    /** Loads the class, which registers every entry. */
    public static void init() {
    }

    private static <T extends ManasRace> RegistrySupplier<T> register(String name, Supplier<T> supplier) {
        return RaceRegistry.RACES.register(ResourceLocation.fromNamespaceAndPath("tensura", name), supplier);
    }
}

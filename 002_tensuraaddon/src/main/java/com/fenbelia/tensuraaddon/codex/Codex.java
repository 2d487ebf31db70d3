/*
 * Builds a fixed catalogue of codex entries once, in the static initializer, and groups them by
 * chapter into trees linked by parent id. The helper factories (root, lore, skill, race, mob,
 * item) derive translation keys, icons and trigger lists from a bare id. Every entry then passes
 * through put, which rejects a repeated id. chain strings race evolution lines together so that
 * each race's parent is the one before it. The query methods read the same insertion-ordered map,
 * so entries come back in the order they are registered below.
 */
package com.fenbelia.tensuraaddon.codex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Holds only static state and static methods; all entries exist as soon as the class is
 * initialized.
 */
public final class Codex {

    /**
     * Declaration order of the constants is the ordinal order that enum comparisons and values()
     * use.
     */
    public enum Chapter {
        UNIQUES, ULTIMATES, SKILLS, RACES, BESTIARY, ARTIFACTS, SYSTEMS, SKY;

        /**
         * Uses Locale.ROOT so the lowercase key is the same on every default locale; for example,
         * SKY becomes "ascension.codex.chapter.sky".
         */
        public String key() { return "ascension.codex.chapter." + name().toLowerCase(Locale.ROOT); }
    }

    /**
     * @param parent     id of the parent entry, or null for a chapter root
     * @param icon       icon id for the tree node, may be null
     * @param triggers   trigger ids: "adv:&lt;id&gt;", "skill:ns:name", "effect:ns:name",
     *                   "race:ns:name", "item:ns:path" or "entity:ns:path"
     */
    public record Entry(
            String id, Chapter chapter, @Nullable String parent,
            String titleKey, @Nullable String descKey, @Nullable String icon,
            List<String> triggers
    ) {
        /**
         * True only for entries made by root(), which pass a null parent; researchable() counts
         * the entries for which this is false.
         */
        public boolean root() { return parent == null; }
        /**
         * Derived from the id alone, whatever the chapter; for example, great_mage gives
         * "ascension.codex.great_mage.body".
         */
        public String bodyKey() { return "ascension.codex." + id + ".body"; }
    }

    /**
     * A LinkedHashMap keeps registration order, which all() and chapter() expose. put checks only
     * that an id is unique; a parent id is stored as given and is not looked up here.
     */
    private static final Map<String, Entry> BY_ID = new LinkedHashMap<>();

    static {
        // ── Uniques ──────────────────────────────────────────────────────────────
        root(Chapter.UNIQUES, "uniques", "ascension:skill_stone");
        // Each of these unique skills hangs directly under the "uniques" chapter root.
        for (String u : new String[]{
                "great_mage", "eye_of_mind", "king_of_curses", "bubble_majin",
                "sealer", "dragon_slayer", "imprisoned_jester", "deus_sanguis", "trash_gamer"
        }) skill(Chapter.UNIQUES, u, "uniques");
        // This lore node groups the three bird skills and is unlocked by any of their skill
        // triggers or by the feather item.
        lore(Chapter.UNIQUES, "the_birds", "uniques", "ascension:bird_feather",
                "skill:ascension:punishing_bird", "skill:ascension:judgement_bird",
                "skill:ascension:big_bird", "item:ascension:bird_feather");
        // These skills use "the_birds" as their parent, which nests them one level below the
        // chapter root.
        skill(Chapter.UNIQUES, "punishing_bird", "the_birds");
        skill(Chapter.UNIQUES, "judgement_bird", "the_birds");
        skill(Chapter.UNIQUES, "big_bird", "the_birds");
        skill(Chapter.UNIQUES, "the_system", "uniques");
        // Nested under the_system rather than the root, which puts it two levels down.
        skill(Chapter.UNIQUES, "shadow_necromancer", "the_system");

        // ── Ultimates ────────────────────────────────────────────────────────────
        root(Chapter.ULTIMATES, "ultimates", "ascension:ultimate_catalyst");
        for (String u : new String[]{
                "timeless_mage", "one_who_seals", "slayer_of_dragons", "evil_majin",
                "unbound_jester", "blood_sovereign", "all_seeing_truth", "ruler_of_death",
                "god_of_fortune"
        }) skill(Chapter.ULTIMATES, u, "ultimates");
        skill(Chapter.ULTIMATES, "apocalypse_bird", "ultimates");
        skill(Chapter.ULTIMATES, "shadow_monarch", "ultimates");

        // ── Skills ───────────────────────────────────────────────────────────────
        root(Chapter.SKILLS, "skills", "minecraft:enchanted_book");
        for (String s : new String[]{
                "sharpened_claws", "angel_wings", "blood_frenzy", "intimidating_roar",
                "toxic_skin", "prickly_hands", "magnetized_vacuum", "magicule_nourishment",
                "image_training", "blockade", "hell_passage", "hyperbolic_passage",
                "purple_lightning", "energy_charge", "magicule_attunement"
        }) skill(Chapter.SKILLS, s, "skills");
        // Upgrade skills point to the skill they build on, so each line forms a deeper branch:
        // magicule_dominion → magicule_resonance → magicule_attunement → skills.
        skill(Chapter.SKILLS, "maximum_charge", "energy_charge");
        skill(Chapter.SKILLS, "magicule_resonance", "magicule_attunement");
        skill(Chapter.SKILLS, "magicule_dominion", "magicule_resonance");
        lore(Chapter.SKILLS, "holy_arts", "skills", "ascension:heaven_essence",
                "skill:ascension:light_beam", "skill:ascension:judgement_pulse",
                "skill:ascension:judgement_ray", "skill:ascension:disintegration");
        skill(Chapter.SKILLS, "light_beam", "holy_arts");
        skill(Chapter.SKILLS, "judgement_pulse", "holy_arts");
        // Parented to judgement_pulse and not to holy_arts, so it sits one level deeper than its
        // siblings.
        skill(Chapter.SKILLS, "judgement_ray", "judgement_pulse");
        skill(Chapter.SKILLS, "disintegration", "holy_arts");
        lore(Chapter.SKILLS, "blood_arts", "skills", "minecraft:redstone",
                "skill:ascension:blood_blade", "skill:ascension:blood_resistance",
                "skill:ascension:blood_manipulation", "skill:ascension:blood_wave",
                "entity:ascension:blood_wisp");
        skill(Chapter.SKILLS, "blood_blade", "blood_arts");
        skill(Chapter.SKILLS, "blood_resistance", "blood_arts");
        skill(Chapter.SKILLS, "blood_nullification", "blood_resistance");
        skill(Chapter.SKILLS, "blood_manipulation", "blood_arts");
        skill(Chapter.SKILLS, "blood_domination", "blood_manipulation");
        // From here the blood_wave line runs as a chain: blood_zone → blood_curdle → blood_tendril
        // → blood_wave → blood_arts.
        skill(Chapter.SKILLS, "blood_wave", "blood_arts");
        skill(Chapter.SKILLS, "blood_tendril", "blood_wave");
        skill(Chapter.SKILLS, "blood_curdle", "blood_tendril");
        skill(Chapter.SKILLS, "blood_zone", "blood_curdle");

        // ── Races (evolution chains) ─────────────────────────────────────────────
        root(Chapter.RACES, "races", "minecraft:totem_of_undying");
        // Traced: angel gets parent "races", archangel gets angel, seraphim gets archangel, and so
        // on up to cosmic_deity, whose parent is divine_angel.
        chain("races", "angel", "archangel", "seraphim", "divine_angel", "cosmic_deity");
        // Starting the chain at "seraphim" branches off the angel line: fallen_angel's parent is
        // seraphim and chaotic_deity's parent is fallen_angel.
        chain("seraphim", "fallen_angel", "chaotic_deity");
        chain("races", "fledgling_bloodfiend", "kindred_bloodfiend", "blood_noble", "elder_bloodfiend", "progenitor_bloodfiend");
        chain("races", "corrupted_dragonkin", "corrupted_dragon", "cursed_dragon", "demonic_dragon", "demon_dragon_god");
        chain("races", "whisper_djinn", "trickster_djinn", "phantom_djinn", "royal_djinn", "wishbound_djinn", "primordial_djinn", "ascended_djinn", "sovereign_djinn", "infinite_djinn", "omniversal_djinn");
        chain("races", "ender_dragonewt", "void_dragonewt", "abyssal_dragonewt", "chaos_dragon");
        chain("races", "frog", "giant_frog", "poison_toad", "swamp_sovereign", "bog_ancient", "frog_monarch");
        // venom_lord branches off the frog line at swamp_sovereign.
        chain("swamp_sovereign", "venom_lord");
        chain("races", "gazer", "spectator_gazer", "mindwitness", "gauth", "beholder", "death_tyrant");
        chain("races", "kitsune", "three_tail_fox", "six_tail_fox", "nine_tail_fox", "divine_kitsune");
        chain("races", "zombie", "undead_skeleton", "skeleton_warrior", "death_knight", "dullahan", "dark_lord_dullahan");
        // A second branch of the undead line starts from undead_skeleton and runs to lich_king.
        chain("undead_skeleton", "mage_skeleton", "elder_lich", "lich", "lich_king");
        chain("races", "cursed_mariner", "cursed_dreadnaught", "phantom_corsair", "davy_jones");
        chain("races", "monkey", "monkey_warrior", "monkey_martial_artist", "monkey_king", "divine_king", "sun_wukong");

        // ── Bestiary ─────────────────────────────────────────────────────────────
        root(Chapter.BESTIARY, "bestiary", "minecraft:spyglass");
        mob("halo_spirit", "bestiary");
        // halo_vessel is nested under halo_spirit, and blood_elemental under blood_wisp below.
        mob("halo_vessel", "halo_spirit");
        mob("blood_wisp", "bestiary");
        mob("blood_elemental", "blood_wisp");
        // Built directly rather than through mob() because it has an armor-stand icon instead of a
        // spawn egg and a second trigger from the image_training skill.
        put(new Entry("image_training_clone", Chapter.BESTIARY, "bestiary",
                "entity.ascension.image_training_clone", null,
                "minecraft:armor_stand", List.of("entity:ascension:image_training_clone", "skill:ascension:image_training")));

        // ── Artifacts ────────────────────────────────────────────────────────────
        root(Chapter.ARTIFACTS, "artifacts", "minecraft:chest");
        // The boolean picks the key prefix: false gives "item.ascension.<id>", true gives
        // "block.ascension.<id>".
        item("ultimate_catalyst", "artifacts", false);
        item("awakening_altar", "ultimate_catalyst", true);
        item("soul_echo", "artifacts", false);
        item("skill_stone", "artifacts", false);
        item("sealing_stone", "skill_stone", false);
        item("suppression_stone", "sealing_stone", false);
        item("lucky_gacha", "artifacts", false);
        item("bird_feather", "artifacts", false);
        item("majin_candy", "artifacts", false);
        item("heaven_essence", "artifacts", false);
        item("ringed_conclave", "heaven_essence", true);
        // The extra trigger goes after the item trigger, giving ["item:ascension:ringed_requiem",
        // "adv:halo_vessel_slain"].
        item("ringed_requiem", "ringed_conclave", false, "adv:halo_vessel_slain");
        item("magicule_enhancer", "artifacts", true);
        item("deepslate_magic_block", "magicule_enhancer", true);
        item("gilded_diorite", "artifacts", true);
        item("cracked_gilded_diorite", "gilded_diorite", true);
        item("gilded_diorite_panel", "gilded_diorite", true);
        item("hyperbolic_fabric", "artifacts", true, "adv:hyperbolic_chamber");
        // With no trigger arguments, this lore entry gets an empty trigger list.
        lore(Chapter.ARTIFACTS, "chaos_fire", "artifacts", "minecraft:fire_charge");

        // ── Systems ──────────────────────────────────────────────────────────────
        root(Chapter.SYSTEMS, "systems", "minecraft:clock");
        // Nodes in the Systems chapter nest under existence_points, status_effects and other lore
        // nodes, not only under the root.
        lore(Chapter.SYSTEMS, "existence_points", "systems", "minecraft:experience_bottle");
        lore(Chapter.SYSTEMS, "awakening", "existence_points", "ascension:awakening_altar",
                "item:ascension:ultimate_catalyst", "item:ascension:awakening_altar",
                "adv:awaken", "adv:witness");
        lore(Chapter.SYSTEMS, "witnesses", "awakening", "minecraft:ender_eye", "adv:witness");
        lore(Chapter.SYSTEMS, "kill_ep", "existence_points", "minecraft:iron_sword",
                "adv:hyperbolic_chamber", "adv:first_research");
        lore(Chapter.SYSTEMS, "hyperbolic_chamber", "kill_ep", "ascension:hyperbolic_fabric",
                "adv:hyperbolic_chamber");
        lore(Chapter.SYSTEMS, "blood_element", "systems", "minecraft:redstone",
                "skill:ascension:blood_blade", "skill:ascension:deus_sanguis", "entity:ascension:blood_wisp");
        lore(Chapter.SYSTEMS, "spirit_contracts", "blood_element", "minecraft:nether_star",
                "entity:ascension:blood_elemental", "skill:ascension:blood_wave");
        lore(Chapter.SYSTEMS, "otherworld_bosses", "existence_points", "minecraft:wither_skeleton_skull");
        lore(Chapter.SYSTEMS, "status_effects", "systems", "minecraft:potion",
                "effect:ascension:bleeding", "effect:ascension:guilt", "effect:ascension:mesmerized",
                "effect:ascension:sentenced", "effect:ascension:regen_suppression");
        lore(Chapter.SYSTEMS, "bleeding", "status_effects", "minecraft:red_dye", "effect:ascension:bleeding");
        lore(Chapter.SYSTEMS, "regen_suppression", "status_effects", "minecraft:fermented_spider_eye", "effect:ascension:regen_suppression");
        lore(Chapter.SYSTEMS, "guilt", "status_effects", "minecraft:bell",
                "effect:ascension:guilt", "skill:ascension:judgement_bird");
        lore(Chapter.SYSTEMS, "mesmerized", "status_effects", "minecraft:lantern",
                "effect:ascension:mesmerized", "skill:ascension:big_bird");
        lore(Chapter.SYSTEMS, "sentenced", "status_effects", "minecraft:chain",
                "effect:ascension:sentenced", "skill:ascension:apocalypse_bird");
        lore(Chapter.SYSTEMS, "codex_research", "systems", "minecraft:writable_book");
        lore(Chapter.SYSTEMS, "talents", "systems", "minecraft:nether_star", "adv:root");
        lore(Chapter.SYSTEMS, "subordinates", "systems", "minecraft:lead", "adv:root");
        lore(Chapter.SYSTEMS, "modifiers", "systems", "minecraft:skeleton_skull", "adv:root");
        // Each pair is {id, icon}; every modifier gets the title "ascension.modifier.<id>", the
        // description "<title>.harder", the parent "modifiers" and the single trigger "adv:root".
        for (String[] m : new String[][]{
                {"glass_vessel", "minecraft:glass_bottle"},
                {"marked", "minecraft:target"},
                {"dread_presence", "minecraft:wither_rose"},
                {"open_wounds", "minecraft:sweet_berries"},
                {"child_of_night", "minecraft:phantom_membrane"},
                {"magicule_famine", "minecraft:glass_pane"},
                {"fading_mastery", "minecraft:book"},
                {"starving_soul", "minecraft:rotten_flesh"},
                {"lone_sovereign", "minecraft:golden_helmet"},
                {"sealed_arsenal", "minecraft:iron_bars"},
                {"fragile_existence", "minecraft:totem_of_undying"},
                {"echo_of_ruin", "minecraft:echo_shard"},
                {"wanted", "minecraft:crossbow"}
        }) put(new Entry(m[0], Chapter.SYSTEMS, "modifiers", "ascension.modifier." + m[0], "ascension.modifier." + m[0] + ".harder", m[1], List.of("adv:root")));

        // ── Sky Events ───────────────────────────────────────────────────────────
        root(Chapter.SKY, "sky", "minecraft:clock");
        // Each sky event's trigger is built from its id; for example, blood_moon gets
        // "adv:blood_moon".
        for (String[] s : new String[][]{
                {"blood_moon", "minecraft:redstone"},
                {"holy_dawn", "minecraft:sunflower"},
                {"harvest_moon", "minecraft:wheat"},
                {"frost_moon", "minecraft:blue_ice"},
                {"aurora_day", "minecraft:prismarine_crystals"}
        }) lore(Chapter.SKY, s[0], "sky", s[1], "adv:" + s[0]);
        // These two events hang under other events (holy_dawn and blood_moon) rather than under
        // the "sky" root.
        lore(Chapter.SKY, "solar_eclipse", "holy_dawn", "minecraft:black_concrete", "adv:solar_eclipse");
        lore(Chapter.SKY, "void_moon", "blood_moon", "minecraft:ender_eye", "adv:void_moon");
    }

    /**
     * List.copyOf gives an unmodifiable snapshot in registration order, so callers cannot change
     * the map through it.
     */
    public static List<Entry> all() { return List.copyOf(BY_ID.values()); }

    /**
     * Returns null for an id that was never registered.
     */
    @Nullable
    public static Entry get(String id) { return BY_ID.get(id); }

    /**
     * Linear scan over all entries on each call; returns a new, mutable list in registration
     * order, and it is empty if the chapter has no entries.
     */
    public static List<Entry> chapter(Chapter c) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : BY_ID.values()) if (e.chapter == c) out.add(e);
        return out;
    }

    /**
     * Counts every entry that has a parent; with the eight root() calls above, this is the total
     * entry count minus eight.
     */
    public static int researchable() {
        int n = 0;
        for (Entry e : BY_ID.values()) if (!e.root()) n++;
        return n;
    }

    /**
     * Chapter roots have no parent, no description key and no triggers.
     */
    private static void root(Chapter c, String id, String icon) {
        put(new Entry(id, c, null, "ascension.codex." + id, null, icon, List.of()));
    }

    /**
     * Description key is null; the varargs array is copied by List.of, which throws if any trigger
     * is null.
     */
    private static void lore(Chapter c, String id, String parent, String icon, String... triggers) {
        put(new Entry(id, c, parent, "ascension.codex." + id, null, icon, List.of(triggers)));
    }

    /**
     * Icon is the literal "skill", not an item id, and the single trigger follows the pattern
     * "skill:ascension:<id>".
     */
    private static void skill(Chapter c, String id, String parent) {
        put(new Entry(id, c, parent, "ascension.skill." + id,
                "ascension.skill." + id + ".description", "skill", List.of("skill:ascension:" + id)));
    }

    /**
     * Called only from chain in the code shown; the icon is null and the trigger is
     * "race:ascension:<id>".
     */
    private static void race(String id, String parent) {
        put(new Entry(id, Chapter.RACES, parent, "ascension.race." + id,
                "ascension.race." + id + ".description", null, List.of("race:ascension:" + id)));
    }

    /**
     * Icon is the spawn egg; for example, blood_wisp gives "ascension:blood_wisp_spawn_egg", and
     * the trigger is "entity:ascension:blood_wisp".
     */
    private static void mob(String id, String parent) {
        put(new Entry(id, Chapter.BESTIARY, parent, "entity.ascension." + id,
                null, "ascension:" + id + "_spawn_egg", List.of("entity:ascension:" + id)));
    }

    /**
     * Traced: item("awakening_altar", "ultimate_catalyst", true) gives the title
     * "block.ascension.awakening_altar", the description "block.ascension.awakening_altar.desc",
     * the icon "ascension:awakening_altar" and the triggers ["item:ascension:awakening_altar"].
     */
    private static void item(String id, String parent, boolean block, String... extra) {
        List<String> t = new ArrayList<>();
        t.add("item:ascension:" + id);
        Collections.addAll(t, extra);
        String kind = block ? "block" : "item";
        put(new Entry(id, Chapter.ARTIFACTS, parent, kind + ".ascension." + id,
                kind + ".ascension." + id + ".desc", "ascension:" + id, t));
    }

    private static void put(Entry e) {
        // Map.put returns the value it replaced, so a non-null result means the id was already
        // taken; the throw happens during static initialization, so the class then fails to load.
        if (BY_ID.put(e.id, e) != null) throw new IllegalStateException("Duplicate codex entry " + e.id);
    }

    /**
     * Each race becomes the parent of the next; for example, chain("seraphim", "fallen_angel",
     * "chaotic_deity") registers fallen_angel under seraphim and then chaotic_deity under
     * fallen_angel, and an empty races list registers nothing.
     */
    private static void chain(String root, String... races) {
        String parent = root;
        for (String r : races) {
            race(r, parent);
            parent = r;
        }
    }

    /**
     * Private constructor so the class cannot be instantiated; everything is reached through its
     * static methods.
     */
    private Codex() {}
}

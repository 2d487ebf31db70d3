/*
 * Keeps a table of EP, skill and resistance grants for each entity id, read from a JSON file in
 * the config directory. load() first calls mergeDefaults, which adds any built-in default entry
 * missing from the file and rewrites the file. It then reads the file back, turns each object
 * under mobs into a MobEntry, and stores it in the static ENTRIES map keyed by the parsed id. An
 * entry is kept only when its key parses as an id and its namespace is minecraft or a loaded mod,
 * so the file can hold entries for mods that are not installed. get() and all() read that shared
 * map, which is empty until load() runs and is cleared and rebuilt by every later call. The
 * defaults are built in defaultMobs and addBossModDefaults, either directly through addEntry or
 * through seed, which expands comma-separated short names into tensura ids.
 */
package com.fenbelia.tensuraaddon;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Per-mob config for cross-mod boss and vanilla mob tuning. Loads from
 * {@code config/tensura/ascension-mobs.json}. Entries whose mod isn't
 * installed are silently ignored.
 */
public class AddonMobConfig {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Pretty printing keeps the rewritten file readable and editable by hand. With HTML escaping
     * disabled, characters such as the apostrophes in README are written as they are instead of as
     * unicode escape sequences.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Resolved against the loader's config directory in load(), so the file sits in a tensura
     * subfolder there. The same string also tags every log line, so each message names the file it
     * concerns.
     */
    private static final String FILE_NAME = "tensura/ascension-mobs.json";

    /**
     * @param enabled Whether this entry is active (defaults to true when
     *                the key is absent).
     * @param ep EP granted to the mob.
     * @param reapplyOnRespawn When true, re-stamps EP/skills/resistances on every
     *                level-join. Default false = stamp once per entity persistent id.
     * @param skills Skill ids (e.g. {@code tensura:magic_aura}) to grant.
     * @param resistances Resistance skill ids to grant.
     */
    public record MobEntry(
            boolean enabled,
            double ep,
            boolean reapplyOnRespawn,
            List<ResourceLocation> skills,
            List<ResourceLocation> resistances) {}

    /**
     * Shared table filled only by load() and read by get() and all(). Keys are added in the order
     * the parser reports them from the mobs object. Entries whose enabled flag is false are stored
     * like any other, so whoever reads an entry has to check that flag.
     */
    private static final Map<ResourceLocation, MobEntry> ENTRIES = new LinkedHashMap<>();

    /**
     * Returns null for any id that is not in the table: one never configured, one whose mod is not
     * loaded, one whose value was not a JSON object, or any id before load() has run. After a
     * load() that could not read the file the table is empty and every id gives null.
     */
    public static MobEntry get(ResourceLocation entityId) {
        return ENTRIES.get(entityId);
    }

    /**
     * The result is a read-only view over ENTRIES, not a copy. A caller that keeps it sees the
     * contents change when load() clears and refills the map.
     */
    public static Map<ResourceLocation, MobEntry> all() {
        return Collections.unmodifiableMap(ENTRIES);
    }

    /**
     * Runs in a fixed order: clear the table, merge defaults into the file on disk, then read the
     * file back. Because the read comes after the merge, a missing file is first created with
     * every default and so loads fully on the first run. If that write fails, the read below
     * throws an IOException and the table stays empty.
     */
    public static void load() {
        // Clearing first makes a second load() drop ids that were removed from the file, instead
        // of keeping their old entries next to the new ones.
        ENTRIES.clear();
        Path path = FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
        // mergeDefaults only logs its own failures and returns, so loading always goes on with
        // whatever file is on disk at that point.
        mergeDefaults(path);
        try {
            // The whole file is read as one string and parsed in memory, so the entries below are
            // built from a single consistent snapshot of the file.
            String text = Files.readString(path);
            JsonElement root = JsonParser.parseString(text);
            // A root that is an array or a primitive leaves the table empty and returns before the
            // summary log line below is reached.
            if (!root.isJsonObject()) {
                LOGGER.warn("[{}] expected top-level JSON object — skipping", FILE_NAME);
                return;
            }
            // getAsJsonObject returns null when the key is absent, which the next line handles. It
            // throws a ClassCastException when mobs holds a non-object such as an array; that
            // lands in the generic catch below with nothing loaded.
            JsonObject mobs = root.getAsJsonObject().getAsJsonObject("mobs");
            // Returns without the summary log line. This happens when the file has no mobs key at
            // all.
            if (mobs == null) return;
            for (Map.Entry<String, JsonElement> e : mobs.entrySet()) {
                // tryParse gives null rather than throwing for a key with characters not allowed
                // in an id, so one bad key is logged and skipped while the rest still load. A key
                // with no colon parses into the minecraft namespace, so "zombie" and
                // "minecraft:zombie" name the same id.
                ResourceLocation entityId = ResourceLocation.tryParse(e.getKey());
                if (entityId == null) {
                    LOGGER.warn("[{}] invalid entity id '{}' — skipping", FILE_NAME, e.getKey());
                    continue;
                }
                // Ids whose mod is not installed are dropped without any log line. This lets the
                // shipped defaults for many mods stay in the file without filling the log with
                // warnings.
                if (!isNamespaceLoaded(entityId.getNamespace())) continue;
                // A value that is not an object, for example a number or a string, is skipped
                // without a warning.
                if (!e.getValue().isJsonObject()) continue;
                // parseEntry throws on a wrongly typed field, for example ep given as the text
                // "abc" or skills given as a string. That exception ends the whole loop: entries
                // after it are not loaded, while those already put in the map stay.
                MobEntry parsed = parseEntry(e.getValue().getAsJsonObject());
                // A later key that parses to an id already in the map replaces the earlier entry.
                // For example, "zombie" followed by "minecraft:zombie" leaves only the second
                // key's values.
                if (parsed != null) ENTRIES.put(entityId, parsed);
            }
        } catch (IOException ex) {
            // For example, this is reached when the file is missing because mergeDefaults could
            // not write it. The summary line below still runs and reports the count.
            LOGGER.error("[{}] read failed: {}", FILE_NAME, ex.getMessage());
        } catch (Exception ex) {
            // Catches JSON syntax errors from the parser and the type errors raised while parsing
            // entries. Only the message is logged, without a stack trace.
            LOGGER.error("[{}] parse failed: {}", FILE_NAME, ex.getMessage());
        }
        // Reached after either catch as well, so the count reports whatever was put in the map
        // before a failure stopped the loop.
        LOGGER.info("[{}] loaded {} entries", FILE_NAME, ENTRIES.size());
    }

    /**
     * Decides whether entries for a namespace are kept. The vanilla namespace is accepted without
     * consulting the mod list.
     */
    private static boolean isNamespaceLoaded(String namespace) {
        if ("minecraft".equals(namespace)) return true;
        // ModList.get() is checked for null first. A call made while no mod list exists then
        // reports every namespace other than minecraft as not loaded, instead of throwing.
        return ModList.get() != null && ModList.get().isLoaded(namespace);
    }

    /**
     * Missing keys take defaults: enabled true, ep 0.0, reapplyOnRespawn false, and empty skill
     * and resistance lists. For example, {"ep": 5000} yields enabled true, ep 5000.0, no reapply
     * and two empty lists.
     */
    private static MobEntry parseEntry(JsonObject obj) {
        // Because of the short-circuit, getAsBoolean is only called when the key exists. A string
        // primitive such as "yes" reads as false, while an object value throws and ends the load
        // loop.
        boolean enabled = !obj.has("enabled") || obj.get("enabled").getAsBoolean();
        // A numeric string such as "5000" is accepted by getAsDouble, but a non-numeric one throws
        // a NumberFormatException.
        double ep = obj.has("ep") ? obj.get("ep").getAsDouble() : 0.0D;
        // Unlike enabled, this flag defaults to false, so only an explicit true turns re-stamping
        // on.
        boolean reapply = obj.has("reapplyOnRespawn") && obj.get("reapplyOnRespawn").getAsBoolean();
        // getAsJsonArray returns null for an absent key, which parseIdList turns into an empty
        // list. A present key that holds a non-array throws a ClassCastException instead.
        List<ResourceLocation> skills = parseIdList(obj.getAsJsonArray("skills"));
        List<ResourceLocation> resistances = parseIdList(obj.getAsJsonArray("resistances"));
        return new MobEntry(enabled, ep, reapply, skills, resistances);
    }

    /**
     * A null input gives an immutable empty list, while a present array gives a new ArrayList. The
     * lists held by a MobEntry therefore differ in mutability depending on whether the key was
     * present.
     */
    private static List<ResourceLocation> parseIdList(JsonArray arr) {
        if (arr == null) return List.of();
        // Sized to the array length, which is the most the list can hold, because elements are
        // only ever dropped, never added.
        List<ResourceLocation> out = new ArrayList<>(arr.size());
        for (JsonElement el : arr) {
            // Nested arrays or objects inside the list are dropped silently; only primitives are
            // read as strings.
            if (!el.isJsonPrimitive()) continue;
            // Invalid id strings are dropped one at a time instead of failing the whole entry. For
            // example, ["tensura:haki", "Bad Id"] keeps only the first, since spaces and capitals
            // are not allowed in an id.
            ResourceLocation id = ResourceLocation.tryParse(el.getAsString());
            if (id != null) out.add(id);
        }
        return out;
    }

    /**
     * Written into the file's _readme key each time mergeDefaults writes the file. load() ignores
     * that key because it reads only the mobs object.
     */
    private static final String README = "Per-mob EP and skill/resistance grants. One entry per entity id. " +
            "Edit this file to add bosses from other mods (or modify vanilla mobs) — entries whose mod " +
            "isn't installed are skipped silently, so you can leave cross-mod entries in place. Changes " +
            "take effect for newly-spawned mobs only (requires restart or /reload isn't sufficient). " +
            "'reapplyOnRespawn' re-stamps the mob on every level-join (useful for multi-stage bosses " +
            "that reset); default false stamps once per entity persistent id.";

    /**
     * Every entry built here is enabled and has reapplyOnRespawn false; only the EP and the two id
     * lists differ. The strings are written unchecked, so an invalid id is only filtered out later
     * by parseIdList. mobs.add replaces the value of a key that is already present, so a repeated
     * id keeps the later call's values.
     */
    private static void addEntry(JsonObject mobs, String entityId, double ep,
                                 String[] skills, String[] resistances) {
        JsonObject entry = new JsonObject();
        entry.addProperty("enabled", true);
        entry.addProperty("ep", ep);
        entry.addProperty("reapplyOnRespawn", false);
        JsonArray sk = new JsonArray();
        for (String s : skills) sk.add(s);
        entry.add("skills", sk);
        JsonArray rs = new JsonArray();
        for (String r : resistances) rs.add(r);
        entry.add("resistances", rs);
        mobs.add(entityId, entry);
    }

    /**
     * Merges shipped default entries into the on-disk config. Existing
     * entries are NEVER overwritten — admin tuning always wins. Defaults
     * whose mod isn't installed are still written (load() filters at read
     * time) so users can see what's available to enable.
     */
    private static void mergeDefaults(Path path) {
        // Starts as an empty object, so a missing file gets a fresh root that holds only _readme
        // and mobs.
        JsonObject root = new JsonObject();
        try {
            // When the file does not exist, the read is skipped and the defaults below are written
            // to a new file.
            if (Files.exists(path)) {
                JsonElement parsed = JsonParser.parseString(Files.readString(path));
                // A root that is not an object returns without writing. load() then reads the same
                // file and gives up on it with its own warning.
                if (!parsed.isJsonObject()) return; // user broke file — don't touch
                root = parsed.getAsJsonObject();
            }
        } catch (Exception ex) {
            // Any exception while reading or parsing, including a JSON syntax error, skips the
            // merge entirely, so a file with a mistake in it is not overwritten.
            LOGGER.error("[{}] could not read for default merge: {}", FILE_NAME, ex.getMessage());
            return;
        }

        // A mobs value that is absent or not an object is swapped for an empty object. If any
        // default is then added, that object is written back under mobs, replacing the old value.
        JsonObject mobs = root.has("mobs") && root.get("mobs").isJsonObject()
                ? root.getAsJsonObject("mobs") : new JsonObject();

        // Counts the defaults actually added. Only this count and the existence of the file decide
        // below whether a write is needed.
        int added = 0;
        for (Map.Entry<String, JsonElement> e : defaultMobs().entrySet()) {
            // Presence of the key alone decides. A key the user disabled, emptied or set to a
            // non-object keeps its value. Deleting a key is the only way to make its default
            // return, which happens on the next load.
            if (mobs.has(e.getKey())) continue;
            mobs.add(e.getKey(), e.getValue());
            added++;
        }
        // When every default is already present and the file exists, nothing is written, so an
        // unchanged config is not rewritten on every load. A missing file always falls through to
        // the write.
        if (added == 0 && Files.exists(path)) return;

        // Set on every write, so any edit to the _readme text is replaced. For a fresh root this
        // key comes before mobs in the output, because keys keep insertion order.
        root.addProperty("_readme", README);
        // When mobs came from the existing root, this re-adds the same object and its position is
        // unchanged. For a new object it attaches the merged defaults.
        root.add("mobs", mobs);
        try {
            // getParent is not null because the path was resolved under the config directory.
            // createDirectories also succeeds when the folders already exist.
            Files.createDirectories(path.getParent());
            // The whole root is serialised again, so the user's own spacing and layout are
            // replaced by pretty-printed output. Key order inside the existing mobs object is
            // kept, and new defaults are appended after it.
            Files.writeString(path, GSON.toJson(root));
            LOGGER.info("[{}] added {} default entries", FILE_NAME, added);
        } catch (IOException ex) {
            // A failed write only logs. load() then reads whatever is on disk, or fails to read if
            // no file exists yet.
            LOGGER.error("[{}] could not write defaults: {}", FILE_NAME, ex.getMessage());
        }
    }

    /**
     * Builds a new object on each call, used only for the merge. The insertion order here becomes
     * the order in which new defaults appear in the written file.
     */
    private static JsonObject defaultMobs() {
        JsonObject mobs = new JsonObject();

        // _example entry (disabled) — copy-paste reference.
        JsonObject example = new JsonObject();
        // Written with enabled false, so even if its namespace were loaded, the stored entry would
        // carry the false flag. It shows every field with sample values for copying.
        example.addProperty("enabled", false);
        example.addProperty("ep", 300000.0);
        example.addProperty("reapplyOnRespawn", false);
        JsonArray exampleSkills = new JsonArray();
        exampleSkills.add("tensura:magic_aura");
        example.add("skills", exampleSkills);
        JsonArray exampleRes = new JsonArray();
        exampleRes.add("tensura:fire_attack_nullification");
        example.add("resistances", exampleRes);
        // The example's namespace is kept only if isNamespaceLoaded reports it loaded. Otherwise
        // load() drops it like any other absent mod's entry.
        mobs.add("_example:fire_dragon", example);

        // ============ Ascension ============
        // No EP: the entries only give the skills these mobs cast.
        addEntry(mobs, "ascension:halo_vessel", 0,
                new String[]{"ascension:judgement_pulse", "ascension:judgement_ray", "tensura:weather_manipulation"},
                new String[]{});
        // EP 0 is written as 0.0 and read back unchanged, the same value parseEntry uses when ep
        // is left out. These two entries therefore differ from an entry with no ep key only in
        // their skill lists.
        addEntry(mobs, "ascension:halo_spirit", 0, new String[]{"ascension:light_beam"}, new String[]{});

        // ============ Cataclysm ============
        addEntry(mobs, "cataclysm:ender_guardian", 800000,
                new String[]{"tensura:magic_aura", "tensura:majesty", "tensura:gravity_domination", "tensura:ultraspeed_regeneration"},
                new String[]{"tensura:spatial_attack_nullification", "tensura:physical_attack_resistance", "tensura:pain_resistance"});
        // Entries in this method pass full ids, namespace included, in both arrays. seed further
        // down instead adds the tensura prefix itself.
        addEntry(mobs, "cataclysm:ender_golem", 30000,
                new String[]{"tensura:gravity_manipulation", "tensura:self_regeneration"},
                new String[]{"tensura:physical_attack_resistance", "tensura:pain_resistance"});
        addEntry(mobs, "cataclysm:netherite_monstrosity", 400000,
                new String[]{"tensura:magic_aura", "tensura:flame_domination", "tensura:flame_breath", "tensura:magic_flame_transform", "tensura:majesty"},
                new String[]{"tensura:flame_attack_nullification", "tensura:heat_nullification", "tensura:physical_attack_resistance", "tensura:pierce_resistance"});
        addEntry(mobs, "cataclysm:ignis", 500000,
                new String[]{"tensura:magic_aura", "tensura:flame_domination", "tensura:flame_manipulation"},
                new String[]{"tensura:flame_attack_nullification", "tensura:heat_nullification", "tensura:physical_attack_resistance"});
        addEntry(mobs, "cataclysm:the_leviathan", 600000,
                new String[]{"tensura:magic_aura", "tensura:multilayer_barrier", "tensura:water_breathing", "tensura:magic_water_transform", "tensura:water_current_control", "tensura:self_regeneration"},
                new String[]{"tensura:water_attack_nullification", "tensura:physical_attack_resistance", "tensura:cold_resistance"});
        addEntry(mobs, "cataclysm:scylla", 500000,
                new String[]{"tensura:magic_aura", "tensura:magic_sense", "tensura:haki", "tensura:self_regeneration"},
                new String[]{"tensura:wind_attack_nullification", "tensura:water_attack_nullification", "tensura:electricity_nullification"});
        addEntry(mobs, "cataclysm:the_harbinger", 500000,
                new String[]{"tensura:magic_aura", "tensura:haki"},
                new String[]{"tensura:darkness_attack_resistance", "tensura:physical_attack_resistance", "tensura:pain_resistance"});
        addEntry(mobs, "cataclysm:ancient_remnant", 300000,
                new String[]{"tensura:magic_aura", "tensura:earth_domination"},
                new String[]{"tensura:physical_attack_resistance", "tensura:pierce_resistance"});
        addEntry(mobs, "cataclysm:modern_remnant", 20000,
                new String[]{"tensura:earth_domination"},
                new String[]{"tensura:electricity_resistance", "tensura:pierce_resistance"});
        addEntry(mobs, "cataclysm:kobolediator", 20000,
                new String[]{"tensura:earth_domination"},
                new String[]{"tensura:electricity_resistance", "tensura:pierce_resistance"});
        addEntry(mobs, "cataclysm:wadjet", 20000,
                new String[]{"tensura:earth_domination"},
                new String[]{"tensura:electricity_resistance", "tensura:pierce_resistance"});
        addEntry(mobs, "cataclysm:koboleton", 20000,
                new String[]{"tensura:earth_domination"},
                new String[]{"tensura:electricity_resistance", "tensura:pierce_resistance"});
        addEntry(mobs, "cataclysm:the_prowler", 200000,
                new String[]{"tensura:magic_sense", "tensura:haki"},
                new String[]{"tensura:darkness_attack_resistance", "tensura:pain_resistance"});
        addEntry(mobs, "cataclysm:maledictus", 250000,
                new String[]{"tensura:magic_aura", "tensura:mortal_fear", "tensura:self_regeneration"},
                new String[]{"tensura:darkness_attack_resistance", "tensura:abnormal_condition_resistance"});
        addEntry(mobs, "cataclysm:clawdian", 30000,
                new String[]{"tensura:water_blade", "tensura:self_regeneration"},
                new String[]{"tensura:water_attack_nullification"});
        addEntry(mobs, "cataclysm:aptrgangr", 30000,
                new String[]{"tensura:ice_breath"},
                new String[]{"tensura:cold_resistance"});
        // An empty skills array is written as an empty JSON array, which parseIdList reads back as
        // an empty list, the same result as a missing key.
        addEntry(mobs, "cataclysm:ignited_revenant", 10000, new String[]{},
                new String[]{"tensura:flame_attack_resistance"});
        addEntry(mobs, "cataclysm:amethyst_crab", 6000,
                new String[]{"tensura:magic_aura"},
                new String[]{"tensura:physical_attack_resistance", "tensura:pierce_resistance"});
        addEntry(mobs, "cataclysm:cinder_adder", 8000,
                new String[]{"tensura:flame_manipulation"},
                new String[]{"tensura:flame_attack_resistance", "tensura:heat_resistance"});

        // ============ Twilight Forest ============
        addEntry(mobs, "twilightforest:naga", 80000,
                new String[]{"tensura:magic_aura", "tensura:earth_domination"},
                new String[]{"tensura:pierce_resistance"});
        addEntry(mobs, "twilightforest:lich", 150000,
                new String[]{"tensura:magic_aura", "tensura:magic_sense", "tensura:multilayer_barrier", "tensura:self_regeneration"},
                new String[]{"tensura:cold_resistance", "tensura:darkness_attack_resistance", "tensura:magic_resistance"});
        addEntry(mobs, "twilightforest:minoshroom", 120000,
                new String[]{"tensura:magic_aura", "tensura:haki"},
                new String[]{"tensura:pain_resistance"});
        addEntry(mobs, "twilightforest:hydra", 200000,
                new String[]{"tensura:magic_aura", "tensura:flame_breath", "tensura:flame_domination", "tensura:self_regeneration"},
                new String[]{"tensura:flame_attack_nullification", "tensura:heat_nullification"});
        addEntry(mobs, "twilightforest:knight_phantom", 90000,
                new String[]{"tensura:magic_aura", "tensura:haki"},
                new String[]{"tensura:darkness_attack_resistance"});
        addEntry(mobs, "twilightforest:ur_ghast", 250000,
                new String[]{"tensura:magic_aura", "tensura:flame_manipulation", "tensura:multilayer_barrier"},
                new String[]{"tensura:flame_attack_nullification", "tensura:heat_resistance"});
        addEntry(mobs, "twilightforest:alpha_yeti", 100000,
                new String[]{"tensura:magic_aura", "tensura:ice_breath"},
                new String[]{"tensura:cold_nullification"});
        addEntry(mobs, "twilightforest:snow_queen", 300000,
                new String[]{"tensura:magic_aura", "tensura:ice_breath", "tensura:magic_water_transform", "tensura:self_regeneration"},
                new String[]{"tensura:cold_nullification", "tensura:water_attack_resistance", "tensura:magic_resistance"});
        addEntry(mobs, "twilightforest:armored_giant", 50000,
                new String[]{"tensura:haki"},
                new String[]{"tensura:pain_resistance", "tensura:pierce_resistance"});
        addEntry(mobs, "twilightforest:giant_miner", 40000, new String[]{},
                new String[]{"tensura:pierce_resistance"});
        addEntry(mobs, "twilightforest:goblin_knight_upper", 8000, new String[]{},
                new String[]{"tensura:pierce_resistance"});
        // Both arrays are empty, so this entry grants EP only.
        addEntry(mobs, "twilightforest:goblin_knight_lower", 6000, new String[]{}, new String[]{});
        addEntry(mobs, "twilightforest:adherent", 15000,
                new String[]{"tensura:magic_sense"},
                new String[]{"tensura:magic_resistance", "tensura:darkness_attack_resistance"});
        addEntry(mobs, "twilightforest:troll", 12000, new String[]{},
                new String[]{"tensura:pain_resistance"});
        addEntry(mobs, "twilightforest:yeti", 10000, new String[]{},
                new String[]{"tensura:cold_resistance"});
        addEntry(mobs, "twilightforest:winter_wolf", 8000,
                new String[]{"tensura:ice_breath"},
                new String[]{"tensura:cold_resistance"});
        addEntry(mobs, "twilightforest:death_tome", 12000,
                new String[]{"tensura:magic_sense"},
                new String[]{"tensura:magic_resistance"});
        addEntry(mobs, "twilightforest:wraith", 10000, new String[]{},
                new String[]{"tensura:darkness_attack_resistance", "tensura:physical_attack_resistance"});
        addEntry(mobs, "twilightforest:king_spider", 8000, new String[]{},
                new String[]{"tensura:poison_resistance", "tensura:pierce_resistance"});
        addEntry(mobs, "twilightforest:tower_ghast", 10000,
                new String[]{"tensura:flame_manipulation"},
                new String[]{"tensura:flame_attack_resistance", "tensura:heat_resistance"});
        addEntry(mobs, "twilightforest:carminite_golem", 15000, new String[]{},
                new String[]{"tensura:pierce_resistance"});
        addEntry(mobs, "twilightforest:stable_ice_core", 6000, new String[]{},
                new String[]{"tensura:cold_resistance"});
        addEntry(mobs, "twilightforest:unstable_ice_core", 6000, new String[]{},
                new String[]{"tensura:cold_resistance"});
        // Entries with identical values are still written one by one, since every entity id needs
        // its own key in mobs.
        addEntry(mobs, "twilightforest:pinch_beetle", 4000, new String[]{}, new String[]{});

        // Additional TF minions / small mobs
        addEntry(mobs, "twilightforest:kobold", 2000, new String[]{},
                new String[]{"tensura:pierce_resistance"});
        addEntry(mobs, "twilightforest:redcap", 3000, new String[]{}, new String[]{});
        addEntry(mobs, "twilightforest:redcap_sapper", 3500, new String[]{}, new String[]{});
        addEntry(mobs, "twilightforest:skeleton_druid", 3000, new String[]{},
                new String[]{"tensura:magic_resistance"});
        addEntry(mobs, "twilightforest:swarm_spider", 1500, new String[]{},
                new String[]{"tensura:pierce_resistance"});
        addEntry(mobs, "twilightforest:hedge_spider", 2000, new String[]{},
                new String[]{"tensura:poison_resistance"});
        addEntry(mobs, "twilightforest:mist_wolf", 2500, new String[]{}, new String[]{});
        addEntry(mobs, "twilightforest:hostile_wolf", 2500, new String[]{}, new String[]{});
        addEntry(mobs, "twilightforest:blockchain_goblin", 2500, new String[]{},
                new String[]{"tensura:pierce_resistance"});
        addEntry(mobs, "twilightforest:helmet_crab", 2000, new String[]{},
                new String[]{"tensura:pierce_resistance"});
        // Here the resistances array is empty while skills is not, the reverse of the entries
        // above; each list is read independently.
        addEntry(mobs, "twilightforest:slime_beetle", 1500,
                new String[]{"tensura:self_regeneration"}, new String[]{});
        addEntry(mobs, "twilightforest:fire_beetle", 2000,
                new String[]{"tensura:flame_manipulation"},
                new String[]{"tensura:flame_attack_resistance"});
        addEntry(mobs, "twilightforest:carminite_broling", 2000, new String[]{},
                new String[]{"tensura:flame_attack_resistance"});
        addEntry(mobs, "twilightforest:carminite_ghastling", 2500, new String[]{},
                new String[]{"tensura:flame_attack_resistance"});
        addEntry(mobs, "twilightforest:maze_slime", 3000,
                new String[]{"tensura:self_regeneration"}, new String[]{});
        addEntry(mobs, "twilightforest:rising_zombie", 2000, new String[]{}, new String[]{});
        addEntry(mobs, "twilightforest:skeleton_wolf", 2000, new String[]{}, new String[]{});

        // ============ Mowzie's Mobs ============
        addEntry(mobs, "mowziesmobs:ferrous_wroughtnaut", 100000,
                new String[]{"tensura:haki", "tensura:multilayer_barrier"},
                new String[]{"tensura:pierce_resistance", "tensura:pain_resistance"});
        addEntry(mobs, "mowziesmobs:frostmaw", 150000,
                new String[]{"tensura:magic_aura", "tensura:ice_breath", "tensura:self_regeneration"},
                new String[]{"tensura:cold_nullification", "tensura:physical_attack_resistance"});
        addEntry(mobs, "mowziesmobs:umvuthi", 120000,
                new String[]{"tensura:magic_aura", "tensura:flame_manipulation", "tensura:flame_breath", "tensura:majesty"},
                new String[]{"tensura:flame_attack_nullification", "tensura:heat_nullification", "tensura:holy_attack_resistance"});
        addEntry(mobs, "mowziesmobs:naga", 80000,
                new String[]{"tensura:magic_aura", "tensura:haki"},
                new String[]{"tensura:wind_attack_resistance", "tensura:physical_attack_resistance"});
        addEntry(mobs, "mowziesmobs:sculptor", 200000,
                new String[]{"tensura:magic_aura", "tensura:earth_domination", "tensura:multilayer_barrier", "tensura:self_regeneration"},
                new String[]{"tensura:earth_attack_nullification", "tensura:physical_attack_resistance"});
        addEntry(mobs, "mowziesmobs:umvuthana_raptor", 8000,
                new String[]{"tensura:haki"},
                new String[]{"tensura:flame_attack_resistance", "tensura:heat_resistance"});
        addEntry(mobs, "mowziesmobs:umvuthana_follower", 6000, new String[]{},
                new String[]{"tensura:flame_attack_resistance"});
        addEntry(mobs, "mowziesmobs:umvuthana_crane", 5000, new String[]{},
                new String[]{"tensura:flame_attack_resistance"});
        addEntry(mobs, "mowziesmobs:umvuthana", 3000, new String[]{},
                new String[]{"tensura:flame_attack_resistance"});
        addEntry(mobs, "mowziesmobs:umvuthana_minion", 1500, new String[]{},
                new String[]{"tensura:flame_attack_resistance"});
        addEntry(mobs, "mowziesmobs:foliaath", 5000, new String[]{},
                new String[]{"tensura:poison_resistance"});
        addEntry(mobs, "mowziesmobs:baby_foliaath", 1000, new String[]{},
                new String[]{"tensura:poison_resistance"});
        addEntry(mobs, "mowziesmobs:cave_centipede", 3000, new String[]{},
                new String[]{"tensura:poison_resistance"});
        addEntry(mobs, "mowziesmobs:bluff", 2000, new String[]{}, new String[]{});

        // ============ Block Factory's Bosses ============
        addEntry(mobs, "block_factorys_bosses:underworld_knight", 180000,
                new String[]{"tensura:magic_aura", "tensura:haki", "tensura:majesty", "tensura:multilayer_barrier"},
                new String[]{"tensura:darkness_attack_nullification", "tensura:pain_resistance"});
        addEntry(mobs, "block_factorys_bosses:yeti", 120000,
                new String[]{"tensura:magic_aura", "tensura:ice_breath", "tensura:self_regeneration"},
                new String[]{"tensura:cold_nullification", "tensura:pain_resistance"});
        addEntry(mobs, "block_factorys_bosses:infernal_dragon", 250000,
                new String[]{"tensura:magic_aura", "tensura:flame_breath", "tensura:flame_domination", "tensura:flame_manipulation", "tensura:self_regeneration"},
                new String[]{"tensura:flame_attack_nullification", "tensura:heat_nullification"});
        addEntry(mobs, "block_factorys_bosses:sandworm", 150000,
                new String[]{"tensura:magic_aura", "tensura:earth_domination", "tensura:haki"},
                new String[]{"tensura:earth_attack_nullification", "tensura:poison_resistance"});
        addEntry(mobs, "block_factorys_bosses:soul_knight_wither_skeleton", 8000,
                new String[]{"tensura:haki"},
                new String[]{"tensura:darkness_attack_resistance"});
        addEntry(mobs, "block_factorys_bosses:soul_skeleton", 6000, new String[]{},
                new String[]{"tensura:darkness_attack_resistance"});
        addEntry(mobs, "block_factorys_bosses:frozen_skeleton", 5000, new String[]{},
                new String[]{"tensura:cold_resistance"});
        addEntry(mobs, "block_factorys_bosses:big_cage_skelly", 6000, new String[]{}, new String[]{});
        addEntry(mobs, "block_factorys_bosses:cage_skelly", 3000, new String[]{}, new String[]{});
        addEntry(mobs, "block_factorys_bosses:pile_of_bones", 1500, new String[]{}, new String[]{});

        // ============ Aether ============
        addEntry(mobs, "aether:slider", 80000,
                new String[]{"tensura:magic_aura", "tensura:earth_domination"},
                new String[]{"tensura:pierce_resistance", "tensura:pain_resistance"});
        addEntry(mobs, "aether:valkyrie_queen", 200000,
                new String[]{"tensura:magic_aura", "tensura:haki", "tensura:self_regeneration"},
                new String[]{"tensura:holy_attack_resistance", "tensura:electricity_resistance", "tensura:wind_attack_resistance"});
        addEntry(mobs, "aether:sun_spirit", 300000,
                new String[]{"tensura:magic_aura", "tensura:flame_domination", "tensura:flame_manipulation", "tensura:multilayer_barrier"},
                new String[]{"tensura:flame_attack_nullification", "tensura:heat_nullification", "tensura:holy_attack_resistance"});
        addEntry(mobs, "aether:valkyrie", 20000,
                new String[]{"tensura:haki"},
                new String[]{"tensura:holy_attack_resistance", "tensura:wind_attack_resistance"});
        addEntry(mobs, "aether:fire_minion", 10000,
                new String[]{"tensura:flame_manipulation"},
                new String[]{"tensura:flame_attack_resistance", "tensura:heat_resistance"});
        addEntry(mobs, "aether:mimic", 6000, new String[]{},
                new String[]{"tensura:pierce_resistance"});
        addEntry(mobs, "aether:sentry", 4000, new String[]{},
                new String[]{"tensura:pierce_resistance"});
        addEntry(mobs, "aether:cockatrice", 5000, new String[]{},
                new String[]{"tensura:poison_resistance"});
        addEntry(mobs, "aether:zephyr", 4000, new String[]{},
                new String[]{"tensura:wind_attack_resistance", "tensura:cold_resistance"});
        addEntry(mobs, "aether:whirlwind", 3000, new String[]{},
                new String[]{"tensura:wind_attack_resistance"});
        addEntry(mobs, "aether:aechor_plant", 3000, new String[]{},
                new String[]{"tensura:poison_resistance"});
        addEntry(mobs, "aether:swet", 2000, new String[]{}, new String[]{});
        addEntry(mobs, "aether:blue_swet", 2000, new String[]{},
                new String[]{"tensura:water_attack_resistance"});
        addEntry(mobs, "aether:golden_swet", 3000, new String[]{},
                new String[]{"tensura:holy_attack_resistance"});
        addEntry(mobs, "aether:purple_swet", 3000, new String[]{},
                new String[]{"tensura:poison_resistance"});
        addEntry(mobs, "aether:homunculus", 3000, new String[]{}, new String[]{});

        // The compact boss-mod defaults are added last, so in a freshly written file they follow
        // every entry above.
        addBossModDefaults(mobs);

        // Returned to mergeDefaults, which copies only the keys the file does not already have.
        return mobs;
    }

    /** Compact helper for the boss-mod defaults block: id, EP, skill CSV, resistance CSV. */
    private static void seed(JsonObject mobs, String id, double ep,
                              String skills, String resistances) {
        // Shorthand over addEntry. Both CSV strings go through ids, so only tensura skills and
        // resistances can be granted this way, while the entity id is written exactly as given.
        addEntry(mobs, id, ep, ids(skills), ids(resistances));
    }

    /**
     * Splits a comma-separated list of short names, trims each one and adds the tensura namespace.
     * For example, "magic_aura, haki" gives tensura:magic_aura and tensura:haki. The empty string
     * is handled first because splitting it gives one empty part, which would become a bare
     * "tensura:" string.
     */
    private static String[] ids(String csv) {
        if (csv.isEmpty()) return new String[0];
        // String.split drops trailing empty parts, so "haki," yields one id. An empty part in the
        // middle, as in "a,,b", is kept and becomes a bare "tensura:" string.
        String[] parts = csv.split(",");
        // The array returned by split is rewritten in place and returned, so no second array is
        // built.
        for (int i = 0; i < parts.length; i++) parts[i] = "tensura:" + parts[i].trim();
        return parts;
    }

    /**
     * Uses the same entry format as defaultMobs but a shorter form: each call goes through seed,
     * so all skill and resistance ids here are tensura ones.
     */
    private static void addBossModDefaults(JsonObject mobs) {
        // AURA gives the single skill tensura:magic_aura when passed alone.
        final String AURA = "magic_aura";
        // A four-name bundle that several bosses extend by appending a leading comma and more
        // names. The result is one CSV string, so order is kept and nothing is deduplicated.
        final String BOSS = "magic_aura,majesty,haki,self_regeneration";

        // ===== Netherman =====
        seed(mobs, "netherman:azazel_human", 900000,
                BOSS + ",flame_domination,ultraspeed_regeneration",
                "flame_attack_nullification,heat_nullification,darkness_attack_nullification,physical_attack_resistance,pain_resistance");
        // For example, BOSS plus ",flame_domination,flame_breath" becomes six ids, from
        // tensura:magic_aura through tensura:flame_breath, in that order.
        seed(mobs, "netherman:azazel", 600000,
                BOSS + ",flame_domination,flame_breath",
                "flame_attack_nullification,heat_nullification,physical_attack_resistance,pierce_resistance");
        seed(mobs, "netherman:bell_guardian", 250000,
                "magic_aura,majesty,gravity_manipulation",
                "physical_attack_resistance,darkness_attack_resistance,pain_resistance");
        seed(mobs, "netherman:gilded_golem", 80000, "self_regeneration",
                "physical_attack_resistance,pierce_resistance,flame_attack_resistance");
        // An empty skills string takes the early return in ids, giving an entry with resistances
        // only.
        seed(mobs, "netherman:statue_bossunit", 40000, "",
                "physical_attack_resistance,pierce_resistance");
        seed(mobs, "netherman:manipulator", 30000,
                "magic_aura,magic_sense",
                "darkness_attack_resistance,flame_attack_resistance");
        seed(mobs, "netherman:guardian", 20000, "",
                "flame_attack_resistance,physical_attack_resistance");
        seed(mobs, "netherman:ghastly", 10000, "",
                "flame_attack_resistance");
        seed(mobs, "netherman:believer", 5000, "",
                "flame_attack_resistance");

        // ===== Darker Depths =====
        seed(mobs, "darkerdepths:void_soul_knight", 60000,
                "magic_aura,haki",
                "darkness_attack_resistance,physical_attack_resistance");
        seed(mobs, "darkerdepths:body_snatcher", 8000, "",
                "darkness_attack_resistance");
        seed(mobs, "darkerdepths:scorcher", 6000, "",
                "flame_attack_resistance,heat_resistance");
        seed(mobs, "darkerdepths:void_soul", 5000, "",
                "darkness_attack_resistance");
        seed(mobs, "darkerdepths:glowshroom_monster", 4000, "",
                "poison_resistance");

        // ===== Dark Doppelganger =====
        seed(mobs, "darkdoppelganger:dark_doppelganger", 500000,
                BOSS + ",magic_sense,multilayer_barrier",
                "darkness_attack_nullification,magic_resistance,spatial_attack_nullification,pain_resistance");
        // AURA is passed alone, giving exactly one skill, tensura:magic_aura.
        seed(mobs, "darkdoppelganger:dark_doppelganger_minion", 20000,
                AURA, "darkness_attack_resistance");

        // ===== Goety bosses =====
        seed(mobs, "goety:apostle", 700000,
                BOSS + ",flame_domination,ultraspeed_regeneration",
                "flame_attack_nullification,heat_nullification,darkness_attack_resistance,magic_resistance,physical_attack_resistance");
        seed(mobs, "goety:heresiarch", 500000,
                BOSS + ",flame_manipulation,mortal_fear",
                "darkness_attack_nullification,flame_attack_resistance,magic_resistance,pain_resistance");
        seed(mobs, "goety:hostile_redstone_monstrosity", 300000,
                "magic_aura,majesty,earth_domination",
                "physical_attack_resistance,pierce_resistance,flame_attack_resistance,pain_resistance");
        seed(mobs, "goety:vizier", 250000,
                "magic_aura,magic_sense,haki",
                "magic_resistance,darkness_attack_resistance");
        seed(mobs, "goety:skull_lord", 200000,
                "magic_aura,haki,self_regeneration",
                "darkness_attack_nullification,physical_attack_resistance,pain_resistance");
        seed(mobs, "goety:obsidian_monolith", 150000,
                "magic_aura,earth_domination",
                "physical_attack_resistance,pierce_resistance,flame_attack_resistance");
        seed(mobs, "goety:wither_necromancer", 120000,
                "magic_aura,haki",
                "darkness_attack_resistance,abnormal_condition_resistance");
        seed(mobs, "goety:cerberus", 100000,
                "magic_aura,flame_breath",
                "flame_attack_nullification,heat_resistance");
        seed(mobs, "goety:bone_lord", 80000, AURA,
                "darkness_attack_resistance,physical_attack_resistance");
        seed(mobs, "goety:hostile_redstone_golem", 80000,
                "earth_domination",
                "physical_attack_resistance,pierce_resistance");
        seed(mobs, "goety:crone", 60000,
                "magic_aura,magic_sense",
                "magic_resistance,poison_resistance");
        seed(mobs, "goety:black_beast", 40000, "haki",
                "physical_attack_resistance");
        seed(mobs, "goety:ender_keeper", 40000, AURA,
                "spatial_attack_nullification");
        seed(mobs, "goety:wildfire", 40000, "flame_manipulation",
                "flame_attack_nullification,heat_resistance");
        seed(mobs, "goety:endersent", 30000, "",
                "spatial_attack_nullification");
        seed(mobs, "goety:envioker", 30000, AURA,
                "magic_resistance");
        seed(mobs, "goety:inferno", 30000, "flame_manipulation",
                "flame_attack_nullification");
        seed(mobs, "goety:brood_mother", 25000, "",
                "poison_resistance");
        seed(mobs, "goety:malghast", 25000, "",
                "flame_attack_resistance");
        seed(mobs, "goety:sorcerer", 25000, AURA,
                "magic_resistance");
        // Each loop seeds several ids of one namespace with identical values. Each short name is
        // joined onto "goety:" to form the entity id.
        for (String id : new String[]{"necromancer", "cairn_necromancer", "mossy_necromancer", "wight"}) {
            seed(mobs, "goety:" + id, 20000, AURA,
                    "darkness_attack_resistance");
        }
        for (String id : new String[]{"ravager", "armored_ravager", "zombie_ravager", "ravaged"}) {
            seed(mobs, "goety:" + id, 20000, "", "physical_attack_resistance");
        }
        // Both strings are empty, so these entries carry EP only, with two empty lists.
        for (String id : new String[]{"inquillager", "conquillager", "reaper", "storm_caster", "crusher", "preacher", "minister"}) {
            seed(mobs, "goety:" + id, 15000, "", "");
        }
        for (String id : new String[]{"border_wraith", "warlock", "trampler", "tormentor", "reprobate", "muck_wraith", "ripper", "cryologer"}) {
            seed(mobs, "goety:" + id, 10000, "", "");
        }
        for (String id : new String[]{"heretic", "maverick", "wraith", "haunted_armor", "piker"}) {
            seed(mobs, "goety:" + id, 8000, "", "");
        }
        // Same pattern at the lowest EP tier of this block. Every name in the array becomes a
        // separate key in mobs.
        for (String id : new String[]{"damned", "haunt", "hostile_zombie_vindicator", "hostile_black_wolf", "frayed", "rattled", "crypt_slime", "web_spider", "icy_spider", "bone_spider", "watchling", "blastling", "snareling", "vampire_bat"}) {
            seed(mobs, "goety:" + id, 3000, "", "");
        }

        // ===== hazennstuff =====
        seed(mobs, "hazennstuff:nameless_one", 400000,
                BOSS + ",mortal_fear",
                "darkness_attack_nullification,magic_resistance,pain_resistance");
        // BOSS plus one extra name gives five skills, the fifth being tensura:flame_domination.
        seed(mobs, "hazennstuff:aptos", 300000,
                BOSS + ",flame_domination",
                "flame_attack_nullification,heat_nullification,physical_attack_resistance");
        seed(mobs, "hazennstuff:aegis", 250000,
                "magic_aura,majesty,flame_manipulation,multilayer_barrier",
                "flame_attack_nullification,physical_attack_resistance,pierce_resistance");
        seed(mobs, "hazennstuff:pyromus", 200000,
                "magic_aura,majesty,flame_manipulation",
                "flame_attack_nullification,heat_resistance");
        seed(mobs, "hazennstuff:void_wanderer", 150000,
                "magic_aura,magic_sense",
                "spatial_attack_nullification,darkness_attack_resistance");
        seed(mobs, "hazennstuff:the_recluse", 120000,
                AURA,
                "poison_resistance,darkness_attack_resistance");
        seed(mobs, "hazennstuff:bishop_of_deceit", 100000,
                "magic_aura,magic_sense",
                "magic_resistance,holy_attack_resistance");
        seed(mobs, "hazennstuff:electromancer", 40000, AURA,
                "electricity_nullification");
        seed(mobs, "hazennstuff:servant_of_ender", 30000, AURA,
                "spatial_attack_nullification");
        seed(mobs, "hazennstuff:dryad", 30000, AURA,
                "earth_attack_nullification,poison_resistance");
        seed(mobs, "hazennstuff:piglin_pyromancer", 25000,
                "flame_manipulation",
                "flame_attack_resistance");
        seed(mobs, "hazennstuff:necromancer", 25000, AURA,
                "darkness_attack_resistance");

        // ===== fdbosses =====
        seed(mobs, "fdbosses:geburah", 700000,
                BOSS + ",ultraspeed_regeneration",
                "physical_attack_resistance,pierce_resistance,holy_attack_resistance,pain_resistance");
        // BOSS passed unchanged gives exactly its four skills.
        seed(mobs, "fdbosses:chesed", 600000,
                BOSS,
                "electricity_nullification,wind_attack_resistance,physical_attack_resistance");
        seed(mobs, "fdbosses:malkuth", 500000,
                BOSS + ",flame_manipulation",
                "flame_attack_nullification,cold_nullification,physical_attack_resistance");
        seed(mobs, "fdbosses:judgement_bird", 300000,
                "magic_aura,majesty,magic_sense",
                "holy_attack_resistance,wind_attack_resistance");
        seed(mobs, "fdbosses:fire_malkuth_warrior", 30000, "",
                "flame_attack_nullification");
        seed(mobs, "fdbosses:ice_malkuth_warrior", 30000, "",
                "cold_nullification");

        // ===== Bosses of Mass Destruction =====
        seed(mobs, "bosses_of_mass_destruction:obsidilith", 450000,
                BOSS + ",earth_domination",
                "physical_attack_resistance,pierce_resistance,flame_attack_nullification,pain_resistance");
        seed(mobs, "bosses_of_mass_destruction:gauntlet", 400000,
                BOSS + ",flame_manipulation",
                "flame_attack_nullification,heat_nullification,physical_attack_resistance");
        seed(mobs, "bosses_of_mass_destruction:lich", 350000,
                BOSS + ",ice_breath",
                "cold_nullification,darkness_attack_resistance,magic_resistance");
        // Each extra comma-separated name adds one id, so this resistance string yields three
        // entries after the prefix is added.
        seed(mobs, "bosses_of_mass_destruction:void_blossom", 300000,
                "magic_aura,majesty,self_regeneration",
                "poison_resistance,spatial_attack_nullification,earth_attack_nullification");

        // ===== Deep Aether =====
        seed(mobs, "deep_aether:eots_controller", 250000,
                "magic_aura,majesty,magic_sense",
                "wind_attack_nullification,electricity_nullification,holy_attack_resistance");
        // The last default written. With no skill names, it carries only EP and one resistance.
        seed(mobs, "deep_aether:venomite", 4000, "",
                "poison_resistance");
    }
}

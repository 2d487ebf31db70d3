/*
 * Keeps a saved registry, stored in the overworld's data storage, that maps each owner UUID to
 * records of that owner's subordinates, and lets the owner's client read the records and send
 * orders to those subordinates. Every 100 ticks, onLevelTick finds loaded living non-player
 * entities that have an owner. It rewrites their records, applies the bond attribute bonus, or
 * releases them when Modifier.on reports LONE_SOVEREIGN for the online owner. onDeath only flips a
 * record's alive flag. The client gets every record plus a talent bit mask from send, and replies
 * with "<uuid> <action>" strings to command, which checks the request and hands it to queue.
 * runPending later executes it through run once the entity is loaded and still has the same owner.
 * PENDING is a static in-memory list shared by all levels and is not part of save, so queued
 * commands do not survive a restart.
 */
package com.fenbelia.tensuraaddon.codex;

import com.fenbelia.tensuraaddon.AddonConfig;
import com.fenbelia.tensuraaddon.handler.PlayerSystem;
import com.fenbelia.tensuraaddon.network.SubordinatesPayload;
import com.fenbelia.tensuraaddon.util.EpUtil;

import io.github.manasmods.tensura.data.existence.EntityExistenceData;
import io.github.manasmods.tensura.entity.template.subclass.INameEvolution;
import io.github.manasmods.tensura.race.RaceHelper;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.data.TensuraCustomData;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.SubordinateHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server registry of each player's subordinates, refreshed every 100 ticks.
 * Commands are queued with a chunk ticket on the subordinate's last known
 * position and run once the entity is loaded, or lapse after 100 ticks.
 */
public final class Subordinates extends SavedData {

    /**
     * Key under which get loads and stores the registry; existing data is found only under this
     * exact name.
     */
    private static final String NAME = "ascension_subordinates";
    /**
     * The comparator orders tickets by packed chunk position. The last argument is the ticket
     * lifetime in ticks, so each ticket expires by itself after 200 ticks, outliving the 100-tick
     * pending window; queue never removes tickets explicitly.
     */
    private static final TicketType<ChunkPos> TICKET = TicketType.create("ascension_subordinate",
            Comparator.comparingLong(ChunkPos::toLong), 200);
    /**
     * Id that bond uses to find, replace or strip only its own modifier, leaving other modifiers
     * on the same attributes alone.
     */
    private static final ResourceLocation BOND_ID =
            ResourceLocation.fromNamespaceAndPath("ascension", "talent_bond");

    /** Queued deferred commands (primitives only). */
    private record Pending(UUID owner, UUID sub, ResourceKey<Level> dim, String action, long expires) {}
    /**
     * Static list shared by every server level; only runPending removes entries, and each level
     * removes only entries for its own dimension.
     */
    private static final List<Pending> PENDING = new ArrayList<>();

    /** Player UUID -> (entity UUID -> record). */
    private final Map<UUID, CompoundTag> byOwner = new HashMap<>();

    /**
     * Always resolved through the overworld, so subordinates in every dimension share one
     * registry. The null third argument means no data-fixer type is attached.
     */
    private static Subordinates get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(Subordinates::new, Subordinates::load, null), NAME);
    }

    /**
     * Returns the live inner tag, creating and storing an empty one for an unknown owner, so even
     * read-only callers add an entry. Callers that mutate it must call setDirty themselves.
     */
    private CompoundTag of(UUID owner) {
        return this.byOwner.computeIfAbsent(owner, k -> new CompoundTag());
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        // Each owner's tag is written under the UUID string; load reverses this with
        // UUID.fromString, which throws on any key that is not a UUID.
        this.byOwner.forEach((k, v) -> tag.put(k.toString(), v));
        return tag;
    }

    private static Subordinates load(CompoundTag tag, HolderLookup.Provider lookup) {
        Subordinates s = new Subordinates();
        for (String k : tag.getAllKeys()) {
            s.byOwner.put(UUID.fromString(k), tag.getCompound(k));
        }
        return s;
    }

    /** 5s scan + deferred-command pump, on every loaded server level. */
    public static void onLevelTick(LevelTickEvent.Post e) {
        // runPending runs on every tick of every server level, before the 100-tick gate, so queued
        // commands are checked each tick rather than each scan.
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        runPending(level);
        if (level.getGameTime() % 100L != 0L) return;

        Subordinates data = get(level.getServer());
        // Only entities currently loaded in this level are seen; unloaded subordinates keep their
        // last record, position included.
        for (Entity en : level.getAllEntities()) {
            // Dead entities are skipped, so a dying subordinate that onDeath marked dead is not
            // flipped back to alive by record.
            if (!(en instanceof LivingEntity le) || en instanceof Player || !le.isAlive()) continue;
            UUID owner;
            try {
                owner = SubordinateHelper.getSubordinateOwnerUUID(le);
            } catch (RuntimeException ex) {
                continue; // owner lookup failed for this entity
            }
            if (owner == null) continue;
            // The old record, or an empty tag for a new subordinate, is passed in so fields that
            // record does not write, such as "rc", carry over.
            data.of(owner).put(le.getStringUUID(), record(le, data.of(owner).getCompound(le.getStringUUID())));
            ServerPlayer op = level.getServer().getPlayerList().getPlayer(owner);
            // A released subordinate loses its record at once and is skipped by bond through
            // continue.
            if (op != null && Modifier.on(op, Modifier.LONE_SOVEREIGN)) {
                release(le);
                data.of(owner).remove(le.getStringUUID());
                op.displayClientMessage(Component.translatable("ascension.modifier.msg.lone_release", le.getName()), false);
                continue;
            }
            // The bonus is only adjusted while the owner is online; subordinates of offline owners
            // keep whatever modifier they already have.
            if (op != null) bond(le, Talent.level(op, Talent.BOND));
        }
        // Marked dirty on every scan, whether or not any record changed.
        data.setDirty();
    }

    /** Refreshes a subordinate's record from the live entity. */
    private static CompoundTag record(LivingEntity le, CompoundTag old) {
        // Working on a copy of the old record keeps unrelated keys; "ev" and "evm" are only
        // rewritten for INameEvolution entities, so otherwise any old values remain.
        CompoundTag c = old.copy();
        IExistence ex = TensuraStorages.getExistenceFrom(le);
        // Prefer the Tensura name; fall back to the display name when it is missing or empty.
        String name = ex != null && ex.getName() != null && !ex.getName().isEmpty()
                ? ex.getName() : le.getName().getString();
        c.putString("n", name);
        // String.valueOf turns a missing registry key into the text "null" instead of throwing.
        c.putString("t", String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(le.getType())));
        // queue later parses this "d" value back into a dimension key to find the level to load.
        c.putString("d", le.level().dimension().location().toString());
        c.putDouble("x", le.getX());
        c.putDouble("y", le.getY());
        c.putDouble("z", le.getZ());
        c.putDouble("ep", EpUtil.maxEp(le));
        c.putFloat("hp", le.getHealth());
        c.putFloat("mhp", le.getMaxHealth());
        if (le instanceof INameEvolution ne) {
            c.putInt("ev", ne.getCurrentEvolutionState());
            c.putInt("evm", ne.getMaxEvolutionState());
        }
        // EP the sub needs for its next evolution, or -1 when there is none.
        c.putDouble("req", evolutionRequirement(le));
        c.putBoolean("alive", true);
        c.putBoolean("sit", SubordinateHelper.isOrderedToStay(le));
        return c;
    }

    /**
     * Linear scan of the existence registry for the entry whose entity id equals this entity's
     * type; null when none matches. It runs once per record refresh.
     */
    private static EntityExistenceData existence(LivingEntity le) {
        ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(le.getType());
        return le.level().registryAccess().registryOrThrow(TensuraCustomData.ENTITY_EXISTENCE).stream()
                .filter(d -> type.equals(d.entity())).findFirst().orElse(null);
    }

    /** EP to the next evolution, or -1 when there is none. */
    private static double evolutionRequirement(LivingEntity le) {
        // Data-driven evolution: the cost is the target's minimum Aura plus minimum Magicule, for
        // example 500 + 1500 = 2000. If the target has no data, the current type's maxima are
        // tripled, for example (400 + 600) × 3 = 3000.
        EntityExistenceData d = existence(le);
        if (d != null && d.evolution().isPresent()) {
            EntityExistenceData next = le.level().registryAccess()
                    .registryOrThrow(TensuraCustomData.ENTITY_EXISTENCE).stream()
                    .filter(x -> d.evolution().get().equals(x.entity())).findFirst().orElse(null);
            return next != null ? next.minAura() + next.minMagicule()
                    : (d.maxAura() + d.maxMagicule()) * 3.0; // evolution target has no data
        }
        // Example: state 1 of max 3 with no existence data gives 1000 × (1 + 2) = 3000; at the max
        // state this branch is skipped.
        if (le instanceof INameEvolution ne
                && ne.getCurrentEvolutionState() < ne.getMaxEvolutionState()) {
            // Name evolution: scale the base Aura+Magicule (1000 without data)
            // by the current evolution state + 2.
            double base = d != null ? d.maxAura() + d.maxMagicule() : 1000.0;
            return base * (ne.getCurrentEvolutionState() + 2);
        }
        // The "evolve" action in run treats any negative value as no evolution, and the client
        // receives the value as "req".
        return -1;
    }

    /**
     * For max health and attack damage, the wanted amount is the configured per-level value times
     * level, added as a multiple of base. For example, 0.05 per level at level 3 gives +15% of
     * base. An unchanged amount is left alone, so the modifier is not re-added each scan; level 0
     * just strips it.
     */
    private static void bond(LivingEntity le, int level) {
        for (Holder<Attribute> attr : List.of(Attributes.MAX_HEALTH, Attributes.ATTACK_DAMAGE)) {
            AttributeInstance a = le.getAttribute(attr);
            if (a == null) continue;
            double want = AddonConfig.SUB_BOND_PER_LEVEL.get() * level;
            AttributeModifier cur = a.getModifier(BOND_ID);
            if (cur != null && cur.amount() == want) continue;
            if (cur != null) a.removeModifier(BOND_ID);
            if (want > 0) {
                a.addPermanentModifier(new AttributeModifier(BOND_ID, want,
                        AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            }
        }
    }

    /** Cuts the shadow, tame and Tensura ownership links. */
    private static void release(LivingEntity sub) {
        // Passing level 0 to bond removes the bond modifiers before the ownership links are
        // cleared.
        bond(sub, 0);
        PlayerSystem.unmakeShadow(sub);
        if (sub instanceof TamableAnimal ta) {
            ta.setTame(false, true);
            ta.setOwnerUUID(null);
        }
        IExistence ex = TensuraStorages.getExistenceFrom(sub);
        if (ex != null) {
            // Both the permanent and the temporary owner are cleared, then markDirty flags the
            // existence data as changed.
            ex.setPermanentOwner(null);
            ex.setTemporaryOwner(null);
            ex.markDirty();
        }
    }

    /** Number of the player's subordinates recorded as alive. */
    public static int livingCount(ServerPlayer p) {
        // Counts stored records, not live entities, so the result can lag a death or a new
        // subordinate by up to one scan; it also creates an empty entry for the player through of.
        CompoundTag subs = get(p.server).of(p.getUUID());
        int n = 0;
        for (String k : subs.getAllKeys()) {
            if (subs.getCompound(k).getBoolean("alive")) n++;
        }
        return n;
    }

    /** Marks a recorded subordinate as dead; the record stays until forgotten. */
    public static void onDeath(LivingDeathEvent e) {
        // Cancelled deaths and players are ignored, matching the scan's exclusion of players.
        if (e.isCanceled() || !(e.getEntity().level() instanceof ServerLevel level)
                || e.getEntity() instanceof Player) return;
        UUID owner;
        try {
            owner = SubordinateHelper.getSubordinateOwnerUUID(e.getEntity());
        } catch (RuntimeException ex) {
            return;
        }
        if (owner == null) return;
        Subordinates data = get(level.getServer());
        CompoundTag subs = data.of(owner);
        String id = e.getEntity().getStringUUID();
        // Only existing records are touched; an entity that dies before its first scan was never
        // recorded and stays absent.
        if (!subs.contains(id)) return;
        subs.getCompound(id).putBoolean("alive", false);
        data.setDirty();
    }

    // -- networking -----------------------------------------------------

    private static int perms(ServerPlayer p) {
        // Bit mask sent to the client: 1 FAR_COMMAND, 2 RECALL, 4 EMPOWER, 8 DEVOUR, 16
        // ASCENDANCY. For example, FAR_COMMAND plus DEVOUR gives 9. command tests bit 1 with perms
        // % 2 == 1.
        return (Talent.has(p, Talent.FAR_COMMAND) ? 1 : 0)
                | (Talent.has(p, Talent.RECALL) ? 2 : 0)
                | (Talent.has(p, Talent.EMPOWER) ? 4 : 0)
                | (Talent.has(p, Talent.DEVOUR) ? 8 : 0)
                | (Talent.has(p, Talent.ASCENDANCY) ? 16 : 0);
    }

    /**
     * Each record is copied before "id" is added, so the stored records are not changed. msg is a
     * translation key, or empty for a plain refresh.
     */
    public static void send(ServerPlayer p, String msg) {
        CompoundTag out = new CompoundTag();
        ListTag list = new ListTag();
        CompoundTag subs = get(p.server).of(p.getUUID());
        for (String k : subs.getAllKeys()) {
            CompoundTag c = subs.getCompound(k).copy();
            c.putString("id", k);
            list.add(c);
        }
        out.put("subs", list);
        out.putInt("perms", perms(p));
        out.putString("msg", msg);
        PacketDistributor.sendToPlayer(p, new SubordinatesPayload(out));
    }

    /** Serverbound: {@code <uuid> <action>}. */
    public static void command(ServerPlayer p, String arg) {
        // The limit of 2 keeps any spaces inside the action, for example "give 25" stays one
        // action string.
        String[] parts = arg.split(" ", 2);
        if (parts.length < 2) return;
        UUID sub;
        try {
            sub = UUID.fromString(parts[0]);
        } catch (IllegalArgumentException e) {
            return;
        }
        String action = parts[1];
        Subordinates data = get(p.server);
        CompoundTag subs = data.of(p.getUUID());
        // Only the caller's own map is searched, so a UUID recorded under another owner is ignored
        // with no reply.
        if (!subs.contains(sub.toString())) return; // registry membership IS the ownership proof
        CompoundTag rec = subs.getCompound(sub.toString());

        // forget only deletes dead records; for a living one it just resends the list unchanged.
        if (action.equals("forget")) {
            if (!rec.getBoolean("alive")) {
                subs.remove(sub.toString());
                data.setDirty();
            }
            send(p, "");
            return;
        }
        // The switch runs on the first word only. A null result means allowed. Any other result,
        // including "unknown", leads to the same generic locked message, and "release" needs no
        // talent.
        String need = switch (action.split(" ")[0]) {
            case "follow", "stay", "wander", "aggressive", "protect", "passive", "locate"
                    -> perms(p) % 2 == 1 ? null : "command";
            case "recall" -> Talent.has(p, Talent.RECALL) ? null : "recall";
            case "give", "restore" -> Talent.has(p, Talent.EMPOWER) ? null : "empower";
            case "devour" -> Talent.has(p, Talent.DEVOUR) ? null : "devour";
            case "evolve" -> Talent.has(p, Talent.ASCENDANCY) ? null : "ascendancy";
            case "release" -> null;
            default -> "unknown";
        };
        if (need != null || !rec.getBoolean("alive")) {
            send(p, "ascension.subs.msg.locked");
            return;
        }
        // No reply is sent here; the result message comes from runPending once the command runs or
        // expires.
        queue(p, sub, rec, action);
    }

    private static void queue(ServerPlayer p, UUID sub, CompoundTag rec, String action) {
        // Load the chunk at the subordinate's last recorded position.
        ResourceKey<Level> dim = ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.parse(rec.getString("d")));
        ServerLevel level = p.server.getLevel(dim);
        if (level == null) return; // dimension no longer exists
        // Math.floor before the shift keeps negative positions in the right chunk: x = -0.5 floors
        // to -1, and -1 >> 4 = -1, whereas a plain int cast would give 0, chunk 0.
        ChunkPos cp = new ChunkPos((int) Math.floor(rec.getDouble("x")) >> 4,
                (int) Math.floor(rec.getDouble("z")) >> 4);
        // A level-2 region ticket keeps the chunk loaded long enough for the entity to appear; the
        // ticket type's lifetime releases it later.
        level.getChunkSource().addRegionTicket(TICKET, cp, 2, cp);
        // The expiry is measured in the target level's game time, the same clock runPending
        // compares against.
        PENDING.add(new Pending(p.getUUID(), sub, dim, action, level.getGameTime() + 100L));
    }

    /** Teleports every living subordinate to the player, gated by the recall
     *  talent and a cooldown. */
    public static void rally(ServerPlayer p) {
        if (!Talent.has(p, Talent.RECALL)) {
            send(p, "ascension.subs.msg.locked");
            return;
        }
        CompoundTag d = p.getPersistentData();
        long now = p.serverLevel().getGameTime();
        // Cooldown is kept in the player's persistent data. For example, with 30 seconds (600
        // ticks) and a rally at tick 1000, the next rally is allowed from tick 1600.
        if (d.contains("ascension:rally")
                && now - d.getLong("ascension:rally") < AddonConfig.SUB_RALLY_SECONDS.get() * 20L) {
            send(p, "ascension.subs.msg.rally_cooldown");
            return;
        }
        CompoundTag subs = get(p.server).of(p.getUUID());
        int n = 0;
        for (String k : subs.getAllKeys()) {
            if (!subs.getCompound(k).getBoolean("alive")) continue;
            // Each living record is queued separately, each with its own chunk ticket, under the
            // silent "rallyone" action.
            queue(p, UUID.fromString(k), subs.getCompound(k), "rallyone");
            n++;
        }
        // The cooldown and horn only apply when at least one subordinate was queued.
        if (n > 0) {
            d.putLong("ascension:rally", now);
            p.serverLevel().playSound(null, p.blockPosition(), SoundEvents.RAID_HORN.value(),
                    SoundSource.PLAYERS, 0.8f, 1.2f);
        }
        send(p, n > 0 ? "ascension.subs.msg.rallied" : "ascension.subs.msg.none");
    }

    // -- deferred execution ---------------------------------------------

    private static void runPending(ServerLevel level) {
        if (PENDING.isEmpty()) return;
        Iterator<Pending> it = PENDING.iterator();
        while (it.hasNext()) {
            Pending pd = it.next();
            // Entries for other dimensions wait for their own level's tick.
            if (!pd.dim().equals(level.dimension())) continue;
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(pd.owner());
            Entity en = level.getEntity(pd.sub());
            // An offline owner drops the entry with no message, whatever its expiry.
            if (p == null) {
                it.remove(); // owner offline: the command quietly lapses
            } else if (en instanceof LivingEntity le && pd.owner().equals(ownerOf(le))) {
                it.remove();
                String msg = run(p, le, pd.action());
                if (!msg.isEmpty()) send(p, msg);
            } else if (level.getGameTime() > pd.expires()) {
                it.remove();
                // "rallyone" lapses silently, because rally already sent its own reply.
                if (!pd.action().equals("rallyone")) send(p, "ascension.subs.msg.unreachable");
            }
        }
    }

    /**
     * Any exception from the owner lookup counts as no owner, so runPending simply keeps waiting.
     */
    private static UUID ownerOf(LivingEntity le) {
        try {
            return SubordinateHelper.getSubordinateOwnerUUID(le);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Performs a queued action on a loaded subordinate; returns the message key to show. */
    private static String run(ServerPlayer p, LivingEntity sub, String action) {
        Subordinates data = get(p.server);
        CompoundTag subs = data.of(p.getUUID());
        CompoundTag rec = subs.getCompound(sub.getStringUUID());
        long now = p.serverLevel().getGameTime();
        String msg = switch (action.split(" ")[0]) {
            // These orders need a Mob. The inner switch matches the full action string, and
            // "passive" falls to its default.
            case "follow", "stay", "wander", "aggressive", "protect", "passive" -> {
                if (sub instanceof Mob mob) {
                    switch (action) {
                        case "follow" -> SubordinateHelper.setFollow(mob);
                        case "stay" -> SubordinateHelper.setStay(mob);
                        case "wander" -> SubordinateHelper.setWander(mob);
                        case "aggressive" -> SubordinateHelper.setAggressive(mob);
                        case "protect" -> SubordinateHelper.setProtect(mob);
                        default -> SubordinateHelper.setPassive(mob);
                    }
                    yield "ascension.subs.msg.ordered";
                }
                yield "ascension.subs.msg.cant";
            }
            case "locate" -> {
                // Glowing lasts the configured seconds × 20 ticks at amplifier 0, with ambient and
                // visible both false.
                sub.addEffect(new MobEffectInstance(MobEffects.GLOWING,
                        AddonConfig.SUB_LOCATE_SECONDS.get() * 20, 0, false, false));
                yield "ascension.subs.msg.located";
            }
            case "recall" -> {
                // The per-subordinate "rc" timestamp survives refreshes because record copies the
                // old tag. A missing "rc" reads as 0, so the contains check is what lets the first
                // recall through. Example: a 10 s (200-tick) cooldown used at tick 5000 blocks
                // recalls until tick 5200.
                if (now - rec.getLong("rc") < AddonConfig.SUB_RECALL_SECONDS.get() * 20L
                        && rec.contains("rc")) {
                    yield "ascension.subs.msg.cooldown";
                }
                rec.putLong("rc", now);
                // The subordinate is moved into the owner's level at the owner's position, across
                // dimensions if needed, keeping its own rotation.
                sub.teleportTo(p.serverLevel(), p.getX(), p.getY(), p.getZ(), Set.of(),
                        sub.getYRot(), sub.getXRot());
                p.serverLevel().playSound(null, p.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
                        SoundSource.PLAYERS, 1.0f, 1.2f);
                yield "ascension.subs.msg.recalled";
            }
            case "give" -> {
                String[] ap = action.split(" ");
                // The default share is 5%, and the parsed value is clamped to 1–90. For example,
                // max EP 1000 and "give 25" moves 250, while "give 500" moves 900. Max EP 30 at 5%
                // is 1.5, which is below 2 and gives too_weak.
                double pct = 5;
                try {
                    if (ap.length > 1) pct = Double.parseDouble(ap[1]);
                } catch (NumberFormatException ignored) {
                }
                if (!Double.isFinite(pct)) pct = 5; // NaN would pass through the clamp
                double amount = EpUtil.maxEp(p) * Mth.clamp(pct, 1, 90) / 100.0;
                if (amount < 2) yield "ascension.subs.msg.too_weak";
                EpUtil.takeMaxEp(p, amount);
                EpUtil.grantMaxEp(sub, amount);
                yield "ascension.subs.msg.given";
            }
            case "restore" -> {
                IExistence ex = TensuraStorages.getExistenceFrom(p);
                AttributeInstance maxM = p.getAttribute(TensuraAttributes.MAX_MAGICULE);
                // The cost is the max-magicule attribute times the configured fraction, for
                // example 2000 × 0.1 = 200. A missing attribute makes it free, and the check uses
                // current magicule.
                double cost = maxM == null ? 0 : maxM.getValue() * AddonConfig.SUB_RESTORE_COST.get();
                if (ex == null || ex.getMagicule() < cost) yield "ascension.subs.msg.no_magicule";
                ex.setMagicule(ex.getMagicule() - cost);
                ex.markDirty();
                sub.setHealth(sub.getMaxHealth());
                EpUtil.refill(sub);
                yield "ascension.subs.msg.restored";
            }
            case "evolve" -> {
                double req = evolutionRequirement(sub);
                if (req < 0) yield "ascension.subs.msg.no_evolution";
                // The subordinate's own max EP must reach the requirement, for example 2000 EP
                // against a requirement of 3000 gives not_ready.
                if (EpUtil.maxEp(sub) < req) yield "ascension.subs.msg.not_ready";
                p.serverLevel().playSound(null, sub.blockPosition(), SoundEvents.PLAYER_LEVELUP,
                        SoundSource.PLAYERS, 1.0f, 0.7f);
                RaceHelper.evolveMobs(sub);
                yield "ascension.subs.msg.evolved";
            }
            case "rallyone" -> {
                sub.teleportTo(p.serverLevel(), p.getX(), p.getY(), p.getZ(), Set.of(),
                        sub.getYRot(), sub.getXRot());
                yield "";
            }
            case "devour" -> {
                // The owner gains a configured fraction of the subordinate's max EP, for example
                // 4000 × 0.25 = 1000.
                EpUtil.grantMaxEp(p, EpUtil.maxEp(sub) * AddonConfig.SUB_DEVOUR_FRACTION.get());
                PlayerSystem.unmakeShadow(sub);
                sub.discard(); // gone for good: the record goes with them
                subs.remove(sub.getStringUUID());
                p.serverLevel().playSound(null, p.blockPosition(), SoundEvents.WARDEN_SONIC_CHARGE,
                        SoundSource.PLAYERS, 1.0f, 1.4f);
                yield "ascension.subs.msg.devoured";
            }
            case "release" -> {
                // The record is removed explicitly, so the end-of-run refresh below skips it.
                release(sub);
                subs.remove(sub.getStringUUID());
                yield "ascension.subs.msg.released";
            }
            default -> "";
        };
        // The record is refreshed only if it still exists and the subordinate lives, which skips
        // devoured and released ones and keeps the new "rc" timestamp through the copy.
        if (subs.contains(sub.getStringUUID()) && sub.isAlive()) {
            subs.put(sub.getStringUUID(), record(sub, subs.getCompound(sub.getStringUUID())));
        }
        // Marked dirty after every action, including ones that changed nothing.
        data.setDirty();
        return msg;
    }
}

/*
 * Defines a five-branch talent tree as enum constants, each with a parent, step, lane, kind,
 * display value and per-level attribute modifiers. Player levels and earning counters live in NBT
 * under the player's persistent data. The spendable balance is star, EP-growth and xp income plus
 * bank and bonus, minus the sum of level times cost. onXp and tick feed the counters, and tick
 * re-applies modifiers every call. buy, reset and the admin methods change levels and then call
 * apply followed by send, so the attribute modifiers and the client's TalentPayload follow each
 * change.
 */
package com.fenbelia.tensuraaddon.codex;

import com.fenbelia.tensuraaddon.AddonConfig;
import com.fenbelia.tensuraaddon.network.TalentPayload;
import com.fenbelia.tensuraaddon.util.EpUtil;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Talents -- the permanent spend tree. Points come from journaled stars, EP growth, xp, the bank and
 * admin bonus; nodes grant attribute modifiers per level. The five branches are Vessel, Wellspring,
 * Insight, Resolve and Dominion.
 */
public enum Talent {
	// Vessel -- durability
	TOUGHNESS(0, null, 0, 0, Kind.NODE, 1, mod(Attributes.MAX_HEALTH, 1, AttributeModifier.Operation.ADD_VALUE)),
	/**
	 * Arguments are branch, parent, step, lane, kind, display value, then any modifiers; keystones
	 * like this one carry no modifiers, have one level and cost 5.
	 */
	SECOND_WIND(0, TOUGHNESS, 1, 0, Kind.KEYSTONE, 0),
	IRON_SKIN(0, SECOND_WIND, 2, -1, Kind.NODE, 1, mod(Attributes.ARMOR, 1, AttributeModifier.Operation.ADD_VALUE)),
	BULWARK(0, IRON_SKIN, 3, -1, Kind.NODE, 2),
	/**
	 * A capstone under a ten-level node needs that parent maxed, so BULWARK must reach 10 before
	 * this opens; it costs 12 and grants 1 knockback resistance at its single level.
	 */
	UNSTOPPABLE(0, BULWARK, 4, -1, Kind.CAPSTONE, 25,
			mod(Attributes.KNOCKBACK_RESISTANCE, 1, AttributeModifier.Operation.ADD_VALUE)),
	/**
	 * ADD_MULTIPLIED_BASE per level: at level 10 the modifier amount is 0.3, or +30% of base
	 * attack damage; opens once SECOND_WIND has its one level.
	 */
	MIGHT(0, SECOND_WIND, 2, 1, Kind.NODE, 3,
			mod(Attributes.ATTACK_DAMAGE, 0.03, AttributeModifier.Operation.ADD_MULTIPLIED_BASE)),
	FRENZY(0, MIGHT, 3, 1, Kind.NODE, 2,
			mod(Attributes.ATTACK_SPEED, 0.02, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
			mod(Attributes.MOVEMENT_SPEED, 0.01, AttributeModifier.Operation.ADD_MULTIPLIED_BASE)),
	BLOODLUST(0, FRENZY, 4, 1, Kind.CAPSTONE, 15),
	// Wellspring -- depth
	DEEP_WELL(1, null, 0, 0, Kind.NODE, 1,
			mod(TensuraAttributes.MAX_AURA, 0.01, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
			mod(TensuraAttributes.MAX_MAGICULE, 0.01, AttributeModifier.Operation.ADD_MULTIPLIED_BASE)),
	STILLNESS(1, DEEP_WELL, 1, 0, Kind.KEYSTONE, 0),
	FLOW(1, STILLNESS, 2, -1, Kind.NODE, 6,
			mod(TensuraAttributes.AURA_REGENERATION_MULTIPLIER, 0.06, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
			mod(TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER, 0.06,
					AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)),
	SPRING_TIDE(1, FLOW, 3, -1, Kind.NODE, 0.2),
	ENDLESS_SPRING(1, SPRING_TIDE, 4, -1, Kind.CAPSTONE, 50),
	/**
	 * The per-level amount is negative, so level 10 gives -0.15 on the magic cost multiplier.
	 */
	EFFICIENCY(1, STILLNESS, 2, 1, Kind.NODE, 1.5,
			mod(TensuraAttributes.MAGIC_COST_MULTIPLIER, -0.015, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)),
	FAR_STRIKE(1, EFFICIENCY, 3, 1, Kind.NODE, 2.5),
	MANA_SURGE(1, FAR_STRIKE, 4, 1, Kind.CAPSTONE, 75),
	// Insight -- awareness
	QUICK_STUDY(2, null, 0, 0, Kind.NODE, 0.5, mod(TensuraAttributes.ABILITY_MASTERY_GAIN, 0.005, AttributeModifier.Operation.ADD_VALUE)),
	TIMELESS_STUDY(2, QUICK_STUDY, 1, 0, Kind.KEYSTONE, 0),
	GIFTED(2, TIMELESS_STUDY, 2, -1, Kind.NODE, 5, mod(TensuraAttributes.ABILITY_LEARNING_GAIN, 0.05, AttributeModifier.Operation.ADD_VALUE)),
	SWIFT_MIND(2, GIFTED, 3, -1, Kind.NODE, 2),
	EPIPHANY(2, SWIFT_MIND, 4, -1, Kind.CAPSTONE, 25),
	LONG_REACH(2, TIMELESS_STUDY, 2, 1, Kind.NODE, 0.3,
			mod(Attributes.ENTITY_INTERACTION_RANGE, 0.3, AttributeModifier.Operation.ADD_VALUE),
			mod(Attributes.BLOCK_INTERACTION_RANGE, 0.3, AttributeModifier.Operation.ADD_VALUE)),
	KEEN_EYE(2, LONG_REACH, 3, 1, Kind.NODE, 2),
	FORESIGHT(2, KEEN_EYE, 4, 1, Kind.CAPSTONE, 12),
	// Resolve
	SOUL_STRENGTH(3, null, 0, 0, Kind.NODE, 3,
			mod(TensuraAttributes.MAX_SPIRITUAL_HEALTH, 0.03, AttributeModifier.Operation.ADD_MULTIPLIED_BASE)),
	LAST_STAND(3, SOUL_STRENGTH, 1, 0, Kind.KEYSTONE, 0),
	SOUL_MEND(3, LAST_STAND, 2, -1, Kind.NODE, 8,
			mod(TensuraAttributes.SPIRITUAL_HEALTH_REGENERATION, 0.08, AttributeModifier.Operation.ADD_MULTIPLIED_BASE)),
	VITALITY(3, SOUL_MEND, 3, -1, Kind.NODE, 2,
			mod(Attributes.MAX_HEALTH, 0.02, AttributeModifier.Operation.ADD_MULTIPLIED_BASE)),
	AEGIS(3, VITALITY, 4, -1, Kind.CAPSTONE, 30),
	VENGEANCE(3, LAST_STAND, 2, 1, Kind.NODE, 4),
	GRIT(3, VENGEANCE, 3, 1, Kind.NODE, 3),
	DEFIANCE(3, GRIT, 4, 1, Kind.CAPSTONE, 0),
	// Dominion
	FAR_COMMAND(4, null, 0, 0, Kind.KEYSTONE, 0),
	BOND(4, FAR_COMMAND, 1, 0, Kind.NODE, 4),
	SOUL_LINK(4, BOND, 2, 1, Kind.NODE, 3),
	/**
	 * A keystone under a ten-level node needs 5 levels of BOND, as needs() gives 5 for
	 * non-capstones.
	 */
	RECALL(4, BOND, 2, 0, Kind.KEYSTONE, 0),
	EMPOWER(4, RECALL, 3, 0, Kind.KEYSTONE, 0),
	DEVOUR(4, EMPOWER, 4, 0, Kind.KEYSTONE, 0),
	ASCENDANCY(4, DEVOUR, 5, 0, Kind.CAPSTONE, 0);

	/**
	 * branch indexes BRANCHES; max and cost are not passed in but derived from kind and step in
	 * the constructor.
	 */
	public final int branch, step, lane, max, cost;
	public final Kind kind;
	public final double shown;
	private final Talent parent;
	/**
	 * A modifier's position in this array becomes the suffix of its modifier id in apply.
	 */
	private final Mod[] mods;

	public enum Kind { NODE, KEYSTONE, CAPSTONE }

	record Mod(Holder<Attribute> attr, double perLevel, AttributeModifier.Operation op) {}

	Talent(int branch, Talent parent, int step, int lane, Kind kind, double shown, Mod... mods) {
		this.branch = branch;
		this.parent = parent;
		this.step = step;
		this.lane = lane;
		this.kind = kind;
		this.shown = shown;
		this.mods = mods;
		// Only nodes level to 10; keystones and capstones are bought once.
		this.max = kind == Kind.NODE ? 10 : 1;
		this.cost = switch (kind) {
			case KEYSTONE -> 5;
			case CAPSTONE -> 12;
			// Node cost rises with depth: steps 0 and 1 cost 1 per level, step 2 costs 2, step 3
			// and deeper cost 3, so a full FRENZY (step 3) costs 30.
			default -> step >= 3 ? 3 : step == 2 ? 2 : 1;
		};
	}

	private static Mod mod(Holder<Attribute> a, double perLevel, AttributeModifier.Operation op) {
		return new Mod(a, perLevel, op);
	}

	public static final String[] BRANCHES = { "vessel", "wellspring", "insight", "resolve", "dominion" };

	public String id() {
		return name().toLowerCase(Locale.ROOT);
	}
	public String key() {
		return "ascension.talent." + id();
	}

	public Talent parent() {
		return parent;
	}
	/** Levels the parent needs before this opens. */
	public int needs() {
		if (parent == null)
			return 0;
		// Example: IRON_SKIN under the one-level SECOND_WIND needs 1, BULWARK under IRON_SKIN
		// needs 5, and the capstone UNSTOPPABLE needs BULWARK's full 10.
		return parent.max == 1 ? 1 : kind == Kind.CAPSTONE ? parent.max : 5;
	}
	/** @return null when buyable, else "maxed", "locked" or "points". */
	public String blocker(int[] levels, int points) {
		// levels must be indexed by ordinal, as levels() builds it; checks run maxed, then locked,
		// then points, so a maxed talent reports "maxed" even when unaffordable.
		if (levels[ordinal()] >= max)
			return "maxed";
		if (parent != null && levels[parent.ordinal()] < needs())
			return "locked";
		return points < cost ? "points" : null;
	}

	// === stored ===

	private static final String KEY = "ascension:talents";

	/**
	 * Missing compounds are created and attached on demand, so the returned tag is the live one
	 * and writes to it change the player's data directly.
	 */
	static CompoundTag tag(Player p) {
		CompoundTag data = p.getPersistentData();
		if (!data.contains("PlayerPersisted"))
			data.put("PlayerPersisted", new CompoundTag());
		CompoundTag root = data.getCompound("PlayerPersisted");
		if (!root.contains(KEY))
			root.put(KEY, new CompoundTag());
		return root.getCompound(KEY);
	}

	private static CompoundTag lv(Player p) {
		CompoundTag t = tag(p);
		if (!t.contains("lv"))
			t.put("lv", new CompoundTag());
		return t.getCompound("lv");
	}

	public static int level(Player p, Talent s) {
		if (!AddonConfig.TALENTS_ENABLED.get())
			return 0;
		// Stored levels are keyed by the constant's lowercase name, so renaming a constant loses
		// its saved level; when talents are disabled this reports 0, which makes apply strip every
		// modifier.
		return Math.min(s.max, lv(p).getInt(s.id()));
	}

	public static boolean has(Player p, Talent s) {
		return level(p, s) > 0;
	}

	public static int[] levels(Player p) {
		CompoundTag t = lv(p);
		int[] out = new int[values().length];
		for (Talent s : values())
			out[s.ordinal()] = Math.min(s.max, t.getInt(s.id()));
		return out;
	}

	/** Earnings and spend: [stars + bank + bonus, EP growth, xp-earned, spent]. */
	private static int[] income(ServerPlayer p, int[] lv) {
		// The gain factor scales stars, growth and xp but never bank or bonus, and each is
		// truncated to int.
		CompoundTag t = tag(p);
		int per = AddonConfig.TALENT_XP_PER_POINT.get();
		int spent = 0;
		for (Talent s : values())
			spent += lv[s.ordinal()] * s.cost;
		double gain = Modifier.on(p, Modifier.FRAGILE_EXISTENCE)
				? AddonConfig.MOD_FRAGILE_GAIN.get()
				: 1.0;
		int perStar = AddonConfig.TALENT_POINTS_PER_STAR.get()
				+ (Modifier.on(p, Modifier.LONE_SOVEREIGN) ? AddonConfig.MOD_LONE_POINTS.get() : 0);
		return new int[] {
			(int) (FateJournal.stars(p).size() * perStar * gain) + t.getInt("bank") + t.getInt("bonus"),
			(int) (t.getInt("growth") * gain),
			per > 0 ? (int) (t.getLong("xp") / per * gain) : 0, spent };
	}

	/** Points earned from stars, growth, xp and bonus, leaving out the bank. */
	static int earnedRaw(ServerPlayer p) {
		int[] in = income(p, levels(p));
		// in[0] already holds the bank, so subtracting it leaves only earned income.
		return in[0] + in[1] + in[2] - tag(p).getInt("bank");
	}

	/** Moves the drop from before to after into the bank, or takes a rise back out of it. */
	static void bank(ServerPlayer p, int before, int after) {
		// Example: a drop from 20 to 15 adds 5 to the bank; a later rise from 15 to 18 takes 3
		// back out, never going below 0.
		CompoundTag t = tag(p);
		if (before > after)
			t.putInt("bank", t.getInt("bank") + before - after);
		else if (after > before)
			t.putInt("bank", Math.max(0, t.getInt("bank") - (after - before)));
	}

	private static int points(int[] in) {
		// Spent is derived from levels, so this can go negative if earnings shrink after points
		// were spent.
		return in[0] + in[1] + in[2] - in[3];
	}

	// === feeds ===

	public static void onXp(ServerPlayer p, int amount) {
		// Non-positive amounts are ignored; the rest is scaled by strainBonus and rounded before
		// adding to the long counter.
		if (amount > 0)
			tag(p).putLong("xp", tag(p).getLong("xp") + Math.round(amount * Modifier.strainBonus(p)));
	}

	public static void tick(ServerPlayer p) {
		CompoundTag t = tag(p);
		double ep = EpUtil.maxEp(p);
		double g = AddonConfig.TALENT_EP_GROWTH.get();
		double mark = t.getDouble("mark");
		// The first tick with positive EP only records a baseline, so growth counts rises after
		// that point.
		if (mark <= 0 && ep > 0)
			t.putDouble("mark", mark = ep);
		if (g > 0 && mark > 0 && ep >= mark * (1 + g)) {
			int growth = t.getInt("growth");
			// Each (1 + g) step past the mark earns one point, up to 1000 per tick. With g = 0.1,
			// mark 100 and EP 125, marks 110 and 121 pass, 133.1 does not, giving 2 points and a
			// new mark of 121.
			for (int i = 0; i < 1000 && ep >= mark * (1 + g); i++) {
				mark *= 1 + g;
				growth++;
			}
			t.putDouble("mark", mark);
			t.putInt("growth", growth);
		}
		// Runs every tick, so modifiers follow config changes and level edits without a purchase.
		apply(p);
	}

	public static void buy(ServerPlayer p, String id) {
		Talent talent;
		try {
			// An unknown id returns without sending anything to the client.
			talent = valueOf(id.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			return;
		}
		int[] lv = levels(p);
		// At most one level per call, and only when blocker finds nothing in the way at the
		// current balance.
		if (talent.blocker(lv, points(income(p, lv))) == null) {
			lv(p).putInt(talent.id(), lv[talent.ordinal()] + 1);
			apply(p);
		}
		// Sent whether or not the purchase went through, so the client always gets fresh state.
		send(p);
	}

	public static void reset(ServerPlayer p) {
		int[] lv = levels(p);
		boolean any = false;
		for (int v : lv)
			any |= v > 0;
		// With no levels bought, nothing is charged and only a sync is sent.
		if (!any) {
			send(p);
			return;
		}
		// The EP charge is a configured fraction of current max EP, taken before levels are
		// cleared; removing levels refunds every point because spent is computed from them.
		EpUtil.takeMaxEp(p, EpUtil.maxEp(p) * AddonConfig.TALENT_RESET_COST.get());
		tag(p).remove("lv");
		apply(p);
		send(p);
	}

	/** Syncs the tree's attribute modifiers to the current levels. */
	public static void apply(ServerPlayer p) {
		for (Talent talent : values())
			for (int i = 0; i < talent.mods.length; i++) {
				Mod mod = talent.mods[i];
				AttributeInstance inst = p.getAttribute(mod.attr());
				if (inst == null)
					continue;
				// The first modifier uses talent_<id> and later ones add _1, _2 and so on, so
				// reordering a constant's modifiers moves amounts between ids.
				ResourceLocation rl = ResourceLocation.fromNamespaceAndPath("ascension",
						"talent_" + talent.id() + (i == 0 ? "" : "_" + i));
				double want = mod.perLevel() * level(p, talent);
				AttributeModifier cur = inst.getModifier(rl);
				// Skipping unchanged amounts avoids removing and re-adding modifiers on every
				// tick.
				if (cur != null && cur.amount() == want)
					continue;
				if (cur != null)
					inst.removeModifier(rl);
				// A zero level leaves no modifier behind rather than one with amount 0.
				if (want != 0)
					inst.addPermanentModifier(new AttributeModifier(rl, want, mod.op()));
			}
		// Clamps health after a MAX_HEALTH modifier shrinks or is removed.
		if (p.getHealth() > p.getMaxHealth())
			p.setHealth(p.getMaxHealth());
	}

	public static void send(ServerPlayer p) {
		int[] lv = levels(p);
		int[] in = income(p, lv);
		List<Integer> levels = new ArrayList<>();
		for (int v : lv)
			levels.add(v);
		CompoundTag st = tag(p);
		int per = AddonConfig.TALENT_XP_PER_POINT.get();
		double g = AddonConfig.TALENT_EP_GROWTH.get();
		double mark = st.getDouble("mark");
		// Carries the balance, per-talent levels, the four income figures plus xp toward the next
		// point and xp per point, then max EP, the next growth threshold (0 when growth is off)
		// and the current mark.
		PacketDistributor.sendToPlayer(p,
				new TalentPayload(points(in), levels,
						List.of(in[0], in[1], in[2], in[3], per > 0 ? (int) (st.getLong("xp") % per) : 0, per),
						List.of(EpUtil.maxEp(p), g > 0 && mark > 0 ? mark * (1 + g) : 0.0, mark)));
	}

	// === admin ===

	public static int points(ServerPlayer p) {
		return points(income(p, levels(p)));
	}

	public static int adminAddPoints(ServerPlayer p, int delta) {
		CompoundTag t = tag(p);
		// The bonus floors at 0, so a large negative delta cannot push it below zero; the new
		// balance is returned.
		t.putInt("bonus", Math.max(0, t.getInt("bonus") + delta));
		send(p);
		return points(p);
	}

	public static void adminReset(ServerPlayer p, boolean free) {
		// A paid reset goes through reset, including its EP charge and its skip when nothing is
		// bought.
		if (!free) {
			reset(p);
			return;
		}
		tag(p).remove("lv");
		apply(p);
		send(p);
	}

	public static void adminMax(ServerPlayer p) {
		CompoundTag lv = lv(p);
		for (Talent talent : values())
			lv.putInt(talent.id(), talent.max);
		int left = points(p);
		// Example: a balance of -40 after maxing adds 40 to the bonus, leaving exactly 0.
		if (left < 0) // top up the bonus so the balance does not go negative
			tag(p).putInt("bonus", tag(p).getInt("bonus") - left);
		apply(p);
		send(p);
	}
}

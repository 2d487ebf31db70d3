/*
 * Keeps a visual aura entity attached to a player for as long as a skill state lasts. ensure()
 * finds the owner's aura of a kind near the player and updates its size, or spawns a new one;
 * hold() first stamps the current game time into the player's persistent data and then calls
 * ensure(). On the server, tick() discards the aura once the owner is gone, dead or in another
 * level, or once its skill state has ended, and otherwise moves it onto the owner. On the client,
 * tick() only records shadow marks. Owner, kind and size travel through synced entity data, and
 * none of them is written to save data.
 */
package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.handler.PlayerSystem;
import com.fenbelia.tensuraaddon.registry.AddonEffects;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.skill.ApocalypseBirdSkill;
import com.fenbelia.tensuraaddon.skill.BigBirdSkill;
import com.fenbelia.tensuraaddon.skill.DeusSanguisSkill;
import com.fenbelia.tensuraaddon.skill.DragonSlayerSkill;
import com.fenbelia.tensuraaddon.skill.EvilMajinSkill;
import com.fenbelia.tensuraaddon.skill.GodOfFortuneSkill;
import com.fenbelia.tensuraaddon.skill.GreatMageSkill;
import com.fenbelia.tensuraaddon.skill.JudgementBirdSkill;
import com.fenbelia.tensuraaddon.skill.KingOfCursesSkill;
import com.fenbelia.tensuraaddon.skill.MagnetizedVacuumSkill;
import com.fenbelia.tensuraaddon.skill.PunishingBirdSkill;
import com.fenbelia.tensuraaddon.skill.RulerOfDeathSkill;
import com.fenbelia.tensuraaddon.skill.TimelessMageSkill;
import com.fenbelia.tensuraaddon.skill.TrashGamerSkill;
import com.fenbelia.tensuraaddon.skill.UltimateFx;
import com.fenbelia.tensuraaddon.skill.UnboundJesterSkill;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SkillAuraEntity extends Entity {
	/**
	 * Matches the literal prefix used by hold() and stillActive(); the kind name is appended, for
	 * example "ascension:fx_hold_ROAR".
	 */
	private static final String HOLD_KEY = "ascension:fx_hold_";

	/**
	 * The ordinal is what KIND carries to clients, so reordering these constants changes which
	 * kind a synced value means.
	 */
	public enum Kind {
		VACUUM, WINGS, DRAGON_RAGE, PRODIGY, KOC, SHRINE, SANGUIS, TIMELESS, ROAR, MAJIN, HUNGER,
		JESTER, SANGUINE, DEATH_DOMAIN, DEATH_GRIP, LUCKY, GREAT_MAGE, PUNISH_RAGE, JUSTICE, LANTERN,
		TWILIGHT, HEAD_COLLECTOR, PUNISH_ULT, SHADOW, SHADOW_MONARCH, MONARCH_DOMAIN;

		/**
		 * Held kinds stay alive only while hold() keeps refreshing their timestamp;
		 * they are checked every tick with a grace of 3 game ticks.
		 */
		boolean held() {
			// Must list the same kinds as the timestamp branch of stillActive(ServerPlayer), which
			// is where the 3-tick grace is applied.
			return this == ROAR || this == HUNGER || this == SANGUINE
					|| this == HEAD_COLLECTOR || this == PUNISH_ULT;
		}
	}

	/**
	 * Network id of the owner; the default of -1 stands for no owner.
	 */
	private static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.defineId(SkillAuraEntity.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.defineId(SkillAuraEntity.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.defineId(SkillAuraEntity.class, EntityDataSerializers.FLOAT);

	public SkillAuraEntity(EntityType<? extends SkillAuraEntity> type, Level level) {
		super(type, level);
		this.noPhysics = true;
	}

	/**
	 * Spawns the aura of the given kind for the player, or updates the size of the
	 * existing one. Only acts every fifth tick of the player.
	 */
	public static void ensure(LivingEntity player, Kind kind, float size) {
		// Throttles the lookup: at tickCount 12 nothing happens, at 15 it runs, so a new aura or a
		// size change can lag by up to 4 ticks.
		if (player.tickCount % 5 != 0) return;
		// The search box is the player's box grown by 4 blocks; this finds the aura because tick()
		// keeps moving it onto its owner. Only the first match is resized and extra matches are
		// left as they are.
		List<SkillAuraEntity> existing = player.level().getEntitiesOfClass(SkillAuraEntity.class,
				player.getBoundingBox().inflate(4.0), e -> e.ownerId() == player.getId() && e.kind() == kind);
		if (!existing.isEmpty()) {
			existing.get(0).entityData.set(SIZE, size);
			return;
		}
		SkillAuraEntity e = new SkillAuraEntity(AddonEntityTypes.SKILL_AURA.get(), player.level());
		e.entityData.set(OWNER, player.getId());
		e.entityData.set(KIND, kind.ordinal());
		e.entityData.set(SIZE, size);
		e.moveTo(player.getX(), player.getY(), player.getZ());
		player.level().addFreshEntity(e);
	}

	/** Refreshes the hold timestamp of a held kind and makes sure its aura exists. */
	public static void hold(ServerPlayer player, Kind kind, float size) {
		// The stamp is written on every call, even when ensure() skips that tick, so the held
		// timer keeps being refreshed between spawns.
		player.getPersistentData().putLong("ascension:fx_hold_" + kind.name(), player.level().getGameTime());
		ensure(player, kind, size);
	}

	public int ownerId() { return entityData.get(OWNER); }
	/**
	 * Indexes the enum by the synced ordinal; a value outside the enum's range would throw.
	 */
	public Kind kind() { return Kind.values()[entityData.get(KIND)]; }
	public float size() { return entityData.get(SIZE); }
	@Nullable
	public Entity owner() { return level().getEntity(ownerId()); }

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		// With these defaults an aura reads as owner -1, VACUUM and size 1 until ensure() sets
		// real values.
		builder.define(OWNER, -1);
		builder.define(KIND, 0);
		builder.define(SIZE, 1.0F);
	}

	@Override
	public void tick() {
		super.tick();
		if (level().isClientSide) {
			// Client side only records the shadow mark of the owner.
			if (kind() == Kind.SHADOW || kind() == Kind.SHADOW_MONARCH) {
				ShadowMarks.mark(ownerId(),
						kind() == Kind.SHADOW_MONARCH, level().getGameTime());
			}
			return;
		}
		// && binds tighter than ||, so the skill check only runs on every tenth tick, or on every
		// tick for held kinds: VACUUM is checked at ticks 10, 20 and so on, while ROAR is checked
		// each tick.
		if (!(owner() instanceof LivingEntity owner) || !owner.isAlive()
				|| owner.level() != level()
				|| (tickCount % 10 == 0 || kind().held()) && !stillActive(owner)) {
			discard();
			return;
		}
		setPos(owner.getX(), owner.getY(), owner.getZ());
	}

	private boolean stillActive(LivingEntity o) {
		// Shadow kinds are judged from persistent data on any living owner: the "ascension:shadow"
		// UUID must exist, and the monarch flag must match whether this is SHADOW_MONARCH.
		if (kind() == Kind.SHADOW || kind() == Kind.SHADOW_MONARCH)
			return o.getPersistentData().hasUUID("ascension:shadow")
					&& o.getPersistentData().getBoolean("ascension:monarch_shadow") == (kind() == Kind.SHADOW_MONARCH);
		// Owners that are not server players fail this check for every other kind, so their auras
		// are discarded.
		return o instanceof ServerPlayer p && stillActive(p);
	}

	private boolean stillActive(ServerPlayer owner) {
		return switch (kind()) {
			case VACUUM -> MagnetizedVacuumSkill.isActive(owner);
			case WINGS -> hasWings(owner);
			case DRAGON_RAGE -> DragonSlayerSkill.isRaging(owner);
			case PRODIGY -> TrashGamerSkill.isProdigyActive(owner);
			case KOC -> KingOfCursesSkill.isToggledOn(owner);
			case SHRINE -> KingOfCursesSkill.isShrineActive(owner);
			case SANGUIS -> DeusSanguisSkill.isToggledOn(owner);
			case TIMELESS -> UltimateFx.toggled(owner, TimelessMageSkill.class);
			// Example: stamped at 1000, the aura stays at game time 1003 (difference 3) and goes
			// at 1004. A missing key reads as 0, so the aura is discarded.
			case ROAR, HUNGER, SANGUINE, HEAD_COLLECTOR, PUNISH_ULT ->
					owner.level().getGameTime() - owner.getPersistentData().getLong("ascension:fx_hold_" + kind().name()) <= 3L;
			case MAJIN -> UltimateFx.toggled(owner, EvilMajinSkill.class);
			case JESTER -> UltimateFx.toggled(owner, UnboundJesterSkill.class);
			case DEATH_DOMAIN -> RulerOfDeathSkill.isDomainActive(owner);
			case DEATH_GRIP -> UltimateFx.toggled(owner, RulerOfDeathSkill.class);
			case LUCKY -> GodOfFortuneSkill.isLucky(owner);
			case GREAT_MAGE -> UltimateFx.toggled(owner, GreatMageSkill.class);
			case PUNISH_RAGE -> PunishingBirdSkill.isRaging(owner);
			case JUSTICE -> JudgementBirdSkill.isJust(owner);
			case LANTERN -> BigBirdSkill.isLit(owner);
			case TWILIGHT -> ApocalypseBirdSkill.isOn(owner);
			// Never reached in practice, because stillActive(LivingEntity) answers for the shadow
			// kinds before calling this method.
			case SHADOW, SHADOW_MONARCH -> false;
			case MONARCH_DOMAIN -> PlayerSystem.domainOn(owner);
		};
	}

	public static boolean hasWings(LivingEntity e) {
		return e.hasEffect(AddonEffects.ANGEL_WINGS);
	}

	/**
	 * Nothing is read or written, so a reloaded aura comes back with the defaults from
	 * defineSynchedData.
	 */
	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {}

	@Override
	public boolean isPickable() { return false; }

	@Override
	public boolean isAttackable() { return false; }
}

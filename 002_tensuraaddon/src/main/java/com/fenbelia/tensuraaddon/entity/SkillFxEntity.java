/*
 * Short-lived effect entities that play out one-off skill visuals and timed actions. spawn()
 * stores kind, owner, target, point, size and a random seed in synced data and places the entity
 * on its anchor. Callers can attach a one-shot strikeAt() action and an everyTick() hook, and both
 * run inside the server tick. Each server tick moves most kinds onto the owner, runs the hooks and
 * the Fuga timeline, ends SENTENCE early when its target is gone, and discards the entity once its
 * kind's life is reached. A Fuga places a fading light block and fires at its blast; clearLight()
 * removes that light both when the life runs out and in remove().
 */
package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;

import io.github.manasmods.tensura.entity.magic.field.MagicExplosion;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class SkillFxEntity extends Entity {

	/** Skill effect kinds with their lifetime in ticks. */
	public enum Kind {
		CANDY_BEAM(26), CANDY_REGEN(22),
		BITE(18), DRAIN_STREAM(20), SHIFT(18), DRAGON_POWER(34),
		FUGA(110), CLEAVE(20), SEAL(30), SUPPRESS(30), STRENGTH(16), GAMER_BUFF(28),
		PRODIGY_START(26), ZOLTRAAK_KILL(30),
		DOMINATE(28), SEAL_ULT(36), SKILL_RIP(34), CANDY_NOVA(30),
		THEATER(24), CURTAIN(44), SENTENCE(200), VANISH(30), FUTURE_DODGE(14), TIME_SIGHT(30),
		JUDGEMENT_RAY(22), EYE_SCAN(28),
		SANGUINE_PULSE(20), BLOOD_ASCENSION(34), CRIMSON_JUDGEMENT(36),
		LUCKY_BREAK(28), JACKPOT(40), DUPLICATE(18), DEATH_DOMAIN_START(30), REVERSED_CURSE(28), SOVEREIGN_SLASH(20),
		HALO_PULSE(46), LIGHT_BEAM(10), GRAND_JUDGEMENT(65), AWAKENING(240),
		ARCANE_CHANT(44), ARCANE_STUDY(30), ARCANE_TOME(22), ROAR_WAVE(26),
		BLOCKADE_SEAL(26), NOURISH(24), VACUUM_PULSE(20),
		GAZE(26), MIRROR(22), PECK(14), PUNISH_START(24), DEVOUR(30),
		RETRIBUTION(12), GUILT_MARK(22), VERDICT(40), BIG_MAW(26),
		FEATHER(40), HEAD_TAKE(30), SENTENCE_ULT(40), SYSTEM_LEVEL_UP(34), ARISE(50),
		SOUL_ABSORB(24), SHADOW_SINK(24), RULER(26),
		DISINTEGRATION(230);

		public final int life;
		Kind(int life) { this.life = life; }
	}

	private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.defineId(SkillFxEntity.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.defineId(SkillFxEntity.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Integer> TARGET = SynchedEntityData.defineId(SkillFxEntity.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Vector3f> POINT = SynchedEntityData.defineId(SkillFxEntity.class, EntityDataSerializers.VECTOR3);
	private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.defineId(SkillFxEntity.class, EntityDataSerializers.FLOAT);
	/**
	 * A random int chosen at spawn and synced, so the server and clients read the same value.
	 */
	private static final EntityDataAccessor<Integer> SEED = SynchedEntityData.defineId(SkillFxEntity.class, EntityDataSerializers.INT);

	// Fuga timeline ticks; the blast spawns on FUGA_BLAST.
	public static final int FUGA_LOOSE = 12;
	public static final int FUGA_HIT = 18;
	public static final int FUGA_BLAST = 42;
	public static final int DIS_STRIKE = 160;

	/**
	 * Server-only values that are not synced; only fuga() sets them, so a FUGA created through
	 * spawn() alone blasts with 0.
	 */
	private float blastDamage;
	private float blastSize;
	/**
	 * Position of the light block placed at the Fuga blast; it is set only when placement
	 * succeeded.
	 */
	@Nullable private BlockPos light;

	public SkillFxEntity(EntityType<? extends SkillFxEntity> type, Level level) {
		super(type, level);
		this.noPhysics = true;
	}

	public static SkillFxEntity spawn(Kind kind, Level level, @Nullable Entity owner,
			@Nullable Entity target, Vec3 point, float size) {
		SkillFxEntity e = new SkillFxEntity(AddonEntityTypes.SKILL_FX.get(), level);
		e.entityData.set(KIND, kind.ordinal());
		e.entityData.set(OWNER, owner == null ? -1 : owner.getId());
		e.entityData.set(TARGET, target == null ? -1 : target.getId());
		e.entityData.set(POINT, new Vector3f((float) point.x, (float) point.y, (float) point.z));
		e.entityData.set(SIZE, size);
		e.entityData.set(SEED, level.random.nextInt());
		// DISINTEGRATION anchors on the target even when the owner exists; every other kind
		// prefers the owner, then the target. With no anchor the entity starts at point, and yaw
		// comes from the owner or else is 0.
		Entity anchor = kind == Kind.DISINTEGRATION ? target : owner != null ? owner : target;
		Vec3 at = anchor != null ? anchor.position() : point;
		e.moveTo(at.x, at.y, at.z, owner != null ? owner.getYRot() : 0.0F, 0.0F);
		level.addFreshEntity(e);
		return e;
	}

	/** Spawns a Fuga effect that detonates at the landing point with the given damage and size. */
	public static void fuga(ServerPlayer caster, Vec3 landing,
			float damage, float size) {
		// size is used twice: as the synced SIZE for visuals and as blastSize for the explosion
		// and the fire radius.
		SkillFxEntity e = spawn(Kind.FUGA, caster.level(), caster, null, landing, size);
		e.blastDamage = damage;
		e.blastSize = size;
	}

	public Kind kind() { return Kind.values()[entityData.get(KIND)]; }
	public float size() { return entityData.get(SIZE); }
	public int seed() { return entityData.get(SEED); }
	public Vec3 point() {
		Vector3f v = entityData.get(POINT);
		return new Vec3(v.x, v.y, v.z);
	}
	@Nullable public Entity owner() { return level().getEntity(entityData.get(OWNER)); }
	@Nullable public Entity target() { return level().getEntity(entityData.get(TARGET)); }

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(KIND, 0);
		builder.define(OWNER, -1);
		builder.define(TARGET, -1);
		builder.define(POINT, new Vector3f());
		builder.define(SIZE, 1.0F);
		builder.define(SEED, 0);
	}

	/**
	 * -1 means nothing is scheduled, because tickCount never equals it. These hooks live only in
	 * memory on the entity that set them.
	 */
	private int strikeTick = -1;
	private Runnable strike;
	private Consumer<SkillFxEntity> ticker;

	/** Runs the given action once when the effect reaches the given tick. */
	public SkillFxEntity strikeAt(int tick, Runnable r) { strikeTick = tick; strike = r; return this; }

	/** Runs the given action on every server tick of the effect. */
	public SkillFxEntity everyTick(Consumer<SkillFxEntity> r) { ticker = r; return this; }

	@Override
	public void tick() {
		super.tick();
		// Clients return here, so the hooks, the timeline and the life check run only on the
		// server.
		if (!(level() instanceof ServerLevel sl)) return;

		Entity owner = owner();
		// FUGA, SEAL and DISINTEGRATION stay where they were spawned; every other kind follows its
		// owner while the owner is loaded.
		if (owner != null && kind() != Kind.FUGA && kind() != Kind.SEAL && kind() != Kind.DISINTEGRATION)
			setPos(owner.getX(), owner.getY(), owner.getZ());

		// The hooks run before the life check, so they still run on the final tick before discard.
		if (ticker != null) ticker.accept(this);
		if (tickCount == strikeTick && strike != null) strike.run();

		if (kind() == Kind.FUGA) tickFuga(sl, owner);

		// This early exit skips clearLight, but remove() clears the light anyway.
		if (kind() == Kind.SENTENCE && (target() == null || !target().isAlive())) {
			discard();
			return;
		}
		// Example: FUGA (life 110) is discarded on tick 110.
		if (tickCount >= kind().life) {
			clearLight(sl);
			discard();
		}
	}

	private void tickFuga(ServerLevel sl, @Nullable Entity owner) {
		Vec3 p = point();
		// Timeline: charge sound at tick 1, release at 12, impact at the point at 18, blaze
		// ambience at 30 (FUGA_HIT + 12), blast at 42.
		if (tickCount == 1)
			sl.playSound(null, getX(), getY(), getZ(), SoundEvents.FIRECHARGE_USE,
					SoundSource.PLAYERS, 1.5F, 0.5F);
		if (tickCount == FUGA_LOOSE)
			sl.playSound(null, getX(), getY(), getZ(), SoundEvents.CROSSBOW_SHOOT,
					SoundSource.PLAYERS, 2.0F, 0.5F);
		if (tickCount == FUGA_HIT) {
			sl.playSound(null, p.x, p.y, p.z, SoundEvents.FIRECHARGE_USE,
					SoundSource.PLAYERS, 3.0F, 0.4F);
			sl.playSound(null, p.x, p.y, p.z, SoundEvents.ANVIL_LAND,
					SoundSource.PLAYERS, 1.5F, 0.5F);
		}
		if (tickCount == FUGA_HIT + 12)
			sl.playSound(null, p.x, p.y, p.z, SoundEvents.BLAZE_AMBIENT,
					SoundSource.PLAYERS, 4.0F, 0.4F);
		if (tickCount == FUGA_BLAST) {
			// The explosion needs the owner to be a loaded ServerPlayer; the sounds, light and
			// fires happen regardless.
			if (owner instanceof ServerPlayer caster) {
				MagicExplosion ex = new MagicExplosion(sl, caster);
				ex.setDamage(blastDamage);
				ex.setSize(blastSize);
				ex.setPos(p);
				sl.addFreshEntity(ex);
			}
			sl.playSound(null, p.x, p.y, p.z, SoundEvents.GENERIC_EXPLODE.value(),
					SoundSource.PLAYERS, 5.0F, 0.5F);
			sl.playSound(null, p.x, p.y, p.z, SoundEvents.BLAZE_SHOOT,
					SoundSource.PLAYERS, 3.0F, 0.4F);
			// Place a full-strength light block at or just above the detonation point.
			BlockPos bp = BlockPos.containing(p);
			// Takes the first air block of the two; when both are solid no light is placed and
			// light stays null.
			for (BlockPos q : new BlockPos[]{bp, bp.above()}) {
				if (sl.getBlockState(q).isAir()) {
					sl.setBlock(q, Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, 15), 3);
					light = q;
					break;
				}
			}
			igniteAround(sl, p, blastSize);
		}
		// Fade the light out over the rest of the effect's life.
		if (light != null && tickCount > FUGA_BLAST && tickCount % 3 == 0) {
			// Example: at tick 75 the fade is 1 - 33/68 ≈ 0.515, so the level is round(7.7) = 8.
			// At tick 108 the fade is ≈ 0.029, which rounds to 0, so the light is cleared. Updates
			// happen only on ticks divisible by 3, and only while the block is still a light
			// block.
			float fade = 1.0F - (float) (tickCount - FUGA_BLAST) / (kind().life - FUGA_BLAST);
			int lvl = Math.round(15.0F * fade);
			if (lvl <= 0) clearLight(sl);
			else if (sl.getBlockState(light).is(Blocks.LIGHT))
				sl.setBlock(light, Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, lvl), 3);
		}
	}

	/** Sets fires at random spots on solid ground within the radius. */
	private static void igniteAround(ServerLevel sl, Vec3 p, float radius) {
		RandomSource rnd = sl.getRandom();
		// Example: radius 5 gives 30 tries; a radius below about 0.92 gives none.
		int tries = (int) (radius * radius * 1.2F);
		for (int i = 0; i < tries; i++) {
			double angle = rnd.nextDouble() * Math.PI * 2.0;
			// Taking the square root of the random value spreads the spots evenly over the disc
			// area instead of crowding them at the centre.
			double dist = Math.sqrt(rnd.nextDouble()) * radius;
			BlockPos base = BlockPos.containing(p.x + Math.cos(angle) * dist, p.y,
					p.z + Math.sin(angle) * dist);
			// Scans from 3 above down to 3 below for the first air block resting on a non-air
			// block. The search stops at that spot even when fire cannot survive there, so each
			// try sets at most one fire.
			for (int dy = 3; dy >= -3; dy--) {
				BlockPos q = base.above(dy);
				if (!sl.getBlockState(q).isAir() || sl.getBlockState(q.below()).isAir()) continue;
				BlockState fire = BaseFireBlock.getState(sl, q);
				if (fire.canSurvive(sl, q)) sl.setBlock(q, fire, 11);
				break;
			}
		}
	}

	/**
	 * Only removes the block if it is still a light block, so anything placed there since is left
	 * alone.
	 */
	private void clearLight(ServerLevel sl) {
		if (light != null && sl.getBlockState(light).is(Blocks.LIGHT))
			sl.setBlock(light, Blocks.AIR.defaultBlockState(), 3);
		light = null;
	}

	@Override
	public void remove(RemovalReason reason) {
		// Never strand a light block behind, not even on unload, since the light is not saved.
		if (level() instanceof ServerLevel sl) clearLight(sl);
		super.remove(reason);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {}

	@Override
	public boolean isPickable() { return false; }

	@Override
	public boolean isAttackable() { return false; }
}

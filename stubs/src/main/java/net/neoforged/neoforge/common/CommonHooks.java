/*
 * Stand-in for NeoForge's event hooks (the host can't be had here): one static method per place
 * where the host's game code posts a NeoForge event on the GAME bus (NeoForge.EVENT_BUS). The
 * stand-in's Minecraft classes call these and act on the answer as each method says.
 */
package net.neoforged.neoforge.common;

import com.mojang.brigadier.CommandDispatcher;
import java.util.Collection;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class CommonHooks {
    private CommonHooks() {
    }

    // ---- entities in levels ----

    /** Before an entity is added to a level. True: cancelled, do not add it. */
    public static boolean onEntityJoinLevel(Entity entity, Level level) {
        return NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, level)).isCanceled();
    }

    /** After an entity was removed from a level. */
    public static void onEntityLeaveLevel(Entity entity, Level level) {
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, level));
    }

    // ---- damage, death, drops ----

    /** When damage reaches a living entity. The event says whether it was cancelled (no damage) and the amount to go on with. */
    public static LivingIncomingDamageEvent onLivingIncomingDamage(LivingEntity entity, DamageSource source, float amount) {
        return NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(entity, source, amount));
    }

    /** Right before damage (after armour and absorption) comes off health: the damage to take. */
    public static float onLivingDamagePre(LivingEntity entity, DamageSource source, float amount) {
        return NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(entity, source, amount)).getNewDamage();
    }

    /** After damage came off health. */
    public static void onLivingDamagePost(LivingEntity entity, DamageSource source, float originalDamage, float newDamage) {
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(entity, source, originalDamage, newDamage));
    }

    /** When a living entity is about to die. True: cancelled, the entity does not die. */
    public static boolean onLivingDeath(LivingEntity entity, DamageSource source) {
        return NeoForge.EVENT_BUS.post(new LivingDeathEvent(entity, source)).isCanceled();
    }

    /** With the item entities a dead entity would drop (listeners may edit the collection). True: cancelled, drop nothing. */
    public static boolean onLivingDrops(LivingEntity entity, DamageSource source, Collection<ItemEntity> drops, boolean recentlyHit) {
        return NeoForge.EVENT_BUS.post(new LivingDropsEvent(entity, source, drops, recentlyHit)).isCanceled();
    }

    /** The experience a dead entity drops (0 when cancelled). */
    public static int onLivingExperienceDrop(LivingEntity entity, Player attackingPlayer, int originalExperience) {
        LivingExperienceDropEvent event = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(entity, attackingPlayer, originalExperience));
        return event.isCanceled() ? 0 : event.getDroppedExperience();
    }

    // ---- other living events ----

    /** Before a living entity heals: the amount to heal (0 when cancelled). */
    public static float onLivingHeal(LivingEntity entity, float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(entity, amount));
        return event.isCanceled() ? 0 : event.getAmount();
    }

    /** Before a mob sets a new target. If the event is cancelled the target stays as it was; else set getNewAboutToBeSetTarget(). */
    public static LivingChangeTargetEvent onLivingChangeTarget(LivingEntity entity, LivingEntity originalTarget) {
        return NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(entity, originalTarget));
    }

    /** When a living entity jumps. */
    public static void onLivingJump(LivingEntity entity) {
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(entity));
    }

    /** When a living entity finishes using an item: the stack it is left holding. */
    public static ItemStack onItemUseFinish(LivingEntity entity, ItemStack item, int duration, ItemStack result) {
        return NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(entity, item, duration, result)).getResultStack();
    }

    // ---- players ----

    /** When a player uses the item in a hand. True: cancelled, do not use it. */
    public static boolean onRightClickItem(Player player, InteractionHand hand) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand)).isCanceled();
    }

    /** When a player uses a hand on a block. True: cancelled, do not use it. */
    public static boolean onRightClickBlock(Player player, InteractionHand hand, BlockPos pos, Direction face) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, face)).isCanceled();
    }

    /** Before a player's experience points change: the points to add (0 when cancelled). */
    public static int onPlayerXpChange(Player player, int amount) {
        PlayerXpEvent.XpChange event = NeoForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(player, amount));
        return event.isCanceled() ? 0 : event.getAmount();
    }

    /** When a player has joined the server: connects it to the payload network, then posts the event. */
    public static void firePlayerLoggedIn(ServerPlayer player) {
        NetworkRegistry.connect(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** When a player leaves the server: posts the event, then disconnects it from the payload network. */
    public static void firePlayerLoggedOut(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        NetworkRegistry.disconnect(player);
    }

    // ---- spawning and blocks ----

    /** Whether a mob may spawn where it stands: FAIL stops it, SUCCEED allows it, DEFAULT leaves the host's own checks. */
    public static MobSpawnEvent.PositionCheck.Result checkSpawnPosition(Mob mob, ServerLevelAccessor level, MobSpawnType spawnType) {
        return NeoForge.EVENT_BUS.post(new MobSpawnEvent.PositionCheck(mob, level, spawnType)).getResult();
    }

    /** Before a mob's first-spawn setup. True: cancelled, skip finalizeSpawn. */
    public static boolean onFinalizeSpawn(Mob mob, ServerLevelAccessor level, double x, double y, double z,
                                          DifficultyInstance difficulty, MobSpawnType spawnType) {
        return NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, level, x, y, z, difficulty, spawnType)).isCanceled();
    }

    /** Before a crop grows a stage: GROW forces it, DO_NOT_GROW stops it, DEFAULT leaves the crop's own chance. */
    public static CropGrowEvent.Pre.Result onCropGrowPre(LevelAccessor level, BlockPos pos, BlockState state) {
        return NeoForge.EVENT_BUS.post(new CropGrowEvent.Pre(level, pos, state)).getResult();
    }

    // ---- ticks ----

    /** Before an entity ticks. True: cancelled, skip this tick. */
    public static boolean fireEntityTickPre(Entity entity) {
        return NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled();
    }

    public static void fireEntityTickPost(Entity entity) {
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
    }

    public static void firePlayerTickPre(Player player) {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
    }

    public static void firePlayerTickPost(Player player) {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
    }

    public static void fireLevelTickPre(Level level, BooleanSupplier haveTime) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(haveTime, level));
    }

    public static void fireLevelTickPost(Level level, BooleanSupplier haveTime) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(haveTime, level));
    }

    public static void fireServerTickPre(BooleanSupplier haveTime, MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(haveTime, server));
    }

    public static void fireServerTickPost(BooleanSupplier haveTime, MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(haveTime, server));
    }

    // ---- commands ----

    /** When the server builds its command tree: mods add their commands to the dispatcher. */
    public static void onRegisterCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }
}

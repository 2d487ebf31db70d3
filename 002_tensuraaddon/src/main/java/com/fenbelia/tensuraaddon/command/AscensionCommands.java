/*
 * Registers the op-level-2 /tascension command tree when NeoForge fires its command-registration
 * event, and implements the leaf handlers. register builds the tree, takes the progression
 * subtrees from ProgressionCommands, and wires each leaf to a handler. Each handler returns 0 on
 * failure and a positive count on success, and Brigadier reports that count as the command result.
 * The handlers share no mutable state, only the persistent-data key cleared by the cooldown reset
 * and the altar search radius. Both celestial branches act on the server's overworld, whatever
 * level the sender is in.
 */
package com.fenbelia.tensuraaddon.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.fenbelia.tensuraaddon.block.entity.AwakeningAltarBlockEntity;
import com.fenbelia.tensuraaddon.handler.AwakeningRitual;
import com.fenbelia.tensuraaddon.handler.CelestialEvents;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.minecraft.ResourceLocationException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * {@code /tascension} admin tools. Requires op level 2.
 *
 * <ul>
 *   <li>{@code /tascension cooldown reset <targets>} — clear the stored
 *       last-awakening tick of each target.</li>
 *   <li>{@code /tascension celestialmoon set <kind>} — summon a celestial
 *       event onto the overworld now; {@code celestialmoon cancel} clears it.</li>
 *   <li>{@code /tascension system ...} / {@code talents ...} / {@code modifiers ...}
 *       / {@code codex ...} — progression sub-commands.</li>
 *   <li>{@code /tascension savestructure <id> <from> <to>} — save the
 *       cuboid as a structure template; the file is reported as
 *       {@code generated/<ns>/structures/<path>.nbt}. STRUCTURE_VOID blocks
 *       are not saved.</li>
 *   <li>{@code /tascension forceultawaken [player]} and
 *       {@code /tascension checkultprogress <ultimate> <player>}.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "ascension")
public final class AscensionCommands {

    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private AscensionCommands() {}

    /** Persistent-data key holding the tick of the last awakening. */
    private static final String NBT_LAST_AWAKENING = "ascension:last_awakening_tick";

    /** How far around the target {@code forceultawaken} looks for an altar to teleport to. */
    private static final int ALTAR_SEARCH = 16;

    /**
     * The method is static because the class-level EventBusSubscriber annotation registers the
     * class's static SubscribeEvent methods.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    // ---- /tascension celestialmoon set|cancel ----

    /** {@code /tascension celestialmoon set <kind> | cancel}. */
    private static LiteralArgumentBuilder<CommandSourceStack> celestialCommand() {
        LiteralArgumentBuilder<CommandSourceStack> set = Commands.literal("set");
        // Looping over every Kind value means a newly added kind gets its own set literal without
        // further changes here.
        for (CelestialEvents.Kind kind : CelestialEvents.Kind.values()) {
            // Only real events are settable; NONE is the cancel path below.
            if (kind == CelestialEvents.Kind.NONE) continue;
            // The same name is used as the command literal and, with underscores turned into
            // spaces, in the feedback, so a literal like a_b is shown as "a b".
            String name = CelestialEvents.name(kind);
            set.then(Commands.literal(name).executes(ctx -> {
                CelestialEvents.summon(ctx.getSource().getServer().overworld(), kind);
                ctx.getSource().sendSuccess(
                    () -> Component.translatable("ascension.command.celestial.set",
                        name.replace('_', ' ')), true);
                return 1;
            }));
        }
        LiteralArgumentBuilder<CommandSourceStack> cancel = Commands.literal("cancel")
            .executes(ctx -> {
                // Cancelling when nothing is active returns 0 with a failure message instead of
                // restarting NONE.
                if (CelestialEvents.current() == CelestialEvents.Kind.NONE) {
                    ctx.getSource().sendFailure(Component.translatable(
                        "ascension.command.celestial.none"));
                    return 0;
                }
                // Cancel has no separate call: it starts the NONE kind with 0 as the third
                // argument.
                CelestialEvents.start(ctx.getSource().getServer().overworld(),
                    CelestialEvents.Kind.NONE, 0);
                ctx.getSource().sendSuccess(
                    () -> Component.translatable("ascension.command.celestial.cancelled"), true);
                return 1;
            });
        return Commands.literal("celestialmoon").then(set).then(cancel);
    }

    // ---- /tascension savestructure ----

    /** {@code /tascension savestructure <name> <from> <to>}. */
    private static LiteralArgumentBuilder<CommandSourceStack> saveStructureCommand() {
        return Commands.literal("savestructure").then(
            Commands.argument("name", ResourceLocationArgument.id())
                .then(Commands.argument("from", BlockPosArgument.blockPos())
                    .then(Commands.argument("to", BlockPosArgument.blockPos())
                        .executes(AscensionCommands::saveStructure))));
    }

    private static int saveStructure(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "name");
        // getLoadedBlockPos throws a CommandSyntaxException when the position is not loaded, so
        // both corners must be in loaded chunks before anything is read.
        BlockPos a = BlockPosArgument.getLoadedBlockPos(ctx, "from");
        BlockPos b = BlockPosArgument.getLoadedBlockPos(ctx, "to");
        // The corners may be given in any order. The origin is the minimum corner and the size is
        // inclusive. For example, a=(10,64,5) and b=(7,66,5) give origin (7,64,5) and size 4x3x1.
        BlockPos origin = new BlockPos(Math.min(a.getX(), b.getX()),
            Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
        Vec3i size = new Vec3i(Math.abs(a.getX() - b.getX()) + 1,
            Math.abs(a.getY() - b.getY()) + 1, Math.abs(a.getZ() - b.getZ()) + 1);
        CommandSourceStack src = ctx.getSource();
        ServerLevel level = src.getLevel();
        StructureTemplateManager manager = level.getStructureManager();

        StructureTemplate template;
        try {
            // getOrCreate can throw ResourceLocationException for an id it rejects as a path. That
            // case is reported as a bad name and nothing is saved.
            template = manager.getOrCreate(id);
        } catch (ResourceLocationException ex) {
            src.sendFailure(Component.translatable("ascension.command.savestructure.bad_name",
                id.toString()));
            return 0;
        }
        // STRUCTURE_VOID blocks are skipped and not stored in the template.
        template.fillFromWorld(level, origin, size, false, Blocks.STRUCTURE_VOID);
        template.setAuthor(src.getTextName());
        // save returning false means the template could not be written. The command then fails
        // with 0 and sends no success message.
        if (!manager.save(id)) {
            src.sendFailure(Component.translatable("ascension.command.savestructure.failed",
                id.toString()));
            return 0;
        }
        // The reported path is assembled here only for the chat message. It is not read back from
        // the manager, so it must be kept in step with where the manager actually writes.
        String file = "generated/" + id.getNamespace() + "/structures/" + id.getPath() + ".nbt";
        src.sendSuccess(() -> Component.translatable("ascension.command.savestructure.saved",
            id.toString(), size.getX() + " x " + size.getY() + " x " + size.getZ(), file), true);
        return 1;
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root literal, so it gates every subcommand beneath it,
        // including the ProgressionCommands subtrees.
        dispatcher.register(Commands.literal("tascension")
            .requires(src -> src.hasPermission(2)) // op level 2
            .then(Commands.literal("cooldown")
                .then(Commands.literal("reset")
                    .then(Commands.argument("targets", EntityArgument.players())
                        .executes(AscensionCommands::resetCooldown))))
            .then(celestialCommand())
            .then(ProgressionCommands.system())
            .then(ProgressionCommands.talents())
            .then(ProgressionCommands.modifiers())
            .then(ProgressionCommands.codex())
            .then(saveStructureCommand())
            .then(Commands.literal("forceultawaken")
                .executes(ctx -> forceUltAwaken(ctx, ctx.getSource().getPlayerOrException()))
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> forceUltAwaken(ctx,
                        EntityArgument.getPlayer(ctx, "player")))))
            .then(Commands.literal("checkultprogress")
                .then(Commands.argument("ultimate", ResourceLocationArgument.id())
                    .suggests(AscensionCommands::suggestUltimates)
                    .then(Commands.argument("player", EntityArgument.player())
                        .executes(AscensionCommands::checkUltProgress)))));
    }

    /**
     * Tab-complete ultimate ids from the currently registered ultimates.
     */
    private static CompletableFuture<Suggestions> suggestUltimates(
            CommandContext<CommandSourceStack> ctx,
            SuggestionsBuilder builder) {
        // Suggestions list every registered ultimate id. The argument itself accepts any id, so an
        // unregistered id still reaches describeProgress.
        for (ResourceLocation id : AwakeningRitual.getRegisteredUltimateIds()) {
            builder.suggest(id.toString());
        }
        return builder.buildFuture();
    }

    /**
     * {@code /tascension checkultprogress <ultimate> <player>}. Prints the
     * progress lines for that ultimate to the target's chat and, when run by
     * someone else, to the sender's too.
     */
    private static int checkUltProgress(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "ultimate");
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        List<Component> lines = AwakeningRitual.describeProgress(target, id);
        // This is a reference comparison. A console or command-block source has no entity, or a
        // different one, so it always receives its own copy of each line.
        boolean sourceIsTarget = ctx.getSource().getEntity() == target;
        for (Component line : lines) {
            target.sendSystemMessage(line);
            if (!sourceIsTarget) ctx.getSource().sendSystemMessage(line);
        }
        // An empty progress list returns 0, which Brigadier treats like a failed run.
        return lines.size();
    }

    /**
     * Teleports the player onto the nearest Awakening Altar within
     * {@value #ALTAR_SEARCH} blocks (failing if none is found), then starts a
     * forced ritual there for the player's forced awakenings
     * ({@link AwakeningAltarBlockEntity#forceRitual}).
     */
    private static int forceUltAwaken(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        // The awakenings are gathered before the altar search, so a player with nothing to force
        // is never scanned for or teleported.
        List<AwakeningRitual.Prepared> awakenings = AwakeningRitual.forcedAwakenings(target);
        if (awakenings.isEmpty()) {
            ctx.getSource().sendFailure(Component.translatable(
                "ascension.command.forceultawaken.none", target.getDisplayName()));
            return 0;
        }
        ServerLevel level = target.serverLevel();
        AwakeningAltarBlockEntity altar = null;
        double best = Double.MAX_VALUE;
        // The scan covers a cube of 33 blocks per side around the player (35,937 positions) and
        // looks up a block entity at each one. Because the comparison is strict, the first altar
        // met at the smallest squared distance wins a tie.
        for (BlockPos pos : BlockPos.betweenClosed(target.blockPosition().offset(-ALTAR_SEARCH, -ALTAR_SEARCH, -ALTAR_SEARCH),
                target.blockPosition().offset(ALTAR_SEARCH, ALTAR_SEARCH, ALTAR_SEARCH))) {
            if (level.getBlockEntity(pos) instanceof AwakeningAltarBlockEntity be) {
                double d = pos.distSqr(target.blockPosition());
                if (d < best) { best = d; altar = be; }
            }
        }
        if (altar == null) {
            ctx.getSource().sendFailure(Component.translatable(
                "ascension.command.forceultawaken.no_altar", ALTAR_SEARCH));
            return 0;
        }
        BlockPos at = altar.getBlockPos();
        // The player is placed on the centre of the block above the altar and keeps their facing.
        // This happens before forceRitual, so a busy altar still leaves the player moved.
        target.teleportTo(level, at.getX() + 0.5, at.getY() + 1.0, at.getZ() + 0.5,
            target.getYRot(), target.getXRot());
        // forceRitual returning false is reported as the altar being busy, and the command returns
        // 0.
        if (!altar.forceRitual(target, awakenings)) {
            ctx.getSource().sendFailure(Component.translatable(
                "ascension.command.forceultawaken.busy"));
            return 0;
        }
        // The labels of all forced awakenings are joined with commas for a single success message.
        String names = awakenings.stream().map(AwakeningRitual.Prepared::label)
            .collect(Collectors.joining(", "));
        ctx.getSource().sendSuccess(() -> Component.translatable(
            "ascension.command.forceultawaken.success", target.getDisplayName(), names), true);
        // The result is the number of awakenings handed to the ritual, not 1.
        return awakenings.size();
    }

    private static int resetCooldown(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        for (ServerPlayer p : targets) {
            // Removing the key clears the stored last-awakening tick. Players who have no such key
            // are unaffected but still get the message and are counted.
            p.getPersistentData().remove(NBT_LAST_AWAKENING);
            p.sendSystemMessage(Component.translatable("ascension.command.cooldown.reset.target"));
        }
        // The count is every selected player, whether or not they had a stored tick.
        int count = targets.size();
        ctx.getSource().sendSuccess(
            () -> Component.translatable("ascension.command.cooldown.reset.success", count), true);
        return count;
    }
}

/*
 * Stand-in for Minecraft's BlockPosArgument (the host can't be had here): three block coordinates, each
 * an integer or "~" / "~offset" relative to the source's position, resolved when the command runs.
 */
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    private static final SimpleCommandExceptionType ERROR_NOT_COMPLETE =
            new SimpleCommandExceptionType(() -> "Incomplete (expected 3 coordinates)");
    private static final SimpleCommandExceptionType ERROR_NOT_LOADED = new SimpleCommandExceptionType(() -> "That position is not loaded");

    /** One coordinate: an absolute block number, or an offset from the source's position. */
    public record Coordinate(boolean relative, double value) {
        public int resolve(double base) {
            return relative ? (int) Math.floor(base + value) : (int) value;
        }
    }

    public record Coordinates(Coordinate x, Coordinate y, Coordinate z) {
        public BlockPos getBlockPos(CommandSourceStack source) {
            Vec3 at = source.getPosition();
            return new BlockPos(x.resolve(at.x), y.resolve(at.y), z.resolve(at.z));
        }
    }

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    /** The position, which must lie in a loaded chunk of the source's level. */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos pos = context.getArgument(name, Coordinates.class).getBlockPos(source);
        // Only the chunk is checked, whereas Minecraft also rejects a position outside the level's
        // height range with its own error.
        if (!source.getLevel().hasChunkAt(pos)) {
            throw ERROR_NOT_LOADED.create();
        }
        return pos;
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Coordinate x = readCoordinate(reader);
        Coordinate y = nextCoordinate(reader, start);
        Coordinate z = nextCoordinate(reader, start);
        return new Coordinates(x, y, z);
    }

    private static Coordinate nextCoordinate(StringReader reader, int start) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw ERROR_NOT_COMPLETE.createWithContext(reader);
        }
        reader.skip();
        return readCoordinate(reader);
    }

    private static Coordinate readCoordinate(StringReader reader) throws CommandSyntaxException {
        // Only "~" offsets and plain integers are read, whereas Minecraft also accepts "^" local
        // coordinates taken along the source's facing; here a "^" fails as a bad integer.
        if (reader.canRead() && reader.peek() == '~') {
            reader.skip();
            double offset = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0;
            return new Coordinate(true, offset);
        }
        return new Coordinate(false, reader.readInt());
    }
}

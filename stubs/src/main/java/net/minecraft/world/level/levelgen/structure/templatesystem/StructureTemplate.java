/* Stand-in for Minecraft's StructureTemplate (the host can't be had here): a box of blocks copied from a level, with its size and author. Entities are not captured. */
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private Vec3i size = new Vec3i(0, 0, 0);
    private String author = "?";

    /** Copies every block of the box at origin (positions stored relative to it), skipping the ignored block. */
    public void fillFromWorld(Level level, BlockPos origin, Vec3i size, boolean withEntities, @Nullable Block toIgnore) {
        if (size.getX() < 1 || size.getY() < 1 || size.getZ() < 1) {
            return;
        }
        blocks.clear();
        this.size = size;
        for (int x = 0; x < size.getX(); x++) {
            for (int y = 0; y < size.getY(); y++) {
                for (int z = 0; z < size.getZ(); z++) {
                    BlockState state = level.getBlockState(origin.offset(x, y, z));
                    if (toIgnore == null || !state.is(toIgnore)) {
                        blocks.add(new StructureBlockInfo(new BlockPos(x, y, z), state));
                    }
                }
            }
        }
    }

    public Vec3i getSize() {
        return size;
    }

    public List<StructureBlockInfo> getBlocks() {
        return blocks;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    /** Size, author and one entry (relative x, y, z and state) per block. */
    public CompoundTag save(CompoundTag tag) {
        tag.putInt("size_x", size.getX());
        tag.putInt("size_y", size.getY());
        tag.putInt("size_z", size.getZ());
        tag.putString("author", author);
        ListTag list = new ListTag();
        for (StructureBlockInfo info : blocks) {
            CompoundTag entry = new CompoundTag();
            entry.putInt("x", info.pos().getX());
            entry.putInt("y", info.pos().getY());
            entry.putInt("z", info.pos().getZ());
            entry.putString("state", info.state().toString());
            list.add(entry);
        }
        tag.put("blocks", list);
        return tag;
    }

    public record StructureBlockInfo(BlockPos pos, BlockState state) {
    }
}

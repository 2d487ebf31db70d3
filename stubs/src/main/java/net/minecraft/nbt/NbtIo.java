/* Stand-in for Minecraft's NbtIo (the host can't be had here): reads and writes compound tags in the binary NBT format (the network form: an id byte and the payload, no root name). */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {
    }

    /**
     * No root name is written or read here, where Minecraft's write puts an empty name after the
     * id and its read skips one.
     */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        tag.write(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        int id = in.readByte();
        if (id != Tag.TAG_COMPOUND) {
            throw new IOException("Root tag must be a compound tag, got id " + id);
        }
        return (CompoundTag) readPayload(id, in, 0);
    }

    private static Tag readPayload(int id, DataInput in, int depth) throws IOException {
        if (depth > MAX_DEPTH) {
            throw new IOException("NBT tag is nested too deeply");
        }
        switch (id) {
            case Tag.TAG_BYTE:
                return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT:
                return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT:
                return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG:
                return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT:
                return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE:
                return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING:
                return StringTag.valueOf(in.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int[] data = new int[in.readInt()];
                for (int i = 0; i < data.length; i++) {
                    data[i] = in.readInt();
                }
                return new IntArrayTag(data);
            }
            case Tag.TAG_LIST: {
                byte type = in.readByte();
                int size = in.readInt();
                List<Tag> list = new ArrayList<>(Math.max(0, Math.min(size, 4096)));
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(type, in, depth + 1));
                }
                return new ListTag(list, size == 0 ? (byte) Tag.TAG_END : type);
            }
            case Tag.TAG_COMPOUND: {
                Map<String, Tag> map = new LinkedHashMap<>();
                for (int type = in.readByte(); type != Tag.TAG_END; type = in.readByte()) {
                    String key = in.readUTF();
                    map.put(key, readPayload(type, in, depth + 1));
                }
                return new CompoundTag(map);
            }
            // Byte arrays, long arrays and the end tag land here and throw, while Minecraft's
            // NbtIo reads every NBT type.
            default:
                throw new IOException("Unsupported NBT tag id " + id);
        }
    }
}

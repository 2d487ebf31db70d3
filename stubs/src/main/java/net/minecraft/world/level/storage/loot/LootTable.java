/* Stand-in for Minecraft's LootTable (the host can't be had here): pools of item entries, the plainest kind only. Each
   pool rolls its (constant) number of times; each roll picks one entry by weight and gives its item with its (constant)
   count from a minecraft:set_count function, else one. A minecraft:copy_components function with source block_entity
   sets the listed components of the broken block's entity on the stack. */
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    public record Entry(Item item, int count, int weight, Set<ResourceLocation> copiedFromBlockEntity) {}

    public record Pool(int rolls, List<Entry> entries) {}

    private final List<Pool> pools;

    public LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    /** A table read from its data file: pools[].rolls, pools[].entries[] of type minecraft:item with name, weight, functions. */
    public static LootTable fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            for (JsonElement e : pool.getAsJsonArray("entries")) {
                JsonObject entry = e.getAsJsonObject();
                if (!entry.get("type").getAsString().endsWith("item")) continue;
                int count = 1;
                Set<ResourceLocation> copied = new HashSet<>();
                if (entry.has("functions")) for (JsonElement f : entry.getAsJsonArray("functions")) {
                    JsonObject function = f.getAsJsonObject();
                    String name = function.get("function").getAsString();
                    if (name.endsWith("set_count")) count = function.get("count").getAsInt();
                    if (name.endsWith("copy_components") && "block_entity".equals(function.get("source").getAsString()))
                        for (JsonElement c : function.getAsJsonArray("include")) copied.add(ResourceLocation.parse(c.getAsString()));
                }
                entries.add(new Entry(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString())), count,
                        entry.has("weight") ? entry.get("weight").getAsInt() : 1, copied));
            }
            pools.add(new Pool(pool.has("rolls") ? pool.get("rolls").getAsInt() : 1, entries));
        }
        return new LootTable(pools);
    }

    public void getRandomItems(RandomSource random, Consumer<ItemStack> output) {
        getRandomItems(random, null, output);
    }

    /** The drops, with what copy_components takes from blockEntity (the broken block's, or null). */
    public void getRandomItems(RandomSource random, @Nullable BlockEntity blockEntity, Consumer<ItemStack> output) {
        DataComponentMap components = blockEntity == null ? DataComponentMap.EMPTY : blockEntity.collectComponents();
        for (Pool pool : pools) {
            int total = pool.entries().stream().mapToInt(Entry::weight).sum();
            for (int roll = 0; roll < pool.rolls() && total > 0; roll++) {
                int pick = random.nextInt(total);
                for (Entry entry : pool.entries()) {
                    if ((pick -= entry.weight()) >= 0) continue;
                    ItemStack stack = new ItemStack(entry.item(), entry.count());
                    for (DataComponentType<?> type : components.keySet()) {
                        if (entry.copiedFromBlockEntity().contains(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type))) {
                            copy(components, type, stack);
                        }
                    }
                    output.accept(stack);
                    break;
                }
            }
        }
    }

    private static <T> void copy(DataComponentMap from, DataComponentType<T> type, ItemStack to) {
        to.set(type, from.get(type));
    }
}

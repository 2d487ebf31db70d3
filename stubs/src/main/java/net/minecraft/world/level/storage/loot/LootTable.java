/* Stand-in for Minecraft's LootTable (the host can't be had here): pools of item entries, the plainest kind only. Each
   pool rolls its (constant) number of times; each roll picks one entry by weight and gives its item with its (constant)
   count from a minecraft:set_count function, else one. */
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    public record Entry(Item item, int count, int weight) {}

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
                if (entry.has("functions")) for (JsonElement f : entry.getAsJsonArray("functions"))
                    if (f.getAsJsonObject().get("function").getAsString().endsWith("set_count"))
                        count = f.getAsJsonObject().get("count").getAsInt();
                entries.add(new Entry(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString())), count,
                        entry.has("weight") ? entry.get("weight").getAsInt() : 1));
            }
            pools.add(new Pool(pool.has("rolls") ? pool.get("rolls").getAsInt() : 1, entries));
        }
        return new LootTable(pools);
    }

    public void getRandomItems(RandomSource random, Consumer<ItemStack> output) {
        for (Pool pool : pools) {
            int total = pool.entries().stream().mapToInt(Entry::weight).sum();
            for (int roll = 0; roll < pool.rolls() && total > 0; roll++) {
                int pick = random.nextInt(total);
                for (Entry entry : pool.entries()) {
                    if ((pick -= entry.weight()) >= 0) continue;
                    output.accept(new ItemStack(entry.item(), entry.count()));
                    break;
                }
            }
        }
    }
}

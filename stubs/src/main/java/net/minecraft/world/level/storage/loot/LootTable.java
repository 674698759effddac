// Part of the stand-in of the game: a loot table (data/<ns>/loot_table/*.json), rolled into a container.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Each pool is rolled "rolls" times; a roll takes one of the pool's item entries by "weight" (1 when absent) and
 * makes a stack of it, of the count a "minecraft:set_count" function gives (else 1). A number is either a whole
 * number or {"type": "minecraft:uniform", "min", "max"}, a whole number from min to max, both included.
 */
public class LootTable {
    private final JsonObject json;

    public LootTable(JsonObject json) {
        this.json = json;
    }

    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            int total = 0;
            for (JsonElement e : pool.getAsJsonArray("entries")) total += weight(e.getAsJsonObject());
            for (int n = number(pool.get("rolls"), random); n > 0 && total > 0; n--) {
                int pick = random.nextInt(total);
                for (JsonElement e : pool.getAsJsonArray("entries")) {
                    pick -= weight(e.getAsJsonObject());
                    if (pick < 0) {
                        out.add(stack(e.getAsJsonObject(), random));
                        break;
                    }
                }
            }
        }
        return out;
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    private static ItemStack stack(JsonObject entry, RandomSource random) {
        int count = 1;
        if (entry.has("functions")) {
            for (JsonElement f : entry.getAsJsonArray("functions")) {
                JsonObject fn = f.getAsJsonObject();
                if (fn.get("function").getAsString().equals("minecraft:set_count")) count = number(fn.get("count"), random);
            }
        }
        return new ItemStack(BuiltInRegistries.ITEM.getOptional(Identifier.parse(entry.get("name").getAsString())).orElse(Items.AIR), count);
    }

    private static int number(JsonElement n, RandomSource random) {
        if (n.isJsonPrimitive()) return n.getAsInt();
        int min = n.getAsJsonObject().get("min").getAsInt(), max = n.getAsJsonObject().get("max").getAsInt();
        return min + random.nextInt(max - min + 1);
    }
}

// Part of the stand-in of the game: a container whose contents come from a loot table.
package net.minecraft.world.level.block.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootTable;

/** Keeps the loot table key it is given; the first opening fills it from that table and clears the key. */
public class RandomizableContainerBlockEntity extends BlockEntity {
    private ResourceKey<?> lootTable;
    private final List<ItemStack> items = new ArrayList<>();

    public RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void setLootTable(ResourceKey<?> lootTable) {
        this.lootTable = lootTable;
    }

    /** What it holds, in the order it was put in. */
    public List<ItemStack> getItems() {
        return items;
    }

    /** Rolls its loot table into it with the level's random (a server level only), once. */
    public void unpackLootTable() {
        if (lootTable == null || level == null || level.getServer() == null) return;
        LootTable table = level.getServer().getLootTable(lootTable.identifier());
        lootTable = null;
        if (table != null) items.addAll(table.getRandomItems(level.getRandom()));
        setChanged();
    }

    @Override
    public void saveAdditional(ValueOutput out) {
        if (lootTable != null) out.putString("LootTable", lootTable.identifier().toString());
        JsonArray list = new JsonArray();
        for (ItemStack s : items) list.add(s.save());
        out.asJson().add("Items", list);
    }

    @Override
    public void loadAdditional(ValueInput in) {
        lootTable = in.getString("LootTable").map(id -> ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(id))).orElse(null);
        items.clear();
        JsonElement list = in.asJson().get("Items");
        if (list != null) for (JsonElement s : list.getAsJsonArray()) items.add(ItemStack.parse(s.getAsJsonObject()));
    }
}

// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.world.item;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    /** Components set on this stack; the item's own defaults stand behind them. */
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        grow(-n);
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    /** Uses up n unless the entity is a player in creative mode. */
    public void consume(int n, LivingEntity entity) {
        if (!(entity instanceof Player p && p.getAbilities().instabuild)) {
            shrink(n);
        }
    }

    /** Takes up to n off this stack and returns them as a new stack. */
    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, n);
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        Object value = components.containsKey(type) ? components.get(type) : getItem().properties.components.get(type);
        return (T) value;
    }

    /** Sets a component on this stack and returns the value it had. */
    public <T> T set(DataComponentType<T> type, T value) {
        T old = get(type);
        components.put(type, value);
        return old;
    }

    /** The stack as the world's files keep it: {"id": item id, "count": n} (its components are not kept). */
    public JsonObject save() {
        JsonObject o = new JsonObject();
        o.addProperty("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        o.addProperty("count", getCount());
        return o;
    }

    public static ItemStack parse(JsonObject o) {
        Item item = BuiltInRegistries.ITEM.getOptional(Identifier.parse(o.get("id").getAsString())).orElse(Items.AIR);
        return new ItemStack(item, o.get("count").getAsInt());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}

// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    /** The item that places this block, or air when none was registered. */
    public static Item byBlock(Block block) {
        Item air = Items.AIR; // loads the vanilla block items first
        return BY_BLOCK.getOrDefault(block, air);
    }

    @Override
    public Item asItem() {
        return this;
    }


    public int getDefaultMaxStackSize() {
        return properties.maxStackSize;
    }

    /** The slot this item is worn in (armour, saddle), or null. */
    public EquipmentSlot equipmentSlot() {
        return properties.slot;
    }

    /** Extra attack damage when held in the main hand (swords). */
    public float attackDamage() {
        return properties.attackDamage;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Used on a living entity the mob did not react to (a saddle goes on through the mob's own reaction). */
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        int maxStackSize = 64;
        EquipmentSlot slot;
        float attackDamage;
        final Map<DataComponentType<?>, Object> components = new HashMap<>();

        public Properties stacksTo(int max) {
            this.maxStackSize = max;
            return this;
        }

        public Properties durability(int max) {
            this.maxStackSize = 1;
            return this;
        }

        // Rarity, food, fire resistance, spawn egg and id are taken and not kept: nothing reads them.
        public Properties rarity(Rarity rarity) {
            return this;
        }

        public Properties food(FoodProperties food) {
            return this;
        }

        public Properties fireResistant() {
            return this;
        }

        public Properties spawnEgg(EntityType<?> type) {
            return this;
        }

        public Properties equippable(EquipmentSlot slot) {
            this.slot = slot;
            return this;
        }

        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            return durability(material.durability()).equippable(type.getSlot());
        }

        /** damage is added to the material's bonus; speed is kept only as the caller's number. */
        public Properties sword(ToolMaterial material, float damage, float speed) {
            this.attackDamage = material.attackDamageBonus() + damage;
            return durability(material.durability());
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            return this;
        }
    }
}

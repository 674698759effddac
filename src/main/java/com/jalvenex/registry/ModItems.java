/*
 * Declares the mod's items in one NeoForge deferred item register under the "jalvenex" namespace.
 * The items are block items for ModBlocks entries, crafting materials, a berry food, a fishing
 * rod, spawn eggs for ModEntities types, a map item, and two armor-and-sword sets: one built on
 * the vanilla iron material and one built on netherite tags, sound and assets. Every field is a
 * DeferredItem whose supplier runs only when the register fires. So any block or entity type named
 * in a supplier must already be registered by then, and ITEMS has to be added to the mod event bus
 * before any get() call. allItems() returns the declared holders as one list.
 */
package com.jalvenex.registry;

import com.jalvenex.item.SkyMapItem;

import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All Jalvenex items. Block-based items reference ModBlocks. */
public final class ModItems {
    /**
     * Only static registry fields live here, so the class is never instantiated.
     */
    private ModItems() {}

    /**
     * Every registerItem and registerSimpleBlockItem call below adds one entry to this register,
     * and each path string must be unique within it, since the register rejects a duplicate name.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("jalvenex");

    // Block items
    public static final DeferredItem<BlockItem> SKY_WRECKAGE_ORE_ITEM =
            ITEMS.registerSimpleBlockItem("sky_wreckage_ore",
                    () -> ModBlocks.SKY_WRECKAGE_ORE.get(), Item.Properties::new);
    /**
     * Each block item looks up its block through ModBlocks inside a supplier rather than at class
     * load, so the block is fetched only when the item is built, after block registration has run.
     */
    public static final DeferredItem<BlockItem> DEEPSLATE_SKY_WRECKAGE_ORE_ITEM =
            ITEMS.registerSimpleBlockItem("deepslate_sky_wreckage_ore",
                    () -> ModBlocks.DEEPSLATE_SKY_WRECKAGE_ORE.get(), Item.Properties::new);
    /**
     * Unlike the plain block items around it, this one sets uncommon rarity, which colours its
     * name.
     */
    public static final DeferredItem<BlockItem> CHAOS_BLOCK_ITEM =
            ITEMS.registerSimpleBlockItem("chaos_block", () -> ModBlocks.CHAOS_BLOCK.get(),
                    () -> new Item.Properties().rarity(Rarity.UNCOMMON));
    public static final DeferredItem<BlockItem> SKY_STONE_ITEM =
            ITEMS.registerSimpleBlockItem("sky_stone", () -> ModBlocks.SKY_STONE.get(), Item.Properties::new);
    public static final DeferredItem<BlockItem> SKY_DIRT_ITEM =
            ITEMS.registerSimpleBlockItem("sky_dirt", () -> ModBlocks.SKY_DIRT.get(), Item.Properties::new);
    public static final DeferredItem<BlockItem> SKY_GRASS_ITEM =
            ITEMS.registerSimpleBlockItem("sky_grass", () -> ModBlocks.SKY_GRASS.get(), Item.Properties::new);
    public static final DeferredItem<BlockItem> MICA_ORE_ITEM =
            ITEMS.registerSimpleBlockItem("mica_ore", () -> ModBlocks.MICA_ORE.get(), Item.Properties::new);
    public static final DeferredItem<BlockItem> STAR_ORE_ITEM =
            ITEMS.registerSimpleBlockItem("star_ore", () -> ModBlocks.STAR_ORE.get(), Item.Properties::new);
    public static final DeferredItem<BlockItem> SKY_BRICK_ITEM =
            ITEMS.registerSimpleBlockItem("sky_brick", () -> ModBlocks.SKY_BRICK.get(), Item.Properties::new);
    public static final DeferredItem<BlockItem> RUIN_BRICK_ITEM =
            ITEMS.registerSimpleBlockItem("ruin_brick", () -> ModBlocks.RUIN_BRICK.get(), Item.Properties::new);
    public static final DeferredItem<BlockItem> ALTAR_SLOT_ITEM =
            ITEMS.registerSimpleBlockItem("altar_slot", () -> ModBlocks.ALTAR_SLOT.get(), Item.Properties::new);

    // Trees (wood + leaves)
    public static final DeferredItem<BlockItem> SKY_OAK_LOG_ITEM =
            ITEMS.registerSimpleBlockItem("sky_oak_log", () -> ModBlocks.SKY_OAK_LOG.get(), Item.Properties::new);
    public static final DeferredItem<BlockItem> SKY_OAK_LEAVES_ITEM =
            ITEMS.registerSimpleBlockItem("sky_oak_leaves", () -> ModBlocks.SKY_OAK_LEAVES.get(), Item.Properties::new);
    public static final DeferredItem<BlockItem> STORM_PINE_LOG_ITEM =
            ITEMS.registerSimpleBlockItem("storm_pine_log", () -> ModBlocks.STORM_PINE_LOG.get(), Item.Properties::new);
    public static final DeferredItem<BlockItem> STORM_PINE_LEAVES_ITEM =
            ITEMS.registerSimpleBlockItem("storm_pine_leaves", () -> ModBlocks.STORM_PINE_LEAVES.get(), Item.Properties::new);
    public static final DeferredItem<BlockItem> RUIN_BIRCH_LOG_ITEM =
            ITEMS.registerSimpleBlockItem("ruin_birch_log", () -> ModBlocks.RUIN_BIRCH_LOG.get(), Item.Properties::new);
    public static final DeferredItem<BlockItem> RUIN_BIRCH_LEAVES_ITEM =
            ITEMS.registerSimpleBlockItem("ruin_birch_leaves", () -> ModBlocks.RUIN_BIRCH_LEAVES.get(), Item.Properties::new);
    public static final DeferredItem<BlockItem> ECHO_WILLOW_LOG_ITEM =
            ITEMS.registerSimpleBlockItem("echo_willow_log", () -> ModBlocks.ECHO_WILLOW_LOG.get(), Item.Properties::new);
    public static final DeferredItem<BlockItem> ECHO_WILLOW_LEAVES_ITEM =
            ITEMS.registerSimpleBlockItem("echo_willow_leaves", () -> ModBlocks.ECHO_WILLOW_LEAVES.get(), Item.Properties::new);
    public static final DeferredItem<BlockItem> CRYSTAL_FIR_LOG_ITEM =
            ITEMS.registerSimpleBlockItem("crystal_fir_log", () -> ModBlocks.CRYSTAL_FIR_LOG.get(), Item.Properties::new);
    public static final DeferredItem<BlockItem> CRYSTAL_FIR_LEAVES_ITEM =
            ITEMS.registerSimpleBlockItem("crystal_fir_leaves", () -> ModBlocks.CRYSTAL_FIR_LEAVES.get(), Item.Properties::new);
    public static final DeferredItem<BlockItem> WITHER_SHRUB_LOG_ITEM =
            ITEMS.registerSimpleBlockItem("wither_shrub_log", () -> ModBlocks.WITHER_SHRUB_LOG.get(), Item.Properties::new);
    public static final DeferredItem<BlockItem> WITHER_SHRUB_LEAVES_ITEM =
            ITEMS.registerSimpleBlockItem("wither_shrub_leaves", () -> ModBlocks.WITHER_SHRUB_LEAVES.get(), Item.Properties::new);

    // Vegetation
    public static final DeferredItem<BlockItem> SKY_TALL_GRASS_ITEM =
            ITEMS.registerSimpleBlockItem("sky_tall_grass", () -> ModBlocks.SKY_TALL_GRASS.get(), Item.Properties::new);
    /**
     * The bush has its own placeable item; VELVET_BERRY is a plain food Item, not a block item, so
     * it cannot place the bush.
     */
    public static final DeferredItem<BlockItem> VELVET_BERRY_BUSH_ITEM =
            ITEMS.registerSimpleBlockItem("velvet_berry_bush", () -> ModBlocks.VELVET_BERRY_BUSH.get(), Item.Properties::new);

    /** The Sky Core block item. */
    public static final DeferredItem<BlockItem> SKY_CORE =
            ITEMS.registerSimpleBlockItem("sky_core", () -> ModBlocks.SKY_CORE_BLOCK.get(),
                    () -> new Item.Properties().rarity(Rarity.EPIC).stacksTo(1));

    // Materials
    public static final DeferredItem<Item> SKY_WRECKAGE_FRAGMENT = ITEMS.registerItem("sky_wreckage_fragment", Item::new,
            () -> new Item.Properties().rarity(Rarity.UNCOMMON));
    /**
     * Rare rarity sets it apart from the uncommon fragment above; like the other materials, it is
     * a bare Item with no behaviour of its own.
     */
    public static final DeferredItem<Item> EROSION_BOLT = ITEMS.registerItem("erosion_bolt", Item::new,
            () -> new Item.Properties().rarity(Rarity.RARE));

    // Mod Food & Tools
    public static final DeferredItem<Item> VELVET_BERRY = ITEMS.registerItem("velvet_berry", Item::new,
            () -> new Item.Properties().food(new FoodProperties.Builder().nutrition(3).saturationModifier(0.4f).build()));
    /**
     * durability(96) also caps the stack size at one, and the casting behaviour comes from
     * FishingRodItem rather than from these properties.
     */
    public static final DeferredItem<Item> VELVET_FISHING_ROD = ITEMS.registerItem("velvet_fishing_rod", FishingRodItem::new,
            () -> new Item.Properties().durability(96).rarity(Rarity.UNCOMMON));

    // Spawn eggs
    public static final DeferredItem<Item> COCOA_SPIRIT_SPAWN_EGG = ITEMS.registerItem("cocoa_spirit_spawn_egg",
            SpawnEggItem::new, () -> new Item.Properties().spawnEgg(ModEntities.COCOA_SPIRIT.get()));
    /**
     * ModEntities.CIRCLING_SHEEP.get() runs inside the properties supplier, so the entity type
     * must be registered before items are built or get() throws; the same holds for every spawn
     * egg here.
     */
    public static final DeferredItem<Item> CIRCLING_SHEEP_SPAWN_EGG = ITEMS.registerItem("circling_sheep_spawn_egg",
            SpawnEggItem::new, () -> new Item.Properties().spawnEgg(ModEntities.CIRCLING_SHEEP.get()));
    public static final DeferredItem<Item> SKY_BIRD_SPAWN_EGG = ITEMS.registerItem("sky_bird_spawn_egg",
            SpawnEggItem::new, () -> new Item.Properties().spawnEgg(ModEntities.SKY_BIRD.get()));
    public static final DeferredItem<Item> KEKRU_SPAWN_EGG = ITEMS.registerItem("kekru_spawn_egg",
            SpawnEggItem::new, () -> new Item.Properties().spawnEgg(ModEntities.KEKRU.get()));
    public static final DeferredItem<Item> SKY_JELLYFISH_SPAWN_EGG = ITEMS.registerItem("sky_jellyfish_spawn_egg",
            SpawnEggItem::new, () -> new Item.Properties().spawnEgg(ModEntities.SKY_JELLYFISH.get()));

    /**
     * Uses the overload without a properties supplier, unlike the other block items, so no extra
     * settings such as rarity can be given here.
     */
    public static final DeferredItem<BlockItem> SKY_FIREFLY_ITEM =
            ITEMS.registerSimpleBlockItem("sky_firefly", () -> ModBlocks.SKY_FIREFLY_BLOCK.get());
    public static final DeferredItem<BlockItem> COPY_TORCH_ITEM =
            ITEMS.registerSimpleBlockItem("copy_torch", () -> ModBlocks.COPY_TORCH.get(), Item.Properties::new);

    /**
     * Because this is a method, the fields declared after it, such as SKY_MAP, STAR_INGOT and both
     * armor sets, are already set when it is called from outside the class; List.of would throw on
     * a null element if it ran during static initialisation.
     */
    public static List<DeferredItem<? extends Item>> allItems() {
        // List.of returns a fresh unmodifiable list on each call, and a holder newly declared in
        // this class appears here only if it is added to this call by hand.
        return List.of(
                SKY_WRECKAGE_ORE_ITEM, DEEPSLATE_SKY_WRECKAGE_ORE_ITEM,
                SKY_WRECKAGE_FRAGMENT, EROSION_BOLT,
                CHAOS_BLOCK_ITEM, SKY_CORE,
                SKY_STONE_ITEM, SKY_DIRT_ITEM, SKY_GRASS_ITEM, MICA_ORE_ITEM, STAR_ORE_ITEM, SKY_BRICK_ITEM, RUIN_BRICK_ITEM, ALTAR_SLOT_ITEM,
                SKY_OAK_LOG_ITEM, SKY_OAK_LEAVES_ITEM,
                STORM_PINE_LOG_ITEM, STORM_PINE_LEAVES_ITEM,
                RUIN_BIRCH_LOG_ITEM, RUIN_BIRCH_LEAVES_ITEM,
                ECHO_WILLOW_LOG_ITEM, ECHO_WILLOW_LEAVES_ITEM,
                CRYSTAL_FIR_LOG_ITEM, CRYSTAL_FIR_LEAVES_ITEM,
                WITHER_SHRUB_LOG_ITEM, WITHER_SHRUB_LEAVES_ITEM,
                SKY_TALL_GRASS_ITEM, VELVET_BERRY_BUSH_ITEM,
                VELVET_BERRY, VELVET_FISHING_ROD,
                COCOA_SPIRIT_SPAWN_EGG, CIRCLING_SHEEP_SPAWN_EGG, SKY_BIRD_SPAWN_EGG, KEKRU_SPAWN_EGG, SKY_JELLYFISH_SPAWN_EGG,
                SKY_FIREFLY_ITEM, COPY_TORCH_ITEM,
                STAR_INGOT, FLOAT_GEL, WING_MEMBRANE, KEKRU_SPORE,
                STAR_HELMET, STAR_CHESTPLATE, STAR_LEGGINGS, STAR_BOOTS, STAR_SWORD,
                STAR_LAMP_ITEM,
                HEAVEN_FRAGMENT, SKY_MAP,
                CRYSTAL_CORE, CORRUPTED_CORE,
                STAR_SWORD_MANG, STAR_HELMET_MANG, STAR_CHESTPLATE_MANG, STAR_LEGGINGS_MANG, STAR_BOOTS_MANG
        );
    }
    // ---- Map items ----------------------------------------------------------
    public static final DeferredItem<Item> SKY_MAP = ITEMS.registerItem("sky_map",
            SkyMapItem::new, () -> new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
    /**
     * Epic rarity with the default stack size, unlike SKY_MAP above, which stacksTo(1) keeps
     * single.
     */
    public static final DeferredItem<Item> HEAVEN_FRAGMENT = ITEMS.registerItem("heaven_fragment",
            Item::new, () -> new Item.Properties().rarity(Rarity.EPIC));

    /**
     * A lambda calling new Item.Properties() gives the same defaults as the Item.Properties::new
     * used elsewhere.
     */
    public static final DeferredItem<BlockItem> STAR_LAMP_ITEM =
            ITEMS.registerSimpleBlockItem("star_lamp", () -> ModBlocks.STAR_LAMP.get(), () -> new Item.Properties());

    /**
     * Plain crafting ingredient with default properties: stacks of 64 and common rarity.
     */
    public static final DeferredItem<Item> STAR_INGOT = ITEMS.registerItem("star_ingot", Item::new, () -> new Item.Properties());
    public static final DeferredItem<Item> FLOAT_GEL = ITEMS.registerItem("float_gel", Item::new, () -> new Item.Properties());
    /**
     * The registry path is mutant_wing_membrane rather than wing_membrane, so anything looked up
     * by id, such as models or recipes, must use that name.
     */
    public static final DeferredItem<Item> WING_MEMBRANE = ITEMS.registerItem("mutant_wing_membrane", Item::new, () -> new Item.Properties().rarity(Rarity.UNCOMMON));
    public static final DeferredItem<Item> KEKRU_SPORE = ITEMS.registerItem("kekru_spore", Item::new, () -> new Item.Properties().rarity(Rarity.UNCOMMON));

    /**
     * stacksTo(16) lowers the stack cap from the default 64; CORRUPTED_CORE below uses the same
     * cap at epic rarity.
     */
    public static final DeferredItem<Item> CRYSTAL_CORE = ITEMS.registerItem("crystal_core", Item::new, () -> new Item.Properties().rarity(Rarity.RARE).stacksTo(16));
    public static final DeferredItem<Item> CORRUPTED_CORE = ITEMS.registerItem("corrupted_core", Item::new, () -> new Item.Properties().rarity(Rarity.EPIC).stacksTo(16));

    /**
     * humanoidArmor with the vanilla iron material gives this plain Item an equipment slot, plus
     * the defence, durability and repair ingredient of iron armor; the chestplate, leggings and
     * boots below follow the same pattern.
     */
    public static final DeferredItem<Item> STAR_HELMET = ITEMS.registerItem("star_helmet", Item::new,
            () -> new Item.Properties().humanoidArmor(ArmorMaterials.IRON, ArmorType.HELMET));
    public static final DeferredItem<Item> STAR_CHESTPLATE = ITEMS.registerItem("star_chestplate", Item::new,
            () -> new Item.Properties().humanoidArmor(ArmorMaterials.IRON, ArmorType.CHESTPLATE));
    public static final DeferredItem<Item> STAR_LEGGINGS = ITEMS.registerItem("star_leggings", Item::new,
            () -> new Item.Properties().humanoidArmor(ArmorMaterials.IRON, ArmorType.LEGGINGS));
    public static final DeferredItem<Item> STAR_BOOTS = ITEMS.registerItem("star_boots", Item::new,
            () -> new Item.Properties().humanoidArmor(ArmorMaterials.IRON, ArmorType.BOOTS));
    /**
     * Attack damage works out to 1 player base + 2 iron material bonus + 3 = 6, and attack speed
     * to 4 - 2.4 = 1.6 swings per second.
     */
    public static final DeferredItem<Item> STAR_SWORD = ITEMS.registerItem("star_sword", Item::new,
            () -> new Item.Properties().sword(ToolMaterial.IRON, 3, -2.4f));

    /** Upgraded "mang" tier of the STAR set, on netherite-level materials. */
    private static final ArmorMaterial STAR_TRUE_MATERIAL = new ArmorMaterial(
            44,   // helmet 4, chest 7, legs 10, boots 4 => 25 armor points
            Map.of(ArmorType.HELMET, 4, ArmorType.CHESTPLATE, 7, ArmorType.LEGGINGS, 10, ArmorType.BOOTS, 4),
            20, SoundEvents.ARMOR_EQUIP_NETHERITE, 3.6f, 0.12f, ItemTags.REPAIRS_NETHERITE_ARMOR, EquipmentAssets.NETHERITE);
    /**
     * Tool material for the mang sword: blocks tagged incorrect for netherite tools give no drops,
     * it has 2640 uses and mining speed 11.7, adds a 5.2 damage bonus to the sword's own bonus,
     * has enchantability 20, and repairs with netherite tool materials.
     */
    private static final ToolMaterial STAR_TRUE_TOOL = new ToolMaterial(BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 2640, 11.7f, 5.2f, 20, ItemTags.NETHERITE_TOOL_MATERIALS);
    /**
     * The damage modifier is 3.9 + 5.2 = 9.1, about 10.1 with the player's base 1. fireResistant
     * keeps the dropped item from burning in fire or lava, and the glint override shows the
     * enchantment shimmer even when unenchanted.
     */
    public static final DeferredItem<Item> STAR_SWORD_MANG = ITEMS.registerItem("star_sword_mang", Item::new,
            () -> new Item.Properties().sword(STAR_TRUE_TOOL, 3.9f, -2.4f).fireResistant().rarity(Rarity.EPIC).component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true));
    /**
     * Durability is the material's 44 times the helmet multiplier 11, giving 484. Each mang piece
     * also adds 3.6 toughness and 0.12 knockback resistance, so a full set resists 0.48.
     */
    public static final DeferredItem<Item> STAR_HELMET_MANG = ITEMS.registerItem("star_helmet_mang", Item::new,
            () -> new Item.Properties().humanoidArmor(STAR_TRUE_MATERIAL, ArmorType.HELMET).fireResistant().rarity(Rarity.EPIC).component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true));
    /**
     * The chestplate multiplier 16 gives 44 × 16 = 704 durability, with 7 armor points from the
     * material's map.
     */
    public static final DeferredItem<Item> STAR_CHESTPLATE_MANG = ITEMS.registerItem("star_chestplate_mang", Item::new,
            () -> new Item.Properties().humanoidArmor(STAR_TRUE_MATERIAL, ArmorType.CHESTPLATE).fireResistant().rarity(Rarity.EPIC).component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true));
    /**
     * Leggings get 44 × 15 = 660 durability and 10 armor points, the largest single value in the
     * set.
     */
    public static final DeferredItem<Item> STAR_LEGGINGS_MANG = ITEMS.registerItem("star_leggings_mang", Item::new,
            () -> new Item.Properties().humanoidArmor(STAR_TRUE_MATERIAL, ArmorType.LEGGINGS).fireResistant().rarity(Rarity.EPIC).component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true));
    /**
     * Boots get 44 × 13 = 572 durability and 4 armor points.
     */
    public static final DeferredItem<Item> STAR_BOOTS_MANG = ITEMS.registerItem("star_boots_mang", Item::new,
            () -> new Item.Properties().humanoidArmor(STAR_TRUE_MATERIAL, ArmorType.BOOTS).fireResistant().rarity(Rarity.EPIC).component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true));
}

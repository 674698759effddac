/*
 * Registers four creative tabs in the top row at columns 0 to 3. Each tab's display callback walks
 * the full mod item list and keeps only items whose computed group matches that tab, so each
 * listed item shows up in the one tab for its group. Groups are recomputed every time a tab's
 * contents are built.
 */
package com.jalvenex.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** 创造模式物品栏 — 分 4 组, 把 {@link ModItems#allItems()} 里的物品全收进去。
 * <p>用 {@link #groupOf} 判定落哪组: 方块物品→方块; 去掉 _mang 后缀后, spawn_egg→生物蛋;
 * 头盔胸甲腿甲鞋剑→装备; 其余→材料。 */
public final class ModCreativeTabs {

    private ModCreativeTabs() {
    }

    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "jalvenex");

    /**
     * Each constant has its own tab below; a constant with no matching tab would leave its items
     * out of every tab.
     */
    private enum Group {BLOCK, ITEM, EQUIP, MOB}

    /**
     * The column index sets left-to-right tab order, and the icon is a supplier so the item holder
     * is read only when the icon is drawn, after items are registered.
     */
    public static final Supplier<CreativeModeTab> TAB_BLOCKS = CREATIVE_TABS.register("blocks", () ->
            CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                    .title(Component.translatable("itemGroup.jalvenex.blocks"))
                    .icon(() -> new ItemStack(ModItems.SKY_STONE_ITEM.get()))
                    .displayItems((p, out) -> fill(out, Group.BLOCK)).build());

    public static final Supplier<CreativeModeTab> TAB_ITEMS = CREATIVE_TABS.register("items", () ->
            CreativeModeTab.builder(CreativeModeTab.Row.TOP, 1)
                    .title(Component.translatable("itemGroup.jalvenex.items"))
                    .icon(() -> new ItemStack(ModItems.SKY_WRECKAGE_FRAGMENT.get()))
                    .displayItems((p, out) -> fill(out, Group.ITEM)).build());

    public static final Supplier<CreativeModeTab> TAB_EQUIPMENT = CREATIVE_TABS.register("equipment", () ->
            CreativeModeTab.builder(CreativeModeTab.Row.TOP, 2)
                    .title(Component.translatable("itemGroup.jalvenex.equipment"))
                    .icon(() -> new ItemStack(ModItems.STAR_CHESTPLATE.get()))
                    .displayItems((p, out) -> fill(out, Group.EQUIP)).build());

    public static final Supplier<CreativeModeTab> TAB_MOBS = CREATIVE_TABS.register("mobs", () ->
            CreativeModeTab.builder(CreativeModeTab.Row.TOP, 3)
                    .title(Component.translatable("itemGroup.jalvenex.mobs"))
                    .icon(() -> new ItemStack(ModItems.KEKRU_SPAWN_EGG.get()))
                    .displayItems((p, out) -> fill(out, Group.MOB)).build());

    /**
     * Makes a full pass over allItems() for each tab build, so building all four tabs costs four
     * passes; items keep allItems() order. A throwaway stack is made per item so groupOf can read
     * it and the same stack is handed to the tab.
     */
    private static void fill(CreativeModeTab.Output out, Group want) {
        for (DeferredItem<? extends Item> h : ModItems.allItems()) {
            ItemStack st = new ItemStack(h.get());
            if (groupOf(st) == want) {
                out.accept(st);
            }
        }
    }

    /**
     * The BlockItem check runs before the path is read, so a block item whose name ends in _sword
     * still goes to BLOCK. Example: star_helmet_mang is cut to star_helmet and returns EQUIP,
     * kekru_spawn_egg returns MOB, and sky_wreckage_fragment falls through to ITEM.
     */
    private static Group groupOf(ItemStack st) {
        Item item = st.getItem();
        if (item instanceof BlockItem) {
            return Group.BLOCK;
        }
        String p = BuiltInRegistries.ITEM.getKey(item).getPath();
        // Only one trailing _mang is removed, so a path ending _mang_mang keeps one _mang and
        // matches none of the suffix checks below.
        if (p.endsWith("_mang")) {
            p = p.substring(0, p.length() - "_mang".length());
        }
        if (p.endsWith("_spawn_egg")) {
            return Group.MOB;
        }
        if (p.endsWith("_helmet") || p.endsWith("_chestplate") || p.endsWith("_leggings")
                || p.endsWith("_boots") || p.endsWith("_sword")) {
            return Group.EQUIP;
        }
        return Group.ITEM;
    }
}

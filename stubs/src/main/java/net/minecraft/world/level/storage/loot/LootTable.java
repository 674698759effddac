// Part of the stand-in of the game: a loot table (only named by keys here).
package net.minecraft.world.level.storage.loot;

public class LootTable {
}

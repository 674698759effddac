// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.world.item.equipment;

import java.util.Map;

/** Armour stats per piece; the sound, repair tag and asset are only carried along. */
public record ArmorMaterial(int durability, Map<ArmorType, Integer> defense, int enchantmentValue,
                            Object equipSound, float toughness, float knockbackResistance,
                            Object repairIngredient, Object assetId) {
}

// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.world.item.equipment;

/** Names of the armour textures; nothing draws them here. */
public final class EquipmentAssets {
    public static final String IRON = "minecraft:iron";
    public static final String NETHERITE = "minecraft:netherite";

    private EquipmentAssets() {
    }
}

// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.world.item.equipment;

import java.util.Map;

public final class ArmorMaterials {
    public static final ArmorMaterial IRON = new ArmorMaterial(15,
            Map.of(ArmorType.HELMET, 2, ArmorType.CHESTPLATE, 6, ArmorType.LEGGINGS, 5, ArmorType.BOOTS, 2),
            9, null, 0.0f, 0.0f, null, EquipmentAssets.IRON);

    private ArmorMaterials() {
    }
}

// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.world.item.equipment;

import java.util.Map;

public final class ArmorMaterials {
    /** No stat of it is read here, so all are left empty. */
    public static final ArmorMaterial IRON = new ArmorMaterial(0, Map.of(), 0, null, 0.0f, 0.0f, null, EquipmentAssets.IRON);

    private ArmorMaterials() {
    }
}

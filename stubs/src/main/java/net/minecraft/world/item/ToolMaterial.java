// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.world.item;

/** Tool stats; the two tags are only carried along. */
public record ToolMaterial(Object incorrectBlocksForDrops, int durability, float speed,
                           float attackDamageBonus, int enchantmentValue, Object repairItems) {
    public static final ToolMaterial IRON = new ToolMaterial(null, 250, 6.0f, 2.0f, 14, null);
}

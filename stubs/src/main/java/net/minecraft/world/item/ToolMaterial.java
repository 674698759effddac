// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.world.item;

/** Tool stats; the two tags are only carried along. */
public record ToolMaterial(Object incorrectBlocksForDrops, int durability, float speed,
                           float attackDamageBonus, int enchantmentValue, Object repairItems) {
    /** Of its stats only the attack bonus counts here: 2, as the mod's STAR_SWORD comment has it. */
    public static final ToolMaterial IRON = new ToolMaterial(null, 0, 0f, 2.0f, 0, null);
}

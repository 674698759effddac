// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Properties properties) {
        super(properties);
    }
}

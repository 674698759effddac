// Part of the stand-in of the game: the player's inventory screen (client and server share one world here).
package net.minecraft.world.inventory;

public class InventoryMenu {
    /** Pushes the whole inventory to the client; nothing to send when both sides share the state. */
    public void sendAllDataToRemote() {}
}

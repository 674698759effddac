// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.Gui;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event {
    private final Gui gui;

    public RegisterGuiLayersEvent(Gui gui) {
        this.gui = gui;
    }

    public void registerAbove(Identifier other, Identifier id, GuiLayer layer) {
        gui.addAbove(other, id, layer);
    }
}

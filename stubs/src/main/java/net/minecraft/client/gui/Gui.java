// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/** The in-game HUD: its layers in drawing order. The game's own layers draw nothing here. */
public class Gui {
    private final List<Identifier> order = new ArrayList<>(VanillaGuiLayers.ALL);
    private final Map<Identifier, GuiLayer> layers = new HashMap<>();

    public void addAbove(Identifier other, Identifier id, GuiLayer layer) {
        if (order.contains(id)) throw new IllegalArgumentException("Gui layer registered twice: " + id);
        int at = order.indexOf(other);
        if (at < 0) throw new IllegalArgumentException("No gui layer " + other);
        order.add(at + 1, id);
        layers.put(id, layer);
    }

    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (Identifier id : order) {
            GuiLayer layer = layers.get(id);
            if (layer != null) layer.render(graphics, deltaTracker);
        }
    }
}

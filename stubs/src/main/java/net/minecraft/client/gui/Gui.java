// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/** The in-game HUD: its layers in drawing order; of the game's own parts only the status text below is drawn. */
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
        renderStatus(graphics, Minecraft.getInstance());
    }

    /** The game's boss bars, hearts and effect icons, as text; a healthy player with no bar or effect sees none. */
    private static void renderStatus(GuiGraphicsExtractor g, Minecraft mc) {
        int y = 2;
        for (ServerBossEvent bar : ServerBossEvent.ALL) {
            if (!bar.isVisible() || !bar.getPlayers().contains(mc.player)) continue;
            g.text(mc.font, bar.getName().getString() + " " + Math.round(bar.getProgress() * 100) + "%", 2, y, 0xFFFFFFFF);
            y += 10;
        }
        if (mc.player.getHealth() < mc.player.getMaxHealth() || !mc.player.getActiveEffects().isEmpty()) {
            g.text(mc.font, String.format("health %.1f/%.0f", mc.player.getHealth(), mc.player.getMaxHealth()), 2, 200, 0xFFFF5555);
        }
        y = 30;
        for (MobEffectInstance e : mc.player.getActiveEffects()) {
            g.text(mc.font, "effect " + BuiltInRegistries.MOB_EFFECT.getKey(e.getEffect().value()) + " " + e.getDuration(), 300, y, 0xFFFFFFFF);
            y += 10;
        }
    }
}

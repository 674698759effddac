// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class AddClientReloadListenersEvent extends Event {
    private final Map<Identifier, PreparableReloadListener> listeners;

    public AddClientReloadListenersEvent(Map<Identifier, PreparableReloadListener> listeners) {
        this.listeners = listeners;
    }

    public void addListener(Identifier id, PreparableReloadListener listener) {
        listeners.put(id, listener);
    }
}

// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.CustomCloudsRenderer;

public class RegisterCustomEnvironmentEffectRendererEvent extends Event {
    private final Map<Identifier, CustomCloudsRenderer> clouds;

    public RegisterCustomEnvironmentEffectRendererEvent(Map<Identifier, CustomCloudsRenderer> clouds) {
        this.clouds = clouds;
    }

    public void registerCloudRenderer(Identifier id, CustomCloudsRenderer renderer) {
        clouds.put(id, renderer);
    }
}

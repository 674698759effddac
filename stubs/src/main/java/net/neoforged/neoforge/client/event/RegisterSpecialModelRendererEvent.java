// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;

public class RegisterSpecialModelRendererEvent extends Event {
    private final Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked>> types;

    public RegisterSpecialModelRendererEvent(Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked>> types) {
        this.types = types;
    }

    public void register(Identifier id, MapCodec<? extends SpecialModelRenderer.Unbaked> codec) {
        types.put(id, codec);
    }
}

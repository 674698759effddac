// Part of the stand-in of the game: the level and world generation.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

/** The advancements read from data/<ns>/advancement/*.json: each with the names of its criteria. */
public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> byId = new LinkedHashMap<>();

    public ServerAdvancementManager(Map<Identifier, JsonElement> files) {
        files.forEach((id, json) -> {
            JsonObject criteria = json.getAsJsonObject().getAsJsonObject("criteria");
            byId.put(id, new AdvancementHolder(id, criteria == null ? java.util.List.of() : new ArrayList<>(criteria.keySet())));
        });
    }

    public AdvancementHolder get(Identifier id) { return byId.get(id); }

}

// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * One player's advancement progress, kept in its file as {"advancement id": ["criterion", ...]}: read when the
 * player is made, written by {@link #save}.
 */
public class PlayerAdvancements {
    private final Map<Identifier, AdvancementProgress> progress = new TreeMap<>();
    private final Path file;

    public PlayerAdvancements(Path file, ServerAdvancementManager manager) {
        this.file = file;
        JsonElement json = DimensionDataStorage.readJson(file);
        if (json == null) return;
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
            AdvancementHolder holder = manager.get(Identifier.parse(e.getKey()));
            if (holder != null) for (JsonElement c : e.getValue().getAsJsonArray()) award(holder, c.getAsString());
        }
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return progress.computeIfAbsent(holder.id(), id -> new AdvancementProgress(holder));
    }

    /** Returns true only when this call newly obtained the criterion. */
    public boolean award(AdvancementHolder holder, String criterion) {
        return getOrStartProgress(holder).grantProgress(criterion);
    }

    public void save() {
        JsonObject json = new JsonObject();
        progress.forEach((id, p) -> {
            JsonArray criteria = new JsonArray();
            p.getCompletedCriteria().forEach(criteria::add);
            if (!criteria.isEmpty()) json.add(id.toString(), criteria);
        });
        DimensionDataStorage.writeJson(file, json);
    }
}

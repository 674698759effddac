// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;

/**
 * One player's advancement progress, kept in its file as {"advancement id": ["criterion", ...]}: read when the
 * player is made, written by {@link #save}.
 */
public class PlayerAdvancements {
    private final Map<Identifier, AdvancementProgress> progress = new TreeMap<>();
    private final Path file;

    public PlayerAdvancements(Path file, ServerAdvancementManager manager) {
        this.file = file;
        if (!Files.exists(file)) return;
        try {
            JsonObject json = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                AdvancementHolder holder = manager.get(Identifier.parse(e.getKey()));
                if (holder != null) for (JsonElement c : e.getValue().getAsJsonArray()) award(holder, c.getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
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
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, json.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

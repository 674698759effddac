// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.advancements;

import java.util.List;
import net.minecraft.resources.Identifier;

/** One advancement: its id and the names of the criteria that complete it. */
public record AdvancementHolder(Identifier id, List<String> criteria) {
}

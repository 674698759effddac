// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

/** The criteria of one advancement a player has obtained. */
public class AdvancementProgress {
    private final AdvancementHolder holder;
    private final Set<String> obtained = new HashSet<>();

    public AdvancementProgress(AdvancementHolder holder) {
        this.holder = holder;
    }

    /** Returns true when the criterion exists and was not obtained before. */
    public boolean grantProgress(String criterion) {
        return holder.criteria().contains(criterion) && obtained.add(criterion);
    }

    public Set<String> getCompletedCriteria() {
        return obtained;
    }

    public boolean isDone() {
        return !holder.criteria().isEmpty() && obtained.containsAll(holder.criteria());
    }
}

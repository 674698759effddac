// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;

/**
 * Keeps only the generator, dropping row, column, title and icon, and reruns it per call; the game
 * builds the list once and keeps it.
 */
public class CreativeModeTab {
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder b) {
        this.generator = b.generator;
    }

    public static Builder builder(Row row, int column) {
        return new Builder();
    }



    /** Runs the tab's generator and returns what it listed, in order. */
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> items = new ArrayList<>();
        generator.accept(new ItemDisplayParameters(FeatureFlagSet.of(), true), items::add);
        return items;
    }

    public enum Row { TOP, BOTTOM }

    public interface Output {
        void accept(ItemStack stack);
    }

    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions) {
    }

    public static class Builder {
        private DisplayItemsGenerator generator = (p, out) -> { };

        public Builder title(Component title) { return this; }
        public Builder icon(Supplier<ItemStack> icon) { return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { this.generator = generator; return this; }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }
}

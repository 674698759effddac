// Part of the stand-in of the game: a cone of leaves.
package net.minecraft.world.level.levelgen.feature.foliageplacers;

import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public class PineFoliagePlacer extends FoliagePlacer {
    protected final IntProvider height;

    public PineFoliagePlacer(IntProvider radius, IntProvider offset, IntProvider height) {
        super(radius, offset);
        this.height = height;
    }

    @Override
    public int foliageHeight(RandomSource random, int treeHeight, TreeConfiguration config) {
        return height.sample(random);
    }

    /** foliageHeight layers from offset blocks above the attachment downward, widening from 0 to the radius. */
    @Override
    protected void placeFoliage(FoliageSetter setter, RandomSource random, TreeConfiguration config,
                                FoliageAttachment attachment, int foliageHeight, int radius, int offset) {
        int layers = Math.max(1, foliageHeight);
        for (int i = 0; i < layers; i++) {
            int r = layers == 1 ? radius : Math.round((float) radius * i / (layers - 1));
            placeDisc(setter, random, config, attachment, offset - i, r);
        }
    }
}

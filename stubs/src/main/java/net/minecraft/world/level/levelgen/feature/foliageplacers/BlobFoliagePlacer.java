// Part of the stand-in of the game: a ball of leaves.
package net.minecraft.world.level.levelgen.feature.foliageplacers;

import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public class BlobFoliagePlacer extends FoliagePlacer {
    protected final int height;

    public BlobFoliagePlacer(IntProvider radius, IntProvider offset, int height) {
        super(radius, offset);
        this.height = height;
    }

    @Override
    public int foliageHeight(RandomSource random, int treeHeight, TreeConfiguration config) {
        return height;
    }

    /** A ball of the radius centred offset blocks above the attachment. */
    @Override
    protected void placeFoliage(FoliageSetter setter, RandomSource random, TreeConfiguration config,
                                FoliageAttachment attachment, int foliageHeight, int radius, int offset) {
        for (int y = -radius; y <= radius; y++) {
            placeDisc(setter, random, config, attachment, offset + y, (int) Math.round(Math.sqrt(radius * radius - y * y)));
        }
    }
}

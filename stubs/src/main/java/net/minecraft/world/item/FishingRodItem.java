// Part of the stand-in of the game: a fishing rod; using it casts a hook, using it again reels the hook in.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }

    /** The hook stays where it was cast (no flight, bite or catch): the stand-in only casts and reels. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide()) {
            if (player.fishing != null) {
                player.fishing.discard();
                player.fishing = null;
            } else {
                level.addFreshEntity(new FishingHook(player, level));
            }
        }
        return InteractionResult.SUCCESS;
    }
}

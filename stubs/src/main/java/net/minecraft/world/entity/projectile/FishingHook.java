// Part of the stand-in of the game: a fishing rod's hook, cast at its owner's eyes; it goes when its owner no longer fishes with it.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class FishingHook extends Projectile {
    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        super(type, level);
    }

    public FishingHook(Player owner, Level level) {
        this(EntityType.FISHING_BOBBER, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY(), owner.getZ());
        owner.fishing = this;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(getOwner() instanceof Player p) || p.fishing != this) discard();
    }
}

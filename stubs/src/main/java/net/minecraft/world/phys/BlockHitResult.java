// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
    private final net.minecraft.core.BlockPos blockPos;

    public BlockHitResult(Vec3 location, net.minecraft.core.Direction direction, net.minecraft.core.BlockPos blockPos, boolean inside) {
        this.blockPos = blockPos;
    }

    public net.minecraft.core.BlockPos getBlockPos() { return blockPos; }
}

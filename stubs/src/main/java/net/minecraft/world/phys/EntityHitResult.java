// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.world.phys;

public class EntityHitResult extends HitResult {
    private final net.minecraft.world.entity.Entity entity;

    public EntityHitResult(net.minecraft.world.entity.Entity entity, Vec3 location) {
        this.entity = entity;
    }

    public net.minecraft.world.entity.Entity getEntity() { return entity; }
}

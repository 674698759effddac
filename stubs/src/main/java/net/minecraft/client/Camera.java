// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** The view: at the eyes of the entity it follows, turned with its look. */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();

    public void setup(Entity entity) {
        position = entity.getEyePosition();
        rotation.rotationYXZ((float) Math.toRadians(-entity.getYRot()), (float) Math.toRadians(entity.getXRot()), 0);
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }
}

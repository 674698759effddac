// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    /** Body yaw in degrees. */
    public float bodyRot;
    /** Head yaw relative to the body, and head pitch, in degrees. */
    public float yRot, xRot;
    public float walkAnimationPos, walkAnimationSpeed;
}

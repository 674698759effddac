// Part of the stand-in of the game: who asks for a shape (an entity or nobody).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    Entity getEntity();

}

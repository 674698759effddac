// Part of the stand-in of the game: a lightning strike, hurting what stands close unless visual only.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;
    private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public void setVisualOnly(boolean b) { this.visualOnly = b; }
    public void setCause(ServerPlayer player) { this.cause = player; }

    @Override
    public void tick() {
        super.tick();
        if (tickCount == 1 && !visualOnly && level() instanceof ServerLevel sl) {
            for (Entity e : sl.getEntities(this, getBoundingBox().inflate(3.0, 6.0, 3.0), Entity::isAlive)) {
                // Unlike Minecraft's thunderHit, this only deals 5 damage: no fire and no
                // transformations.
                e.hurtServer(sl, sl.damageSources().lightningBolt(), 5.0f);
            }
        }
        if (tickCount >= 3) discard();
    }
}

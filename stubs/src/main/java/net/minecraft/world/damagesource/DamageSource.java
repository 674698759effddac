// Part of the stand-in of the game: what dealt some damage (kind, direct and causing entity).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public String getMsgId() { return msgId; }
    public Entity getDirectEntity() { return directEntity; }
    public Entity getEntity() { return causingEntity; }
    public boolean isCreativePlayer() {
        return causingEntity instanceof Player p && p.getAbilities().instabuild;
    }
    /** Damage that no armour or invulnerability window stops (falling out of the world, kill). */
    public boolean bypassesInvulnerability() { return msgId.equals("outOfWorld") || msgId.equals("genericKill"); }

    @Override
    public String toString() { return "DamageSource (" + msgId + ")"; }
}

// Part of the stand-in of the game: the factory of damage sources a level hands out.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Sources here hold only a message id, not the game's registered damage type and its tags.
 */
public class DamageSources {
    public DamageSource magic() { return new DamageSource("magic", null, null); }
    public DamageSource fellOutOfWorld() { return new DamageSource("outOfWorld", null, null); }
    public DamageSource lightningBolt() { return new DamageSource("lightningBolt", null, null); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob, mob); }
    public DamageSource playerAttack(Player p) { return new DamageSource("player", p, p); }
    public DamageSource mobProjectile(Entity projectile, LivingEntity owner) {
        return new DamageSource("mob", projectile, owner);
    }
    public DamageSource fireball(Entity fireball, Entity owner) { return new DamageSource("fireball", fireball, owner); }
    public DamageSource witherSkull(Entity skull, Entity owner) { return new DamageSource("witherSkull", skull, owner); }
    public DamageSource explosion(Entity direct, Entity owner) { return new DamageSource("explosion", direct, owner); }
}

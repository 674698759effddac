/*
 * Combat helpers for mobs, built around a string-keyed table of ammo templates. The static
 * initializer fills the table with three entries, and callers may add more. launch looks up a
 * template, falling back to the default id. It aims from the shooter's upper body at the target's
 * middle, lets the template's factory build the projectile, spawns it, then plays muzzle particles
 * and the shot sound. burst and hit apply area and single-target damage, and both pick a damage
 * source through damageSource.
 */
package com.jalvenex.fx;

import com.jalvenex.entity.ErosionBolt;
import com.jalvenex.registry.ModParticles;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.WitherSkull;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 怪物通用战斗 API：发射子弹 / 范围炸 / 命中特效 / 替换子弹。
 *
 * <h2>弹药 ID</h2>
 * 默认内置 {@link #EROSION_BOLT}、{@link #FIREBALL}、{@link #VOID_BOLT}。
 * 调用方可通过 {@link #registerAmmo(Ammo)} 添加自定义弹药类型。
 */
public final class MutantCombat {

	private MutantCombat() {}

	/** 创建投射物实体（{@code shooter} 通常是怪物自身）；返回 null 时不生成实体。 */
	@FunctionalInterface
	public interface ProjectileFactory {
		Entity create(ServerLevel level, LivingEntity shooter, Vec3 from, Vec3 dir, double speed);
	}

	/** 弹药定义。一枪 = 一个 {@link Ammo} 模板。 */
	public record Ammo(
			String id,
			double speed,
			ProjectileFactory factory,
			Supplier<SoundEvent> shootSound,
			ParticleOptions muzzleFx) {}

	// ===== 弹药 ID =====
	public static final String EROSION_BOLT = "jalvenex:erosion_bolt";
	/**
	 * The ids are plain map keys; launch falls back to DEFAULT_AMMO whenever a key is unknown.
	 */
	public static final String FIREBALL     = "jalvenex:fireball";
	public static final String VOID_BOLT    = "jalvenex:void_bolt";
	public static final String DEFAULT_AMMO = EROSION_BOLT;

	// ===== 注册表 =====
	private static final Map<String, Ammo> AMMO = new LinkedHashMap<>();

	static {
		// 腐蚀弹
		registerAmmo(new Ammo(EROSION_BOLT, 1.45,
				(level, shooter, from, dir, speed) -> {
					// The bolt is placed at the muzzle point before shoot gives it velocity. An
					// inaccuracy of 0 sends it exactly along dir.
					ErosionBolt bolt = new ErosionBolt(level, shooter);
					bolt.setPos(from.x, from.y, from.z);
					bolt.shoot(dir.x, dir.y, dir.z, (float) speed, 0f);
					return bolt;
				},
				() -> SoundEvents.EVOKER_CAST_SPELL,
				ModParticles.VOID_WISP.get()));
		// 火球
		registerAmmo(new Ammo(FIREBALL, 1.35,
				(level, shooter, from, dir, speed) -> new SmallFireball(
						level, shooter, dir.scale(speed)),
				() -> SoundEvents.BLAZE_SHOOT,
				ParticleTypes.FLAME));
		// 虚空弹
		registerAmmo(new Ammo(VOID_BOLT, 1.55,
				(level, shooter, from, dir, speed) -> new WitherSkull(
						level, shooter, dir.scale(speed)),
				() -> SoundEvents.WITHER_SHOOT,
				ModParticles.VOID_WISP.get()));
	}

	/**
	 * An existing id is overwritten, and the entry keeps its original place in the map's insertion
	 * order.
	 */
	public static void registerAmmo(Ammo ammo) {
		AMMO.put(ammo.id(), ammo);
	}

	/**
	 * Returns null for an unknown id, unlike launch, which falls back to the default.
	 */
	public static Ammo ammo(String id) {
		return AMMO.get(id);
	}

	/**
	 * A read-only view in registration order that also shows ammo registered later.
	 */
	public static Set<String> ammoIds() {
		return Collections.unmodifiableSet(AMMO.keySet());
	}

	// ===== 通用接口 1：范围炸 =====

	/**
	 * 范围冲击波。
	 * 周围球面扩散粒子 + 命中伤害 + 击退 + 音效，一次调用全搞定。
	 *
	 * @return 命中 LivingEntity 数量
	 */
	public static int burst(ServerLevel level,
			Entity source, Vec3 center, double radius, float damage,
			boolean knockback, ParticleOptions fx) {
		// Particle count scales with radius; for example, radius 3 gives 48 main particles, spread
		// over a box of 2.1 × 1.35 × 2.1.
		level.sendParticles(fx, center.x, center.y + 0.4, center.z,
				(int) (radius * 16), radius * 0.7, radius * 0.45, radius * 0.7, 0.06);
		// Radius 3 gives 18 sparks, thrown faster (0.25) than the main cloud.
		level.sendParticles(ModParticles.SKY_SPARK.get(), center.x, center.y + 0.6, center.z,
				(int) (radius * 6), radius * 0.4, radius * 0.3, radius * 0.4, 0.25);
		DamageSource ds = damageSource(level, source);
		AABB box = new AABB(center, center).inflate(radius);
		int hits = 0;
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box)) {
			// Skips the caller itself and dead entities.
			if (target == source || !target.isAlive()) continue;
			if (target instanceof Player p && (p.isCreative() || p.isSpectator())) continue;
			if (target.position().distanceToSqr(center) > radius * radius) continue;
			// A living source only damages targets its own canAttack rule allows.
			if (source instanceof LivingEntity owner && !owner.canAttack(target)) continue;
			// Only hits that actually land count, and only those receive knockback.
			if (target.hurtServer(level, ds, damage)) {
				hits++;
				if (knockback) {
					Vec3 push = target.position().subtract(center);
					// Avoids normalizing a zero vector when the target stands on the center; such
					// a target takes damage but is not pushed.
					if (push.lengthSqr() > 1.0E-4) {
						push = push.normalize().scale(0.55);
						// The vertical lift is a fixed 0.34, whatever the height difference.
						// Setting hurtMarked makes the velocity change reach the client.
						target.push(push.x, 0.34, push.z);
						target.hurtMarked = true;
					}
				}
			}
		}
		level.playSound(null, center.x, center.y, center.z,
				SoundEvents.GENERIC_EXPLODE.value(),
				SoundSource.HOSTILE, 0.55f, 1.4f);
		return hits;
	}

	// ===== 通用接口 2：命中特效（单次命中粒子 + 可选附加伤害） =====

	/** 单体命中：爆粒子 + 可选附加伤害。 */
	public static boolean hit(ServerLevel level, Entity source, LivingEntity target,
			float bonusDamage, ParticleOptions fx) {
		level.sendParticles(fx,
				target.getX(), target.getY() + target.getBbHeight() * 0.55, target.getZ(),
				12, 0.28, 0.28, 0.28, 0.1);
		// With no bonus damage, only particles play and the result is true. Otherwise the result
		// is whether the hurt landed.
		if (bonusDamage <= 0f) return true;
		return target.hurtServer(level, damageSource(level, source), bonusDamage);
	}

	// ===== 通用接口 3：发射弹药 =====

	/** 用默认弹药（腐蚀弹）发射。 */
	public static void launch(ServerLevel level, LivingEntity shooter, LivingEntity target) {
		launch(level, shooter, target, DEFAULT_AMMO);
	}

	/** 发射指定 ID 弹药；ID 未注册回退默认。 */
	public static void launch(ServerLevel level, LivingEntity shooter, LivingEntity target, String ammoId) {
		Ammo ammo = AMMO.get(ammoId);
		// Falls back to the default ammo; the registry cannot drop an entry, so the default
		// normally stays present.
		if (ammo == null) ammo = AMMO.get(DEFAULT_AMMO);
		if (ammo == null) return;
		// Fires from 60% of the shooter's height toward 50% of the target's height.
		Vec3 from = new Vec3(shooter.getX(),
				shooter.getY() + shooter.getBbHeight() * 0.6,
				shooter.getZ());
		Vec3 to   = new Vec3(target.getX(),
				target.getY() + target.getBbHeight() * 0.5,
				target.getZ());
		Vec3 dir  = to.subtract(from);
		// Gives up when the two points are within 0.01 block of each other, since the direction
		// would be undefined.
		if (dir.lengthSqr() < 1.0E-4) return;
		dir = dir.normalize();
		Entity projectile = ammo.factory().create(level, shooter, from, dir, ammo.speed());
		// A factory may return null. The muzzle effects and sound below still play in that case.
		if (projectile != null) level.addFreshEntity(projectile);

		// 炮口特效
		ParticleOptions fx = ammo.muzzleFx();
		if (fx != null) {
			// When the ammo has no muzzle particle, the extra beam particles are skipped as well.
			level.sendParticles(fx, from.x, from.y, from.z, 14, 0.22, 0.22, 0.22, 0.08);
			level.sendParticles(ModParticles.SKY_BEAM.get(), from.x, from.y, from.z, 8, 0.12, 0.12, 0.12, 0.06);
		}
		// Both the supplier and the sound it returns may be null; either case stays silent.
		SoundEvent sound = ammo.shootSound() == null ? null : ammo.shootSound().get();
		if (sound != null) {
			level.playSound(null, shooter.blockPosition(), sound,
					SoundSource.HOSTILE, 0.9f, 1.15f);
		}
	}

	// ===== 内部 =====

	private static DamageSource damageSource(ServerLevel level, Entity source) {
		// Non-living sources, including null, fall back to magic damage.
		return source instanceof LivingEntity le
				? level.damageSources().mobAttack(le)
				: level.damageSources().magic();
	}
}

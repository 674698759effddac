/*
 * Ambient particle helpers for mutant entities, meant to be called repeatedly, typically every
 * tick. Every method funnels through emit. emit randomizes horizontal drift and either broadcasts
 * from the server or spawns locally on the client. Several helpers read the entity's tickCount to
 * rotate patterns or to emit only on some ticks.
 */
package com.jalvenex.fx;

import com.jalvenex.registry.ModParticles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * 实体环境粒子工具。
 *
 * <h2>职责</h2>
 * <ul>
 *   <li>实体周围视觉反馈：晶簇呼吸、翅膀光迹、引战火光、受击电光、死亡爆散</li>
 *   <li>所有方法既在服务端发包也在客户端本地产粒子</li>
 * </ul>
 */
public final class MutantEffects {

	private MutantEffects() {}

	private static void emit(Level level, ParticleOptions type, double x, double y, double z,
			double spread, double vy, double speed) {
		// Horizontal velocity is uniform within ±spread/2, while vertical velocity is taken as
		// given. The speed parameter plays no part in the values sent.
		double vx = (level.getRandom().nextDouble() - 0.5) * spread;
		double vz = (level.getRandom().nextDouble() - 0.5) * spread;
		// The server branch is checked first. A level that is neither server-side nor client-side
		// emits nothing.
		if (level instanceof ServerLevel serverLevel) {
			// count 为 0 时 vx/vy/vz 作为单个粒子的速度
			serverLevel.sendParticles(type, x, y, z, 0, vx, vy, vz, 1.0);
		} else if (level.isClientSide()) {
			level.addParticle(type, x, y, z, vx, vy, vz);
		}
	}

	// ===== 各种状态的环形/底部光晕 =====

	/** 在实体周围 {@code yOffset} 高度撒一圈旋转的闪光粒子（呼吸发光）。 */
	public static void crystalGlow(Level level, Entity e, double yOffset, double radius, int count) {
		// The phase advances 0.16 rad per tick, so the ring turns over time.
		float t = e.tickCount * 0.16f;
		for (int i = 0; i < count; i++) {
			// Particles are spaced evenly; count 8 puts them π/4 apart.
			double a = t + i * (Math.PI * 2 / count);
			// With spread 0 the sparks have no sideways drift. Height bobs by ±0.12 through the
			// sine term.
			emit(level, ModParticles.SKY_SPARK.get(),
					e.getX() + Math.cos(a) * radius,
					e.getY() + yOffset + Math.sin(t * 1.7 + i) * 0.12,
					e.getZ() + Math.sin(a) * radius,
					0, 0.01, 0);
		}
	}

	/** 翅膀后缘的余光（每隔 2 tick 撒，叠加得"飘逸"）。 */
	public static void wingTrail(Level level, Entity e, double halfSpan) {
		// Odd ticks emit nothing.
		if (e.tickCount % 2 != 0) return;
		// side takes only -1 and +1, giving one particle at each wingtip. The offset runs along
		// world X, not along the entity's facing.
		for (int side = -1; side <= 1; side += 2) {
			emit(level, ModParticles.SKY_BEAM.get(),
					e.getX() + side * halfSpan,
					e.getY() + 1.05,
					e.getZ(),
					0.1, -0.035, 0.02);
		}
	}

	/** 引战时空气噼啪的火星（{@code intensity} 0~1，越大越夸张）。 */
	public static void fuseWarning(Level level, Entity e, float intensity) {
		// Intensity 0 gives 1 wisp, 0.5 gives 3, and 1 gives 5.
		int n = (int) (1 + intensity * 4);
		for (int i = 0; i < n; i++) {
			emit(level, ModParticles.VOID_WISP.get(),
					e.getX() + (level.getRandom().nextDouble() - 0.5) * 1.2,
					e.getY() + e.getBbHeight() * 0.85,
					e.getZ() + (level.getRandom().nextDouble() - 0.5) * 1.2,
					0.05, 0.04, 0.02);
		}
		// Above 0.6 intensity, a flame is added every third tick.
		if (intensity > 0.6f && e.tickCount % 3 == 0) {
			// 后期火花
			emit(level, ParticleTypes.FLAME,
					e.getX(), e.getY() + e.getBbHeight() * 0.9, e.getZ(),
					0.1, 0.08, 0.02);
		}
	}

	/** 落地灰尘：在脚下撒星尘粒子，反馈重量。 */
	public static void footDust(Level level, Entity e) {
		emit(level, ModParticles.STAR_DUST.get(),
				e.getX() + (level.getRandom().nextDouble() - 0.5) * 0.9,
				e.getY() + 0.08,
				e.getZ() + (level.getRandom().nextDouble() - 0.5) * 0.9,
				0.04, 0.015, 0.01);
	}

	/** 受击溅射的电光火花（{@code amount} 为伤害值，影响粒子量）。 */
	public static void hurtSpark(Level level, Entity e, float amount) {
		// Damage 3 gives 7 sparks, and the count caps at 14 from damage 10. Fractions are cut off,
		// so 2.5 gives 6.
		int n = (int) Math.min(14, 4 + amount);
		for (int i = 0; i < n; i++) {
			emit(level, ModParticles.SKY_SPARK.get(),
					e.getX(), e.getY() + e.getBbHeight() * 0.55, e.getZ(),
					0.34, 0.06, 0.1);
		}
	}

	/** 死亡爆散：闪光与虚空粒子向外散开，{@code scale} 控制粒子量。 */
	public static void deathBurst(Level level, double x, double y, double z, float scale) {
		// Scale 1 gives 14 sparks and 6 wisps; scale 0.5 gives 7 and 3.
		int n = (int) (14 * scale);
		for (int i = 0; i < n; i++) {
			emit(level, ModParticles.SKY_SPARK.get(),
					x, y + 0.6, z,
					0.55, 0.06, 0.16);
		}
		for (int i = 0; i < (int) (6 * scale); i++) {
			emit(level, ModParticles.VOID_WISP.get(),
					x, y + 0.5, z,
					0.4, 0.02, 0.06);
		}
	}
}

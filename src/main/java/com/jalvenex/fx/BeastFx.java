/*
 * Static helpers that spawn short-lived visual entities for the beast king's animations on the
 * server. Each method computes a position and velocity for every piece, builds either an
 * item-carrying effect entity or a crystal spike entity, adds it to the level, and then writes one
 * log line with the rounded center. The methods share no state, and none depends on another having
 * been called first.
 */
package com.jalvenex.fx;

import com.jalvenex.JalveNexMod;
import com.jalvenex.entity.CrystalSpikeEntity;
import com.jalvenex.entity.FxItemEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * 兽王动画的"抛飞物块"特效。
 *
 * <p>用 {@link FxItemEntity} / {@link CrystalSpikeEntity} 承载。
 * 每一组方法返回后，调用方**不用自己 addFreshEntity**——全部在此完成。
 */
public final class BeastFx {

	private BeastFx() {}

	/** 冲击环：12 块紫水晶碎片向四周飞散。 */
	public static void shockRing(ServerLevel sl, Vec3 center, float radius, LivingEntity owner) {
		int count = 12;
		for (int i = 0; i < count; i++) {
			// Angles are spaced evenly around the circle; for example, i = 3 gives a = 2π·3/12 =
			// π/2.
			double a = 2 * Math.PI * i / count;
			// The 0.15 Y component tilts each shard slightly upward. Normalizing makes the
			// direction unit length, so the next line's scale alone sets the speed.
			Vec3 dir = new Vec3(Math.cos(a), 0.15, Math.sin(a)).normalize();
			// Speed is random between 0.28 and 0.40 per shard.
			Vec3 vel = dir.scale(0.28 + sl.getRandom().nextDouble() * 0.12);
			// Each shard starts 0.6 blocks out along its own angle, so the pieces begin on a small
			// ring rather than stacked at the center.
			FxItemEntity fx = FxItemEntity.create(sl,
					center.x + Math.cos(a) * 0.6, center.y + 0.15, center.z + Math.sin(a) * 0.6,
					new ItemStack(Items.AMETHYST_SHARD),
					vel, 0.75f, FxItemEntity.Kind.RING, owner);
			sl.addFreshEntity(fx);
		}
		JalveNexMod.LOGGER.info("[BeastKing][fx] 冲击环 中心=({},{},{}) {} 个碎片实体", fmt(center.x), fmt(center.y), fmt(center.z), count);
	}

	/** 爆发碎块：{@code count} 块随机碎块（绯红菌岩/苔藓块）向各个方向飞出。 */
	public static void burst(ServerLevel sl, Vec3 center, int count, LivingEntity owner) {
		for (int i = 0; i < count; i++) {
			// A random azimuth per piece, unlike the shock ring's even spacing.
			double a = sl.getRandom().nextDouble() * Math.PI * 2;
			// Upward speed falls between 0.18 and 0.40, while horizontal speed is fixed at 0.22.
			double up = 0.18 + sl.getRandom().nextDouble() * 0.22;
			Vec3 vel = new Vec3(Math.cos(a) * 0.22, up, Math.sin(a) * 0.22);
			// Each piece picks one of the two blocks with even odds.
			ItemStack st = sl.getRandom().nextBoolean()
					? new ItemStack(Blocks.CRIMSON_NYLIUM)
					: new ItemStack(Blocks.MOSS_BLOCK);
			FxItemEntity fx = FxItemEntity.create(sl, center.x, center.y + 0.3, center.z,
					st, vel, 0.9f, FxItemEntity.Kind.BURST, owner);
			sl.addFreshEntity(fx);
		}
		JalveNexMod.LOGGER.info("[BeastKing][fx] 爆发碎块 中心=({},{},{}) {} 个实体", fmt(center.x), fmt(center.y), fmt(center.z), count);
	}

	/** 毒液弹：3 颗黏液球特效实体从 {@code from} 沿 {@code dir} 略带散布发射。 */
	public static void venomBolt(ServerLevel sl, Vec3 from, Vec3 dir, LivingEntity owner) {
		for (int i = 0; i < 3; i++) {
			// Adds jitter of ±0.09 on X and Z and a small upward bias of 0.06±0.05. It then
			// normalizes and scales to 0.65, so all three bolts travel at the same speed. Because
			// the jitter is added before normalizing, a longer dir makes the spread narrower.
			Vec3 d   = dir.add((sl.getRandom().nextDouble() - 0.5) * 0.18,
					0.06 + (sl.getRandom().nextDouble() - 0.5) * 0.1,
					(sl.getRandom().nextDouble() - 0.5) * 0.18).normalize().scale(0.65);
			FxItemEntity fx = FxItemEntity.create(sl, from.x, from.y, from.z,
					new ItemStack(Items.SLIME_BALL),
					d, 1.6f, FxItemEntity.Kind.VENOM, owner).venom(2f, 4f);
			sl.addFreshEntity(fx);
		}
		JalveNexMod.LOGGER.info("[BeastKing][fx] 毒液弹 发射 3 发 from=({},{},{})", fmt(from.x), fmt(from.y), fmt(from.z));
	}

	/** 尖刺环：在中心周围的地面上生成 14 根紫水晶尖刺实体，依次错开出现。 */
	public static void spikeRing(ServerLevel sl, Vec3 center, LivingEntity owner) {
		ItemStack stack = new ItemStack(Blocks.AMETHYST_CLUSTER);
		for (int i = 0; i < 14; i++) {
			// The even 2π/14 step gets up to 0.25 rad of random extra, so the ring looks
			// irregular.
			double a = 2 * Math.PI * i / 14 + sl.getRandom().nextDouble() * 0.25;
			// Distance from the center is random between 1.3 and 2.9 blocks.
			double r = 1.3 + sl.getRandom().nextDouble() * 1.6;
			double x = center.x + Math.cos(a) * r;
			double z = center.z + Math.sin(a) * r;
			// Uses the motion-blocking surface height of each spike's own column, so spikes sit on
			// the local ground instead of at the center's Y.
			double gy = sl.getHeight(Heightmap.Types.MOTION_BLOCKING,
					(int) Math.floor(x), (int) Math.floor(z));
			// The delay argument grows by 0.05 per spike, from 0 for the first to 0.65 for the
			// fourteenth.
			sl.addFreshEntity(new CrystalSpikeEntity(sl, x, gy, z, i * 0.05f, owner, stack));
		}
		JalveNexMod.LOGGER.info("[BeastKing][fx] 尖刺环 中心=({},{},{}) 14 根实体", fmt(center.x), fmt(center.y), fmt(center.z));
	}

	/**
	 * Rounds to one decimal so the log coordinates stay short.
	 */
	private static String fmt(double v) { return String.format("%.1f", v); }
}

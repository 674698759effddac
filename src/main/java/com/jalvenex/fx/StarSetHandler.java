/*
 * Event handlers for the star armor set and the star sword. Most of them gate on fullSet. The tick
 * handler strips poison, the drop handler returns drops to the inventory, and the incoming-damage
 * handler scales damage from the beast king. For the sword, onDamage knocks the target back and
 * queues a Pull in the static PULLS list. onServerTick then drains that list: it drops stale
 * entries, waits until the target's own tick counter reaches readyTick, and then pushes the target
 * toward the attacking player.
 */
package com.jalvenex.fx;

import com.jalvenex.entity.BeastKingEntity;
import com.jalvenex.registry.ModItems;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * 星辉套装整套护甲协同效果。
 *
 * <p>四件全齐时（头盔 + 胸甲 + 护腿 + 靴子）：</p>
 * <ul>
 *   <li>免疫中毒</li>
 *   <li>死亡时不掉落物品</li>
 *   <li>受到 {@link BeastKingEntity} 的伤害降为 25%</li>
 * </ul>
 *
 * <p>持「星辉之剑」攻击时造成击退，{@link #PULL_DELAY} tick 后把目标拉回玩家方向。</p>
 */
public final class StarSetHandler {

	private StarSetHandler() {}

	/** 四件齐备判定。 */
	public static boolean fullSet(LivingEntity e) {
		// All four slots must hold the exact set items, and checking stops at the first mismatch.
		return matches(e.getItemBySlot(EquipmentSlot.HEAD),  ModItems.STAR_HELMET_MANG.get())
				&& matches(e.getItemBySlot(EquipmentSlot.CHEST), ModItems.STAR_CHESTPLATE_MANG.get())
				&& matches(e.getItemBySlot(EquipmentSlot.LEGS),  ModItems.STAR_LEGGINGS_MANG.get())
				&& matches(e.getItemBySlot(EquipmentSlot.FEET),  ModItems.STAR_BOOTS_MANG.get());
	}

	private static boolean matches(ItemStack stack, Item item) {
		return stack.is(item);
	}

	/**
	 * 每 tick 给穿齐套装的玩家清除毒，并在脚下撒少量粒子。
	 */
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer p)) return;
		if (!fullSet(p)) return;
		// Checked after every player tick, so newly applied poison is removed within the same
		// tick.
		if (p.hasEffect(MobEffects.POISON)) p.removeEffect(MobEffects.POISON);
		// A tickCount mask of 3 runs the particles on every fourth tick.
		if ((p.tickCount & 3) == 0 && p.level() instanceof ServerLevel sl) {
			sl.sendParticles(ParticleTypes.END_ROD, p.getX(), p.getY() + 0.15, p.getZ(), 2, 0.22, 0.02, 0.22, 0.01);
		}
	}

	/**
	 * 默认不掉落：穿齐套装的玩家死亡时物品留在身上（放回背包），不掉在地上。
	 */
	public static void onDrops(LivingDropsEvent event) {
		if (!(event.getEntity() instanceof Player p)) return;
		if (!fullSet(p)) return;
		// The inventory and the set were already emptied into the drops: they go back into the
		// inventory, and cancelling the event keeps them from spawning as well.
		for (ItemEntity drop : event.getDrops()) p.getInventory().add(drop.getItem());
		// Cancelling the event also stops the items from spawning on the ground.
		event.setCanceled(true);
	}

	/**
	 * 兽王伤害减免：玩家穿齐套装时，来源为 {@link BeastKingEntity} 的伤害乘以
	 * {@link #BEAST_KING_DAMAGE_TAKEN}。
	 */
	public static void onIncomingDamage(LivingIncomingDamageEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		if (!(event.getSource().getEntity() instanceof BeastKingEntity)) return;
		if (!fullSet(player)) return;
		float before = event.getAmount();
		// For example, 12 incoming damage becomes 3.
		event.setAmount(before * BEAST_KING_DAMAGE_TAKEN);
	}

	// ===== 命中：击退 + 延迟拉回 =====

	private record Pull(int targetId, UUID owner, int readyTick, ServerLevel level) {}
	/**
	 * Pending pulls, written by onDamage and consumed by onServerTick. Each entry finds its target
	 * by entity id in the stored level.
	 */
	private static final List<Pull> PULLS = new ArrayList<>();
	/**
	 * Counted in the target's own ticks, not in server ticks.
	 */
	private static final int PULL_DELAY = 18;
	private static final float BEAST_KING_DAMAGE_TAKEN = 0.25F;

	public static void onDamage(LivingDamageEvent.Post event) {
		// Any living attacker holding the sword in its main hand triggers the knockback.
		if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
		if (!attacker.getMainHandItem().is(ModItems.STAR_SWORD_MANG.get())) return;
		LivingEntity target = event.getEntity();
		// Skips client-side events and self-inflicted damage.
		if (target.level().isClientSide() || target == attacker) return;

		// 击退
		Vec3 away = target.position().subtract(attacker.position());
		// When the two entities overlap, a fixed diagonal stands in for the missing direction.
		if (away.lengthSqr() < 1.0E-4) away = new Vec3(0.2, 0, 0.2);
		// The vector includes the height difference, so once Y is dropped the horizontal push can
		// fall below 0.75.
		away = away.normalize().scale(0.75);
		target.push(away.x, 0.38, away.z);
		target.hurtMarked = true;

		// Only player attackers queue a pull; other wielders cause knockback only.
		if (target.level() instanceof ServerLevel sl && attacker instanceof Player owner) {
			// For example, a target at tickCount 200 becomes ready at 218.
			PULLS.add(new Pull(target.getId(), owner.getUUID(),
					target.tickCount + PULL_DELAY, sl));
			// 命中火花
			sl.sendParticles(ParticleTypes.END_ROD,
					target.getX(), target.getY() + 1.0, target.getZ(),
					8, 0.3, 0.4, 0.3, 0.05);
		}
	}

	public static void onServerTick(ServerTickEvent.Post event) {
		if (PULLS.isEmpty()) return;
		Iterator<Pull> it = PULLS.iterator();
		while (it.hasNext()) {
			Pull plan = it.next();
			// A missing target, a dead target or an offline owner makes the entry get discarded
			// rather than retried.
			Entity target = plan.level().getEntity(plan.targetId());
			Player owner = plan.level().getServer() == null
					? null
					: plan.level().getServer().getPlayerList().getPlayer(plan.owner());
			if (target == null || target.isRemoved() || !target.isAlive() || owner == null) {
				it.remove();
				continue;
			}
			// Not yet due; the entry stays in the list for a later tick.
			if (target.tickCount < plan.readyTick()) continue;
			Vec3 to = owner.position().subtract(target.position());
			// When target and owner share a position, no push is applied, but the particles play
			// and the entry is removed.
			if (to.lengthSqr() > 1.0E-4) {
				to = to.normalize().scale(0.85);
				target.push(to.x, 0.22, to.z);
				target.hurtMarked = true;
			}
			plan.level().sendParticles(ParticleTypes.END_ROD,
					target.getX(), target.getY() + 0.9, target.getZ(),
					12, 0.25, 0.3, 0.25, 0.08);
			// Each pull fires once and is then removed.
			it.remove();
		}
	}
}

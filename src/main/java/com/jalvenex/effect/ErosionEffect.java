/*
 * Harmful effect that deals magic damage on a timer whose interval shortens as the amplifier
 * rises.
 */
package com.jalvenex.effect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * 侵蚀：周期性造成魔法伤害，生命值不高于 1 时不再扣血；等级越高，间隔越短、伤害越高。
 */
public class ErosionEffect extends MobEffect {

    /** 效果颜色 */
    public static final int COLOR = 0x6E8B3D;

    public ErosionEffect() {
        super(MobEffectCategory.HARMFUL, COLOR);
    }

    /** 每次触发造成 1 + 0.5 × 等级 的魔法伤害。 */
    @Override
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        if (entity.getHealth() > 1.0F) {
            // Amplifier 2 deals 2.0. The check reads health before the hit, so one hit can still
            // take health below 1.
            entity.hurtServer(level, level.damageSources().magic(), 1.0F + amplifier * 0.5F);
        }
        return true;
    }

    /** 触发间隔为 20 右移等级位；间隔降到 0 时每刻触发。 */
    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Amplifier 0 gives 20 ticks, 1 gives 10 and 2 gives 5; amplifier 5 shifts 20 down to 0,
        // so the effect fires every tick.
        int interval = 20 >> amplifier;
        return interval > 0 ? duration % interval == 0 : true;
    }
}

/*
 * Base monster for mutant mobs that gives subclasses helpers to register AI goals and build
 * attributes. addGroundGoals registers swim, melee, stroll and look goals together with the
 * retaliate and player-hunting target goals. addTargetGoals registers only those two target goals.
 */
package com.jalvenex.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * 变异体基类。
 * 提供：地面/通用任务（{@link #addGroundGoals}）、只含反击与锁定的目标任务
 * （{@link #addTargetGoals}）、以及属性构造器（{@link #createMutantAttributes}）。
 */
public abstract class AbstractMutant extends Monster {

    protected AbstractMutant(EntityType<? extends AbstractMutant> type, Level level) {
        super(type, level);
    }

    /** 地面/通用任务：漂浮、近战、地面游荡、张望 + 反击/锁定。 */
    protected void addGroundGoals(double meleeSpeed) {
        // Lower numbers take precedence, so floating at 0 pre-empts melee at 2, and strolling at 7
        // and looking at 8 and 9 run only when nothing higher needs the same controls.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, meleeSpeed, false));
        // Strolls at 80% of melee speed; for example, 1.0 gives 0.8.
        goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, meleeSpeed * 0.8));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 12));
        goalSelector.addGoal(9, new RandomLookAroundGoal(this));
        // Retaliation at 1 outranks the nearest-player search at 2. The true flag means a player
        // must be in line of sight to be picked.
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** 目标任务：反击 + 锁定（不含地面近战/游荡）。 */
    protected void addTargetGoals() {
        // These are the same two target goals that addGroundGoals already adds, so calling both
        // methods registers each one twice.
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** 变异体通用属性：血量/伤害/移速/击退，追踪范围 28。 */
    public static AttributeSupplier.Builder createMutantAttributes(
            double maxHealth, double attackDamage, double moveSpeed, double knockback) {
        // Starts from the Monster defaults and overrides them with the given values. Follow range
        // is always 28.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, maxHealth)
                .add(Attributes.ATTACK_DAMAGE, attackDamage)
                .add(Attributes.MOVEMENT_SPEED, moveSpeed)
                .add(Attributes.ATTACK_KNOCKBACK, knockback)
                .add(Attributes.FOLLOW_RANGE, 28);
    }
}

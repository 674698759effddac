/*
 * A sheep that flies. A lazily created SkyAmphibious tracks its airborne state, is ticked in
 * aiStep and is shared with the take-off, cruise and graze goals. On a mode switch, its callback
 * swaps the move control, and isNoGravity follows the state. Damage launches the sheep away from
 * the source and starts a flight, while forceTakeOff and forceLand switch modes directly.
 */
package com.jalvenex.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * 徘徊羊：会飞的羊，受伤后背离来源起飞。飞行由 {@link SkyAmphibious} 托管。
 */
public class CirclingSheep extends Sheep {

    /** 巡航高度：地面上方这么高 */
    public static final int CRUISE_ABOVE_GROUND = 14;
    /** 单次飞行时长（刻，13 秒） */
    public static final int FLIGHT_TICKS = 260;

    /** 飞行状态，首次使用时创建 */
    @Nullable private SkyAmphibious amphibious;

    /**
     * Mob's constructor calls registerGoals before this class's fields are set, so the instance is
     * made on first use. The field must keep no initializer, because an initializer would run
     * after super() and replace the instance the goals already hold.
     */
    private SkyAmphibious amp() {
        if (amphibious == null) {
            amphibious = new SkyAmphibious(this, CRUISE_ABOVE_GROUND, FLIGHT_TICKS, this::applyFlightMode);
        }
        return amphibious;
    }

    public CirclingSheep(EntityType<? extends CirclingSheep> type, Level level) {
        super(type, level);
        this.xpReward = 3;
    }

    /** 飞/落切换时换用 SkyFlightMoveControl / 标准 MoveControl。 */
    private void applyFlightMode(boolean flying) {
        // Each switch builds a new controller, so whatever the old one held is dropped.
        this.moveControl = flying ? new SkyFlightMoveControl(this) : new MoveControl(this);
    }

    /** 飞行用转身控制器（{@link FlyingBodyRotationControl}）。 */
    @Override
    protected net.minecraft.world.entity.ai.control.BodyRotationControl createBodyControl() {
        return new FlyingBodyRotationControl(this);
    }

    /** 受伤后朝背离来源的方向斜向弹起，并借 {@link SkyAmphibious#takeOff()} 起飞。 */
    @Override
    public boolean hurtServer(net.minecraft.server.level.ServerLevel level, net.minecraft.world.damagesource.DamageSource src, float amount) {
        boolean hurt = super.hurtServer(level, src, amount);
        if (hurt) {
            // getEntity gives the responsible entity, such as a projectile's shooter; the direct
            // entity is the fallback.
            Entity att = src.getEntity() != null ? src.getEntity() : src.getDirectEntity();
            // 方向优先用攻击者→本体连线；拿不到攻击者或与其重合时给个随机水平方向
            double hx, hz;
            if (att != null) {
                hx = this.getX() - att.getX();
                hz = this.getZ() - att.getZ();
            } else {
                double a = this.random.nextDouble() * Math.PI * 2.0;
                hx = Math.cos(a);
                hz = Math.sin(a);
            }
            // Also covers an attacker at the same x and z, where len would be 0 and the division
            // would give NaN.
            if (hx * hx + hz * hz < 1.0e-7) {
                double a = this.random.nextDouble() * Math.PI * 2.0;
                hx = Math.cos(a);
                hz = Math.sin(a);
            }
            double len = Math.sqrt(hx * hx + hz * hz);
            hx /= len;
            hz /= len;
            // 身体与头立刻朝向背离来源
            float awayYaw = (float) (Mth.atan2(hz, hx) * 180.0 / Math.PI) - 90.0F;
            this.setYRot(awayYaw);
            this.yBodyRot = awayYaw;
            this.yHeadRot = awayYaw;
            this.setDeltaMovement(hx * 0.32, 0.45, hz * 0.32);
            // Clears the current path so it does not steer against the launch.
            this.navigation.stop();
            amp().takeOff();
        }
        return hurt;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Sheep.createAttributes()
                .add(Attributes.FLYING_SPEED, 0.09)
                .add(Attributes.MOVEMENT_SPEED, 0.23);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // 在原版羊的任务之外加上起飞、巡航、吃草三项飞行任务
        this.goalSelector.addGoal(6, new SkyTakeOffGoal(this, amp()));
        this.goalSelector.addGoal(7, new SkyCruiseGoal(this, 18, amp()));
        this.goalSelector.addGoal(8, new SkyGrazeGoal(this, amp()));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Flight state advances once per tick, after the base movement step.
        amp().tick();
    }

    /** 飞行中不受重力。 */
    @Override
    public boolean isNoGravity() {
        // Gravity is off only while airborne, so a grounded sheep falls normally.
        return amp().isAirborne();
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, net.minecraft.world.level.block.state.BlockState state,
                                   net.minecraft.core.BlockPos pos) {
        // 不受摔落伤害
    }

    @Override
    public boolean onClimbable() {
        return false; // 不吸附梯子/藤蔓
    }

    @Override
    protected void playStepSound(net.minecraft.core.BlockPos pos,
                                 net.minecraft.world.level.block.state.BlockState state) {
        // 不播放脚步声
    }

    /** 偏好空气方块：正下方悬空、再下一格为实体块的位置最优。 */
    @Override
    public float getWalkTargetValue(net.minecraft.core.BlockPos pos, net.minecraft.world.level.LevelReader level) {
        if (!level.isEmptyBlock(pos)) return 0.0F; // 目标点不是空气
        // A non-air block scores 0. Air with air below and a solid block two below scores 10. Any
        // other air, such as air resting directly on the ground, scores 5.
        if (level.isEmptyBlock(pos.below()) && !level.isEmptyBlock(pos.below(2))) return 10.0F; // 离地一格悬空
        return 5.0F;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    /** 子羊颜色取双亲颜色的混色。 */
    @org.jspecify.annotations.Nullable
    @Override
    public CirclingSheep getBreedOffspring(net.minecraft.server.level.ServerLevel level,
                                           net.minecraft.world.entity.AgeableMob other) {
        // create can return null, in which case no colour is set and null is returned. other is
        // cast to Sheep to read its colour.
        CirclingSheep baby = com.jalvenex.registry.ModEntities.CIRCLING_SHEEP.get()
                .create(level, net.minecraft.world.entity.EntitySpawnReason.BREEDING);
        if (baby != null) {
            net.minecraft.world.item.DyeColor mine = this.getColor();
            net.minecraft.world.item.DyeColor theirs = ((net.minecraft.world.entity.animal.sheep.Sheep) other).getColor();
            baby.setColor(net.minecraft.world.item.DyeColor.getMixedColor(level, mine, theirs));
        }
        return baby;
    }

    /** 拉长环境音间隔。 */
    @Override
    public int getAmbientSoundInterval() {
        // Leaves 240 ticks, or 12 seconds, between chances to play the ambient sound.
        return 240;
    }

    /** 强制起飞。 */
    public void forceTakeOff() {
        amp().takeOff();
        Vec3 d = this.getDeltaMovement();
        // Keeps horizontal motion and replaces vertical speed with 0.42, so the jump starts at
        // once.
        this.setDeltaMovement(d.x, 0.42, d.z); // 立刻起跳
    }

    /** 强制降落：仅在下方 24 格内有地面时。 */
    public void forceLand() {
        // If no ground lies within 24 blocks below, nothing happens and the sheep stays airborne.
        if (amp().hasGroundBelow(24)) amp().land();
    }

    /** 是否正在飞行中。 */
    public boolean isFlyingNow() {
        return amp().isAirborne();
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SHEEP_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SHEEP_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SHEEP_DEATH;
    }
}

/*
 * A tameable flying mount whose flight is limited by two synced stats, hunger and fatigue, which
 * are kept in entity data and saved with the entity. Without a controlling rider, movement runs
 * through a lazily built SkyAmphibious helper and through goals gated by amphibiousEnabled(). The
 * helper swaps the move control between flying and walking through applyFlightMode. A rider takes
 * direct control only when the spirit is tame, saddled, not sitting and the rider holds the velvet
 * rod; getRiddenInput, tickRidden and travel then steer it. Each server tick, aiStep drains hunger
 * and builds fatigue while a controlled ride climbs, recovers fatigue otherwise, and makes the
 * mount buck under an uncontrolled rider.
 */
package com.jalvenex.entity;

import com.jalvenex.registry.ModItems;
import com.jalvenex.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * 可可小灵
 * <p>
 * 飞行式坐骑：飞行需要饥饿量与疲劳值。
 * <ul>
 *   <li>饥饿=0 或 疲劳≥20 时无法飞行。</li>
 *   <li>受控上升时消耗饥饿、积累疲劳，高空额外消耗；疲劳过高时骑乘飞行会额外下坠。</li>
 * </ul>
 */
public class CocoaSpirit extends TamableAnimal {

    /**
     * setHunger and setFatigue clamp into 0..20, and canFly compares against these bounds with a
     * 0.01 margin.
     */
    public static final float MAX_HUNGER = 20.0F;
    public static final float MAX_FATIGUE = 20.0F;

    /** 每颗果实恢复饥饿量。 */
    private static final float HUNGER_PER_BERRY = 5.0F;
    /** 飞行上升时每 tick 的基础饥饿消耗。 */
    private static final float HUNGER_DRAIN = 0.006F;
    /** 飞行上升时每 tick 的基础疲劳增加。 */
    private static final float FATIGUE_GAIN = 0.0045F;
    /** 非上升时每 tick 疲劳恢复（地面为 2.5 倍）。 */
    private static final float FATIGUE_RECOVER = 0.0025F;
    /** 高空判定（方块 y 坐标）。 */
    private static final double HIGH_ALTITUDE_Y = 96.0D;
    /** 高空额外消耗倍率。 */
    private static final float HIGH_ALTITUDE_FACTOR = 1.8F;
    /** 判定上升的最小垂直速度。 */
    private static final double ASCENT_THRESHOLD = 0.012D;
    /** 疲劳过高时的额外自由下落速度(每 tick)。 */
    private static final float TIRED_DRIFT = 0.014F;
    /** 无法飞行时下坠速度上限。 */
    private static final double EXHAUSTED_SINK = 0.075D;
    /** 无法飞行时的水平风阻。 */
    private static final double EXHAUSTED_DRAG = 0.9D;
    /** 飞行漩涡粒子发射间隔(刻)。 */
    private static final int VORTEX_INTERVAL = 2;
    /** 每次发射的漩涡数量。 */
    private static final int VORTEX_PER_BURST = 3;

    /**
     * Synced so client and server read the same hunger and fatigue; aiStep only changes them on
     * the server, after its client-side return.
     */
    private static final EntityDataAccessor<Float> DATA_HUNGER = SynchedEntityData.defineId(CocoaSpirit.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_FATIGUE = SynchedEntityData.defineId(CocoaSpirit.class, EntityDataSerializers.FLOAT);

    /** 巡航贴地高度（比普通生物更高）。 */
    public static final int CRUISE_ABOVE_GROUND = 12;
    /**
     * Passed with CRUISE_ABOVE_GROUND to the SkyAmphibious helper that amp() builds.
     */
    public static final int FLIGHT_TICKS = 300;
    /** 水陆平台（延迟创建）。 */
    private SkyAmphibious amphibious;

    /**
     * Built on first call instead of in the constructor, because goal registration already calls
     * amp() during superclass construction, before this constructor body runs.
     */
    private SkyAmphibious amp() {
        SkyAmphibious a = this.amphibious;
        if (a == null) {
            a = new SkyAmphibious(this, CRUISE_ABOVE_GROUND, FLIGHT_TICKS, this::applyFlightMode);
            this.amphibious = a;
        }
        return a;
    }

    public CocoaSpirit(EntityType<? extends CocoaSpirit> type, Level level) {
        super(type, level);
        this.xpReward = 5;
    }

    /** 飞行/步行模式切换时的移动控制（含悬停）。 */
    private void applyFlightMode(boolean flying) {
        // Called back by the helper on mode changes, and each call installs a fresh controller;
        // the flying one is handed shouldStayStill, which reports the sit order.
        this.moveControl = flying ? new SkyFlightMoveControl(this, this::shouldStayStill) : new MoveControl(this);
    }

    /** 是否启用飞行平台（AI 游弋等）。骑乘中或「坐下」时暂停。 */
    private boolean amphibiousEnabled() {
        // Any passenger, controlling or not, or a sit order pauses the helper's tick in aiStep and
        // the cruise, stroll and take-off goals.
        return !this.isVehicle() && !this.isOrderedToSit();
    }

    /** 飞行体旋转控制。 */
    @Override
    protected BodyRotationControl createBodyControl() {
        return new FlyingBodyRotationControl(this);
    }

    /** 进入飞行并立刻获得上升速度。 */
    public void forceTakeOff() {
        amp().takeOff();
        Vec3 v = this.getDeltaMovement();
        // Vertical speed is overwritten, not added, so even a falling mount moves up at 0.42 on
        // its next move; horizontal speed is kept.
        this.setDeltaMovement(v.x, 0.42D, v.z);
    }

    /** 强制降落：下方 24 格内有地面才生效，否则留空。 */
    public void forceLand() {
        // Lands only when the helper reports ground within 24 blocks; otherwise the call changes
        // nothing.
        if (amp().hasGroundBelow(24)) amp().land();
    }

    public boolean isFlyingNow() {
        return amp().isAirborne();
    }

    private boolean shouldStayStill() {
        return this.isOrderedToSit();
    }

    // ========== 属性 ==========

    public static AttributeSupplier.Builder createAttributes() {
        // FLYING_SPEED feeds both getRiddenInput and travel, so changing it scales ridden flight
        // in both places; MOVEMENT_SPEED governs movement on foot.
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 24.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.06D)
                .add(Attributes.FLYING_SPEED, 0.07D)
                .add(Attributes.TEMPT_RANGE, 16.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                // 飞行镜头后拉远一些，便于观察
                .add(Attributes.CAMERA_DISTANCE, 8.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder entityData) {
        super.defineSynchedData(entityData);
        // A new spirit starts with full hunger of 20 and fatigue of 0.
        entityData.define(DATA_HUNGER, MAX_HUNGER);
        entityData.define(DATA_FATIGUE, 0.0F);
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putFloat("hunger", this.getHunger());
        output.putFloat("fatigue", this.getFatigue());
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Missing keys fall back to the same fresh defaults, and the setters clamp any stored
        // value into 0..20.
        this.setHunger(input.getFloatOr("hunger", MAX_HUNGER));
        this.setFatigue(input.getFloatOr("fatigue", 0.0F));
    }

    // ========== 数值 ==========

    public float getHunger() {
        return this.entityData.get(DATA_HUNGER);
    }

    public void setHunger(float value) {
        this.entityData.set(DATA_HUNGER, Mth.clamp(value, 0.0F, MAX_HUNGER));
    }

    public float getFatigue() {
        return this.entityData.get(DATA_FATIGUE);
    }

    public void setFatigue(float value) {
        this.entityData.set(DATA_FATIGUE, Mth.clamp(value, 0.0F, MAX_FATIGUE));
    }

    /** 饥饿>0 且疲劳<最大值时可飞行。 */
    public boolean canFly() {
        // Because of the 0.01 margins, hunger of 0.005 already counts as empty and fatigue of
        // 19.995 already counts as full.
        return this.getHunger() > 0.01F && this.getFatigue() < MAX_FATIGUE - 0.01F;
    }

    public boolean isWearingSaddle() {
        return !this.getItemBySlot(EquipmentSlot.SADDLE).isEmpty();
    }

    public boolean isHoldingRod(@Nullable Player rider) {
        // Either hand counts; a null rider is never treated as holding the rod.
        return rider != null && (rider.getMainHandItem().is(ModItems.VELVET_FISHING_ROD.get())
                || rider.getOffhandItem().is(ModItems.VELVET_FISHING_ROD.get()));
    }

    // ========== 交互：驯服 / 上鞍 / 骑乘 ==========

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        if (stack.is(ModItems.VELVET_BERRY.get())) {
            // On the client the berry click is reported as handled without changing anything; the
            // server makes the real decision.
            if (this.level().isClientSide()) {
                return InteractionResult.SUCCESS;
            }
            // 驯服：1/3 概率
            if (!this.isTame()) {
                // The berry is used up on every taming attempt, whether it succeeds or not.
                stack.consume(1, player);
                this.tryToTame(player);
                return InteractionResult.SUCCESS_SERVER;
            }
            // 已驯服：喂食恢复生命与饥饿
            if (this.isOwnedBy(player)) {
                stack.consume(1, player);
                this.heal(3.0F);
                // Adds 5 hunger, clamped at 20, so feeding at 18 hunger only reaches 20.
                this.setHunger(this.getHunger() + HUNGER_PER_BERRY);
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.ALLAY_ITEM_TAKEN, this.getSoundSource(), 1.0F, 1.2F);
                return InteractionResult.SUCCESS_SERVER;
            }
            // A spirit tamed by someone else ignores the berry.
            return InteractionResult.PASS;
        }

        // 鞍：未驯服、非主人或已装鞍时不处理；其余交给默认逻辑
        if (stack.is(Items.SADDLE) && (!this.isTame() || !this.isOwnedBy(player) || this.isWearingSaddle())) {
            // Only a tame, unsaddled spirit clicked by its owner lets the saddle reach
            // super.mobInteract at the end; every other saddle use returns PASS.
            return InteractionResult.PASS;
        }

        // 渔具：让玩家骑乘
        if (stack.is(ModItems.VELVET_FISHING_ROD.get())) {
            // Riding starts only on the server and only when no one is aboard, yet SUCCESS is
            // returned on both sides so the click counts as handled.
            if (!this.level().isClientSide() && !this.isVehicle() && this.getPassengers().isEmpty()) {
                player.startRiding(this);
            }
            return InteractionResult.SUCCESS;
        }

        // 空手骑乘（无论是否驯服）
        if (stack.isEmpty() && !this.isVehicle() && this.getPassengers().isEmpty()) {
            // This works even on an untamed spirit; without tame, saddle and rod the rider gets no
            // control, and aiStep makes the mount buck.
            if (!this.level().isClientSide()) {
                player.startRiding(this);
            }
            return InteractionResult.SUCCESS;
        }

        // Every other item, including a permitted saddle, goes to the default TamableAnimal
        // handling.
        return super.mobInteract(player, hand);
    }

    private void tryToTame(Player player) {
        if (this.random.nextInt(3) == 0) {
            // On success the owner is set and any current path and attack target are cleared, so
            // it stops acting on them.
            this.tame(player);
            this.navigation.stop();
            this.setTarget(null);
            this.level().broadcastEntityEvent(this, (byte) 7); // 成功粒子
        } else {
            this.level().broadcastEntityEvent(this, (byte) 6); // 失败粒子
        }
    }

    @Nullable
    @Override
    public LivingEntity getControllingPassenger() {
        // 已驯服 + 装鞍 + 骑手手持渔具：玩家直接控制
        if (this.isTame() && this.isWearingSaddle() && !this.isOrderedToSit()) {
            // Only the first passenger is checked; if any condition fails, the super result is
            // used, and aiStep then treats the player as uncontrolled unless that result is the
            // same player.
            if (this.getFirstPassenger() instanceof Player rider && this.isHoldingRod(rider)) {
                return rider;
            }
        }
        return super.getControllingPassenger();
    }

    @Override
    protected Vec3 getRiddenInput(Player controller, Vec3 selfInput) {
        // Strafe comes straight from the rider's sideways input; forward and vertical parts come
        // from pitch.
        float strafe = controller.xxa;
        float forward = 0.0F;
        float up = 0.0F;

        if (controller.zza != 0.0F) {
            // Pitch splits forward input into horizontal and vertical parts: at pitch -30, looking
            // up, forward is cos 30 = 0.866 and up is -sin(-30) = 0.5, so pressing forward climbs.
            float forwardLook = Mth.cos(controller.getXRot() * Mth.DEG_TO_RAD);
            float upLook = -Mth.sin(controller.getXRot() * Mth.DEG_TO_RAD);
            if (controller.zza < 0.0F) {
                // Backing up reverses and halves the vector: at pitch -30, forward becomes -0.433
                // and up -0.25, so reversing while looking up moves backward and down.
                forwardLook *= -0.5F;
                upLook *= -0.5F;
            }
            forward = forwardLook;
            up = upLook;
        }

        // Jump and sneak shift the vertical part by 0.5 on top of the pitch share, and pressing
        // both cancels out.
        if (controller.isJumping()) {
            up += 0.5F;
        }
        if (controller.isShiftKeyDown()) {
            up -= 0.5F;
        }

        // The vector is local (x strafe, y up, z forward) and scaled by 3.9 times FLYING_SPEED; at
        // the base 0.07 that is about 0.273, which full forward at level pitch reaches.
        return new Vec3(strafe, up, forward).scale(3.9000000953674316D * this.getAttributeValue(Attributes.FLYING_SPEED));
    }

    @Override
    protected void tickRidden(Player controller, Vec3 riddenInput) {
        super.tickRidden(controller, riddenInput);
        float yRot = this.getYRot();
        // wrapDegrees takes the short way round: with rider yaw 10 and mount yaw 350, diff is 20,
        // not -340.
        float diff = Mth.wrapDegrees(controller.getYRot() - yRot);
        // The mount closes 8 percent of the gap per tick, so a 90 degree difference shrinks by 7.2
        // degrees on the first tick and eases in from there.
        yRot += diff * 0.08F;
        // Pitch follows half of the rider's pitch; head, body and previous yaw all get the same
        // value so they stay aligned with no interpolation.
        this.setRot(yRot, controller.getXRot() * 0.5F);
        this.yHeadRot = yRot;
        this.yBodyRot = yRot;
        this.yRotO = yRot;
    }

    /** 骑乘飞行：以飞行速度的 5/3 倍移动；否则走默认移动，无法飞行时缓慢下坠。 */
    @Override
    public void travel(Vec3 input) {
        // Only a player returned by getControllingPassenger counts, so an uncontrolled rider takes
        // the default path below.
        boolean ridden = this.getControllingPassenger() instanceof Player;

        if (ridden && this.canFly()) {
            // 骑乘飞行：× (5/3) 倍飞行速度，上升/下降来自骑乘输入（跳跃 +0.5 / Shift -0.5）
            float speed = (float) this.getAttributeValue(Attributes.FLYING_SPEED) * 5.0F / 3.0F;
            // At the base FLYING_SPEED of 0.07, all three axes use the same speed of about 0.117.
            this.travelFlying(input, speed, speed, speed);

            // 疲劳过高：在 travelFlying 之后叠加额外下落量
            if (this.getFatigue() > MAX_FATIGUE * 0.55F) {
                Vec3 v = this.getDeltaMovement();
                // Drift starts above fatigue 11, which is 55 percent of 20, and takes 0.014 off
                // vertical speed after every flight move.
                this.setDeltaMovement(v.x, v.y - TIRED_DRIFT, v.z);
            }
        } else {
            // 非骑乘控制时走默认移动；无法飞行时施加风阻并限速下坠
            super.travel(input);
            // This branch covers a riderless spirit, an uncontrolled rider and a controlled ride
            // that can no longer fly alike.
            if (!this.canFly()) {
                Vec3 v = this.getDeltaMovement();
                // Horizontal speed keeps 90 percent per tick, and vertical speed drops by 0.03 but
                // never below -0.075; from 0 it goes -0.03, -0.06, then the -0.075 cap, apart from
                // what super.travel changes in between.
                this.setDeltaMovement(v.x * EXHAUSTED_DRAG, Math.max(v.y - 0.03D, -EXHAUSTED_SINK), v.z * EXHAUSTED_DRAG);
            }
        }
    }

    // ========== 飞行数值调节 ==========

    @Override
    public void aiStep() {
        super.aiStep();
        // 水陆平台逻辑在 SkyAmphibious；骑乘/坐下时暂停
        if (this.amphibiousEnabled()) {
            // The helper ticks on both sides because this call comes before the client-side
            // return.
            amp().tick();
        }
        if (this.level().isClientSide()) {
            return;
        }
        // Only the first passenger is considered; a non-player passenger leaves rider null, so the
        // spirit neither parks nor bucks.
        Player rider = this.getFirstPassenger() instanceof Player p ? p : null;
        boolean controlled = rider != null && this.getControllingPassenger() == rider;
        // Read after super.aiStep from the current velocity; any upward speed above 0.012 counts,
        // whatever caused it.
        boolean ascending = this.getDeltaMovement().y > ASCENT_THRESHOLD;

        // 有骑手但未受控时，让飞行移动控制停住
        if (rider != null && !controlled && this.moveControl instanceof SkyFlightMoveControl smc) {
            // Only a SkyFlightMoveControl can be parked; with the walking MoveControl nothing is
            // done here.
            smc.park();
        }

        // Costs apply only to a controlled climb: at factor 1.0, full hunger lasts about 3333
        // climbing ticks and fatigue reaches 20 after about 4444; above y 96 the 1.8 factor cuts
        // these to about 1852 and 2469.
        if (ascending && controlled) {
            // 上升消耗：玩家手动上升，高空时消耗更多
            float factor = this.getY() > HIGH_ALTITUDE_Y ? HIGH_ALTITUDE_FACTOR : 1.0F;
            this.setHunger(this.getHunger() - HUNGER_DRAIN * factor);
            this.setFatigue(this.getFatigue() + FATIGUE_GAIN * factor);
            this.spawnVortex();
        } else {
            // 非上升：恢复疲劳，地面上恢复 2.5 倍
            float recover = this.onGround() ? FATIGUE_RECOVER * 2.5F : FATIGUE_RECOVER;
            // Fatigue falls by 0.0025 per tick in the air and by 0.00625 on the ground, so full
            // fatigue clears in 8000 or 3200 ticks; level or descending controlled flight also
            // recovers. This branch never restores hunger, which only berries in mobInteract do.
            this.setFatigue(this.getFatigue() - recover);
        }

        // 有骑手却未受控时乱动挣扎
        if (rider != null && !controlled) {
            // Runs every server tick while an uncontrolled player sits on it, tame or not.
            this.buck();
        }
    }

    /**
     * 挣扎：骑手未能控制时，坐骑随机转向、跳动与抬低头。
     * 未驯服时幅度更大。
     */
    private void buck() {
        // 已驯服倍率 1.0，未驯服 1.8
        float power = this.isTame() ? 1.0F : 1.8F;

        // 朝向抽搐
        if (this.random.nextInt(5) == 0) {
            // A 1 in 5 chance per tick; the turn is up to 45 degrees either way when tame and up
            // to 81 when untamed.
            float yaw = this.getYRot() + (this.random.nextFloat() - 0.5F) * 90.0F * power;
            this.setRot(yaw, this.getXRot());
            this.yHeadRot = yaw;
            this.yBodyRot = yaw;
            this.yRotO = yaw;
        }
        // 不规则弹跳
        if (this.random.nextInt(7) == 0) {
            // A 1 in 7 chance per tick; it adds up to 0.08 on each horizontal axis (0.144 untamed)
            // and 0.05 to 0.13 upward (0.09 to 0.234 untamed).
            Vec3 v = this.getDeltaMovement();
            this.setDeltaMovement(
                    v.x + (this.random.nextFloat() - 0.5F) * 0.16D * power,
                    v.y + (0.05D + this.random.nextFloat() * 0.08D) * power,
                    v.z + (this.random.nextFloat() - 0.5F) * 0.16D * power
            );
        }
        // 头部剧烈抽搐
        if (this.random.nextInt(9) == 0) {
            // A 1 in 9 chance per tick; pitch is set, not added, to a value within 20 degrees
            // either way, or 36 untamed.
            this.setXRot((this.random.nextFloat() - 0.5F) * 40.0F * power);
        }
    }

    /** 上升时在身体周围环绕漩涡粒子 */
    private void spawnVortex() {
        // With an interval of 2, bursts come on even ticks only, giving three swirls every other
        // tick while climbing.
        if (this.tickCount % VORTEX_INTERVAL != 0) {
            return;
        }
        Level level = this.level();
        // Swirls land between 0.55 and 1.25 times a radius of 0.75 body widths from the center,
        // and 0.15 to 0.55 above the feet.
        double radius = this.getBbWidth() * 0.75D;
        for (int i = 0; i < VORTEX_PER_BURST; i++) {
            double angle = this.random.nextDouble() * Math.PI * 2.0D;
            double dist = radius * (0.55D + this.random.nextDouble() * 0.7D);
            double px = this.getX() + Math.cos(angle) * dist;
            double py = this.getY() + 0.15D + this.random.nextDouble() * 0.4D;
            double pz = this.getZ() + Math.sin(angle) * dist;
            // A server level sends each swirl to nearby clients; any other level adds it locally.
            // A count of 1 with zero spread and speed places exactly one particle at the point.
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ModParticles.VORTEX_SWIRL.get(),
                        px, py, pz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            } else {
                level.addParticle(ModParticles.VORTEX_SWIRL.get(), px, py, pz, 0.0D, 0.0D, 0.0D);
            }
        }
    }

    // ========== AI ==========

    @Override
    protected void registerGoals() {
        // Lower numbers win when goals compete for the same control flags.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // 用果实引诱
        this.goalSelector.addGoal(1, new TemptGoal.ForNonPathfinders(this, 1.0D,
                stack -> stack.is(ModItems.VELVET_BERRY.get()), false, 7.0D));
        // 长距离巡航；骑乘/坐下时停用
        this.goalSelector.addGoal(2, new SkyCruiseGoal(this, 16, amp()) {
            // blocked() reuses amphibiousEnabled, so the cruise goal stops as soon as a passenger
            // mounts or a sit order is given, even mid-run.
            private boolean blocked() { return !CocoaSpirit.this.amphibiousEnabled(); }
            @Override public boolean canUse() { return !blocked() && super.canUse(); }
            @Override public boolean canContinueToUse() { return !blocked() && super.canContinueToUse(); }
        });
        // 陆上时的近距漫步（飞行中让给上面的巡航）
        this.goalSelector.addGoal(3, new WaterAvoidingRandomStrollGoal(this, 1.0D) {
            // Strolling requires that the helper is not airborne and that the platform is enabled,
            // both when starting and on every continue check.
            @Override public boolean canUse() { return !CocoaSpirit.this.amp().isAirborne() && CocoaSpirit.this.amphibiousEnabled() && super.canUse(); }
            @Override public boolean canContinueToUse() { return !CocoaSpirit.this.amp().isAirborne() && CocoaSpirit.this.amphibiousEnabled() && super.canContinueToUse(); }
        });
        // 按需起飞；骑乘/坐下时停用
        this.goalSelector.addGoal(4, new SkyTakeOffGoal(this, amp(), 240, 0.4D) {
            // Only starting is gated; once running, canContinueToUse is left to SkyTakeOffGoal, so
            // a rider mounting mid-take-off does not stop it here.
            @Override
            public boolean canUse() { return CocoaSpirit.this.amphibiousEnabled() && super.canUse(); }
        });
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    // ========== 通用 ==========

    @Override
    public boolean isNoGravity() {
        // 飞行中或被骑手操控时不受重力（未受控的骑乘照常下落，挣扎弹跳不会越积越高）
        return amp().isAirborne() || this.getControllingPassenger() instanceof Player;
    }

    /**
     * The empty override skips fall-distance handling, so landing after an exhausted sink does no
     * harm.
     */
    @Override
    protected void checkFallDamage(double ya, boolean onGround, BlockState onState, BlockPos pos) {
        // 不受摔落伤害
    }

    @Override
    public boolean onClimbable() {
        // Ladders and vines are never treated as climbable for this mob.
        return false;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState blockState) {
        // 飞行生物不触发踩踏音
    }

    @Override
    public float getWalkTargetValue(BlockPos pos, LevelReader level) {
        // Solid positions score 0; air scores 10 when the block below is air and the one below
        // that is solid, otherwise 5. Example: air at y 70, air at 69 and stone at 68 give 10.
        if (!level.isEmptyBlock(pos)) {
            return 0.0F;
        }
        // 优先悬停在方块上方
        return level.isEmptyBlock(pos.below()) && !level.isEmptyBlock(pos.below(2)) ? 10.0F : 5.0F;
    }

    @Override
    public boolean isPushedByFluid() {
        // Fluid currents do not push it.
        return false;
    }

    // ========== 音效 ==========

    @Override
    public int getAmbientSoundInterval() {
        return 120;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.ALLAY_AMBIENT_WITHOUT_ITEM;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.ALLAY_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ALLAY_DEATH;
    }

    // ========== 繁殖 ==========

    @Override
    public boolean canFallInLove() {
        // Love mode is disabled and getBreedOffspring returns null, so berries never start
        // breeding even though isFood accepts them.
        return false;
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(ModItems.VELVET_BERRY.get());
    }

    @Nullable
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return null;
    }

    @Override
    public boolean removeWhenFarAway(double distSqr) {
        // Tamed spirits never despawn by distance; wild ones follow the default rule.
        return !this.isTame() && super.removeWhenFarAway(distSqr);
    }
}

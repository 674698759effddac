/*
 * Implements a four-legged boss monster whose server tick runs timed skills, an energy and
 * cooldown budget, a boss bar and a procedural four-foot gait, while clients mirror the skill,
 * skill timer, berserk and energy values through synched entity data. The nested combat goal turns
 * the beast toward its target, holds a randomly chosen distance and now and then calls trySkill.
 * trySkill resets the shared skillTime and flags, so tickSkillServer fires each skill's one-off
 * effects at fixed moments until aiStep calls finishSkill once DUR is reached. Every 20 ticks the
 * max health and attack switch depending on whether QuestProgress reports all ruins cleared. On
 * death the beast plays effects, records the kill, schedules a loot chest, and its own tickDeath
 * removes it after 100 ticks.
 */
package com.jalvenex.entity;

import com.jalvenex.JalveNexMod;
import com.jalvenex.fx.BeastFx;
import com.jalvenex.fx.StarSetHandler;
import com.jalvenex.quest.QuestParticles;
import com.jalvenex.quest.QuestProgress;
import com.jalvenex.quest.SkyAdvancements;
import com.jalvenex.registry.ModItems;
import com.jalvenex.registry.ModParticles;
import com.jalvenex.util.BeastMath;
import com.jalvenex.world.SkyMarkers;
import com.jalvenex.world.SkyStructures;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 异变兽王（Boss）。
 *
 * 技能：0 巡视，1 咆哮，2 横扫，3 践踏，4 猛扑，5 尖刺，6 毒息，7 狂暴化，8 消散，9 苏醒。
 */
public class BeastKingEntity extends Monster {

    /** 技能 ID */
    public static final int SKILL_IDLE = 0;
    /**
     * Skill IDs index SKILL_NAMES, CD, EN and DUR. canCast accepts only IDs 1 through 7, so birth
     * and death can never be started through the normal cast path.
     */
    public static final int SKILL_ROAR = 1;
    public static final int SKILL_SWIPE = 2;
    public static final int SKILL_STOMP = 3;
    public static final int SKILL_LEAP = 4;
    public static final int SKILL_SPIKES = 5;
    public static final int SKILL_VENOM = 6;
    public static final int SKILL_BERSERK = 7;
    public static final int SKILL_DEATH = 8;
    public static final int SKILL_BIRTH = 9;

    /**
     * name() returns "?" for any ID outside this array's bounds.
     */
    public static final String[] SKILL_NAMES = {
            "巡视", "震颤咆哮", "撕裂横扫", "裂地践踏", "掠空猛扑",
            "异变尖刺", "蚀骨毒息", "狂暴化", "消散", "苏醒"
    };

    /** 冷却（秒） */
    private static final float[] CD = {0, 3.5f, 1.6f, 2.6f, 2.8f, 6.0f, 3.2f, 14.0f, 0, 0};
    /** 能量成本 */
    private static final float[] EN = {0, 20f, 15f, 25f, 30f, 35f, 25f, 50f, 0, 0};
    /** 持续时长（秒） */
    public static final float[] DUR = {0, 2.2f, 0.8f, 1.15f, 1.15f, 1.7f, 1.5f, 1.0f, 3.2f, 1.5f};

    /** 跑动阈值（格/秒）：超过此速度进入奔跑步态 */
    private static final float RUN_SP = 4.1f;

    /**
     * updateCurse switches the attribute base values between these cursed and normal pairs,
     * keeping the current health fraction.
     */
    private static final double CURSED_HEALTH = 900.0;
    private static final double NORMAL_HEALTH = 300.0;
    private static final double CURSED_ATTACK = 60.0;
    private static final double NORMAL_ATTACK = 12.0;
    /**
     * Multiplier that hurtServer applies to hits from a player wearing the full star set and
     * holding the star sword in the main hand.
     */
    private static final float MANG_DAMAGE_BONUS = 2.5f;
    /**
     * tickDeath removes the entity once its server-side deathTime reaches this count.
     */
    private static final int DEATH_ANIM_TICKS = 100;

    /**
     * Stays null until the first updateCurse run, which marks that first run so it applies
     * attributes without playing the lift effects.
     */
    private Boolean cursed;
    /**
     * Set in die to the chest spot found by findLairChest, or to null when no ground was found.
     */
    private BlockPos deathChestPos;

    /**
     * Every player who starts tracking the entity is added to the bar. aiStep rewrites the bar's
     * progress and title on each server tick.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(
            Mth.createInsecureUUID(random),
            Component.literal("异变兽王"),
            BossEvent.BossBarColor.GREEN,
            BossEvent.BossBarOverlay.NOTCHED_10
    );

    /**
     * Bar membership follows entity tracking, so only players close enough to see the beast get
     * the bar.
     */
    @Override public void startSeenByPlayer(ServerPlayer player) { super.startSeenByPlayer(player); bossBar.addPlayer(player); }
    @Override public void stopSeenByPlayer(ServerPlayer player) { super.stopSeenByPlayer(player); bossBar.removePlayer(player); }
    @Override
    public void remove(RemovalReason reason) {
        // Clearing the viewers and hiding the bar before removal keeps players from holding a bar
        // for an entity that no longer exists.
        bossBar.removeAllPlayers();
        bossBar.setVisible(false);
        super.remove(reason);
    }

    /* —— 同步数据（客户端动画驱动） —— */
    private static final EntityDataAccessor<Integer> DATA_SKILL =
            SynchedEntityData.defineId(BeastKingEntity.class, EntityDataSerializers.INT);
    /**
     * The server writes these four values on every tick in aiStep, and the client branch copies
     * them back into its own fields for the gait and the renderer.
     */
    private static final EntityDataAccessor<Float> DATA_SKILL_TIME =
            SynchedEntityData.defineId(BeastKingEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_BERSERK =
            SynchedEntityData.defineId(BeastKingEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_ENERGY =
            SynchedEntityData.defineId(BeastKingEntity.class, EntityDataSerializers.FLOAT);

    /* —— 运行时状态 —— */
    private final float[] cooldowns = new float[8];
    /**
     * Ranges from 0 to 100. It refills at 5.5 per second, or 9 per second while berserk, and
     * trySkill spends it unless berserk is active.
     */
    private float energy = 100f;
    private float berserk;            // 狂暴剩余秒数
    private float skillTime;          // 当前技能已用时
    /**
     * Roar uses bits 0 and 1; swipe, stomp, leap, spikes and venom use bits 2 to 6 in that order.
     */
    private int flags;                // 各技能只触发一次的标志位
    /**
     * Both are fixed when the leap is cast. leapTo is clamped to between 2.5 and 9 blocks of
     * horizontal distance from the start.
     */
    private Vec3 leapFrom, leapTo;    // 掠空路径

    // 步态
    private float gaitPhase;          // 0..1，步态周期相位
    private float runK;               // 0..1：跑动"入戏度"（行走 ↔ 奔跑的插值）
    private float prevSpeed;
    /**
     * Per-foot world positions in the order noted here. foot(i) exposes them to other code.
     */
    private final Vec3[] footWorld = new Vec3[4];   // [前左, 前右, 后左, 后右]
    /**
     * While a foot is swinging, swingT runs from 0 to 1 over swingDur seconds, moving from
     * swingFrom to swingTo, with stepH as the peak arc height.
     */
    private final boolean[] footSwing = new boolean[4];
    private final float[] swingT = new float[4];
    private final float[] swingDur = new float[4];
    private final Vec3[] swingFrom = new Vec3[4];
    private final Vec3[] swingTo = new Vec3[4];
    private final float[] stepH = new float[4];

    // AI
    private float idleTimer = 2.5f;
    /**
     * The combat goal rerolls this to a value between 3.5 and 7.5 blocks.
     */
    private float desiredRange = 5f;
    /**
     * Starts at 0, so the first combat-goal tick makes a range decision straight away.
     */
    private int decisionCooldown;

    // 诊断
    private boolean traceOn = true;
    /**
     * Counts server ticks so that logTrace runs every 10th tick.
     */
    private int traceTick;
    /**
     * Counts consecutive ticks with a target but horizontal speed under 0.02. The warning is
     * logged only on the 20th such tick, so a long stall logs once.
     */
    private int stuckTicks;

    public BeastKingEntity(EntityType<? extends BeastKingEntity> type, Level level) {
        super(type, level);
        // The feet start at the construction position (still the origin here); the first gait
        // update plants them at home.
        for (int i = 0; i < 4; i++) footWorld[i] = new Vec3(getX(), getY(), getZ());
    }

    /**
     * Defaults are the normal values. updateCurse later overrides the max health and attack base
     * values at runtime.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, NORMAL_HEALTH)
                .add(Attributes.ATTACK_DAMAGE, NORMAL_ATTACK)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.9)
                .add(Attributes.FOLLOW_RANGE, 40)
                // 可直接跨上 1.2 格高的台阶
                .add(Attributes.STEP_HEIGHT, 1.2);
    }

    /**
     * The combat goal (priority 1) owns movement and looking. For targets, whoever hurt the beast
     * comes first, then the nearest player.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new BeastKingCombatGoal(this));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 24f));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * These defaults match the server fields' starting values, so a fresh client starts idle with
     * full energy.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_SKILL, SKILL_IDLE);
        builder.define(DATA_SKILL_TIME, 0f);
        builder.define(DATA_BERSERK, 0f);
        builder.define(DATA_ENERGY, 100f);
    }

    // ---------------------------------------------------------------- main tick

    @Override
    public void aiStep() {
        super.aiStep();
        // Fixed step of 0.05 s per tick (20 ticks per second); every timer in this class counts
        // seconds.
        float dt = 0.05f;
        boolean server = level() instanceof ServerLevel;
        if (level() instanceof ServerLevel sl) {
            // Runs once per second on the server only.
            if (tickCount % 20 == 0) updateCurse(sl);
        }
        if (server) {
            // Index 0 is idle and has no cooldown. Each value stops at 0; for example, roar's 3.5
            // s cooldown clears after 70 ticks.
            for (int i = 1; i < cooldowns.length; i++) cooldowns[i] = Math.max(0, cooldowns[i] - dt);
            if (berserk > 0) berserk -= dt;
            boolean rage = berserk > 0;
            // 能量恢复
            energy = Math.min(100, energy + dt * (rage ? 9 : 5.5f));

            int skill = entityData.get(DATA_SKILL);
            // An active skill runs its effects every tick and ends when skillTime reaches its DUR;
            // swipe's 0.8 s lasts about 16 ticks. Birth only counts down its 1.5 s, with no
            // effects.
            if (skill != SKILL_IDLE && skill != SKILL_BIRTH) {
                skillTime += dt;
                tickSkillServer(skill, skillTime);
                if (skillTime >= DUR[skill]) finishSkill();
            } else if (skill == SKILL_BIRTH) {
                skillTime += dt;
                if (skillTime >= DUR[SKILL_BIRTH]) finishSkill();
            }
            // Publishes the timers so that client animations stay in step with the server.
            entityData.set(DATA_SKILL_TIME, skillTime);
            entityData.set(DATA_BERSERK, Math.max(0, berserk));
            entityData.set(DATA_ENERGY, energy);

            // Progress cannot fall below 0. The title shows current and max health and the name of
            // the active skill.
            bossBar.setProgress(Math.max(0, getHealth() / getMaxHealth()));
            bossBar.setName(Component.literal(String.format("异变兽王  %.0f / %.0f  [%s]",
                    getHealth(), getMaxHealth(), name(entityData.get(DATA_SKILL)))));
        } else {
            // On the client, the mirrored values replace the local fields, so the client never
            // counts its own timers.
            skillTime = entityData.get(DATA_SKILL_TIME);
            berserk = entityData.get(DATA_BERSERK);
            energy = entityData.get(DATA_ENERGY);
        }

        // Runs on both sides, so each side places the feet from the velocity it currently sees.
        updateGait(dt);

        if (server) {
            traceTick++;
            // Horizontal speed in blocks per tick.
            double sp = Math.hypot(getDeltaMovement().x, getDeltaMovement().z);
            boolean wantMove = getTarget() != null;
            if (wantMove && sp < 0.02) {
                stuckTicks++;
                if (stuckTicks == 20) log("⚠ 卡住：想追但 20 tick 没动 pos=(%.1f,%.1f,%.1f) 目标=%s 距离=%.1f",
                        getX(), getY(), getZ(), getTarget().getName().getString(), distanceTo(getTarget()));
            } else stuckTicks = 0;
            // With tracing on (the default), one trace line is logged every 10 ticks.
            if (traceOn && traceTick % 10 == 0) logTrace(sp);
        }
    }

    /**
     * Builds one log line with position, velocity, speed, yaw, gait phase, run blend, active
     * skill, target distance and each foot's position. An arrow marks a swinging foot and a dot a
     * planted one.
     */
    private void logTrace(double sp) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("[trace] t=%d pos=(%.1f,%.1f,%.1f) vel=(%.2f,%.2f,%.2f) sp=%.2f yaw=%.0f ",
                tickCount, getX(), getY(), getZ(),
                getDeltaMovement().x, getDeltaMovement().y, getDeltaMovement().z,
                sp, getYRot()));
        sb.append(String.format("gait=%.2f runK=%.2f 技能=%s ", gaitPhase, runK, name(skillId())));
        LivingEntity t = getTarget();
        sb.append(t == null ? "目标=无 " : String.format("目标=%s 距离=%.1f ", t.getName().getString(), distanceTo(t)));
        // Labels follow footWorld's index order.
        String[] nm = {"前左", "前右", "后左", "后右"};
        for (int i = 0; i < 4; i++) {
            Vec3 f = footWorld[i];
            sb.append(String.format("%s(%.1f,%.1f,%.1f)%s ", nm[i], f.x, f.y, f.z, footSwing[i] ? "↑" : "·"));
        }
        JalveNexMod.LOGGER.info("[BeastKing] {}", sb.toString());
    }

    /**
     * Flips per-tick tracing and returns the new state so a caller can report it.
     */
    public boolean toggleTrace() {
        traceOn = !traceOn;
        log("行为监听 -> %s", traceOn ? "开（每 10 tick 一条）" : "关");
        return traceOn;
    }

    // ---------------------------------------------------------------- damage & kill

    @Override
    public boolean hurtServer(ServerLevel level, net.minecraft.world.damagesource.DamageSource source, float damage) {
        // For example, 10 damage from a player who meets the star-set condition becomes 25 before
        // vanilla damage handling runs.
        float dealt = damage;
        if (source.getEntity() instanceof Player p && StarSetHandler.fullSet(p)
                && p.getMainHandItem().is(ModItems.STAR_SWORD_MANG.get())) {
            dealt = damage * MANG_DAMAGE_BONUS;
        }
        // The log runs only when the super call reports that the hit was applied.
        boolean ok = super.hurtServer(level, source, dealt);
        if (ok) log("受伤 %.1f 来源=%s 剩余血量=%.0f 被击退=(%.2f,%.2f,%.2f)",
                dealt, source.getMsgId(), getHealth(),
                getDeltaMovement().x, getDeltaMovement().y, getDeltaMovement().z);
        return ok;
    }

    // ---------------------------------------------------------------- skill control

    public boolean canCast(int skill) {
        // Berserk makes every cast free but still respects cooldowns. For example, with 22 energy
        // swipe (15) can be cast but stomp (25) cannot.
        if (skill <= SKILL_IDLE || skill > SKILL_BERSERK) return false;
        if (cooldowns[skill] > 0) return false;
        float cost = berserk > 0 ? 0f : EN[skill];
        return energy >= cost;
    }

    public boolean trySkill(int skill, boolean force) {
        // No new skill may start while one is running, but birth counts as interruptible.
        if (entityData.get(DATA_SKILL) != SKILL_IDLE && entityData.get(DATA_SKILL) != SKILL_BIRTH) return false;
        // With force, the cooldown and energy checks are skipped, but the cooldown and cost are
        // still applied below.
        if (!force && !canCast(skill)) {
            log("技能被拒 id=%d 名称=%s 原因=%s", skill, name(skill),
                    cooldowns[skill] > 0 ? "冷却中(" + String.format("%.1f", cooldowns[skill]) + "s)" : "能量不足(" + String.format("%.0f", energy) + "/" + EN[skill] + ")");
            return false;
        }
        // The cooldown starts at cast time, so it counts down while the skill plays.
        cooldowns[skill] = CD[skill];
        energy -= berserk > 0 ? 0 : EN[skill];
        skillTime = 0;
        // Clearing the bits lets this cast's one-off effects fire again.
        flags = 0;
        entityData.set(DATA_SKILL, skill);
        entityData.set(DATA_SKILL_TIME, 0f);
        log("释放技能 id=%d 名称=%s 持续=%.2fs 剩余能量=%.0f 冷却=%.1fs", skill, name(skill),
                DUR[skill], energy, CD[skill]);

        // Berserk lasts 8 s. During that time energy refills faster and casts cost nothing, and
        // its own 14 s cooldown keeps it from being recast at once.
        if (skill == SKILL_BERSERK) {
            berserk = 8f;
            entityData.set(DATA_BERSERK, 8f);
            if (level() instanceof ServerLevel sl)
                sl.sendParticles(ModParticles.BEAST_RING.get(), getX(), getY() + 1.2, getZ(), 24, 0.6, 0.4, 0.6, 0.35);
            playSound(SoundEvents.ENDER_DRAGON_GROWL, 2.0f, 0.7f);
        }
        // The path is fixed at cast time. Aiming at a target 15 blocks away lands 9 blocks toward
        // it; with no target the aim is 6 blocks ahead.
        if (skill == SKILL_LEAP) {
            leapFrom = position();
            LivingEntity target = getTarget();
            Vec3 aim = target != null ? target.position() : position().add(forwardVec().scale(6));
            leapTo = clampAim(aim, 2.5f, 9f);
        }
        return true;
    }

    /**
     * Unlike finishSkill, this leaves the feet as they are and does not touch cooldowns.
     */
    public void forceIdle() {
        log("强制回到巡视（原技能=%s）", name(entityData.get(DATA_SKILL)));
        entityData.set(DATA_SKILL, SKILL_IDLE);
        skillTime = 0;
        flags = 0;
    }

    /**
     * Snaps every foot to the ground and stops its swing, so a skill that moved the body, such as
     * the leap, does not leave feet hanging.
     */
    private void finishSkill() {
        int skill = entityData.get(DATA_SKILL);
        log("技能结束 id=%d 名称=%s 用时=%.2fs", skill, name(skill), skillTime);
        entityData.set(DATA_SKILL, SKILL_IDLE);
        skillTime = 0;
        flags = 0;
        for (int i = 0; i < 4; i++) {
            footSwing[i] = false;
            footWorld[i] = new Vec3(footWorld[i].x, groundAt(footWorld[i].x, footWorld[i].z), footWorld[i].z);
        }
    }

    /** 服务器端技能效果：伤害判定、粒子、音效。 */
    private void tickSkillServer(int skill, float st) {
        // Each branch keys its effects to seconds elapsed since the cast started.
        switch (skill) {
            case SKILL_ROAR -> {
                // Each one-off effect is guarded by its own bit in flags. flagUnset is true until
                // setFlag runs, and every cast start, finish and forced idle clears flags, so each
                // effect fires at most once per cast.
                if (flagUnset(0) && st > 0.35f) {
                    setFlag(0);
                    Vec3 hp = headWorldPos();
                    // The first ring (radius 8) fires at 0.35 s and a wider one (radius 11) at
                    // 0.95 s. Roar calls no hitNear, so it deals no area damage of its own.
                    ring(hp.add(0, -0.5, 0), 8f);
                    burst(hp, 8, 2f, 1f);
                    playSound(SoundEvents.ENDER_DRAGON_GROWL, 2.5f, 0.6f);
                    log("咆哮冲击波 中心=(%.1f,%.1f,%.1f) 半径=8", hp.x, hp.y, hp.z);
                }
                if (flagUnset(1) && st > 0.95f) {
                    setFlag(1);
                    ring(headWorldPos().add(0, -0.5, 0), 11f);
                }
            }
            case SKILL_SWIPE -> {
                if (flagUnset(2) && st > 0.45f) {
                    setFlag(2);
                    // The hit center is 2.4 blocks ahead and 0.8 up. The area has a 2.6 radius,
                    // deals 8 damage and uses a knock force of 8.
                    Vec3 front = position().add(forwardVec().scale(2.4)).add(0, 0.8, 0);
                    int n = hitNear(front, 2.6f, 8f, 8);
                    burst(front, 6, 3f, 1f);
                    playSound(SoundEvents.PLAYER_ATTACK_WEAK, 1.6f, 0.6f);
                    log("横扫命中 %d 个目标 中心=(%.1f,%.1f,%.1f)", n, front.x, front.y, front.z);
                }
            }
            case SKILL_STOMP -> {
                if (flagUnset(3) && st > 0.52f) {
                    setFlag(3);
                    // The impact point, 2.3 blocks ahead, is dropped to ground height so the ring
                    // and hits sit on the floor.
                    Vec3 p = position().add(forwardVec().scale(2.3));
                    p = new Vec3(p.x, groundAt(p.x, p.z), p.z);
                    ring(p, 6.5f);
                    burst(p, 16, 5f, 6f);
                    int n = hitNear(p, 3.4f, 9f, 10f);
                    playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.4f, 0.5f);
                    log("践踏落地 命中 %d 个 中心=(%.1f,%.1f,%.1f)", n, p.x, p.y, p.z);
                }
            }
            case SKILL_LEAP -> {
                // The body moves only between 0.24 and 0.78 s. u maps that window to 0 to 1; at st
                // = 0.51, u = 0.5, where the sine term is at its full 3.3-block height.
                if (leapTo != null && st > 0.24f && st < 0.78f) {
                    float u = (st - 0.24f) / 0.54f;
                    double nx = leapFrom.x + (leapTo.x - leapFrom.x) * BeastMath.easeOutQuad(u);
                    double nz = leapFrom.z + (leapTo.z - leapFrom.z) * BeastMath.easeOutQuad(u);
                    // Height blends linearly from the start height to the ground under the current
                    // point, with a sine hop added that is zero at both ends.
                    double ny = leapFrom.y + (groundAt(nx, nz) - leapFrom.y) * u
                            + Math.sin(Math.PI * u) * 3.3;
                    // Sets the position directly each tick, so velocity and collision do not shape
                    // the arc.
                    setPos(nx, ny, nz);
                    faceTowards(leapTo.x, leapTo.z);
                }
                // Landing fires once at 0.78 s; the skill then idles until its 1.15 s duration
                // ends.
                if (flagUnset(4) && st >= 0.78f) {
                    setFlag(4);
                    Vec3 p = leapTo != null ? leapTo : position();
                    ring(p, 7f);
                    burst(p, 18, 6f, 7f);
                    int n = hitNear(p, 3.6f, 10f, 12f);
                    playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.5f, 0.45f);
                    log("扑跃落地 命中 %d 个 落点=(%.1f,%.1f,%.1f)", n, p.x, p.y, p.z);
                }
            }
            case SKILL_SPIKES -> {
                if (flagUnset(5) && st > 0.30f) {
                    setFlag(5);
                    // The spikes center on the target, clamped to 2.5 to 8 blocks horizontally, or
                    // 5 blocks ahead when there is no target.
                    Vec3 c = getTarget() != null ? clampAim(getTarget().position(), 2.5f, 8f)
                            : position().add(forwardVec().scale(5));
                    spawnSpikes(c);
                    playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.2f, 0.8f);
                    log("异变尖刺 中心=(%.1f,%.1f,%.1f)", c.x, c.y, c.z);
                }
            }
            case SKILL_VENOM -> {
                // Fires a bolt on every tick in the 0.35 to 1.05 s window, which is about 14 bolts
                // per cast.
                if (st > 0.35f && st < 1.05f) {
                    if (flagUnset(6)) {
                        setFlag(6);
                        log("毒息开始喷射 目标=%s", getTarget() == null ? "无(朝前)" : getTarget().getName().getString());
                    }
                    Vec3 mp = muzzleWorldPos();
                    LivingEntity target = getTarget();
                    Vec3 tgt = target != null ? target.position().add(0, 0.9, 0)
                            : position().add(forwardVec().scale(7));
                    // The aim is recomputed each tick toward the target's mid-body, so the breath
                    // follows a moving target.
                    Vec3 dir = tgt.subtract(mp).normalize();
                    if (level() instanceof ServerLevel sl) {
                        BeastFx.venomBolt(sl, mp, dir, this);
                        sl.sendParticles(ModParticles.BEAST_VENOM.get(), mp.x, mp.y, mp.z, 4, 0.15, 0.1, 0.15, 0.12);
                    }
                }
            }
        }
    }

    /* ---------------------------------------------------------------- helpers */

    private int hitNear(Vec3 center, double radius, double knockForce, double damage) {
        // Returns the number of entities actually damaged. It returns 0 off the server.
        if (!(level() instanceof ServerLevel sl)) return 0;
        int n = 0;
        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(radius + 6), e -> e != this && e.isAlive())) {
            double dist = e.position().distanceTo(center);
            // Half the victim's width is added to the radius. With radius 2.6 and a 0.6-wide
            // player, hits reach 2.9 blocks.
            if (dist > radius + e.getBbWidth() * 0.5) continue;
            Vec3 dir = e.position().subtract(center);
            // A victim standing right at the center gets a random horizontal direction, so
            // normalize never sees a near-zero vector.
            if (dir.lengthSqr() < 0.01) dir = new Vec3(random.nextDouble() - 0.5, 0, random.nextDouble() - 0.5);
            dir = dir.normalize();
            net.minecraft.world.damagesource.DamageSource src = sl.damageSources().mobAttack(this);
            if (e.hurtServer(sl, src, (float) damage)) {
                // knockback takes the direction toward the source, hence the negation. A force of
                // 10 gives strength 1.2 plus a push of 1.0 upward.
                e.knockback(knockForce * 0.12, -dir.x, -dir.z);
                e.push(dir.x * knockForce * 0.12, knockForce * 0.10, dir.z * knockForce * 0.12);
                n++;
                log("命中 %s 伤害=%.1f 击退=%.1f 距离=%.2f", e.getName().getString(), damage, knockForce, dist);
            }
        }
        return n;
    }

    /**
     * Server-only delegate to the shock ring effect.
     */
    private void ring(Vec3 p, float radius) {
        if (level() instanceof ServerLevel sl) BeastFx.shockRing(sl, p, radius, this);
    }

    private void burst(Vec3 p, int count, float spread, float up) {
        // The count is capped at 8 before it reaches the effect call.
        if (level() instanceof ServerLevel sl) BeastFx.burst(sl, p, Math.min(count, 8), this);
    }

    /**
     * Combines the spike effect, a ring of particles and one area hit at the same center.
     */
    private void spawnSpikes(Vec3 center) {
        if (!(level() instanceof ServerLevel sl)) return;
        BeastFx.spikeRing(sl, center, this);
        // 一圈密集的异变尖刺粒子
        for (int i = 0; i < 14; i++) {
            // 14 evenly spaced angles at random radii from 1.3 to 2.9 blocks.
            double a = i / 14.0 * Math.PI * 2.0;
            double r = 1.3 + random.nextDouble() * 1.6;
            sl.sendParticles(ModParticles.BEAST_SPIKE.get(),
                    center.x + Math.cos(a) * r, center.y + 0.2, center.z + Math.sin(a) * r,
                    2, 0.1, 0.25, 0.1, 0.2);
        }
        // Spike hits have a 3.1 radius, 7 knock force and 7 damage.
        int n = hitNear(center, 3.1f, 7.5, 7);
        log("尖刺齐发 中心命中 %d 个", n);
    }

    /* ---------------------------------------------------------------- gait physics */

    /**
     * 四足落脚步态：各足按相位偏移依次抬脚落脚。
     * 速度高于 {@link #RUN_SP} 时自动插值到奔跑。
     */
    private void updateGait(float dt) {
        Vec3 vel = getDeltaMovement();
        float speed = (float) Math.hypot(vel.x, vel.z);
        // Per-second speed: the goal's chase speed of 0.2 per tick gives 4 blocks/s, just under
        // RUN_SP, so a plain chase walks.
        float speedPerSec = speed * 20f;
        boolean run = speedPerSec > RUN_SP;
        // 平滑入戏（行走↔奔跑），避免姿态闪变
        runK = BeastMath.damp(runK, run ? 1f : 0f, 5f, dt);

        boolean moving = speedPerSec > 0.35f;
        // 步幅随速度拉长：慢走 ~1.15m，疾跑 ~2.5m
        float strideLen = 1.15f + runK * 1.35f;
        // Cycle time is stride length divided by speed, clamped per gait. A walk at 4 blocks/s
        // gives 1.15 / 4 ≈ 0.29 s, raised to the 0.5 s minimum.
        float cycDur = BeastMath.clamp(strideLen / Math.max(speedPerSec, 1f),
                run ? 0.34f : 0.50f, run ? 0.55f : 1.15f);
        float rate = moving ? (1f / cycDur) : 0f;
        // Phase advances only while moving and wraps into the range 0 to 1.
        if (moving) gaitPhase = (gaitPhase + rate * dt) % 1f;

        // 接触占空比：慢走 0.7，奔跑 0.48（更多悬空相位）
        float duty = 0.70f - runK * 0.22f;
        // 各足相位偏移；[前左, 前右, 后左, 后右]
        float[] walkOff = {0.75f, 0.25f, 0.50f, 0.00f};
        // Offsets blend by runK between these walk and run timing patterns.
        float[] runOff  = {0.50f, 0.62f, 0.00f, 0.12f};

        Vec3 f = forwardVec();
        for (int i = 0; i < 4; i++) {
            // Even indices (front-left, back-left) get +1 along rightVec and odd ones get −1.
            float sideSign = (i % 2 == 0) ? 1f : -1f;
            float zOff = (i < 2) ? 1.05f : -1.15f;
            Vec3 right = rightVec();
            // The shoulder anchor is 0.85 sideways, 1.6 up, and 1.05 forward for front legs or
            // 1.15 back for hind legs.
            Vec3 shoulder = position().add(right.scale(sideSign * 0.85)).add(0, 1.6, 0).add(f.scale(zOff));
            // 前足预放在前方一点
            float lead = ((i < 2) ? 0.35f : -0.05f) + runK * ((i < 2) ? 0.25f : -0.30f);
            Vec3 home = shoulder.add(f.scale(lead));
            // The home spot is projected to the ground below it.
            home = new Vec3(home.x, groundAt(home.x, home.z), home.z);
            // On the first ticks every foot is planted at home, replacing the construction-time
            // positions.
            if (tickCount <= 1) footWorld[i] = home;

            if (footSwing[i]) {
                swingT[i] += dt / Math.max(swingDur[i], 0.01f);
                float k = Math.min(swingT[i], 1f);
                Vec3 cur = swingFrom[i].lerp(swingTo[i], BeastMath.easeOutCubic(k));
                // The arc peaks at stepH when k = 0.5 and is zero at lift-off and landing.
                double arc = Math.sin(Math.PI * k) * stepH[i];
                footWorld[i] = new Vec3(cur.x, cur.y + arc, cur.z);
                // The finished foot is snapped exactly to the target, dropping any arc offset left
                // over.
                if (swingT[i] >= 1f) { footSwing[i] = false; footWorld[i] = swingTo[i]; }
                // A swinging foot skips the trigger checks below until it lands.
                continue;
            }

            float off = (1f - runK) * walkOff[i] + runK * runOff[i];
            float cyc = (gaitPhase + off) % 1f;
            // Guard that keeps cyc in the range 0 to 1.
            if (cyc < 0f) cyc += 1f;

            double dist = footWorld[i].distanceTo(home);
            // At rest, a foot more than 0.45 blocks from home steps back under the body.
            boolean idleFix = !moving && dist > 0.45;
            // While moving, a foot more than 1.55 blocks horizontally from its shoulder is forced
            // to step, even off-phase.
            boolean overext = moving && Math.hypot(footWorld[i].x - shoulder.x, footWorld[i].z - shoulder.z) > 1.55;

            // A planted foot lifts once its phase passes the duty fraction, or when one of the two
            // corrections applies.
            if ((moving && cyc >= duty) || idleFix || overext) {
                footSwing[i] = true;
                swingT[i] = 0f;
                // Swing time is the airborne share of the cycle; a walk with duty 0.7 and a 0.5 s
                // cycle gives 0.15 s. It is never below 0.13 s, and a rest correction takes 0.5 s.
                swingDur[i] = idleFix ? 0.5f : Math.max((1f - duty) * cycDur, 0.13f);
                swingFrom[i] = footWorld[i];
                // 落点：home + 沿速度方向前瞻一点
                Vec3 to = home.add(vel.scale(swingDur[i] * 0.5));
                Vec3 dxz = new Vec3(to.x - shoulder.x, 0, to.z - shoulder.z);
                // Keeps the landing within 1.45 blocks of the shoulder horizontally.
                if (dxz.length() > 1.45) { dxz = dxz.normalize().scale(1.45); to = new Vec3(shoulder.x + dxz.x, 0, shoulder.z + dxz.z); }
                to = new Vec3(to.x, groundAt(to.x, to.z), to.z);
                swingTo[i] = to;
                // At 4 blocks/s, 0.4 + 0.2 = 0.6, which lies within the walking range of 0.48 to
                // 0.68.
                stepH[i] = idleFix ? 0.3f : BeastMath.clamp(0.4f + speedPerSec * 0.05f, 0.48f, run ? 0.85f : 0.68f);
            }
        }
        prevSpeed = speed;
    }

    /* ---------------------------------------------------------------- geometry */

    private Vec3 forwardVec() {
        // Yaw 0 faces +Z and increasing yaw turns toward −X, matching the world's rotation
        // convention.
        float yaw = getYRot() * Mth.DEG_TO_RAD;
        return new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
    }

    private Vec3 rightVec() {
        Vec3 f = forwardVec();
        return new Vec3(f.z, 0, -f.x);
    }

    /**
     * Inverse of forwardVec: it sets the yaw that points forwardVec at the given point.
     */
    private void faceTowards(double x, double z) {
        double dx = x - getX(), dz = z - getZ();
        setYRot((float) (Math.atan2(-dx, dz) * 180.0 / Math.PI));
    }

    /**
     * Scans seven blocks, from one above the beast's feet down, and returns the top face of the
     * first non-air block. It falls back to the beast's own Y; in water or lava it uses a fixed
     * 1.4 blocks below.
     */
    private double groundAt(double x, double z) {
        if (isInWater() || isInLava()) return getY() - 1.4;
        net.minecraft.core.BlockPos.MutableBlockPos p = new net.minecraft.core.BlockPos.MutableBlockPos();
        int top = Mth.floor(getY()) + 1;
        int bx = Mth.floor(x), bz = Mth.floor(z);
        for (int y = top; y >= top - 6; y--) {
            p.set(bx, y, bz);
            if (!level().getBlockState(p).isAir()) return y + 1;
        }
        return getY();
    }

    /**
     * Works horizontally only, and the result sits at the beast's own Y. An aim 12 blocks away
     * with a max of 8 lands 8 blocks along the same bearing.
     */
    private Vec3 clampAim(Vec3 aim, float min, float max) {
        Vec3 d = aim.subtract(position());
        d = new Vec3(d.x, 0, d.z);
        double len = d.length();
        if (len < 0.001) return position().add(forwardVec().scale(min));
        double clamped = BeastMath.clamp((float) len, min, max);
        return position().add(d.normalize().scale(clamped));
    }

    /** 头部世界位置：身体前方 2.2 + 上方 2.6 */
    public Vec3 headWorldPos() {
        return position().add(forwardVec().scale(2.2)).add(0, 2.6, 0);
    }

    /**
     * The breath origin: 2.6 blocks ahead and 1.9 up.
     */
    public Vec3 muzzleWorldPos() {
        return position().add(forwardVec().scale(2.6)).add(0, 1.9, 0);
    }

    // 该标志位尚未置位（效果尚未触发）时返回 true
    private boolean flagUnset(int bit) { return (flags & (1 << bit)) == 0; }
    /**
     * Bits stay set until trySkill, finishSkill or forceIdle clears flags.
     */
    private void setFlag(int bit) { flags |= (1 << bit); }

    public static String name(int skill) {
        return skill >= 0 && skill < SKILL_NAMES.length ? SKILL_NAMES[skill] : "?";
    }

    /**
     * Formats the message first and then logs it with the beast prefix.
     */
    private void log(String fmt, Object... args) {
        JalveNexMod.LOGGER.info("[BeastKing] " + String.format(fmt, args));
    }

    // ---------------------------------------------------------------- accessors

    public int skillId() { return entityData.get(DATA_SKILL); }
    /**
     * These read synched values, so they return the same data on either side.
     */
    public float skillTime() { return entityData.get(DATA_SKILL_TIME); }
    public float berserkRemain() { return entityData.get(DATA_BERSERK); }
    public float energy() { return entityData.get(DATA_ENERGY); }
    /**
     * cooldowns is not synched, so this reflects only the local side's array.
     */
    public float cooldown(int skill) { return cooldowns[skill]; }
    public Vec3 foot(int i) { return footWorld[i]; }
    public boolean footSwinging(int i) { return footSwing[i]; }
    public float gaitPhase() { return gaitPhase; }
    public float runK() { return runK; }

    /* ================================================================ AI */

    static class BeastKingCombatGoal extends Goal {
        private final BeastKingEntity beast;
        BeastKingCombatGoal(BeastKingEntity beast) {
            this.beast = beast;
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override public boolean canUse() {
            return beast.getTarget() != null && beast.getTarget().isAlive();
        }

        @Override
        public void tick() {
            LivingEntity target = beast.getTarget();
            if (target == null) return;
            double dist = beast.distanceTo(target);

            // 朝向：每 tick 最多转 12°
            double tdx = target.getX() - beast.getX(), tdz = target.getZ() - beast.getZ();
            // The desired yaw uses forwardVec's convention. approachDegrees limits turning to 12°
            // per tick, which is 240° per second.
            float wantYaw = (float) (Mth.atan2(-tdx, tdz) * (180 / Math.PI));
            float newYaw = Mth.wrapDegrees(Mth.approachDegrees(beast.getYRot(), wantYaw, 12f));
            beast.setYRot(newYaw);
            // Body and head yaw are set together, so the model does not lag behind the turn.
            beast.yBodyRot = newYaw;
            beast.yHeadRot = newYaw;

            // 保持距离状态机
            beast.decisionCooldown--;
            if (beast.decisionCooldown <= 0) {
                beast.decisionCooldown = 30 + beast.random.nextInt(20);
                beast.desiredRange = 3.5f + beast.random.nextFloat() * 4.0f;
                beast.log("AI 决策 距离=%.1f 想保持=%.1f 目标=%s", dist, beast.desiredRange, target.getName().getString());
            }

            Vec3 to = new Vec3(target.getX() - beast.getX(), 0, target.getZ() - beast.getZ());
            double horiz = to.length();
            double vy = beast.getDeltaMovement().y;
            double speed = 0.20;
            // A ±1.5 band prevents jitter. With desiredRange 5 the beast closes beyond 6.5, backs
            // off under 3.5, and in between damps its speed by 0.55 each tick.
            if (horiz > beast.desiredRange + 1.5) {
                Vec3 d = to.normalize().scale(speed);
                // The vertical velocity is kept, so gravity and jumps still work while the goal
                // sets horizontal speed.
                beast.setDeltaMovement(d.x, vy, d.z);
            } else if (horiz < beast.desiredRange - 1.5) {
                Vec3 d = to.normalize().scale(-0.13);
                beast.setDeltaMovement(d.x, vy, d.z);
            } else {
                // 在合理距离：减速，原地等待
                Vec3 v = beast.getDeltaMovement();
                beast.setDeltaMovement(v.x * 0.55, vy, v.z * 0.55);
            }

            // 偶发起招
            if (beast.skillId() == SKILL_IDLE && beast.random.nextInt(12) == 0) {
                int[] order = {SKILL_SWIPE, SKILL_STOMP, SKILL_ROAR, SKILL_VENOM,
                        SKILL_LEAP, SKILL_SPIKES, SKILL_BERSERK};
                for (int i = 0; i < order.length; i++) {
                    int sk = order[beast.random.nextInt(order.length)];
                    if (beast.canCast(sk)) {
                        boolean ok = switch (sk) {
                            case SKILL_SWIPE, SKILL_STOMP -> dist < 6;
                            case SKILL_ROAR -> true;
                            case SKILL_LEAP -> dist > 3 && dist < 12;
                            case SKILL_SPIKES, SKILL_VENOM -> dist > 2;
                            // Berserk is chosen only below 60% health.
                            case SKILL_BERSERK -> beast.getHealth() < beast.getMaxHealth() * 0.6f;
                            default -> true;
                        };
                        // The first acceptable pick ends the attempt whether or not trySkill
                        // succeeds.
                        if (ok) { beast.trySkill(sk, false); return; }
                    }
                }
            }
        }

        @Override
        public void start() {
            // Navigation is stopped because this goal writes velocity directly.
            beast.getNavigation().stop();
        }
    }

    /**
     * Keeps the health fraction across the switch: 150/300 becomes 450/900 when the curse returns.
     * Health never drops below 1, so the switch itself cannot kill.
     */
    private void updateCurse(ServerLevel level) {
        boolean nowCursed = !QuestProgress.allRuinsCleared(level);
        if (cursed != null && cursed == nowCursed) return;
        boolean first = cursed == null;
        cursed = nowCursed;
        double maxHealth = nowCursed ? CURSED_HEALTH : NORMAL_HEALTH;
        double attack = nowCursed ? CURSED_ATTACK : NORMAL_ATTACK;
        float ratio = getMaxHealth() > 0 ? getHealth() / getMaxHealth() : 1f;
        AttributeInstance healthAttr = getAttribute(Attributes.MAX_HEALTH);
        AttributeInstance attackAttr = getAttribute(Attributes.ATTACK_DAMAGE);
        if (healthAttr != null) healthAttr.setBaseValue(maxHealth);
        if (attackAttr != null) attackAttr.setBaseValue(attack);
        setHealth(Mth.clamp((float) (maxHealth * ratio), 1f, (float) maxHealth));
        log("诅咒%s -> 血量 %.0f / 攻击 %.0f", nowCursed ? "未破除" : "已破除", maxHealth, attack);

        // The lift effects play only when an established curse is broken, not on the first
        // evaluation.
        if (!first && !nowCursed) {
            level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                    getX(), getY() + 2.0, getZ(), 140, 2.2, 3.0, 2.2, 0.35);
            level.sendParticles(ParticleTypes.END_ROD,
                    getX(), getY() + 2.0, getZ(), 90, 1.8, 2.6, 1.8, 0.06);
            level.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.BEACON_DEACTIVATE, SoundSource.HOSTILE, 1.6f, 0.7f);
        }
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Everything after this runs on the server only.
        if (!(level() instanceof ServerLevel level)) return;
        // A skill cast when the blow landed ends here; aiStep would run it through the death.
        forceIdle();
        Vec3 p = position();
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                p.x, getY() + 2.0, p.z, 4, 1.8, 1.2, 1.8, 0.0);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                p.x, getY() + 1.2, p.z, 260, 2.0, 2.4, 2.0, 0.10);
        level.sendParticles(ParticleTypes.END_ROD,
                p.x, getY() + 1.6, p.z, 180, 1.8, 2.8, 1.8, 0.09);
        level.playSound(null, p.x, p.y, p.z,
                SoundEvents.ENDER_DRAGON_DEATH, SoundSource.HOSTILE, 2.0f, 0.65f);
        level.playSound(null, p.x, p.y, p.z,
                SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 1.8f, 0.55f);

        // Prefers a lair site and otherwise ground near the death point. The kill is recorded even
        // when the result is null.
        deathChestPos = findLairChest(level, p);
        QuestProgress.markKingDefeated(level, deathChestPos);
        SkyAdvancements.awardNearby(level, p, 64.0, SkyAdvancements.KING_SLAYER);

        if (deathChestPos != null) {
            // Final copy for use in the delayed lambda.
            final BlockPos chestPos = deathChestPos;
            Vec3 chest = new Vec3(chestPos.getX() + 0.5, chestPos.getY() + 0.6, chestPos.getZ() + 0.5);
            QuestParticles.ceremony(level, new Vec3(p.x, getY() + 2.0, p.z), chest);
            // After a delay of 150, the chest is placed with its loot table and gets its own
            // particles and sound.
            QuestParticles.later(150, () -> {
                SkyMarkers.placeChestAt(level, chestPos, "chests/beast_king", true);
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                        chestPos.getX() + 0.5, chestPos.getY() + 0.7, chestPos.getZ() + 0.5,
                        90, 0.9, 1.1, 0.9, 0.06);
                level.playSound(null, chestPos.getX() + 0.5, chestPos.getY(), chestPos.getZ() + 0.5,
                        SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.2f, 0.9f);
            });
        }
        log("异变兽王被击杀，宝箱落点=%s", deathChestPos);
    }

    @Override
    protected void tickDeath() {
        // Clients keep the vanilla death tick. The server counts deathTime itself so that its
        // 100-tick sequence replaces the vanilla one.
        if (!(level() instanceof ServerLevel level)) { super.tickDeath(); return; }
        deathTime++;
        int t = deathTime;
        Vec3 p = position();
        // Every second tick, a particle column rises by 0.045 blocks per tick.
        if (t % 2 == 0) {
            level.sendParticles(ParticleTypes.END_ROD,
                    p.x, getY() + 0.6 + t * 0.045, p.z, 7, 0.55, 0.25, 0.55, 0.01);
        }
        // Visual-only lightning strikes at ticks 10 through 70, seven bolts in all, and does no
        // damage.
        if (t % 10 == 0 && t < 80) {
            net.minecraft.world.entity.LightningBolt bolt =
                    new net.minecraft.world.entity.LightningBolt(EntityType.LIGHTNING_BOLT, level);
            bolt.setPos(p.x, getY(), p.z);
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }
        // A single mid-sequence blast.
        if (t == 40) {
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                    p.x, getY() + 2.0, p.z, 2, 1.2, 1.0, 1.2, 0.0);
            level.playSound(null, p.x, p.y, p.z,
                    SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 1.5f, 0.5f);
        }
        // Entity event 60 triggers the client death poof. The isRemoved guard keeps removal to a
        // single call.
        if (t >= DEATH_ANIM_TICKS && !isRemoved()) {
            level().broadcastEntityEvent(this, (byte) 60);
            remove(RemovalReason.KILLED);
        }
    }

    /**
     * Returns the ground spot of the first type-0 site that has one, otherwise ground below the
     * death position, or null.
     */
    private static BlockPos findLairChest(ServerLevel level, Vec3 fallback) {
        for (SkyStructures.Site site : SkyStructures.sites()) {
            if (site.type() != 0) continue;
            BlockPos ground = findGroundAt(level, site.x(), site.y(), site.z());
            if (ground != null) return ground;
        }
        return findGround(level, fallback);
    }

    /**
     * Walks 20 blocks down from two above the site, skipping unloaded spots. It wants air at the
     * spot and above it, with a non-air block below.
     */
    private static BlockPos findGroundAt(ServerLevel level, int x, int y, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(x, y + 2, z);
        for (int i = 0; i < 20; i++) {
            BlockPos pos = p.immutable();
            if (level.isLoaded(pos) && level.getBlockState(pos).isAir()
                    && level.getBlockState(pos.above()).isAir()
                    && !level.getBlockState(pos.below()).isAir()) return pos;
            p.move(0, -1, 0);
        }
        return null;
    }

    /**
     * Uses the same two-air-over-solid test, scanning 40 blocks down from the given position with
     * no load check. It returns null when nothing matches.
     */
    private static BlockPos findGround(ServerLevel level, Vec3 pos) {
        BlockPos.MutableBlockPos p = BlockPos.containing(pos.x, pos.y, pos.z).mutable();
        for (int i = 0; i < 40; i++) {
            if (level.getBlockState(p).isAir()
                    && level.getBlockState(p.above()).isAir()
                    && !level.getBlockState(p.below()).isAir()) {
                return p.immutable();
            }
            p.move(0, -1, 0);
        }
        return null;
    }
}

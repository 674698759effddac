// Part of the stand-in of the game: entities run by goals, controls and a straight-line navigation.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public abstract class Mob extends LivingEntity {
    /** Goals are chosen on a mob's first tick and on every tick divisible by this (Goal.reducedTickDelay halves to match). */
    private static final int GOAL_UPDATE_INTERVAL = 2;
    /** A mob's melee reaches this far sideways beyond its own box. */
    private static final double MELEE_REACH = 0.8;
    /** The attacker keeps this share of its horizontal motion after a blow with knockback. */
    private static final double BLOW_SLOWDOWN = 0.5;
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected MoveControl moveControl;
    protected LookControl lookControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    private final BodyRotationControl bodyRotationControl;
    protected int xpReward;
    private LivingEntity target;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.moveControl = new MoveControl(this);
        this.lookControl = new LookControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = new PathNavigation(this);
        this.bodyRotationControl = createBodyControl();
        if (level != null && !level.isClientSide()) registerGoals();
    }

    protected void registerGoals() {}

    protected BodyRotationControl createBodyControl() { return new BodyRotationControl(this); }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, LevelAccessor level,
                                             EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        return reason == EntitySpawnReason.SPAWNER || !level.getBlockState(pos.below()).isAir();
    }

    public MoveControl getMoveControl() { return moveControl; }
    public LookControl getLookControl() { return lookControl; }
    public JumpControl getJumpControl() { return jumpControl; }
    public PathNavigation getNavigation() { return navigation; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public void setPersistenceRequired() { this.persistenceRequired = true; }
    public boolean removeWhenFarAway(double distSqr) { return true; }
    @Override public float getMaxHeadYRot() { return 40f; }
    public int getMaxHeadXRot() { return 40; }
    public int getHeadRotSpeed() { return 10; }

    public void stopInPlace() {
        navigation.stop();
        setXxa(0); setYya(0); setZza(0);
        setSpeed(0);
        setDeltaMovement(0, 0, 0);
    }

    @Override
    protected void serverAiStep() {
        // a full update on the first tick and every GOAL_UPDATE_INTERVAL ticks; in between only every-tick goals run
        if (tickCount > 1 && tickCount % GOAL_UPDATE_INTERVAL != 0) {
            targetSelector.tickRunningGoals(false);
            goalSelector.tickRunningGoals(false);
        } else {
            targetSelector.tick();
            goalSelector.tick();
        }
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
        // the ambient sound has a chance of one in its interval each tick
        if (random.nextInt(getAmbientSoundInterval()) == 0) {
            SoundEvent s = getAmbientSound();
            if (s != null) playSound(s);
        }
    }

    @Override
    protected void tickHeadTurn() { bodyRotationControl.clientTick(); }

    // ---- fighting
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hurt = target.hurtServer(level, level.damageSources().mobAttack(this), damage);
        if (hurt) {
            AttributeInstance kb = getAttribute(Attributes.ATTACK_KNOCKBACK);
            double k = kb == null ? 0 : kb.getValue();
            if (k > 0 && target instanceof LivingEntity living) {
                living.knockback(k, Mth.sin(getYRot() * Mth.DEG_TO_RAD), -Mth.cos(getYRot() * Mth.DEG_TO_RAD));
                setDeltaMovement(getDeltaMovement().multiply(BLOW_SLOWDOWN, 1.0, BLOW_SLOWDOWN));
            }
        }
        return hurt;
    }

    protected AABB getAttackBoundingBox() {
        return getBoundingBox().inflate(MELEE_REACH, 0, MELEE_REACH);
    }

    public boolean isWithinMeleeAttackRange(LivingEntity e) {
        return getAttackBoundingBox().intersects(e.getBoundingBox());
    }

    // ---- interaction
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) return InteractionResult.PASS;
        return mobInteract(player, hand);
    }

    /** The default reaction: a saddle held out is put on when that slot is empty. */
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.getItem().equipmentSlot() != EquipmentSlot.SADDLE || !getItemBySlot(EquipmentSlot.SADDLE).isEmpty()) return InteractionResult.PASS;
        if (!level().isClientSide()) setItemSlot(EquipmentSlot.SADDLE, stack.split(1));
        return InteractionResult.SUCCESS;
    }

    // ---- sounds and misc hooks
    /** Ticks between ambient sounds on average: five seconds unless the mob says otherwise. */
    public int getAmbientSoundInterval() { return 100; }
    protected SoundEvent getAmbientSound() { return null; }
    protected void playStepSound(BlockPos pos, BlockState state) {}
    @Override protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {}

    // ---- save / load: persistence, the maximum health the mod may have set, the equipment (a saddle too)
    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putBoolean("PersistenceRequired", persistenceRequired);
        out.putDouble("MaxHealth", getMaxHealth());
        ValueOutput gear = out.child("Equipment");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!getItemBySlot(slot).isEmpty()) gear.asJson().add(slot.name(), getItemBySlot(slot).save());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        // the maximum first, so the health read next is not cut to the type's default
        AttributeInstance max = getAttribute(Attributes.MAX_HEALTH);
        if (max != null) max.setBaseValue(in.getDoubleOr("MaxHealth", max.getValue()));
        super.readAdditionalSaveData(in);
        persistenceRequired = in.getBooleanOr("PersistenceRequired", false);
        in.child("Equipment").ifPresent(gear -> gear.asJson().entrySet().forEach(e ->
                setItemSlot(EquipmentSlot.valueOf(e.getKey()), ItemStack.parse(e.getValue().getAsJsonObject()))));
    }
}

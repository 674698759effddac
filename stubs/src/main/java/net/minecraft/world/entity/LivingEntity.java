// Part of the stand-in of the game: entities with health, attributes, effects, equipment and movement.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    /** After a hit, this many ticks in which a further hit counts only by what it exceeds the last one. */
    private static final int INVULNERABLE_TICKS = 10;
    /** A dead entity lies this many ticks (a second) before it is removed. */
    protected static final int DEATH_TICKS = 20;
    /** How hard a hit pushes the victim away from whatever struck it directly. */
    private static final double HURT_KNOCKBACK = 0.5;
    /** A knockback on the ground also lifts by this share of its strength, at most MAX_KNOCKBACK_LIFT. */
    private static final double KNOCKBACK_LIFT = 0.5, MAX_KNOCKBACK_LIFT = 0.5;
    /** Overlapping pushable entities drift apart by this much motion per tick. */
    private static final double PUSH_APART = 0.05;
    /** Upward speed of a jump (about a block and a half high), and the ticks before the next jump. */
    private static final double JUMP_SPEED = 0.5;
    /**
     * Minecraft jumps with the jump-strength attribute (0.42 by default) times the block's jump
     * factor plus Jump Boost, and waits 10 ticks between jumps.
     */
    private static final int JUMP_COOLDOWN = 5;
    /** Share of horizontal motion kept per tick on the ground (so a walker settles at its push) and in the air. */
    private static final float GROUND_FRICTION = 0.5f, AIR_FRICTION = 0.9f;
    /** Share of vertical motion kept per tick, which caps the falling speed. */
    private static final double FALL_DRAG = 0.99;
    /** In the air a walker steers with this share of its speed. */
    private static final float AIR_CONTROL = 0.05f;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float speed;
    protected boolean dead;
    protected boolean jumping;
    private int noJumpDelay;
    public int deathTime, invulnerableTime;
    protected float lastHurt;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier s = DefaultAttributes.getSupplier(type);
        if (s == null) s = createLivingAttributes().build();
        for (Map.Entry<Attribute, Double> e : s.values().entrySet())
            attributes.put(e.getKey(), new AttributeInstance(e.getKey(), e.getValue()));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.STEP_HEIGHT)
                .add(Attributes.GRAVITY);
    }

    // ---- attributes and health
    public AttributeInstance getAttribute(Attribute a) { return attributes.get(a); }

    public double getAttributeValue(Attribute a) {
        AttributeInstance i = attributes.get(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a);
        return i.getValue();
    }

    public float getHealth() { return health; }
    public void setHealth(float h) { this.health = Mth.clamp(h, 0f, getMaxHealth()); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    /**
     * No LivingHealEvent is posted, unlike NeoForge, so listeners cannot change or cancel healing
     * here.
     */
    public void heal(float amount) { if (getHealth() > 0) setHealth(getHealth() + amount); }
    public boolean isDeadOrDying() { return health <= 0f; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0f; }

    @Override
    public float maxUpStep() {
        AttributeInstance i = attributes.get(Attributes.STEP_HEIGHT);
        return (float) (i == null ? Attributes.STEP_HEIGHT.getDefaultValue() : i.getValue());
    }

    @Override
    protected double getDefaultGravity() {
        AttributeInstance i = attributes.get(Attributes.GRAVITY);
        return i == null ? Attributes.GRAVITY.getDefaultValue() : i.getValue();
    }

    public float getSpeed() { return speed; }
    public void setSpeed(float s) { this.speed = s; }
    public void setJumping(boolean j) { this.jumping = j; }
    public boolean isJumping() { return jumping; }
    public void setZza(float z) { this.zza = z; }
    public void setXxa(float x) { this.xxa = x; }
    public void setYya(float y) { this.yya = y; }
    @Override public float getYHeadRot() { return yHeadRot; }
    public boolean onClimbable() { return false; }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean isPushable() { return isAlive() && !isSpectator(); }
    public boolean isBaby() { return false; }
    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && isAlive(); }

    public boolean canAttack(LivingEntity target) {
        if (target == this || !target.canBeSeenAsEnemy()) return false;
        return !(target instanceof Player p) || !p.isCreative() && !p.isSpectator();
    }

    /** True when no solid block stands on the straight line between the two eyes. */
    public boolean hasLineOfSight(Entity e) {
        if (e.level() != level()) return false;
        Vec3 from = getEyePosition(), to = e.getEyePosition();
        Vec3 d = to.subtract(from);
        // Samples a point every quarter block and tests whole blocks, unlike Minecraft, which
        // clips a ray against block collision shapes and answers false beyond 128 blocks.
        int steps = (int) Math.ceil(d.length() * 4);
        net.minecraft.core.BlockPos.MutableBlockPos p = new net.minecraft.core.BlockPos.MutableBlockPos();
        for (int i = 1; i < steps; i++) {
            Vec3 q = from.add(d.scale(i / (double) steps));
            p.set(Mth.floor(q.x), Mth.floor(q.y), Mth.floor(q.z));
            if (blocksMovement(p)) return false;
        }
        return true;
    }

    // ---- equipment
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        ItemStack s = equipment.get(slot);
        return s == null ? ItemStack.EMPTY : s;
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /**
     * Does nothing in this stub, unlike Minecraft, which starts the arm-swing animation and sends
     * it to tracking players.
     */
    public void swing(InteractionHand hand) {}

    // ---- effects

    public boolean addEffect(MobEffectInstance e, Entity source) {
        MobEffect key = e.getEffect().value();
        MobEffectInstance old = effects.get(key);
        // Rejects a weaker or shorter instance and otherwise replaces the old one whole; Minecraft
        // merges into the old instance, keeping a weaker but longer effect hidden beneath a
        // stronger one, and NeoForge posts its applicable and added events.
        if (old != null && (old.getAmplifier() > e.getAmplifier()
                || old.getAmplifier() == e.getAmplifier() && old.getDuration() >= e.getDuration())) return false;
        effects.put(key, e);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect.value()); }
    public java.util.Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }
    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect.value()) != null; }
    public boolean removeAllEffects() { boolean any = !effects.isEmpty(); effects.clear(); return any; }

    protected void tickEffects() {
        if (!(level() instanceof ServerLevel sl)) return;
        Iterator<MobEffectInstance> it = new ArrayList<>(effects.values()).iterator();
        while (it.hasNext()) {
            MobEffectInstance e = it.next();
            if (!e.tickServer(sl, this)) effects.remove(e.getEffect().value(), e);
        }
    }

    // ---- damage and death
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        LivingIncomingDamageEvent in = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (in.isCanceled()) return false;
        amount = in.getAmount();
        if (amount <= 0) return false;
        if (invulnerableTime > 0 && !source.bypassesInvulnerability()) {
            if (amount <= lastHurt) return false;
            actuallyHurt(level, source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = INVULNERABLE_TICKS;
            actuallyHurt(level, source, amount);
        }
        if (source.getEntity() instanceof LivingEntity attacker && attacker != this) setLastHurtByMob(attacker);
        if (source.getDirectEntity() != null && source.getDirectEntity() != this) {
            Entity d = source.getDirectEntity();
            knockback(HURT_KNOCKBACK, d.getX() - getX(), d.getZ() - getZ());
        }
        if (isDeadOrDying()) {
            SoundEvent s = getDeathSound();
            if (s != null) playSound(s);
            die(source);
        } else {
            SoundEvent s = getHurtSound(source);
            if (s != null) playSound(s);
        }
        return true;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        float before = getHealth();
        // Takes the amount straight off health; in Minecraft armor, Resistance and enchantments
        // reduce it and absorption soaks it first, and NeoForge posts LivingDamageEvent.Pre.
        setHealth(before - amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, before - getHealth()));
    }

    public void die(DamageSource source) {
        // No LivingDeathEvent is posted, unlike NeoForge, whose listeners can cancel a death; no
        // experience is dropped either.
        if (isRemoved() || dead) return;
        dead = true;
        if (level() instanceof ServerLevel sl) {
            List<ItemEntity> drops = new ArrayList<>();
            dropAllDeathLoot(sl, source, drops);
            LivingDropsEvent ev = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops));
            // The equipment is still worn while the listeners look at the drops; what dropped comes off after
            // (a stack a listener put back in a player's inventory stays).
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (drops.stream().anyMatch(e -> e.getItem() == getItemBySlot(slot))) setItemSlot(slot, ItemStack.EMPTY);
            }
            if (!ev.isCanceled()) for (ItemEntity e : drops) sl.addFreshEntity(e);
            sl.broadcastEntityEvent(this, (byte) 3);
        }
    }

    /** Collects what this entity leaves behind on death (its equipment here). */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source, List<ItemEntity> drops) {
        // Drops every worn stack; Minecraft drops the loot table, and a mob's equipment only by
        // each slot's drop chance.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack s = getItemBySlot(slot);
            if (!s.isEmpty()) {
                drops.add(new ItemEntity(level, getX(), getY() + 0.5, getZ(), s));
            }
        }
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= DEATH_TICKS && !isRemoved()) remove(RemovalReason.KILLED);
    }

    /** Sets the horizontal motion to the strength (cut by the knockback resistance) away from (x, z); on the ground it lifts too. */
    public void knockback(double strength, double x, double z) {
        AttributeInstance kr = attributes.get(Attributes.KNOCKBACK_RESISTANCE);
        strength *= 1.0 - (kr == null ? 0 : kr.getValue());
        if (strength <= 0) return;
        hurtMarked = true;
        Vec3 d = new Vec3(x, 0, z);
        if (d.lengthSqr() < 1.0E-5) return;
        d = d.normalize().scale(strength);
        double lift = onGround() ? Math.min(MAX_KNOCKBACK_LIFT, strength * KNOCKBACK_LIFT) : getDeltaMovement().y;
        // Replaces the motion; Minecraft halves the old motion, subtracts the push, lifts by
        // min(0.4, half the old vertical speed plus strength) and uses 0.4 for hurt knockback.
        // Here a 0.5 hit on the ground lifts min(0.5, 0.25) = 0.25.
        setDeltaMovement(-d.x, lift, -d.z);
    }

    @Override
    protected void onBelowWorld() {
        if (level() instanceof ServerLevel sl) hurtServer(sl, sl.damageSources().fellOutOfWorld(), 4.0f);
    }

    protected SoundEvent getHurtSound(DamageSource source) { return null; }
    protected SoundEvent getDeathSound() { return null; }

    // ---- ticking
    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (isDeadOrDying() && level() instanceof ServerLevel) tickDeath();
        if (!level().isClientSide()) tickEffects();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (isRemoved()) return;
        aiStep();
        tickHeadTurn();
    }

    protected void tickHeadTurn() {
        Vec3 v = getDeltaMovement();
        if (v.x * v.x + v.z * v.z > 0.0025) yBodyRot = Mth.rotateIfNecessary(yBodyRot, getYRot(), 30f);
    }

    /** AI on the server side, then riding input or own input into travel. */
    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (isDeadOrDying()) {
            xxa = 0; zza = 0; jumping = false;
        } else if (!level().isClientSide()) {
            serverAiStep();
        }
        if (jumping && onGround() && noJumpDelay == 0) {
            jumpFromGround();
            noJumpDelay = JUMP_COOLDOWN;
        }
        if (isPassenger()) return;
        Vec3 input = new Vec3(xxa, yya, zza);
        if (getControllingPassenger() instanceof Player p && isAlive()) {
            Vec3 ridden = getRiddenInput(p, input);
            tickRidden(p, ridden);
            setSpeed(getRiddenSpeed(p));
            travel(ridden);
        } else {
            travel(input);
        }
        pushEntities();
    }

    protected void serverAiStep() {}

    /** Pushes apart from the pushable entities overlapping this one. */
    protected void pushEntities() {
        if (level().isClientSide() || !isPushable()) return;
        for (Entity e : level().getEntities(this, getBoundingBox(), Entity::isPushable)) {
            if (e.getVehicle() == this || getVehicle() == e) continue;
            double dx = e.getX() - getX(), dz = e.getZ() - getZ();
            double m = Math.sqrt(dx * dx + dz * dz);
            if (m < 0.01) continue;
            double k = PUSH_APART / m;
            push(-dx * k, 0, -dz * k);
            e.push(dx * k, 0, dz * k);
        }
    }

    protected void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x, JUMP_SPEED, v.z);
    }

    protected Vec3 getRiddenInput(Player controller, Vec3 selfInput) { return selfInput; }
    protected void tickRidden(Player controller, Vec3 riddenInput) {}
    protected float getRiddenSpeed(Player controller) { return getSpeed(); }

    /** Plain walking/falling: input turned by yaw, collision move, gravity and friction. */
    public void travel(Vec3 input) {
        boolean ground = onGround();
        float friction = ground ? GROUND_FRICTION : AIR_FRICTION;
        float s = ground ? getSpeed() : getFlyingSpeed();
        moveRelative(s, input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double vy = v.y - getGravity();
        // Fixed factors with no block slipperiness; Minecraft keeps 0.91 times the block friction
        // (0.546 on ordinary blocks) on the ground, 0.91 in the air and 0.98 of vertical motion.
        setDeltaMovement(v.x * friction, vy * FALL_DRAG, v.z * friction);
    }

    /** Flight without gravity at the given speed (the last argument; the others are for water and lava). */
    protected void travelFlying(Vec3 input, float waterSpeed, float lavaSpeed, float speed) {
        moveRelative(speed, input);
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(AIR_FRICTION));
    }

    protected float getFlyingSpeed() { return getSpeed() * AIR_CONTROL; }

    public void moveRelative(float speed, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 v = (len > 1 ? input.normalize() : input).scale(speed);
        float sin = Mth.sin(getYRot() * Mth.DEG_TO_RAD), cos = Mth.cos(getYRot() * Mth.DEG_TO_RAD);
        setDeltaMovement(getDeltaMovement().add(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
    }

    // ---- save / load
    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        // Saves only health, unlike Minecraft, which also writes attributes, active effects and
        // absorption.
        out.putFloat("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        setHealth(in.getFloatOr("Health", getMaxHealth()));
    }
}

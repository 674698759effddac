// Part of the stand-in of the game: a dropped item stack lying in the world, picked up by a touching player.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ItemEntity extends Entity {
    /** A stack left lying this many ticks (three minutes) is gone. */
    private static final int LIFETIME = 3600;
    /** A new stack hops up this fast and drifts TOSS_SIDEWAYS in a random direction. */
    private static final double TOSS_UP = 0.25, TOSS_SIDEWAYS = 0.2;
    /** Share of motion kept per tick: sideways on the ground, and otherwise. */
    private static final double GROUND_FRICTION = 0.5, DRAG = 0.96;
    private static final int NEVER = Short.MAX_VALUE;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
        double a = random.nextDouble() * Math.PI * 2;
        setDeltaMovement(Math.cos(a) * TOSS_SIDEWAYS, TOSS_UP, Math.sin(a) * TOSS_SIDEWAYS);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { this.item = stack; }
    public int getAge() { return age; }
    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }
    /** Pushes the despawn far away (the age restarts well below zero). */
    public void setExtendedLifetime() { this.age = -LIFETIME; }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != NEVER) pickupDelay--;
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        double f = onGround() ? GROUND_FRICTION : DRAG;
        setDeltaMovement(getDeltaMovement().multiply(f, DRAG, f));
        if (!level().isClientSide() && ++age >= LIFETIME) discard();
    }

    /** A touching player takes as much of the stack as fits in its inventory. */
    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide() || pickupDelay > 0 || isRemoved()) return;
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }

    @Override
    public boolean isAttackable() { return false; }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        out.putInt("Age", age);
        out.putInt("PickupDelay", pickupDelay);
        out.asJson().add("Item", item.save());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        age = in.getIntOr("Age", 0);
        pickupDelay = in.getIntOr("PickupDelay", 0);
        in.child("Item").ifPresent(i -> item = ItemStack.parse(i.asJson()));
    }
}

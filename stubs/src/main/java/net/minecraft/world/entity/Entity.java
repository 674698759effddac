// Part of the stand-in of the game: the base of every entity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, CHANGED_DIMENSION }

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.getAndIncrement();
    protected UUID uuid;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public int tickCount;
    private double x, y, z;
    public double xo, yo, zo;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private AABB bb;
    private boolean onGround;
    public boolean horizontalCollision, verticalCollision;
    public boolean hurtMarked;
    private boolean noGravity, invulnerable;
    private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private final Set<String> tags = new LinkedHashSet<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = Mth.createInsecureUUID(random);
        SynchedEntityData.Builder b = new SynchedEntityData.Builder(this);
        defineSynchedData(b);
        this.entityData = b.build();
        setPos(0, 0, 0);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public RandomSource getRandom() { return random; }

    // ---- position, motion, rotation
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public BlockPos getOnPos() { return BlockPos.containing(x, y - 0.2, z); }
    public int getBlockX() { return Mth.floor(x); }
    public int getBlockY() { return Mth.floor(y); }
    public int getBlockZ() { return Mth.floor(z); }

    public void setPos(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        float w = getBbWidth() / 2f;
        this.bb = new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
        for (Entity p : passengers) positionRider(p);
    }


    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        setYRot(yRot); setXRot(xRot);
        yRotO = yRot; xRotO = xRot;
    }


    public void teleportTo(double x, double y, double z) {
        snapTo(x, y, z, yRot, xRot);
    }

    /** Moves to the transition's level and spot, then runs its after-arrival action. */
    public Entity teleport(net.minecraft.world.level.portal.TeleportTransition t) {
        ServerLevel to = t.newLevel();
        if (to != level) {
            stopRiding();
            ejectPassengers();
            level.removeEntity(this);
            level = to;
            to.addFreshEntity(this);
        }
        snapTo(t.position().x, t.position().y, t.position().z, t.yRot(), t.xRot());
        setDeltaMovement(t.deltaMovement());
        t.postTeleportTransition().onTransition(this);
        return this;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }

    public void push(double dx, double dy, double dz) {
        this.deltaMovement = deltaMovement.add(dx, dy, dz);
    }


    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float r) { this.yRot = r; }
    public void setXRot(float r) { this.xRot = Mth.clamp(r % 360f, -90f, 90f); }
    protected void setRot(float yRot, float xRot) { setYRot(yRot % 360f); setXRot(xRot % 360f); }
    public float getYHeadRot() { return yRot; }
    public float getMaxHeadYRot() { return 75f; }

    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }

    protected final Vec3 calculateViewVector(float pitch, float yaw) {
        float p = pitch * Mth.DEG_TO_RAD, w = -yaw * Mth.DEG_TO_RAD;
        float cw = Mth.cos(w), sw = Mth.sin(w), cp = Mth.cos(p), sp = Mth.sin(p);
        return new Vec3(sw * cp, -sp, cw * cp);
    }

    // ---- size
    public AABB getBoundingBox() { return bb; }
    public float getBbWidth() { return type == null ? 0.6f : type.getWidth(); }
    public float getBbHeight() { return type == null ? 1.8f : type.getHeight(); }
    public float getEyeHeight() { return type == null ? 1.62f : type.getEyeHeight(); }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    /**
     * The partial tick is ignored here, where the game interpolates the eye position between the
     * previous and current tick.
     */
    public Vec3 getEyePosition(float partial) { return getEyePosition(); }

    public double distanceTo(Entity e) { return Math.sqrt(distanceToSqr(e)); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- flags
    public boolean onGround() { return onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean b) { this.noGravity = b; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean b) { this.invulnerable = b; }
    /**
     * isInWater and isInLava are always false here, with no fluid tracking, unlike the game.
     */
    public boolean isInWater() { return false; }
    public boolean isInLava() { return false; }
    public boolean fireImmune() { return false; }
    public boolean isPickable() { return false; }
    public boolean isAttackable() { return true; }
    public boolean isPushable() { return false; }
    public boolean isPushedByFluid() { return true; }
    public boolean isSpectator() { return false; }
    public boolean isShiftKeyDown() { return false; }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public double getGravity() { return isNoGravity() ? 0.0 : getDefaultGravity(); }
    /** Downward speed an entity without its own gravity gains per tick. */
    protected double getDefaultGravity() { return 0.05; }

    // ---- name, tags
    public Component getName() {
        return Component.translatable(type.getDescriptionId());
    }
    public Set<String> entityTags() { return tags; }
    public boolean addTag(String t) { return tags.add(t); }

    // ---- removal
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        ejectPassengers();
        stopRiding();
    }

    // ---- riding
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public boolean isPassenger() { return vehicle != null; }
    public Entity getVehicle() { return vehicle; }

    public LivingEntity getControllingPassenger() { return null; }
    public boolean hasControllingPassenger() { return getControllingPassenger() != null; }

    public boolean startRiding(Entity v) { return startRiding(v, false); }

    /**
     * The force flag is ignored here, whereas in the game, without force, the rider or the vehicle
     * may refuse the ride.
     */
    public boolean startRiding(Entity v, boolean force) {
        if (v == this || v == vehicle || v.isRemoved()) return false;
        stopRiding();
        vehicle = v;
        v.passengers.add(this);
        v.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        Entity v = vehicle;
        vehicle = null;
        v.passengers.remove(this);
        setPos(v.getX(), v.getY() + v.getBbHeight(), v.getZ());
    }

    public void ejectPassengers() {
        for (Entity p : getPassengers()) p.stopRiding();
    }

    protected void positionRider(Entity p) {
        p.setPos(x, y + getPassengersRidingOffset(), z);
    }

    protected double getPassengersRidingOffset() { return getBbHeight() * 0.75; }

    // ---- ticking and movement
    /** One game tick: the level calls this for every entity it holds. */
    public void tick() {
        baseTick();
    }

    public void baseTick() {
        xo = x; yo = y; zo = z;
        yRotO = yRot; xRotO = xRot;
        tickCount++;
        if (vehicle != null && vehicle.isRemoved()) stopRiding();
        if (y < level.getMinY() - 64) onBelowWorld();
        checkInsideBlocks();
    }

    /** Lets every block cell this entity's box touches act on it (a portal, say). */
    protected void checkInsideBlocks() {
        AABB b = getBoundingBox().inflate(-1.0E-5);
        Level at = level;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int bx = Mth.floor(b.minX); bx <= Mth.floor(b.maxX); bx++)
            for (int by = Mth.floor(b.minY); by <= Mth.floor(b.maxY); by++)
                for (int bz = Mth.floor(b.minZ); bz <= Mth.floor(b.maxZ); bz++) {
                    p.set(bx, by, bz);
                    BlockState s = at.getBlockState(p);
                    if (!s.isAir()) s.entityInside(at, p.immutable(), this);
                    if (isRemoved() || level != at) return;
                }
    }

    protected void onBelowWorld() { discard(); }

    /** Moves by the given offset, stopping at solid blocks; sets onGround and the collision flags. */
    public void move(MoverType kind, Vec3 d) {
        double dx = d.x, dy = d.y, dz = d.z;
        AABB box = getBoundingBox();
        dy = collide(box, 0, dy, 0, dy);
        box = box.move(0, dy, 0);
        double ox = dx;
        dx = collide(box, dx, 0, 0, dx);
        box = box.move(dx, 0, 0);
        double oz = dz;
        dz = collide(box, 0, 0, dz, dz);
        boolean hx = ox != dx, hz = oz != dz;
        if ((hx || hz) && (onGround || d.y < 0 && dy != d.y) && maxUpStep() > 0) {
            // step up onto a low block
            AABB up = getBoundingBox().move(0, dy, 0);
            double sy = collide(up, 0, maxUpStep(), 0, maxUpStep());
            AABB raised = up.move(0, sy, 0);
            if (collide(raised, ox, 0, 0, ox) == ox && collide(raised.move(ox, 0, 0), 0, 0, oz, oz) == oz) {
                AABB moved = raised.move(ox, 0, oz);
                double down = collide(moved, 0, -sy, 0, -sy);
                dy += sy + down; dx = ox; dz = oz; hx = false; hz = false;
            }
        }
        boolean hitY = dy != d.y;
        setPos(x + dx, y + dy, z + dz);
        horizontalCollision = hx || hz;
        verticalCollision = hitY;
        onGround = hitY && d.y < 0;
        if (onGround) {
            checkFallDamage(dy, true, level.getBlockState(getOnPos()), getOnPos());
        }
        if (hx) deltaMovement = new Vec3(0, deltaMovement.y, deltaMovement.z);
        if (hz) deltaMovement = new Vec3(deltaMovement.x, deltaMovement.y, 0);
        if (hitY) deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
    }

    public float maxUpStep() { return 0f; }

    /** Clips one axis move (only one of mx, my, mz is non zero) of the box against solid blocks. */
    private double collide(AABB box, double mx, double my, double mz, double want) {
        if (want == 0) return 0;
        AABB swept = box.expandTowards(mx, my, mz);
        int x0 = Mth.floor(swept.minX), x1 = Mth.floor(swept.maxX - 1e-7);
        int y0 = Mth.floor(swept.minY), y1 = Mth.floor(swept.maxY - 1e-7);
        int z0 = Mth.floor(swept.minZ), z1 = Mth.floor(swept.maxZ - 1e-7);
        double r = want;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int bx = x0; bx <= x1; bx++) for (int by = y0; by <= y1; by++) for (int bz = z0; bz <= z1; bz++) {
            p.set(bx, by, bz);
            if (!blocksMovement(p)) continue;
            if (mx != 0 && overlaps(box.minY, box.maxY, by) && overlaps(box.minZ, box.maxZ, bz))
                r = mx > 0 ? Math.min(r, Math.max(0, bx - box.maxX)) : Math.max(r, Math.min(0, bx + 1 - box.minX));
            if (my != 0 && overlaps(box.minX, box.maxX, bx) && overlaps(box.minZ, box.maxZ, bz))
                r = my > 0 ? Math.min(r, Math.max(0, by - box.maxY)) : Math.max(r, Math.min(0, by + 1 - box.minY));
            if (mz != 0 && overlaps(box.minX, box.maxX, bx) && overlaps(box.minY, box.maxY, by))
                r = mz > 0 ? Math.min(r, Math.max(0, bz - box.maxZ)) : Math.max(r, Math.min(0, bz + 1 - box.minZ));
        }
        return r;
    }

    private static boolean overlaps(double lo, double hi, int cell) {
        return hi > cell + 1e-7 && lo < cell + 1 - 1e-7;
    }

    protected boolean blocksMovement(BlockPos p) {
        BlockState s = level.getBlockState(p);
        return !s.isAir() && s.isSolid();
    }

    /**
     * Empty here, so no fall distance builds up and landing does nothing, whereas the game tracks
     * fall distance and hands the landing to the block below.
     */
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {}

    /** Applies gravity, moves and slows down: the plain motion of a thrown or dropped thing. */
    protected void applyGravity() {
        double g = getGravity();
        if (g != 0) deltaMovement = deltaMovement.add(0, -g, 0);
    }

    // ---- damage (non-living entities ignore it)
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Narrower than the game, which also lets damage that bypasses invulnerability through and
        // makes fire-immune entities immune to fire damage.
        return isRemoved() || invulnerable && !source.isCreativePlayer();
    }

    // ---- seeing and sounds
    public void startSeenByPlayer(ServerPlayer player) {}
    public void stopSeenByPlayer(ServerPlayer player) {}
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
    /**
     * The game skips the sound for a silent entity, but there is no silent flag here.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }
    public void playSound(SoundEvent sound) { playSound(sound, 1f, 1f); }
    public void playerTouch(net.minecraft.world.entity.player.Player player) {}
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player,
            net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    // ---- save / load: the level keeps every entity but the players this way (its type id beside)
    public void saveWithoutId(ValueOutput out) {
        out.putString("UUID", uuid.toString());
        out.putDouble("x", x); out.putDouble("y", y); out.putDouble("z", z);
        out.putFloat("yRot", yRot); out.putFloat("xRot", xRot);
        out.putString("tags", String.join(",", tags));
        out.putBoolean("noGravity", noGravity);
        addAdditionalSaveData(out);
    }

    public void load(ValueInput in) {
        in.getString("UUID").ifPresent(u -> uuid = UUID.fromString(u));
        snapTo(in.getDoubleOr("x", x), in.getDoubleOr("y", y), in.getDoubleOr("z", z),
                in.getFloatOr("yRot", yRot), in.getFloatOr("xRot", xRot));
        tags.clear();
        for (String t : in.getStringOr("tags", "").split(",")) if (!t.isEmpty()) tags.add(t);
        noGravity = in.getBooleanOr("noGravity", false);
        readAdditionalSaveData(in);
    }

    protected void addAdditionalSaveData(ValueOutput out) {}
    protected void readAdditionalSaveData(ValueInput in) {}

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " @ " + String.format("%.1f,%.1f,%.1f", x, y, z) + "]";
    }
}

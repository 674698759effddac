// Part of the stand-in of the game: a player (inventory, abilities, attacking, dropping, picking up).
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    static {
        DefaultAttributes.put(EntityType.PLAYER, createAttributes().build());
    }

    private final String name;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    private boolean shiftKeyDown;
    /** The hook this player's rod has cast, or null. */
    public net.minecraft.world.entity.projectile.FishingHook fishing;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.FLYING_SPEED, 0.05);
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    @Override public Component getName() { return Component.literal(name); }
    public boolean isCreative() { return abilities.instabuild; }
    @Override public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean b) { this.shiftKeyDown = b; }
    @Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }
    @Override public boolean canBeSeenAsEnemy() { return !isSpectator() && !isCreative() && super.canBeSeenAsEnemy(); }
    @Override public boolean isNoGravity() { return abilities.flying || super.isNoGravity(); }

    /** A chat line for this player; a server player keeps it in its chat log. */
    public void sendSystemMessage(Component message) {}

    // ---- hands: the main hand is the selected hotbar slot
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
        else super.setItemSlot(slot, stack);
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return super.isInvulnerableTo(level, source) || abilities.invulnerable && !source.bypassesInvulnerability();
    }

    // ---- ticking: picks up touching items
    @Override
    public void tick() {
        super.tick();
        if (isAlive() && !isSpectator()) {
            for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                if (!item.isRemoved()) item.playerTouch(this);
            }
        }
    }

    @Override
    public void aiStep() {
        setSpeed((float) getAttributeValue(Attributes.MOVEMENT_SPEED));
        super.aiStep();
    }

    @Override
    protected void tickDeath() {
        // no corpse removal: the player comes back where it fell, fully healed
        if (++deathTime >= DEATH_TICKS) {
            deathTime = 0;
            dead = false;
            setHealth(getMaxHealth());
            removeAllEffects();
        }
    }

    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source, List<ItemEntity> drops) {
        // the main hand is a slot of the inventory: taken out first, so the equipment drop does not repeat it
        List<ItemStack> carried = inventory.removeAll();
        super.dropAllDeathLoot(level, source, drops);
        for (ItemStack s : carried) drops.add(new ItemEntity(level, getX(), getY() + 0.5, getZ(), s));
    }

    // ---- actions
    /** Throws the stack from the eyes forward (or in a random direction); null for an empty stack. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        ItemEntity e = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        e.setPickUpDelay(40);
        if (throwRandomly) {
            float f = random.nextFloat() * 0.5f, a = random.nextFloat() * (float) (Math.PI * 2);
            e.setDeltaMovement(-Mth.sin(a) * f, 0.2, Mth.cos(a) * f);
        } else {
            Vec3 look = getLookAngle();
            e.setDeltaMovement(look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3);
        }
        level().addFreshEntity(e);
        return e;
    }

    /** Hits the entity with the main hand: attack damage plus the held item's bonus. */
    public void attack(Entity target) {
        if (!target.isAttackable() || !(level() instanceof ServerLevel sl)) return;
        ItemStack held = getMainHandItem();
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) + (held.isEmpty() ? 0f : held.getItem().attackDamage());
        target.hurtServer(sl, sl.damageSources().playerAttack(this), damage);
    }

    /** Right-clicks the entity: the entity's own reaction first, then the held item's. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        InteractionResult r = target.interact(this, hand);
        if (r.consumesAction()) return r;
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && target instanceof LivingEntity living) {
            return stack.getItem().interactLivingEntity(stack, this, living, hand);
        }
        return InteractionResult.PASS;
    }
}

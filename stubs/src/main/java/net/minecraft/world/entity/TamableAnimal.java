// Part of the stand-in of the game: animals a player can tame and order to sit.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class TamableAnimal extends Animal {
    private UUID owner;
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /**
     * In this stub, being tame just means an owner is set, while the game keeps a tame flag apart
     * from the owner.
     */
    public boolean isTame() { return owner != null; }

    public void tame(Player player) {
        this.owner = player.getUUID();
    }

    public boolean isOwnedBy(LivingEntity e) { return e != null && e.getUUID().equals(owner); }

    public boolean isOrderedToSit() { return orderedToSit; }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putString("Owner", owner == null ? "" : owner.toString());
        out.putBoolean("Sitting", orderedToSit);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        String o = in.getStringOr("Owner", "");
        owner = o.isEmpty() ? null : UUID.fromString(o);
        orderedToSit = in.getBooleanOr("Sitting", false);
    }
}

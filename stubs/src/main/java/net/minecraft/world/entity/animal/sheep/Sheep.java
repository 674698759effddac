// Part of the stand-in of the game: the sheep (wool colour, shearing, grass-fed wandering).
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
    /** A sheep's health; its walking speed is left to the mod's sheep. */
    private static final double HEALTH = 10.0;
    /** How far off a sheep notices a player to look at. */
    private static final float LOOK_RANGE = 8.0f;
    private DyeColor color = DyeColor.WHITE;
    private boolean sheared;

    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The game's sheep has 8 health and also sets a movement speed.
        return Animal.createAnimalAttributes().add(Attributes.MAX_HEALTH, HEALTH);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // The game's sheep has more goals (panic, breeding, following parents, eating grass) and
        // follows wheat at speed 1.1, not 1.0.
        this.goalSelector.addGoal(3, new TemptGoal(this, 1.0, s -> s.is(Items.WHEAT), false));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 1.0));
        // The game's sheep looks at players within 6 blocks, not 8.
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, LOOK_RANGE));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
    }

    public DyeColor getColor() { return color; }
    public void setColor(DyeColor c) { this.color = c; }
    public boolean isSheared() { return sheared; }

    /** Shears take the wool once. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!player.getItemInHand(hand).is(Items.SHEARS) || sheared) return super.mobInteract(player, hand);
        // Only sets the flag: unlike the game, no wool drops, the shears take no damage, and
        // babies can be sheared too.
        sheared = true;
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    public boolean isFood(ItemStack stack) { return stack.is(Items.WHEAT); }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) { return null; }
}

// Part of the stand-in of the game: breedable animals fed with their food.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    /** Ticks an animal stays in love after eating, looking once a second for a partner within PARTNER_RANGE. */
    private static final int LOVE_TICKS = 400;
    private static final double PARTNER_RANGE = 6.0;
    /** Ticks before parents can breed again, and the ticks of growing up that one feeding gives a baby. */
    private static final int BREED_PAUSE = 5000, FEED_GROWTH = 2000;
    private int inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAnimalAttributes() {
        return Mob.createMobAttributes().add(Attributes.TEMPT_RANGE);
    }

    public abstract boolean isFood(ItemStack stack);

    public boolean canFallInLove() { return inLove <= 0; }
    public boolean isInLove() { return inLove > 0; }
    public void setInLove(Player player) { inLove = LOVE_TICKS; }

    /** Feeding: food makes a grown animal fall in love; two in love nearby make a baby. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (isFood(stack)) {
            if (!isBaby() && canFallInLove()) {
                stack.consume(1, player);
                setInLove(player);
                return InteractionResult.SUCCESS_SERVER;
            }
            if (isBaby()) {
                stack.consume(1, player);
                setAge(Math.min(0, getAge() + FEED_GROWTH));
                return InteractionResult.SUCCESS_SERVER;
            }
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (inLove > 0 && --inLove > 0 && level() instanceof ServerLevel sl && tickCount % 20 == 0) {
            for (Animal other : sl.getEntitiesOfClass(getClass(), getBoundingBox().inflate(PARTNER_RANGE))) {
                if (other != this && other.isInLove()) {
                    AgeableMob baby = getBreedOffspring(sl, other);
                    inLove = 0;
                    other.inLove = 0;
                    setAge(BREED_PAUSE);
                    other.setAge(BREED_PAUSE);
                    if (baby != null) {
                        baby.setBaby(true);
                        baby.snapTo(getX(), getY(), getZ(), 0f, 0f);
                        sl.addFreshEntity(baby);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public boolean removeWhenFarAway(double distSqr) { return false; }

    @Override
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

}

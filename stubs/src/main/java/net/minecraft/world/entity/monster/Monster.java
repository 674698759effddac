// Part of the stand-in of the game: hostile mobs.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.LevelAccessor;

public abstract class Monster extends PathfinderMob {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.xpReward = 5;
    }

    public static AttributeSupplier.Builder createMonsterAttributes() {
        return Mob.createMobAttributes().add(Attributes.ATTACK_DAMAGE);
    }

    /** Natural monster spawns: standing on something, and dark (no light model here: under a roof). */
    public static boolean checkMonsterSpawnRules(EntityType<? extends Monster> type, LevelAccessor level,
                                                 EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // Darkness here only means being below the heightmap, while the game checks the real light
        // level and also refuses on peaceful difficulty.
        boolean dark = pos.getY() < level.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
        return (dark || reason == EntitySpawnReason.SPAWNER) && Mob.checkMobSpawnRules(type, level, reason, pos, random);
    }

    @Override
    public SoundSource getSoundSource() { return SoundSource.HOSTILE; }
}

// Part of the stand-in of the game: mod-bus event collecting natural spawn rules.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;

public class RegisterSpawnPlacementsEvent extends Event {
    public enum Operation { OR, AND, REPLACE }

    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementTypes.SpawnPlacementType placement,
            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation op) {
        // The operation is ignored here, unlike NeoForge, which uses it to replace or combine with
        // an existing rule.
        SpawnPlacements.register(type, placement, heightmap, predicate);
    }
}

// Part of the stand-in of the game: why an entity is being created.
package net.minecraft.world.entity;

public enum EntitySpawnReason { NATURAL, CHUNK_GENERATION, SPAWNER, STRUCTURE, BREEDING, COMMAND, SPAWN_ITEM_USE, EVENT, TRIGGERED, LOAD }

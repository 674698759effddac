/*
 * Registers thirteen entity types through one helper that gives them all the same tracking
 * settings, and supplies two event handlers. One handler attaches attribute sets to the nine
 * living mob types; the other sets spawn placement rules for eight of them. Both handlers call
 * get() on the holders, so they depend on the entity type registry having been filled first.
 * BEAST_KING gets attributes but no placement rule, and the four MISC types get neither.
 */
package com.jalvenex.registry;

import com.jalvenex.entity.BeastKingEntity;
import com.jalvenex.entity.CirclingSheep;
import com.jalvenex.entity.CocoaSpirit;
import com.jalvenex.entity.CrystalSpikeEntity;
import com.jalvenex.entity.ErosionBolt;
import com.jalvenex.entity.FloatingCoreEntity;
import com.jalvenex.entity.FxItemEntity;
import com.jalvenex.entity.Kekru;
import com.jalvenex.entity.MutantBeast;
import com.jalvenex.entity.MutantBlaster;
import com.jalvenex.entity.MutantWing;
import com.jalvenex.entity.SkyBird;
import com.jalvenex.entity.SkyJellyfish;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** 实体类型注册. */
public final class ModEntities {

    private ModEntities() {
    }

    /**
     * Every holder below is created through register(), so each registry id is jalvenex plus the
     * name given there.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "jalvenex");

    // 体型 (宽, 高, 眼高); 追踪范围 80, 更新间隔 3
    public static final DeferredHolder<EntityType<?>, EntityType<MutantBeast>> MUTANT_BEAST =
            register("mutant_beast", MutantBeast::new, MobCategory.MONSTER, 1.15f, 1.6f, 1.35f);
    public static final DeferredHolder<EntityType<?>, EntityType<MutantWing>> MUTANT_WING =
            register("mutant_wing", MutantWing::new, MobCategory.MONSTER, 1.3f, 1.55f, 1.25f);
    public static final DeferredHolder<EntityType<?>, EntityType<MutantBlaster>> MUTANT_BLASTER =
            register("mutant_blaster", MutantBlaster::new, MobCategory.MONSTER, 1.4f, 1.8f, 1.45f);
    /**
     * This and the other MISC types (FLOATING_CORE, CRYSTAL_SPIKE, EROSION_BOLT) have no line in
     * onEntityAttributeCreation or onRegisterSpawnPlacements.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FxItemEntity>> BEAST_FX =
            register("beast_fx", FxItemEntity::new, MobCategory.MISC, 0.3f, 0.3f, 0.0f);

    public static final DeferredHolder<EntityType<?>, EntityType<FloatingCoreEntity>> FLOATING_CORE =
            register("floating_core", FloatingCoreEntity::new, MobCategory.MISC, 1.0f, 1.2f, 0.6f);
    public static final DeferredHolder<EntityType<?>, EntityType<CrystalSpikeEntity>> CRYSTAL_SPIKE =
            register("crystal_spike", CrystalSpikeEntity::new, MobCategory.MISC, 0.9f, 2.2f, 1.0f);
    /**
     * Largest hitbox here, 2.2 wide by 3.2 tall with eyes at 2.6; it receives attributes but has
     * no spawn placement entry below.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BeastKingEntity>> BEAST_KING =
            register("beast_king", BeastKingEntity::new, MobCategory.MONSTER, 2.2f, 3.2f, 2.6f);
    public static final DeferredHolder<EntityType<?>, EntityType<ErosionBolt>> EROSION_BOLT =
            register("erosion_bolt", ErosionBolt::new, MobCategory.MISC, 0.35f, 0.35f, 0.2f);

    /**
     * The CREATURE category entries below all get both an attribute set and a placement rule using
     * Mob::checkMobSpawnRules.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CocoaSpirit>> COCOA_SPIRIT =
            register("cocoa_spirit", CocoaSpirit::new, MobCategory.CREATURE, 1.1f, 1.35f, 1.05f);

    public static final DeferredHolder<EntityType<?>, EntityType<CirclingSheep>> CIRCLING_SHEEP =
            register("circling_sheep", CirclingSheep::new, MobCategory.CREATURE, 0.9f, 1.4f, 1.1f);

    public static final DeferredHolder<EntityType<?>, EntityType<SkyBird>> SKY_BIRD =
            register("sky_bird", SkyBird::new, MobCategory.CREATURE, 0.55f, 0.85f, 0.7f);

    public static final DeferredHolder<EntityType<?>, EntityType<Kekru>> KEKRU =
            register("kekru", Kekru::new, MobCategory.CREATURE, 0.7f, 1.0f, 0.8f);

    public static final DeferredHolder<EntityType<?>, EntityType<SkyJellyfish>> SKY_JELLYFISH =
            register("sky_jellyfish", SkyJellyfish::new, MobCategory.CREATURE, 0.85f, 1.4f, 1.1f);

    /**
     * Every type gets the same client tracking range of 80, which the builder takes in chunks, and
     * an update interval of 3 ticks. Velocity updates are turned on for every type, including the
     * MISC ones.
     */
    private static <T extends Entity> DeferredHolder<EntityType<?>, EntityType<T>> register(
            String name, EntityType.EntityFactory<T> factory,
            MobCategory category, float w, float h, float eye) {
        // The key's path is the same name passed to ENTITIES.register, so build(key) stamps the
        // type with the same id as its registry entry; the two must stay in step.
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jalvenex", name));
        // The builder runs lazily inside the supplier: the factory, category and sizes are
        // captured now, but the type is built only when the registry is filled.
        return ENTITIES.register(name, () ->
                EntityType.Builder.of(factory, category)
                        .sized(w, h).eyeHeight(eye)
                        .setTrackingRange(80).setUpdateInterval(3).setShouldReceiveVelocityUpdates(true)
                        .build(key));
    }

    /** 接通 attribute 供给事件 (EntityAttributeCreationEvent). */
    public static void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
        // Each put pairs a registered type with the attribute builder from its own class; a new
        // living mob type needs a matching line here.
        event.put(BEAST_KING.get(), BeastKingEntity.createAttributes().build());
        event.put(MUTANT_BEAST.get(), MutantBeast.createAttributes().build());
        event.put(MUTANT_WING.get(), MutantWing.createAttributes().build());
        event.put(MUTANT_BLASTER.get(), MutantBlaster.createAttributes().build());
        event.put(COCOA_SPIRIT.get(), CocoaSpirit.createAttributes().build());
        event.put(CIRCLING_SHEEP.get(), CirclingSheep.createAttributes().build());
        event.put(SKY_BIRD.get(), SkyBird.createAttributes().build());
        event.put(KEKRU.get(), Kekru.createAttributes().build());
        event.put(SKY_JELLYFISH.get(), SkyJellyfish.createAttributes().build());
    }

    /** 生成规则: 敌对生物用 Monster.checkMonsterSpawnRules, 环境生物用 Mob.checkMobSpawnRules. */
    public static void onRegisterSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        // 地面敌对生物(变异)
        event.register(MUTANT_BEAST.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Monster::checkMonsterSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // REPLACE overrides any placement already registered for the type instead of combining
        // predicates with it. Like MUTANT_BEAST, this uses ON_GROUND, so a position needs solid
        // ground below, plus the monster rules' darkness and difficulty checks.
        event.register(MUTANT_BLASTER.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Monster::checkMonsterSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // 变异飞(飞在空中) — NO_RESTRICTIONS
        event.register(MUTANT_WING.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Monster::checkMonsterSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // 环境生物
        event.register(COCOA_SPIRIT.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mob::checkMobSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Ambient mobs use Mob::checkMobSpawnRules, so light level and difficulty do not gate them
        // the way Monster::checkMonsterSpawnRules gates the mutants.
        event.register(CIRCLING_SHEEP.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mob::checkMobSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // NO_RESTRICTIONS, as for COCOA_SPIRIT and MUTANT_WING, lets a position be chosen without
        // ground below it.
        event.register(SKY_BIRD.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mob::checkMobSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Every entry uses the same MOTION_BLOCKING_NO_LEAVES heightmap, so surface height is
        // measured with leaves ignored.
        event.register(KEKRU.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mob::checkMobSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Gets the same ON_GROUND placement as KEKRU and CIRCLING_SHEEP, so it needs solid ground
        // below the chosen position.
        event.register(SKY_JELLYFISH.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mob::checkMobSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
}

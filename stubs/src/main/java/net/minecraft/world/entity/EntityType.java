// Part of the stand-in of the game: entity types, their size, category and factory.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.WitherSkull;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final EntityType<LightningBolt> LIGHTNING_BOLT =
            vanilla("lightning_bolt", LightningBolt::new, MobCategory.MISC, 0f, 0f);
    public static final EntityType<SmallFireball> SMALL_FIREBALL =
            vanilla("small_fireball", SmallFireball::new, MobCategory.MISC, 0.3125f, 0.3125f);
    public static final EntityType<WitherSkull> WITHER_SKULL =
            vanilla("wither_skull", WitherSkull::new, MobCategory.MISC, 0.3125f, 0.3125f);
    public static final EntityType<net.minecraft.world.entity.projectile.FishingHook> FISHING_BOBBER =
            vanilla("fishing_bobber", net.minecraft.world.entity.projectile.FishingHook::new, MobCategory.MISC, 0.25f, 0.25f);
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM =
            vanilla("item", net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC, 0.25f, 0.25f);
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER =
            Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace("player"),
                    new EntityType<>("minecraft", "player", null, MobCategory.MISC, 0.6f, 1.8f, 1.62f));

    private static <T extends Entity> EntityType<T> vanilla(String name, EntityFactory<T> f, MobCategory c, float w, float h) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name),
                new EntityType<>("minecraft", name, f, c, w, h, h * 0.85f));
    }

    private final String namespace, path;
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height, eyeHeight;

    private EntityType(String namespace, String path, EntityFactory<T> factory, MobCategory category,
                       float width, float height, float eyeHeight) {
        this.namespace = namespace;
        this.path = path;
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    /** Builds an entity of this type through its factory (null when the type has none). */
    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    public MobCategory getCategory() { return category; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float getEyeHeight() { return eyeHeight; }
    public String getDescriptionId() { return "entity." + namespace + "." + path; }

    @Override
    public String toString() { return namespace + ":" + path; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f, eyeHeight = -1f;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float w, float h) { width = w; height = h; return this; }
        public Builder<T> eyeHeight(float e) { eyeHeight = e; return this; }
        /**
         * Tracking range, update interval and the velocity-update flag are dropped in this stub,
         * unlike Minecraft, which stores them on the built type and uses them when sending the
         * entity to clients.
         */
        public Builder<T> setTrackingRange(int r) { return this; }
        public Builder<T> setUpdateInterval(int i) { return this; }
        public Builder<T> setShouldReceiveVelocityUpdates(boolean b) { return this; }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(key.identifier().getNamespace(), key.identifier().getPath(), factory, category,
                    width, height, eyeHeight < 0 ? height * 0.85f : eyeHeight);
        }
    }
}

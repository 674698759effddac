// Part of the stand-in of the game: the attributes the mod reads and sets.
package net.minecraft.world.entity.ai.attributes;

/**
 * These attributes have no bounds, unlike the game's clamped ranged attributes, and gravity's
 * default is 0.1 here against 0.08 in the game.
 */
public final class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute("max_health", 20.0);
    public static final Attribute ATTACK_DAMAGE = new Attribute("attack_damage", 2.0);
    public static final Attribute ATTACK_KNOCKBACK = new Attribute("attack_knockback", 0.0);
    public static final Attribute MOVEMENT_SPEED = new Attribute("movement_speed", 0.7);
    public static final Attribute FLYING_SPEED = new Attribute("flying_speed", 0.4);
    public static final Attribute FOLLOW_RANGE = new Attribute("follow_range", 32.0);
    public static final Attribute KNOCKBACK_RESISTANCE = new Attribute("knockback_resistance", 0.0);
    public static final Attribute STEP_HEIGHT = new Attribute("step_height", 0.6);
    public static final Attribute TEMPT_RANGE = new Attribute("tempt_range", 10.0);
    public static final Attribute CAMERA_DISTANCE = new Attribute("camera_distance", 4.0);
    public static final Attribute ARMOR = new Attribute("armor", 0.0);
    /** Downward speed a falling living entity gains per tick. */
    public static final Attribute GRAVITY = new Attribute("gravity", 0.1);

    private Attributes() {}
}

// Part of the stand-in of the game: an entity's value of one attribute.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.baseValue = baseValue;
    }

    public void setBaseValue(double v) { this.baseValue = v; }
    public double getValue() { return baseValue; }
}

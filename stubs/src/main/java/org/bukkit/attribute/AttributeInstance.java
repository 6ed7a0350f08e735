// Stand-in for the Bukkit server API, written for this project: only the members the plug-in calls.
package org.bukkit.attribute;

/** A base value without modifiers. */
public class AttributeInstance {
    private final Attribute attribute;
    private final double defaultValue;
    private double base;

    public AttributeInstance(Attribute attribute, double defaultValue) { this.attribute = attribute; this.defaultValue = defaultValue; base = defaultValue; }
    public Attribute getAttribute() { return attribute; }
    public double getBaseValue() { return base; }
    public void setBaseValue(double v) { base = v; }
    public double getValue() { return base; }
    public double getDefaultValue() { return defaultValue; }
}

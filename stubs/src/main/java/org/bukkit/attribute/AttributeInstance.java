// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.attribute;

/** A base value without modifiers. */
public class AttributeInstance {
    private double base;

    public AttributeInstance(double defaultValue) { base = defaultValue; }
    public void setBaseValue(double v) { base = v; }
    public double getValue() { return base; }
}

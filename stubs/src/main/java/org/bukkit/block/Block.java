// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;
    /**
     * A block never set is AIR here, not world terrain.
     */
    private Material type = Material.AIR;

    public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }
    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public Location getLocation() { return new Location(world, x, y, z); }
    @Override public String toString() { return "Block{" + world.getName() + " " + x + " " + y + " " + z + " " + type + "}"; }
}

/* Stand-in for Minecraft's MapColor (the host can't be had here): the colour a block shows on maps, kept as data only. */
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0, 0x000000);
    public static final MapColor STONE = new MapColor(11, 0x707070);
    public static final MapColor SNOW = new MapColor(8, 0xFFFFFF);
    public static final MapColor METAL = new MapColor(6, 0xA7A7A7);
    public static final MapColor GOLD = new MapColor(30, 0xFAEE4D);
    public static final MapColor QUARTZ = new MapColor(14, 0xFFFCF5);
    public static final MapColor FIRE = new MapColor(4, 0xFF0000);
    public static final MapColor COLOR_BLACK = new MapColor(29, 0x191919);
    public static final MapColor DEEPSLATE = new MapColor(59, 0x646464);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}

// Stand-in for the host: Minecraft's LightTexture.
package net.minecraft.client.renderer;

public final class LightTexture {
    /** Packed light with full block and sky light (15 each, shifted into place). */
    public static final int FULL_BRIGHT = pack(15, 15);

    private LightTexture() {}

    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }

    public static int block(int packedLight) {
        return packedLight >> 4 & 0xF;
    }

    public static int sky(int packedLight) {
        return packedLight >> 20 & 0xF;
    }
}

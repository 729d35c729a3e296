// Stand-in for the host: Minecraft's MultiBufferSource.
package net.minecraft.client.renderer;

/** Where draw calls would be batched; the host batches nothing and only counts flushes. */
public interface MultiBufferSource {

    class BufferSource implements MultiBufferSource {
        private int flushes;

        public void endBatch() {
            flushes++;
        }

        public int flushes() {
            return flushes;
        }
    }
}

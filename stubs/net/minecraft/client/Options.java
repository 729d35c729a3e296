// Stand-in for the host: Minecraft's Options.
package net.minecraft.client;

/** The client options the host reads. */
public class Options {
    public boolean hideGui;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    /**
     * Any value is kept, unlike the game's fov option, which allows only 30 to 110.
     */
    private final OptionInstance<Integer> fov = new OptionInstance<>("fov", 70);
    private final OptionInstance<Double> fovEffectScale = new OptionInstance<>("fovEffectScale", 1.0);
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>("particles", ParticleStatus.ALL);

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public OptionInstance<Double> fovEffectScale() {
        return fovEffectScale;
    }

    public OptionInstance<ParticleStatus> particles() {
        return particles;
    }
}

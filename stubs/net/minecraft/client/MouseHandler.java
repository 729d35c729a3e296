// Stand-in for the host: Minecraft's MouseHandler.
package net.minecraft.client;

/** The pointer position in window pixels (the host moves it). */
public class MouseHandler {
    private double xpos;
    private double ypos;

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    public void setPosition(double xpos, double ypos) {
        this.xpos = xpos;
        this.ypos = ypos;
    }
}

// Stand-in for the host: Minecraft's ContainerData.
package net.minecraft.world.inventory;

/** A few int values a menu keeps in step between server and client. */
public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}

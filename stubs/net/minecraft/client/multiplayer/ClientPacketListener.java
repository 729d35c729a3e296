// Stand-in for the host: Minecraft's ClientPacketListener.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

/** The client's side of its link to a server. */
public class ClientPacketListener {
    private final Connection connection;

    public ClientPacketListener(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}

// Stand-in for the host: Minecraft's Connection.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;

/** One end of a game connection: a netty handler that records what is sent through it. */
public class Connection extends ChannelInboundHandlerAdapter {
    private final PacketFlow receiving;
    private final List<Object> sent = new ArrayList<>();
    private Channel channel;
    private Component disconnectReason;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    @Override
    public void channelActive(ChannelHandlerContext context) throws Exception {
        super.channelActive(context);
        channel = context.channel();
    }

    @Override
    public void handlerAdded(ChannelHandlerContext context) {
        if (context.channel().isActive()) {
            channel = context.channel();
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext context) throws Exception {
        super.channelInactive(context);
        if (disconnectReason == null) {
            disconnectReason = Component.literal("Disconnected");
        }
    }

    public Channel channel() {
        return channel;
    }

    /** Records a packet or payload sent over this connection. */
    public void send(Object packet) {
        // Only appends the packet to the sent list and writes nothing to the channel, whereas
        // Minecraft's Connection sends it over the channel.
        synchronized (sent) {
            sent.add(packet);
        }
    }

    public List<Object> sent() {
        synchronized (sent) {
            return Collections.unmodifiableList(new ArrayList<>(sent));
        }
    }

    public void disconnect(Component reason) {
        disconnectReason = reason;
        if (channel != null && channel.isOpen()) {
            channel.close();
        }
    }

}

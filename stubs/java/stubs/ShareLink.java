package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import unnamed.ConnectType;
import unnamed.Connector;

/**
 * Stand-in for the shared play's network link to the other devices: connecting opens a listening
 * socket on 127.0.0.1 that the show's clients would join, and remembers how it was reached.
 */
public final class ShareLink implements Connector {
    private ServerSocket socket;
    private ConnectType type;

    @Override
    public void connect(ConnectType type) {
        try {
            close();
            socket = new ServerSocket(0, 4, InetAddress.getByName("127.0.0.1"));
            this.type = type;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public ConnectType getType() {
        return type;
    }

    public boolean isListening() {
        return socket != null && !socket.isClosed();
    }

    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }
}

// Stand-in for the IM service's client (the chat service can't be had here): connects to the chat
// relay of stubs/LiveServer.java, names the room it joins (the relay has one room for all and does
// not read it) and hands each line it receives to a listener, on its own thread.
package im;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class ChatClient {

    public interface Listener {
        void onMessage(String message);
    }

    private final Socket socket = new Socket();

    public ChatClient(final String host, final int port, final String room, final Listener listener) {
        new Thread(() -> {
            try {
                socket.connect(new java.net.InetSocketAddress(host, port));
                new PrintWriter(socket.getOutputStream(), true).println("JOIN " + room);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    listener.onMessage(line);
                }
            } catch (IOException e) {
                System.err.println("chat closed: " + e);
            }
        }).start();
    }

    /** Leaves the room. */
    public void quit() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}

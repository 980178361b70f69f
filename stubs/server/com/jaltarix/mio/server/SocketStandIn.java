package com.jaltarix.mio.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

/*
 * Server stand-in for tests and the start, not the real backend: a socket service on 127.0.0.1 at the port the app
 * names, one thread per connection. Connections join a group (a user's connections, a live room). The app takes each
 * read as one message, so the messages to one connection go out at least 100 ms apart.
 */
abstract class SocketStandIn {
    final Map<String, Set<Conn>> groups = new ConcurrentHashMap<>();
    private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
    private ServerSocket server;
    private Thread acceptor;

    static class Conn {
        final Socket so;
        String group, name;
        private long last;

        Conn(Socket so) {
            this.so = so;
        }

        synchronized void send(String text) {
            try {
                Thread.sleep(Math.max(0, last + 100 - System.currentTimeMillis()));
                so.getOutputStream().write((text + "\n").getBytes(UTF_8));
                so.getOutputStream().flush();
                last = System.currentTimeMillis();
            } catch (IOException | InterruptedException e) {
                close();
            }
        }

        void close() {
            try {
                so.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Reads the connection's messages until it closes. */
    abstract void serve(Conn c) throws Exception;

    void gone(Conn c) {
        if (c.group != null) groups.get(c.group).remove(c);
    }

    SocketStandIn start(int port) {
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress("127.0.0.1", port));
        } catch (IOException e) {
            System.err.println("socket 服务未启动（端口 " + port + "）: " + e);
            return this;
        }
        acceptor = daemon(() -> {
            try {
                while (true) {
                    Conn c = new Conn(server.accept());
                    conns.add(c);
                    daemon(() -> {
                        try {
                            serve(c);
                        } catch (Exception e) {
                            if (!c.so.isClosed()) e.printStackTrace();
                        } finally {
                            c.close();
                            conns.remove(c);
                            gone(c);
                        }
                    });
                }
            } catch (IOException closed) {
                // stop()
            }
        });
        return this;
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        try {
            if (server != null) server.close();
            // the port is free only once the thread blocked in accept has left it: a test may start again on it
            if (acceptor != null) acceptor.join(2000);
        } catch (IOException | InterruptedException ignored) {
        }
        for (Conn c : conns) c.close();
    }

    void join(Conn c, String group) {
        c.group = group;
        groups.computeIfAbsent(group, k -> ConcurrentHashMap.newKeySet()).add(c);
    }

    void sendTo(String group, String text) {
        for (Conn c : groups.getOrDefault(group, Collections.emptySet())) c.send(text);
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
        return t;
    }
}

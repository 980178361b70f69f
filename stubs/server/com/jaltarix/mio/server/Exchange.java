package com.jaltarix.mio.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

/*
 * Server stand-in for tests and the start, not the real backend: one HTTP/1.1 request read off a connection, and its
 * reply written back with the header names as they are set here (the OSS SDK reads Content-Type and ETag by those
 * exact names, which the JDK's HttpServer would rewrite as Content-type and Etag). One request a connection.
 */
class Exchange {
    final String method;
    final URI uri;
    final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final byte[] body;
    /** The reply's headers, written in this order and with these names. */
    final Map<String, String> reply = new LinkedHashMap<>();
    private final OutputStream out;

    Exchange(Socket so) throws IOException {
        InputStream in = new BufferedInputStream(so.getInputStream());
        String[] request = line(in).split(" ");
        method = request[0];
        uri = URI.create(request[1]);
        for (String h; !(h = line(in)).isEmpty(); ) {
            headers.put(h.substring(0, h.indexOf(':')).trim(), h.substring(h.indexOf(':') + 1).trim());
        }
        body = new byte[Integer.parseInt(headers.getOrDefault("Content-Length", "0"))];
        new DataInputStream(in).readFully(body);
        out = so.getOutputStream();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("connection closed");
            if (c != '\r') b.write(c);
        }
        return new String(b.toByteArray(), ISO_8859_1);
    }

    void send(int status, byte[] content) throws IOException {
        reply.put("Content-Length", String.valueOf(content.length));
        reply.put("Connection", "close");
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(status == 200 ? " OK" : " Error").append("\r\n");
        reply.forEach((name, value) -> head.append(name).append(": ").append(value).append("\r\n"));
        out.write(head.append("\r\n").toString().getBytes(ISO_8859_1));
        out.write(content);
        out.flush();
    }
}

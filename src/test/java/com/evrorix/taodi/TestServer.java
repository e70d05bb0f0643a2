/*
 * Tests build one in a try-with-resources block before the app sends anything, because the
 * constructor both starts the server and publishes its address. Tests then read requests, and
 * close stops the server without delay.
 */
package com.evrorix.taodi;

import com.evrorix.taodi.util.UrlUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A server on this machine's loopback that answers every request with one JSON text and keeps the
 * requests' paths and queries; the app is pointed at it while it runs.
 */
public class TestServer implements AutoCloseable {
    public final List<String> requests = new ArrayList<>();
    public final String url;
    private final HttpServer server;

    public TestServer(String answer) throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Handlers run on the server's threads, so each addition to the list is locked on the
            // list.
            synchronized (requests) {
                requests.add(exchange.getRequestURI().toString());
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(UrlUtils.SERVER_PROPERTY, url);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

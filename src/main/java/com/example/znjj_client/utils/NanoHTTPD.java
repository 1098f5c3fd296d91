package com.example.znjj_client.utils;

import java.io.File;
import java.io.IOException;

import fi.iki.elonen.SimpleWebServer;

/**
 * Serves the files of one folder over HTTP on the given port from construction until stop().
 */
public class NanoHTTPD {
    private SimpleWebServer server;

    public NanoHTTPD(int port, File wwwroot) throws IOException {
        // A null host listens on all interfaces; true keeps the server quiet.
        server = new SimpleWebServer(null, port, wwwroot, true);
        // Throws IOException when the port cannot be bound, so the constructor fails.
        server.start();
    }

    public void stop() {
        server.stop();
    }
}

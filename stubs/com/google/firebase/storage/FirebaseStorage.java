// Small working replacement for Firebase Storage, which no registry here serves: the bucket is a
// folder on this machine, named by the system property firebase.storage.bucket, and its objects
// are served over http on loopback.
package com.google.firebase.storage;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FirebaseStorage {

    /** The setting that names the bucket's folder. */
    public static final String BUCKET_PROPERTY = "firebase.storage.bucket";

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private HttpServer server;

    public static FirebaseStorage getInstance() { return INSTANCE; }

    public StorageReference getReference() { return new StorageReference(this, ""); }

    /** The object's file in the bucket's folder, or null when the setting or the object is missing. */
    File object(String path) {
        String folder = System.getProperty(BUCKET_PROPERTY);
        if (folder == null)
            return null;
        File object = new File(folder, path);
        return object.isFile() ? object : null;
    }

    /** Starts, on first use, the loopback server that hands out the bucket's objects. */
    synchronized String baseUrl() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                File object = object(exchange.getRequestURI().getPath());
                if (object == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, object.length());
                    try (OutputStream body = exchange.getResponseBody()) {
                        Files.copy(object.toPath(), body);
                    }
                }
                exchange.close();
            });
            server.start();
        }
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }
}

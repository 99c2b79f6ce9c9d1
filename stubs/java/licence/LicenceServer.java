/*
 * Stand-in for the licence server, which can't be had: it answers every activation request with a
 * refusal, and logs what it was asked. The app finds it through the string resource licence_server
 * (127.0.0.1:18765). Start it with: java stubs/java/licence/LicenceServer.java [port]
 */
package licence;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class LicenceServer {
    /** The query strings received, in order. */
    public final List<String> requests = new ArrayList<>();
    private final HttpServer server;

    public LicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/activate", exchange -> {
            synchronized (requests) {
                requests.add(exchange.getRequestURI().getRawQuery());
            }
            byte[] answer = "refused".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(answer);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        new LicenceServer(port);
        System.out.println("licence server stand-in refusing every request on 127.0.0.1:" + port);
    }
}

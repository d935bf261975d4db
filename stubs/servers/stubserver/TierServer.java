package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in for the ad service's first-time-user endpoint, which is an ad service and not rebuilt:
 * on this machine, at a free port, it answers every request with a tier and, from the request's
 * language, a country. Runs and tests point FirstTimeUserTask.API_URL at url().
 */
public class TierServer {

    private final HttpServer server;

    public TierServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/adserver/api/2/firsttimeuser", exchange -> {
            String language = "en";
            String query = exchange.getRequestURI().getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("language=")) {
                    language = pair.substring("language=".length());
                }
            }
            byte[] body = String.format("{\"tier\":\"standard\",\"country\":\"%s\"}", language.toUpperCase(Locale.ROOT))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/adserver/api/2/firsttimeuser";
    }

    public void stop() {
        server.stop(0);
    }
}

// Stand-in for the categories API server, which can't be had here. It answers ApiClient's
// GET /categories/{id} with a JSON array of {"name", "count"} from the lists below; an unknown id
// gets an empty array. Run alone with: java stubs/api/ApiServer.java [port] (default 8222).
package api;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ApiServer {

    /** Each id's entries, as name then count. The home list (222) gives each category's id as its count. */
    static final Map<String, Object[]> DATA = Map.of(
            "222", new Object[]{"Bollywood Status", 70, "Top Status", 4, "Love Status", 38, "Life Quotes", 33, "Top Shayari", 200},
            "70", new Object[]{"Picture abhi baaki hai, dost.", 1, "Every hero starts as an extra.", 2},
            "4", new Object[]{"Apna time aayega.", 1, "Silence is my loudest status.", 2},
            "38", new Object[]{"Dil ki baat, bina alfaaz.", 1, "You are my favourite notification.", 2},
            "33", new Object[]{"Zindagi ek safar hai, manzil nahi.", 1, "Fall seven times, stand up eight.", 2},
            "200", new Object[]{"Har khwaab ki ek subah hoti hai.", 1, "Chaand bhi tanha, main bhi tanha.", 2});

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/categories/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/categories/".length());
            Object[] entries = DATA.getOrDefault(id, new Object[0]);
            StringBuilder json = new StringBuilder("[");
            for (int i = 0; i < entries.length; i += 2) {
                json.append(i == 0 ? "" : ",").append("{\"name\":\"").append(entries[i])
                        .append("\",\"count\":").append(entries[i + 1]).append('}');
            }
            byte[] body = json.append(']').toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8222;
        start(port);
        System.out.println("API server on http://localhost:" + port + "/");
    }
}

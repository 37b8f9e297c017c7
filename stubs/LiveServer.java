// Stand-in for the app's server (JDK only): log-in, the live list, the files beside this one
// (cover, avatar, agreement page) and a chat relay that sends each line typed on standard input
// to every connected chat client.
// Run: java stubs/LiveServer.java [lives file] [http port] [chat port]  (stubs/lives.json 8686 8687)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveServer {

    public static void main(String[] args) throws IOException {
        Path lives = Path.of(args.length > 0 ? args[0] : "stubs/lives.json");
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8686;
        int chatPort = args.length > 2 ? Integer.parseInt(args[2]) : 8687;
        Path files = lives.toAbsolutePath().getParent();
        Set<String> tokens = ConcurrentHashMap.newKeySet();

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/login", exchange -> {
            Map<String, String> form = form(exchange);
            if (form.getOrDefault("account", "").isEmpty() || form.getOrDefault("password", "").isEmpty()) {
                send(exchange, 400, "{\"msg\":\"账号和密码不能为空\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            send(exchange, 200, "{\"token\":\"" + token + "\",\"avatar\":\"http://localhost:" + httpPort + "/avatar.png\"}");
        });
        http.createContext("/live/list", exchange -> {
            if (tokens.contains(form(exchange).get("token"))) {
                send(exchange, 200, Files.readString(lives));
            } else {
                send(exchange, 401, "{\"msg\":\"登录已失效，请重新登录\"}");
            }
        });
        http.createContext("/", exchange -> {
            Path file = files.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(files) || !Files.isRegularFile(file)) {
                send(exchange, 404, "{\"msg\":\"not found\"}");
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();

        List<PrintWriter> clients = new CopyOnWriteArrayList<>();
        ServerSocket chat = new ServerSocket(chatPort, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = chat.accept();
                    clients.add(new PrintWriter(new java.io.OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8), true));
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        System.out.println("LiveServer: http " + httpPort + ", chat " + chatPort + ", lives " + lives);

        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = stdin.readLine()) != null; ) {
            for (PrintWriter client : clients) {
                client.println(line);
                if (client.checkError()) {
                    clients.remove(client);
                }
            }
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

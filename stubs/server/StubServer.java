// Stand-in for the app's backend (accounts, cars' OBD data, shops, orders, billing), which can't be had here.
// Run from source: java stubs/server/StubServer.java [port] [socketPort]   (from the project's root; defaults 8088 and 9877)
// Each path answers from a file under stubs/server/ named after it: /CARNT/User/signIn.action -> CARNT/User/signIn.action.json.
// A reply file is the JSON to send, or {"cases":[{"when":{"KEY":"value",...},"reply":{...}},...,{"reply":{...}}]}:
// the first case whose "when" values all equal the request's is sent. A string "${KEY}" in a reply is filled
// with the request's value of KEY. The request's values come from the query string and from a JSON or form body;
// ${HOST} is the host and port the request was sent to.
// A path with no file answers 404.
// The same replies answer raw TCP too (the cars' live data and remote control, UrlConfig.backupHost:portNumber):
// startSocket(port) reads one JSON object per connection and answers from socket/<opcode>.json, then closes.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final Pattern PAIR = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|-?[0-9.]+|true|false|null)");
    private static final Pattern FILL = Pattern.compile("\\$\\{([^}]+)\\}");

    private final Path root;
    private HttpServer http;
    private ServerSocket socket;

    public StubServer(Path root) {
        this.root = root;
    }

    /** Starts on the given port (0: a free one) on 127.0.0.1 and returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() throws IOException {
        http.stop(0);
        if (socket != null) {
            socket.close();
        }
    }

    /** Starts the raw TCP side on the given port (0: a free one) on 127.0.0.1 and returns the port. */
    public int startSocket(int port) throws IOException {
        socket = new ServerSocket(port, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket s = socket.accept()) {
                    answer(s);
                } catch (IOException e) {
                    // next connection
                }
            }
        }, "stub-socket");
        accept.setDaemon(true);
        accept.start();
        return socket.getLocalPort();
    }

    /** Reads one JSON object (the client sends no end mark) and writes the reply its opcode names. */
    private void answer(Socket s) throws IOException {
        s.setSoTimeout(10000);
        InputStream in = s.getInputStream();
        StringBuilder req = new StringBuilder();
        int depth = 0;
        boolean str = false;
        for (int ch; (ch = in.read()) != -1; ) {
            req.append((char) ch);
            if (str) {
                if (ch == '\\') req.append((char) in.read());
                else if (ch == '"') str = false;
            } else if (ch == '"') {
                str = true;
            } else if (ch == '{') {
                depth++;
            } else if (ch == '}' && --depth == 0) {
                break;
            }
        }
        Map<String, String> values = new HashMap<>();
        readJson(new String(req.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), values);
        Path file = root.resolve("socket").resolve(values.getOrDefault("opcode", "") + ".json").normalize();
        String out = file.startsWith(root.resolve("socket")) && Files.isRegularFile(file)
                ? reply(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), values)
                : "{\"STATUS_CODE\":\"0\",\"RESULT_MSG\":\"no reply\"}";
        OutputStream os = s.getOutputStream();
        os.write(out.getBytes(StandardCharsets.UTF_8));
        os.flush();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> values = new HashMap<>();
        readForm(ex.getRequestURI().getRawQuery(), values);
        values.put("HOST", ex.getRequestHeaders().getFirst("Host"));
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            readJson(body, values);
        } else {
            readForm(body, values);
        }
        Path file = root.resolve(path.substring(1)).normalize();
        Path json = Paths.get(file + ".json");
        byte[] out;
        String type;
        if (file.startsWith(root) && Files.isRegularFile(json)) {
            out = reply(new String(Files.readAllBytes(json), StandardCharsets.UTF_8), values).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (file.startsWith(root) && Files.isRegularFile(file)) {
            out = Files.readAllBytes(file);
            type = path.endsWith(".jsp") || path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        } else {
            out = ("no reply for " + path).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Picks the case that the request's values match and fills ${KEY} from them. */
    static String reply(String text, Map<String, String> values) {
        String t = text.trim();
        if (t.matches("(?s)\\{\\s*\"cases\".*")) {
            for (String c : cases(t)) {
                int r = c.indexOf("\"reply\"");
                String when = c.substring(0, r);
                Map<String, String> want = new HashMap<>();
                readJson(when, want);
                boolean match = true;
                for (Map.Entry<String, String> e : want.entrySet()) {
                    match &= e.getValue().equals(values.get(e.getKey()));
                }
                if (match) {
                    t = c.substring(c.indexOf(':', r) + 1, c.lastIndexOf('}')).trim();
                    break;
                }
            }
        }
        Matcher m = FILL.matcher(t);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String v = values.getOrDefault(m.group(1), "");
            m.appendReplacement(sb, Matcher.quoteReplacement(v.replace("\\", "\\\\").replace("\"", "\\\"")));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** The top-level objects of the "cases" array. */
    private static java.util.List<String> cases(String t) {
        java.util.List<String> list = new java.util.ArrayList<>();
        int depth = 0, start = -1;
        boolean str = false;
        for (int i = t.indexOf('[') + 1; i < t.length(); i++) {
            char ch = t.charAt(i);
            if (str) {
                if (ch == '\\') i++;
                else if (ch == '"') str = false;
            } else if (ch == '"') {
                str = true;
            } else if (ch == '{' || ch == '[') {
                if (depth++ == 0) start = i;
            } else if (ch == '}' || ch == ']') {
                if (depth == 0) break;
                if (--depth == 0) list.add(t.substring(start, i + 1));
            }
        }
        return list;
    }

    /** The plain "key": value pairs of a JSON text, at any depth. */
    static void readJson(String json, Map<String, String> into) {
        Matcher m = PAIR.matcher(json);
        while (m.find()) {
            into.putIfAbsent(m.group(1), m.group(3) != null ? m.group(3).replace("\\\"", "\"") : m.group(2));
        }
    }

    private static void readForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 9877;
        Path root = Paths.get(System.getProperty("stub.root", "stubs/server")).toAbsolutePath().normalize();
        StubServer server = new StubServer(root);
        server.start(port);
        server.startSocket(socketPort);
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/CARNT/ and tcp 127.0.0.1:" + socketPort + " from " + root);
    }
}

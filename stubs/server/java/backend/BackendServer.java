/*
 * A small working replacement for the app's backend, written for local runs and tests; it is not
 * the real service. It runs on the JDK's own HTTP server (com.sun.net.httpserver), bound to
 * 127.0.0.1, and answers every endpoint the app calls from the request and its own data files
 * under stubs/server/data, signing each answer with the private key kept there (the app holds the
 * public half as assets/rsa_public_key.pem).
 *
 *   /v3/<model>/<action>[/<key>/<value>...]  the app's endpoints, GET and POST (form or multipart)
 *   /lookup                                  the domain lookup (plain JSON, from lookup.json)
 *   /files/<name>                            the files under data/files (Range)
 *   /pages/<name>                            the web pages under data/pages
 *
 * Run: java -cp <classes>:<gson jar> backend.BackendServer [port]   (prints its base URL)
 * System properties: backend.data.dir (default stubs/server/data), backend.feedback.dir
 * (default a new temp directory).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    public static final int DEFAULT_PORT = 8866;

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final File feedbackDir;
    private final Signer signer;
    private final Endpoints endpoints;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    /** Off, files come whole with 200 whatever their Range, as from a server without range support. */
    public volatile boolean ranges = true;

    private BackendServer(int port, File dataDir, File feedbackDir) throws IOException, GeneralSecurityException {
        this.dataDir = dataDir;
        this.feedbackDir = feedbackDir;
        this.signer = new Signer(new File(dataDir, "rsa_private_key.pem"));
        this.endpoints = new Endpoints(dataDir, feedbackDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v3/", this::handleApi);
        server.createContext("/lookup", this::handleLookup);
        server.createContext("/files/", exchange -> handleFile(exchange, new File(dataDir, "files"), "/files/"));
        server.createContext("/pages/", exchange -> handleFile(exchange, new File(dataDir, "pages"), "/pages/"));
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with the data under stubs/server/data. */
    public static BackendServer start(int port) {
        return start(port, new File(System.getProperty("backend.data.dir", "stubs/server/data")));
    }

    public static BackendServer start(int port, File dataDir) {
        try {
            if (!new File(dataDir, "rsa_private_key.pem").isFile()) {
                throw new IOException("no server data at " + dataDir.getAbsolutePath());
            }
            String dir = System.getProperty("backend.feedback.dir");
            File feedbackDir = dir != null ? new File(dir) : Files.createTempDirectory("backend-feedback").toFile();
            feedbackDir.mkdirs();
            return new BackendServer(port, dataDir, feedbackDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** What the app stores as its base URL ("Base_Url"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/v3/";
    }

    /** URL of a file under data/files. */
    public String fileUrl(String name) {
        return "http://127.0.0.1:" + getPort() + "/files/" + name;
    }

    /** Where received feedback is stored, one numbered directory per feedback. */
    public File getFeedbackDir() {
        return feedbackDir;
    }

    /** How many launches of the package the startGame endpoint has counted. */
    public int launchTimes(String pkgName) {
        return endpoints.launchTimes(pkgName);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer backend = start(port);
        System.out.println(backend.baseUrl());
        System.out.println("feedback is stored under " + backend.getFeedbackDir());
        new CountDownLatch(1).await();
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            String[] segments = exchange.getRequestURI().getRawPath().substring("/v3/".length()).split("/");
            if (segments.length < 2 || segments[0].isEmpty()) {
                sendText(exchange, 404, "no such endpoint");
                return;
            }
            String model = ApiRequest.percentDecode(segments[0]);
            String action = ApiRequest.percentDecode(segments[1]);
            Endpoints.Endpoint endpoint = endpoints.get(model, action);
            if (endpoint == null) {
                sendText(exchange, 404, "no such endpoint: " + model + "/" + action);
                return;
            }
            String[] pairs = new String[segments.length - 2];
            System.arraycopy(segments, 2, pairs, 0, pairs.length);
            ApiRequest request = new ApiRequest(exchange, model, action, pairs);
            ApiAnswer answer;
            if (!request.signIsValid()) {
                answer = ApiAnswer.badSign();
            } else {
                try {
                    answer = endpoint.answer(request);
                } catch (ApiRequest.MissingParam e) {
                    answer = ApiAnswer.failure("missing.param", "缺少参数: " + e.getMessage());
                }
            }
            byte[] body = envelope(model + "_" + action + "_response", answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendText(exchange, 500, String.valueOf(e));
        }
    }

    /**
     * {"<datakey>":<data>,"public_response":{...},"sign":"<base64>"}, compact, in this order: the
     * app cuts the data and public_response out of the text by position. A sign whose base64 holds
     * the letters "sign" would mislead that cut, so the nonce changes until it does not.
     */
    String envelope(String dataKey, ApiAnswer answer) {
        String data = gson.toJson(answer.data);
        while (true) {
            JsonObject publicResponse = new JsonObject();
            publicResponse.addProperty("code", answer.code);
            publicResponse.addProperty("msg", answer.msg);
            publicResponse.addProperty("nonce", Long.toHexString(random.nextLong()));
            String publicText = gson.toJson(publicResponse);
            String sign = signer.signAnswer(data, publicText);
            if (!sign.contains("sign")) {
                return "{\"" + dataKey + "\":" + data + ",\"public_response\":" + publicText + ",\"sign\":\"" + sign + "\"}";
            }
        }
    }

    // The lookup answers this server's own address (127.0.0.1 and its port), however the request
    // reached it (the app asks a fixed host through the proxy setting).
    private void handleLookup(HttpExchange exchange) throws IOException {
        String hostName = "127.0.0.1";
        String port = String.valueOf(getPort());
        String host = hostName + ":" + port;
        String template = new String(Files.readAllBytes(new File(dataDir, "lookup.json").toPath()), StandardCharsets.UTF_8);
        String text = template.replace("{host}", host).replace("{hostname}", hostName).replace("{port}", port);
        byte[] body = gson.toJson(com.google.gson.JsonParser.parseString(text)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void handleFile(HttpExchange exchange, File root, String prefix) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            sendText(exchange, 405, "method not allowed");
            return;
        }
        String name = ApiRequest.percentDecode(exchange.getRequestURI().getRawPath().substring(prefix.length()));
        File file = new File(root, name);
        if (name.isEmpty() || name.contains("..") || !file.isFile()) {
            sendText(exchange, 404, "not found: " + name);
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && ranges) {
            Matcher matcher = RANGE.matcher(range.trim());
            if (matcher.matches()) {
                start = Long.parseLong(matcher.group(1));
                if (!matcher.group(2).isEmpty()) {
                    end = Math.min(end, Long.parseLong(matcher.group(2)));
                }
                if (start >= length || start > end) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    sendText(exchange, 416, "range not satisfiable");
                    return;
                }
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
            }
        }
        long count = end - start + 1;
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", contentType(name));
        exchange.sendResponseHeaders(status, count);
        try (OutputStream out = exchange.getResponseBody(); RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            long left = count;
            while (left > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                left -= read;
            }
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

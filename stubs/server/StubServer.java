// A stand-in for the app's unreachable hosts (messages.example, downloads.example,
// reports.example): one plain HTTP server on 127.0.0.1 for all of them.
//   GET/HEAD  serves <folder>/<path>: 404 when missing, a Last-Modified header, and 304 when
//             If-Modified-Since is the file's Last-Modified exactly (nginx's default); any other
//             date gets 200, as the dictionary list expects for the date of its own cached copy.
//   POST/PUT  stores the body as <folder>/uploads/<timestamp>.bin; a multipart form's file part
//             (the problem report's debug.zip) is stored next to it as <timestamp>.zip. Answers 200.
// Run by hand: java server.StubServer [port] [folder]   (defaults 8080 and the current folder)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubServer {
    private static final AtomicInteger uploadCount = new AtomicInteger();

    private StubServer() {
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port); stop it with stop(0). */
    public static HttpServer start(int port, File folder) throws IOException {
        final File root = folder.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StubServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, root);
            } catch (IOException | RuntimeException e) {
                System.err.println("StubServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + ": " + e);
                throw e;
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : ".");
        HttpServer server = start(port, folder);
        System.out.println("StubServer on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + folder.getCanonicalPath());
    }

    private static void handle(HttpExchange exchange, File root) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        System.out.println("StubServer: " + method + " " + exchange.getRequestURI()
                + " (Host: " + exchange.getRequestHeaders().getFirst("Host") + ")");
        switch (method) {
            case "GET":
            case "HEAD":
                serveFile(exchange, root, method.equals("HEAD"));
                break;
            case "POST":
            case "PUT":
                storeUpload(exchange, root);
                break;
            default:
                exchange.getResponseHeaders().set("Allow", "GET, HEAD, POST, PUT");
                sendText(exchange, 405, "Method not allowed\n");
        }
    }

    private static void serveFile(HttpExchange exchange, File root, boolean headOnly) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath() == null ? "/" : uri.getPath();
        File file = new File(root, path).getCanonicalFile();
        // Nothing outside the folder is served.
        if (!file.toPath().startsWith(root.toPath())) {
            sendText(exchange, 404, "Not found\n");
            return;
        }
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        if (!file.isFile()) {
            sendText(exchange, 404, "Not found\n");
            return;
        }
        // HTTP dates have whole seconds.
        long modifiedSeconds = file.lastModified() / 1000;
        exchange.getResponseHeaders().set("Last-Modified", formatHttpDate(modifiedSeconds));
        Long since = parseHttpDate(exchange.getRequestHeaders().getFirst("If-Modified-Since"));
        if (since != null && modifiedSeconds == since) {
            exchange.sendResponseHeaders(304, -1);
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        if (headOnly) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static void storeUpload(HttpExchange exchange, File root) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        File uploads = new File(root, "uploads");
        if (!uploads.isDirectory() && !uploads.mkdirs()) {
            throw new IOException("cannot create " + uploads);
        }
        String name = System.currentTimeMillis() + "-" + uploadCount.incrementAndGet();
        File bin = new File(uploads, name + ".bin");
        Files.write(bin.toPath(), body);
        String stored = bin.getName();
        byte[] filePart = multipartFilePart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        if (filePart != null) {
            Files.write(new File(uploads, name + ".zip").toPath(), filePart);
            stored += ", " + name + ".zip";
        }
        System.out.println("StubServer: stored " + body.length + " bytes as uploads/" + stored);
        sendText(exchange, 200, "OK\n");
    }

    /** The content of the first part of a multipart form that has a filename, or null. */
    private static byte[] multipartFilePart(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            return null;
        }
        int b = contentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = contentType.substring(b + "boundary=".length()).split(";")[0].trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() >= 2) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headersStart = pos + delimiter.length;
            int headersEnd = indexOf(body, headerEnd, headersStart);
            if (headersEnd < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            int contentStart = headersEnd + headerEnd.length;
            int contentEnd = indexOf(body, nextDelimiter, contentStart);
            if (contentEnd < 0) {
                return null;
            }
            if (headers.toLowerCase(Locale.ROOT).contains("filename=")) {
                ByteArrayOutputStream part = new ByteArrayOutputStream();
                part.write(body, contentStart, contentEnd - contentStart);
                return part.toByteArray();
            }
            pos = contentEnd + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void sendText(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String formatHttpDate(long epochSeconds) {
        return DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), ZoneOffset.UTC));
    }

    /** Seconds since the epoch, or null for a missing, empty or unreadable date. */
    private static Long parseHttpDate(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return ZonedDateTime.parse(value.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".json")) return "application/json; charset=utf-8";
        if (lower.endsWith(".html") || lower.endsWith(".htm")) return "text/html; charset=utf-8";
        if (lower.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (lower.endsWith(".css")) return "text/css; charset=utf-8";
        if (lower.endsWith(".js")) return "application/javascript; charset=utf-8";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }
}

package aiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the AI image server (org.aurona.aiimage.AIImageProcess's peer), plain JDK. Any POST
 * under /ai/ takes a multipart form with "type" and "image" (a JPEG or PNG) and answers a PNG
 * computed from the uploaded image by a plain transform: "sr" doubles its size, every other type
 * posterizes its colours to four levels a channel (a flat, cartoon-like look). A request without an
 * image, or with one that doesn't decode, gets {"code":1001 or 1002,"msg":...}.
 * Start: {@code java -cp target/classes aiserver.AIServer [port]} (default 8081); the app reaches it
 * through the materials hosts setting, -Dmaterials.server=http://127.0.0.1:PORT.
 */
public class AIServer {
    private final HttpServer server;

    public AIServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ai/", new Handler());
    }

    public static void main(String[] args) throws IOException {
        AIServer server = new AIServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        server.start();
        System.out.println("AI server on " + server.getBaseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The /ai/ answer, to mount on another HttpServer too. */
    public static class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Map<String, byte[]> form = parts(exchange.getRequestHeaders().getFirst("Content-Type"),
                        readAll(exchange.getRequestBody()));
                byte[] image = form.get("image");
                if (image == null) {
                    refuse(exchange, 1001, "no image");
                    return;
                }
                BufferedImage source = ImageIO.read(new ByteArrayInputStream(image));
                if (source == null) {
                    refuse(exchange, 1002, "image does not decode");
                    return;
                }
                String type = form.containsKey("type") ? new String(form.get("type"), StandardCharsets.UTF_8) : "";
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write("sr".equals(type) ? doubled(source) : posterized(source), "png", png);
                send(exchange, 200, "image/png", png.toByteArray());
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    static BufferedImage posterized(BufferedImage source) {
        BufferedImage out = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                int rgb = source.getRGB(x, y);
                out.setRGB(x, y, level(rgb >> 16) << 16 | level(rgb >> 8) << 8 | level(rgb));
            }
        }
        return out;
    }

    private static int level(int channel) {
        return (channel & 0xFF) / 64 * 85;
    }

    static BufferedImage doubled(BufferedImage source) {
        BufferedImage out = new BufferedImage(source.getWidth() * 2, source.getHeight() * 2, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                out.setRGB(x, y, source.getRGB(x / 2, y / 2));
            }
        }
        return out;
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> parts(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static void refuse(HttpExchange exchange, int code, String message) throws IOException {
        send(exchange, 200, "application/json",
                ("{\"code\":" + code + ",\"msg\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

package materialserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

/**
 * Stand-in for the online materials server (s1/s2/s3.materials.example, s1.assets.example), plain JDK. It answers
 * from a folder of sample material: ROOT/ENDPOINT/GROUP/ITEM/files.
 * <ul>
 * <li>POST .../ENDPOINT, whose form field "data" must decrypt with this server's key (made at start,
 * its public half printed and given by getPublicKey(); the app encrypts with the key it is set), answers
 * {"status":200,"data": 5 characters + Base64 of the group array}: one group per GROUP folder, its
 * "conf" one item per ITEM folder, with icon, thumbs and zip URLs, the count of its sub-folders (or
 * of its parts, the files but its icon and thumbnails) and sizes taken from the files (an optional item.properties adds fields the files can't tell, e.g. a pen's settings).</li>
 * <li>POST .../getGroupAssets (the effect editor's retro looks, "data" encrypted with the key built into
 * the app, so only checked to be one RSA-2048 block) answers {"data":[{"name","icon","image"}...]}, one
 * entry per ITEM folder of ROOT/getGroupAssets, "image" its lookup picture.</li>
 * <li>GET /files/ENDPOINT/GROUP/ITEM/FILE serves one file; GET /zip/ENDPOINT/GROUP/ITEM.zip zips the
 * ITEM folder's parts and sub-folders.</li>
 * <li>POST /ai/TYPE: the AI box's processing (aiserver.AIServer.Handler).</li>
 * </ul>
 * Start: {@code java -cp target/classes materialserver.MaterialServer [port] [folder]}
 * (defaults 8080 and stubs/materials); the app reaches it with -Dmaterials.server=http://127.0.0.1:PORT.
 */
public class MaterialServer {
    private final File root;
    private final HttpServer server;
    private final Random random = new Random();
    private final KeyPair keyPair;
    private volatile int listRequests;

    public MaterialServer(File root, int port) throws IOException, GeneralSecurityException {
        this.root = root.getCanonicalFile();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // the AI effects' processing (their ai_url) answers on the same host
        server.createContext("/ai/", new aiserver.AIServer.Handler());
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File root = new File(args.length > 1 ? args[1] : "stubs/materials");
        MaterialServer server = new MaterialServer(root, port);
        server.start();
        System.out.println("materials server on " + server.getBaseUrl() + " from " + root.getAbsolutePath());
        System.out.println("public key: " + server.getPublicKey());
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

    /** The Base64 X.509 public key the app encrypts its "data" field with. */
    public String getPublicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** How many list requests were answered. */
    public int getListRequests() {
        return listRequests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = URLDecoder.decode(exchange.getRequestURI().getPath(), "UTF-8");
            if (path.startsWith("/files/")) {
                File file = child(path.substring("/files/".length()));
                if (file == null || !file.isFile()) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
            } else if (path.startsWith("/zip/") && path.endsWith(".zip")) {
                File dir = child(path.substring("/zip/".length(), path.length() - 4));
                if (dir == null || !dir.isDirectory()) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/zip", zip(dir));
                }
            } else {
                File endpoint = child(path.substring(path.lastIndexOf('/') + 1));
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                if (!"POST".equals(exchange.getRequestMethod()) || endpoint == null || !endpoint.isDirectory()) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else if ("getGroupAssets".equals(endpoint.getName())) {
                    // the retro looks: encrypted with the key built into the app (the real server's), so
                    // only its form is checked
                    boolean block = cipherBlock(formValue(body, "data"));
                    send(exchange, block ? 200 : 400, "application/json", (block ? listAssets(endpoint) : "{}").getBytes(StandardCharsets.UTF_8));
                } else if (!decrypts(formValue(body, "data"))) {
                    send(exchange, 200, "application/json", "{\"status\":400,\"data\":\"\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    listRequests++;
                    String groups = listGroups(endpoint);
                    String data = prefix() + Base64.getEncoder().encodeToString(groups.getBytes(StandardCharsets.UTF_8));
                    send(exchange, 200, "application/json", ("{\"status\":200,\"data\":\"" + data + "\"}").getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Whether data is this server's key's RSA/PKCS1 cipher text (Base64) of a JSON request naming the package. */
    private boolean decrypts(String data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            String json = new String(cipher.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
            return json.contains("\"package\"");
        } catch (GeneralSecurityException | RuntimeException e) {
            return false;
        }
    }

    /** Whether data is Base64 of one RSA-2048 cipher block. */
    private static boolean cipherBlock(String data) {
        try {
            return data != null && Base64.getMimeDecoder().decode(data).length == 256;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** {"data":[{"name","icon","image"}...]}: one entry per ITEM folder, its icon and its lookup picture "image". */
    private String listAssets(File endpoint) {
        StringBuilder out = new StringBuilder("{\"data\":[");
        File[] items = folders(endpoint);
        for (int i = 0; i < items.length; i++) {
            String icon = image(items[i], "icon");
            String image = image(items[i], "image");
            out.append(i > 0 ? "," : "").append("{\"name\":").append(quote(items[i].getName()))
                    .append(",\"icon\":").append(quote(icon == null ? "" : icon))
                    .append(",\"image\":").append(quote(image == null ? "" : image)).append("}");
        }
        return out.append("]}").toString();
    }

    /** A file under the root, or null when the path leaves it. */
    private File child(String relative) throws IOException {
        File file = new File(root, relative).getCanonicalFile();
        return file.getPath().startsWith(root.getCanonicalPath()) ? file : null;
    }

    private String listGroups(File endpoint) throws IOException {
        StringBuilder out = new StringBuilder("[");
        File[] groups = folders(endpoint);
        for (int g = 0; g < groups.length; g++) {
            File group = groups[g];
            File[] items = folders(group);
            String groupIcon = image(group, "icon");
            if (groupIcon == null && items.length > 0) {
                groupIcon = image(items[0], "icon");
            }
            out.append(g > 0 ? "," : "").append("{\"id\":").append(g + 1)
                    .append(",\"name\":").append(quote(group.getName()))
                    .append(",\"desc\":").append(quote(group.getName()))
                    .append(",\"icon\":").append(quote(groupIcon == null ? "" : groupIcon))
                    .append(",\"sort_num\":").append(g + 1)
                    .append(",\"ui_type\":\"WITH_COLOR\",\"conf\":[");
            StringBuilder conf = new StringBuilder();
            for (int i = 0; i < items.length; i++) {
                conf.append(i > 0 ? "," : "").append(item(endpoint, group, items[i], i + 1));
            }
            // the doodle list names the same array item_conf
            out.append(conf).append("],\"item_conf\":[").append(conf).append("]}");
        }
        return out.append("]").toString();
    }

    private String item(File endpoint, File group, File item, int position) throws IOException {
        String relative = endpoint.getName() + "/" + group.getName() + "/" + item.getName();
        String icon = image(item, "icon");
        String thumbs = image(item, "thumbs");
        String first = new File(item, "thumbs01.png").isFile() ? "01" : new File(item, "thumbs1.png").isFile() ? "1" : null;
        if (thumbs == null && first != null) {
            // numbered thumbnails: the client appends "01.png", "02.png" ... (or "1.png", "2.png" ...)
            thumbs = image(item, "thumbs" + first);
            thumbs = thumbs.substring(0, thumbs.length() - (first + ".png").length());
        }
        File[] files = parts(item);
        int count = folders(item).length > 0 ? folders(item).length : files.length;
        long size = sizeOf(files);
        int[] wh = pngSize(icon == null ? null : new File(root, icon.substring(icon.indexOf("/files/") + 7)));
        StringBuilder fields = new StringBuilder()
                .append("\"id\":").append(quote(group.getName() + "_" + item.getName()))
                .append(",\"name\":").append(quote(item.getName()))
                .append(",\"icon\":").append(quote(icon == null ? "" : icon))
                .append(",\"thumbs\":").append(quote(thumbs == null ? (icon == null ? "" : icon) : thumbs))
                .append(",\"image\":").append(quote(icon == null ? "" : icon))
                .append(",\"banner\":").append(quote(icon == null ? "" : icon))
                .append(",\"show\":").append(quote(icon == null ? "" : icon))
                .append(",\"data_zip\":").append(quote(getBaseUrl() + "/zip/" + relative + ".zip"))
                .append(",\"data_num\":").append(count)
                .append(",\"data_number\":").append(count)
                .append(",\"data_size\":").append(size)
                .append(",\"width\":").append(wh[0])
                .append(",\"height\":").append(wh[1]);
        appendProperties(fields, new File(item, "item.properties"));
        // each sub-folder is a part of the item (a frame of a group, a doodle sub-pen): listed with
        // its own zip and its item.properties
        StringBuilder parts = new StringBuilder();
        File[] subs = folders(item);
        for (int i = 0; i < subs.length; i++) {
            File sub = subs[i];
            StringBuilder color = new StringBuilder()
                    .append("\"data_zip\":").append(quote(getBaseUrl() + "/zip/" + relative + "/" + sub.getName() + ".zip"))
                    .append(",\"data_number\":").append(parts(sub).length)
                    .append(",\"data_size\":").append(sizeOf(parts(sub)));
            appendProperties(color, new File(sub, "item.properties"));
            parts.append(i > 0 ? "," : "").append("{\"sort_num\":").append(i + 1)
                    .append(",\"uniqid\":").append(quote(item.getName() + "_" + sub.getName()))
                    .append(",\"pattern_orientation\":\"NONE\",").append(color)
                    .append(",\"doodle_color\":{").append(color).append("}}");
        }
        fields.append(",\"sub_pen_number\":").append(subs.length)
                .append(",\"sub_pens\":[").append(parts).append("]");
        return "{\"uniqid\":" + quote(group.getName() + "_" + item.getName())
                + ",\"sort_num\":" + position + ",\"position\":" + position
                + ",\"m_id\":" + position + ",\"g_id\":1,\"min_version\":0,\"max_version\":0"
                + ",\"update_time\":" + item.lastModified() / 1000
                + ",\"is_hot\":0,\"is_new\":0,\"is_lock\":0,\"is_rec\":0,\"is_paid\":0"
                + "," + fields + ",\"material\":{" + fields + "}}";
    }

    private static long sizeOf(File[] files) {
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        return size;
    }

    /** Adds the key=value lines of an item.properties (numbers as numbers) to a JSON field list. */
    private static void appendProperties(StringBuilder fields, File file) throws IOException {
        if (!file.isFile()) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(file.toPath())) {
            properties.load(in);
        }
        for (String key : new java.util.TreeSet<>(properties.stringPropertyNames())) {
            String value = properties.getProperty(key);
            fields.append(",").append(quote(key)).append(":").append(value.matches("-?\\d+") ? value : quote(value));
        }
    }

    /** URL of NAME.png/.jpg/.webp in the folder; for "icon" else its first image; else null. */
    private String image(File dir, String name) {
        String found = null;
        String first = null;
        for (File f : files(dir)) {
            String n = f.getName().toLowerCase();
            if (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".webp")) {
                first = first == null ? f.getName() : first;
                if (n.substring(0, n.lastIndexOf('.')).equals(name)) {
                    found = f.getName();
                }
            }
        }
        found = found == null && "icon".equals(name) ? first : found;
        if (found == null) {
            return null;
        }
        String relative = root.toPath().relativize(new File(dir, found).toPath()).toString().replace(File.separatorChar, '/');
        return getBaseUrl() + "/files/" + relative;
    }

    private static int[] pngSize(File file) throws IOException {
        if (file == null || !file.getName().toLowerCase().endsWith(".png") || file.length() < 24) {
            return new int[]{0, 0};
        }
        byte[] b = Arrays.copyOf(Files.readAllBytes(file.toPath()), 24);
        return new int[]{int32(b, 16), int32(b, 20)};
    }

    private static int int32(byte[] b, int at) {
        return ((b[at] & 255) << 24) | ((b[at + 1] & 255) << 16) | ((b[at + 2] & 255) << 8) | (b[at + 3] & 255);
    }

    /** The folder's parts and sub-folders. */
    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, dir, "");
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        for (File f : parts(dir)) {
            zip.putNextEntry(new ZipEntry(prefix + f.getName()));
            zip.write(Files.readAllBytes(f.toPath()));
            zip.closeEntry();
        }
        for (File d : folders(dir)) {
            addToZip(zip, d, prefix + d.getName() + "/");
        }
    }

    private static File[] folders(File dir) {
        File[] list = dir.listFiles(File::isDirectory);
        list = list == null ? new File[0] : list;
        Arrays.sort(list);
        return list;
    }

    /** The folder's files, item.properties (metadata, not material) left out. */
    private static File[] files(File dir) {
        File[] list = dir.listFiles(f -> f.isFile() && !f.getName().equals("item.properties"));
        list = list == null ? new File[0] : list;
        Arrays.sort(list);
        return list;
    }

    /** The folder's files but its icon and thumbnails, which the list gives by URL: the item's parts. */
    private static File[] parts(File dir) {
        return Arrays.stream(files(dir)).filter(f -> !f.getName().toLowerCase().matches("(icon|thumbs\\d*)\\.(png|jpg|webp)")).toArray(File[]::new);
    }

    private String prefix() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            s.append((char) ('a' + random.nextInt(26)));
        }
        return s.toString();
    }

    private static String formValue(String body, String name) throws UnsupportedEncodingException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                return value.isEmpty() ? null : value;
            }
        }
        return null;
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 32) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

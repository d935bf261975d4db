package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-ins for the two servers the app reaches, which can't be had here, in one HTTPS server on
 * this machine (stubs/servers/hosts points the app's hosts at it):
 * <ul>
 * <li>the background pack server: GET /allcollages/NAME.zip zips the folder NAME under the packs
 * folder (its pictures and its json of frames), entries under NAME/;</li>
 * <li>the Flickr photo search: GET /services/rest/?method=flickr.photos.search&amp;text=T answers
 * with the pictures in the photos folder whose name holds every word of T, in the JSON that the
 * search screen reads, and GET /stub/ID_SECRET_q.jpg or _c.jpg serves that picture.</li>
 * </ul>
 * Pictures go out as application/octet-stream: on a JVM host, URL.getContent turns an image
 * type into an AWT image instead of the stream the app reads.
 */
public class StubServers {

    private final HttpsServer server;
    private final File packs;
    private final File photos;

    /** keyStore: a PKCS12 file (password changeit) whose certificate names the app's hosts. */
    public StubServers(int port, File keyStore, File packs, File photos) throws Exception {
        this.packs = packs;
        this.photos = photos;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/allcollages/", this::pack);
        server.createContext("/services/rest/", this::search);
        server.createContext("/stub/", this::picture);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void pack(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/allcollages/".length()).replace(".zip", "");
        File folder = new File(packs, name);
        if (name.contains("/") || !folder.isDirectory()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            add(out, folder, name + "/");
        }
        send(exchange, 200, "application/zip", zip.toByteArray());
    }

    private static void add(ZipOutputStream out, File folder, String prefix) throws IOException {
        out.putNextEntry(new ZipEntry(prefix));
        out.closeEntry();
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                add(out, file, prefix + file.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        }
    }

    private File[] pictures() {
        File[] files = photos.listFiles(File::isFile);
        Arrays.sort(files);
        return files;
    }

    private static String title(File picture) {
        String name = picture.getName();
        return name.substring(0, name.lastIndexOf('.'));
    }

    /** The picture's id and secret, from its place in the folder. */
    private static String key(int index) {
        return (1000 + index) + "_" + Integer.toHexString(0xabc000 + index);
    }

    private void search(HttpExchange exchange) throws IOException {
        String text = "";
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            if (pair.startsWith("text=")) {
                text = URLDecoder.decode(pair.substring(5), "UTF-8").toLowerCase(Locale.ROOT).trim();
            }
        }
        StringBuilder found = new StringBuilder();
        File[] pictures = pictures();
        for (int i = 0; i < pictures.length; i++) {
            String title = title(pictures[i]);
            boolean matches = !text.isEmpty();
            for (String word : text.split("\\s+")) {
                matches &= title.toLowerCase(Locale.ROOT).contains(word);
            }
            if (matches) {
                String[] key = key(i).split("_");
                found.append(found.length() == 0 ? "" : ",").append(String.format(
                        "{\"id\":\"%s\",\"owner\":\"stub-owner\",\"secret\":\"%s\",\"server\":\"stub\",\"farm\":1,\"title\":\"%s\"}",
                        key[0], key[1], title.replace("\"", "")));
            }
        }
        String json = "{\"photos\":{\"photo\":[" + found + "]},\"stat\":\"ok\"}";
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private void picture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/stub/".length());
        File[] pictures = pictures();
        for (int i = 0; i < pictures.length; i++) {
            if (name.equals(key(i) + "_q.jpg") || name.equals(key(i) + "_c.jpg")) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(pictures[i].toPath()));
                return;
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    /** Runs the servers until stopped: PORT KEYSTORE PACKS PHOTOS. */
    public static void main(String[] args) throws Exception {
        new StubServers(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]), new File(args[3]));
    }
}

// Stand-in for the app's web hosts, which can't be had here: the books API page, the covers
// folder, the books' PDFs and the message service, served from a small catalog (stubs/catalog.tsv
// unless another path is given). It listens on loopback only; the app reaches it through the JVM's
// proxy setting, so the URLs in the app stay as written and arrive here as absolute request URIs.
package booksserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BooksServer {
    public static final String CATALOG = "stubs/catalog.tsv";
    private static final Pattern BOOK_FILE = Pattern.compile(".*/(booksimages|booksfiles)/([^/]+)\\.(png|pdf)");

    /** By id: id, name, pages, downloads, category, author, link. */
    public final Map<String, String[]> books = new LinkedHashMap<>();
    public final List<String> tokens = new ArrayList<>();
    /** What the message service received: the page's name, then its parameters. */
    public final List<Map<String, String>> messages = new ArrayList<>();
    private HttpServer server;

    public BooksServer(String catalog) throws IOException {
        for (String line : Files.readAllLines(Paths.get(catalog), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                String[] book = line.split("\t");
                books.put(book[0], book);
            }
        }
    }

    /** Starts on a free loopback port and points the JVM's http proxy at it. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> query = new LinkedHashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        Matcher file = BOOK_FILE.matcher(path);
        if (path.endsWith("/mobileapi_accounts.php")) {
            String answer = api(query);
            send(exchange, answer == null ? 400 : 200, "text/html; charset=utf-8", answer == null ? "bad request" : answer);
        } else if (path.endsWith("/Moamalaty/moamla.php") || path.endsWith("/Moamalaty/opinan.php")) {
            query.put("page", path.substring(path.lastIndexOf('/') + 1));
            messages.add(query);
            send(exchange, 200, "text/plain; charset=utf-8", "Received " + query);
        } else if (file.matches() && books.containsKey(file.group(2))) {
            String[] book = books.get(file.group(2));
            if (file.group(3).equals("png")) {
                send(exchange, 200, "image/png", cover(book[0]));
            } else {
                send(exchange, 200, "application/pdf", pdf(book[1]));
            }
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    /** The API page's answer to one request, or null for a request it does not know. */
    private String api(Map<String, String> query) {
        JSONArray rows = new JSONArray();
        String type = String.valueOf(query.get("type"));
        switch (type) {
            case "1":
                for (String[] book : books.values()) {
                    rows.put(new JSONArray(Arrays.asList(book[0], book[1], book[2], book[3], book[4], book[5], book[6])));
                }
                return rows.toString();
            case "10":
                String[] book = books.get(query.get("bookID"));
                if (book != null) {
                    rows.put(new JSONArray(Arrays.asList(book[4], book[5], book[6])));
                }
                return rows.toString();
            case "8":
                for (String[] other : books.values()) {
                    if (other[4].equals(query.get("catID")) && !other[0].equals(query.get("bookID"))) {
                        rows.put(new JSONArray(Arrays.asList(other[0], other[1], other[2], other[3])));
                    }
                }
                return rows.toString();
            case "7":
                String[] downloaded = books.get(query.get("bookid"));
                if (downloaded == null) {
                    return null;
                }
                downloaded[3] = String.valueOf(Integer.parseInt(downloaded[3]) + 1);
                return downloaded[3];
            case "9":
                if (query.get("token") == null) {
                    return null;
                }
                tokens.add(query.get("token"));
                return "ok";
            default:
                return null;
        }
    }

    /** A solid cover whose colour follows the book's id. */
    private static byte[] cover(String id) throws IOException {
        BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((id.hashCode() % 12) / 12f, 0.6f, 0.7f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF that names the book. */
    public static byte[] pdf(String title) {
        String text = "BT /F1 18 Tf 30 100 Td (" + title.replaceAll("([()\\\\])", "\\\\$1") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

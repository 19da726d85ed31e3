/*
 * Stand-in for the ShopStyle product API (api.shopstyle.<country>/api/v2), which can't be reached
 * from here. A small HTTP server of our own on 127.0.0.1, written from what the app asks and
 * parses: /products with its filters, /products/<id>, /brands, /colors, /retailers, /categories.
 * The catalog is generated at start from the short lists below; pictures and shop pages are served
 * by the server itself. The pid parameter and the country host are ignored.
 *
 * Start: java stubs/shopstyle/shopstyle/ShopStyleServer.java [port]   (default 8089)
 */
package shopstyle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Answers from 32,000 made-up products built in the constructor (8,000 for each of the four
 * sections), so the same query always gives the same page, unlike the live catalog; start must run
 * before port or stop, and start(0) takes any free port.
 */
public class ShopStyleServer {

    static final String[] SECTIONS = {"women", "men", "kids", "home"};
    static final int PER_SECTION = 8000;
    // id, short name, full name, the word for one product; by section
    static final String[][][] CATEGORIES = {
            {{"womens-dresses", "Dresses", "Women's Dresses", "Dress"}, {"womens-tops", "Tops", "Women's Tops", "Top"},
                    {"womens-jeans", "Jeans", "Women's Jeans", "Jeans"}, {"womens-shoes", "Shoes", "Women's Shoes", "Shoes"},
                    {"womens-bags", "Bags", "Women's Bags", "Bag"}, {"womens-coats", "Coats", "Women's Coats", "Coat"}},
            {{"mens-shirts", "Shirts", "Men's Shirts", "Shirt"}, {"mens-jeans", "Jeans", "Men's Jeans", "Jeans"},
                    {"mens-jackets", "Jackets", "Men's Jackets", "Jacket"}, {"mens-shoes", "Shoes", "Men's Shoes", "Shoes"},
                    {"mens-sweaters", "Sweaters", "Men's Sweaters", "Sweater"}},
            {{"kids-dresses", "Girls' Dresses", "Kids' Girls' Dresses", "Dress"}, {"kids-tops", "Boys' Tops", "Kids' Boys' Tops", "Top"},
                    {"kids-shoes", "Kids' Shoes", "Kids' Shoes", "Shoes"}, {"kids-toys", "Toys", "Kids' Toys", "Toy"}},
            {{"home-bedding", "Bedding", "Home Bedding", "Duvet"}, {"home-lighting", "Lighting", "Home Lighting", "Lamp"},
                    {"home-kitchen", "Kitchen", "Home Kitchen", "Pan"}, {"home-decor", "Decor", "Home Decor", "Vase"}}};
    public static final String[] BRANDS = {"Northfield", "Maple Row", "Atelier Nine", "Blue Harbor", "Cedar & Stone",
            "Linden", "Oakmere", "Paloma", "Quill", "Redwood Supply", "Saltmarsh", "Tallis"};
    public static final String[] RETAILERS = {"Cityline", "Fernway", "Goldcrest", "Hartwell", "Ivory Lane", "Juniper Mall", "Kestrel"};
    public static final String[] COLORS = {"Black", "White", "Red", "Blue", "Green", "Yellow", "Pink", "Brown", "Gray", "Purple"};
    static final int[] PRICES = {5, 8, 12, 18, 25, 35, 49, 65, 89, 120, 175, 260, 480};
    static final int[] DISCOUNTS = {0, 20, 30, 50, 60, 70, 80};
    // price buckets pN: from LOW[N - 20] (inclusive) to HIGH[N - 20] (exclusive), in dollars
    static final int[] LOW = {0, 0, 25, 50, 75, 100, 125, 150, 200, 250, 300, 350, 400, 500, 600};
    static final int[] HIGH = {10, 25, 50, 75, 100, 125, 150, 200, 250, 300, 350, 400, 500, 600, Integer.MAX_VALUE};

    public static class Product {
        public int id, section, brand, retailer, color, price, discount, popularity;
        public String[] category;
        boolean freeShipping;

        public double salePrice() {
            return price * (100 - discount) / 100.0;
        }

        public String name() {
            return COLORS[color] + " " + category[3];
        }
    }

    public final List<Product> catalog = new ArrayList<>();
    public final Map<Integer, Product> byId = new HashMap<>();
    private final byte[] picture;
    private HttpServer server;

    public ShopStyleServer() throws IOException {
        for (int s = 0; s < SECTIONS.length; s++) {
            for (int k = 0; k < PER_SECTION; k++) {
                Product p = new Product();
                p.id = 100000 + s * PER_SECTION + k;
                p.section = s;
                p.brand = k % 50 == 49 ? -1 : k % BRANDS.length;
                p.retailer = k % RETAILERS.length;
                p.color = k % COLORS.length;
                p.category = CATEGORIES[s][(k / 3) % CATEGORIES[s].length];
                p.price = PRICES[k % PRICES.length];
                p.discount = DISCOUNTS[k % DISCOUNTS.length];
                p.freeShipping = k % 3 == 0;
                p.popularity = (k * 7919) % 10007;
                catalog.add(p);
                byId.put(p.id, p);
            }
        }
        BufferedImage image = new BufferedImage(30, 50, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 30; x++) {
            for (int y = 0; y < 50; y++) {
                // Every picture is this one flat 30 by 50 PNG, whatever product id or size the URL
                // names, unlike the real service, whose image URLs lead to each product's own
                // photo.
                image.setRGB(x, y, new Color(0x90, 0xA4, 0xAE).getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        picture = png.toByteArray();
    }

    public ShopStyleServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Map<String, List<String>> query = parse(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/api/v2/products")) {
                send(exchange, 200, "application/json", products(query, base).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/v2/products/")) {
                Product p = byId.get(Integer.valueOf(path.substring("/api/v2/products/".length())));
                if (p == null) {
                    send(exchange, 404, "application/json", "{\"errorMessage\":\"no such product\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", product(p, base, true).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/api/v2/brands")) {
                send(exchange, 200, "application/json", list("brands", BRANDS).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/v2/retailers")) {
                send(exchange, 200, "application/json", list("retailers", RETAILERS).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/v2/colors")) {
                send(exchange, 200, "application/json", list("colors", COLORS).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/v2/categories")) {
                send(exchange, 200, "application/json", categories().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/pictures/")) {
                send(exchange, 200, "image/png", picture);
            } else if (path.startsWith("/shop/")) {
                // The clickUrl of a product opens this bare page naming its id, not a retailer's
                // shop page as the real service's click links do.
                String page = "<html><body><h1>Product " + path.substring(6) + "</h1></body></html>";
                send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The products that pass every filter of the query, sorted if asked, then one page of them. */
    public List<Product> search(Map<String, List<String>> query) {
        List<String> fts = Arrays.asList(first(query, "fts", "").toLowerCase(Locale.ROOT).split("\\s+"));
        String cat = first(query, "cat", "");
        int minDiscount = 0;
        double low = 0, high = Double.MAX_VALUE;
        boolean freeShipping = false;
        List<Integer> colors = new ArrayList<>(), brands = new ArrayList<>(), retailers = new ArrayList<>();
        for (String fl : query.getOrDefault("fl", new ArrayList<>())) {
            char kind = fl.charAt(0);
            String value = fl.substring(1);
            if (kind == 'd') {
                minDiscount = Math.max(minDiscount, value.equals("6") ? 70 : value.equals("4") ? 50 : 1);
            } else if (kind == 'p') {
                String[] range = value.split(":");
                low = LOW[Integer.parseInt(range[0]) - 20];
                high = HIGH[Integer.parseInt(range[range.length - 1]) - 20];
            } else if (kind == 'o') {
                freeShipping = true;
            } else if (kind == 'c') {
                colors.add(Integer.parseInt(value));
            } else if (kind == 'b') {
                brands.add(Integer.parseInt(value));
            } else if (kind == 'r') {
                retailers.add(Integer.parseInt(value));
            }
        }
        List<Product> found = new ArrayList<>();
        for (Product p : catalog) {
            List<String> words = new ArrayList<>(Arrays.asList(p.name().toLowerCase(Locale.ROOT).split(" ")));
            words.add(SECTIONS[p.section]);
            if ((fts.get(0).isEmpty() || words.containsAll(fts))
                    && (cat.isEmpty() || p.category[0].equals(cat))
                    && p.discount >= minDiscount
                    && p.salePrice() >= low && p.salePrice() < high
                    && (!freeShipping || p.freeShipping)
                    && (colors.isEmpty() || colors.contains(p.color + 1))
                    && (brands.isEmpty() || brands.contains(p.brand + 1))
                    && (retailers.isEmpty() || retailers.contains(p.retailer + 1))) {
                found.add(p);
            }
        }
        // Only the sort value "Popular" is honoured; any other value keeps the generated order,
        // unlike the real service, which also sorts by price and by recency.
        if (first(query, "sort", "").equals("Popular")) {
            found.sort(Comparator.comparingInt((Product p) -> -p.popularity));
        }
        int offset = Integer.parseInt(first(query, "offset", "0"));
        int limit = Integer.parseInt(first(query, "limit", "10"));
        return found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()));
    }

    private String products(Map<String, List<String>> query, String base) {
        StringBuilder json = new StringBuilder("{\"products\":[");
        List<Product> page = search(query);
        for (int i = 0; i < page.size(); i++) {
            json.append(i > 0 ? "," : "").append(product(page.get(i), base, false));
        }
        return json.append("]}").toString();
    }

    private String product(Product p, String base, boolean whole) {
        String brand = p.brand < 0 ? "" : BRANDS[p.brand] + " ";
        StringBuilder json = new StringBuilder("{\"id\":").append(p.id)
                .append(",\"name\":").append(quote(p.name()))
                .append(",\"brandedName\":").append(quote(brand + p.name()))
                .append(",\"priceLabel\":").append(quote(String.format(Locale.ROOT, "$%.2f", (double) p.price)))
                .append(",\"salePriceLabel\":").append(quote(String.format(Locale.ROOT, "$%.2f", p.salePrice())))
                .append(",\"retailer\":{\"id\":").append(p.retailer + 1).append(",\"name\":").append(quote(RETAILERS[p.retailer])).append('}')
                .append(",\"image\":{\"sizes\":{\"XLarge\":{\"url\":").append(quote(base + "/pictures/" + p.id + "-xlarge.png"))
                .append("},\"Original\":{\"url\":").append(quote(base + "/pictures/" + p.id + ".png")).append("}}}");
        if (p.brand >= 0) {
            json.append(",\"brand\":{\"id\":").append(p.brand + 1).append(",\"name\":").append(quote(BRANDS[p.brand])).append('}');
        }
        if (whole) {
            json.append(",\"description\":").append(quote("<p>A " + COLORS[p.color].toLowerCase(Locale.ROOT) + " "
                            + p.category[3].toLowerCase(Locale.ROOT) + " from " + p.category[2] + ", sold by " + RETAILERS[p.retailer] + ".</p>"))
                    .append(",\"clickUrl\":").append(quote(base + "/shop/" + p.id));
        }
        return json.append('}').toString();
    }

    private static String list(String key, String[] names) {
        StringBuilder json = new StringBuilder("{\"" + key + "\":[");
        for (int i = 0; i < names.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"id\":\"").append(i + 1).append("\",\"name\":").append(quote(names[i])).append('}');
        }
        return json.append("]}").toString();
    }

    private static String categories() {
        StringBuilder json = new StringBuilder("{\"categories\":[");
        for (String[][] section : CATEGORIES) {
            for (String[] c : section) {
                json.append(json.length() > 15 ? "," : "").append("{\"id\":").append(quote(c[0]))
                        .append(",\"name\":").append(quote(c[1])).append(",\"fullName\":").append(quote(c[2])).append('}');
            }
        }
        return json.append("]}").toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static Map<String, List<String>> parse(String rawQuery) {
        Map<String, List<String>> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.computeIfAbsent(pair.substring(0, eq), k -> new ArrayList<>())
                            .add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String first(Map<String, List<String>> query, String key, String otherwise) {
        return query.containsKey(key) ? query.get(key).get(0) : otherwise;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ShopStyleServer server = new ShopStyleServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("ShopStyle stand-in on http://127.0.0.1:" + server.port() + " with " + server.catalog.size() + " products");
    }
}

/*
 * ShopServer: a stand-in for the grocery shop's web service, for tests and local runs.
 * It is not the real backend. It answers the app's form POSTs under /webservices/<name> (api.md and
 * DESIGN.md), GET /webservices/size_color and /webservices/brands, GET /Product/pdf_invoice/<id>
 * (an HTML invoice) and POST /get_hash (PayU's hashes, with a stand-in merchant salt). Images under /uploads/
 * are not served.
 *
 * The catalogue (categories, products, sliders, coupons, seeded users, orders and reviews) is read from
 * the JSON file named by system property "shop.catalogue" (default stubs/server/catalogue.json, relative
 * to the working directory). Everything that changes (users, addresses, wishlists, reviews, orders,
 * stock, messages, OTPs) lives in memory on the instance, so each start begins fresh from that file.
 *
 * Run alone:  java -cp <classes>:<android-all jar> shop.server.ShopServer [port]   (0 or none = a free port)
 * In tests:   ShopServer s = ShopServer.start(0); ... s.url() ... s.stop();
 *
 * Only the JDK (com.sun.net.httpserver) and org.json are used.
 */
package shop.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ShopServer {

    public static final String DEFAULT_CATALOGUE = "stubs/server/catalogue.json";
    /** The stand-in PayU merchant salt that get_hash signs with. */
    public static final String PAYU_SALT = "STAND_IN_SALT";

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The keys of the user object that user_account, token_register, login and registration answer. */
    private static final String[] USER_KEYS = {"id", "name", "email", "mobileno", "alternate_mobileno", "image",
            "password", "gstnumber", "notification_status", "address", "area", "landmark", "city", "pincode", "state",
            "address1", "area1", "landmark1", "city1", "pincode1", "state1"};
    private static final String[] ADDRESS_KEYS = {"address", "area", "landmark", "city", "pincode", "state"};

    private interface Endpoint {
        Object answer(Map<String, String> p) throws JSONException;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    // catalogue
    private final JSONObject data;
    private final List<JSONObject> categories = new ArrayList<>();
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    private final List<JSONObject> coupons = new ArrayList<>();
    // state
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, LinkedHashSet<String>> wishlists = new HashMap<>();
    private final List<JSONObject> reviews = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final JSONArray messages = new JSONArray();
    private final Set<String> couponUses = new HashSet<>();          // userId + "/" + couponId
    private final Map<String, String> lastOtp = new HashMap<>();     // mobile -> last code sent
    private final Map<String, String> verifyOtp = new HashMap<>();   // mobile -> code (otp_for_mobile)
    private final Map<String, String> changeOtp = new HashMap<>();   // userId + "/" + mobile -> code
    private final Map<String, String> resetOtp = new HashMap<>();    // mobile -> code (forgot_password)
    private final Map<String, byte[]> uploads = new HashMap<>();     // profile image file -> bytes
    private int nextUserId, nextOrderId, nextReviewId;

    // ------------------------------------------------------------------------------------------------
    // start, stop, test hooks

    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer(port);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0].trim()) : 0);
        System.out.println(s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last OTP sent to this mobile number by any flow, or null. */
    public synchronized String lastOtp(String mobile) {
        return lastOtp.get(mobile);
    }

    /** All orders (seeded and placed), copies, each with its items. */
    public synchronized JSONArray orders() {
        return copy(new JSONArray(orders));
    }

    /** Stock of a product, or -1 when unknown. */
    public synchronized int stock(String productId) {
        JSONObject pr = products.get(productId);
        return pr == null ? -1 : pr.optInt("stock");
    }

    /** Stock of one option (size or colour id) of a product, or -1 when unknown. */
    public synchronized int stock(String productId, String optionId) {
        JSONObject pr = products.get(productId);
        JSONObject v = pr == null ? null : optionValue(pr, optionId);
        return v == null ? -1 : v.optInt("stock");
    }

    /** A copy of the stored record of the user with this mobile number (SHA-1 password, token, verified...), or null. */
    public synchronized JSONObject user(String mobile) {
        JSONObject u = userByMobile(mobile);
        return u == null ? null : copy(u);
    }

    /** The messages received by contactus. */
    public synchronized JSONArray messages() {
        return copy(messages);
    }

    /** The bytes of an uploaded profile image (the file name user_account reports as image), or null. */
    public synchronized byte[] upload(String fileName) {
        return uploads.get(fileName);
    }

    /** Moves an order along (pending, dispatched, delivered, cancelled), as the shop's admin would. */
    public synchronized boolean setDeliveryStatus(String orderId, String status) {
        JSONObject o = order(orderId);
        if (o == null) return false;
        put(o, "delivery_status", status.toLowerCase(Locale.ROOT));
        put(o, "order_status", orderStatus(status));
        return true;
    }

    // ------------------------------------------------------------------------------------------------
    // loading

    private ShopServer(int port) throws IOException {
        Path file = Path.of(System.getProperty("shop.catalogue", DEFAULT_CATALOGUE));
        if (!Files.isRegularFile(file))
            throw new IOException("catalogue not found: " + file.toAbsolutePath() + " (run from the project root or set -Dshop.catalogue)");
        try {
            data = new JSONObject(Files.readString(file, StandardCharsets.UTF_8));
            load();
        } catch (JSONException e) {
            throw new IOException("bad catalogue " + file + ": " + e.getMessage(), e);
        }
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    private void load() throws JSONException {
        for (JSONObject c : list(data.getJSONArray("categories"))) categories.add(c);
        for (JSONObject pr : list(data.getJSONArray("products"))) products.put(pr.getString("id"), pr);
        for (JSONObject c : list(data.getJSONArray("coupons"))) coupons.add(c);
        for (JSONObject u : list(data.getJSONArray("users"))) {
            JSONObject rec = new JSONObject();
            for (String k : USER_KEYS) rec.put(k, u.optString(k, ""));
            rec.put("password", sha1(u.optString("password")));
            rec.put("verified", u.optBoolean("verified", true));
            rec.put("token", "");
            users.put(rec.getString("id"), rec);
            LinkedHashSet<String> w = new LinkedHashSet<>();
            JSONArray wl = u.optJSONArray("wishlist");
            for (int i = 0; wl != null && i < wl.length(); i++) w.add(wl.getString(i));
            wishlists.put(rec.getString("id"), w);
            nextUserId = Math.max(nextUserId, Integer.parseInt(rec.getString("id")) + 1);
        }
        for (JSONObject r : list(data.getJSONArray("reviews"))) {
            reviews.add(r);
            nextReviewId = Math.max(nextReviewId, Integer.parseInt(r.getString("id")) + 1);
        }
        for (JSONObject o : list(data.getJSONArray("orders"))) {
            JSONObject u = users.get(o.getString("user_id"));
            List<Row> rows = new ArrayList<>();
            for (JSONObject it : list(o.getJSONArray("items")))
                rows.add(new Row(it.getString("product_id"), it.getInt("quantity"), it.optString("size"), it.optString("color")));
            JSONObject order = buildOrder(o.getString("order_id"), u, rows, coupon(o.optString("coupon_id")),
                    o.optString("payment_option", "cash on delivery"), oneLine(u, ""),
                    oneLine(u, u.optString("address1").isEmpty() ? "" : "1"), o.getString("created"));
            setStatus(order, o.getString("delivery_status"));
            orders.add(order);
            if (!order.optString("coupon_id").isEmpty()) couponUses.add(u.getString("id") + "/" + order.getString("coupon_id"));
            nextOrderId = Math.max(nextOrderId, Integer.parseInt(o.getString("order_id")) + 1);
        }
    }

    private void routes() {
        endpoints.put("logo", p -> obj("image", url() + "/uploads/logo/" + data.optString("logo")));
        endpoints.put("slider_interval", p -> obj("time", data.optString("slider_interval", "4000")));
        endpoints.put("slider", this::slider);
        endpoints.put("offer", p -> copy(data.getJSONArray("offers")));
        endpoints.put("category", this::category);
        endpoints.put("subcategory", this::subcategory);
        endpoints.put("policy", p -> new JSONArray().put(copy(data.getJSONObject("policy"))));
        endpoints.put("faq", p -> copy(data.getJSONArray("faq")));
        endpoints.put("contact", p -> new JSONArray().put(copy(data.getJSONObject("contact"))));
        endpoints.put("contactus", this::contactus);
        endpoints.put("brands", p -> copy(data.getJSONArray("brands")));
        endpoints.put("size_color", this::sizeColor);
        // catalogue
        endpoints.put("product", this::productList);
        endpoints.put("sort", this::productList);
        endpoints.put("filter_price", this::filterPrice);
        endpoints.put("product_offer", this::productOffer);
        endpoints.put("search", this::search);
        endpoints.put("product_detail", p -> detail(products.getOrDefault(id(p, "product_id"), new JSONObject())));
        endpoints.put("related_product", this::relatedProduct);
        // reviews
        endpoints.put("review_detail", this::reviewDetail);
        endpoints.put("check_review", this::checkReview);
        endpoints.put("add_review", this::addReview);
        endpoints.put("user_review", this::userReview);
        endpoints.put("update_review", this::updateReview);
        // wishlist
        endpoints.put("wishlist_data", this::wishlistData);
        endpoints.put("wishlist", this::wishlistAdd);
        endpoints.put("remove_wishlist", this::wishlistRemove);
        // account
        endpoints.put("user_account", p -> userArray(users.get(id(p, "reg_id"))));
        endpoints.put("token_register", this::tokenRegister);
        endpoints.put("deactivateNotification", this::notificationStatus);
        endpoints.put("updategst", this::updateGst);
        endpoints.put("change_password", this::changePassword);
        endpoints.put("change_mobile_number", this::changeMobile);
        endpoints.put("profile_image", this::profileImage);
        endpoints.put("otp_for_mobile", this::otpForMobile);
        endpoints.put("shipping_address", this::shippingAddress);
        endpoints.put("login", this::login);
        endpoints.put("registration", this::registration);
        endpoints.put("forgot_password", this::forgotPassword);
        endpoints.put("reset_password", this::resetPassword);
        // checkout and orders
        endpoints.put("shipping_charges", p -> obj("charges", shipping().optInt("charges"), "limit", shipping().optInt("limit")));
        endpoints.put("check_stock", this::checkStock);
        endpoints.put("apply_coupon", this::applyCoupon);
        endpoints.put("place_order", this::placeOrder);
        endpoints.put("order_history", this::orderHistory);
        endpoints.put("cancel_order", this::cancelOrder);
        endpoints.put("order_detail", p -> orderDetail(order(id(p, "order_id"))));
    }

    // ------------------------------------------------------------------------------------------------
    // HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            if (path.startsWith("/webservices/")) {
                String name = path.substring("/webservices/".length()).replaceAll("/+$", "");
                Endpoint e = endpoints.get(name);
                Object out;
                try {
                    synchronized (this) {
                        out = e == null ? obj("result", "false", "event", "Unknown service " + name) : e.answer(p);
                    }
                } catch (RuntimeException | JSONException err) {
                    err.printStackTrace();
                    out = obj("result", "false", "event", "Server error: " + err.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", out.toString());
            } else if (path.startsWith("/Product/pdf_invoice/")) {
                String html;
                synchronized (this) {
                    html = invoice(order(path.substring("/Product/pdf_invoice/".length()).replaceAll("/+$", "")));
                }
                send(ex, 200, "text/html; charset=utf-8", html);
            } else if (path.equals("/get_hash")) {
                send(ex, 200, "application/json; charset=utf-8", payuHashes(p).toString());
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "Server error");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ------------------------------------------------------------------------------------------------
    // shell and content

    private Object slider(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        if (!p.containsKey("category_id")) return copy(data.getJSONArray("sliders"));
        String cat = id(p, "category_id");
        for (JSONObject s : list(data.getJSONArray("category_sliders")))
            if (s.getString("category_id").equals(cat)) out.put(obj("image", s.getString("image"), "category", cat, "product", ""));
        return out;
    }

    private Object category(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : categories) {
            JSONArray subs = subcategories(c);
            out.put(obj("id", c.getString("id"), "name", c.optString("name"), "marathi_name", c.optString("marathi_name"),
                    "hindi_name", c.optString("hindi_name"), "image", c.optString("image"),
                    "banner_image", c.optString("banner_image"), "is_subcategory", subs.length() > 0 ? "1" : "0",
                    "subcategory", subs));
        }
        return out;
    }

    private Object subcategory(Map<String, String> p) throws JSONException {
        JSONObject c = categoryById(id(p, "category_id", "category"));
        return c == null ? new JSONArray() : subcategories(c);
    }

    private JSONArray subcategories(JSONObject c) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject s : list(c.optJSONArray("subcategories")))
            out.put(obj("id", s.getString("id"), "name", s.optString("name"), "marathi_name", s.optString("marathi_name"),
                    "hindi_name", s.optString("hindi_name")));
        return out;
    }

    private Object contactus(Map<String, String> p) throws JSONException {
        if (raw(p, "message").trim().isEmpty()) return obj("result", "false", "event", "Please write a message");
        messages.put(obj("name", raw(p, "name").trim(), "email", raw(p, "email").trim(), "mobile", raw(p, "mobile").trim(),
                "message", raw(p, "message").trim(), "date", now()));
        return obj("result", "true");
    }

    private Object sizeColor(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject pr : products.values())
            for (JSONObject o : list(options(pr))) out.put(o.put("product_id", pr.getString("id")));
        return out;
    }

    // ------------------------------------------------------------------------------------------------
    // catalogue

    /** product and sort: V1 category_id/subcategory_id, V2 category/subcategory/type (desc, asc, new). */
    private Object productList(Map<String, String> p) throws JSONException {
        return listItems(sorted(select(p), id(p, "type")));
    }

    private Object filterPrice(Map<String, String> p) throws JSONException {
        double min = num(raw(p, "min"), 0), max = num(raw(p, "max"), Double.MAX_VALUE);
        String offMin = id(p, "offermin"), offMax = id(p, "offermax"), type = id(p, "type"), brand = id(p, "brand");
        double rating = num(raw(p, "rating"), 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject pr : select(p)) {
            int price = pr.optInt("selling_price"), disc = discount(pr);
            if (price < min || price > max) continue;
            if (!offMin.isEmpty() && !offMax.isEmpty() && (disc < num(offMin, 0) || disc > num(offMax, 100))) continue;
            if (rating > 0 && average(stars(pr.getString("id"))) < rating) continue;
            if (!type.isEmpty() && !type.equalsIgnoreCase(pr.optString("product_type"))) continue;
            if (!brand.isEmpty() && !brand.equals(pr.optString("brand"))) continue;
            out.add(pr);
        }
        return listItems(out);
    }

    private Object productOffer(Map<String, String> p) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject pr : products.values()) if (discount(pr) > 0) out.add(pr);
        out.sort(Comparator.comparingInt(ShopServer::discount).reversed());
        return listItems(out);
    }

    /** All products (the app filters as the user types); an optional search/keyword/q narrows by name. */
    private Object search(Map<String, String> p) throws JSONException {
        String q = id(p, "search", "keyword", "q").toLowerCase(Locale.ROOT);
        JSONArray out = new JSONArray();
        for (JSONObject pr : products.values()) {
            JSONObject c = categoryById(pr.optString("category"));
            String cname = c == null ? "" : c.optString("name");
            String names = (pr.optString("title") + " " + pr.optString("marathi_title") + " " + pr.optString("hindi_title")
                    + " " + cname + " " + brandTitle(pr)).toLowerCase(Locale.ROOT);
            if (!q.isEmpty() && !names.contains(q)) continue;
            out.put(obj("product_id", pr.getString("id"), "product_name", pr.optString("title"),
                    "category_id", pr.optString("category"), "category_name", cname));
        }
        return out;
    }

    private Object relatedProduct(Map<String, String> p) throws JSONException {
        String pid = id(p, "product_id");
        JSONObject pr = products.get(pid);
        String cat = pr != null ? pr.optString("category") : id(p, "category_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : products.values())
            if (!o.getString("id").equals(pid) && o.optString("category").equals(cat)) out.add(o);
        return listItems(out);
    }

    private List<JSONObject> select(Map<String, String> p) {
        String sub = id(p, "subcategory_id", "subcategory"), cat = id(p, "category_id", "category");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject pr : products.values())
            if (!sub.isEmpty() ? sub.equals(pr.optString("subcategory")) : cat.isEmpty() || cat.equals(pr.optString("category")))
                out.add(pr);
        return out;
    }

    private static List<JSONObject> sorted(List<JSONObject> in, String type) {
        List<JSONObject> l = new ArrayList<>(in);
        Comparator<JSONObject> byPrice = Comparator.comparingInt(pr -> pr.optInt("selling_price"));
        Comparator<JSONObject> byNew = Comparator.comparing((JSONObject pr) -> pr.optString("created"))
                .thenComparingInt(pr -> pr.optInt("id"));
        switch (type.toLowerCase(Locale.ROOT)) {
            case "asc": l.sort(byPrice); break;
            case "desc": l.sort(byPrice.reversed()); break;
            case "new": l.sort(byNew.reversed()); break;
            default: break;
        }
        return l;
    }

    private JSONArray listItems(List<JSONObject> prs) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject pr : prs) out.put(listItem(pr));
        return out;
    }

    private JSONObject listItem(JSONObject pr) throws JSONException {
        return obj("id", pr.getString("id"), "title", pr.optString("title"), "marathi_title", pr.optString("marathi_title"),
                "hindi_title", pr.optString("hindi_title"), "selling_price", pr.optInt("selling_price"),
                "actual_price", pr.optInt("actual_price"), "discount", discount(pr), "stock", pr.optInt("stock"),
                "image", images(pr)[0], "product_type", pr.optString("product_type"),
                "category_id", pr.optString("category"), "subcategory_id", pr.optString("subcategory"));
    }

    /** product_detail: works for an unknown id too (an empty product), so the app always gets every key. */
    private JSONObject detail(JSONObject pr) throws JSONException {
        String[] img = images(pr);
        int[] st = stars(pr.optString("id"));
        JSONObject o = obj("id", pr.optString("id"), "title", pr.optString("title"),
                "marathi_title", pr.optString("marathi_title"), "hindi_title", pr.optString("hindi_title"),
                "description", pr.optString("description"), "marathi_description", pr.optString("marathi_description"),
                "hindi_description", pr.optString("hindi_description"), "size_unit", pr.optString("size_unit"),
                "selling_price", pr.optInt("selling_price"), "actual_price", pr.optInt("actual_price"),
                "discount_rate", discount(pr), "discount", discount(pr), "stock", pr.optInt("stock"),
                "image", new JSONArray(List.of(img)).toString(),
                "Avgscore", String.format(Locale.US, "%.1f", average(st)), "Totalscore", st[0], "count", st[0],
                "size_chart", pr.optString("size_chart"), "video", pr.optString("video"), "option", options(pr).toString(),
                "product_type", pr.optString("product_type"), "delivery_period", pr.optString("delivery_period"),
                "category_id", pr.optString("category"), "subcategory_id", pr.optString("subcategory"),
                "brand_id", pr.optString("brand"), "brand", brandTitle(pr));
        for (int i = 0; i < 5; i++) o.put("image" + (i + 1), img[i]);
        for (int s = 1; s <= 5; s++) o.put("count" + s, String.valueOf(st[0] == 0 ? 0 : st[s] * 100 / st[0]));
        return o;
    }

    /** The option groups as the app reads them: comma-joined option labels, stocks and ids. */
    private static JSONArray options(JSONObject pr) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject g : list(pr.optJSONArray("options"))) {
            List<String> labels = new ArrayList<>(), stocks = new ArrayList<>(), ids = new ArrayList<>();
            for (JSONObject v : list(g.getJSONArray("values"))) {
                labels.add(v.optString("label"));
                stocks.add(String.valueOf(v.optInt("stock")));
                ids.add(v.getString("id"));
            }
            out.put(obj("attribute", g.optString("attribute"), "option", String.join(",", labels),
                    "stock", String.join(",", stocks), "option_id", String.join(",", ids)));
        }
        return out;
    }

    private static JSONObject optionValue(JSONObject pr, String optionId) {
        if (optionId == null || optionId.isEmpty()) return null;
        for (JSONObject g : list(pr.optJSONArray("options")))
            for (JSONObject v : list(g.optJSONArray("values")))
                if (v.optString("id").equals(optionId)) return v;
        return null;
    }

    private static String[] images(JSONObject pr) {
        String[] img = {"", "", "", "", ""};
        JSONArray a = pr.optJSONArray("images");
        for (int i = 0; a != null && i < Math.min(5, a.length()); i++) img[i] = a.optString(i);
        return img;
    }

    private static int discount(JSONObject pr) {
        int actual = pr.optInt("actual_price"), selling = pr.optInt("selling_price");
        return actual <= 0 || selling >= actual ? 0 : (int) Math.round((actual - selling) * 100.0 / actual);
    }

    private String brandTitle(JSONObject pr) throws JSONException {
        for (JSONObject b : list(data.getJSONArray("brands")))
            if (b.getString("id").equals(pr.optString("brand"))) return b.optString("title");
        return "";
    }

    private JSONObject categoryById(String id) {
        for (JSONObject c : categories) if (c.optString("id").equals(id)) return c;
        return null;
    }

    // ------------------------------------------------------------------------------------------------
    // reviews

    /** [0] = number of reviews, [1..5] = reviews with that many stars. */
    private int[] stars(String productId) {
        int[] s = new int[6];
        for (JSONObject r : reviews)
            if (r.optString("product_id").equals(productId)) {
                s[0]++;
                s[Math.max(1, Math.min(5, r.optInt("score")))]++;
            }
        return s;
    }

    private static double average(int[] s) {
        if (s[0] == 0) return 0;
        double sum = 0;
        for (int i = 1; i <= 5; i++) sum += i * s[i];
        return sum / s[0];
    }

    private List<JSONObject> reviewsWhere(String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : reviews) if (r.optString(key).equals(value)) out.add(r);
        out.sort(Comparator.comparing((JSONObject r) -> r.optString("date")).thenComparingInt(r -> r.optInt("id")).reversed());
        return out;
    }

    private Object reviewDetail(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject r : reviewsWhere("product_id", id(p, "product_id")))
            out.put(obj("id", r.getString("id"), "title", r.optString("title"), "name", r.optString("name"),
                    "review", r.optString("review"), "score", r.optInt("score"), "date", r.optString("date")));
        return out;
    }

    private Object userReview(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        String uid = id(p, "reg_id");
        if (uid.isEmpty()) return out;
        for (JSONObject r : reviewsWhere("user_id", uid))
            out.put(obj("rate_id", r.getString("id"), "product_id", r.optString("product_id"), "title", r.optString("title"),
                    "review", r.optString("review"), "score", r.optInt("score"), "date", r.optString("date")));
        return out;
    }

    /** True only when the user has a non-cancelled order containing the product. */
    private Object checkReview(Map<String, String> p) throws JSONException {
        return result(bought(id(p, "user_id", "reg_id"), id(p, "product_id")));
    }

    private boolean bought(String userId, String productId) throws JSONException {
        for (JSONObject o : orders) {
            if (!o.optString("user_id").equals(userId) || o.optString("delivery_status").equals("cancelled")) continue;
            for (JSONObject it : list(o.getJSONArray("items")))
                if (it.optString("product_id").equals(productId)) return true;
        }
        return false;
    }

    private Object addReview(Map<String, String> p) throws JSONException {
        JSONObject u = users.get(id(p, "reg_id"));
        String pid = id(p, "product_id");
        if (u == null || !products.containsKey(pid)) return obj("result", "false", "event", "Unknown user or product");
        for (JSONObject r : reviews)
            if (r.optString("user_id").equals(u.getString("id")) && r.optString("product_id").equals(pid))
                return obj("result", "false", "event", "You have already reviewed this product");
        reviews.add(obj("id", nextReviewId++, "product_id", pid, "user_id", u.getString("id"), "name", u.optString("name"),
                "title", raw(p, "title").trim(), "review", raw(p, "review").trim(), "sent_date", raw(p, "date"), "date", now()));
        reviews.get(reviews.size() - 1).put("score", score(raw(p, "score")));
        return obj("result", "true");
    }

    private Object updateReview(Map<String, String> p) throws JSONException {
        String pid = id(p, "product_id");
        for (JSONObject r : reviews)
            if (r.optString("id").equals(id(p, "review_id")) && (pid.isEmpty() || pid.equals(r.optString("product_id")))) {
                put(r, "title", raw(p, "title").trim());
                put(r, "review", raw(p, "review").trim());
                r.put("score", score(raw(p, "score")));
                put(r, "sent_date", raw(p, "date"));
                put(r, "date", now());
                return obj("result", "true");
            }
        return obj("result", "false", "event", "Review not found");
    }

    /** The app sends "01".."05" (or the layout default): take the whole-number part, clamp to 1..5. */
    private static int score(String s) {
        String digits = s.trim().split("\\.")[0].replaceAll("\\D", "");
        int v = digits.isEmpty() ? 1 : (int) Math.min(5, Long.parseLong(digits.length() > 9 ? "9" : digits));
        return Math.max(1, v);
    }

    // ------------------------------------------------------------------------------------------------
    // wishlist

    private Object wishlistData(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        Set<String> w = wishlists.get(id(p, "reg_id"));
        if (w == null) return out;
        for (String pid : w) {
            JSONObject pr = products.get(pid);
            if (pr == null) continue;
            out.put(obj("id", pid, "product_id", pid, "title", pr.optString("title"), "marathi_title", pr.optString("marathi_title"),
                    "hindi_title", pr.optString("hindi_title"), "selling_price", pr.optInt("selling_price"),
                    "actual_price", pr.optInt("actual_price"), "discount", discount(pr), "image", images(pr)[0],
                    "category_id", pr.optString("category"), "stock", pr.optInt("stock")));
        }
        return out;
    }

    private Object wishlistAdd(Map<String, String> p) throws JSONException {
        Set<String> w = wishlists.get(id(p, "reg_id"));
        String pid = id(p, "product_id");
        if (w == null || !products.containsKey(pid)) return obj("result", "false", "event", "Unknown user or product");
        return w.add(pid) ? obj("result", "true") : obj("result", "false", "event", "Product already in wishlist");
    }

    private Object wishlistRemove(Map<String, String> p) throws JSONException {
        Set<String> w = wishlists.get(id(p, "reg_id"));
        if (w == null) return obj("result", "false", "event", "Unknown user");
        w.remove(id(p, "product_id"));
        return obj("result", "true");
    }

    // ------------------------------------------------------------------------------------------------
    // account

    private JSONArray userArray(JSONObject u) throws JSONException {
        JSONArray a = new JSONArray();
        if (u == null) return a;
        JSONObject o = new JSONObject();
        for (String k : USER_KEYS) o.put(k, u.optString(k, ""));
        o.put("", "");
        return a.put(o);
    }

    private JSONObject userByMobile(String mobile) {
        return userBy("mobileno", mobile);
    }

    /** The user whose field holds the value, ignoring case and surrounding spaces; null for an empty value. */
    private JSONObject userBy(String field, String value) {
        if (value == null || value.trim().isEmpty()) return null;
        for (JSONObject u : users.values()) if (u.optString(field).equalsIgnoreCase(value.trim())) return u;
        return null;
    }

    private Object tokenRegister(Map<String, String> p) throws JSONException {
        JSONObject u = users.get(id(p, "reg_id"));
        if (u != null && !id(p, "token").isEmpty()) u.put("token", id(p, "token"));
        return userArray(u);
    }

    private Object notificationStatus(Map<String, String> p) throws JSONException {
        JSONObject u = users.get(id(p, "reg_id"));
        String status = id(p, "status");
        if (u == null || !(status.equals("0") || status.equals("1"))) return obj("result", "false");
        u.put("notification_status", status);
        return obj("result", "true");
    }

    private Object updateGst(Map<String, String> p) throws JSONException {
        JSONObject u = users.get(id(p, "reg_id"));
        if (u == null) return obj("result", "false", "event", "Unknown user");
        u.put("gstnumber", raw(p, "gstnumber").trim());
        return obj("result", "true");
    }

    private Object changePassword(Map<String, String> p) throws JSONException {
        JSONObject u = users.get(id(p, "reg_id"));
        String pw = raw(p, "password").trim();
        if (u == null || pw.isEmpty()) return obj("result", "false", "event", "Unknown user or empty password");
        if (!sha1(raw(p, "old_password").trim()).equals(u.optString("password")))
            return obj("result", "false", "event", "Wrong old password");
        u.put("password", sha1(pw));
        return obj("result", "true");
    }

    /** A: mobileno + reg_id sends an OTP to the new number; B: with code, checks it and changes the number. */
    private Object changeMobile(Map<String, String> p) throws JSONException {
        JSONObject u = users.get(id(p, "reg_id"));
        String mobile = id(p, "mobileno");
        if (u == null) return obj("result", "false", "event", "Please log in again");
        if (!mobile.matches("\\d{10}")) return obj("result", "false", "event", "Enter a valid 10 digit mobile number");
        JSONObject owner = userByMobile(mobile);
        if (owner != null && owner != u) return obj("result", "false", "event", "Mobile number already registered");
        String key = u.getString("id") + "/" + mobile;
        if (!p.containsKey("code")) {
            if (owner == u) return obj("result", "false", "event", "This is already your mobile number");
            changeOtp.put(key, otp(mobile, "mobile number change"));
            return obj("result", "true", "event", "OTP sent to " + mobile);
        }
        if (!id(p, "code").equals(changeOtp.get(key))) return obj("result", "false", "event", "Invalid OTP");
        changeOtp.remove(key);
        u.put("mobileno", mobile);
        u.put("verified", true);
        return obj("result", "true", "event", "Mobile number changed");
    }

    /** A: name + reg_id changes the name; B: image (Base64 JPEG) + reg_id stores the photo. */
    private Object profileImage(Map<String, String> p) throws JSONException {
        JSONObject u = users.get(id(p, "reg_id"));
        if (u == null) return obj("result", "false", "event", "Unknown user");
        String name = raw(p, "name").trim(), image = raw(p, "image");
        if (name.isEmpty() && image.trim().isEmpty()) return obj("result", "false", "event", "Nothing to update");
        if (!image.trim().isEmpty()) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(image.replaceAll("\\s", ""));
            } catch (IllegalArgumentException e) {
                return obj("result", "false", "event", "The image could not be read");
            }
            if (bytes.length == 0) return obj("result", "false", "event", "The image could not be read");
            String file = "user_" + u.getString("id") + "_" + (uploads.size() + 1) + ".jpg";
            uploads.put(file, bytes);
            u.put("image", file);
        }
        if (!name.isEmpty()) u.put("name", name);
        return obj("result", "true");
    }

    /** A: mobileno sends a code to an unverified registered number; B: mobileno + code verifies it. */
    private Object otpForMobile(Map<String, String> p) throws JSONException {
        String mobile = id(p, "mobileno");
        JSONObject u = userByMobile(mobile);
        if (!p.containsKey("code")) {
            if (u == null) return obj("result", "false", "reason", "Contact number does not exist");
            if (u.optBoolean("verified")) return obj("result", "false", "reason", "1062");
            verifyOtp.put(mobile, otp(mobile, "mobile verification"));
            return obj("result", "true");
        }
        if (u == null || id(p, "code").isEmpty() || !id(p, "code").equals(verifyOtp.get(mobile)))
            return obj("result", "false", "reason", "Invalid OTP");
        verifyOtp.remove(mobile);
        u.put("verified", true);
        return obj("result", "true");
    }

    /** Saves address slot 1 ("1") or 2 ("2"); any other type fills the first empty slot. */
    private Object shippingAddress(Map<String, String> p) throws JSONException {
        JSONObject u = users.get(id(p, "reg_id"));
        if (u == null) return obj("result", "false", "event", "Please log in again");
        if (raw(p, "address").trim().isEmpty() || raw(p, "city").trim().isEmpty())
            return obj("result", "false", "event", "Please fill in the address and city");
        if (!id(p, "pincode").matches("\\d{6}")) return obj("result", "false", "event", "Enter a valid 6 digit pincode");
        String type = id(p, "address_type");
        if (!type.equals("1") && !type.equals("2"))
            type = u.optString("address").isEmpty() || !u.optString("address1").isEmpty() ? "1" : "2";
        String sfx = type.equals("1") ? "" : "1";
        for (String k : ADDRESS_KEYS) u.put(k + sfx, raw(p, k).trim());
        u.put("slot" + type + "_mobileno", id(p, "mobileno"));
        u.put("slot" + type + "_alternate_mobileno", id(p, "alternate_mobileno"));
        if (p.containsKey("alternate_mobileno")) u.put("alternate_mobileno", id(p, "alternate_mobileno"));
        if (u.optString("mobileno").isEmpty() && id(p, "mobileno").matches("\\d{10}") && userByMobile(id(p, "mobileno")) == null)
            u.put("mobileno", id(p, "mobileno"));
        return obj("result", "true");
    }

    private Object login(Map<String, String> p) throws JSONException {
        JSONObject u = userByMobile(id(p, "mobileno"));
        if (u == null) u = userBy("email", id(p, "mobileno"));
        if (u == null) return obj("result", "false", "event", "Mobile number or email is not registered");
        if (!sha1(raw(p, "password").trim()).equals(u.optString("password")))
            return obj("result", "false", "event", "Wrong password");
        return userArray(u);
    }

    private Object registration(Map<String, String> p) throws JSONException {
        String name = raw(p, "name").trim(), email = raw(p, "email").trim(), mobile = id(p, "mobileno"), pw = raw(p, "password").trim();
        if (name.isEmpty() || pw.isEmpty()) return obj("result", "false", "event", "Please enter your name and a password");
        if (!email.matches("[^@\\s]+@[^@\\s]+")) return obj("result", "false", "event", "Enter a valid email address");
        if (!mobile.matches("\\d{10}")) return obj("result", "false", "event", "Enter a valid 10 digit mobile number");
        if (userByMobile(mobile) != null) return obj("result", "false", "event", "Mobile number already registered");
        if (userBy("email", email) != null) return obj("result", "false", "event", "Email already registered");
        JSONObject u = new JSONObject();
        for (String k : USER_KEYS) u.put(k, "");
        String id = String.valueOf(nextUserId++);
        u.put("id", id).put("name", name).put("email", email).put("mobileno", mobile).put("password", sha1(pw))
                .put("notification_status", "1").put("verified", false).put("token", "");
        users.put(id, u);
        wishlists.put(id, new LinkedHashSet<>());
        return userArray(u);
    }

    private Object forgotPassword(Map<String, String> p) throws JSONException {
        String mobile = id(p, "mobileno");
        if (userByMobile(mobile) == null) return obj("result", "false", "event", "Mobile number is not registered");
        resetOtp.put(mobile, otp(mobile, "password reset"));
        return obj("result", "true");
    }

    private Object resetPassword(Map<String, String> p) throws JSONException {
        String code = id(p, "verificationcode"), pw = raw(p, "password").trim();
        for (Map.Entry<String, String> e : resetOtp.entrySet())
            if (!code.isEmpty() && !pw.isEmpty() && e.getValue().equals(code)) {
                userByMobile(e.getKey()).put("password", sha1(pw));
                resetOtp.remove(e.getKey());
                return obj("result", "true");
            }
        return obj("result", "false", "event", "Invalid OTP");
    }

    private String otp(String mobile, String purpose) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        lastOtp.put(mobile, code);
        // The code is only printed here and kept in lastOtp for tests to read; unlike an OTP
        // service, no message reaches the phone.
        System.out.println("[shop-server] OTP " + code + " sent to " + mobile + " (" + purpose + ")");
        return code;
    }

    // ------------------------------------------------------------------------------------------------
    // checkout

    /** One row of the app's cart JSON: product, quantity, chosen size and colour option ids. */
    private static final class Row {
        final String pid, size, color;
        final int qty;

        Row(String pid, int qty, String size, String color) {
            this.pid = pid;
            this.qty = qty;
            this.size = size == null ? "" : size.trim();
            this.color = color == null ? "" : color.trim();
        }
    }

    private static List<Row> cartRows(String text) throws JSONException {
        JSONObject cart = new JSONObject(text);
        JSONObject at = cart.optJSONObject("atribute");
        if (at == null) at = cart.optString("atribute").trim().startsWith("{") ? new JSONObject(cart.optString("atribute")) : new JSONObject();
        String[] ids = cart.optString("productId").split(",", -1), qty = cart.optString("quantity").split(",", -1);
        String[] size = at.optString("size").split(",", -1), color = at.optString("color").split(",", -1);
        List<Row> rows = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].trim().isEmpty()) continue;
            rows.add(new Row(ids[i].trim(), (int) num(at(qty, i), 0), at(size, i), at(color, i)));
        }
        return rows;
    }

    private static String at(String[] a, int i) {
        return i < a.length ? a[i].trim() : "";
    }

    /** What can be had of a row: the product's stock, limited by the stock of each chosen option. */
    private int available(Row r) {
        JSONObject pr = products.get(r.pid);
        if (pr == null) return 0;
        int n = pr.optInt("stock");
        for (String oid : new String[]{r.size, r.color}) {
            JSONObject v = optionValue(pr, oid);
            if (v != null) n = Math.min(n, v.optInt("stock"));
        }
        return n;
    }

    /** Rows that ask for more than is in stock (quantities of the same product or option added up). */
    private JSONArray shortages(List<Row> rows) throws JSONException {
        Map<String, Integer> need = new HashMap<>();
        for (Row r : rows) {
            need.merge(r.pid, r.qty, Integer::sum);
            for (String oid : new String[]{r.size, r.color}) if (!oid.isEmpty()) need.merge(r.pid + "/" + oid, r.qty, Integer::sum);
        }
        JSONArray out = new JSONArray();
        Set<String> listed = new HashSet<>();
        for (Row r : rows) {
            JSONObject pr = products.get(r.pid);
            boolean short_ = pr == null || need.get(r.pid) > pr.optInt("stock");
            for (String oid : new String[]{r.size, r.color}) {
                JSONObject v = pr == null ? null : optionValue(pr, oid);
                if (v != null && need.get(r.pid + "/" + oid) > v.optInt("stock")) short_ = true;
            }
            if (short_ && listed.add(r.pid))
                out.put(obj("id", r.pid, "name", pr == null ? "Product no longer available" : pr.optString("title"), "stock", available(r)));
        }
        return out;
    }

    private Object checkStock(Map<String, String> p) throws JSONException {
        try {
            return shortages(cartRows(raw(p, "cart")));
        } catch (JSONException e) {
            return obj("result", "false", "event", "Invalid cart");
        }
    }

    private JSONObject shipping() throws JSONException {
        return data.getJSONObject("shipping");
    }

    private JSONObject coupon(String id) {
        for (JSONObject c : coupons) if (c.optString("id").equals(id)) return c;
        return null;
    }

    /** Why a coupon cannot be used for this user and amount, or null when it can. */
    private String couponProblem(JSONObject c, JSONObject user, int amount) {
        if (c == null) return "Invalid Coupon Code";
        if (LocalDate.now().isAfter(LocalDate.parse(c.optString("expiry", "2999-12-31")))) return "This coupon has expired";
        if (user == null) return "Please log in to use a coupon";
        if (amount < c.optInt("min_amount")) return "Minimum order amount for this coupon is \u20b9" + c.optInt("min_amount");
        if (c.optBoolean("once_per_user") && couponUses.contains(user.optString("id") + "/" + c.optString("id")))
            return "You have already used this coupon";
        return null;
    }

    /** The discount in whole rupees: a percentage (capped by max_off when set) or a flat amount. */
    private static int couponOff(JSONObject c, int amount) {
        int off = c.optString("type").equals("percent") ? amount * c.optInt("value") / 100 : c.optInt("value");
        if (c.optInt("max_off") > 0) off = Math.min(off, c.optInt("max_off"));
        return Math.max(0, Math.min(off, amount));
    }

    private Object applyCoupon(Map<String, String> p) throws JSONException {
        JSONObject user = users.get(id(p, "user_id", "reg_id"));
        int total = (int) num(raw(p, "total"), -1);
        if (total < 0) {
            total = 0;
            try {
                for (Row r : cartRows(raw(p, "cart"))) total += price(r.pid) * r.qty;
            } catch (JSONException ignored) {
                // no usable cart either: total stays 0
            }
        }
        JSONObject c = null;
        for (JSONObject k : coupons) if (k.optString("code").equalsIgnoreCase(raw(p, "coupon_code").trim())) c = k;
        String problem = couponProblem(c, user, total);
        if (problem != null) return obj("result", "false", "event", problem);
        int off = couponOff(c, total);
        return obj("result", "true", "coupon_id", c.getString("id"), "coupon_off", off, "total_price", total - off,
                "coupon_code", c.optString("code"), "event", "Coupon applied");
    }

    private int price(String pid) {
        JSONObject pr = products.get(pid);
        return pr == null ? 0 : pr.optInt("selling_price");
    }

    /** Stores the order: server prices, coupon checked again, shipping recomputed, stock lowered. */
    private Object placeOrder(Map<String, String> p) throws JSONException {
        JSONObject cart;
        List<Row> rows;
        try {
            cart = new JSONObject(raw(p, "cart"));
            rows = cartRows(raw(p, "cart"));
        } catch (JSONException e) {
            return obj("result", "false", "event", "Invalid cart");
        }
        JSONObject user = users.get(cart.optString("reg_id").trim());
        if (user == null) return obj("result", "false", "event", "Please log in again");
        if (rows.isEmpty()) return obj("result", "false", "event", "Your cart is empty");
        for (Row r : rows) if (r.qty <= 0) return obj("result", "false", "event", "Invalid quantity");
        JSONArray missing = shortages(rows);
        if (missing.length() > 0) {
            JSONObject m = missing.getJSONObject(0);
            return obj("result", "false", "event", "Only " + m.getString("stock") + " left of " + m.getString("name"),
                    "stock", missing);
        }
        int subtotal = 0;
        for (Row r : rows) subtotal += price(r.pid) * r.qty;
        JSONObject c = null;
        if (!cart.optString("couponid").trim().isEmpty()) {
            c = coupon(cart.optString("couponid").trim());
            String problem = couponProblem(c, user, subtotal);
            if (problem != null) return obj("result", "false", "event", problem);
        }
        JSONObject order = buildOrder(String.valueOf(nextOrderId++), user, rows, c, cart.optString("payment_option"),
                cart.optString("shipping_address"), cart.optString("billing_address"), now());
        order.put("sent_grand_total", cart.optString("grand_total"));
        setStatus(order, "pending");
        for (Row r : rows) restock(r, -r.qty);
        if (c != null) couponUses.add(user.getString("id") + "/" + c.getString("id"));
        orders.add(order);
        return obj("result", "true", "order_id", order.getString("order_id"), "grand_total", order.getString("grand_total"));
    }

    private JSONObject buildOrder(String orderId, JSONObject user, List<Row> rows, JSONObject coupon, String payment,
                                  String shipTo, String billTo, String created) throws JSONException {
        JSONArray items = new JSONArray();
        int subtotal = 0;
        for (Row r : rows) {
            JSONObject pr = products.getOrDefault(r.pid, new JSONObject());
            JSONObject size = optionValue(pr, r.size), color = optionValue(pr, r.color);
            int unit = pr.optInt("selling_price");
            subtotal += unit * r.qty;
            items.put(obj("product_id", r.pid, "name", pr.optString("title"), "image", images(pr)[0], "price", unit,
                    "quantity", r.qty, "sub_total", unit * r.qty, "size", r.size, "color", r.color,
                    "size_label", size == null ? "" : size.optString("label"), "color_label", color == null ? "" : color.optString("label")));
        }
        int off = coupon == null ? 0 : couponOff(coupon, subtotal);
        JSONObject ship = shipping();
        int shippingCost = subtotal - off < ship.optInt("limit") ? ship.optInt("charges") : 0;
        return obj("order_id", orderId, "user_id", user.getString("id"), "created", created,
                "payment_option", payment.isEmpty() ? "cash on delivery" : payment,
                "shipping_address", shipTo, "billing_address", billTo,
                "coupon_id", coupon == null ? "" : coupon.getString("id"), "coupon_code", coupon == null ? "" : coupon.optString("code"),
                "coupon_off", coupon == null ? "" : String.valueOf(off), "subtotal", subtotal, "shipping_cost", shippingCost,
                "grand_total", subtotal - off + shippingCost, "items", items);
    }

    private void restock(Row r, int delta) throws JSONException {
        JSONObject pr = products.get(r.pid);
        if (pr == null) return;
        pr.put("stock", pr.optInt("stock") + delta);
        for (String oid : new String[]{r.size, r.color}) {
            JSONObject v = optionValue(pr, oid);
            if (v != null) v.put("stock", v.optInt("stock") + delta);
        }
    }

    private static String orderStatus(String delivery) {
        switch (delivery.toLowerCase(Locale.ROOT)) {
            case "delivered": return "completed";
            case "cancelled": return "cancelled";
            default: return "active";
        }
    }

    private static void setStatus(JSONObject o, String delivery) throws JSONException {
        o.put("delivery_status", delivery);
        o.put("order_status", orderStatus(delivery));
    }

    private JSONObject order(String id) {
        for (JSONObject o : orders) if (o.optString("order_id").equals(id)) return o;
        return null;
    }

    private Object orderHistory(Map<String, String> p) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : orders) if (o.optString("user_id").equals(id(p, "reg_id"))) mine.add(o);
        mine.sort(Comparator.comparing((JSONObject o) -> o.optString("created")).thenComparingInt(o -> o.optInt("order_id")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject o : mine) {
            List<String> names = new ArrayList<>();
            int count = 0;
            for (JSONObject it : list(o.getJSONArray("items"))) {
                names.add(it.optString("name").replace(",", "-"));
                count += it.optInt("quantity");
            }
            out.put(obj("order_id", o.getString("order_id"), "name", String.join(", ", names), "number_of_product", count,
                    "order_status", o.optString("order_status"), "delivery_status", o.optString("delivery_status"),
                    "grand_total", o.optString("grand_total"), "date", o.optString("created")));
        }
        return out;
    }

    /** Cancels an order that is still active (pending or dispatched) and puts its items back in stock. */
    private Object cancelOrder(Map<String, String> p) throws JSONException {
        JSONObject o = order(id(p, "order_id"));
        if (o == null || !o.optString("order_status").equals("active"))
            return obj("result", "false", "event", "This order cannot be cancelled");
        for (JSONObject it : list(o.getJSONArray("items")))
            restock(new Row(it.getString("product_id"), it.optInt("quantity"), it.optString("size"), it.optString("color")), it.optInt("quantity"));
        setStatus(o, "cancelled");
        return obj("result", "true");
    }

    /** order_detail: every key always present; an unknown id gives zeros and empty lists. */
    private JSONObject orderDetail(JSONObject o) throws JSONException {
        JSONObject src = o == null ? obj("subtotal", 0, "shipping_cost", 0, "grand_total", 0, "items", new JSONArray()) : o;
        JSONObject u = o == null ? null : users.get(o.optString("user_id"));
        JSONArray items = new JSONArray();
        for (JSONObject it : list(src.getJSONArray("items")))
            items.put(obj("product_id", it.optString("product_id"), "name", it.optString("name"), "quantity", it.optString("quantity"),
                    "price", it.optString("price"), "sub_total", it.optString("sub_total"), "image", it.optString("image")));
        return obj("result", o == null ? "false" : "true", "order_id", src.optString("order_id"),
                "delivery_status", src.optString("delivery_status"), "order_status", src.optString("order_status"),
                "subtotal", src.optString("subtotal"), "shipping_cost", src.optString("shipping_cost"),
                "coupon_off", src.optString("coupon_off"), "coupon_code", src.optString("coupon_code"),
                "grand_total", src.optString("grand_total"), "payment_option", src.optString("payment_option"),
                "date", src.optString("created"),
                "user_details", obj("name", u == null ? "" : u.optString("name"), "shipping_address", src.optString("shipping_address"),
                        "billing_address", src.optString("billing_address"), "mobileno", u == null ? "" : u.optString("mobileno"),
                        "email", u == null ? "" : u.optString("email")),
                "cart_details", items);
    }

    private String invoice(JSONObject o) throws JSONException {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Invoice</title><style>"
                + "body{font-family:sans-serif;margin:16px}table{border-collapse:collapse;width:100%}"
                + "td,th{border:1px solid #999;padding:4px 8px;text-align:left}.n{text-align:right}</style></head><body>");
        if (o == null) return h.append("<h2>Invoice</h2><p>Order not found.</p></body></html>").toString();
        JSONObject u = users.get(o.optString("user_id"));
        h.append("<h2>Tax invoice</h2><p>Order Id: ").append(esc(o.optString("order_id"))).append("<br>Date: ")
                .append(esc(o.optString("created"))).append("<br>Status: ").append(esc(o.optString("delivery_status")))
                .append("<br>Payment: ").append(esc(o.optString("payment_option"))).append("</p><p><b>")
                .append(esc(u == null ? "" : u.optString("name"))).append("</b>, ").append(esc(u == null ? "" : u.optString("mobileno")))
                .append("<br>Shipping address: ").append(esc(o.optString("shipping_address")))
                .append("<br>Billing address: ").append(esc(o.optString("billing_address"))).append("</p>")
                .append("<table><tr><th>Item</th><th class=\"n\">Qty</th><th class=\"n\">Price</th><th class=\"n\">Amount</th></tr>");
        for (JSONObject it : list(o.getJSONArray("items"))) {
            String opts = (it.optString("size_label") + " " + it.optString("color_label")).trim();
            h.append("<tr><td>").append(esc(it.optString("name"))).append(opts.isEmpty() ? "" : " (" + esc(opts) + ")")
                    .append("</td><td class=\"n\">").append(it.optString("quantity")).append("</td><td class=\"n\">&#8377;")
                    .append(it.optString("price")).append("</td><td class=\"n\">&#8377;").append(it.optString("sub_total")).append("</td></tr>");
        }
        h.append(row("Subtotal", "&#8377;" + o.optString("subtotal")));
        if (!o.optString("coupon_off").isEmpty())
            h.append(row("Coupon " + esc(o.optString("coupon_code")), "- &#8377;" + o.optString("coupon_off")));
        h.append(row("Shipping", "&#8377;" + o.optString("shipping_cost")));
        h.append(row("<b>Total</b>", "<b>&#8377;" + o.optString("grand_total") + "</b>"));
        return h.append("</table></body></html>").toString();
    }

    private static String row(String label, String value) {
        return "<tr><td colspan=\"3\">" + label + "</td><td class=\"n\">" + value + "</td></tr>";
    }

    // ------------------------------------------------------------------------------------------------
    // small helpers

    /** A JSON object of key/value pairs; scalars become strings, objects and arrays stay as they are. */
    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.put((String) kv[i], v instanceof JSONObject || v instanceof JSONArray ? v : String.valueOf(v));
        }
        return o;
    }

    private static JSONObject result(boolean ok) throws JSONException {
        return obj("result", ok ? "true" : "false");
    }

    private static void put(JSONObject o, String k, String v) {
        try {
            o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The raw parameter, or "" when absent. */
    private static String raw(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    /** The first of the keys with a value that is not empty (or the text "null"), trimmed; else "". */
    private static String id(Map<String, String> p, String... keys) {
        for (String k : keys) {
            String v = p.getOrDefault(k, "").trim();
            if (!v.isEmpty() && !v.equalsIgnoreCase("null")) return v;
        }
        return "";
    }

    private static double num(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) l.add(a.optJSONObject(i));
        return l;
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONArray copy(JSONArray a) {
        try {
            return new JSONArray(a.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An address slot as one line ("" = slot 1, "1" = slot 2), as the app sends it in the cart. */
    private static String oneLine(JSONObject u, String sfx) {
        List<String> parts = new ArrayList<>();
        for (String k : new String[]{"address", "area", "landmark"}) if (!u.optString(k + sfx).isEmpty()) parts.add(u.optString(k + sfx));
        parts.add(u.optString("city" + sfx) + " - " + u.optString("pincode" + sfx));
        parts.add(u.optString("state" + sfx));
        return String.join(", ", parts);
    }

    /** PayU's hashes of the posted payment: sha512 of its "|"-joined fields, or of key|command|var1, and the salt. */
    private static JSONObject payuHashes(Map<String, String> p) throws JSONException {
        String key = raw(p, "key"), user = raw(p, "user_credentials");
        JSONObject out = obj("payment_hash", digest("SHA-512", String.join("|", key, raw(p, "txnid"), raw(p, "amount"),
                        raw(p, "productinfo"), raw(p, "firstname"), raw(p, "email"), raw(p, "udf1"), raw(p, "udf2"), raw(p, "udf3"),
                        raw(p, "udf4"), raw(p, "udf5"), "", "", "", "", "", PAYU_SALT)),
                "payment_related_details_for_mobile_sdk_hash", payuHash(key, "payment_related_details_for_mobile_sdk", user),
                "vas_for_mobile_sdk_hash", payuHash(key, "vas_for_mobile_sdk", "default"));
        if (!user.isEmpty() && !user.equals("default"))
            for (String command : new String[]{"get_user_cards", "save_user_card", "edit_user_card", "delete_user_card"})
                out.put(command + "_hash", payuHash(key, command, user));
        if (!raw(p, "offer_key").isEmpty()) out.put("check_offer_status_hash", payuHash(key, "check_offer_status", raw(p, "offer_key")));
        return out;
    }

    private static String payuHash(String key, String command, String var1) {
        // PayU recomputes each hash with the salt registered for the posted merchant key, so
        // hashes signed with PAYU_SALT only match PayU's own for a key whose salt is that same
        // text.
        return digest("SHA-512", key + "|" + command + "|" + var1 + "|" + PAYU_SALT);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String sha1(String s) {
        return digest("SHA-1", s);
    }

    public static String digest(String algorithm, String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

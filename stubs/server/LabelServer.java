// Stand-in for the label server behind the app's placeholder hosts (stubs/hosts), written from this project's callers.
// Start from the project root: java stubs/server/LabelServer.java [--sms FILE]   (http :80, https :443)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings("unchecked")
public class LabelServer {
    static final String DIR = "stubs/server/", UPLOADS = "http://app.example/uploads/";
    static final String[] FIELDS = {"id", "name", "width", "height", "type", "user_id", "industry_id", "cat_id",
            "download_count", "is_del", "add_time", "update_time", "thumb", "cat_name", "industry_name", "is_hot",
            "json", "rotate", "cable_length", "cable_direction"};
    static final String[] INTS = {"industry_id", "cat_id", "width", "height", "type", "rotate", "cable_length", "cable_direction"};
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    static final List<Map<String, Object>> industries = new ArrayList<>(), categories = new ArrayList<>(),
            cloud = new ArrayList<>(), own = new ArrayList<>();
    static final Map<String, String> codes = new HashMap<>();      // phone -> last code sent
    static final Map<String, Integer> users = new HashMap<>(), tokens = new HashMap<>();
    static final SecureRandom random = new SecureRandom();
    static Object resource;
    static Path sms;
    static int nextId = 1000;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        sms = args.length > 1 && "--sms".equals(args[0]) ? Paths.get(args[1])
                : Paths.get(System.getProperty("java.io.tmpdir"), "sms.txt");
        seed((Map<String, Object>) parse(new String(Files.readAllBytes(Paths.get(DIR + "seed.json")), UTF_8)));

        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "server.p12")) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetAddress lo = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", LabelServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("label server stand-in on " + lo.getHostAddress() + ":80 and :443, codes to " + sms);
    }

    // ---- seed: industries{categories{templates}} from seed.json, pictures made here

    static void seed(Map<String, Object> seed) throws IOException {
        resource = seed.get("resource");
        String apk = (String) ((Map<String, Object>) resource).get("url");
        files.put(apk.substring(UPLOADS.length()), "update package of the label server stand-in\n".getBytes(UTF_8));
        for (Object i : (List<Object>) seed.get("industries")) {
            Map<String, Object> ind = (Map<String, Object>) i;
            for (Object c : (List<Object>) ind.remove("categories")) {
                Map<String, Object> cat = (Map<String, Object>) c;
                List<Object> templates = (List<Object>) cat.remove("templates");
                cat.put("industry_id", ind.get("id"));
                categories.add(cat);
                for (Object t : templates) {
                    Map<String, Object> tb = template((Map<String, Object>) t);
                    tb.put("industry_id", ind.get("id"));
                    tb.put("cat_id", cat.get("id"));
                    tb.put("cat_name", cat.get("name"));
                    tb.put("industry_name", ind.get("name"));
                    tb.put("json", json(tb.get("json")));
                    picture((String) tb.get("thumb"), 8 * num(tb.get("width")), 8 * num(tb.get("height")));
                    cloud.add(tb);
                }
            }
            industries.add(ind);
            picture((String) ind.get("icon_url"), 96, 96);
        }
    }

    static Map<String, Object> template(Map<String, Object> values) {
        Map<String, Object> t = new LinkedHashMap<>();
        for (String f : FIELDS) {
            t.put(f, f.endsWith("_time") ? now() : f.equals("is_hot") ? (Object) false
                    : f.endsWith("name") || f.equals("json") || f.equals("thumb") ? "" : (Object) 0L);
        }
        t.putAll(values);
        return t;
    }

    static void picture(String url, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(url.hashCode() & 0x7f7f7f | 0x404040));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillRect(w / 8, h / 8, w * 3 / 4, h * 3 / 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        files.put(url.substring(UPLOADS.length()), out.toByteArray());
    }

    // ---- requests

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        byte[] out;
        int status = 200;
        try {
            if (path.startsWith("/uploads/")) {
                out = files.get(path.substring(9));
                type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
            } else {
                out = json(answer(path, params(ex))).getBytes(UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = json(envelope(500, "服务器错误", null)).getBytes(UTF_8);
        }
        if (out == null) {
            status = 404;
            out = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        form(ex.getRequestURI().getRawQuery(), p);
        if (type != null && type.startsWith("multipart/")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (!name.find()) {
                    continue;
                }
                byte[] value = part.substring(h + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)).getBytes(ISO_8859_1);
                if (part.substring(0, h).contains("filename=")) {
                    String file = UUID.randomUUID().toString().replace("-", "") + ".png";
                    files.put(file, value);
                    p.put(name.group(1), UPLOADS + file);
                } else {
                    p.put(name.group(1), new String(value, UTF_8));
                }
            }
        } else {
            form(new String(body, ISO_8859_1), p);
        }
        return p;
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }

    static synchronized Map<String, Object> answer(String path, Map<String, String> p) throws IOException {
        System.out.println(path + " " + p.keySet());
        String token = p.get("token");
        Integer user = tokens.get(token);
        // list_type 1 (the cloud list) and the index paths need no token
        boolean needsUser = path.startsWith("/templete/") && !path.equals("/templete/info")
                && !(path.equals("/templete/list") && num(p.get("list_type")) != 2);
        if (needsUser && (token == null || token.isEmpty())) {
            return envelope(900, "无权限，请先绑定手机号", null);
        }
        if (needsUser && user == null) {
            return envelope(902, "登录已失效，请重新登录", null);
        }
        int id = num(p.get("id"));
        String phone = p.get("phone");
        switch (path) {
            case "/index/industry":
                return envelope(200, "", page(industries, num(p.get("page")), num(p.get("pageNum"))));
            case "/index/category":
                return envelope(200, "", find(categories, "industry_id", num(p.get("industry_id"))));
            case "/index/resource":
                return envelope(200, "", map("resource", resource));
            case "/index/sendVerifycode":
                if (phone == null || phone.isEmpty()) {
                    return envelope(1002, "请输入手机号", null);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println(phone + " " + code);
                Files.write(sms, (phone + " " + code + "\n").getBytes(UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                return envelope(200, "验证码已发送", null);
            case "/index/checkVerifycode":
                if (phone == null || codes.get(phone) == null || !codes.get(phone).equals(p.get("verifycode"))) {
                    return envelope(1002, "验证码错误", null);
                }
                codes.remove(phone);
                users.putIfAbsent(phone, users.size() + 1);
                token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, users.get(phone));
                return envelope(200, "绑定成功", map("token", token));
            case "/index/suggestion":
                if (p.get("content") == null || p.get("content").trim().isEmpty()) {
                    return envelope(1002, "请输入反馈内容", null);
                }
                System.out.println("suggestion: " + p.get("content"));
                return envelope(200, "感谢您的反馈", null);
            case "/index/SaveSerialNumber":
                return envelope(200, "保存成功", null);
            case "/templete/list": {
                List<Map<String, Object>> list = num(p.get("list_type")) == 2 ? find(own, "user_id", user)
                        : num(p.get("cat_id")) > 0 ? find(cloud, "cat_id", num(p.get("cat_id"))) : cloud;
                String name = p.get("name");
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> t : list) {
                    if ((id <= 0 || num(t.get("id")) == id) && (name == null || ((String) t.get("name")).contains(name))) {
                        found.add(t);
                    }
                }
                int size = num(p.get("page_size"));
                return envelope(200, "", page(found, Math.max(1, num(p.get("page"))), size > 0 ? size : 10));
            }
            case "/templete/create": {
                if (p.get("name") == null || p.get("name").isEmpty()) {
                    return envelope(1001, "创建失败", null);
                }
                Map<String, Object> t = template(map("id", (long) ++nextId));
                t.put("user_id", (long) user);
                own.add(fill(t, p));
                return envelope(200, "创建成功", t);
            }
            case "/templete/update": {
                Map<String, Object> t = mine(user, id);
                return t == null ? envelope(1002, "模板不存在", null) : envelope(200, "修改成功", fill(t, p));
            }
            case "/templete/delete": {
                Map<String, Object> t = mine(user, id);
                return t == null || !own.remove(t) ? envelope(1002, "模板不存在", null) : envelope(200, "删除成功", null);
            }
            case "/templete/download": {
                if (mine(user, id) != null) {
                    return envelope(1004, "模板已在我的模板中", null);
                }
                List<Map<String, Object>> c = find(cloud, "id", id);
                if (c.isEmpty()) {
                    return envelope(1002, "模板不存在", null);
                }
                c.get(0).put("download_count", num(c.get(0).get("download_count")) + 1L);
                Map<String, Object> t = template(c.get(0));
                t.put("id", (long) ++nextId);
                t.put("user_id", (long) user);
                t.put("download_count", 0L);
                t.put("is_hot", false);
                t.put("add_time", now());
                t.put("update_time", now());
                own.add(t);
                return envelope(200, "下载成功", t);
            }
            case "/templete/info": {
                Map<String, Object> t = user == null ? null : mine(user, id);
                List<Map<String, Object>> c = find(cloud, "id", id);
                t = t != null ? t : c.isEmpty() ? null : c.get(0);
                return t == null ? envelope(1002, "模板不存在", null) : envelope(200, "", t);
            }
            default:
                return envelope(404, "接口不存在", null);
        }
    }

    static Map<String, Object> fill(Map<String, Object> t, Map<String, String> p) {
        for (String k : INTS) {
            if (p.get(k) != null && !p.get(k).trim().isEmpty()) {
                t.put(k, Long.parseLong(p.get(k).trim()));
            }
        }
        for (String k : new String[]{"name", "json", "thumb"}) {
            if (p.get(k) != null) {
                t.put(k, p.get(k));
            }
        }
        List<Map<String, Object>> c = find(categories, "id", num(t.get("cat_id")));
        List<Map<String, Object>> i = find(industries, "id", num(t.get("industry_id")));
        t.put("cat_name", c.isEmpty() ? "" : c.get(0).get("name"));
        t.put("industry_name", i.isEmpty() ? "" : i.get(0).get("name"));
        t.put("update_time", now());
        return t;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Map<String, Object> mine(Integer user, int id) {
        for (Map<String, Object> t : find(own, "id", id)) {
            if (num(t.get("user_id")) == user) {
                return t;
            }
        }
        return null;
    }

    static List<Map<String, Object>> find(List<Map<String, Object>> list, String key, int value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> m : list) {
            if (num(m.get(key)) == value) {
                found.add(m);
            }
        }
        return found;
    }

    /** page counts from 1; a page size of 0 or less gives everything */
    static List<Map<String, Object>> page(List<Map<String, Object>> list, int page, int size) {
        if (size <= 0) {
            return list;
        }
        int from = Math.min(list.size(), Math.max(0, page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static int num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return o == null ? 0 : Integer.parseInt(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> m = map("status_code", code);
        m.put("message", message);
        m.put("data", data == null ? new ArrayList<>() : data);
        return m;
    }

    // ---- JSON

    static String json(Object o) {
        if (o instanceof String) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : ((String) o).toCharArray()) {
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return b.append('"').toString();
        }
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof List) {
            for (Object v : (List<?>) o) {
                b.append(b.length() == 0 ? "[" : ",").append(json(v));
            }
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        return String.valueOf(o);
    }

    static Object parse(String s) {
        return value(s, new int[]{0});
    }

    static Object value(String s, int[] at) {
        skip(s, at);
        char c = s.charAt(at[0]);
        if (c == '{' || c == '[') {
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            at[0]++;
            skip(s, at);
            char end = c == '{' ? '}' : ']';
            while (s.charAt(at[0]) != end) {
                if (c == '{') {
                    String key = (String) value(s, at);
                    skip(s, at);
                    at[0]++;
                    m.put(key, value(s, at));
                } else {
                    l.add(value(s, at));
                }
                skip(s, at);
                if (s.charAt(at[0]) == ',') {
                    at[0]++;
                    skip(s, at);
                }
            }
            at[0]++;
            return c == '{' ? m : l;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            while ((c = s.charAt(++at[0])) != '"') {
                if (c == '\\') {
                    c = s.charAt(++at[0]);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16);
                        at[0] += 4;
                    } else {
                        c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                    }
                }
                b.append(c);
            }
            at[0]++;
            return b.toString();
        }
        int start = at[0];
        while (at[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(at[0])) < 0) {
            at[0]++;
        }
        String word = s.substring(start, at[0]);
        return word.equals("null") ? null : word.equals("true") || word.equals("false") ? (Object) Boolean.valueOf(word)
                : word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
    }

    static void skip(String s, int[] at) {
        while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) {
            at[0]++;
        }
    }
}

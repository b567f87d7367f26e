/*
 * LibraryServer: a stand-in for the reader app's remote server, which is not available.
 * It answers the book JSON API (/bookclient_android2.aspx, also /welvitec.aspx) and the
 * local-book text endpoints (/360/..., /booksingle/...), plus covers (also the single book's, at
 * /www/images/noveladminimages/) and a small about page. Each JSON API reply sets one session cookie.
 * All content is made up and loaded from library.json next to this class; it listens on
 * loopback (127.0.0.1) only, and comments, gifts, votes and the shelf live in memory per instance.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class LibraryServer {
    record Chap(int id, String title, boolean vip, int fee, String text) {}
    record Book(int id, String title, int authorId, String author, int cat, String intro, String updated,
                boolean series, int hits, int works, boolean ww, int price, List<Chap> chaps) {}
    record Comment(int id, String content, String time, int userId, String user) {}
    record Reply(int code, String type, byte[] body) {}

    private static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8",
            HTML = "text/html; charset=utf-8", PAY = "readerapp0|本章为付费章节，购买后即可阅读";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final String host;
    private volatile boolean paid;

    private final Map<Integer, JSONObject> cats = new LinkedHashMap<>();
    private final Map<Integer, Book> books = new LinkedHashMap<>();
    private final Map<Integer, Chap> chaps = new HashMap<>();
    private final Map<Integer, Book> bookOfChap = new HashMap<>();
    private final Map<String, String> users = new HashMap<>();
    private final JSONArray apps;
    private final JSONObject local;
    private final List<Chap> localChaps = new ArrayList<>();
    // mutable state, guarded by 'this'
    private final Map<Integer, List<Comment>> comments = new HashMap<>();
    private final Map<Integer, Integer> gifts = new HashMap<>(), votes = new HashMap<>();
    private final LinkedHashSet<Integer> shelf = new LinkedHashSet<>();
    private int nextCommentId = 1;

    private LibraryServer(int port) throws IOException {
        JSONObject lib;
        try (InputStream in = LibraryServer.class.getResourceAsStream("library.json")) {
            if (in == null) throw new IOException("library.json not found next to LibraryServer");
            lib = new JSONObject(new String(in.readAllBytes(), UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad library.json", e);
        }
        load(lib);
        apps = lib.optJSONArray("apps");
        local = lib.optJSONObject("local");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        host = "127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static LibraryServer start(int port) throws IOException { return new LibraryServer(port); }
    public String getHost() { return host; }
    public void setPaid(boolean paid) { this.paid = paid; }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        LibraryServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("LibraryServer on " + s.getHost());
    }

    // ---------------------------------------------------------------- data

    private void load(JSONObject lib) {
        for (JSONObject c : objs(lib.optJSONArray("categories"))) cats.put(c.optInt("id"), c);
        for (JSONObject u : objs(lib.optJSONArray("users"))) users.put(u.optString("name"), u.optString("password"));
        JSONArray filler = lib.optJSONArray("filler");
        for (JSONObject b : objs(lib.optJSONArray("books"))) {
            int id = b.optInt("id");
            JSONArray titles = b.optJSONArray("chapters"), vip = b.optJSONArray("vip"), texts = b.optJSONArray("texts");
            Set<Integer> vips = new HashSet<>();
            for (int i = 0; vip != null && i < vip.length(); i++) vips.add(vip.optInt(i));
            List<Chap> list = new ArrayList<>();
            for (int n = 1; titles != null && n <= titles.length(); n++) {
                String t = titles.optString(n - 1);
                String text = texts != null && n <= texts.length() ? texts.optString(n - 1) : filler(b.optString("title"), t, id * 100 + n, filler);
                list.add(new Chap(id * 100 + n, t, vips.contains(n), vips.contains(n) ? 1 : 0, text));
            }
            Book book = new Book(id, b.optString("title"), b.optInt("authorid"), b.optString("author"), b.optInt("cat"),
                    b.optString("intro"), b.optString("updated"), b.optBoolean("series"), b.optInt("hits"),
                    b.optInt("works"), b.optBoolean("ww"), b.optInt("price"), list);
            books.put(id, book);
            for (Chap c : list) { chaps.put(c.id(), c); bookOfChap.put(c.id(), book); }
            gifts.put(id, b.optInt("gifts"));
            votes.put(id, b.optInt("votes"));
        }
        JSONObject cs = lib.optJSONObject("comments");
        for (Iterator<String> it = cs == null ? Collections.emptyIterator() : cs.keys(); it.hasNext(); ) {
            String aid = it.next();
            List<Comment> list = new ArrayList<>();
            for (JSONObject c : objs(cs.optJSONArray(aid)))
                list.add(new Comment(nextCommentId++, c.optString("text"), c.optString("time"), c.optInt("uid"), c.optString("user")));
            list.sort(Comparator.comparing(Comment::time).reversed());
            comments.put(Integer.parseInt(aid), list);
        }
        JSONArray sh = lib.optJSONArray("shelf");
        for (int i = 0; sh != null && i < sh.length(); i++) shelf.add(sh.optInt(i));
        JSONObject lb = lib.optJSONObject("local");
        String name = lb == null ? "" : lb.optString("name");
        for (JSONObject c : objs(lb == null ? null : lb.optJSONArray("chapters"))) {
            int fee = c.optInt("fee");
            String text = c.has("text") ? c.optString("text") : filler(name, c.optString("title"), c.optInt("id"), filler);
            localChaps.add(new Chap(c.optInt("id"), c.optString("title"), fee > 0, fee, text));
        }
    }

    /** Short made-up text for chapters that have none in the data. */
    private static String filler(String book, String chap, int seed, JSONArray lines) {
        int n = lines == null ? 0 : lines.length();
        if (n == 0) return "\u3000\u3000《" + book + "》" + chap + "。";
        return "\u3000\u3000《" + book + "》" + chap + "。" + lines.optString(seed % n) + "\n\u3000\u3000" + lines.optString((seed + 1) % n);
    }

    private static List<JSONObject> objs(JSONArray a) {
        List<JSONObject> r = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) r.add(a.optJSONObject(i));
        return r;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), q);
            Reply r;
            try {
                r = route(ex.getRequestURI().getPath(), q, ex.getRequestHeaders().getFirst("username"));
            } catch (RuntimeException e) {
                r = text(500, "error: " + e);
            }
            ex.getResponseHeaders().set("Content-Type", r.type());
            if (ex.getRequestURI().getPath().equals("/bookclient_android2.aspx"))
                ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=standin; path=/; HttpOnly");
            ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
            try (OutputStream os = ex.getResponseBody()) { os.write(r.body()); }
        } finally {
            ex.close();
        }
    }

    private static void parse(String s, Map<String, String> q) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            q.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static Reply text(int code, String s) { return new Reply(code, TEXT, s.getBytes(UTF_8)); }

    private Reply route(String path, Map<String, String> q, String user) throws IOException {
        switch (path) {
            case "/bookclient_android2.aspx":
                return new Reply(200, "localapplist".equals(q.get("cmd")) ? HTML : JSON, api(q, user).getBytes(UTF_8));
            case "/welvitec.aspx": return text(200, "welvitec" + api(q, user));
            case "/about.html": return new Reply(200, HTML, ("<html><head><meta charset=\"utf-8\"><title>关于</title></head>"
                    + "<body><h1>书城（替身服务器）</h1><p>这里的书目、章节与评论均为虚构内容，仅供本地测试。</p></body></html>").getBytes(UTF_8));
            case "/360/getbookchapcontent.aspx": {
                Chap c = localChap(q.get("aid"), q.get("bid"));
                return text(200, c == null ? "readerapp0|章节不存在" : paid ? "readerapp1|" + c.text() + "|1|0" : PAY);
            }
            case "/booksingle/getnode.aspx": {
                String pw = users.get(q.getOrDefault("uname", ""));
                Chap c = localChap(q.get("bookid"), q.get("nodeid"));
                return text(200, pw == null || !pw.equals(q.get("upwd")) ? "readerapp0|用户名或密码错误"
                        : c == null ? "readerapp0|章节不存在" : paid ? "readerapp1|" + c.text() + "|1|0" : PAY);
            }
            case "/booksingle/getbookinfo.aspx": return text(200, "readerapp" + bookIndex(q.get("bookid")));
            default:
                if (path.startsWith("/cover/") && path.endsWith(".png"))
                    return new Reply(200, "image/png", cover(path.substring(7, path.length() - 4)));
                if (path.startsWith("/www/images/noveladminimages/") && local != null
                        && path.endsWith("/" + local.optString("image")))
                    return new Reply(200, "image/png", cover(local.optString("image")));
                return text(404, "not found");
        }
    }

    // ---------------------------------------------------------------- local book

    private Chap localChap(String aid, String bid) {
        if (local == null || (aid != null && !aid.isEmpty() && !aid.equals(local.optString("siteId")))) return null;
        for (Chap c : localChaps) if (String.valueOf(c.id()).equals(bid)) return c;
        return null;
    }

    /** name#title|id|fee...#user#password#author#intro#status#size#updated#image#siteId */
    private String bookIndex(String bookId) {
        if (local == null || !local.optString("siteId").equals(bookId)) return "0|";
        List<String> f = new ArrayList<>(List.of(local.optString("name")));
        for (Chap c : localChaps) f.add(c.title() + "|" + c.id() + "|" + c.fee());
        f.addAll(List.of("", ""));
        for (String k : new String[] {"author", "intro", "status", "size", "updated", "image", "siteId"}) f.add(local.optString(k));
        return String.join("#", f);
    }

    private static byte[] cover(String id) throws IOException {
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((Math.abs(id.hashCode()) % 360) / 360f, 0.45f, 0.85f);
        for (int y = 0; y < 80; y++) for (int x = 0; x < 60; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- JSON API

    private String api(Map<String, String> q, String user) {
        String cmd = q.getOrDefault("cmd", "");
        if (cmd.equals("localapplist")) return appsHtml();
        int aid = num(q.get("aid"), 0);
        Book b = books.get(aid);
        JSONObject d;
        synchronized (this) {
            d = switch (cmd) {
                case "novellist" -> novelList(q);
                case "main_class" -> {
                    JSONArray a = new JSONArray();
                    for (JSONObject c : cats.values())
                        a.put(obj("id", c.optInt("id"), "title", c.optString("title"), "isrecommend", c.optBoolean("isrecommend")));
                    yield obj("classlist", a);
                }
                case "novel_info" -> b == null ? rsp("1003", "书籍不存在") : obj("novel", put(summary(b),
                        "chapfirstid", b.chaps().isEmpty() ? 0 : b.chaps().get(0).id(), "wap_title", b.title(),
                        "isvip", b.chaps().stream().anyMatch(Chap::vip), "isww", b.ww(), "wap_isseries", b.series(), "price", b.price()));
                case "novel_chaplist" -> page(b == null ? List.<Chap>of() : b.chaps(), q, 20, "chaplist", c -> obj(
                        "chtitleid", c.id(), "chtitle", c.title(), "isvipchap", c.vip(), "chapwords", words(c.text())));
                case "novel_commentlist" -> page(comments.getOrDefault(aid, List.of()), q, 12, "commentlist", c -> obj(
                        "commentid", c.id(), "content", c.content(), "addtime", c.time(), "userid", c.userId(), "username", c.user()));
                case "read" -> read(num(q.get("bid"), 0));
                case "addcomment" -> {
                    String text = q.getOrDefault("comment", "").trim();
                    if (text.isEmpty()) yield rsp("1002", "评论内容不能为空");
                    String name = userName(user);
                    String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    comments.computeIfAbsent(aid, k -> new ArrayList<>()).add(0, new Comment(nextCommentId++, text, now, 0, name));
                    yield rsp("0000", "评论发表成功");
                }
                case "addgift" -> rsp("0000", String.format("赠送成功，《%s》已收到%d份礼物", bookName(q, b), gifts.merge(aid, 1, Integer::sum)));
                case "addvote" -> rsp("0000", String.format("投票成功，《%s》已得到%d票", bookName(q, b), votes.merge(aid, 1, Integer::sum)));
                case "addfavorite" -> b == null ? rsp("1003", "书籍不存在") : shelf.add(aid) ? rsp("0000", "收藏成功") : rsp("0000", "已在书架中");
                case "delfavorite" -> { shelf.remove(aid); yield rsp("0000", "已从书架删除"); }
                default -> rsp("9999", "unknown command");
            };
        }
        return obj("data", d).toString().replace("\\/", "/"); // Android's org.json writes "/" as "\/"
    }

    private JSONObject novelList(Map<String, String> q) {
        List<Book> list = new ArrayList<>(books.values());
        switch (num(q.get("type"), 0)) {
            case 0 -> { int tid = num(q.get("tid"), 0); list.removeIf(b -> b.cat() != tid); }
            case 1 -> list.sort(Comparator.comparing(Book::updated).reversed());
            case 2 -> list.sort(Comparator.comparingInt(Book::hits).reversed());
            case 3 -> {
                list.clear();
                for (int id : shelf) if (books.containsKey(id)) list.add(0, books.get(id));
            }
            default -> { }
        }
        String kw = q.getOrDefault("keyword", "");
        if (!kw.isEmpty()) list.removeIf(b -> !b.title().contains(kw));
        return page(list, q, 12, "novellist", this::summary);
    }

    private JSONObject read(int bid) {
        Chap c = chaps.get(bid);
        if (c == null) return rsp("1001", "章节不存在");
        Book b = bookOfChap.get(bid);
        List<Chap> all = b.chaps();
        int i = all.indexOf(c);
        return obj("rsp", "0000", "content", obj("isregister", true, "islogin", false, "isviper", false, "isenough", true,
                "beforemoney", 0, "aftermoney", 0, "novelclass", catName(b.cat()), "novelclassid", b.cat(),
                "title", b.title(), "titleid", b.id(), "chaptitle", c.title(), "chaptitleid", c.id(), "isvipchap", c.vip(),
                "content", c.text(), "chapwords", words(c.text()), "needmoney", 0, "chapcount", all.size(),
                "prevbid", i > 0 ? all.get(i - 1).id() : 0, "nextbid", i < all.size() - 1 ? all.get(i + 1).id() : 0));
    }

    private JSONObject summary(Book b) {
        return obj("titleid", b.id(), "title", b.title(), "authorid", b.authorId(), "author", b.author(),
                "novelclassid", b.cat(), "novelclass", catName(b.cat()), "chapcount", b.chaps().size(),
                "lastupdatetime", b.updated(), "intro", b.intro().replace("{host}", host), "novelcount", b.works(),
                "isseries", b.series(), "coverimage", "http://" + host + "/cover/" + b.id() + ".png");
    }

    private String appsHtml() {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>精品应用</title></head><body><ul>\n");
        for (JSONObject a : objs(apps))
            sb.append("<li><a href=\"").append(a.optString("url").replace("{host}", host)).append("\">")
              .append(a.optString("title")).append("</a> ").append(a.optString("desc")).append("</li>\n");
        return sb.append("</ul></body></html>").toString();
    }

    private static <T> JSONObject page(List<T> all, Map<String, String> q, int def, String key, Function<T, JSONObject> f) {
        int size = num(q.get("pagesize"), def), page = Math.max(1, num(q.get("page"), 1));
        if (size < 1) size = def;
        JSONArray a = new JSONArray();
        for (long i = (long) (page - 1) * size; i < Math.min(all.size(), (long) page * size); i++) a.put(f.apply(all.get((int) i)));
        return obj("page", page, "totalpage", Math.max(1, (all.size() + size - 1) / size), key, a);
    }

    private String catName(int id) { return cats.containsKey(id) ? cats.get(id).optString("title") : ""; }

    private static String bookName(Map<String, String> q, Book b) {
        String n = q.getOrDefault("bookname", "");
        return !n.isEmpty() || b == null ? n : b.title();
    }

    /** The 'username' header the app sends with its account, else a guest. */
    private static String userName(String h) {
        return h == null || h.isBlank() ? "游客" : h.trim();
    }

    private static int words(String s) { return (int) s.chars().filter(ch -> !Character.isWhitespace(ch)).count(); }

    private static int num(String s, int def) {
        try { return s == null || s.isBlank() ? def : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return def; }
    }

    private static JSONObject rsp(String code, String msg) { return obj("rsp", code, "msg", msg); }

    private static JSONObject obj(Object... kv) { return put(new JSONObject(), kv); }

    /** org.json's JSONException is checked on Android; values here are never invalid. */
    private static JSONObject put(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

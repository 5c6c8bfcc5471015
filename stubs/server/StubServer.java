// Stand-in for the app's backend, which is not reachable here: a JDK-only http/https server answering the app's API from in-memory state seeded by data.json.
import com.sun.net.httpserver.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

@SuppressWarnings("unchecked")
public class StubServer {
    static final java.nio.charset.Charset U = StandardCharsets.UTF_8, L1 = StandardCharsets.ISO_8859_1;
    static final SecureRandom RND = new SecureRandom();
    static final Set<String> MODS = Set.of("news", "activity", "project", "fund", "video");
    static Path up;
    static M D, area;
    static List<M> district;
    static List<M> users, arts, comments, msgs, bills, orders, files, thirds, rewards, leads = new ArrayList<>();
    static final Map<String, M> tokens = new HashMap<>();
    static final Map<String, String[]> sms = new HashMap<>();
    static final Set<String> zans = new HashSet<>(), favs = new LinkedHashSet<>(), paid = new HashSet<>(), reads = new HashSet<>(), gone = new HashSet<>();

    /** A JSON object; the helpers read a field as text, number or list. */
    static class M extends LinkedHashMap<String, Object> {
        M with(Object... kv) { for (int j = 0; j < kv.length; j += 2) put((String) kv[j], kv[j + 1]); return this; }
        String s(String k) { Object v = get(k); return v == null ? "" : String.valueOf(v); }
        long n(String k) { Object v = get(k); try { return v instanceof Number x ? x.longValue() : Long.parseLong(s(k).trim()); } catch (Exception e) { return 0; } }
        List<Object> l(String k) { Object v = get(k); return v instanceof List ? (List<Object>) v : new ArrayList<>(); }
        M o(String k) { Object v = get(k); return v instanceof M x ? x : new M(); }
        List<M> ms(String k) { return (List<M>) (List<?>) l(k); }
    }

    static M m(Object... kv) { return new M().with(kv); }

    /** An answer with its own code and message; count is set on paged lists. */
    record Res(long code, String msg, Object data, Long count) {}

    static class Fail extends RuntimeException { final long code; Fail(long c, String m) { super(m); code = c; } }

    static Fail fail(long c, String m) { return new Fail(c, m); }

    static class Req {
        String path, base;
        final Map<String, String> p = new HashMap<>();
        final List<Object[]> files = new ArrayList<>();
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        long n(String k, long d) { try { return Long.parseLong(s(k)); } catch (Exception e) { return d; } }
    }

    public static void main(String[] a) throws Exception {
        String log = System.getProperty("stub.log"), pid = System.getProperty("stub.pidfile");
        if (log != null) { PrintStream ps = new PrintStream(new FileOutputStream(log, true), true, U); System.setOut(ps); System.setErr(ps); }
        Path dir = Path.of(System.getProperty("stub.dir", "target/stub"));
        up = Files.createDirectories(dir.resolve("uploads"));
        D = (M) new Json(Files.readString(Path.of(System.getProperty("stub.data", "stubs/server/data.json")), U)).v();
        Path raw = Path.of(System.getProperty("stub.raw", "src/main/res/raw"));
        area = (M) new Json(Files.readString(raw.resolve("area.json"), U)).v();
        district = (List<M>) new Json(Files.readString(raw.resolve("district.json"), U)).v();
        String ver = System.getProperty("stub.version", System.getenv("STUB_VERSION"));
        if (ver != null && !ver.isBlank()) D.o("version").put("no", ver.trim());
        users = D.ms("users"); arts = D.ms("articles"); comments = D.ms("comments"); msgs = D.ms("messages");
        bills = D.ms("bills"); orders = new ArrayList<>(); files = D.ms("files"); thirds = new ArrayList<>(); rewards = new ArrayList<>();
        char[] pw = System.getProperty("stub.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("stub.keystore", dir.resolve("server.p12").toString())))) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        var pool = Executors.newCachedThreadPool();
        for (HttpServer s : List.of(http, https)) { s.createContext("/", StubServer::serve); s.setExecutor(pool); s.start(); }
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            System.out.println("StubServer: stopping");
            if (pid != null) new File(pid).delete();
        }));
        if (Boolean.getBoolean("stub.exitWithParent")) ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
        if (pid != null) Files.writeString(Path.of(pid), ProcessHandle.current().pid() + "\n");
        System.out.println("StubServer: listening on 127.0.0.1:80 and :443, latest version " + D.o("version").s("no"));
    }

    // ---------------------------------------------------------------- transport

    static void serve(HttpExchange x) {
        try (x) {
            Req r = new Req();
            r.path = x.getRequestURI().getPath();
            String host = Optional.ofNullable(x.getRequestHeaders().getFirst("Host")).orElse("localhost");
            r.base = (x instanceof HttpsExchange ? "https://" : "http://") + host;
            form(x.getRequestURI().getRawQuery(), r);
            byte[] body = x.getRequestBody().readAllBytes();
            String ct = Optional.ofNullable(x.getRequestHeaders().getFirst("Content-Type")).orElse("");
            if (ct.startsWith("multipart/")) multipart(body, ct, r); else form(new String(body, U), r);
            if ((r.path.startsWith("/api/") || r.path.startsWith("/admin/")) && !r.path.matches("/api/(bingPic|pictures/random)/.*")) {
                Res res;
                StringBuilder b = new StringBuilder();
                synchronized (StubServer.class) {
                    res = api(r);
                    b.append("{\"code\":").append(res.code).append(",\"msg\":");
                    json(b, res.msg, r.base);
                    if (res.count != null) b.append(",\"count\":").append(res.count);
                    json(b.append(",\"data\":"), res.data, r.base);
                }
                System.out.println(x.getRequestMethod() + " " + r.base + r.path + " " + r.p.keySet() + " -> " + res.code + " " + res.msg);
                send(x, "application/json;charset=utf-8", b.append('}').toString().getBytes(U));
            } else {
                System.out.println(x.getRequestMethod() + " " + r.base + r.path);
                file(x, r.path);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    static void send(HttpExchange x, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
    }

    static void form(String q, Req r) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.p.put(URLDecoder.decode(kv.substring(0, i), U), URLDecoder.decode(kv.substring(i + 1), U));
        }
    }

    static void multipart(byte[] b, String ct, Req r) {
        String bd = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), s = new String(b, L1);
        int i = s.indexOf(bd);
        while (i >= 0 && !s.startsWith("--", i + bd.length())) {
            int he = s.indexOf("\r\n\r\n", i), nx = s.indexOf("\r\n" + bd, he);
            if (he < 0 || nx < 0) break;
            String h = new String(s.substring(i, he).getBytes(L1), U), name = attr(h, "name"), fn = attr(h, "filename");
            byte[] part = Arrays.copyOfRange(b, he + 4, nx);
            if (fn == null) r.p.put(name, new String(part, U)); else r.files.add(new Object[]{name, fn, part});
            i = nx + 2;
        }
    }

    static String attr(String h, String k) {
        Matcher mt = Pattern.compile("[; ]" + k + "=\"([^\"]*)\"").matcher(h);
        return mt.find() ? mt.group(1) : null;
    }

    /** Stored uploads, generated images, the update package, documents, and a page for anything else. */
    static void file(HttpExchange x, String path) throws IOException {
        String low = path.toLowerCase(), name = path.substring(path.lastIndexOf('/') + 1);
        Path f = up.resolve(name).normalize();
        if (path.startsWith("/uploads/") && f.startsWith(up) && Files.isRegularFile(f)) {
            send(x, Optional.ofNullable(URLConnection.guessContentTypeFromName(name)).orElse("application/octet-stream"), Files.readAllBytes(f));
        } else if (low.matches(".*\\.(png|jpe?g|gif|webp|bmp)$|/api/(bingpic|pictures/random)/.*|.*/bing/api\\.php")) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            // Every image-like path, the picture APIs included, gets a 16x16 PNG filled with a
            // single colour taken from the path's hash, not a real picture as an image host would
            // send. The OR with 0x404040 raises each channel to at least 0x40, and the same path
            // always gives the same colour.
            int c = path.hashCode() & 0xFFFFFF | 0x404040;
            for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) img.setRGB(z, y, c);
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(img, "png", o);
            send(x, "image/png", o.toByteArray());
        } else if (path.startsWith("/download/")) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(o)) {
                // The update package is a zip holding one plain-text AndroidManifest.xml with the
                // latest version number in it. Android cannot install it, unlike a real APK, which
                // needs a binary manifest, compiled code and a signature.
                z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                z.write(("<manifest package=\"com.elveria.silu\" versionCode=\"" + D.o("version").s("no") + "\"/>").getBytes(U));
            }
            send(x, "application/vnd.android.package-archive", o.toByteArray());
        } else if (path.startsWith("/files/")) {
            // Any /files/ path is answered with one line of placeholder text naming the file, not
            // with the document's own bytes.
            send(x, "application/octet-stream", ("stand-in document " + name + "\n").getBytes(U));
        } else {
            send(x, "text/html;charset=utf-8", ("<html><body><h3>丝路时空</h3><p>" + path + "</p></body></html>").getBytes(U));
        }
    }

    // ---------------------------------------------------------------- API

    static final Pattern LEGACY = Pattern.compile("/(api/(User|Article|Comment|Swiper|Feedback)|admin/Upload)/.*");

    static Res api(Req r) {
        boolean legacy = LEGACY.matcher(r.path).matches();
        try {
            Object o = route(r);
            Res res = o instanceof Res x ? x : new Res(0, "成功", o, null);
            return legacy && res.code == 0 ? new Res(200, res.msg, res.data, res.count) : res;
        } catch (Fail f) {
            return new Res(f.code, f.getMessage(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return new Res(500, "服务器错误", null, null);
        }
    }

    static Res ok(String msg, Object data) { return new Res(0, msg, data, null); }

    static Object route(Req r) throws Exception {
        String[] p = r.path.split("/");
        if (p.length == 4 && MODS.contains(p[2])) {
            Object o = switch (p[3]) {
                case "load.html" -> paged(list(p[2], r), r, a -> art(a, false));
                case "detail.html" -> detail(p[2], r);
                case "related.html" -> related(p[2], r);
                case "getclassbypid.html" -> classes(p[2], r.s("pid"));
                default -> null;
            };
            if (o != null) return o;
        }
        M u;
        return switch (r.path) {
            // account
            case "/api/sms/send.html", "/api/User/sendSms" -> sendSms(r);
            case "/api/login/check.html" -> loginCheck(r);
            case "/api/login/register.html", "/api/User/register" -> register(r, r.path.contains("User"));
            case "/api/login/forget.html" -> forget(r);
            case "/api/login/bindmobile.html" -> bindMobile(r);
            case "/api/third/weixin.html", "/api/third/qq.html" -> third(p[3].replace(".html", ""), r);
            case "/api/login/out" -> { tokens.remove(r.s("token")); yield ok("退出成功", null); }
            case "/api/about/contentbyname.html" -> {
                String c = D.o("contents").s(r.s("name"));
                if (c.isEmpty()) throw fail(1, "内容不存在");
                yield m("name", r.s("name"), "content", c);
            }
            case "/api/about/index.html" -> D.get("about");
            case "/api/version/no.html" -> D.get("version");
            // lists, filters, publishing
            case "/api/publish/getclassbyname.html" -> {
                M f = D.o("filters").o(r.s("name"));
                if (f.isEmpty()) throw fail(1, "类型不存在");
                yield f;
            }
            case "/api/publish/type.html" -> D.l("publish_types");
            case "/api/publish/getclassbypid.html" -> classes(ptype(r.s("type_id")).s("class_name"), r.s("pid"));
            case "/api/publish/class.html" -> D.ms("publish_types").stream().map(t -> m("id", t.get("id"), "cname", t.get("cname"), "name", t.get("class_name"))).toList();
            case "/api/publish/add.html" -> publish(r);
            case "/api/publish/load.html" -> { String id = me(r).s("id"); yield paged(newest(arts.stream().filter(a -> a.s("user_id").equals(id) && a.s("art_type").equals(r.s("art_type")))), r, a -> art(a, false)); }
            case "/api/publish/applyedit.html" -> {
                M a = byId(arts, r.s("id"));
                if (a == null || !a.s("user_id").equals(me(r).s("id"))) throw fail(1, "内容不存在或已删除");
                if (a.n("edit_apply") == 1) throw fail(1, "已提交修改申请,请等待审核");
                a.put("edit_apply", 1L);
                yield ok("修改申请已提交,请等待审核", null);
            }
            case "/api/industry/load.html" -> D.l("industries");
            case "/api/area/loadoverseas.html" -> D.l("overseas");
            case "/api/project/loadway.html" -> D.l("project_ways");
            case "/api/fund/loadway.html" -> D.l("fund_ways");
            case "/api/fund/loadfrom.html" -> D.l("fund_froms");
            case "/api/file/upload", "/api/file/upload_encode.html", "/admin/Upload/uploadImg" -> upload(r);
            case "/api/file/download.html" -> {
                u = me(r);
                M f = byId(files, r.s("id"));
                M a = f == null ? null : arts.stream().filter(x -> x.ms("files").stream().anyMatch(y -> y.s("id").equals(f.s("id")))).findFirst().orElse(null);
                if (a == null) throw fail(1, "文件不存在");
                if (!free(u, "download", a)) throw fail(1, "下载该文件需要付费");
                yield m("url", f.s("url"), "cname", f.s("cname"), "ext", f.s("ext"));
            }
            // interactions
            case "/api/comment/load.html" -> commentLoad(r);
            case "/api/comment/add.html" -> commentAdd(r, r.s("art_type"), r.s("art_id"), r.s("pid"));
            case "/api/Comment/addComment" -> commentAdd(r, "news", r.s("article_id"), r.s("responder_id").isEmpty() ? r.s("reply_id") : r.s("responder_id"));
            case "/api/comment/countunread.html" -> { M me = me(r); yield m("count", comments.stream().filter(c -> toMe(c, me) && c.n("read") == 0).count()); }
            case "/api/article/zan.html" -> toggle(zans, r, "type", "id", "点赞成功", "已取消点赞");
            case "/api/article/iszan.html" -> has(zans, r, "type", "id");
            case "/api/favorite/add" -> toggle(favs, r, "art_type", "art_id", "收藏成功", "已取消收藏");
            case "/api/favorite/has.html" -> has(favs, r, "art_type", "art_id");
            case "/api/favorite/load.html" -> {
                String id = me(r).s("id"), t = r.s("art_type");
                List<M> l = new ArrayList<>();
                for (String f : favs) { String[] k = f.split(":"); M a = find(k[1], k[2]); if (k[0].equals(id) && k[1].equals(t) && a != null) l.add(0, a); }
                yield paged(l, r, a -> art(a, false));
            }
            case "/api/article/publisher.html" -> {
                M a = find(r.s("type"), r.s("id")), pu = a == null ? null : byId(users, a.get("user_id"));
                if (pu == null) throw fail(1, "内容不存在或已删除");
                u = opt(r);
                if (pu.n("ispaid") == 1 && (u == null || !free(u, "view", a))) throw fail(1, "查看联系方式需要付费");
                yield m("id", pu.get("id"), "nickname", pu.get("nickname"), "avatar_url", pu.get("avatar_url"), "mobile", pu.get("mobile"), "weixin", pu.get("weixin"), "email", pu.get("email"));
            }
            case "/api/User/joinUs" -> {
                if (r.s("true_name").isEmpty() || r.s("intro").isEmpty()) throw fail(1, "请填写完整的申请信息");
                leads.add(m("kind", "join", "type", r.s("type"), "mobile", mobile(r, "mobile"), "true_name", r.s("true_name"), "intro", r.s("intro"), "create_time", now()));
                yield ok("申请已提交,我们会尽快与您联系", null);
            }
            // user
            case "/api/user/info.html" -> info(me(r));
            case "/api/User/getUserInfo", "/api/User/getVerifiedInfo" -> { M x = info(me(r)); yield x.with("true_name", x.get("truename"), "avatar", x.get("avatar_url"), "state", 1L); }
            case "/api/user/isvip.html" -> { if (!vip(me(r))) throw fail(1, "您还不是VIP会员"); yield ok("VIP会员", null); }
            case "/api/user/edit", "/api/user/editnickname", "/api/User/editUserInfo", "/api/User/changeMobile" -> edit(r);
            case "/api/user/auth.html" -> auth(r);
            case "/api/user/countunread.html" -> { M me = me(r); yield m("count", msgs.stream().filter(x -> !reads.contains(me.s("id") + ":" + x.s("id"))).count() + comments.stream().filter(c -> toMe(c, me) && c.n("read") == 0).count()); }
            case "/api/message/load.html" -> { String id = me(r).s("id"); yield paged(newest(msgs.stream()), r, x -> msg(x, id)); }
            case "/api/message/detail.html" -> {
                String id = me(r).s("id");
                M x = byId(msgs, r.s("id"));
                if (x == null) throw fail(1, "消息不存在");
                reads.add(id + ":" + x.s("id"));
                yield msg(x, id);
            }
            case "/api/invite/index.html" -> { u = me(r); yield m("num", invited(u), "comm", u.n("invite_comm"), "code", u.get("invite_code"), "qrcode", "{host}/img/invite-" + u.s("invite_code") + ".png"); }
            case "/api/invite/poster.html" -> m("url", "{host}/img/poster-" + me(r).s("invite_code") + ".png");
            case "/api/invite/reward.html" -> m("reward", String.valueOf(me(r).n("invite_comm")));
            case "/api/invite/load.html" -> { String id = me(r).s("id"); yield paged(newest(users.stream().filter(x -> x.s("inviter_id").equals(id))), r, x -> m("nickname", x.get("nickname"), "avatar_url", x.get("avatar_url"), "create_time", x.get("create_time"))); }
            case "/api/Feedback/leaveMessage" -> {
                if (r.s("content").isEmpty()) throw fail(1, "反馈内容不能为空哦！");
                leads.add(m("kind", "feedback", "user_id", opt(r) == null ? 0L : opt(r).get("id"), "content", r.s("content"), "create_time", now()));
                yield ok("感谢您的反馈", null);
            }
            // wallet, cards, pay
            case "/api/bill/load.html" -> { String id = me(r).s("id"); yield paged(newest(bills.stream().filter(b -> b.s("user_id").equals(id) && b.s("account").equals(r.s("account")))), r, b -> b); }
            case "/api/bill/reward.html" -> {
                String id = me(r).s("id");
                yield paged(newest(rewards.stream().filter(x -> x.s("user_id").equals(id))), r, x -> m("id", x.get("id"), "coin", x.get("coin"), "create_time", x.get("create_time"), "author", pub(byId(users, x.get("author_id")))));
            }
            case "/api/bank/load" -> D.l("banks");
            case "/api/bank_card/load.html" -> { M c = me(r).o("card"); if (c.isEmpty()) throw fail(1, "您还未绑定银行卡"); yield c; }
            case "/api/bank_card/val.html" -> {
                me(r);
                String no = r.s("no").replace(" ", "");
                if (!no.matches("\\d{12,19}")) throw fail(1, "银行卡号格式错误");
                M bin = D.ms("card_bins").stream().filter(b -> no.startsWith(b.s("bin"))).findFirst().orElse(m("type", 1L, "bank_cname", ""));
                yield m("no", no, "type", bin.get("type"), "bank_cname", bin.get("bank_cname"));
            }
            case "/api/bank_card/edit.html" -> {
                u = me(r);
                String no = r.s("no").replace(" ", ""), bank = r.s("bank_cname");
                if (!no.matches("\\d{12,19}")) throw fail(1, "银行卡号格式错误");
                if (r.s("truename").isEmpty()) throw fail(1, "姓名不能空");
                if (D.ms("banks").stream().noneMatch(b -> b.s("cname").equals(bank))) throw fail(1, "请选择您的银行~");
                u.put("card", m("no", no, "truename", r.s("truename"), "bank_cname", bank, "type", r.n("type", 1), "mobile", mobile(r, "mobile")));
                yield ok("绑定成功~", u.get("card"));
            }
            case "/api/ocr/bankcard.html" -> ocr(r);
            case "/api/withdraw/limit.html" -> { me(r); yield m("limit", m("min", D.o("settings").s("withdraw_min"), "max", D.o("settings").s("withdraw_max"))); }
            case "/api/withdraw/add" -> withdraw(r);
            case "/api/pay/package.html" -> {
                List<M> l = D.ms("packages").stream().filter(x -> x.s("type_name").equals(r.s("type_name"))).toList();
                if (l.isEmpty()) throw fail(1, "套餐不存在");
                yield l;
            }
            case "/api/pay/getpackagetypebyname.html" -> {
                M t = D.o("package_types").o(r.s("name")), o = new M();
                if (t.isEmpty()) throw fail(1, "套餐类型不存在");
                o.putAll(t);
                D.ms("packages").stream().filter(x -> x.s("type_name").equals(r.s("name"))).findFirst().ifPresent(x -> o.with("package_id", x.get("id"), "package_cname", x.get("cname"), "package_price", x.get("price"), "package_desc", x.get("desc"), "package_coin", x.get("coin")));
                yield o;
            }
            case "/api/pay/channel.html" -> D.l("channels");
            case "/api/pay/cointormb.html" -> m("cointormb", D.o("settings").get("cointormb"));
            case "/api/pay/add.html" -> payAdd(r);
            case "/api/pay/query" -> {
                String id = me(r).s("id");
                M o = orders.stream().filter(x -> x.s("no").equals(r.s("no")) && x.s("user_id").equals(id)).findFirst().orElse(null);
                if (o == null) throw fail(1, "订单不存在");
                if (o.n("paid") != 1) throw fail(1, "订单未支付");
                yield ok("支付成功", o);
            }
            case "/api/pay/querybyarticle.html" -> {
                M x = byId(D.ms("packages"), r.s("package_id")), a = find(r.s("art_type"), r.s("art_id"));
                if (x == null || a == null) throw fail(1, "需要支付");
                yield free(me(r), x.s("type_name"), a) ? ok("已支付", null) : new Res(1, "需要支付", null, null);
            }
            case "/api/pay/offline.html" -> {
                u = me(r);
                String mail = r.s("email");
                if (!mail.isEmpty() && !mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) throw fail(1, "邮箱格式错误~");
                leads.add(m("kind", "offline", "user_id", u.get("id"), "type", r.s("type"), "mobile", mobile(r, "mobile"), "weixin", r.s("weixin"), "email", mail, "content", r.s("content"), "create_time", now()));
                yield ok("提交成功,我们会尽快与您联系", null);
            }
            default -> legacy(r);
        };
    }

    // ---------------------------------------------------------------- account

    static M me(Req r) {
        M u = tokens.get(r.s("token"));
        if (u == null) throw gone.contains(r.s("token")) ? fail(2, "登录已失效,请重新登录") : fail(403, "请先登录");
        return u;
    }

    static M opt(Req r) { return tokens.get(r.s("token")); }

    static M byMobile(String mob) { return users.stream().filter(u -> u.s("mobile").equals(mob)).findFirst().orElse(null); }

    static M byId(List<M> l, Object id) { String s = String.valueOf(id); return l.stream().filter(x -> x.s("id").equals(s)).findFirst().orElse(null); }

    static long nextId(List<M> l) { return l.stream().mapToLong(x -> x.n("id")).max().orElse(0) + 1; }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String mobile(Req r, String k) {
        String s = r.s(k);
        if (!s.matches("1\\d{10}")) throw fail(1, s.isEmpty() ? "请输入手机号" : "手机号格式错误");
        return s;
    }

    static String pwd(Req r, String k, String k2) {
        String a = r.p.getOrDefault(k, "");
        if (k2 != null && !a.equals(r.p.getOrDefault(k2, ""))) throw fail(1, "两次输入的密码不一致");
        if (a.length() < 6) throw fail(1, "密码长度至少要6位");
        return a;
    }

    static Object sendSms(Req r) {
        String mob = mobile(r, "mobile"), code = String.format("%06d", RND.nextInt(1000000));
        sms.put(mob, new String[]{code, "" + System.currentTimeMillis()});
        // The code is only written to this server's log, so no text message reaches the phone as
        // it would through an SMS gateway. A tester reads the six-digit code from the log.
        System.out.println("SMS " + mob + " " + code);
        return ok("验证码已发送", null);
    }

    static void checkSms(String mob, String code) {
        String[] c = sms.get(mob);
        if (code.isEmpty()) throw fail(1, "请输入验证码");
        if (c == null || !c[0].equals(code) || System.currentTimeMillis() - Long.parseLong(c[1]) > 600_000) throw fail(1, "验证码错误或已过期");
        sms.remove(mob);
    }

    static Res token(M u, String msg) {
        String t = String.format("%032x", new java.math.BigInteger(128, RND));
        tokens.put(t, u);
        return ok(msg, m("token", t, "user_id", u.get("id")));
    }

    static Object loginCheck(Req r) {
        String mob = mobile(r, "mobile");
        M u = byMobile(mob);
        if (!r.s("smscode").isEmpty()) {
            checkSms(mob, r.s("smscode"));
            if (u == null) throw fail(1, "该手机号未注册");
        } else if (u == null || !u.s("password").equals(r.p.getOrDefault("password", ""))) throw fail(1, "手机号或密码错误");
        return token(u, "登录成功");
    }

    static Object register(Req r, boolean legacy) {
        String mob = mobile(r, "mobile"), pw = pwd(r, "password", legacy ? null : "confimpwd"), inv = r.s("inviter_code");
        if (byMobile(mob) != null) throw fail(1, "该手机号已注册");
        M inviter = users.stream().filter(x -> !inv.isEmpty() && x.s("invite_code").equalsIgnoreCase(inv)).findFirst().orElse(null);
        if (!inv.isEmpty() && inviter == null) throw fail(1, "邀请码不存在");
        M third = byId(thirds, r.s("third_id"));
        if (!r.s("third_id").isEmpty() && third == null) throw fail(1, "第三方账号信息已失效,请重新授权");
        checkSms(mob, r.s(legacy ? "vc_code" : "smscode"));
        long id = nextId(users);
        M u = m("id", id, "mobile", mob, "password", pw, "nickname", third != null ? third.s("nickname") : "丝路用户" + mob.substring(7),
                "avatar_url", third != null ? third.s("headimgurl") : "", "sex", 0L, "birthday", 0L, "truename", "", "idcard_no", "",
                "weixin", "", "email", "", "is_vip", 0L, "vip_cname", "", "vip_expire", 0L, "coin", 0L, "balance", "0.00", "ispaid", 0L,
                "invite_code", "SL" + (1000 + id), "inviter_id", inviter == null ? 0L : inviter.get("id"), "invite_comm", 0L, "create_time", now());
        users.add(u);
        if (third != null) third.put("user_id", id);
        if (inviter != null) {
            long rw = D.o("settings").n("invite_reward");
            coin(inviter, rw, "邀请好友注册奖励");
            inviter.put("invite_comm", inviter.n("invite_comm") + rw);
        }
        return token(u, "注册成功");
    }

    static Object forget(Req r) {
        String mob = mobile(r, "mobile"), pw = pwd(r, "password", "confimpwd");
        M u = byMobile(mob);
        if (u == null) throw fail(1, "该手机号未注册");
        checkSms(mob, r.s("smscode"));
        u.put("password", pw);
        // a reset password ends the user's sessions: their tokens answer code 2 from now on
        tokens.entrySet().removeIf(e -> e.getValue() == u && gone.add(e.getKey()));
        return ok("密码重置成功,请重新登录", null);
    }

    static Object third(String platform, Req r) {
        String oid = r.s("openid");
        if (oid.isEmpty()) throw fail(1, "授权信息不完整");
        M t = thirds.stream().filter(x -> x.s("platform").equals(platform) && x.s("openid").equals(oid)).findFirst().orElse(null);
        if (t == null) thirds.add(t = m("id", nextId(thirds), "platform", platform, "openid", oid, "nickname", r.s("nickname"), "headimgurl", r.s("headimgurl"), "user_id", 0L));
        M u = byId(users, t.get("user_id"));
        return u != null ? token(u, "登录成功") : new Res(10, "请绑定手机号", m("third_id", t.s("id")), null);
    }

    static Object bindMobile(Req r) {
        M t = byId(thirds, r.s("third_id"));
        if (t == null) throw fail(1, "第三方账号信息已失效,请重新授权");
        String mob = mobile(r, "mobile");
        M u = byMobile(mob);
        if (u == null) throw fail(1, "该手机号未注册,请绑定新账号");
        checkSms(mob, r.s("smscode"));
        t.put("user_id", u.get("id"));
        return token(u, "绑定成功");
    }

    static boolean vip(M u) { return u.n("is_vip") == 1 && u.n("vip_expire") > System.currentTimeMillis() / 1000; }

    static M pub(M u) {
        return u == null ? m("id", 0L, "nickname", "", "avatar_url", "", "ispaid", 0L)
                : m("id", u.get("id"), "nickname", u.get("nickname"), "avatar_url", u.get("avatar_url"), "ispaid", u.get("ispaid"));
    }

    static M info(M u) {
        M o = new M();
        o.putAll(u);
        o.remove("password");
        o.remove("card");
        o.put("id_card", u.s("idcard_no"));
        o.put("publish_num", arts.stream().filter(a -> a.s("user_id").equals(u.s("id"))).count());
        o.put("favorite_num", favs.stream().filter(f -> f.startsWith(u.s("id") + ":")).count());
        return o;
    }

    static long invited(M u) { return users.stream().filter(x -> x.s("inviter_id").equals(u.s("id"))).count(); }

    static Object edit(Req r) {
        M u = me(r);
        Map<String, String> ch = new LinkedHashMap<>();
        if (r.path.endsWith("editUserInfo")) for (String k : List.of("nickname", "birthday", "sex", "avatar")) { if (!r.s(k).isEmpty()) ch.put(k.equals("avatar") ? "avatar_url" : k, r.s(k)); }
        else if (r.path.endsWith("changeMobile")) { ch.put("mobile", r.s("mobile")); r.p.put("smscode", r.s("vc_code")); }
        else ch.put(r.s("field"), r.s("value"));
        for (var e : ch.entrySet()) {
            String f = e.getKey(), v = e.getValue();
            switch (f) {
                case "nickname" -> { if (v.isEmpty() || v.length() > 16) throw fail(1, "昵称长度为1-16个字"); }
                case "avatar_url" -> { if (v.isEmpty()) throw fail(1, "请上传头像"); v = url(v); }
                case "sex" -> { if (!v.matches("[012]")) throw fail(1, "请选择您的性别~"); }
                case "birthday" -> { if (!v.matches("-?\\d{1,11}") || Long.parseLong(v) > System.currentTimeMillis() / 1000) throw fail(1, "生日格式错误"); }
                case "weixin" -> { if (v.isEmpty()) throw fail(1, "微信号不能为空"); }
                case "email" -> { if (!v.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) throw fail(1, "邮箱格式错误~"); }
                case "mobile" -> {
                    r.p.put("value", v);
                    mobile(r, "value");
                    M other = byMobile(v);
                    if (other != null && other != u) throw fail(1, "该手机号已被绑定");
                    checkSms(v, r.s("smscode"));
                }
                case "password" -> {
                    if (!u.s("password").equals(r.p.getOrDefault("oldpwd", ""))) throw fail(1, "原密码错误");
                    v = pwd(r, "value", null);
                }
                default -> throw fail(1, "不支持修改该项");
            }
            u.put(f, f.equals("sex") || f.equals("birthday") ? (Object) Long.parseLong(v) : v);
        }
        return ok("修改成功", info(u));
    }

    static Object auth(Req r) {
        M u = me(r);
        String no = r.s("idcard_no").toUpperCase(), name = r.s("truename");
        if (!u.s("truename").isEmpty()) throw fail(1, "您已完成实名认证");
        if (name.isEmpty()) throw fail(1, "真实姓名不可为空");
        if (!idCard(no)) throw fail(1, "身份证号不合格，请输入正确的身份证号码");
        if (r.s("idcard[front]").isEmpty() || r.s("idcard[back]").isEmpty()) throw fail(1, "请上传身份证正反面照片");
        u.with("truename", name, "idcard_no", no, "idcard_front", r.s("idcard[front]"), "idcard_back", r.s("idcard[back]"));
        return ok("实名认证成功", null);
    }

    static boolean idCard(String s) {
        if (!s.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == s.charAt(17);
    }

    static M msg(M x, String uid) { M o = new M(); o.putAll(x); o.put("read", reads.contains(uid + ":" + x.s("id")) ? 1L : 0L); return o; }

    // ---------------------------------------------------------------- content

    static M ptype(String id) {
        M t = byId(D.ms("publish_types"), id);
        if (t == null) throw fail(1, "发布类型不存在");
        return t;
    }

    static List<M> classes(String t, String pid) {
        String p = pid.isEmpty() ? "0" : pid;
        return D.o("classes").ms(t).stream().filter(c -> c.s("pid").equals(p)).toList();
    }

    static M cls(String t, String id) { return D.o("classes").ms(t).stream().filter(c -> c.s("id").equals(id)).findFirst().orElse(new M()); }

    static M find(String t, String id) { return arts.stream().filter(a -> a.s("art_type").equals(t) && a.s("id").equals(id)).findFirst().orElse(null); }

    static List<M> newest(Stream<M> s) { return s.sorted(Comparator.comparing((M a) -> a.s("create_time")).thenComparingLong(a -> a.n("id")).reversed()).toList(); }

    static Res paged(List<M> l, Req r, java.util.function.Function<M, Object> f) {
        int lim = (int) Math.max(1, r.n("limit", 10)), from = (int) Math.max(0, r.n("page", 1) - 1) * lim;
        return new Res(0, "成功", l.subList(Math.min(from, l.size()), Math.min(from + lim, l.size())).stream().map(f).toList(), (long) l.size());
    }

    static double dbl(String s) { try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; } }

    static List<M> list(String t, Req r) {
        Stream<M> s = arts.stream().filter(a -> a.s("art_type").equals(t) && a.n("state") == 1);
        if (r.s("recommend").equals("1")) s = s.filter(a -> a.n("is_rec") == 1);
        if (r.s("carousel").equals("1")) s = s.filter(a -> a.n("is_car") == 1);
        for (String k : List.of("class_1", "class_2", "user_id", "way_id", "from_id")) {
            String v = r.s(k);
            if (!v.isEmpty() && !v.equals("0")) s = s.filter(a -> a.s(k).equals(v));
        }
        for (String k : List.of("industry", "area")) {
            String v = r.s(k + "_id");
            if (!v.isEmpty() && !v.equals("0") && !v.equals("all")) s = s.filter(a -> a.l(k + "_ids").stream().map(String::valueOf).anyMatch(x -> x.equals(v) || x.equals("all")));
        }
        String date = r.s("date"), q = r.s("cname").toLowerCase();
        if (!date.isEmpty()) s = s.filter(a -> a.s("create_time").startsWith(date));
        if (!q.isEmpty()) s = s.filter(a -> a.s("cname").toLowerCase().contains(q));
        double lo = dbl(r.s("min_money")), hi = dbl(r.s("max_money"));
        if (lo > 0 || hi > 0) s = s.filter(a -> dbl(a.s("money")) >= lo && (hi <= 0 || dbl(a.s("money")) <= hi));
        Comparator<M> c = switch (r.s("sort")) {
            case "1" -> Comparator.comparing((M a) -> a.s("create_time"));
            case "2" -> Comparator.comparingLong((M a) -> a.n("click"));
            default -> Comparator.comparingLong((M a) -> a.n("top")).thenComparing(a -> a.s("create_time"));
        };
        return s.sorted(c.thenComparingLong(a -> a.n("id")).reversed()).toList();
    }

    static M art(M a, boolean detail) {
        M o = new M();
        o.putAll(a);
        String t = a.s("art_type"), id = a.s("id");
        o.put("art_id", a.get("id"));
        o.put("user", pub(byId(users, a.get("user_id"))));
        o.put("comment", comments.stream().filter(c -> c.n("pid") == 0 && c.s("art_type").equals(t) && c.s("art_id").equals(id)).count());
        o.put("recommend", zans.stream().filter(z -> z.endsWith(":" + t + ":" + id)).count());
        o.put("class_cname", cls(t, a.s(a.n("class_2") > 0 ? "class_2" : "class_1")).s("cname"));
        o.put("share_url", "{host}/index/Download/downloadPage?article_id=" + id + "&article_type=" + t);
        o.put("type", (long) Math.min(3, a.l("covers").size()));
        o.putIfAbsent("name", t);
        if (detail) o.put("adverts", D.l("adverts")); else o.remove("content");
        return o;
    }

    static Object detail(String t, Req r) {
        M a = find(t, r.s("id")), u = opt(r);
        if (a == null || a.n("state") != 1 && (u == null || !a.s("user_id").equals(u.s("id")))) throw fail(1, "内容不存在或已删除");
        a.put("click", a.n("click") + 1);
        return art(a, true);
    }

    static Object related(String t, Req r) {
        M a = find(t, r.s("id"));
        if (a == null) throw fail(1, "内容不存在或已删除");
        List<Object> l = arts.stream().filter(b -> b != a && b.s("art_type").equals(t) && b.n("state") == 1)
                .sorted(Comparator.comparing((M b) -> !b.s("class_1").equals(a.s("class_1"))).thenComparingLong(b -> -b.n("id")))
                .limit(5).map(b -> { M o = art(b, false); if (b.l("covers").isEmpty()) o.remove("covers"); return (Object) o; }).toList(); // no cover = covers left out (RelateSuggestionAdapter)
        return new Res(0, "成功", l, (long) l.size());
    }

    static Object num(String s) { return s.matches("-?\\d{1,18}") ? (Object) Long.parseLong(s) : s; }

    static String url(String s) { return s.startsWith("/") ? "{host}" + s : s; }

    static String named(List<M> tree, String id) {
        for (M x : tree) {
            if (x.s("id").equals(id)) return x.s("cname");
            String c = named(x.ms("children"), id);
            if (c != null) return c;
        }
        return null;
    }

    /** The name of an area id the app sends, from the app's own area lists (res/raw) and the overseas list; null if none knows it. */
    static String areaName(String level, String id) {
        for (M x : level.equals("county") ? district : area.ms(level)) if (x.s("id").equals(id)) return x.s("text");
        return named(D.ms("overseas"), id);
    }

    static Object publish(Req r) {
        M u = me(r);
        String t = ptype(r.s("type_id")).s("class_name"), title = r.s("cname");
        if (cls(t, r.s("class_1")).isEmpty()) throw fail(1, "请选择分类~");
        if (title.length() < 5) throw fail(1, "标题字数不可少于5个字~");
        Object cv = parse(r.s("covers"));
        M a = m("id", nextId(arts), "art_type", t, "class_1", num(r.s("class_1")), "class_2", num(r.s("class_2").isEmpty() ? "0" : r.s("class_2")),
                "class_3", num(r.s("class_3").isEmpty() ? "0" : r.s("class_3")), "cname", title, "content", r.p.getOrDefault("content", ""),
                "covers", cv instanceof List<?> l ? l.stream().map(x -> url(String.valueOf(x))).toList() : List.of(), "video", url(r.s("video")),
                "user_id", u.get("id"), "create_time", now(), "click", 0L, "top", 0L, "is_rec", 0L, "is_car", 0L, "state", 1L, "showattr", 1L, "files", new ArrayList<>());
        List<Object> areas = new ArrayList<>(), inds = new ArrayList<>();
        List<String> aNames = new ArrayList<>(), iNames = new ArrayList<>();
        if (t.equals("video")) {
            if (r.s("path").isEmpty()) throw fail(1, "请上传视频");
            a.with("url", url(r.s("path")), "duration", r.s("duration"));
        } else if (t.equals("project")) {
            for (String k : List.of("province", "city", "county")) if (!r.s(k).isEmpty() && !r.s(k).equals("0")) { areas.add(r.s(k)); aNames.add(areaName(k, r.s(k))); }
            for (String k : List.of("industry_1", "industry_2", "industry_3")) if (!r.s(k).isEmpty() && !r.s(k).equals("0")) { inds.add(r.s(k)); iNames.add(named(D.ms("industries"), r.s(k))); }
            M way = byId(D.ms("project_ways"), r.s("way_id"));
            a.with("company", r.s("company"), "address", r.s("address"), "money", r.s("money"), "stage", r.s("stage"), "rate", r.s("rate"), "years", r.s("years"),
                    "way_id", num(r.s("way_id")), "way_cname", way == null ? "" : way.s("cname"), "area", String.join(" ", aNames.stream().filter(Objects::nonNull).toList()));
            Object fl = parse(r.s("files"));
            if (fl instanceof List<?> l) for (Object o : l) {
                M f = byId(files, ((M) o).s("id"));
                if (f != null) a.ms("files").add(f);
            }
        } else if (t.equals("fund")) {
            for (String k : List.of("area", "industry")) {
                Object sel = parse(r.s(k));
                if (sel instanceof List<?> l) for (Object o : l) {
                    M x = (M) o;
                    for (String id : x.s("id").split("-")) if (!id.equals("0")) (k.equals("area") ? areas : inds).add(id);
                    (k.equals("area") ? aNames : iNames).add(x.s("cname"));
                }
            }
            M way = byId(D.ms("fund_ways"), r.s("way_id")), from = byId(D.ms("fund_froms"), r.s("from_id"));
            a.with("location", r.s("location"), "money", r.s("money"), "rate", r.s("rate"), "term", r.s("term"), "stage", r.s("stage"), "fee", r.s("fee"), "docs", r.s("docs"),
                    "way_id", num(r.s("way_id")), "way_cname", way == null ? "" : way.s("cname"), "from_id", num(r.s("from_id")), "from_cname", from == null ? "" : from.s("cname"),
                    "area_cname", String.join("、", aNames));
        }
        a.with("area_ids", areas, "industry_ids", inds, "industry_cname", String.join("、", iNames.stream().filter(Objects::nonNull).toList()));
        arts.add(a);
        return ok("发布成功", m("id", a.get("id")));
    }

    static Object upload(Req r) throws IOException {
        if (r.files.isEmpty()) throw fail(1, "请选择要上传的文件");
        List<M> out = new ArrayList<>();
        for (Object[] f : r.files) {
            String fn = ((String) f[1]).replaceAll(".*[/\\\\]", ""), dot = fn.contains(".") ? fn.substring(fn.lastIndexOf('.') + 1) : "";
            String name = System.currentTimeMillis() + "-" + (files.size() + 1) + "-" + fn.replaceAll("[^A-Za-z0-9._-]", "_"), src = "/uploads/" + name;
            Files.write(up.resolve(name), (byte[]) f[2]);
            M rec = m("id", nextId(files), "cname", dot.isEmpty() ? fn : fn.substring(0, fn.length() - dot.length() - 1), "ext", dot, "url", src, "name", fn);
            files.add(rec);
            out.add(m("id", rec.get("id"), "src", src, "path", src, "url", "{host}" + src, "url_path", "{host}" + src, "name", fn));
        }
        return ok("上传成功", out.size() == 1 ? out.get(0) : out);
    }

    static Object ocr(Req r) throws IOException {
        String src = r.s("src");
        M f = src.isEmpty() ? null : files.stream().filter(x -> src.endsWith(x.s("url"))).findFirst().orElse(null);
        if (f == null) throw fail(1, "图片不存在,请重新拍摄");
        Path p = up.resolve(f.s("url").substring("/uploads/".length()));
        // No image recognition happens here. The card number is the first run of 16 to 19 digits
        // in the stored file name, or else in the file's raw bytes read as Latin-1. An upload
        // named card-6222021234567890123.jpg, for instance, gives 6222021234567890123, while a
        // real card-reading service would take the digits from the photo.
        Matcher mt = Pattern.compile("\\d{16,19}").matcher(f.s("name") + " " + (Files.exists(p) ? new String(Files.readAllBytes(p), L1) : ""));
        if (!mt.find()) throw fail(1, "未识别到银行卡号,请重新拍摄");
        return ok("识别成功", m("bank_card_number", mt.group()));
    }

    // ---------------------------------------------------------------- interactions

    static M cmt(M c) {
        M o = new M();
        o.putAll(c);
        M a = find(c.s("art_type"), c.s("art_id"));
        o.with("user", pub(byId(users, c.get("user_id"))), "art_cname", a == null ? "" : a.s("cname"), "art_covers", a == null ? List.of() : a.l("covers"));
        return o;
    }

    static M root(M c) {
        for (M p; c.n("pid") != 0 && (p = byId(comments, c.get("pid"))) != null; ) c = p;
        return c;
    }

    static boolean toMe(M c, M u) {
        M a = find(c.s("art_type"), c.s("art_id")), p = byId(comments, c.get("pid"));
        return !c.s("user_id").equals(u.s("id")) && (p != null ? p.s("user_id").equals(u.s("id")) : a != null && a.s("user_id").equals(u.s("id")));
    }

    static Object commentLoad(Req r) {
        if (r.s("art_type").isEmpty()) {
            M u = me(r);
            List<M> l = newest(comments.stream().filter(c -> toMe(c, u)));
            return paged(l, r, c -> {
                c.put("read", 1L);
                M o = cmt(c), p = byId(comments, c.get("pid"));
                o.put("replies", p == null ? List.of() : List.of(cmt(p)));
                return o;
            });
        }
        List<M> l = newest(comments.stream().filter(c -> c.n("pid") == 0 && c.s("art_type").equals(r.s("art_type")) && c.s("art_id").equals(r.s("art_id"))));
        return paged(l, r, c -> cmt(c).with("replies", comments.stream().filter(x -> x != c && root(x) == c).map(StubServer::cmt).toList()));
    }

    static Object commentAdd(Req r, String t, String id, String pid) {
        M u = me(r);
        if (find(t, id) == null) throw fail(1, "内容不存在或已删除");
        if (r.s("content").isEmpty()) throw fail(1, "评论内容不能为空");
        if (!pid.isEmpty() && !pid.equals("0") && byId(comments, pid) == null) throw fail(1, "回复的评论不存在");
        comments.add(m("id", nextId(comments), "art_type", t, "art_id", num(id), "pid", pid.isEmpty() ? 0L : num(pid), "user_id", u.get("id"), "content", r.s("content"), "create_time", now(), "read", 0L));
        return ok("评论成功", null);
    }

    static Object toggle(Set<String> set, Req r, String tk, String ik, String on, String off) {
        M u = me(r);
        if (find(r.s(tk), r.s(ik)) == null) throw fail(1, "内容不存在或已删除");
        String k = u.s("id") + ":" + r.s(tk) + ":" + r.s(ik);
        boolean now = !set.remove(k);
        if (now) set.add(k);
        return ok(now ? on : off, null);
    }

    static Object has(Set<String> set, Req r, String tk, String ik) {
        boolean h = set.contains(me(r).s("id") + ":" + r.s(tk) + ":" + r.s(ik));
        return new Res(h ? 11 : 10, h ? "是" : "否", null, null);
    }

    // ---------------------------------------------------------------- money

    static void coin(M u, long v, String desc) {
        u.put("coin", u.n("coin") + v);
        bills.add(m("id", nextId(bills), "user_id", u.get("id"), "account", 2L, "value", v, "desc", desc, "create_time", now()));
    }

    static boolean free(M u, String kind, M a) { return a.s("user_id").equals(u.s("id")) || vip(u) || paid.contains(u.s("id") + ":" + kind + ":" + a.s("art_type") + ":" + a.s("id")); }

    static Object withdraw(Req r) {
        M u = me(r), card = u.o("card");
        BigDecimal amt, min = new BigDecimal(D.o("settings").s("withdraw_min")), bal = new BigDecimal(u.s("balance"));
        try { amt = new BigDecimal(r.s("amount")).setScale(2, RoundingMode.DOWN); } catch (Exception e) { throw fail(1, "请输入正确的提现金额"); }
        if (card.isEmpty()) throw fail(1, "请先绑定银行卡");
        if (amt.compareTo(min) < 0) throw fail(1, "提现金额不能低于¥" + min);
        if (amt.compareTo(bal) > 0) throw fail(1, "钱包余额不足");
        // The balance drops and a negative bill is written at once, and no money goes to the bound
        // card, unlike a real withdrawal.
        u.put("balance", bal.subtract(amt).setScale(2, RoundingMode.DOWN).toPlainString());
        String no = card.s("no");
        bills.add(m("id", nextId(bills), "user_id", u.get("id"), "account", 1L, "value", amt.negate().doubleValue(), "desc", "提现到银行卡(尾号" + no.substring(no.length() - 4) + ")", "create_time", now()));
        return ok("提现申请已提交", null);
    }

    static Object payAdd(Req r) {
        M u = me(r), ch = byId(D.ms("channels"), r.s("channel_id")), p = byId(D.ms("packages"), r.s("package_id")), st = D.o("settings");
        if (ch == null) throw fail(1, "请选择支付方式");
        if (p == null) throw fail(1, "套餐不存在");
        String kind = p.s("type_name"), t = r.s("art_type"), aid = r.s("art_id");
        boolean perArt = kind.equals("view") || kind.equals("download"), coins = kind.equals("recharge") || kind.equals("reward");
        long coin = perArt ? p.n("coin") : r.n("coin", p.n("coin"));
        M a = find(t, aid);
        if ((perArt || kind.equals("reward")) && a == null) throw fail(1, "内容不存在或已删除");
        if (coins && coin <= 0) throw fail(1, "请输入充值数量~");
        if (perArt && free(u, kind, a)) return ok("您已购买,无需重复支付", m("no", ""));
        BigDecimal rmb = coins ? BigDecimal.valueOf(coin).divide(new BigDecimal(st.s("cointormb")), 2, RoundingMode.UP) : new BigDecimal(p.s("price"));
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", RND.nextInt(1000000));
        M o = m("no", no, "user_id", u.get("id"), "package_id", p.get("id"), "type_name", kind, "channel", ch.s("name"), "coin", coin, "amount", rmb.toPlainString(), "art_type", t, "art_id", aid, "paid", 0L, "create_time", now());
        switch (ch.s("name")) {
            case "coin" -> {
                if (!perArt && !kind.equals("reward")) throw fail(1, "该套餐不支持丝币支付");
                if (u.n("coin") < coin) throw fail(1, "丝币余额不足,请先充值");
                coin(u, -coin, p.s("cname") + ": " + a.s("cname"));
                o.put("paid", 1L);
                orders.add(o);
                if (perArt) paid.add(u.s("id") + ":" + kind + ":" + t + ":" + aid);
                else {
                    M au = byId(users, a.get("user_id"));
                    if (au != null) coin(au, coin, "收到打赏: " + a.s("cname"));
                    rewards.add(m("id", rewards.size() + 1L, "user_id", u.get("id"), "author_id", a.get("user_id"), "coin", coin, "create_time", now()));
                }
                return ok("支付成功", m("no", no));
            }
            case "weixin" -> {
                // A WeChat order is stored with paid 0, and no code here ever sets it to 1. So
                // /api/pay/query keeps failing with the not-paid message for it, because no
                // payment notice from WeChat Pay ever arrives.
                orders.add(o);
                // The noncestr and sign are random hex, and the sign is not computed with a
                // merchant key as WeChat Pay requires of app payment parameters. The prepayid is
                // only "wx" followed by the order number.
                return ok("订单已创建", m("no", no, "appid", st.s("wx_appid"), "partnerid", st.s("wx_partnerid"), "prepayid", "wx" + no, "noncestr", Long.toHexString(RND.nextLong()),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", Long.toHexString(RND.nextLong()).toUpperCase()));
            }
            default -> {
                orders.add(o);
                // The Alipay order string carries no sign field, although Alipay requires one on
                // app payment requests. Like the WeChat order, this order stays unpaid.
                return ok("订单已创建", m("no", no, "response", "app_id=" + st.s("alipay_appid") + "&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + no
                        + "&total_amount=" + rmb.toPlainString() + "&subject=" + URLEncoder.encode(p.s("cname"), U)));
            }
        }
    }

    // ---------------------------------------------------------------- legacy family (code 200)

    /** A page of articles in the legacy shape {last_page, data}. */
    static M old(List<M> l, Req r) {
        M u = opt(r);
        Res page = paged(l, r, a -> {
            M o = art(a, false);
            String t = a.s("art_type"), id = a.s("id");
            return m("id", a.get("id"), "type", t.equals("video") ? 2L : 1L, "title", a.get("cname"), "author", o.o("user").get("nickname"), "avatar", o.o("user").get("avatar_url"),
                    "sort_name", o.get("class_cname"), "main_img", a.l("covers").toString(), "update_time", a.get("create_time"), "create_time", a.get("create_time"),
                    "like_num", o.get("recommend"), "view_num", a.get("click"), "comment_num", o.get("comment"), "is_topping", a.get("top"), "is_big_pic", 0L,
                    "is_like", u != null && zans.contains(u.s("id") + ":" + t + ":" + id) ? 1L : 0L);
        });
        return m("last_page", (l.size() + r.n("limit", 10) - 1) / Math.max(1, r.n("limit", 10)), "data", page.data());
    }

    static Object legacy(Req r) throws Exception {
        String t = r.path.substring(r.path.lastIndexOf('/') + 1);
        List<M> sorts = D.ms("sorts");
        return switch (t) {
            case "getArticleSortByPId" -> sorts.stream().filter(x -> x.s("pid").equals(r.s("pid"))).toList();
            case "getMyVideoSort" -> { M u = me(r); yield sorts.stream().filter(x -> u.l("sorts").contains(x.get("id"))).toList(); }
            case "choiVideoSort" -> {
                Object l = parse(r.s("sort_id_json"));
                if (!(l instanceof List<?> ids) || ids.isEmpty()) throw fail(1, "请您至少选择一个感兴趣的项目！");
                me(r).put("sorts", new ArrayList<>(ids));
                yield ok("保存成功", null);
            }
            case "getHotSearch" -> {
                List<Object> k = D.o("filters").o("news").l("keywords").stream().map(x -> (Object) m("keyword", x)).toList();
                yield new Res(0, "成功", k, (long) k.size());
            }
            case "getCountryList" -> Stream.concat(Stream.of(m("country_code", "CN", "country_name", "中国")), D.ms("overseas").stream().map(x -> m("country_code", x.s("id"), "country_name", x.get("cname")))).toList();
            case "getSwiperBySortId" -> list("news", r).stream().filter(a -> a.n("is_car") == 1).map(a -> m("article_id", a.get("id"), "swiper_name", a.get("cname"), "swiper_url", a.l("covers").isEmpty() ? "" : a.l("covers").get(0), "jump_url", "", "type", 1L)).toList();
            case "getRecommendArticle", "getArticleBySortId", "getAreaArticle" -> {
                r.p.put("recommend", t.equals("getRecommendArticle") ? "1" : "");
                yield old(list("news", r), r);
            }
            case "getCollection" -> { String id = me(r).s("id"), ty = r.s("pid").equals("4") ? ":video:" : ":news:"; yield old(favs.stream().filter(f -> f.startsWith(id + ty)).map(f -> find(f.split(":")[1], f.split(":")[2])).filter(Objects::nonNull).toList(), r); }
            case "collection", "cancelCollection", "delCollection", "like", "cancelLike" -> {
                Set<String> set = t.contains("ike") ? zans : favs;
                M u = me(r);
                String ty = r.s("type").isEmpty() || r.s("type").equals("article") ? "news" : r.s("type"), id = r.s("article_id").isEmpty() ? r.s("id") : r.s("article_id");
                if (parse(r.s("del_json")) instanceof M dj) id = dj.s("id");
                if (find(ty, id) == null) throw fail(1, "内容不存在或已删除");
                String k = u.s("id") + ":" + ty + ":" + id;
                if (t.startsWith("c") && !t.startsWith("cancel")) set.add(k); else if (t.equals("like")) { if (!set.remove(k)) set.add(k); } else set.remove(k);
                yield ok("操作成功", null);
            }
            default -> throw fail(404, "接口不存在: " + r.path);
        };
    }

    // ---------------------------------------------------------------- JSON

    static void json(StringBuilder b, Object o, String base) {
        if (o == null) b.append("null");
        else if (o instanceof String s) {
            b.append('"');
            for (char c : s.replace("{host}", base).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else if (o instanceof Map<?, ?> mp) {
            b.append('{');
            int k = 0;
            for (var e : mp.entrySet()) {
                if (k++ > 0) b.append(',');
                json(b, String.valueOf(e.getKey()), base);
                b.append(':');
                json(b, e.getValue(), base);
            }
            b.append('}');
        } else if (o instanceof Collection<?> c) {
            b.append('[');
            int k = 0;
            for (Object e : c) { if (k++ > 0) b.append(','); json(b, e, base); }
            b.append(']');
        } else if (o instanceof Double d) b.append(BigDecimal.valueOf(d).stripTrailingZeros().toPlainString());
        else b.append(o);
    }

    static class Json {
        final String s; int i;
        Json(String s) { this.s = s; }
        Object v() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                M o = new M(); i++; ws();
                if (s.charAt(i) == '}') { i++; return o; }
                do { ws(); String k = (String) v(); ws(); i++; o.put(k, v()); ws(); } while (s.charAt(i++) == ',');
                return o;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>(); i++; ws();
                if (s.charAt(i) == ']') { i++; return l; }
                do { l.add(v()); ws(); } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder(); i++;
                for (char d; (d = s.charAt(i++)) != '"'; ) {
                    if (d != '\\') { b.append(d); continue; }
                    d = s.charAt(i++);
                    if (d == 'u') { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                    else b.append(d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b' : d == 'f' ? '\f' : d);
                }
                return b.toString();
            }
            int st = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(st, i);
            return switch (t) {
                case "true" -> true; case "false" -> false; case "null" -> null;
                default -> t.matches("-?\\d+") ? (Object) Long.parseLong(t) : (Object) Double.parseDouble(t);
            };
        }
        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    }

    static Object parse(String s) { try { return s.isBlank() ? null : new Json(s).v(); } catch (Exception e) { return null; } }
}

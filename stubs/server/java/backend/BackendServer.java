/*
 * STAND-IN for the app's own backend (the server at Constant.BASE_ADDRESS, "http://203.0.113.1:8080" in the app),
 * which is not part of this project and cannot be had. It answers the 31 paths the app calls (named in
 * Constant) and no others, plus the pages, pictures, videos and the app package it names.
 * State lives in memory, seeded from stubs/server/data.json (or the file named by -Dbackend.data).
 *
 *   java -cp <classes>:fastjson-1.2.83.jar backend.BackendServer [port]     (default port 8080)
 *   BackendServer s = BackendServer.start(0); ... s.baseAddress(); s.setActive("prod"); s.stop();
 *
 * Every JSON answer is HTTP 200 with an integer "code" (1 = success) and a "msg"; failures are code 0 with a msg
 * that says why.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** RC4Util's key: the app sends sendSms's phone as lowercase hex of RC4(key, phone). */
    static final String RC4_KEY = "mitaro.mpzxjl";
    static final Pattern PHONE = Pattern.compile("^1[3-9][0-9]\\d{8}$");
    static final String APPROVED = "10000001";
    static final String PENDING = "0";
    static final long SMS_VALID_MS = 10 * 60 * 1000L;
    static final int MAX_UPLOAD = 20 * 1024 * 1024;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** One request: its parameters (query + form or multipart fields), the Host it was sent to, an uploaded file. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        String host, fileField, fileName, fileType;
        byte[] file;

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }
    }

    interface Api {
        JSONObject call(Req r) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Api> apis = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Placeholders placeholders;

    // ---- state (guarded by this) ----
    private final JSONObject config, alipay, shuoshuo, pages;
    private String signingKey;
    private JSONObject version;
    private final int signScore;
    private final String defaultLogo;
    private final List<JSONObject> users, categories, items, orders, payments = new ArrayList<>(), pictures,
            favourites, articles, comments, messages, feedback, activities, questions;
    private final Map<String, String[]> smsCodes = new HashMap<>();   // phone -> {code, issued millis}
    private final Map<String, LocalDate> signedOn = new HashMap<>();  // user id -> day of the last sign-in
    private final Map<String, byte[]> uploads = new HashMap<>();      // "upload/<name>" -> bytes
    private final Map<String, String> uploadTypes = new HashMap<>();
    private int nextUserId, nextId = 100001;

    // ------------------------------------------------------------------------------------------ start / stop

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port);
        System.out.println("backend stand-in listening on " + s.baseAddress());
        Thread.currentThread().join();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot start: " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseAddress() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The config's "active" that getAppInfo answers ("prod" opens the app's MainActivity). */
    public synchronized void setActive(String active) {
        config.put("active", active);
    }

    /** The version getAppVersion answers; the app's own versionName ("1.0") gives the "already latest" branch. */
    public synchronized void setVersion(String v) {
        version.put("version", v);
    }

    /** The code that sendSms sent to the phone, null when none: stands in for the SMS the phone receives. */
    public synchronized String smsCode(String phone) {
        String[] sent = smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    /** Marks a post approved (validity 10000001): it then shows in the public feeds and as 通过 under my posts. */
    public synchronized boolean approveArticle(String id) {
        JSONObject a = find(articles, "id", id);
        if (a != null) a.put("validity", APPROVED);
        return a != null;
    }

    private BackendServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        String prop = System.getProperty("backend.data");
        File f = new File(prop != null ? prop : "stubs/server/data.json");
        if (!f.isFile()) throw new IOException("data file not found: " + f.getAbsolutePath());
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);

        config = seed.getJSONObject("config");
        version = seed.getJSONObject("version");
        alipay = seed.getJSONObject("alipay");
        shuoshuo = seed.getJSONObject("shuoshuo");
        pages = seed.getJSONObject("pages");
        signScore = seed.getIntValue("signScore");
        defaultLogo = seed.getString("defaultLogo");
        users = rows(seed, "users");
        categories = rows(seed, "categories");
        items = rows(seed, "items");
        orders = rows(seed, "orders");
        pictures = rows(seed, "pictures");
        favourites = rows(seed, "favourites");
        articles = rows(seed, "articles");
        comments = rows(seed, "comments");
        messages = rows(seed, "messages");
        feedback = rows(seed, "feedback");
        activities = rows(seed, "activities");
        questions = rows(seed, "questions");
        nextUserId = 1000;
        for (JSONObject u : users) nextUserId = Math.max(nextUserId, Integer.parseInt(u.getString("id")));
        nextUserId++;
        for (JSONObject o : orders) o.put("mpItem", new JSONObject(find(items, "id", o.getString("goodsId"))));
        placeholders = new Placeholders(text);
        routes();

        // Binds the loopback address only, whereas the server the app is built against is reached
        // over the network, so only clients on this machine get an answer.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8, run -> {
            Thread t = new Thread(run, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        // The JDK's dispatcher thread takes its daemon flag from the thread that starts it: started from a daemon
        // thread, a server a test forgot to stop() does not keep the JVM alive.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static List<JSONObject> rows(JSONObject seed, String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = seed.getJSONArray(key);
        if (a != null) for (int i = 0; i < a.size(); i++) list.add(a.getJSONObject(i));
        return list;
    }

    // ------------------------------------------------------------------------------------------ endpoints

    private void routes() {
        // A. start-up and version
        apis.put("/app/getAppInfo", r -> ok("ok", new JSONObject(new LinkedHashMap<>(config))));
        apis.put("/app/getAppVersion", r -> {
            JSONObject d = new JSONObject(new LinkedHashMap<>(version));
            d.put("downloadUrl", abs(r, version.getString("downloadUrl")));
            return ok("ok", d);
        });

        // B. account
        apis.put("/app/sendSms", r -> {
            String phone = rc4Decrypt(r.get("phone"));
            if (phone == null || !PHONE.matcher(phone).matches()) return fail("手机号格式不正确");
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
            System.out.println("SMS to " + phone + ": " + code); // no SMS gateway here: the console is the phone
            return ok("验证码已发送");
        });
        apis.put("/app/loginByCode", r -> {
            String phone = r.get("phone"), code = r.get("code");
            if (!PHONE.matcher(phone).matches()) return fail("手机号格式不正确");
            if (code.isEmpty()) return fail("请输入验证码");
            String[] sent = smsCodes.get(phone);
            if (sent == null) return fail("请先获取验证码");
            if (System.currentTimeMillis() - Long.parseLong(sent[1]) > SMS_VALID_MS) {
                smsCodes.remove(phone);
                return fail("验证码已过期,请重新获取");
            }
            if (!sent[0].equals(code)) return fail("验证码错误");
            smsCodes.remove(phone);
            JSONObject u = find(users, "phone", phone);
            if (u == null) u = newUser(phone, null, "用户" + phone.substring(7), null);
            return ok("登录成功", userOut(r, u));
        });
        apis.put("/app/getUserByOpenId", r -> {
            String openId = r.get("openId"), nickName = r.get("nickName");
            if (openId.isEmpty()) return fail("openId不能为空");
            JSONObject u = find(users, "openId", openId);
            if (u == null) {
                if (nickName.isEmpty()) return fail("用户不存在");
                u = newUser("", openId, nickName, r.get("logo"));
            }
            return ok("ok", userOut(r, u));
        });
        apis.put("/app/updateUserInfo", r -> {
            JSONObject u = find(users, "id", r.get("userId"));
            if (u == null) return fail("请先登录");
            if (r.get("qq").isEmpty()) return fail("账号不能为空");
            u.put("qq", r.get("qq"));
            return ok("绑定成功");
        });
        apis.put("/app/todaySignIn", r -> {
            boolean signed = LocalDate.now().equals(signedOn.get(r.get("user_id")));
            return ok("ok", signed);
        });
        apis.put("/app/todaySign", r -> {
            JSONObject u = find(users, "id", r.get("user_id"));
            if (u == null) return fail("请先登录");
            if (LocalDate.now().equals(signedOn.get(u.getString("id")))) return fail("今日已签到");
            signedOn.put(u.getString("id"), LocalDate.now());
            u.put("score", String.valueOf(intOf(u.getString("score"), 0) + signScore));
            return ok("签到成功,积分+" + signScore);
        });

        // C. feedback and wallet
        apis.put("/app/addFeedBack", r -> {
            JSONObject u = find(users, "id", r.get("user_id"));
            if (u == null) return fail("请先登录");
            if (r.get("feed").isEmpty()) return fail("内容不能为空");
            JSONObject row = new JSONObject(true);
            row.put("id", nextId());
            row.put("creatorId", u.getString("id"));
            row.put("feed", r.get("feed"));
            row.put("answer", null);
            row.put("validity", "1");
            row.put("appKey", "mpzxjl");
            row.put("creatorTime", now());
            feedback.add(row);
            return ok("提交成功,请等待处理");
        });
        apis.put("/app/getFeedBack", r -> {
            List<JSONObject> rows = newestFirst(feedback, x -> x.getString("creatorId").equals(r.get("user_id")));
            return ok("ok", page(rows, 1, Math.max(rows.size(), 10), x -> x));
        });
        apis.put("/app_p2p/rechargeUserMoney", r -> {
            JSONObject u = find(users, "id", r.get("userId"));
            if (u == null) return fail("请先登录");
            int amount = intOf(r.get("amount"), -1);
            if (amount <= 0) return fail("请输入正确的充值金额");
            if (!"aliPay".equals(r.get("payType"))) return fail("暂不支持该支付方式");
            return payAnswer(u, "R" + nextId(), "recharge", "余额充值", amount);
        });

        // D. design shop
        apis.put("/app_mp/getCategory", r -> {
            String pid = r.get("pid");
            JSONArray list = new JSONArray();
            for (JSONObject c : categories)
                if (pid.isEmpty() || pid.equals(c.getString("pid"))) list.add(withAbs(r, c, "icon"));
            return ok("ok", list);
        });
        apis.put("/app_mp/getMpItemByCategory", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject i : items) if (i.getString("cid").equals(r.get("cid"))) list.add(itemOut(r, i));
            return ok("ok", list);
        });
        apis.put("/app_mp/getMpOrderByPage", r -> {
            String user = r.get("userId"), status = r.get("status");
            List<JSONObject> rows = newestFirst(orders, o -> o.getString("userId").equals(user)
                    && (status.isEmpty() || status.equals(o.getString("orderStatus"))));
            int limit = limitOf(r), offset = Math.max(1, intOf(r.get("offset"), 1));
            JSONArray list = new JSONArray();
            for (int i = (offset - 1) * limit; i < rows.size() && i < offset * limit; i++) {
                JSONObject o = new JSONObject(new LinkedHashMap<>(rows.get(i)));
                o.put("mpItem", itemOut(r, rows.get(i).getJSONObject("mpItem")));
                list.add(o);
            }
            return ok("ok", list);
        });
        apis.put("/app_mp/createOrder", r -> {
            JSONObject u = find(users, "id", r.get("userId"));
            if (u == null) return fail("请先登录");
            JSONObject item = find(items, "id", r.get("goodsId"));
            if (item == null) return fail("商品不存在");
            int num = intOf(r.get("num"), 0);
            if (num < 1 || num > 9999) return fail("购买数量不正确");
            String address = r.get("addressId");
            if (address.isEmpty() || address.startsWith("#")) return fail("请选择需要设计的文件");
            String payType = r.get("payType");
            boolean free = "MIANFEI".equals(payType);
            if (!free && !"aliPay".equals(payType)) return fail("暂不支持该支付方式");
            if (free && find(orders, "userId", u.getString("id")) != null) return fail("首单免费仅限第一单,请选择支付宝支付");
            JSONObject o = new JSONObject(true);
            o.put("id", nextId());
            o.put("userId", u.getString("id"));
            o.put("goodsId", item.getString("id"));
            o.put("buyNum", String.valueOf(num));
            o.put("amount", free ? 0.0 : (double) item.getIntValue("price") * num);
            o.put("addressId", address);
            o.put("orderStatus", free ? "yizhifu" : "weizhifu");
            o.put("remark", free ? "首单免费" : "");
            o.put("createTime", now());
            o.put("mpItem", new JSONObject(new LinkedHashMap<>(item)));
            orders.add(o);
            if (free) return ok("下单成功");
            return payAnswer(u, o.getString("id"), "mpOrder", item.getString("accountName") + " x" + num,
                    item.getIntValue("price") * num);
        });
        apis.put("/fileUpload", r -> {
            if (r.file == null || !"file".equals(r.fileField)) return fail("没有收到文件");
            if (r.file.length == 0) return fail("文件是空的");
            if (r.file.length > MAX_UPLOAD) return fail("文件过大");
            String name = r.fileName == null ? "" : r.fileName;
            String ext = name.matches(".*\\.[A-Za-z0-9]{1,5}$") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".bin";
            String url = "upload/" + System.currentTimeMillis() + "_" + nextId() + ext;
            uploads.put(url, r.file);
            uploadTypes.put(url, Placeholders.typeOf(ext, r.fileType));
            JSONObject o = ok("上传成功");
            o.put("url", url);
            return o;
        });

        // E. posts
        apis.put("/app/getArticleList", r -> {
            String type = r.get("articleType"), user = r.get("userId");
            JSONArray list = new JSONArray();
            for (JSONObject a : newestFirst(articles, a -> (type.isEmpty() || type.equals(a.getString("articleType")))
                    && (user.isEmpty() ? APPROVED.equals(a.getString("validity")) : user.equals(a.getString("userId")))))
                list.add(articleOut(r, a));
            return ok("ok", list);
        });
        apis.put("/app/getArticleById", r -> {
            JSONObject a = find(articles, "id", r.get("id"));
            if (a == null) return fail("内容不存在");
            a.put("readNum", String.valueOf(intOf(a.getString("readNum"), 0) + 1));
            JSONObject d = articleOut(r, a);
            JSONArray list = new JSONArray();
            for (JSONObject c : comments) {
                if (!c.getString("articleId").equals(a.getString("id"))) continue;
                JSONObject x = new JSONObject(new LinkedHashMap<>(c));
                x.put("user", authorOut(r, find(users, "id", c.getString("userId"))));
                list.add(x);
            }
            d.put("comments", list);
            return ok("ok", d);
        });
        apis.put("/app/zanArticle", r -> {
            JSONObject a = find(articles, "id", r.get("id"));
            if (a == null) return fail("内容不存在");
            a.put("zanNum", String.valueOf(intOf(a.getString("zanNum"), 0) + 1));
            return ok("点赞成功");
        });
        apis.put("/app/commentArticle", r -> {
            JSONObject a = find(articles, "id", r.get("id"));
            if (a == null) return fail("内容不存在");
            JSONObject u = find(users, "id", r.get("userId"));
            if (u == null) return fail("请先登录");
            if (r.get("content").isEmpty()) return fail("评论内容不能为空");
            JSONObject c = new JSONObject(true);
            c.put("id", nextId());
            c.put("articleId", a.getString("id"));
            c.put("userId", u.getString("id"));
            c.put("content", r.get("content"));
            c.put("creatorTime", now());
            comments.add(c);
            return ok("评论成功");
        });
        apis.put("/app/saveArticle", r -> {
            JSONObject u = find(users, "id", r.get("userId"));
            if (u == null) return fail("请先登录");
            String type = r.get("articleType"), pic = r.get("picUrl"), video = r.get("videoUrl");
            if (r.get("title").isEmpty()) return fail("标题不能为空");
            if (!Arrays.asList("PIC", "ARTICLE", "VIDEO").contains(type)) return fail("不支持的类型");
            if ("PIC".equals(type) && !served(pic)) return fail("请先上传图片");
            if ("VIDEO".equals(type) && !served(video)) return fail("请先上传视频");
            if ("ARTICLE".equals(type) && r.get("content").isEmpty()) return fail("内容不能为空");
            JSONObject a = new JSONObject(true);
            a.put("id", nextId());
            a.put("articleType", type);
            a.put("userId", u.getString("id"));
            a.put("title", r.get("title"));
            a.put("content", r.get("content"));
            a.put("picUrl", served(pic) ? pic : "");
            a.put("videoUrl", "VIDEO".equals(type) ? video : "");
            a.put("zanNum", "0");
            a.put("readNum", "0");
            // Posts start pending, and no endpoint here reviews them. Only approveArticle, called
            // from Java, lets a post into the public lists of getArticleList, which filter on
            // APPROVED when no userId is given.
            a.put("validity", PENDING);
            a.put("creatorTime", now());
            articles.add(a);
            return ok("发布成功,等待审核");
        });

        // F. picture gallery and favourites
        apis.put("/app_supprt_pic/getAllSupperPic", r -> {
            String gallery = r.get("pid");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : pictures) if (gallery.isEmpty() || gallery.equals(p.getString("pid"))) rows.add(p);
            return ok("ok", page(rows, intOf(r.get("offset"), 1), limitOf(r), p -> pictureOut(r, p)));
        });
        apis.put("/app_supprt_pic/collectSupperPic", r -> {
            String uid = r.get("uid");
            if (uid.isEmpty() || find(users, "id", uid) == null) return fail("请先登录");
            JSONObject p = find(pictures, "id", r.get("pid"));
            if (p == null) return fail("图片不存在");
            for (JSONObject c : favourites)
                if (c.getString("uId").equals(uid) && c.getString("pId").equals(p.getString("id"))) return ok("已收藏");
            JSONObject c = new JSONObject(true);
            c.put("id", nextId());
            c.put("pId", p.getString("id"));
            c.put("uId", uid);
            c.put("cType", r.get("type").isEmpty() ? "2" : r.get("type"));
            c.put("creatorTime", now());
            favourites.add(c);
            return ok("收藏成功");
        });
        apis.put("/app_supprt_pic/getCollectPic", r -> {
            String uid = r.get("uid"), type = r.get("type");
            List<JSONObject> rows = newestFirst(favourites, c -> c.getString("uId").equals(uid)
                    && (type.isEmpty() || type.equals(c.getString("cType"))));
            return ok("ok", page(rows, intOf(r.get("offset"), 1), limitOf(r), c -> {
                JSONObject x = new JSONObject(new LinkedHashMap<>(c));
                x.put("supperPic", pictureOut(r, find(pictures, "id", c.getString("pId"))));
                return x;
            }));
        });
        apis.put("/app_supprt_pic/deleteSupperPic", r -> {
            String uid = r.get("uid"), pid = r.get("pid"), type = r.get("type");
            boolean removed = favourites.removeIf(c -> c.getString("uId").equals(uid) && c.getString("pId").equals(pid)
                    && (type.isEmpty() || type.equals(c.getString("cType"))));
            return removed ? ok("取消收藏成功") : fail("没有这条收藏");
        });

        // G. messages, shuoshuo, promotions, FAQ
        apis.put("/app/getMessageLog", r -> {
            String type = r.get("type"), user = r.get("user_id");
            List<JSONObject> rows = newestFirst(messages, m -> "xitong".equals(type) ? "xitong".equals(m.getString("type"))
                    : type.equals(m.getString("type")) && user.equals(m.getString("userId")));
            return ok("ok", page(rows, intOf(r.get("offset"), 1), limitOf(r), m -> withAbs(r, m, "image")));
        });
        apis.put("/app/getShuoShuoByPageChanelOne", r -> shuoshuo(r, "one"));
        apis.put("/app/getShuoShuoByPageChanelTwo", r -> shuoshuo(r, "two"));
        apis.put("/app/getActivityInfo", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject a : activities) list.add(withAbs(r, a, "image"));
            return ok("ok", list);
        });
        apis.put("/app/getQuestionAndAnswer", r -> ok("ok", new JSONArray(new ArrayList<>(questions))));
    }

    private JSONObject shuoshuo(Req r, String channel) {
        String qq = r.get("qq");
        int page = Math.max(1, intOf(r.get("page"), 1)), size = shuoshuo.getIntValue("pageSize");
        JSONArray all = shuoshuo.getJSONObject(channel).getJSONArray(qq);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; all != null && i < all.size() && i < page * size; i++) {
            JSONObject d = new JSONObject(true);
            d.put("id", channel + "-" + qq + "-" + (i + 1));
            d.put("qq", qq);
            d.put("content", all.getString(i));
            list.add(d);
        }
        return ok("ok", list);
    }

    /** The answer the app hands to Alipay: a pending payment and an unsigned order string. */
    private JSONObject payAnswer(JSONObject u, String orderId, String product, String content, int amount) {
        JSONObject pay = new JSONObject(true);
        pay.put("id", nextId());
        pay.put("payWay", "aliPay");
        pay.put("paymentProduct", product);
        pay.put("userId", u.getString("id"));
        pay.put("orderId", orderId);
        // Status 0 is never changed: nothing here takes word back from Alipay, so every payment
        // row this makes stays pending.
        pay.put("status", "0");
        pay.put("content", content);
        pay.put("orderAmount", String.valueOf(amount));
        pay.put("payAmount", String.valueOf(amount));
        pay.put("extra", "");
        pay.put("remark", "");
        pay.put("updateTime", "");
        pay.put("createTime", now());
        payments.add(pay);
        JSONObject ali = new JSONObject(true);
        ali.put("appid", alipay.getString("appid"));
        ali.put("pid", alipay.getString("pid"));
        ali.put("rsa2", signingKey());
        JSONObject wx = new JSONObject();
        // WeChat Pay is not rebuilt here; its sign is always an empty string.
        wx.put("sign", "");
        JSONObject data = new JSONObject(true);
        data.put("payment", pay);
        data.put("alipay", ali);
        data.put("wxpay", wx);
        return ok("订单已创建,请支付", data);
    }

    // ------------------------------------------------------------------------------------------ state helpers

    private String nextId() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) if (value != null && value.equals(o.getString(key))) return o;
        return null;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) if (keep.test(list.get(i))) out.add(list.get(i));
        return out;
    }

    private JSONObject newUser(String phone, String openId, String nickName, String logo) {
        String id = String.valueOf(nextUserId++);
        JSONObject u = new JSONObject(true);
        u.put("id", id);
        u.put("name", nickName);
        u.put("phone", phone);
        u.put("openId", openId != null ? openId : "mp_" + id);
        u.put("nickName", nickName);
        u.put("logo", logo == null || logo.isEmpty() ? defaultLogo : logo);
        u.put("qq", "");
        u.put("score", "0");
        u.put("memberType", "0");
        u.put("inviteCode", id);
        u.put("appKey", "mpzxjl");
        u.put("validity", "1");
        u.put("creatorTime", now());
        users.add(u);
        JSONObject m = new JSONObject(true);
        m.put("id", nextId());
        m.put("type", "geren");
        m.put("userId", id);
        m.put("title", "欢迎加入");
        m.put("content", "欢迎使用名片设计,首单免费,上传你的资料即可开始设计。");
        m.put("image", "");
        m.put("validity", "1");
        m.put("creatorTime", now());
        messages.add(m);
        return u;
    }

    private boolean served(String url) {
        return url != null && (uploads.containsKey(url) || url.startsWith("http"));
    }

    private static int intOf(String s, int dflt) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static int limitOf(Req r) {
        int limit = intOf(r.get("limit"), 10);
        return limit < 1 || limit > 100 ? 10 : limit;
    }

    /** A MyBatis-Plus style page: offset is the 1-based page number. */
    private static JSONObject page(List<JSONObject> rows, int current, int size, java.util.function.Function<JSONObject, JSONObject> out) {
        current = Math.max(1, current);
        JSONArray records = new JSONArray();
        for (int i = (current - 1) * size; i < rows.size() && i < current * size; i++) records.add(out.apply(rows.get(i)));
        JSONObject p = new JSONObject(true);
        p.put("current", current);
        p.put("size", size);
        p.put("total", rows.size());
        p.put("pages", (rows.size() + size - 1) / size);
        p.put("offset", (current - 1) * size);
        p.put("limit", size);
        p.put("offsetCurrent", (current - 1) * size);
        p.put("searchCount", true);
        p.put("openSort", true);
        p.put("asc", true);
        p.put("records", records);
        return p;
    }

    // ------------------------------------------------------------------------------------------ output shapes

    /** Absolute URL built from the address the request reached; values that already hold "http" stay. */
    private static String abs(Req r, String url) {
        if (url == null || url.isEmpty() || url.contains("http")) return url;
        return "http://" + r.host + "/" + (url.startsWith("/") ? url.substring(1) : url);
    }

    private static JSONObject withAbs(Req r, JSONObject o, String... keys) {
        JSONObject x = new JSONObject(new LinkedHashMap<>(o));
        for (String k : keys) x.put(k, abs(r, o.getString(k)));
        return x;
    }

    private static final String[] USER_KEYS = {"id", "name", "phone", "openId", "inviteCode", "memberType",
            "vipLimitTime", "creatorTime", "qq", "nickName", "score", "logo", "pid", "appKey", "ext1", "ext2", "ext3",
            "ext4", "creatorId", "creator", "creatorIp", "remark", "limit", "page", "validity"};

    private static JSONObject userOut(Req r, JSONObject u) {
        JSONObject x = new JSONObject(true);
        for (String k : USER_KEYS) x.put(k, u.getString(k) == null ? "" : u.getString(k));
        x.put("score", String.valueOf(intOf(u.getString("score"), 0)));
        x.put("logo", abs(r, u.getString("logo")));
        return x;
    }

    /** An author's public profile (posts and comments). */
    private JSONObject authorOut(Req r, JSONObject u) {
        JSONObject x = new JSONObject(true);
        x.put("id", u == null ? "" : u.getString("id"));
        x.put("nickName", u == null ? "已注销用户" : u.getString("nickName"));
        x.put("name", u == null ? "" : u.getString("name"));
        x.put("logo", abs(r, u == null ? defaultLogo : u.getString("logo")));
        x.put("memberType", u == null ? "0" : u.getString("memberType"));
        return x;
    }

    private static JSONObject itemOut(Req r, JSONObject i) {
        JSONObject x = withAbs(r, i, "pic");
        StringBuilder detail = new StringBuilder();
        for (String seg : String.valueOf(i.getString("detail")).split("#")) {
            if (seg.isEmpty()) continue;
            if (detail.length() > 0) detail.append('#');
            detail.append(abs(r, seg));
        }
        x.put("detail", detail.toString());
        return x;
    }

    private JSONObject articleOut(Req r, JSONObject a) {
        JSONObject x = withAbs(r, a, "picUrl", "videoUrl");
        int count = 0;
        for (JSONObject c : comments) if (c.getString("articleId").equals(a.getString("id"))) count++;
        x.put("commentNum", String.valueOf(count));
        x.put("creatorId", a.getString("userId"));
        x.put("user", authorOut(r, find(users, "id", a.getString("userId"))));
        return x;
    }

    private static JSONObject pictureOut(Req r, JSONObject p) {
        if (p == null) return new JSONObject();
        return withAbs(r, p, "iconUrl", "thumburl");
    }

    private static JSONObject ok(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", 1);
        o.put("msg", msg);
        return o;
    }

    private static JSONObject ok(String msg, Object data) {
        JSONObject o = ok(msg);
        o.put("data", data);
        return o;
    }

    private static JSONObject fail(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", 0);
        o.put("msg", msg);
        return o;
    }

    // ------------------------------------------------------------------------------------------ RC4

    static byte[] rc4(byte[] key, byte[] in) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[in.length];
        for (int k = 0, i = 0, j = 0; k < in.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            out[k] = (byte) (in[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    /** Hex of RC4_JIAMI's output back to the phone; null when it is not hex. */
    static String rc4Decrypt(String hex) {
        if (hex == null || hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]+")) return null;
        byte[] in = new byte[hex.length() / 2];
        for (int i = 0; i < in.length; i++) in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return new String(rc4(RC4_KEY.getBytes(StandardCharsets.UTF_8), in), StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = read(ex);
            Api api = apis.get(path);
            if (api != null) {
                JSONObject res;
                try {
                    synchronized (this) {
                        res = api.call(r);
                    }
                } catch (Exception e) {
                    res = fail("服务器处理出错: " + e);
                }
                send(ex, 200, "application/json;charset=UTF-8",
                        JSON.toJSONString(res, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
                return;
            }
            serveFile(ex, path.startsWith("/") ? path.substring(1) : path, r);
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** Pages, pictures, videos, the app package and uploaded files; anything else is 404. */
    private void serveFile(HttpExchange ex, String path, Req r) throws IOException {
        byte[] body;
        String type;
        synchronized (this) {
            JSONObject page = pages.getJSONObject(path);
            if (page != null) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                        + "content=\"width=device-width,initial-scale=1\"><title>" + page.getString("title")
                        + "</title></head><body><h2>" + page.getString("title") + "</h2>" + page.getString("body")
                        .replace("{userId}", Placeholders.html(r.get("userId")))
                        .replace("{openId}", Placeholders.html(r.get("openId"))) + "</body></html>";
                send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (uploads.containsKey(path)) {
                body = uploads.get(path);
                type = uploadTypes.get(path);
            } else if (path.equals(stripHost(version.getString("downloadUrl")))) {
                body = placeholders.apk(version.getString("version"));
                type = "application/vnd.android.package-archive";
            } else {
                body = placeholders.file(path);
                type = Placeholders.typeOf(path.substring(Math.max(0, path.lastIndexOf('.'))), null);
            }
        }
        if (body == null) {
            send(ex, 404, "text/plain;charset=UTF-8", ("not found: /" + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        if (m != null && m.matches() && !m.group(1).isEmpty() && body.length > 0) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(m.group(2)));
            if (from <= to) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                send(ex, 206, type, Arrays.copyOfRange(body, from, to + 1));
                return;
            }
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, 200, type, body);
    }

    private static String stripHost(String url) {
        String s = url.replaceFirst("^https?://[^/]+", "");
        return s.startsWith("/") ? s.substring(1) : s;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null || host.isEmpty() ? "127.0.0.1:" + port() : host;
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && type != null) {
            if (type.toLowerCase().startsWith("multipart/form-data")) {
                Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
                if (b.find()) parseMultipart(body, b.group(1), r);
            } else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.p);
            }
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                into.put(k, v);
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start), headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            Matcher ctype = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(head);
            String field = name.find() ? name.group(1) : "";
            if (file.find()) {
                r.fileField = field;
                r.fileName = file.group(1);
                r.fileType = ctype.find() ? ctype.group(1) : null;
                r.file = data;
            } else {
                r.p.put(field, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The merchant's RSA2 key (PKCS#8, base64) that the app signs the Alipay order with. */
    private synchronized String signingKey() {
        // Made on first use from a fresh 2048-bit RSA pair and kept only for the life of this
        // process, so it changes on every start and belongs to no Alipay merchant. An order string
        // signed with it has the right shape, but Alipay would not accept it.
        if (signingKey == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                signingKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return signingKey;
    }
}

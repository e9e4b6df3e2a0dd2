// Stands in for the app's backend logic (accounts, routes, orders, score, mall, reminders), which can't be had here: state in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The handlers of the 58 paths under /api/ and the data they work on. */
class Api {
    static final int PAGE = 10, ORDER_SCORE = 5, CANCELLED = 7;
    static final double NEAR_KM = 10;
    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String info) {
            super(info);
            this.status = status;
        }
    }

    /** One request: text fields, file parts and their file names. Empty values count as absent. */
    static class Req {
        final Map<String, String> p = new HashMap<>(), fn = new HashMap<>();
        final Map<String, byte[]> f = new HashMap<>();

        String s(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        String need(String k, String info) {
            if (s(k) == null) throw new Fail(0, info);
            return s(k);
        }

        double d(String k, double def) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        int i(String k, int def) {
            return (int) d(k, def);
        }
    }

    record Code(String code, boolean reg, long until) {}

    static class Car {
        String model_id = "", model_name = "", color_id = "", carcode = "", car_pic = "", driving_pic = "", drive_pic = "";
        int is_insurance;
    }

    static class User {
        String id, token, phone, nick_name = "", real_name = "", head_pic = "", register_date, city_ids = "", idcode = "", idpic = "";
        int sex = 1, star, order_num, type, status = 1, idtype = 1;
        double score;
        Car car_info;
        transient String password, regToken, cid;
        transient List<Integer> stars = new ArrayList<>();
        transient List<String> shares = new ArrayList<>();
    }

    static class Way {
        String id, start_address = "", end_address = "";
        double start_latitude, start_longitude, end_latitude, end_longitude, distance;
        transient User user;
    }

    static class Route extends Way {
        transient int type, person_num;
        transient long at, added;
        transient boolean deleted, taken;
    }

    static class Common extends Way {
        String add_time, add_time_str, upd_time, upd_time_str;
        transient int samecity;
    }

    static class Order {
        String id;
        Route a, b;
        int status = 1, pay_status;
        long at = now();
        Set<String> finished = new HashSet<>(), commented = new HashSet<>(), deleted = new HashSet<>();
        Map<String, Integer> stars = new HashMap<>(); // uid -> star that user received in this order
    }

    static class Remind {
        String id, title, desc;
        int type;
        Map<String, Object> content;
        transient User user;
        transient boolean read;
    }

    static class Log {
        String id, type, type_name, cur_score, add_time;
        double score;
        transient User user;
    }

    static class Addr {
        String id, name, phone, address, city_ids;
        int is_default;
        transient User user;
    }

    static class Goods {
        String id, name, logo, supplier, description, expiration_time, goods_number;
        int score, stock;
    }

    static class MallOrder {
        String id, logo, goods_name, post_type = "", post_code = "";
        int num, total_score;
        transient User user;
        transient int status = 1;
        transient String address;
    }

    static class Pay {
        String order_id;
        double money;
        transient User user;
        transient int score, type;
    }

    final String base;
    final JsonObject seed;
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Route> routes = new ArrayList<>();
    final Set<String> requests = new LinkedHashSet<>(); // "fromRouteId>toRouteId": an invitation waiting for an answer
    final List<Common> commons = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Remind> reminds = new ArrayList<>();
    final List<Log> logs = new ArrayList<>();
    final List<Addr> addrs = new ArrayList<>();
    final List<Goods> goods;
    final List<MallOrder> mallOrders = new ArrayList<>();
    final Map<String, Pay> pays = new HashMap<>();
    final List<String[]> feedback = new ArrayList<>(), complaints = new ArrayList<>();
    final Random rnd = new SecureRandom();
    final Gson gson = new Gson();
    int seq;

    Api(String base, String seedText) {
        this.base = base;
        Matcher m = Pattern.compile("\\$\\{base}/files/([^\"]+)").matcher(seedText);
        while (m.find()) files.put(m.group(1), PNG); // seed pictures: a placeholder image each
        seed = JsonParser.parseString(seedText.replace("${base}", base)).getAsJsonObject();
        goods = new ArrayList<>(Arrays.asList(gson.fromJson(seed.get("goods"), Goods[].class)));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String fmt(long sec, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(sec * 1000));
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Fail fail(String info) {
        return new Fail(0, info);
    }

    String id() {
        return String.valueOf(++seq);
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    User auth(Req q) {
        User u = users.get(q.s("uid"));
        if (u == null || !u.token.equals(q.s("token"))) throw new Fail(101, "登录已过期，请重新登录");
        return u;
    }

    /** uid+token, or the registration token alone (editid, editcarinfo during registration). */
    User authReg(Req q) {
        if (q.s("uid") == null && q.s("token") != null)
            for (User u : users.values()) if (q.s("token").equals(u.regToken)) return u;
        return auth(q);
    }

    /** Newest first. */
    static <T> List<T> newest(List<T> src, Predicate<T> keep) {
        List<T> r = new ArrayList<>();
        for (T t : src) if (keep.test(t)) r.add(0, t);
        return r;
    }

    static Map<String, Object> page(List<?> all, Req q) {
        int p = Math.max(1, q.i("page", 1)), from = Math.min(all.size(), (p - 1) * PAGE), to = Math.min(all.size(), from + PAGE);
        return m("is_end_page", to >= all.size(), "list", new ArrayList<>(all.subList(from, to)));
    }

    String upload(Req q, String name) {
        byte[] b = q.f.get(name);
        if (b == null) return null;
        String fn = q.fn.getOrDefault(name, ""), n = "u" + id() + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : ".jpg");
        files.put(n, b);
        return base + "/files/" + n;
    }

    void checkCode(String phone, String code, boolean reg) {
        Code c = codes.get(phone);
        if (c == null || c.reg() != reg || c.until() < now() || !c.code().equals(code)) throw fail("验证码错误");
        codes.remove(phone);
    }

    void addScore(User u, double n, String type, String name) {
        u.score += n;
        Log l = new Log();
        l.id = id();
        l.user = u;
        l.type = type;
        l.type_name = name;
        l.score = n;
        l.cur_score = String.valueOf((long) u.score);
        l.add_time = String.valueOf(now());
        logs.add(l);
    }

    void remind(User u, String title, String desc, Map<String, Object> content) {
        Remind r = new Remind();
        r.id = id();
        r.user = u;
        r.title = title;
        r.desc = desc;
        r.type = content == null ? 3 : 1;
        r.content = content;
        reminds.add(r);
    }

    Map<String, Object> remindOf(Order o, User to) {
        Route r = mine(o, to);
        return m("order_id", o.id, "start_address", r.start_address, "end_address", r.end_address, "start_date", fmt(r.at, "yyyy-MM-dd"),
                "start_time", fmt(r.at, "HH:mm"), "distance", r.distance);
    }

    static void fillWay(Way w, Req q) {
        w.start_address = q.need("start_address", "请选择出发地");
        w.end_address = q.need("end_address", "请选择目的地");
        w.start_latitude = q.d("start_latitude", 0);
        w.start_longitude = q.d("start_longitude", 0);
        w.end_latitude = q.d("end_latitude", 0);
        w.end_longitude = q.d("end_longitude", 0);
        w.distance = q.d("distance", 0);
    }

    void addCommon(User u, Way w, int samecity) {
        for (Common c : commons)
            if (c.user == u && c.start_address.equals(w.start_address) && c.end_address.equals(w.end_address)) return;
        Common c = new Common();
        c.id = id();
        c.user = u;
        c.start_address = w.start_address;
        c.end_address = w.end_address;
        c.start_latitude = w.start_latitude;
        c.start_longitude = w.start_longitude;
        c.end_latitude = w.end_latitude;
        c.end_longitude = w.end_longitude;
        c.distance = w.distance;
        c.samecity = samecity;
        c.add_time = c.upd_time = String.valueOf(now());
        c.add_time_str = c.upd_time_str = fmt(now(), "yyyy-MM-dd HH:mm");
        commons.add(c);
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    Route route(Req q, String key, User owner) {
        for (Route r : routes)
            if (r.id.equals(q.s(key)) && !r.deleted && (owner == null || r.user == owner)) return r;
        throw fail("行程不存在");
    }

    void dropRequests(Route w) {
        requests.removeIf(s -> s.startsWith(w.id + ">") || s.endsWith(">" + w.id));
    }

    // Match rule: other users' live routes (not deleted, not yet in an order) of the opposite role (1 driver <-> 2 rider,
    // 3 <-> 3 shared taxi), departing on the same date, whose start points and end points both lie within NEAR_KM (10 km)
    // of the route's own; nearest start first.
    List<Route> matches(Route v) {
        List<Route> r = new ArrayList<>();
        for (Route c : routes)
            if (c.user != v.user && !c.deleted && !c.taken && c.type == (v.type == 3 ? 3 : 3 - v.type)
                    && fmt(c.at, "yyyy-MM-dd").equals(fmt(v.at, "yyyy-MM-dd"))
                    && km(v.start_latitude, v.start_longitude, c.start_latitude, c.start_longitude) <= NEAR_KM
                    && km(v.end_latitude, v.end_longitude, c.end_latitude, c.end_longitude) <= NEAR_KM) r.add(c);
        r.sort(Comparator.comparingDouble(c -> km(v.start_latitude, v.start_longitude, c.start_latitude, c.start_longitude)));
        return r;
    }

    /** The route-like fields every route response shares (start_date/start_time as display strings). */
    static Map<String, Object> way(Route r) {
        return m("id", r.id, "start_address", r.start_address, "end_address", r.end_address, "start_date", fmt(r.at, "yyyy-MM-dd"),
                "start_time", fmt(r.at, "HH:mm"), "distance", r.distance, "start_latitude", r.start_latitude, "start_longitude", r.start_longitude,
                "end_latitude", r.end_latitude, "end_longitude", r.end_longitude, "person_num", r.person_num);
    }

    static Map<String, Object> person(Map<String, Object> w, User u) {
        w.putAll(m("sex", u.sex, "head_pic", u.head_pic, "nick_name", u.nick_name, "phone", u.phone, "score", u.score, "order_num", u.order_num, "star", u.star));
        return w;
    }

    /** A car as matches and orders show it: model name, colour name, plate. */
    Map<String, Object> carInfo(User u) {
        Car c = u.car_info == null ? new Car() : u.car_info;
        return m("model_id", c.model_name, "carcode", c.carcode, "color", name(seed.getAsJsonArray("car_color"), c.color_id));
    }

    static String name(JsonArray list, String id) {
        JsonObject o = find(list, id);
        return o == null ? "" : o.get("name").getAsString();
    }

    static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    Order order(String id, User u) {
        for (Order o : orders) if (o.id.equals(id) && (o.a.user == u || o.b.user == u)) return o;
        throw fail("订单不存在");
    }

    static Route mine(Order o, User u) {
        return o.a.user == u ? o.a : o.b;
    }

    static Route other(Order o, User u) {
        return o.a.user == u ? o.b : o.a;
    }

    Goods goods(String id) {
        for (Goods g : goods) if (g.id.equals(id)) return g;
        throw fail("商品不存在");
    }

    <T> T owned(List<T> list, Function<T, String> id, Function<T, User> user, String want, User u, String info) {
        for (T t : list) if (id.apply(t).equals(want) && user.apply(t) == u) return t;
        throw fail(info);
    }

    Addr addr(Req q, User u) {
        return owned(addrs, a -> a.id, a -> a.user, q.s("id"), u, "收货地址不存在");
    }

    void fillAddr(Addr a, Req q) {
        a.name = q.need("name", "请填写收货人");
        a.phone = q.need("phone", "请填写联系电话");
        a.address = q.need("address", "请填写详细地址");
        if (find(seed.getAsJsonArray("areas"), q.need("province_id", "请选择省份")) == null) throw fail("请选择省份");
        a.city_ids = q.s("province_id") + "," + Objects.toString(q.s("city_id"), "");
    }

    boolean ship(String id) {
        for (MallOrder o : mallOrders)
            if (o.id.equals(id) && o.status == 1) {
                o.status = 2;
                o.post_type = "顺丰";
                // The carrier here is fixed, and the tracking code is made from the order id (id 7
                // gives SF100007); no courier issues it.
                o.post_code = "SF" + (100000 + Integer.parseInt(id));
                return true;
            }
        return false;
    }

    void routes(Map<String, Function<Req, Object>> r) {
        // ---- accounts
        r.put("uc/smsend", q -> {
            String phone = q.need("phone", "请输入手机号");
            boolean reg = q.i("is_register", 0) == 1;
            if (reg && byPhone(phone) != null) throw fail("该手机号已注册");
            if (!reg && byPhone(phone) == null) throw fail("该手机号未注册");
            Code c = new Code(String.format("%06d", rnd.nextInt(1000000)), reg, now() + 600);
            codes.put(phone, c);
            // The code is printed to standard output rather than sent to the phone as a text
            // message, so it must be read from the server's output.
            System.out.println("SMS code for " + phone + ": " + c.code());
            return null;
        });
        r.put("uc/register", q -> {
            String phone = q.need("phone", "请输入手机号");
            if (byPhone(phone) != null) throw fail("该手机号已注册");
            checkCode(phone, q.s("code"), true);
            User u = new User();
            u.id = id();
            u.token = Long.toHexString(rnd.nextLong());
            u.regToken = u.token + "@2";
            u.phone = phone;
            u.password = q.need("password", "请输入密码");
            u.nick_name = Objects.toString(q.s("nick_name"), "");
            u.sex = q.i("sex", 1);
            u.city_ids = Objects.toString(q.s("province"), "") + "," + Objects.toString(q.s("city"), "");
            u.register_date = String.valueOf(now());
            u.head_pic = Objects.toString(upload(q, "head_pic"), "");
            users.put(u.id, u);
            int bonus = seed.getAsJsonObject("config").get("register_score").getAsInt();
            if (bonus > 0) addScore(u, bonus, "4", "注册奖励");
            return u.regToken;
        });
        r.put("uc/login", q -> {
            User u = byPhone(Objects.toString(q.s("phone"), ""));
            if (u == null || !u.password.equals(q.s("password"))) throw fail("手机号或密码错误");
            return u;
        });
        r.put("uc/findpwd", q -> {
            User u = byPhone(q.need("phone", "请输入手机号"));
            if (u == null) throw fail("该手机号未注册");
            checkCode(u.phone, q.s("code"), false);
            u.password = q.need("newpwd", "请输入新密码");
            return null;
        });
        r.put("uc/repwd", q -> {
            User u = auth(q);
            if (!u.password.equals(q.s("oldpwd"))) throw fail("原密码错误");
            u.password = q.need("newpwd", "新密码不能为空");
            return null;
        });
        r.put("uc/pushinit", q -> {
            auth(q).cid = q.s("cid");
            return null;
        });
        r.put("common/addfeedback", q -> {
            feedback.add(new String[]{q.s("uid"), q.need("content", "请填写反馈内容")});
            return null;
        });
        r.put("uc/edit", q -> {
            User u = auth(q);
            if (q.s("nick_name") != null) u.nick_name = q.s("nick_name");
            if (q.s("sex") != null) u.sex = q.i("sex", u.sex);
            if (q.s("province") != null) u.city_ids = q.s("province") + "," + Objects.toString(q.s("city"), "");
            String pic = upload(q, "head_pic");
            if (pic != null) u.head_pic = pic;
            return pic;
        });
        r.put("uc/getuserinfo", q -> {
            User u = auth(q);
            return m("id", u.id, "token", u.token, "head_pic", u.head_pic, "nick_name", u.nick_name, "real_name", u.real_name,
                    "score", u.score, "order_num", u.order_num, "status", String.valueOf(u.status));
        });
        r.put("uc/editid", q -> {
            User u = authReg(q);
            u.real_name = Objects.toString(q.s("name"), u.real_name);
            u.idcode = Objects.toString(q.s("idcode"), u.idcode);
            u.idtype = q.i("idtype", u.idtype);
            String pic = upload(q, "id_pic");
            if (pic != null) u.idpic = pic;
            u.status = 2; // under review
            return u.idpic;
        });
        r.put("uc/editcarinfo", q -> {
            User u = authReg(q);
            Car c = u.car_info == null ? (u.car_info = new Car()) : u.car_info;
            if (q.s("is_insurance") != null) { // car data; without is_insurance it is the two licence pictures
                if (q.s("model_id") != null) {
                    c.model_id = q.s("model_id");
                    String[] bm = (c.model_id + ",").split(",");
                    JsonObject b = find(seed.getAsJsonArray("brands"), bm[0]);
                    c.model_name = b == null ? "" : b.get("name").getAsString() + "-" + name(b.getAsJsonArray("models"), bm[1]);
                }
                if (q.s("color_id") != null) c.color_id = q.s("color_id");
                if (q.s("car_code") != null) c.carcode = q.s("car_code");
                c.is_insurance = q.i("is_insurance", 0);
                c.car_pic = Objects.toString(upload(q, "car_pic"), c.car_pic);
            } else {
                c.driving_pic = Objects.toString(upload(q, "driving_pic"), c.driving_pic);
                c.drive_pic = Objects.toString(upload(q, "drive_pic"), c.drive_pic);
            }
            return m("car_pic", c.car_pic, "drive_pic", c.drive_pic, "driving_pic", c.driving_pic);
        });
        r.put("uc/join_insurance", q -> {
            User u = auth(q);
            (u.car_info == null ? (u.car_info = new Car()) : u.car_info).is_insurance = 1;
            return null;
        });
        // ---- init and catalogue
        r.put("init/init_config", q -> seed.get("config"));
        r.put("init/init_area", q -> seed.get("areas"));
        r.put("init/init_car_info", q -> m("car_color", seed.get("car_color"), "car_models", seed.get("car_models")));
        r.put("init/piclist", q -> seed.get("ads"));
        r.put("common/getbrandlist", q -> {
            List<Object> l = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("brands")) l.add(m("id", e.getAsJsonObject().get("id"), "name", e.getAsJsonObject().get("name")));
            return l;
        });
        r.put("common/getcarmodellist", q -> {
            JsonObject b = find(seed.getAsJsonArray("brands"), Objects.toString(q.s("brand_id"), ""));
            if (b == null) throw fail("品牌不存在");
            return b.get("models");
        });
        // ---- routes
        r.put("getcar/addpublish", q -> {
            Route w = new Route();
            w.user = auth(q);
            fillWay(w, q);
            w.type = q.i("type", 0);
            if (w.type < 1 || w.type > 3) throw fail("行程类型错误");
            w.at = (long) q.d("start_date", -1);
            if (w.at < 0) throw fail("请选择出发时间");
            w.person_num = q.i("person_num", 1);
            w.added = now();
            w.id = id();
            routes.add(w);
            return null;
        });
        r.put("getcar/mypublishlist", q -> {
            User u = auth(q);
            int type = q.i("type", 0);
            List<Object> l = new ArrayList<>();
            if (q.i("page", 1) <= 1) // the app reads one page only
                for (Route w : newest(routes, w -> w.user == u && w.type == type && !w.deleted && !w.taken)) {
                    Map<String, Object> x = way(w);
                    x.put("match_num", matches(w).size());
                    x.put("add_time", String.valueOf(w.added));
                    l.add(x);
                }
            return m("is_end_page", true, "list", l);
        });
        r.put("getcar/delpublishway", q -> {
            Route w = route(q, "id", auth(q));
            w.deleted = true;
            dropRequests(w);
            return null;
        });
        r.put("getcar/waymatch", q -> {
            Route v = route(q, "tomatch_id", auth(q));
            List<Object> l = new ArrayList<>();
            for (Route c : matches(v)) {
                Map<String, Object> x = person(way(c), c.user);
                x.put("match_num", matches(c).size());
                x.put("carinfo", carInfo(c.user));
                x.put("request_status", requests.contains(v.id + ">" + c.id) ? 1 : requests.contains(c.id + ">" + v.id) ? 2 : 0);
                l.add(x);
            }
            return page(l, q);
        });
        r.put("getcar/apply_carcool", q -> {
            User u = auth(q);
            Route mine = route(q, "route_id", u), oth = route(q, "id", null);
            if (mine.taken || oth.taken) throw fail("行程已形成订单");
            if (!matches(mine).contains(oth)) throw fail("行程不匹配");
            if (requests.contains(mine.id + ">" + oth.id)) throw fail("已申请，请等待对方同意");
            if (requests.contains(oth.id + ">" + mine.id)) { // accept: the order forms
                Order o = new Order();
                o.id = fmt(now(), "yyyyMMdd") + String.format("%04d", ++seq);
                o.a = oth;
                o.b = mine;
                orders.add(o);
                mine.taken = oth.taken = true;
                dropRequests(mine);
                dropRequests(oth);
                remind(oth.user, "订单已形成", u.nick_name + " 接受了你的约车邀请", remindOf(o, oth.user));
            } else {
                requests.add(mine.id + ">" + oth.id);
                remind(oth.user, "新的约车邀请", u.nick_name + " 邀请你同行：" + mine.start_address + " → " + mine.end_address, null);
            }
            return null;
        });
        r.put("uc/commonway", q -> {
            User u = auth(q);
            return newest(commons, c -> c.user == u);
        });
        r.put("uc/addcommonway", q -> {
            Common c = new Common();
            fillWay(c, q);
            addCommon(auth(q), c, q.i("is_samecity", 1));
            return null;
        });
        r.put("uc/delcommonway", q -> {
            User u = auth(q);
            commons.remove(owned(commons, c -> c.id, c -> c.user, q.s("id"), u, "常用路线不存在"));
            return null;
        });
        // ---- orders
        r.put("order/myunfinishedorderlist", q -> {
            User u = auth(q);
            List<Object> l = new ArrayList<>();
            for (Order o : newest(orders, o -> o.status == 1 && (o.a.user == u || o.b.user == u)))
                l.add(m("order_id", o.id, "type", mine(o, u).type, "status", o.status, "add_time", String.valueOf(o.at)));
            return page(l, q);
        });
        r.put("order/myfinishedorderlist", q -> {
            User u = auth(q);
            List<Object> l = new ArrayList<>();
            for (Order o : newest(orders, o -> o.status == 2 && (o.a.user == u || o.b.user == u) && !o.deleted.contains(u.id)))
                l.add(m("order_id", o.id, "type", mine(o, u).type, "status", o.status, "star", o.stars.getOrDefault(u.id, 0),
                        "add_time", String.valueOf(o.at), "score", String.valueOf(ORDER_SCORE)));
            Map<String, Object> pg = page(l, q);
            pg.put("data", m("score", String.valueOf(ORDER_SCORE * l.size()), "order_num", l.size(), "order_list", pg.remove("list")));
            return pg;
        });
        r.put("order/order_info", q -> {
            User u = auth(q);
            Order o = order(q.s("order_id"), u);
            Route me = mine(o, u), ot = other(o, u);
            return m("order_id", o.id, "order_create_time", String.valueOf(o.at),
                    "distance_my", String.format(Locale.ROOT, "%.1f", km(me.start_latitude, me.start_longitude, ot.start_latitude, ot.start_longitude)),
                    "status", o.status, "type", me.type, "pay_status", o.pay_status,
                    "is_can_finsh", o.status == 1 && !o.finished.contains(u.id),
                    "is_can_comment", (o.status == 2 || o.finished.contains(u.id)) && !o.commented.contains(u.id),
                    "myinfo", way(me), "otherinfo", person(way(ot), ot.user), "carinfo", carInfo(me.type == 1 ? u : ot.user));
        });
        r.put("order/cancelorder", q -> {
            User u = auth(q);
            Order o = order(q.s("orderid"), u);
            if (o.status == 2) throw fail("订单已完成，不能取消");
            if (o.status == CANCELLED) throw fail("订单已取消");
            if (mine(o, u).type == 2 && now() > mine(o, u).at + 600) throw fail("开车时间10分钟后不能取消订单");
            o.status = CANCELLED;
            remind(other(o, u).user, "订单已取消", u.nick_name + " 取消了订单", remindOf(o, other(o, u).user));
            return null;
        });
        r.put("order/finshorder", q -> {
            User u = auth(q);
            Order o = order(q.s("order_id"), u);
            if (o.status != 1 || o.finished.contains(u.id)) throw fail(o.status == CANCELLED ? "订单已取消" : "订单已完成");
            o.finished.add(u.id);
            o.status = 2;
            for (Route w : List.of(o.a, o.b)) {
                w.user.order_num++;
                addScore(w.user, ORDER_SCORE, "1", "完成订单");
            }
            remind(other(o, u).user, "订单已完成", u.nick_name + " 完成了订单", remindOf(o, other(o, u).user));
            return null;
        });
        r.put("order/commentorder", q -> {
            User u = auth(q);
            Order o = order(q.s("order_id"), u);
            if (o.status != 2 && !o.finished.contains(u.id)) throw fail("订单未完成，不能评价");
            if (!o.commented.add(u.id)) throw fail("已评价");
            User ot = other(o, u).user;
            int star = Math.max(0, Math.min(5, q.i("star", 0)));
            o.stars.put(ot.id, star);
            ot.stars.add(star);
            ot.star = (int) Math.round(ot.stars.stream().mapToInt(Integer::intValue).average().orElse(0));
            return null;
        });
        r.put("order/savecommonaddress", q -> { // the caller's route of the order becomes a common route
            User u = auth(q);
            addCommon(u, mine(order(q.s("order_id"), u), u), 1);
            return null;
        });
        r.put("order/order_complaint", q -> {
            User u = auth(q);
            complaints.add(new String[]{u.id, order(q.s("order_id"), u).id, q.need("description", "请填写投诉内容")});
            return null;
        });
        r.put("order/ipay", q -> { // "pay after getting off": no money moves, it marks a type-3 order
            User u = auth(q);
            Order o = order(q.s("order_id"), u);
            if (mine(o, u).type != 3) throw fail("只有合乘订单可以下车付款");
            o.pay_status = 1;
            return null;
        });
        r.put("order/delorder", q -> {
            User u = auth(q);
            Order o = order(q.s("order_id"), u);
            if (o.status == 1) throw fail("进行中的订单不能删除");
            o.deleted.add(u.id);
            return null;
        });
        r.put("uc/getnoreadnum", q -> {
            User u = auth(q);
            int msg = 0, notice = 0;
            for (Route w : routes) if (w.user == u && !w.deleted) for (String s : requests) if (s.endsWith(">" + w.id)) msg++;
            for (Remind x : reminds) if (x.user == u && !x.read) notice++;
            return m("msg_num", msg, "notice_num", notice);
        });
        // ---- score
        r.put("uc/scorelog", q -> {
            User u = auth(q);
            return page(newest(logs, l -> l.user == u), q);
        });
        r.put("uc/presendscore", q -> {
            User u = auth(q), to = byPhone(q.need("phone", "请输入手机号"));
            if (to == null) throw fail("该手机号未注册");
            if (to == u) throw fail("不能赠送给自己");
            int n = q.s("score") != null && q.s("score").trim().matches("\\d+") ? Integer.parseInt(q.s("score").trim()) : 0;
            if (n <= 0) throw fail("请输入正确的积分");
            if (n > u.score) throw fail("积分不足");
            addScore(u, -n, "2", "赠送积分");
            addScore(to, n, "2", "获赠积分");
            remind(to, "获赠积分", u.nick_name + " 赠送给你 " + n + " 积分", null);
            return null;
        });
        r.put("uc/getsharescorelist", q -> auth(q).shares);
        r.put("uc/addsharescore", q -> {
            User u = auth(q);
            List<String> add = new ArrayList<>();
            for (String ph : q.need("phones", "请输入手机号").split(",")) {
                User o = byPhone(ph.trim());
                if (o == null || o == u) throw fail("手机号 " + ph.trim() + " 不是其他已注册用户");
                if (!u.shares.contains(o.phone) && !add.contains(o.phone)) add.add(o.phone);
            }
            u.shares.addAll(add);
            return null;
        });
        r.put("uc/delsharescore", q -> {
            if (!auth(q).shares.remove(Objects.toString(q.s("phone"), ""))) throw fail("该号码不在分享列表中");
            return null;
        });
        // ---- payment (billing stand-in: orders are created and stay unpaid)
        r.put("pay/createorder", q -> {
            Pay p = new Pay();
            p.user = auth(q);
            p.score = q.i("score", 0);
            if (p.score <= 0) throw fail("请输入要购买的积分");
            p.type = q.i("pay_type", 1);
            p.order_id = "P" + fmt(now(), "yyyyMMdd") + String.format("%04d", ++seq);
            p.money = p.score / 10.0;
            pays.put(p.order_id, p);
            return p.type == 2 ? gson.toJson(p) : p;
        });
        r.put("pay/check_order_status", q -> {
            Pay p = pays.get(Objects.toString(q.s("order_id"), ""));
            if (p == null || p.user != auth(q)) throw fail("订单不存在");
            return m("status", 0);
        });
        r.put("pay/alipay_notify_url", q -> {
            if (!pays.containsKey(Objects.toString(q.s("out_trade_no"), ""))) throw fail("订单不存在");
            throw fail("未收到支付，订单未支付");
        });
        // ---- mall
        r.put("mall/goodslist", q -> {
            auth(q);
            List<String> msg = new ArrayList<>();
            for (MallOrder o : newest(mallOrders, o -> true))
                if (msg.size() < 10) msg.add("用户" + o.user.phone.replaceAll("(\\d{3})\\d{4}(\\d*)", "$1****$2") + " 兑换了" + o.goods_name);
            List<Object> l = new ArrayList<>();
            for (Goods g : goods) l.add(m("id", g.id, "name", g.name, "logo", g.logo, "score", g.score));
            Map<String, Object> pg = page(l, q);
            pg.put("msg_list", msg);
            return pg;
        });
        r.put("mall/goodsinfo", q -> {
            auth(q);
            return goods(Objects.toString(q.s("id"), ""));
        });
        r.put("mall/exchange", q -> {
            User u = auth(q);
            Goods g = goods(Objects.toString(q.s("good_id"), ""));
            int num = Math.max(1, q.i("num", 1)), cost = g.score * num;
            if (g.stock < num) throw fail("抱歉，库存不够");
            Addr a = new Addr();
            fillAddr(a, q);
            if (u.score < cost) throw new Fail(12, "积分不足，需要" + cost + "积分，当前" + (long) u.score + "积分");
            g.stock -= num;
            addScore(u, -cost, "3", "兑换商品");
            MallOrder o = new MallOrder();
            o.id = id();
            o.user = u;
            o.logo = g.logo;
            o.goods_name = g.name;
            o.num = num;
            o.total_score = cost;
            o.address = a.city_ids + " " + a.address + " " + a.name + " " + a.phone;
            mallOrders.add(o);
            return m("score", cost, "cur_score", u.score, "share_score", 0);
        });
        r.put("mall/myorderlist", q -> {
            User u = auth(q);
            int status = q.i("status", 1);
            return page(newest(mallOrders, o -> o.user == u && o.status == status), q);
        });
        r.put("mall/confirm_receipt", q -> {
            User u = auth(q);
            MallOrder o = owned(mallOrders, x -> x.id, x -> x.user, q.s("order_id"), u, "订单不存在");
            if (o.status != 2) throw fail(o.status == 1 ? "订单尚未发货" : "已确认收货");
            o.status = 3;
            return null;
        });
        // ---- delivery addresses
        r.put("uc/receive_addrlist", q -> {
            User u = auth(q);
            List<Addr> l = newest(addrs, a -> a.user == u);
            l.sort(Comparator.comparingInt(a -> -a.is_default));
            return l;
        });
        r.put("uc/addreceive_addr", q -> {
            Addr a = new Addr();
            a.user = auth(q);
            fillAddr(a, q);
            a.id = id();
            a.is_default = newest(addrs, x -> x.user == a.user).isEmpty() ? 1 : 0;
            addrs.add(a);
            return null;
        });
        r.put("uc/modifyreceive_addr", q -> {
            fillAddr(addr(q, auth(q)), q);
            return null;
        });
        r.put("uc/delreceive_addr", q -> {
            User u = auth(q);
            Addr a = addr(q, u);
            addrs.remove(a);
            List<Addr> rest = newest(addrs, x -> x.user == u);
            if (a.is_default == 1 && !rest.isEmpty()) rest.get(0).is_default = 1;
            return null;
        });
        r.put("uc/setdifyreceive_addrdefault", q -> {
            User u = auth(q);
            Addr a = addr(q, u);
            for (Addr x : addrs) if (x.user == u) x.is_default = x == a ? 1 : 0;
            return null;
        });
        r.put("uc/getdifyreceive_addrdefault", q -> {
            User u = auth(q);
            List<Addr> l = newest(addrs, a -> a.user == u);
            for (Addr a : l) if (a.is_default == 1) return a;
            return l.isEmpty() ? null : l.get(0);
        });
        // ---- reminders
        r.put("notice/mynotice", q -> {
            User u = auth(q);
            Map<String, Object> pg = page(newest(reminds, x -> x.user == u), q);
            for (Object x : (List<?>) pg.get("list")) ((Remind) x).read = true;
            return pg;
        });
        r.put("notice/delnotice", q -> {
            User u = auth(q);
            List<String> ids = Arrays.asList(Objects.toString(q.s("ids"), "").split(","));
            reminds.removeIf(x -> x.user == u && ids.contains(x.id));
            return null;
        });
    }
}

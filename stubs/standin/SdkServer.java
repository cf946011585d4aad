/*
 * Part of the stand-in for the game's and the SDK's servers (see StandInServer): the game server
 * (gate.game.example) and the SDK API (api.provider.example). Answers are made from the request
 * and from what earlier requests left here (users, sessions, orders); billing always answers
 * unpaid unless a test calls StandInServer.setPaid(true).
 */
package standin;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer.Received;
import standin.StandInServer.Reply;

final class SdkServer {

    private static final String H5 = "http://" + StandInServer.H5_HOST;
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long STARTED = System.currentTimeMillis();

    /** Tests only, through StandInServer.setPaid. */
    static volatile boolean paid;

    /** Tests only, through StandInServer.setRealNameRequired. */
    static volatile boolean realNameRequired;

    /** Tests only, through StandInServer.setLoginType: the login type (LoginType index) the SDK config names. */
    static volatile Integer loginType;

    private static final AtomicInteger USER_IDS = new AtomicInteger(10000);
    private static final AtomicInteger IDS = new AtomicInteger(1);
    private static final Map<String, User> USERS = new HashMap<>();
    private static final Map<String, User> SESSIONS = new HashMap<>();
    private static final Map<String, User> TOKENS = new HashMap<>();
    private static final Map<String, String> SESSION_TOKENS = new HashMap<>();
    private static final Map<String, Map<String, String>> ORDERS = new LinkedHashMap<>();
    private static final Map<String, Integer> KEYED_IDS = new HashMap<>();

    private SdkServer() {
    }

    private static final class User {
        final int id;
        final String name;
        final String password;
        final long registered = System.currentTimeMillis();
        /** Set once the user passed the real-name page (/sdk/real-name). */
        volatile boolean verified;

        User(int id, String name, String password) {
            this.id = id;
            this.name = name;
            this.password = password;
        }
    }

    /** gate.game.example */
    static synchronized Reply game(Received r) {
        switch (r.path) {
            case "/xml/sgh.json":
                return Reply.json(Json.obj(
                        "url", "http://" + StandInServer.GAME_HOST + "/serverlist.php",
                        "cdnurl", "http://" + StandInServer.CDN_HOST,
                        "spid", "sgh"));
            case "/getOrderNumber.php": {
                String missing = missing(r, "spid", "userid", "price", "pt", "serverId");
                if (missing != null) {
                    return Reply.json(400, Json.obj("error", "missing " + missing));
                }
                String orderId = r.param("spid") + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                        + IDS.getAndIncrement();
                Map<String, String> order = new LinkedHashMap<>(r.params);
                order.put("orderId", orderId);
                ORDERS.put(orderId, order);
                return Reply.json(Json.obj("orderId", orderId));
            }
            case "/wanxin/check.php": {
                User user = SESSIONS.get(String.valueOf(r.param("authorize_code")));
                if (user == null) {
                    return Reply.json(Json.obj("ret", 0, "msg", "authorize_code 无效"));
                }
                return Reply.json(Json.obj("ret", 1, "msg", "ok", "content", Json.obj(
                        "user_id", user.id,
                        "user_name", user.name,
                        "access_token", SESSION_TOKENS.get(r.param("authorize_code")))));
            }
            default:
                return Reply.notFound(r);
        }
    }

    /** api.provider.example: every call the SDK's Retrofit services declare, plus the page-side login and pay calls. */
    static synchronized Reply api(Received r) {
        switch (r.path) {
            case "/sdk/login":
                return login(r);
            case "/sdk/client-url":
                return clientUrl(r);
            case "/sdk/config":
                return sdkConfig(r);
            case "/sdk/ip":
                return ok(r.remoteAddress);
            case "/sdk/exit-notice":
                return exitNotice(r);
            case "/sdk/report/event":
            case "/log/active":
            case "/log/enter-game":
            case "/log/role-create-page":
            case "/log/role-create":
            case "/log/server-page":
            case "/log/error":
                return ok(null);
            case "/sdk/report/role":
                return ok(Arrays.asList(r.param("role_id"), r.param("role_level")));
            case "/sdk/activity/show":
                return activityShow(r);
            case "/sdk/box/auth-code":
                return boxAuthCode(r);
            case "/sdk/float/bubble":
                return bubble(r);
            case "/sdk/float/click":
                return ok(r.param("event"));
            case "/sdk/wechat-enterprise/config":
                return wechatEnterpriseConfig(r);
            case "/sdk/wechat-enterprise/charge-sum":
                return chargeSum(r);
            case "/sdk/real-name":
                return realName(r);
            case "/sdk/voucher":
                return voucher(r);
            case "/sdk/pay/order-state":
                return orderState(r);
            case "/third-service/thirdlogin/45":
                return tapTapLogin(r);
            default:
                return Reply.notFound(r);
        }
    }

    /**
     * The login the SDK's login page does: the first login of a name registers it; the reply is
     * what the page hands to the app (registLoginVerifySuccessFunction), and its session_id is
     * the authorize code check.php accepts.
     */
    private static Reply login(Received r) {
        String missing = missing(r, "user_name", "password");
        if (missing != null) {
            return fail("缺少 " + missing);
        }
        String name = r.param("user_name");
        User user = USERS.get(name);
        if (user == null) {
            user = new User(USER_IDS.incrementAndGet(), name, r.param("password"));
            USERS.put(name, user);
        } else if (!user.password.equals(r.param("password"))) {
            return fail("密码错误");
        }
        String session = newCode();
        SESSIONS.put(session, user);
        String token = newCode();
        TOKENS.put(token, user);
        SESSION_TOKENS.put(session, token);
        return ok(Json.obj(
                "user_id", user.id,
                "user_name", user.name,
                "tel", "",
                "session_id", session,
                "access_token", token,
                "register_time", user.registered / 1000,
                "auto_login", 0,
                "login_type", "account",
                "is_vip", 0,
                "float_url", H5 + "/h5/float-ball?user_id=" + user.id,
                "voucher_url", "http://" + StandInServer.API_HOST + "/sdk/voucher",
                "update_gift_url", H5 + "/h5/update-gift?user_id=" + user.id,
                "id_card_status", user.verified,
                "anti_addiction_real_url", !realNameRequired || user.verified ? null : H5 + "/h5/real-name?user_id=" + user.id,
                "activityLink", Json.obj(
                        "summary", H5 + "/h5/active/summary?user_id=" + user.id,
                        "flash", H5 + "/h5/active/flash?user_id=" + user.id,
                        "corpWeChat", H5 + "/h5/active/corp-wechat?user_id=" + user.id)));
    }

    /** The SDK's page URLs, on the pages host, at the paths the manifest's SY_URL_* suffixes name. */
    private static Reply clientUrl(Received r) {
        String missing = missing(r, "appkey", "sign");
        if (missing != null) {
            return fail("缺少 " + missing);
        }
        return ok(Json.obj(
                // No query: the SDK adds an app market's own parameter only to a login URL without one.
                "login_url", H5 + "/h5/login;appkey=" + r.param("appkey"),
                "silent_login_url", H5 + "/h5/silent-login",
                "payment_url", H5 + "/h5/pay",
                "customer_url", H5 + "/h5/customer",
                "gift_url", H5 + "/h5/gift",
                "new_game_url", H5 + "/h5/new-game",
                "personal_url", H5 + "/h5/personal",
                "box_login_url", H5 + "/h5/box-one-key-login",
                "personal_information_protection", H5 + "/h5/personal-information",
                "logout_url", H5 + "/h5/logout",
                "box_authorization_url", H5 + "/h5/box-authorization"));
    }

    /** The app's SDK config: a login type only when one is set for the app (none by default). */
    private static Reply sdkConfig(Received r) {
        String missing = missing(r, "appkey");
        if (missing != null) {
            return fail("缺少 " + missing);
        }
        Integer type = loginType;
        return ok(type == null ? Json.obj("box_status", 0) : Json.obj("login_type", type, "box_status", 1));
    }

    private static Reply exitNotice(Received r) {
        String missing = missing(r, "appkey", "user_id");
        if (missing != null) {
            return fail("缺少 " + missing);
        }
        String account = "sy_kf_" + r.param("appkey");
        User user = userById(r.param("user_id"));
        String who = user == null ? "玩家" + r.param("user_id") : user.name;
        return ok(Json.obj(
                "exit_account", account,
                "exit_explain", who + "，添加客服 " + account + " 领取专属福利",
                "exit_image", H5 + "/img/exit-" + r.param("appkey") + ".png"));
    }

    /** One activity per app key; its flash page shows until the client lists it in show_flash_id. */
    private static Reply activityShow(Received r) {
        String missing = missing(r, "appkey", "user_id");
        if (missing != null) {
            return fail("缺少 " + missing);
        }
        String appKey = r.param("appkey");
        int activityId = keyedId("activity:" + appKey);
        int sumId = keyedId("sum:" + appKey);
        String shown = r.param("show_flash_id");
        boolean flashShown = shown != null && Arrays.asList(shown.split(",")).contains(String.valueOf(activityId));
        String opened = r.param("server_created_at");
        return ok(Json.obj(
                "sum_id", sumId,
                "activity_id", activityId,
                "activity_name", opened == null || opened.isEmpty() ? "开服活动" : "开服活动（" + opened + " 开服）",
                "sum_name", "活动汇总 " + sumId,
                "float_type", 3,
                "float_background", H5 + "/img/active-" + activityId + ".png",
                "timing", 0,
                "target_online_time", 0,
                "role_online_time", 0,
                "flash", flashShown ? 0 : 1));
    }

    private static Reply boxAuthCode(Received r) {
        User user = TOKENS.get(String.valueOf(r.param("access_token")));
        if (user == null || !String.valueOf(user.id).equals(r.param("user_id"))) {
            return fail("access_token 无效");
        }
        return ok(Json.obj("authorize_code", newCode()));
    }

    private static Reply bubble(Received r) {
        String missing = missing(r, "appkey", "user_id");
        if (missing != null) {
            return fail("缺少 " + missing);
        }
        int id = keyedId("bubble:" + r.param("appkey"));
        return ok(Json.obj(
                "float_bubble_list", Collections.singletonList(Json.obj(
                        "id", id,
                        "name", "福利气泡 " + id,
                        "text", "玩家" + r.param("user_id") + "，有新的福利",
                        "text_color", "#FFFFFF",
                        "bg_color", "#E65100",
                        "show_count", 3,
                        "interval_time", 60,
                        "single_time", 5,
                        "target_type", 1)),
                "message_id_list", new ArrayList<Object>(),
                "user_voucher_id_list", new ArrayList<Object>()));
    }

    /**
     * Rules updated when the stand-in started, in force from a day before that for 30 days:
     * login off, enter game on (3 s), level up on from level 10 once a day, pay off.
     */
    private static Reply wechatEnterpriseConfig(Received r) {
        String missing = missing(r, "appkey", "user_id", "sign");
        if (missing != null) {
            return fail("缺少 " + missing);
        }
        User user = userById(r.param("user_id"));
        long minutes = user == null ? 0 : (System.currentTimeMillis() - user.registered) / 60000;
        return ok(Json.obj(
                "register_minutes", minutes,
                "configs", Arrays.asList(
                        rule(1, 0, 0, 3),
                        rule(2, 1, 3, 2),
                        rule(3, 1, 10, 3),
                        rule(4, 0, 30, 3))));
    }

    private static Map<String, Object> rule(int conditionType, int status, int threshold, int showFrequency) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return Json.obj(
                "condition_type", conditionType,
                "status", status,
                "threshold", threshold,
                "show_frequency", showFrequency,
                "effective_time_begin", format.format(new Date(STARTED - DAY)),
                "effective_time_end", format.format(new Date(STARTED + 30 * DAY)),
                "last_rule_update_time", format.format(new Date(STARTED)),
                "target_user", 1,
                "newly_registered_displayed", 0,
                "registered_day_begin", 0,
                "registered_day_end", 30);
    }

    /** The user's paid total: the prices of their game orders, while billing is paid; 0 otherwise. */
    private static Reply chargeSum(Received r) {
        String missing = missing(r, "userId", "sign");
        if (missing != null) {
            return fail("缺少 " + missing);
        }
        BigDecimal sum = BigDecimal.ZERO;
        if (paid) {
            for (Map<String, String> order : ORDERS.values()) {
                if (r.param("userId").equals(order.get("userid"))) {
                    sum = sum.add(new BigDecimal(order.get("price")));
                }
            }
        }
        return ok(sum);
    }

    /**
     * The real-name page's call: a name and an 18-digit ID card number verify the access token's
     * user; the answer is the result the page hands to the app.
     */
    private static Reply realName(Received r) {
        User user = TOKENS.get(String.valueOf(r.param("access_token")));
        String idCard = r.param("id_card");
        if (user == null) {
            return fail("access_token 无效");
        }
        if (r.param("real_name") == null || idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return fail("身份信息有误");
        }
        user.verified = true;
        return ok(Json.obj("user_id", user.id, "id_card_status", true));
    }

    /** The user's vouchers (one welcome voucher per user), for the user the access token belongs to. */
    private static Reply voucher(Received r) {
        User user = TOKENS.get(String.valueOf(r.param("access_token")));
        if (user == null || !String.valueOf(user.id).equals(r.param("user_id"))) {
            return fail("access_token 无效");
        }
        int id = keyedId("voucher:" + user.id);
        return ok(Json.obj(
                "user_id", user.id,
                "list", Collections.singletonList(Json.obj(
                        "id", id,
                        "name", user.name + " 的新人代金券",
                        "money", 6,
                        "min_charge", 30))));
    }

    /**
     * Order state for a game order id (the pay page's game_order_id, or order_id): unpaid unless a
     * test set paid.
     */
    private static Reply orderState(Received r) {
        String orderId = r.param("game_order_id") != null ? r.param("game_order_id") : r.param("order_id");
        Map<String, String> order = orderId == null ? null : ORDERS.get(orderId);
        if (order == null) {
            return fail("订单不存在");
        }
        return ok(Json.obj(
                "order_id", orderId,
                "price", order.get("price"),
                "user_id", order.get("userid"),
                "paid", paid ? 1 : 0,
                "state", paid ? "paid" : "unpaid"));
    }

    private static Reply tapTapLogin(Received r) {
        String missing = missing(r, "appkey", "macKey", "kid");
        if (missing != null) {
            return fail("auth：缺少 " + missing);
        }
        String openid = UUID.nameUUIDFromBytes(("openid:" + r.param("kid")).getBytes()).toString().replace("-", "");
        String unionid = UUID.nameUUIDFromBytes(("unionid:" + r.param("kid")).getBytes()).toString().replace("-", "");
        return ok(Json.obj("openid", openid, "unionid", unionid, "name", "TapTap玩家" + openid.substring(0, 6)));
    }

    private static User userById(String id) {
        for (User user : USERS.values()) {
            if (String.valueOf(user.id).equals(id)) {
                return user;
            }
        }
        return null;
    }

    private static int keyedId(String key) {
        Integer id = KEYED_IDS.get(key);
        if (id == null) {
            id = IDS.getAndIncrement();
            KEYED_IDS.put(key, id);
        }
        return id;
    }

    private static String newCode() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String missing(Received r, String... keys) {
        for (String key : keys) {
            String value = r.param(key);
            if (value == null || value.isEmpty()) {
                return key;
            }
        }
        return null;
    }

    private static Reply ok(Object content) {
        return Reply.json(Json.obj("ret", 1, "msg", "ok", "content", content));
    }

    private static Reply fail(String msg) {
        return Reply.json(Json.obj("ret", 0, "msg", msg, "content", null));
    }
}

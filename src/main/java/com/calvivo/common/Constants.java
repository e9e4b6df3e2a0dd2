/*
 * Shared constants: activity request and result codes, polling intervals, route type and route
 * request state codes, push message type codes, stored account keys, broadcast action strings and
 * web page addresses. WEB_PAGE_DESCS and WEB_PAGE_URLS are parallel arrays read by index. Changing
 * any string value breaks matching against the same string used elsewhere, such as a broadcast
 * action or a stored key.
 */
package com.calvivo.common;

public class Constants {
    public static final int REQUEST_CODE_ADDRESS_SELECT = 111;
    public static final int REQUEST_CODE_PUBLISH = 110;
    public static final int SUBMIT_SUCCESS_RESULT_CODE = 10;

    public static final String ACTION_RECEIVER_AUTO_UPDATE = "com.calvivo.AUTO_UPDATE";

    public static final int ALARM_UPDATE_INTERVAL = 2;
    public static final int PULL_MSG_UPDATE_INTERVAL = 30;
    /**
     * Unlike the surrounding intervals this one is not final, so code can change it at runtime.
     */
    public static int CHAT_GET_NEW_INTERVAL = 4000; // 获取列表最新数据的轮询间隔

    /**
     * Route kinds; the three values are distinct so any one can be stored and compared as a plain
     * int.
     */
    public static final int ROUTE_TYPE_KAICHE = 1;
    public static final int ROUTE_TYPE_DACHE = 2;
    public static final int ROUTE_TYPE_HECHEN = 3;
    
    public static final int ROUTE_REQUEST_NONE = 0;
    public static final int ROUTE_REQUEST_INVITE = 1;
    public static final int ROUTE_REQUEST_INVITED = 2;
    
    /**
     * Push message kinds numbered 1 to 6; a new kind needs a value not already used here.
     */
    public static final int PUSH_TYPE_ORDER_CREATE = 1;
    public static final int PUSH_TYPE_ORDER_CANCEL = 2;
    public static final int PUSH_TYPE_COMMON_NOTIFY = 3;
    public static final int PUSH_TYPE_USER_AUCTION = 4;
    public static final int PUSH_TYPE_NEW_DACHE_ROUTE = 5;
    public static final int PUSH_TYPE_NEW_HECHEN_ROUTE = 6;


    /**
     * The key string for ACCOUNT_EMAIL is "user.mobile"; code reading or writing the account must
     * use these constants rather than literals so both sides agree.
     */
    public static final String ACCOUNT_EMAIL = "user.mobile";
    public static final String ACCOUNT_PWD = "user.pwd";

    public static final String USER_CLASS_ID = "user.class";

    // //////////////////// 广播 ////////////////////
    public static final String BROADCAST_PAY_SUCCESS = "broadcast.payok";

    /**
     * These action strings can be passed as the key to AppReceiverManager.registerReceiver, which
     * builds an IntentFilter from them, so sender and receiver must use the identical string.
     */
    public static final String BROADCAST_AVATAR = "broadcast.avatar"; // 用户头像改变通知

    public static final String BROADCAST_LOGIN = "broadcast.login"; // 登录

    public static final String BROADCAST_LOCATION = "broadcast.location"; // 定位获得地址通知

    public static final String BROADCAST_LOGOUT = "broadcast.logout"; // 注销

    public static final String BROADCAST_PUSH_MSG_RECV = "broadcast.push.receive"; // 接收推送通知

    public static final String URL_ARTICLE_ROOT = "http://203.0.113.10/api/article/";

    public static final String URL_FEEDBACK = "http://m.carpool.example/app/login/app_feedback";

    public static final String URL_INTRO = "http://m.carpool.example/app/login/app_article/id/17";
    public static final String URL_ABOUT = "http://m.carpool.example/app/login/app_article/id/18";

    /**
     * Built by appending a page file name to URL_ARTICLE_ROOT when the class is initialized.
     */
    public static final String URL_BAOXIAN = URL_ARTICLE_ROOT + "bxzx.html";
    public static final String URL_CXTZ = URL_ARTICLE_ROOT + "cxtz.html";

    /**
     * Index i here is the title of WEB_PAGE_URLS[i]; both hold 8 entries, e.g. index 3 "联系我们"
     * pairs with lxwm.html. Adding a page means inserting into both arrays at the same position.
     */
    public static final String[] WEB_PAGE_DESCS = {"乘客指南", "司机指南", "常见问题",
            "联系我们", "同程拼车合乘协议", "签约服务", "运作流程", "免责声明"};

    public static final String[] WEB_PAGE_URLS = {URL_ARTICLE_ROOT + "ckzn.html",
            URL_ARTICLE_ROOT + "sjzn.html", URL_ARTICLE_ROOT + "cjwt.html",
            URL_ARTICLE_ROOT + "lxwm.html", URL_ARTICLE_ROOT + "tcpchcxy.html",
            URL_ARTICLE_ROOT + "qyfw.html", URL_ARTICLE_ROOT + "yzlc.html",
            URL_ARTICLE_ROOT + "mzsm.html",};

}

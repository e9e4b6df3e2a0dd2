/*
 * Builds every server endpoint address as a static string, composed once when the class is first
 * loaded. The base host comes from the system property "calvivo.host", falling back to a built-in
 * default, and "/api/" is appended to form URL_HOST. Each endpoint is then URL_HOST plus a module
 * path such as "uc/", "order/", "mall/" or "pay/". The property must therefore be set before any
 * code touches URLs, because later changes are not picked up. The endpoint fields are public and
 * non-final, so callers read them directly and could also reassign a single one.
 */
package com.calvivo.api;

import java.io.Serializable;

/**
 * The class is Serializable but declares no serialVersionUID, so the matching compiler warning is
 * silenced here.
 */
@SuppressWarnings("serial")
public class URLs implements Serializable {
    /**
     * Path segment placed between the host and every endpoint path. It has no trailing host part,
     * so URL_HOST ends in a slash and endpoint paths must not start with one.
     */
    private final static String API_VERSION = "/api/";
    /**
     * Read once at class load. If the "calvivo.host" property is set to some host H, this becomes
     * H with no further change.
     */
    public final static String HOST = System.getProperty("calvivo.host", "https://203.0.113.1");		// 官网
    /**
     * Prefix for every endpoint below. With host H, LOGIN resolves to H + "/api/" + "uc/login".
     */
    public final static String URL_HOST = HOST + API_VERSION;
    //测试host
    public final static String URL_HOST1 = "http://192.168.1.104/dianping/zxb/";

    /* 公共 */
    public static String LOGIN = URL_HOST + "uc/login"; //登录
    /**
     * Endpoints from here down are computed in declaration order during static initialisation,
     * after URL_HOST is already set, so none of them sees a null prefix.
     */
    public static String SEND_SMS = URL_HOST + "uc/smsend"; // 发送短信
    public static String SUBMIT_FEEDBACK = URL_HOST + "common/addfeedback"; // 提交反馈
    public static String SAVE_PRIVATE_INFO = URL_HOST + "uc/editid"; // 保存个人信息
    public static String SAVE_CAR_INFO = URL_HOST + "uc/editcarinfo"; // 保存车辆信息
    public static String USER_MODIFY_PWD = URL_HOST + "uc/repwd"; // 修改密码
    public static String RESET_PWD = URL_HOST + "uc/findpwd"; // 重设密码
    public static String SUBMIT_PUSH_TOKEN = URL_HOST + "uc/pushinit"; // 提交推送token
    public static String GET_INIT_CONFIG = URL_HOST + "init/init_config"; // 获取初始化配置
    public static String GET_INIT_AREA = URL_HOST + "init/init_area"; // 获取用户常使用的站区
    public static String GET_INIT_CAR = URL_HOST + "init/init_car_info"; // 获取车辆型号数据
    public static String REGISTER = URL_HOST + "uc/register"; //注册接口

    //用户相关
    public static String SAVE_USER_INFO = URL_HOST + "uc/edit"; //个人信息修改接口
    public static String GET_SIMPLE_USER_INFO = URL_HOST + "uc/getuserinfo"; //获取用户简要信息
    public static String DEFAULT_ORDER_ADDRESS_SET = URL_HOST + "uc/setdifyreceive_addrdefault"; //设置默认地址
    public static String DEFAULT_ORDER_ADDRESS_GET = URL_HOST + "uc/getdifyreceive_addrdefault"; //获取默认地址


    /* 首页信息 */
    public static String AD_PIC_LIST = URL_HOST + "init/piclist"; // 获取广告图列表
    public static String SHARE_DEL = URL_HOST + "feed/delshare"; // 删除分享

    //公告
    public static String NOTICE_LIST = URL_HOST + "notice/getnoticelist"; // 公告列表
    public static String NOTICE_ADD = URL_HOST + "notice/addnotice"; // 发布公告
    //约车
    public static String CAR_ROUTE_PUBLISH_ADD = URL_HOST + "getcar/addpublish"; // 发布行程
    public static String CAR_ROUTE_PUBLISH_LIST = URL_HOST + "getcar/mypublishlist"; // 我发布的行程列表
    public static String CAR_ROUTE_PUBLISH_DEL = URL_HOST + "getcar/delpublishway"; // 删除发布的行程
    public static String CAR_ROUTE_PUBLISH_INVITE = URL_HOST + "getcar/apply_carcool"; // 约车
    public static String CAR_ROUTE_MATCH_LIST = URL_HOST + "getcar/waymatch"; // 查找路线
    public static String COMMON_ROUTE_LIST = URL_HOST + "uc/commonway"; // 常用路线列表
    public static String COMMON_ROUTE_ADD = URL_HOST + "uc/addcommonway"; // 添加常用路线
    public static String COMMON_ROUTE_DEL = URL_HOST + "uc/delcommonway"; // 删除常用路线


    /* 个人中心 */
    public static String SCORE_LOG_LIST = URL_HOST + "uc/scorelog"; // 个人积分日志列表
    public static String HOME_MSG_NOREAD = URL_HOST + "uc/getnoreadnum"; //个人首页读取消息数
    public static String SHARE_PHONE_LIST = URL_HOST + "uc/getsharescorelist";//获得分享手机号列表
    public static String ADD_SHARE_PHONE = URL_HOST + "uc/addsharescore";//添加分享号码
    public static String GIVE_SCORE = URL_HOST + "uc/presendscore";//赠送积分
    public static String DEL_SHARE_PHONE = URL_HOST + "uc/delsharescore";//删除分享的手机号



    /* 订单 */
    public static String JOIN_INSURANCE = URL_HOST + "uc/join_insurance"; // 报名接送意外险
    /**
     * Resolves to the same "order/myunfinishedorderlist" path as GET_ORDER_LIST_UNFINISH, so the
     * two fields are interchangeable unless one is reassigned.
     */
    public static String GET_ORDER_LIST = URL_HOST + "order/myunfinishedorderlist"; //获取当前订单列表
    public static String GET_ORDER_LIST_FINISH = URL_HOST + "order/myfinishedorderlist"; //获取我的历史订单列表
    public static String GET_ORDER_LIST_UNFINISH = URL_HOST + "order/myunfinishedorderlist"; //获取我的当前订单列表
    public static String GET_ORDER_INFO = URL_HOST + "order/order_info"; //获取订单详情
    //取消订单
    public static String CANCEL_ORDER = URL_HOST + "order/cancelorder"; //取消订单
    public static String FINISH_ORDER = URL_HOST + "order/finshorder"; //完成订单
    //评价订单
    public static String COMMENT_ORDER = URL_HOST + "order/commentorder"; //评价订单
    //保存常用地址
    public static String SAVE_COMMON_ADDRESS = URL_HOST + "order/savecommonaddress"; //保存常用地址
    //订单投诉
    public static String ORDER_COMPLAIN = URL_HOST + "order/order_complaint"; //订单投诉
    //订单支付
    public static String ORDER_IPAY = URL_HOST + "order/ipay";
    //删除订单
    public static String ORDER_DEL = URL_HOST + "order/delorder"; //删除订单

    /* 积分商城 */
    public static String GET_GOODS_LIST = URL_HOST + "mall/goodslist"; // 获取商品列表
    public static String GET_GOODS_INFO = URL_HOST + "mall/goodsinfo"; // 获取商品详情
    public static String EXCHANGE_GOODS = URL_HOST + "mall/exchange"; // 兑换商品
    public static String MALL_ORDER_LIST = URL_HOST + "mall/myorderlist"; // 我的兑换订单
    public static String MALL_ORDER_CONFIRM = URL_HOST + "mall/confirm_receipt"; // 确认收货

    // 支付
    public static String PAY_ORDER_CREATE = URL_HOST + "pay/createorder"; // 创建订单并返回支付宝参数
    public static String PAY_ORDER_STATUS = URL_HOST + "pay/check_order_status"; // 根据订单ID获取订单状态
    public static String PAY_ORDER_STATUS_SUBMIT = URL_HOST + "pay/alipay_notify_url"; // 提交订单状态到后台

    //常用收获地址
    public static String COMMON_ADDRES_LIST = URL_HOST + "uc/receive_addrlist"; // 获取常用收获地址列表
    public static String COMMON_ADDRES_ADD = URL_HOST + "uc/addreceive_addr"; // 添加常用收货地址
    public static String COMMON_ADDRES_MOD = URL_HOST + "uc/modifyreceive_addr"; // 修改收货地址
    public static String COMMON_ADDRES_DEL = URL_HOST + "uc/delreceive_addr"; // 删除收货地址

    // 提醒
    public static String REMIND_LIST = URL_HOST + "notice/mynotice"; // 我的提醒列表
    public static String REMIND_DEL = URL_HOST + "notice/delnotice"; // 删除我的提醒

    /* 车辆 */
    public static String GET_CAR_LIST = URL_HOST + "common/getbrandlist"; //获取品牌列表
    public static String GET_CAR_MODE_LIST = URL_HOST + "common/getcarmodellist"; //获取车系、型号列表
}

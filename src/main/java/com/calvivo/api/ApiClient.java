/*
 * Wraps the app's HTTP API: each endpoint method builds form parameters and sends them through one
 * shared HttpUtils client. Most endpoint methods start from createRequestParams, which adds the
 * caller's credentials from GlobalContext, then add their own fields and call request2 with the
 * result class the reply should be parsed into. request2 parses the JSON reply into that class,
 * calls parse() on it, may show the server's message, hands the result to the callback and logs
 * the user out on status 101. request is the raw variant and passes the unparsed response string
 * on. init must run before any request, because every send goes through the static httpUtils
 * field.
 */
package com.calvivo.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calvivo.android.R;
import com.calvivo.app.GlobalContext;
import com.calvivo.bean.AdPicListResult;
import com.calvivo.bean.BuyGoodsResult;
import com.calvivo.bean.CarsModeResult;
import com.calvivo.bean.CommonAddressResult;
import com.calvivo.bean.CommonRoutesResult;
import com.calvivo.bean.DataResult;
import com.calvivo.bean.DefaultOrderAddressResult;
import com.calvivo.bean.GoodsInfoResult;
import com.calvivo.bean.GoodsListResult;
import com.calvivo.bean.InitAreaResult;
import com.calvivo.bean.InitCarConfigResult;
import com.calvivo.bean.InitConfigResult;
import com.calvivo.bean.MallOrderListResult;
import com.calvivo.bean.MsgNoReadResult;
import com.calvivo.bean.OrderFinishedListResult;
import com.calvivo.bean.OrderInfoResult;
import com.calvivo.bean.OrderListResult;
import com.calvivo.bean.PayOrderCreateResult;
import com.calvivo.bean.PayOrderStatusResult;
import com.calvivo.bean.PayOrderWXResult;
import com.calvivo.bean.PublishedRoutesResult;
import com.calvivo.bean.RegisterResult;
import com.calvivo.bean.RemindListResult;
import com.calvivo.bean.Result;
import com.calvivo.bean.RouteMatchListResult;
import com.calvivo.bean.SaveCarInfoResult;
import com.calvivo.bean.SavePrivteInfoResult;
import com.calvivo.bean.ScoreLogListResult;
import com.calvivo.bean.SharePhoneListResult;
import com.calvivo.bean.UserInfoResult;
import com.calvivo.bean.UserLoginResult;
import com.calvivo.common.UIHelper;
import com.calvivo.common.UserCenter;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.HttpUtils;
import com.lordador.coreutils.exception.HttpException;
import com.lordador.coreutils.http.HttpHandler;
import com.lordador.coreutils.http.RequestParams;
import com.lordador.coreutils.http.ResponseInfo;
import com.lordador.coreutils.http.callback.RequestCallBack;
import com.lordador.coreutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

public class ApiClient {
	
	/**
	 * Shared client used by every request; it stays null until init runs, so any call made earlier
	 * fails with a NullPointerException on send.
	 */
	public static HttpUtils httpUtils;
	
	public static void init() {
		// Replaces any earlier client, so calling init again drops the old instance for later
		// requests.
		httpUtils = new HttpUtils(40000);
	}
	
	/**
	 * Parses json into classOfT, which must be a Result subclass because the value is cast to
	 * Result. On any parse or cast error it falls back to a fresh default instance. It returns
	 * null only if that fallback also fails, or if Gson yields null without throwing, as it does
	 * for null or empty input.
	 */
	@SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Class<T> classOfT) {
        Result ret = null;
        try {
            // The cast sits inside the try, so a class that is not a Result is caught here and
            // routed to the newInstance fallback.
            ret = (Result)new Gson().fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Needs a public no-argument constructor; otherwise the exception is only printed
                // and ret stays null.
                ret = (Result)classOfT.newInstance();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Unchecked cast back to T; the caller receives whatever Result was built, or null.
        return (T) ret;
    }
	
	
	/**
	 * Receives parsed replies from request2. On HTTP failure ret is null and result holds the
	 * error message; on any received reply result is an empty string.
	 */
	public static interface ApiResultCallback {
		public void onRequestFinish(boolean success, Result ret, String result);
	}
	
	/**
	 * Receives raw replies from request: ret is the response body on success and an empty string
	 * on failure, while result carries the error message.
	 */
	public static interface ApiSimpleCallback {
	    public void onRequestFinish(boolean success, String ret, String result);
	}
	
	/**
	 * Shorthand for request with the POST method; the reply stays an unparsed string.
	 */
	public static void post(final String url, final RequestParams params, final ApiSimpleCallback callback) {
		request(HttpMethod.POST, url, params, callback);
	}
	
	
	/**
	 * Fresh parameter set carrying credentials. A logged-in user contributes uid and token; with
	 * no user but a registration token, only that token is sent; with neither, the set starts
	 * empty.
	 */
	private static RequestParams createRequestParams() {
	    RequestParams ret = new RequestParams();
	    // The user check comes first, so a leftover registration token is ignored once
	    // GlobalContext.user is set.
	    if (GlobalContext.user != null) {
	        ret.addBodyParameter("uid", GlobalContext.user.id);
	        ret.addBodyParameter("token", GlobalContext.user.token);
        } else if (GlobalContext.registerToken != null) {
            ret.addBodyParameter("token", GlobalContext.registerToken);
        }
	    return ret;
	}
	
	/**
	 * Same as the six-argument request2 with hintError true, so failures show a message to the
	 * user by default.
	 */
	public static HttpHandler request2(final HttpMethod method, final String url, final RequestParams params, final Class<?> retBeanClass, final ApiResultCallback callback) {
	    return request2(method, url, params, retBeanClass, true, callback);
	}
	/**
	 * Sends the request and returns the handler from httpUtils.send, which the order methods pass
	 * back to their callers. All parsing, the error hint, the callback and the logout on status
	 * 101 happen inside the callback != null block. A request sent with a null callback therefore
	 * shows no server message and never triggers a logout.
	 */
	public static HttpHandler request2(final HttpMethod method, final String url, final RequestParams params, final Class<?> retBeanClass, final boolean hintError, final ApiResultCallback callback) {
	    // The callback is anonymous, so url, hintError, retBeanClass and callback must be final to
	    // be captured.
	    return httpUtils.send(method, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> entityInfo) {
                AppLog.log("ApiClient request url=" + url + ";result=" + entityInfo.result);
                if (callback != null) {
                    // retBeanClass decides which Result subclass the body becomes; for example,
                    // UserLoginResult for login and Result for plain acknowledgements.
                    Result ret = (Result) fromJson(entityInfo.result, retBeanClass);
                    // A reply that parsed but reports not-OK shows the server's info text, unless
                    // the caller passed hintError false and handles the message itself.
                    if (ret != null && !ret.isOK() && hintError) {
                        UIHelper.showMessage(ret.getInfo());
                    }
                    AppLog.log("ApiClient ret=" + ret);
                    
                    // 添加默认值
                    if (ret != null) {
                        // parse() runs only on a parsed reply, after the message check, so the
                        // callback always sees the post-parse state.
                        ret.parse();
                    } else {
                        try {
                            // A null parse result is replaced with a default instance, so the
                            // callback normally receives a non-null object even for an empty body.
                            ret = (Result) retBeanClass.newInstance();
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    // success mirrors ret.isOK(), not the HTTP outcome; a delivered reply with an
                    // error status reaches the callback as success false with a non-null ret.
                    callback.onRequestFinish(ret.isOK(), ret, "");
                    
                    // 101这个错误码是通知用户登录已经过期
                    if (ret.getStatus() == 101) {
                        // Runs after the callback, so the caller handles the reply before the
                        // logout takes effect.
                        UserCenter.logout(true);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String errMsg) {
                AppLog.log("ApiClient request error url=" + url + ";result=" + errMsg);
                // Unlike the success path, the network error hint is shown before the callback
                // check, so it appears even when callback is null.
                if (hintError) {
                    UIHelper.showMessage(R.string.network_error);
                }
                if (callback != null) {
                    // ret is null here, so callbacks must check success before reading ret.
                    callback.onRequestFinish(false, null, errMsg);
                }
            }
        });
	}
    
	/**
	 * Raw-string variant that returns no handler. success is true for any received response,
	 * whatever the body says, and the failure path always shows the network error message, with no
	 * hintError option.
	 */
	public static void request(final HttpMethod method, final String url, final RequestParams params, final ApiSimpleCallback callback) {
        httpUtils.send(method, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> entityInfo) {
                AppLog.log("AliClient request result=" + entityInfo.result);
                if (callback != null) {
                    // The body is passed through unparsed; callers decode it themselves.
                    callback.onRequestFinish(true, entityInfo.result, "");
                }
            }

            @Override
            public void onFailure(HttpException error, String errMsg) {
                UIHelper.showMessage(R.string.network_error);
                if (callback != null) {
                    // On failure ret is an empty string, never null, and the error text goes in
                    // result.
                    callback.onRequestFinish(false, "", errMsg);
                }
            }
        });
    }
	
	/**
	 * 登录
	 * 
	 * @param mobile
	 * @param pwd
	 */
	public static void login(String mobile, String pwd, ApiResultCallback callback) {
	    AppLog.log("login account=" + mobile);
        // Credentials are added before phone and password, so a stale user token travels with the
        // login request.
        RequestParams params = createRequestParams();
        params.addBodyParameter("phone", mobile);
        params.addBodyParameter("password", pwd);
        request2(HttpMethod.POST, URLs.LOGIN, params, UserLoginResult.class, callback);
    }
	
	/**
	 * @param mobile
	 * @param isRegister
	 * @param callback
	 */
	public static void sendSmsCode(final String mobile, boolean isRegister, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("phone", mobile);
        // The boolean is sent as 1 or 0, for example isRegister true gives is_register=1.
        params.addBodyParameter("is_register", isRegister ? 1 : 0);
        request2(HttpMethod.POST, URLs.SEND_SMS, params, Result.class, callback);
    }
	
	/**
	 * 找回密码
	 * @param mobile
	 * @param pwd
	 * @param vCode
	 * @param callback
	 */
    public static void resetPassword(String mobile, String pwd, String vCode, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("phone", mobile);
        params.addBodyParameter("newpwd", pwd);
        params.addBodyParameter("code", vCode);
        request2(HttpMethod.POST, URLs.RESET_PWD, params, Result.class, callback);
    }
    
    /**
     * 初始化配置数据
     * @param callback
     */
    public static void getInitConfig(ApiResultCallback callback) {
        // GET with null params, so no uid or token is sent; the same holds for the three initial
        // data and ad list calls below.
        request2(HttpMethod.GET, URLs.GET_INIT_CONFIG, null, InitConfigResult.class, callback);
    }
    
    /**
     * 获取城市信息
     * @param callback
     */
    public static void getInitArea(ApiResultCallback callback) {
        request2(HttpMethod.GET, URLs.GET_INIT_AREA, null, InitAreaResult.class, callback);
    }
    
    /**
     * 车辆基本信息
     * @param callback
     */
    public static void getInitCarConfig(ApiResultCallback callback) {
        request2(HttpMethod.GET, URLs.GET_INIT_CAR, null, InitCarConfigResult.class, callback);
    }
    
    /**
     * 首页广告图列表
     * @param callback
     */
    public static void getADPicList(ApiResultCallback callback) {
        request2(HttpMethod.GET, URLs.AD_PIC_LIST, null, AdPicListResult.class, callback);
    }
    
    /**
     * @param code 验证码
     * @param nick_name 昵称
     * @param phone 手机号
     * @param sex 性别
     * @param password 密码
     * @param callback
     */
    public static void register(String code, String nick_name, String phone,
            int sex, String password, String province, String city, String head_pic, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("code", code);
        params.addBodyParameter("nick_name", nick_name);
        // Appending an empty string turns null into the text "null" rather than dropping the
        // field; sex is converted the same way, so 1 is sent as "1".
        params.addBodyParameter("phone", phone + "");
        params.addBodyParameter("sex", sex + "");
        params.addBodyParameter("password", password);
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        if (head_pic != null) {
            // The avatar is uploaded as a file only when a path is given; a null path omits the
            // field entirely.
            params.addBodyParameter("head_pic", new File(head_pic));
        }
        request2(HttpMethod.POST, URLs.REGISTER, params, RegisterResult.class, callback);
    }
    
    /**
     * 获取用户简略信息
     */
    public static void getUserInfo(ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        request2(HttpMethod.POST, URLs.GET_SIMPLE_USER_INFO, params, UserInfoResult.class, callback);
    }
    
    public static void modifyPassword(String oldPwd, String newPwd, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("oldpwd", oldPwd);
        params.addBodyParameter("newpwd", newPwd);
        request2(HttpMethod.POST, URLs.USER_MODIFY_PWD, params, Result.class, callback);
    }
    
    public static void submitPushToken(String token, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("cid", token);
        params.addBodyParameter("device_type", 1);
        // hintError is false, so a failed token submit shows nothing to the user.
        request2(HttpMethod.POST, URLs.SUBMIT_PUSH_TOKEN, params, Result.class, false, callback);
    }
    
    public static void submitFeedback(String content, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("content", content);
        request2(HttpMethod.POST, URLs.SUBMIT_FEEDBACK, params, Result.class, callback);
    }
    
    public static void saveUserNickName(String nickName, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("nick_name", nickName);
        request2(HttpMethod.POST, URLs.SAVE_USER_INFO, params, Result.class, callback);
    }
    
    public static void saveUserSex(int sex, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("sex", sex + "");
        request2(HttpMethod.POST, URLs.SAVE_USER_INFO, params, Result.class, callback);
    }
    
    public static void saveUserCity(String province, String city, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        request2(HttpMethod.POST, URLs.SAVE_USER_INFO, params, Result.class, callback);
    }
    
    public static void saveUserHeadPic(String path, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        AppLog.log("saveUserHeadPic " + path);
        params.addBodyParameter("head_pic", new File(path));
        // Parsed as DataResult rather than plain Result, unlike the other SAVE_USER_INFO calls
        // that share this endpoint.
        request2(HttpMethod.POST, URLs.SAVE_USER_INFO, params, DataResult.class, callback);
    }
    
    /**
     * 保存个人信息
     * @param idType
     * @param name
     * @param idCode
     * @param picPath
     * @param callback
     */
    public static void saveUserPrivateInfo(int idType, String name, String idCode, String picPath, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("idcode", idCode);
        params.addBodyParameter("name", name);
        params.addBodyParameter("idtype", idType);
        // TextUtils.isEmpty skips both null and "", so no file is attached without a real path.
        if (!TextUtils.isEmpty(picPath)) {
            params.addBodyParameter("id_pic", new File(picPath));
        }
        request2(HttpMethod.POST, URLs.SAVE_PRIVATE_INFO, params, SavePrivteInfoResult.class, callback);
    }
    
    /**
     * @param modelId
     * @param colorId
     * @param carCode
     * @param carPic
     * @param isInsurance
     * @param callback
     */
    public static void saveCarInfo(String modelId, String colorId, String carCode, String carPic, int isInsurance, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        // Null fields are left out rather than sent empty, so callers can update only the values
        // they have.
        if (modelId != null) {
            params.addBodyParameter("model_id", modelId);
        }
        if (colorId != null) {
            params.addBodyParameter("color_id", colorId);
        }
        if (carCode != null) {
            params.addBodyParameter("car_code", carCode);
        }
        
        // is_insurance is always sent, even when every other field is null.
        params.addBodyParameter("is_insurance", isInsurance);
        if (carPic != null) {
            params.addBodyParameter("car_pic", new File(carPic));
        }
        request2(HttpMethod.POST, URLs.SAVE_CAR_INFO, params, SaveCarInfoResult.class, callback);
    }
    
    /**
     * @param drivingPic 车辆行驶证照片
     * @param drivePic 驾驶证照片
     * @param callback
     */
    public static void saveCarPrivateInfo(String drivingPic, String drivePic, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        if (drivingPic != null) {
            params.addBodyParameter("driving_pic", new File(drivingPic));
        }
        if (drivePic != null) {
            params.addBodyParameter("drive_pic", new File(drivePic));
        }
        // Posts to the same endpoint as saveCarInfo, but with only the licence photo fields, each
        // omitted when its path is null.
        request2(HttpMethod.POST, URLs.SAVE_CAR_INFO, params, SaveCarInfoResult.class, callback);
    }
    
    public static void publishCarRoute(String startAddr, String endAddr, double startLat, double startLon,
            double endLat, double endLon, float distance, int personNum, String date, int type, boolean isSameCity, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("start_address", startAddr);
        params.addBodyParameter("end_address", endAddr);
        // Coordinates go out as decimal text through string concatenation, for example 31.2
        // becomes "31.2"; distance is converted the same way.
        params.addBodyParameter("start_latitude", startLat + "");
        params.addBodyParameter("start_longitude", startLon + "");
        params.addBodyParameter("end_latitude", endLat + "");
        params.addBodyParameter("end_longitude", endLon + "");
        params.addBodyParameter("distance", distance + "");
        params.addBodyParameter("start_date", date);
        params.addBodyParameter("person_num", personNum);
        params.addBodyParameter("type", type);
        // Here same-city is encoded as 1 or 2, while addCommonRoute encodes it as 1 or 0 under the
        // key is_samecity.
        params.addBodyParameter("issamecity", isSameCity ? 1 : 2);
        request2(HttpMethod.POST, URLs.CAR_ROUTE_PUBLISH_ADD, params, Result.class, callback);
    }

    /**
     *@param type
     *@param page 页码
     */
    public static void getCarRoutePublishList(int type, int page, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("type", type);
        params.addBodyParameter("page", page);
        request2(HttpMethod.POST, URLs.CAR_ROUTE_PUBLISH_LIST, params, PublishedRoutesResult.class, callback);
    }
    
    public static void getCommonRoutes(ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        request2(HttpMethod.POST, URLs.COMMON_ROUTE_LIST, params, CommonRoutesResult.class, callback);
    }
    
    public static void addCommonRoute(String startAddr, String endAddr, double startLat, double startLon,
            double endLat, double endLon, float distance, boolean isSameCity, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("start_address", startAddr);
        params.addBodyParameter("end_address", endAddr);
        params.addBodyParameter("start_latitude", startLat + "");
        params.addBodyParameter("start_longitude", startLon + "");
        params.addBodyParameter("end_latitude", endLat + "");
        params.addBodyParameter("end_longitude", endLon + "");
        params.addBodyParameter("distance", distance + "");
        
        // Encodes true as 1 and false as 0, unlike the 1 or 2 used by publishCarRoute.
        params.addBodyParameter("is_samecity", isSameCity ? 1 : 0);
        request2(HttpMethod.POST, URLs.COMMON_ROUTE_ADD, params, Result.class, callback);
    }
    
    /**
     * 删除历史出行路线
     * @param addrID
     * @param callback
     */
    public static void delCommonRoute(String addrID, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("id", addrID);
        request2(HttpMethod.POST, URLs.COMMON_ROUTE_DEL, params, Result.class, callback);
    }
    
    /**
     * 删除已发布行程的路线
     * @param routeID
     * @param callback
     */
    public static void delPublishedRoute(String routeID, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("id", routeID);
        request2(HttpMethod.POST, URLs.CAR_ROUTE_PUBLISH_DEL, params, Result.class, callback);
    }
    
    public static void getRouteMatchList(String id, int page, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("tomatch_id", id);
        params.addBodyParameter("page", page);
        request2(HttpMethod.POST, URLs.CAR_ROUTE_MATCH_LIST, params, RouteMatchListResult.class, callback);
    }
    
    public static void inviteForPinche(String routeID, String id, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("route_id", routeID);
        params.addBodyParameter("id", id);
        request2(HttpMethod.POST, URLs.CAR_ROUTE_PUBLISH_INVITE, params, Result.class, callback);
    }
    
    /**
     * 未成行订单列表
     * @param page
     * @param callback
     * @return
     */
    public static HttpHandler getUnfinishOrderList(int page, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("page", page);
        // Returns the handler from request2 so the caller keeps a reference to the in-flight page
        // request; the other order methods below do the same.
        return request2(HttpMethod.POST, URLs.GET_ORDER_LIST_UNFINISH, params, OrderListResult.class, callback);
    }
    
    /**
     * 成行订单列表
     * @param page
     * @param callback
     * @return
     */
    public static HttpHandler getOrderListFinished(int page, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("page", page);
        return request2(HttpMethod.POST, URLs.GET_ORDER_LIST_FINISH, params, OrderFinishedListResult.class, callback);
    }
    
    public static HttpHandler getOrderInfo(String orderId, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("order_id", orderId);
        return request2(HttpMethod.POST, URLs.GET_ORDER_INFO, params, OrderInfoResult.class, callback);
    }
    
    public static HttpHandler cancelOrder(String orderId, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        // This endpoint takes the key orderid, while the other order calls send order_id.
        params.addBodyParameter("orderid", orderId);
        return request2(HttpMethod.POST, URLs.CANCEL_ORDER, params, Result.class, callback);
    }
    
    public static HttpHandler finishOrder(String orderId, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("order_id", orderId);
        return request2(HttpMethod.POST, URLs.FINISH_ORDER, params, Result.class, callback);
    }
    
    /**
     * 评价订单
     * @param orderId
     * @param star
     * @param callback
     */
    public static HttpHandler commentOrder(String orderId, int star, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("order_id", orderId);
        params.addBodyParameter("star", star);
        return request2(HttpMethod.POST, URLs.COMMENT_ORDER, params, Result.class, callback);
    }
    
    /**
     * This overload takes only an order id and posts to SAVE_COMMON_ADDRESS. The seven-argument
     * saveCommonAddress below uses the COMMON_ADDRES endpoints instead.
     */
    public static HttpHandler saveCommonAddress(String orderId, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("order_id", orderId);
        return request2(HttpMethod.POST, URLs.SAVE_COMMON_ADDRESS, params, Result.class, callback);
    }
    
    /**
     * 提交订单投诉
     * @param orderId
     * @param description
     * @param callback
     */
    public static void submitOrderComplain(String orderId, String description, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("order_id", orderId);
        params.addBodyParameter("description", description);
        request2(HttpMethod.POST, URLs.ORDER_COMPLAIN, params, Result.class, callback);
    }
    
    public static void getMallGoodsList(int page, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("page", page);
        request2(HttpMethod.POST, URLs.GET_GOODS_LIST, params, GoodsListResult.class, callback);
    }
    
    public static void orderIPay(String orderId, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("order_id", orderId);
        request2(HttpMethod.POST, URLs.ORDER_IPAY, params, Result.class, callback);
    }
    
    /**
     * 积分流水
     * @param page
     * @param callback
     */
    public static void getScoreLogList(int page, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("page", page);
        request2(HttpMethod.POST, URLs.SCORE_LOG_LIST, params, ScoreLogListResult.class, callback);
    }
    
    /**
     * 可赠送积分的手机列表
     * @param callback
     */
    public static void getSharePhoneList(ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        request2(HttpMethod.POST, URLs.SHARE_PHONE_LIST, params, SharePhoneListResult.class, callback);
    }
    
    /**
     * 添加赠送积分的手机号
     * @param phone
     * @param callback
     */
    public static void addSharePhone(String phone, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("phones", phone);
        request2(HttpMethod.POST, URLs.ADD_SHARE_PHONE, params, Result.class, callback);
    }
    
    public static void giveScore(String phone, String score, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("score", score);
        request2(HttpMethod.POST, URLs.GIVE_SCORE, params, Result.class, callback);
    }
    
    public static void delSharePhone(String phone, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("phone", phone);
        request2(HttpMethod.POST, URLs.DEL_SHARE_PHONE, params, Result.class, callback);
    }
    
    public static void getGoodsDetail(String id, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("id", id);
        request2(HttpMethod.POST, URLs.GET_GOODS_INFO, params, GoodsInfoResult.class, callback);
    }
    
    public static void submitExangeGoods(String id, int num, String provId, String cityID, String addr, String name, String phone, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("good_id", id);
        params.addBodyParameter("num", num);
        params.addBodyParameter("province_id", provId);
        params.addBodyParameter("city_id", cityID);
        params.addBodyParameter("address", addr);
        params.addBodyParameter("name", name);
        params.addBodyParameter("phone", phone);
        // hintError is false, so the server's message for a failed exchange is not shown here; the
        // caller must read ret.getInfo() itself.
        request2(HttpMethod.POST, URLs.EXCHANGE_GOODS, params, BuyGoodsResult.class, false, callback);
    }
    
    /**
     * 得到常用地址列表
     * @param callback
     */
    public static void getCommonAddressList(ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        request2(HttpMethod.POST, URLs.COMMON_ADDRES_LIST, params, CommonAddressResult.class, callback);
    }
    
    /**
     * 添加/修改常用地址列表
     * @param callback
     */
    public static void saveCommonAddress(String id, String address, String provinceID, String ctityID, String phone, String name, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        // A non-null id marks an edit: the id is sent and the request goes to COMMON_ADDRES_MOD,
        // while a null id creates a new address through COMMON_ADDRES_ADD.
        if (id != null) {
            params.addBodyParameter("id", id);
        }
        params.addBodyParameter("address", address);
        params.addBodyParameter("province_id", provinceID);
        params.addBodyParameter("city_id", ctityID);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("name", name);
        
        // The URL is chosen after all parameters are added, but it depends on the same id check as
        // the parameters, so the two stay consistent.
        String url = URLs.COMMON_ADDRES_ADD;
        if (id != null) {
            url = URLs.COMMON_ADDRES_MOD;
        }
        request2(HttpMethod.POST, url, params, Result.class, callback);
    }
    
    /**
     * 删除常用地址列表
     * @param callback
     */
    public static void delCommonAddress(String id, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("id", id);
        request2(HttpMethod.POST, URLs.COMMON_ADDRES_DEL, params, Result.class, callback);
    }
    
    /**
     * 得到积分订单列表
     * @param type 订单状态
     * @param callback
     */
    public static void getMallOrderList(int type, int page, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("status", type);
        params.addBodyParameter("page", page);
        request2(HttpMethod.POST, URLs.MALL_ORDER_LIST, params, MallOrderListResult.class, callback);
    }
    
    /**
     * 积分订单确认收货
     * @param orderID
     * @param callback
     */
    public static void confirmMallOrder(String orderID, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("order_id", orderID);
        request2(HttpMethod.POST, URLs.MALL_ORDER_CONFIRM, params, Result.class, callback);
    }
    
    /**
     * 创建付款订单
     * @param type 支付方式，2=>微信支付
     */
    public static void createPayOrder(int type, int mount, ApiResultCallback callback) {
        Class<?> cls = null;
        // Only type 2 parses into PayOrderWXResult; any other value, for example 1, uses
        // PayOrderCreateResult.
        if (type == 2) {
            cls = PayOrderWXResult.class;
        } else {
            cls = PayOrderCreateResult.class; 
        }
        
        RequestParams params = createRequestParams();
        params.addBodyParameter("pay_type", type);
        // The amount argument is sent under the key score.
        params.addBodyParameter("score", mount);
        request2(HttpMethod.POST, URLs.PAY_ORDER_CREATE, params, cls, callback);
    }
    
    /**
     * 得到付款订单支付结果
     * @param tradeNo
     * @param callback
     */
    public static void getPayOrderStatus(String tradeNo, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("order_id", tradeNo);
        request2(HttpMethod.POST, URLs.PAY_ORDER_STATUS, params, PayOrderStatusResult.class, callback);
    }
    
    /**
     * 提交订单ID，处理成功
     * @param tradeNo
     * @param callback
     */
    public static void testSubmitPayOrderStatus(String tradeNo, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        // Sends the trade number as out_trade_no, while getPayOrderStatus sends it as order_id,
        // yet both parse into PayOrderStatusResult.
        params.addBodyParameter("out_trade_no", tradeNo);
        request2(HttpMethod.POST, URLs.PAY_ORDER_STATUS_SUBMIT, params, PayOrderStatusResult.class, callback);
    }
    
    /**
     * 消息提醒列表
     * @param page
     * @param callback
     */
    public static void getRemindList(int page, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("page", page);
        request2(HttpMethod.POST, URLs.REMIND_LIST, params, RemindListResult.class, callback);
    }
    
    public static void deleteRemind(String ids, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("ids", ids);
        request2(HttpMethod.POST, URLs.REMIND_DEL, params, Result.class, callback);
    }
    
    public static void joinInsurance(ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        request2(HttpMethod.POST, URLs.JOIN_INSURANCE, params, Result.class, callback);
    }
    
    /**
     * 主界面，未读消息数
     * @param callback
     */
    public static void getHomeMsgNoread(ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        // Quiet request: with hintError false, a failed unread count shows no message.
        request2(HttpMethod.POST, URLs.HOME_MSG_NOREAD, params, MsgNoReadResult.class, false, callback);
    }
    
    public static void delOrder(String orderID, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("order_id", orderID);
        request2(HttpMethod.POST, URLs.ORDER_DEL, params, Result.class, callback);
    }
    
    /** 请求车辆品牌列表名称 */
    public static void getCarList(ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        // Quiet request parsed as CarsModeResult, the same class used for the model list below.
        request2(HttpMethod.POST, URLs.GET_CAR_LIST, params, CarsModeResult.class, false, callback);
    }
    
    /** 请求车辆型号列表名称 */
    public static void getCarModeList(String carBrandId, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("brand_id", carBrandId);
        // Models are requested per brand through brand_id, and no error message is shown.
        request2(HttpMethod.POST, URLs.GET_CAR_MODE_LIST, params, CarsModeResult.class, false, callback);
    }
    
    /** 设置默认搭乘地址 */
    public static void setDefaultOrderAddr(String addrId, ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        params.addBodyParameter("id", addrId);
        request2(HttpMethod.POST, URLs.DEFAULT_ORDER_ADDRESS_SET, params, Result.class, callback);
    }

    /** 获取默认搭乘地址 */
    public static void getDefaultOrderAddr(ApiResultCallback callback) {
        RequestParams params = createRequestParams();
        request2(HttpMethod.POST, URLs.DEFAULT_ORDER_ADDRESS_GET, params, DefaultOrderAddressResult.class, callback);
    }
    
}

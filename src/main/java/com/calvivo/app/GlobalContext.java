/*
 * Application subclass that runs app-wide setup once per process and holds app-wide state in
 * static fields: the logged-in user, account, register token, and the main and current activities.
 * A static self-reference set in onCreate gives code outside any activity access to the instance
 * through getApp(). Login state depends only on whether user is non-null. checkLogin either
 * confirms a login or sends the user to LoginActivity. A map manager is created once and given a
 * status listener, which can mark the map key as rejected.
 */
package com.calvivo.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.calvivo.api.ApiClient;
import com.calvivo.app.store.AppDatabase;
import com.calvivo.bean.UserLoginResult;
import com.calvivo.common.AppConfig;
import com.calvivo.common.ImageViewHelper;
import com.calvivo.common.PrefStore;
import com.calvivo.common.UIHelper;
import com.calvivo.gallery.utils.PicFileUtils;
import com.calvivo.push.AppPushManager;
import com.calvivo.service.CalviVoService;
import com.calvivo.utils.FileUtils;

public class GlobalContext extends Application {

    /**
     * Assigned at the start of onCreate, so getApp() returns null before the Application has been
     * created.
     */
    private static GlobalContext mAppApplication;
    public static MainActivity mainActivity;
    public static Activity curActivity;
    public BMapManager bMapManager = null;
    public static int AppRunMode;
    
    public static UserLoginResult.User user;
    public static String account;
    public static String registerToken;
    
    @Override
    public void onCreate() {
        super.onCreate();
        mAppApplication = this;
        // Runs on the main thread during process start: helper stores first, then the map manager,
        // then the push service and CalviVoService.
        init();
    }

    private void init(){
    	
        FileUtils.init(this);
        PrefStore.init(this);
        ImageViewHelper.init(this);
        AppConfig.init(this);
        ApiClient.init();
        PicFileUtils.init();
        AppDatabase.init(this);
        
        initBaiduMap(this);
        
        AppPushManager.startPushService();
        startService(new Intent(this, CalviVoService.class));
    }

    public static GlobalContext getApp() {
        return mAppApplication;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
    
    public PackageInfo getPackageInfo()
    {
        PackageInfo info = null;
        try 
        { 
            info = getPackageManager().getPackageInfo(getPackageName(), 0); 
        }   
        catch (PackageManager.NameNotFoundException e)  
        { 
            e.printStackTrace(System.err); 
        } 
        // On NameNotFoundException this returns an empty PackageInfo instead of null, so callers
        // can read its fields without a null check and get default values.
        if(info == null) info = new PackageInfo();
        return info;
    }
    
    /**
     * Starts true. Only the listener's permission callback, with code 300, sets it to false, and
     * nothing in this class sets it back.
     */
    boolean bMapKeyRight = true;
    public void initBaiduMap(Context applicationContext){
    	// An existing manager is reused, but init is called again on every call of this method.
    	if (bMapManager == null) {
    		bMapManager = new BMapManager(applicationContext);
		} 
		try {
			// A failed init only shows a message when AppConfig.DEBUG is set. Any exception is
			// printed and swallowed, so startup goes on without the map.
			if (bMapManager == null || !bMapManager.init(new BMapGeneralListener())) {
				if(AppConfig.DEBUG) UIHelper.showMessage("map初始化错误!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
    /**
     * A static nested class, so it keeps no reference to the Application. It reaches shared state
     * through getApp() instead.
     */
    static class BMapGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			if (iError == 2) {
				UIHelper.showMessage("您的网络出错啦！");
				
			} else if (iError == 3) {
				UIHelper.showMessage("输入正确的检索条件！");
				
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Code 300 is the one case that marks the map key as rejected on the app instance.
			if (iError == 300) {
				//授权Key错误：
				UIHelper.showMessage("请设置正确的授权Key！");
				getApp().bMapKeyRight = false;
			}
		}
	}
    
    
    public static boolean isLogin(){
    	return user != null;
    }
    
    /**
     * When not logged in, this opens LoginActivity and returns false. Callers such as
     * IRoutePublishActivity.publishRoute then abort their action.
     */
    public static boolean checkLogin(Context ctx){
		if(isLogin()){
			return true;
		}else{
			UIHelper.startActivity(ctx, LoginActivity.class, null);
		}
		return false;
	}
    
}

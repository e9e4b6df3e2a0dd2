/*
 * Hosts five tab fragments in R.id.content, driven by a bottom bar made of the children of
 * homeRootLayout. A tab switch swaps the icons and text colours of the old and new tabs, hides the
 * old fragment, and adds or shows the new one. Tabs 1 to 3 are open only when GlobalContext.user
 * is set; otherwise the login screen opens instead. Push intents arriving through onNewIntent are
 * rebroadcast locally, and types 1 and 2 light the order badge. A second back press within 1.5
 * seconds closes the app.
 */
package com.calvivo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.app.action.ConfigInitAction;
import com.calvivo.app.fragment.HelpFragment;
import com.calvivo.app.fragment.HomeFragment;
import com.calvivo.app.fragment.HomeTabFragment;
import com.calvivo.app.fragment.MineFragment;
import com.calvivo.app.fragment.OrderFragment;
import com.calvivo.app.fragment.ScoreFragment;
import com.calvivo.bean.UserLoginResult;
import com.calvivo.common.AppConfig;
import com.calvivo.common.AppGlobal;
import com.calvivo.common.AppReceiverManager;
import com.calvivo.common.UIHelper;
import com.calvivo.common.UserCenter;
import com.calvivo.utils.AppLog;
import com.calvivo.utils.AppUtils;
import com.calvivo.utils.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.lordador.coreutils.ViewUtils;
import com.lordador.coreutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseFragmentActivity {
	@ViewInject(R.id.home_layout)
	LinearLayout homeRootLayout;

	FragmentManager fragmentManager;

	FragmentTransaction fragmentTransaction;

	/** 存放Fragment的集合 */
	List<HomeTabFragment> frammengList = new ArrayList<HomeTabFragment>();

	/**
	 * -1 means no tab has been shown yet; resetPageTab and the hide step in showFragmentPage are
	 * skipped while it holds.
	 */
	int curTabIndex = -1;
	
	@ViewInject(R.id.tab_order_badge)
	private ImageView tab_order_badge;


	private UserLoginResult.User user;

	/**
	 * Indexed by tab position, so the order must match the bar's children and frammengList (0
	 * home, 1 order, 2 score, 3 mine, 4 help).
	 */
	private int[] tabNormalIconIds = new int[]{R.drawable.icon_tab_home,R.drawable.icon_tab_dingdan,R.drawable.icon_tab_jifen,R.drawable.icon_tab_mine,R.drawable.icon_tab_help};
	private int[] tabSelectedIconIds = new int[]{R.drawable.icon_tab_home_2,R.drawable.icon_tab_dingdan_2,R.drawable.icon_tab_jifen_2,R.drawable.icon_tab_mine_2,R.drawable.icon_tab_help_2};

	private GridView gv_img;
	private View selectedClassItemView;
	private boolean canFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AppLog.log("mainactivity create....");
        GlobalContext.mainActivity = this;
		// setContentView must come before ViewUtils.inject, which must come before initFragments,
		// because initFragments reads the injected homeRootLayout.
		setContentView(R.layout.activity_main);

		Util.initImageLoader(this);
		ViewUtils.inject(this);
        user = GlobalContext.user;
		initFragments();
		initView();
        MobclickAgent.setDebugMode(AppConfig.DEBUG); // set debug
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int ret, UpdateResponse updateResponse) {
				if (MainActivity.this == null) {
					return;
				}

				AppLog.log("check update ret=" + ret);
				// Only code 0 (update available) has an effect: it stores the offered version in
				// AppGlobal.newversion.
				switch (ret) {
					case 0:// has update
                        AppLog.log("check update version="+updateResponse.version);
                        AppGlobal.newversion = updateResponse.version;
						break;
					case 1:// has no update

						break;
					case 2:// none wifi
						break;
					case 3:// time out
						break;
				}

				// Clearing the listener after the first reply makes it a one-shot callback.
				UmengUpdateAgent.setUpdateListener(null);
			}
		});


		ConfigInitAction.initDynamicConfig();

		String wifiInfo = getIntent().getStringExtra("wifiInfo");
		AppLog.log("wifiinfo....."+wifiInfo);

		UserCenter.autoLogin(this, new UserCenter.LoginCallback() {
			@Override
			public void onLoginFinish(boolean success, String info) {
			}
		});


		AppReceiverManager.registerReceiver(this, "broadcast.push.receive", new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// "type" must be a decimal integer string; Integer.parseInt throws on null or
				// other text.
				int type = Integer.parseInt(intent.getStringExtra("type"));
				if(type == 1 || type == 2){
					showOrderBadge(true);
				}
			}
		});
		
	}


	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (AppConfig.ENABLE_ACTIVITY_ANIMATION) {
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_no_anim);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		String action = intent.getStringExtra("action");
		AppLog.log("onNewIntent....." + action);
		if(action != null && action.equals("push")){

			// Without a "type" extra the push counts as type 1. It is rebroadcast as "1" and
			// lights the order badge through the receiver registered in onCreate.
			int type = intent.getIntExtra("type",1);
			String msg = intent.getStringExtra("msg");


			AppLog.log("onNewIntent msg=" + msg);

			Map<String,String> params = new HashMap<String, String>();
			params.put("type",""+type);
			params.put("msg",msg);
			AppUtils.broadcast(this,"broadcast.push.receive",params);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters every receiver this activity added through AppReceiverManager, including the
		// push receiver.
		AppReceiverManager.clearReceivers(this);
	}
	


	public ViewGroup getTabLayout(int index) {
		// A bar child that is not a LinearLayout is treated as a wrapper whose first child is the
		// tab. The tab itself must hold the icon at child 0 and the text at child 1, as getTabIcon
		// and getTabText expect.
		ViewGroup layout = (ViewGroup)homeRootLayout.getChildAt(index);
		if(layout instanceof LinearLayout == false){
			layout  =  (ViewGroup)layout.getChildAt(0);
		}
		
		return layout;
	}


	public void initFragments() {
		Log.d("test", "this.homeRootLayout.getChildCount=" + homeRootLayout.getChildCount());

		View.OnClickListener l = new View.OnClickListener(){
			public void onClick(View v) {
				// One listener serves every tab. It turns the clicked view back into an index by
				// comparing it with each tab layout.
				switchTabPage(findIndexOfTabLayout(v));
			}			
		};
		
		for (int i = 0; i < this.homeRootLayout.getChildCount(); i++) {
			ViewGroup child = getTabLayout(i);			
			child.setOnClickListener(l);
		}

		// 获取一个Fragment的管理器
		fragmentManager = getSupportFragmentManager();
		AppLog.log("frammengList.size = "+frammengList.size());
		// Fragments are created only when the list is empty. On a repeat call the existing
		// instances are kept and marked for refresh.
		if(frammengList.size() == 0){
			frammengList.clear();
			frammengList.add(new HomeFragment());//主界面
			frammengList.add(new OrderFragment());//订单
			frammengList.add(new ScoreFragment());
			frammengList.add(new MineFragment()); //个人中心
			frammengList.add(new HelpFragment());
		}else{
			AppLog.log("frammengList reset....");
			for(HomeTabFragment f:frammengList){
				f.setNeedRefresh(true);
			}
		}

		// The first tab (index 0) is shown and the order badge cleared on every call.
		switchTabPage(0);

		showOrderBadge(false);
	}

	/**
	 * 显示或隐藏
	 * @param isShow
	 */
	public void showOrderBadge(boolean isShow){
		if(isShow){
			this.tab_order_badge.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the badge's space in the layout, so the bar does not shift when it
			// toggles.
			this.tab_order_badge.setVisibility(View.INVISIBLE);
		}
	}


	private ImageView getTabIcon(int tabIndex){
		ViewGroup tabLayout = getTabLayout(tabIndex);
		Log.d("test", "tabLayout=" + tabLayout);

		return (ImageView)tabLayout.getChildAt(0);
	}

	private TextView getTabText(int tabIndex){
        Log.d("test","tabIndex="+tabIndex);
		ViewGroup tabLayout = getTabLayout(tabIndex);
		Log.d("test", "tabLayout=" + tabLayout+tabLayout.getChildCount());
		
		return (TextView)tabLayout.getChildAt(1);
	}
	
	
	private int findIndexOfTabLayout(View tabLayout){
		// Comparison is by object identity, and the loop does not stop early, so the last match
		// wins. The result is -1 when no tab layout is the given view.
		int index = -1;
		for (int i = 0; i < this.homeRootLayout.getChildCount(); i++) {
			ViewGroup child = getTabLayout(i);
			if(child == tabLayout){
				index = i;
			}
		}
		
		return index;
	}
	
	public void resetPageTab(int tabIndex){
		getTabIcon(tabIndex).setImageResource(this.tabNormalIconIds[tabIndex]);
		getTabText(tabIndex).setTextColor(getResources().getColor(R.color.icon_bar_text_color));
	}
	

	



	/** 动态切换Fragment */
	public void switchTabPage(int tabIndex) {
		switchTabPage(tabIndex,null);
	}

	public void switchTabPage(int tabIndex,Object param) {

		// If no user is logged in, checkLogin opens the login screen and the switch is abandoned,
		// leaving the current tab and fragment untouched.
		if(tabIndex == 1 || tabIndex == 2||tabIndex == 3){
			if(!checkLogin()){
				return;
			}
		}
		
		if(tabIndex == 1){
			showOrderBadge(false);
		}

		// Selecting the tab already shown resets it and then reselects it, so the icons end up
		// unchanged.
		if(curTabIndex > -1){
			resetPageTab(curTabIndex);
		}

		getTabIcon(tabIndex).setImageResource(this.tabSelectedIconIds[tabIndex]);
		getTabText(tabIndex).setTextColor(getResources().getColor(R.color.icon_bar_focus_text_color));
		// 根据索引值获取Fragment对象
		HomeTabFragment fragment =  frammengList.get(tabIndex);
		showFragmentPage(fragment,param);

		// Updated last because showFragmentPage uses the old value to know which fragment to hide.
		curTabIndex = tabIndex;
	}

	/**
	 * 检查是否登录
	 *
	 * @return true 已登录,false 未登录
	 */
	public boolean checkLogin() {
		boolean isLogin = false;

		if(GlobalContext.user != null){
			isLogin = true;
		}else{
			UIHelper.startActivity(this, LoginActivity.class, null);
		}
		return isLogin;
	}

	private void showFragmentPage(HomeTabFragment fragment,Object param) {
		AppLog.log("showFragmentPage "+fragment);
		// 开启一个Fragment事务
		if (!fragment.isAdded()) {// 判断这个fragment是否已经添加过了
			AppLog.log("showFragmentPage add...");
			fragmentTransaction = fragmentManager.beginTransaction();
			if(curTabIndex > -1){
				fragmentTransaction.hide(frammengList.get(curTabIndex));
			}
			
			fragmentTransaction.add(R.id.content, fragment);
			fragmentTransaction.commit();
		} else {
			AppLog.log("showFragmentPage show...");
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.hide(frammengList.get(curTabIndex));
			fragmentTransaction.show(fragment);
			fragmentTransaction.commit();
		}
		
		//显示
		fragment.onFragmentWillShow(param);
	}

	private void initView() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadImage();
        MobclickAgent.onResume(this);
        // AppRunMode is 0 while this activity is resumed and set to 1 in onStop.
        GlobalContext.AppRunMode = 0;
	}

    @Override
    protected void onStop() {
        super.onStop();
        GlobalContext.AppRunMode = 1;
    }

    private void loadImage() {

	}
	
	@Override
	public void onBackPressed() {
		// First press shows the hint and opens a 1500 ms window. A press at 1000 ms finishes the
		// activity; a press at 2000 ms finds the flag reset and shows the hint again.
		if (!canFinish) {
			canFinish = true;
			UIHelper.showMessage(this, R.string.hint_exit);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					canFinish = false;
				}
			}, 1500);
		} else {
			finish();
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.log("MainActivity onresult..."+requestCode+";"+resultCode);
		try {
			// Forwards the result to the current tab's fragment. Any exception is caught and
			// printed, for example the out-of-range lookup when curTabIndex is still -1.
			frammengList.get(curTabIndex).onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppLog.log("LocationReceiver....");
		}
	}
	



}

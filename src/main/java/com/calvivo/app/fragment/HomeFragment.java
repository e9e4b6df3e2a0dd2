/*
 * Drives the home tab: a city label, an ad picture slider, entry cells that open feature screens,
 * and unread badges on the message and reminder cells. The city label is filled from location
 * broadcasts or from the city picker. onActivityCreated injects the views, then initFragment
 * builds the badges, starts the ad request and registers broadcast receivers, and only then is
 * location requested. onStart and onStop run the slider timer, which relies on initPicSlide having
 * created the slider first. Several entries pass through activity.checkLogin, where activity is
 * the MainActivity stored by the base class.
 */
package com.calvivo.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.app.ChooseCityActivity;
import com.calvivo.app.CommonRoutesActivity;
import com.calvivo.app.GlobalContext;
import com.calvivo.app.IDacheActivity;
import com.calvivo.app.IHechenActivity;
import com.calvivo.app.IKaicheActivity;
import com.calvivo.app.MessageCenterActivity;
import com.calvivo.app.RemindActivity;
import com.calvivo.app.ScoreMallActivity;
import com.calvivo.app.WebPageActivity;
import com.calvivo.app.location.AppLocation;
import com.calvivo.bean.AdPicListResult;
import com.calvivo.bean.MsgNoReadResult;
import com.calvivo.bean.Result;
import com.calvivo.bean.UserLoginResult;
import com.calvivo.common.AppGlobal;
import com.calvivo.common.AppReceiverManager;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.calvivo.views.PullDownRefreshListView;
import com.calvivo.widget.BadgeView;
import com.calvivo.widget.PictureSlider;
import com.lordador.coreutils.ViewUtils;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

@SuppressLint({"NewApi","HandlerLeak","rawtypes"})
public class HomeFragment extends HomeTabFragment {

	@ViewInject(R.id.v_dot_layout)
	private LinearLayout dot_layout;  
	@ViewInject(R.id.title_icon)
	private ImageView title_icon;
	@ViewInject(R.id.refresh_listview)
	private PullDownRefreshListView refreshListview;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.nearbySlidePager)
	private ViewPager slidePager;
	// Created in initPicSlide during onActivityCreated. onStart and onStop dereference it, so it
	// must exist before the fragment first starts.
	PictureSlider slider;
	
	@ViewInject(R.id.txt_city)
	private TextView txt_city;
	@ViewInject(R.id.cell_message)
	private RelativeLayout cell_message;
	@ViewInject(R.id.cell_dache)
	private RelativeLayout cell_dache;
	@ViewInject(R.id.cell_kaiche)
	private RelativeLayout cell_kaiche;
	@ViewInject(R.id.cell_jifensc)
	private RelativeLayout cell_jifensc;
	@ViewInject(R.id.cell_hechen)
	private RelativeLayout cell_hechen;
	@ViewInject(R.id.cell_tixin)
	private RelativeLayout cell_tixin;
	@ViewInject(R.id.cell_luxian)
	private RelativeLayout cell_luxian;

	// Badges on the message and reminder cells. Their counts come from refreshMsgNoread and are
	// reset to zero on logout.
	BadgeView messageBadge;
	BadgeView remindBadge;

	@Override
	public void onFragmentWillShow(Object param) {
		AppLog.log("onFragmentWillShow "+param);
		super.onFragmentWillShow(param);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		return view;  
	}

	public void onActivityCreated(Bundle savedInstanceState) {  
		super.onActivityCreated(savedInstanceState);
		AppLog.log("HomeFragment onActivityCreated"); 
		// Runs after super so that the base class has already stored the MainActivity in activity.
		// The injected views must exist before initFragment attaches badges to cell_message and
		// cell_tixin.
		ViewUtils.inject(this);
		initFragment();
		// The receiver is registered before the location request so that the first result
		// broadcast can update txt_city.
		AppReceiverManager.registerReceiver(getActivity(),"broadcast.location", new LocationReceiver());
		AppLocation.requestLocation(getActivity());
	}  

	@Override
	public void onDestroy(){
		super.onDestroy();
		try {
			// Exceptions from stopping location are caught and printed so they cannot interrupt
			// destruction.
			AppLocation.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		slider.startSlideTimer();
	}

	@Override
	public void onStop(){
		AppLog.log("onStop");
		slider.stopSlideTimer();
		super.onStop();
	}

	private void initFragment(){
		// Both badges start at 0, so no count shows until the unread request answers.
		messageBadge = UIHelper.createHomeBadge(getActivity(), cell_message);
		messageBadge.setBadgeCount(0);
		remindBadge = UIHelper.createHomeBadge(getActivity(), cell_tixin);
		remindBadge.setBadgeCount(0);

		UserLoginResult.User user=GlobalContext.user;

		initPicSlide();

		// 刷新消息数量
		refreshMsgNoread();

		// Push arrivals and logins both re-query the server counts. Logout zeroes the badges
		// directly, because refreshMsgNoread does nothing once no user is logged in.
		AppReceiverManager.registerReceiver(getActivity(), "broadcast.push.receive", new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshMsgNoread();
			}
		});
		
		AppReceiverManager.registerReceiver(getActivity(), "broadcast.login", new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshMsgNoread();
			}
		});
		
		AppReceiverManager.registerReceiver(getActivity(), "broadcast.logout", new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				messageBadge.setBadgeCount(0);
				remindBadge.setBadgeCount(0);
			}
		});
	}

	private void refreshMsgNoread(){
		// Only logged-in users are queried. A failed request leaves both badges at their current
		// counts.
		if (GlobalContext.isLogin()) {
			ApiClient.getHomeMsgNoread(new ApiClient.ApiResultCallback() {
				@Override
				public void onRequestFinish(boolean success, Result result, String message) {
					if (success) {
						MsgNoReadResult ret=(MsgNoReadResult)result;
						// msg_num feeds the message badge and notice_num feeds the reminder badge.
						messageBadge.setBadgeCount(ret.data.msg_num);
						remindBadge.setBadgeCount(ret.data.notice_num);
					}
				}
			});
		}
	}

	public void resetFragment(){
		refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.log("onActivityResult requestCode="+requestCode);
		// 100 is the request code that onBtnCityClick passes. On RESULT_OK the label shows the
		// city the picker stored in AppLocation.cityChoose; any other result keeps the current
		// text.
		if (requestCode==100) {
			if(resultCode == Activity.RESULT_OK){
				txt_city.setText(AppLocation.cityChoose);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {  
		super.onViewCreated(view, savedInstanceState);
		AppLog.log("HomeFragment onViewCreated"); 
	} 

	@Override
	public void onAttach(Activity activity) {
		AppLog.log("HomeFragment onAttach");
		super.onAttach(activity);
	}
	
	private void refresh(){
		
	}
	
	@OnClick(R.id.cell_message) 
	private void onCellMessageClick(View v){
		// Nothing opens unless checkLogin passes. The badge is cleared before the message center
		// starts.
		if(activity.checkLogin()){
			messageBadge.clearNumber();
			Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
			startActivity(intent);
		}
	}
	
	@OnClick(R.id.cell_dache) 
	private void onCellDacheClick(View v){
		Intent intent = new Intent(getActivity(), IDacheActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.cell_kaiche) 
	private void onCellKaicheClick(View v){
		AppLog.log("onCellKaicheClick....");
		Intent intent = new Intent(getActivity(), IKaicheActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.cell_jifensc) 
	private void onCellJifenScClick(View v){
		if(activity.checkLogin()){
			Intent intent = new Intent(getActivity(), ScoreMallActivity.class);
			startActivity(intent);
		}
	}
	
	@OnClick(R.id.cell_luxian) 
	private void onCellLuxianClick(View v){
		if(activity.checkLogin()){
			Intent intent = new Intent(getActivity(), CommonRoutesActivity.class);
			startActivity(intent);
		}
	}
	
	@OnClick(R.id.cell_hechen) 
	private void onCellHechenClick(View v){
		Intent intent = new Intent(getActivity(), IHechenActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.cell_tixin) 
	private void onCellTixinClick(View v){
		if(activity.checkLogin()){
			remindBadge.clearNumber();
			Intent intent = new Intent(getActivity(), RemindActivity.class);
			startActivity(intent);
		}
	}

	// 选择城市
	@OnClick(R.id.txt_city) 
	private void onBtnCityClick(View v){
		Intent intent = new Intent(getActivity(),ChooseCityActivity.class);
		// Request code 100 routes the picker's result back to onActivityResult.
		startActivityForResult(intent,100);
	}

	@OnClick(R.id.img_cxtz) 
	public void onBtnCxtzClick(View v){
		WebPageActivity.startWebview(getActivity(), "http://203.0.113.10/api/article/cxtz.html", "同程拼车");
	}

	// Handles the "broadcast.location" broadcast by showing the current city with a trailing 市
	// removed. For example, a three-character name ending in 市 becomes its first two characters.
	// Any exception, such as a null city, is printed and the label keeps its old text.
	public class LocationReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			AppLog.log("LocationReceiver....");
			try {
				String city=AppLocation.getCurrentCity();
				if(city.endsWith("市")){
					city=city.substring(0,city.length()-1);
				}
				txt_city.setText(city);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	private void initPicSlide(){
		slider=new PictureSlider(getActivity());
		slider.slidePager=slidePager;
		slider.dot_layout=dot_layout;
		getAdPicList();
	}
	private void getAdPicList(){
		ApiClient.getADPicList(new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean success,Result result,String message) {
				// The transport flag and result.isOK must both hold before the list is used.
				if(success && result.isOK()){
					AdPicListResult ret=(AdPicListResult)result;
					AppGlobal.adPicList=ret.data;
					// The list is capped at 10 entries: if 14 pictures come back, the first 10
					// remain. The capped list is stored in AppGlobal.adPicList and then the slider
					// is built from it.
					if(AppGlobal.adPicList.size()>10){
						AppGlobal.adPicList=AppGlobal.adPicList.subList(0, 10);
					}
					slider.initSlideViewPager(AppGlobal.adPicList);
				}
			}
		});

	}

}

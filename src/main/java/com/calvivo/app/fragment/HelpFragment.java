/*
 * Shows a list of help topics and opens the matching web page when a topic is tapped. The
 * constructor wraps Constants.WEB_PAGE_DESCS as the title list. Once the view exists,
 * onViewCreated injects the annotated views, and initView binds a HelpAdapter over those titles to
 * the list. itemClick uses the tapped position to index both WEB_PAGE_URLS and the title list, so
 * the two constant arrays must line up index for index.
 */
package com.calvivo.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvivo.adapter.HelpAdapter;
import com.calvivo.android.R;
import com.calvivo.app.WebPageActivity;
import com.calvivo.common.Constants;
import com.calvivo.utils.AppLog;
import com.calvivo.widget.CircleImageView;
import com.lordador.coreutils.ViewUtils;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnItemClick;

import java.util.Arrays;
import java.util.List;

public class HelpFragment extends HomeTabFragment{
	
	@ViewInject(R.id.refresh_listview)
	private ListView refresh_listview;
	@ViewInject(R.id.info_head_img)
	private CircleImageView info_head_img;
	private HelpAdapter adapter; 
	private List<String> titleList;

	public HelpFragment(){
		titleList=Arrays.asList(Constants.WEB_PAGE_DESCS);
	}

	@Override  
	public void onActivityCreated(Bundle savedInstanceState) {  
		super.onActivityCreated(savedInstanceState);  
	}  

	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_help, null);
		return view;  
	} 

	public void onViewCreated(View view,Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		// Injection must run before initView, because refresh_listview stays null until the
		// annotation pass fills it.
		ViewUtils.inject(this);
		this.initView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		AppLog.log("MineFragment onAttach");

	}
	public void initView(){
		adapter=new HelpAdapter(getActivity(), titleList);
		refresh_listview.setAdapter(adapter);
	}
	@OnItemClick(R.id.refresh_listview)
	public void itemClick(AdapterView<?> parent,View view,int position,long id){
		// For example, position 2 opens WEB_PAGE_URLS[2] and uses the third title as the page
		// title.
		WebPageActivity.startWebview(getActivity(), Constants.WEB_PAGE_URLS[position], titleList.get(position));
	}

	@Override
	public void onActivityResult(int requestCodeExt, int retcode, Intent intent) {
		AppLog.log("onActivityResult retcode="+retcode);

	}
}

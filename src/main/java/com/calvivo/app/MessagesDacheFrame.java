package com.calvivo.app;

import android.os.Bundle;

import com.calvivo.adapter.MessagesKaicheAdapter;
import com.calvivo.utils.AppLog;

/**
 * Second tab. Type 2 is set in onCreate, before onActivityCreated runs initFragment, so requests
 * and the adapter use it.
 */
public class MessagesDacheFrame extends MessagesBaseFrame {

	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		type = 2;
	}
	
	@Override
	protected void initFragment() {
		AppLog.log("MessagesDacheFrame initFragment");
		super.initFragment();
		
		adapter = new MessagesKaicheAdapter(getActivity(),datalist);
		adapter.type = type;
		refreshListview.setAdapter(adapter);
	}
	
}

/*
 * Kaiche list variant: it keeps the base default type and attaches a MessagesKaicheAdapter tagged
 * with it.
 */
package com.calvivo.app;

import android.os.Bundle;

import com.calvivo.adapter.MessagesKaicheAdapter;
import com.calvivo.utils.AppLog;

public class MessagesKaicheFrame extends MessagesBaseFrame {

	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
	}
	
	@Override
	protected void initFragment() {
		AppLog.log("MessagesKaicheFrame initFragment");
		super.initFragment();
		
		adapter = new MessagesKaicheAdapter(getActivity(),datalist);
		// The type here is the base default, ROUTE_TYPE_KAICHE.
		adapter.type = type;
		refreshListview.setAdapter(adapter);
	}
	
}

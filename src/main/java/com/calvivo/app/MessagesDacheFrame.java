/*
 * Dache list variant: it sets type to ROUTE_TYPE_DACHE and attaches a MessagesKaicheAdapter tagged
 * with that type.
 */
package com.calvivo.app;

import android.os.Bundle;

import com.calvivo.adapter.MessagesKaicheAdapter;
import com.calvivo.common.Constants;
import com.calvivo.utils.AppLog;

public class MessagesDacheFrame extends MessagesBaseFrame {

	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		// onCreate runs before onActivityCreated, so initFragment and the first request already
		// use this type.
		type = Constants.ROUTE_TYPE_DACHE;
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

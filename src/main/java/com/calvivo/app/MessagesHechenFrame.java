/*
 * Hechen list variant: it sets type to ROUTE_TYPE_HECHEN and attaches a MessagesKaicheAdapter
 * tagged with that type.
 */
package com.calvivo.app;

import android.os.Bundle;

import com.calvivo.adapter.MessagesKaicheAdapter;
import com.calvivo.android.R;
import com.calvivo.common.Constants;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.ContentView;

@ContentView(R.layout.activity_message_center)
public class MessagesHechenFrame extends MessagesBaseFrame {

	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		// Set before onActivityCreated runs, so the adapter and every request use the hechen type.
		type = Constants.ROUTE_TYPE_HECHEN;
	}
	
	@Override
	protected void initFragment() {
		AppLog.log("MessagesHechenFrame initFragment");
		super.initFragment();
		
		adapter = new MessagesKaicheAdapter(getActivity(),datalist);
		adapter.type = type;
		refreshListview.setAdapter(adapter);
	}
}

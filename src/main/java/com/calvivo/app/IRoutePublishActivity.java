/*
 * Shared base for the publish forms. initilize reads address, coordinate and same-city extras sent
 * by the map screens, shows the straight-line distance, and proposes a departure 20 minutes from
 * now. Date and time dialogs overwrite startDate and startTime. publishRoute checks login, parses
 * those two strings back into a timestamp, rejects past times, and calls
 * ApiClient.publishCarRoute. On success the form sets RESULT_OK, closes, and opens
 * MessageCenterActivity. Subclasses set type in an initilize override before calling super, and
 * supply the person count to publishRoute.
 */
package com.calvivo.app;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.app.location.AppLocation;
import com.calvivo.bean.Result;
import com.calvivo.common.Constants;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class IRoutePublishActivity extends BaseActivity {
	
	/**
	 * Kept as "yyyy-MM-dd" and "HH:mm" text. publishRoute parses them joined by a space, so
	 * anything that writes these fields must produce those shapes.
	 */
	protected String startDate;
	protected String startTime;
	/**
	 * Both dialogs are built on first open from the init_* values and then reused. Later changes
	 * to init_* do not reach a dialog that already exists.
	 */
	DatePickerDialog datePickerDlg;
	TimePickerDialog timePickerDlg;
	
	protected String start_address;
	protected String end_address;
	protected double start_lat;
	protected double start_lon;
	protected double end_lat;
	protected double end_lon;
	
	/**
	 * 1 means same city. It is sent to the server as the boolean issamecity == 1.
	 */
	protected int issamecity = 1;
	/**
	 * Defaults to the driver type. Subclasses overwrite it in initilize before calling super.
	 */
	protected int type = Constants.ROUTE_TYPE_KAICHE;
	
	@ViewInject(R.id.txtStartAddress) protected TextView txtStartAddress;
	@ViewInject(R.id.txtEndAddress) protected TextView txtEndAddress;
	@ViewInject(R.id.txtStartDate) protected TextView txtStartDate;
	@ViewInject(R.id.txtStartTime) protected TextView txtStartTime;
	@ViewInject(R.id.txtDistance) protected TextView txtDistance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Overridable hook, so a subclass's type assignment runs before this shared setup.
		initilize();
	}
	
	/**
	 * Month values are zero-based (0-11), matching both Date.getMonth() and DatePickerDialog.
	 */
	private int init_year,init_month,init_day,init_hour,init_minute;
	
	protected void initilize(){
		Intent intent = getIntent();
		start_address = intent.getStringExtra("start_address");
		end_address = intent.getStringExtra("end_address");
		// A missing coordinate reads as 0.
		start_lat = intent.getDoubleExtra("start_lat", 0);
		start_lon = intent.getDoubleExtra("start_lon", 0);
		end_lat = intent.getDoubleExtra("end_lat", 0);
		end_lon = intent.getDoubleExtra("end_lon", 0);
		issamecity = intent.getIntExtra("issamecity", 1);
		
		txtStartAddress = (TextView)this.findViewById(R.id.txtStartAddress);
		txtEndAddress = (TextView)this.findViewById(R.id.txtEndAddress);
		txtStartDate = (TextView)this.findViewById(R.id.txtStartDate);
		txtStartTime = (TextView)this.findViewById(R.id.txtStartTime);
		txtDistance = (TextView)this.findViewById(R.id.txtDistance);
		
		txtStartAddress.setText(start_address);
		txtEndAddress.setText(end_address);
		
		// Layouts without a distance view skip this. A distance of 3.5 displays as "3.5km".
		if(txtDistance != null){
			float distance = AppLocation.getDistanceKm(start_lat, start_lon, end_lat, end_lon);
			txtDistance.setText(distance+"km");
		}
		
		//出发时间增加20分钟
		long timestamp = System.currentTimeMillis()+1200000L;
		Date date = new Date(timestamp);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		startDate = dateFormat.format(date);
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		startTime = timeFormat.format(date);
		
		txtStartDate.setText(startDate);
		txtStartTime.setText(startTime);
		
		// Date.getYear() counts from 1900, so 2000 comes back as 100 and needs +1900.
		init_year = date.getYear()+1900;
		init_month = date.getMonth();
		init_day = date.getDate();
		init_hour = date.getHours();
		init_minute = date.getMinutes();
		
		AppLog.log("init_year="+init_year+";init_month="+init_month+";init_day="+init_day);
		AppLog.log("init_hour="+init_hour+";init_minute="+init_minute);
		
		View cellDate = findViewById(R.id.cellDate);
		View cellTime = findViewById(R.id.cellTime);
		
		cellDate.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showDateDialog(v);
			}
		});
		
		cellTime.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showTimeDialog(v);
			}
		});
		
	}
	
	
	/**
     * 日期选择监听器
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		
			// monthOfYear is zero-based and is passed to formatDateStr unchanged.
			startDate = UIHelper.formatDateStr(year, monthOfYear, dayOfMonth);
						
			init_year = year;
			init_month = monthOfYear;
			init_day = dayOfMonth;
				
			txtStartDate.setText(startDate);
		}
	};
	
	@OnClick(R.id.cellDate)
	private void showDateDialog(View v){
		if(datePickerDlg == null){
			datePickerDlg = new DatePickerDialog(this, dateSetListener, init_year, init_month, init_day);
		}
		datePickerDlg.show();
	}
	
	/**
     * 时间选择监听器
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			startTime = UIHelper.formatTimeStr(hourOfDay, minute);
			init_hour = hourOfDay;
			init_minute = minute;
			
			txtStartTime.setText(startTime);
		}
	};
	
	@OnClick(R.id.cellTime)
	private void showTimeDialog(View v){
		if(timePickerDlg == null){
			// The true flag gives a 24-hour picker, matching the "HH:mm" format used when parsing.
			timePickerDlg = new TimePickerDialog(this, timeSetListener, init_hour, init_minute, true);
		}
		timePickerDlg.show();
	}
	
	protected void publishRoute(int personNum){
		
		// If the user is not logged in, checkLogin has already opened the login screen and nothing
		// is sent.
		if (!GlobalContext.checkLogin(this)) {
			return;
		}
		
		SimpleDateFormat dateFormatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");

		Date date;
		try {
			// An unparsable date or time is only printed, and the method returns without any
			// message.
			date = dateFormatter.parse(startDate+" "+startTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}
		
		long startTimestamp = date.getTime();
		//当前时间不能晚于出发时间
		if(startTimestamp < System.currentTimeMillis()){
			UIHelper.showMessage("出发时间不能晚于当前时间，请重新选择");
			return;
		}
		
		// The server receives whole seconds as text. For example, 1234567890123 ms becomes
		// "1234567890".
		String start_date = String.valueOf(startTimestamp/1000);
		
		final ProgressDialog dlg = showProgressDialog(getString(R.string.submitting_tips));
		
		// Recomputed from the stored coordinates rather than read back from txtDistance.
		float distance = AppLocation.getDistanceKm(start_lat, start_lon, end_lat, end_lon);
		
		ApiClient.publishCarRoute(start_address, end_address, start_lat, start_lon, end_lat, end_lon, distance, personNum, start_date, type, issamecity == 1, new ApiClient.ApiResultCallback(){

			@Override
			public void onRequestFinish(boolean success, Result result, String errorMessage) {
				
				dlg.dismiss();
				
				// On failure only the dialog is dismissed. The form stays open so the user can try
				// again.
				if(success){
					onPublishSuccess();
				}
			}});
	}
	
	private void onPublishSuccess(){
		UIHelper.showMessage("发布成功！");
		// Set before finishing, so the map screen's onActivityResult sees RESULT_OK and closes
		// itself too.
		setResult(RESULT_OK);
		finishNoAnim();
		
		Intent intent = new Intent();
		// The route type published here is passed on as the "type" extra.
		intent.putExtra("type", type);
		UIHelper.startActivity(this, MessageCenterActivity.class,intent); 
	}
}

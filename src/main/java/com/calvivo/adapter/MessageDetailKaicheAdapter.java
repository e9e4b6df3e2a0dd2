/*
 * Shows a two-part list: row 0 is the user's own published route (the `route` field), and each
 * later row is one matched route from `list`. `getItem` and `getView` map position n > 0 to
 * `list[n-1]`, and the two view types keep header and match rows recycled apart. The caller must
 * set `route`, `routeId` and `type` before the list draws, because binding and the click handlers
 * read them. Each button stores its bound item in its tag, and the shared handlers read it back.
 * Cancelling the header deletes the route through `ApiClient` and then finishes the host activity
 * with a result code.
 */
package com.calvivo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.app.BaseActivity;
import com.calvivo.app.action.RouteInviteAction;
import com.calvivo.app.location.AppLocation;
import com.calvivo.app.location.RouteMapViewActivity;
import com.calvivo.bean.PublishedRoutesResult.PublishedRoute;
import com.calvivo.bean.Result;
import com.calvivo.bean.RouteMatchListResult;
import com.calvivo.bean.RouteMatchListResult.RouteMatch;
import com.calvivo.common.Constants;
import com.calvivo.common.ImageViewHelper;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.calvivo.utils.AppUtils;

import java.util.List;

public class MessageDetailKaicheAdapter extends BaseAdapter {

	private List<RouteMatchListResult.RouteMatch> list;
	private Activity context;
	/**
	 * Header item, read by row 0 and by every match row to compute its distance from the user's
	 * own start point, so it must be non-null before any row is bound.
	 */
	public PublishedRoute route;
	public String routeId;
	/**
	 * Chooses the match-row layout and which header sections are hidden. These choices are made
	 * only when a view is inflated, so recycled views keep the layout picked when they were
	 * created.
	 */
	public int type;
	RouteInviteAction inviteAction;
	/**
	 * Captured from the first inflated invite button, so that a status-0 row can restore the
	 * layout's own label after a recycled button showed a status text.
	 */
	private String inviteStr = null;// 开车或搭车邀请字符串
	public MessageDetailKaicheAdapter(Activity ctx,
			List<RouteMatchListResult.RouteMatch> list) {
		super();
		this.list = list;
		this.context = ctx;
		// One action object is shared by every row's invite button; rows tell it which match was
		// tapped through the button tag.
		this.inviteAction = new RouteInviteAction(ctx, this);
	}
	
	@Override
	public int getViewTypeCount() {
		// Must agree with `getItemViewType`: the header is type 0 and match rows are type 1, so a
		// recycled `convertView` always has the layout its position expects.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		if(position==0){
			return 0;
		}else{
			return 1;
		}
	}
	
	@Override
	public int getCount() {
		// One extra row for the header, so three matches give four rows. An empty match list still
		// yields one row.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// position 0 is the route header, list items follow
		return position > 0 ? list.get(position - 1) : route;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEmpty() {
		// The header row is always present, so the `ListView` never treats this adapter as empty
		// and never shows its empty view.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return (position > 0) ? getMessageDetailView(position,convertView,parent):getMessageTopView(position, convertView, parent);
	}
	
	public View getMessageDetailView(int position, View convertView, ViewGroup parent) {
		ViewDetailHolder hold;
		if (convertView == null) {
			hold = new ViewDetailHolder();
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// The dache layout is used for dache routes; every other type, hechen included, gets
			// the kaiche layout.
			if (type == Constants.ROUTE_TYPE_DACHE) {
				convertView = inflater.inflate(R.layout.message_detail_dache,
						null);
			} else {
				convertView = inflater.inflate(R.layout.message_detail_kaiche,
						null);
			}

			AppLog.log("convertView==" + convertView);
			convertView.setTag(hold);
			TextView txtStartAddress = (TextView) convertView
					.findViewById(R.id.txtStartAddress);
			TextView txtEndAddress = (TextView) convertView
					.findViewById(R.id.txtEndAddress);
			TextView txtStartDate = (TextView) convertView
					.findViewById(R.id.txtStartDate);
			TextView txtStartTime = (TextView) convertView
					.findViewById(R.id.txtStartTime);
			TextView txtDistance = (TextView) convertView
					.findViewById(R.id.txtDistance);

			TextView txtMatchNum = (TextView) convertView
					.findViewById(R.id.txtMatchNum);
			TextView txtPersonNum = (TextView) convertView
					.findViewById(R.id.txtPersonNum);

			ImageView imgHead = (ImageView) convertView
					.findViewById(R.id.imgHead);
			ImageView imgSex = (ImageView) convertView
					.findViewById(R.id.imgSex);
			TextView txtNickName = (TextView) convertView
					.findViewById(R.id.txtNickName);

			TextView txtStar = (TextView) convertView
					.findViewById(R.id.txtStar);

			TextView txtScore = (TextView) convertView
					.findViewById(R.id.txtScore);

			TextView txtOrderNum = (TextView) convertView
					.findViewById(R.id.txtOrderNum);
			TextView txtFromMe = (TextView) convertView
					.findViewById(R.id.txtFromMe);
			convertView.findViewById(R.id.distanceView);

			View btnDial = convertView.findViewById(R.id.btnDial);
			View btnMap = convertView.findViewById(R.id.btnMap);
			Button btnInvite = (Button) convertView.findViewById(R.id.btnInvite);
			
			// The dial and map buttons exist only in some layouts, so listeners are attached only
			// when `findViewById` found them.
			if(btnDial!=null){
				btnDial.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onPhoneClick(v);
					}
				});
			}
			if(btnMap!=null){
				btnMap.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onMapClick(v);
					}
				});
			}
			
			// Read only once, at the first inflate, before any status text has replaced the label.
			if (inviteStr == null) {
				inviteStr = btnInvite.getText().toString();
			}
			// 搭车
			TextView txtCarModel = (TextView) convertView
					.findViewById(R.id.txtCarModel);
			TextView txtCarCode = (TextView) convertView
					.findViewById(R.id.txtCarCode);
			
			hold.txtStartAddress = txtStartAddress;
			hold.txtEndAddress = txtEndAddress;
			hold.txtStartDate = txtStartDate;
			hold.txtStartTime = txtStartTime;
			hold.txtDistance = txtDistance;
			hold.txtMatchNum = txtMatchNum;
			hold.txtPersonNum = txtPersonNum;
			
			hold.txtFromMe = txtFromMe;
			hold.txtStar = txtStar;
			hold.txtScore = txtScore;
			hold.txtOrderNum = txtOrderNum;

			hold.btnDial = btnDial;
			hold.btnMap = btnMap;
			hold.btnInvite = btnInvite;
			hold.txtNickName = txtNickName;
			hold.imgHead = imgHead;
			hold.imgSex = imgSex;

			hold.txtCarModel = txtCarModel;
			hold.txtCarCode = txtCarCode;

			hold.cellStart = convertView.findViewById(R.id.cellStart);
			hold.cellEnd = convertView.findViewById(R.id.cellEnd);
			
			// Listeners are set once per inflated view. The item they act on changes through the
			// tags set on each bind below.
			hold.btnInvite.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onInviteBtnClick(v);
						}
					});
		} else {
			hold = (ViewDetailHolder) convertView.getTag();
		}
		AppLog.log("convertView2==" + convertView);
		// Offset by one because position 0 is the header. For example, position 1 binds `list[0]`.
		RouteMatch item = list.get(position - 1);
		hold.txtNickName.setText(item.nick_name);
		// These fields exist only in some layouts, hence the null checks before writing to them.
		if(hold.txtStartAddress != null) {
			hold.txtStartAddress.setText(item.start_address);
			hold.txtEndAddress.setText(item.end_address);
		}
		if(hold.txtStartDate != null) {
			hold.txtStartDate.setText(item.start_date);
			hold.txtStartTime.setText(item.start_time);
		}
		if(hold.txtDistance != null) {
			hold.txtDistance.setText(item.distance + "km");
		}
		
		// Straight-line kilometres from the user's own route start to this match's start, so
		// `route` must already be set.
		float distanceFromMe = AppLocation.getDistanceKm(this.route.start_latitude, this.route.start_longitude, item.start_latitude, item.start_longitude);
		hold.txtFromMe.setText("距离我" + distanceFromMe + "km");
		// 男
	    if (item.sex == 1) {
	            hold.txtFromMe.setTextColor(context.getResources().getColor(R.color.distance_blue));
		} else {// 女
			hold.txtFromMe.setTextColor(context.getResources().getColor(R.color.distance_pink));
		}
		hold.txtStar.setText(item.star + "分");
		hold.txtScore.setText(String.valueOf(item.score));
		hold.txtOrderNum.setText(String.valueOf(item.order_num));
		if(hold.txtMatchNum!=null){
			hold.txtMatchNum.setText(String.valueOf(item.match_num));
		}
		if(hold.txtPersonNum!=null){
			hold.txtPersonNum.setText(String.valueOf(item.person_num));
		}

		// The tags are rebound on every bind, so a recycled row's buttons act on its current item
		// rather than the one it first showed.
		hold.btnInvite.setTag(item);
		hold.btnDial.setTag(item);
		if(hold.btnMap != null) {
			hold.btnMap.setTag(item);
		}
		
		// Status 0 is clickable and shows the original label. Status 1 is waiting and not
		// clickable. Status 2 is clickable, and hechen routes show it as accepting an invite. Any
		// other value leaves the button as it was last bound, which on a recycled row means the
		// previous item's state.
		if (item.request_status == 0) {// 默认状态
			hold.btnInvite.setText(inviteStr);
			hold.btnInvite.setClickable(true);
			hold.btnInvite.setTextColor(context.getResources().getColor(R.color.invite_orange));
		} else if (item.request_status == 1) {
			hold.btnInvite.setText("等待同意");
			hold.btnInvite.setClickable(false);
			hold.btnInvite.setTextColor(context.getResources().getColor(R.color.green));
		} else if (item.request_status == 2) {
			hold.btnInvite.setText("搭车");
			hold.btnInvite.setClickable(true);
			hold.btnInvite.setTextColor(context.getResources().getColor(R.color.green));
			if (type == Constants.ROUTE_TYPE_HECHEN) {// 合乘
				hold.btnInvite.setTextColor(context.getResources().getColor(R.color.invite_orange));
				hold.btnInvite.setText("接受邀请");
			}
		}

		ImageViewHelper.loadImage(hold.imgHead, item.head_pic);

		// 男
		if (item.sex == 1) {
			hold.imgSex.setImageResource(R.drawable.icon__nan);
		} else {// 女
			hold.imgSex.setImageResource(R.drawable.icon__nu);
		}
		
		// 搭车
		if (type == Constants.ROUTE_TYPE_DACHE) {
			hold.txtCarModel.setText(item.carinfo.model_id + "（" + item.carinfo.color + "）");
			hold.txtCarCode.setText(item.carinfo.carcode);

			hold.cellStart.setVisibility(View.GONE);
			hold.cellEnd.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * `routeType1` labels the match's route and `routeType2` the user's own. For dache the match
	 * is drawn as kaiche and the user as dache; for kaiche it is the reverse. Any other type, such
	 * as hechen, passes 0 and kaiche.
	 */
	private void onMapClick(View view) {
		RouteMatch item = (RouteMatch)view.getTag();
		int routeType1 = 0;
		int routeType2 = Constants.ROUTE_TYPE_KAICHE;
		if(type == Constants.ROUTE_TYPE_DACHE) {
			routeType1 = Constants.ROUTE_TYPE_KAICHE;
			routeType2 = Constants.ROUTE_TYPE_DACHE;
		} else if(type == Constants.ROUTE_TYPE_KAICHE) {
			routeType1 = Constants.ROUTE_TYPE_DACHE;
			routeType2 = Constants.ROUTE_TYPE_KAICHE;
		}
		RouteMapViewActivity.showRoutes(context, 
				item.start_latitude, item.start_longitude, item.end_latitude, item.end_longitude, 
				route.start_latitude, route.start_longitude, route.end_latitude, route.end_longitude, 
				routeType1, routeType2);
	}

	private void onPhoneClick(View view) {
		RouteMatch item = (RouteMatch)view.getTag();
		AppUtils.openPhoneDial(context, item.phone);
	}
	
	/**
	 * Sends the match together with the user's own `routeId` and `type`, so the action knows which
	 * of the user's routes the invite belongs to.
	 */
	private void onInviteBtnClick(View view) {
		RouteMatch item = (RouteMatch)view.getTag();
		
		this.inviteAction.sendOrApplyInvite(item, this.routeId, this.type);
	}

	/**
	 * Header row with a single layout. Sections are hidden according to `type`, and its map and
	 * cancel buttons carry `route` in their tags.
	 */
	public View getMessageTopView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder hold;
		if (convertView == null) {
			hold = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.message_detail_cell_top_kaiche,
					null);

			AppLog.log("convertView==" + convertView);
			convertView.setTag(hold);
			TextView txtStartAddress = (TextView) convertView
					.findViewById(R.id.txtStartAddress);
			TextView txtEndAddress = (TextView) convertView
					.findViewById(R.id.txtEndAddress);
			TextView txtStartDate = (TextView) convertView
					.findViewById(R.id.txtStartDate);
			TextView txtStartTime = (TextView) convertView
					.findViewById(R.id.txtStartTime);
			TextView txtDistance = (TextView) convertView
					.findViewById(R.id.txtDistance);

			TextView txtMatchNum = (TextView) convertView
					.findViewById(R.id.txtMatchNum);
			TextView txtPersonNum = (TextView) convertView
					.findViewById(R.id.txtPersonNum);
			TextView cell_title = (TextView) convertView.findViewById(R.id.cell_title);//开车/搭车/合乘
			TextView btn_cancel = (TextView) convertView.findViewById(R.id.btn_cancel);
			View btnMap = convertView.findViewById(R.id.btnMap);
			if(btnMap!=null){
				btnMap.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onRouteMapClick(v);
					}
				});
			}
			
			View bottomView = convertView
					.findViewById(R.id.bottomView);
			View personNumView = convertView
					.findViewById(R.id.personNumView);
			
			View distanceView = convertView.findViewById(R.id.distanceView);
			
			hold.cell_title = cell_title;
			// Visibility and title are set only at inflate time. Dache hides the person count,
			// kaiche also hides the bottom section, and hechen hides distance and bottom. Any
			// other type hides nothing and leaves the layout's title.
			if(type == Constants.ROUTE_TYPE_DACHE) {// 搭车
				personNumView.setVisibility(View.GONE);
				hold.cell_title.setText("开车人");
			} else if(type == Constants.ROUTE_TYPE_KAICHE) {// 开车
				bottomView.setVisibility(View.GONE);
				personNumView.setVisibility(View.GONE);
				hold.cell_title.setText("搭车人");
			} else if(type == Constants.ROUTE_TYPE_HECHEN) {// 合乘
				distanceView.setVisibility(View.GONE);
				bottomView.setVisibility(View.GONE);
				hold.cell_title.setText("合乘人");
			}
			
			hold.txtStartAddress = txtStartAddress;
			hold.txtEndAddress = txtEndAddress;
			hold.txtStartDate = txtStartDate;
			hold.txtStartTime = txtStartTime;
			hold.txtDistance = txtDistance;
			hold.txtMatchNum = txtMatchNum;
			hold.txtPersonNum = txtPersonNum;
			hold.btn_cancel = btn_cancel;
			hold.btnMap = btnMap;
			
			hold.btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCancelClick(v);
				}
			});
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		AppLog.log("convertView2==" + convertView);
		
		// Reads the adapter's `route` field rather than `list`; position is unused because the
		// header is always this one route.
		PublishedRoute item = this.route;
		
		hold.btnMap.setTag(item);
		hold.txtStartAddress.setText(item.start_address);
		hold.txtEndAddress.setText(item.end_address);
		hold.txtStartDate.setText(item.start_date);
		hold.txtStartTime.setText(item.start_time);
		hold.txtDistance.setText(item.distance + "km");
		
		if(hold.txtMatchNum!=null){
			hold.txtMatchNum.setText(String.valueOf(item.match_num));
		}
		if(hold.txtPersonNum!=null){
			hold.txtPersonNum.setText(String.valueOf(item.person_num));
		}

		hold.btn_cancel.setTag(item);
		
		return convertView;
	}

	/**
	 * Shows only the user's own route, drawn with the adapter's `type`.
	 */
	private void onRouteMapClick(View view) {
		PublishedRoute item = (PublishedRoute)view.getTag();
		RouteMapViewActivity.showRoute(context, item.start_latitude, item.start_longitude, item.end_latitude, item.end_longitude, type);
	}
	
	/**
	 * The steps are confirm dialog, then progress dialog, then delete request. Only success
	 * reaches `onCancelSuccess`; a failure just closes the progress dialog with no message.
	 */
	private void onCancelClick(View view) {
		final PublishedRoute item = (PublishedRoute)view.getTag();
		if(item != null) {
			AlertDialog.Builder dialog = UIHelper.createAlertDialog(context, "提示", "确认取消该条消息？", "取消");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						final ProgressDialog dlg = UIHelper.showProgressDialog(context,
								R.string.submitting_tips);
						ApiClient.delPublishedRoute(item.id,
								new ApiClient.ApiResultCallback() {
									@Override
									public void onRequestFinish(boolean success,
											Result result, String message) {
										dlg.dismiss();
										if(success) {
											onCancelSuccess();
										}
									}
								});
					}
				});
			dialog.show();
		}
	}
	
	/**
	 * Sets `RESULT_OPERATION_1` before `finish` so the activity that opened this screen can tell
	 * the route was removed.
	 */
	private void onCancelSuccess() {
		UIHelper.showMessage("取消成功！");
		context.setResult(BaseActivity.RESULT_OPERATION_1);
		context.finish();
	}
	
	/**
	 * Cached header-row views, kept in the row view's tag so rebinding needs no `findViewById`.
	 */
	static class ViewHolder {
		public TextView cell_title;// 开车/搭车/合乘
		public TextView txtStartAddress;
		public TextView txtEndAddress;
		public TextView txtStartDate;
		public TextView txtStartTime;
		public TextView txtDistance;
		public TextView txtMatchNum;
		public TextView txtPersonNum;
		public TextView btn_cancel;// 删除
		public View btnMap;
	}
	
	/**
	 * Cached match-row views. Fields are null where the inflated layout lacks the matching id.
	 */
	static  class ViewDetailHolder {
		public TextView txtNickName;
		public TextView txtStartAddress;
		public TextView txtEndAddress;
		public TextView txtStartDate;
		public TextView txtStartTime;
		public TextView txtDistance;

		public TextView txtMatchNum;
		public TextView txtPersonNum;

		public TextView txtFromMe;// 距离我
		public TextView txtStar;// 分数
		public TextView txtScore;
		public TextView txtOrderNum;// 订单
		public View btnDial;
		public View btnMap;
		public Button btnInvite;
		public ImageView imgHead;
		public ImageView imgSex;
		public TextView txtCarModel;
		public TextView txtCarCode;
		
		public View cellStart;
		public View cellEnd;
	}
}

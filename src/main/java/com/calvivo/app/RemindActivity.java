/*
 * Shows the reminder list with pull-to-refresh and automatic paging, and lets the user select and
 * delete entries. A single datalist instance is shared by RemindListAdapter and
 * PullDownRefreshListView, so clearing or removing items here changes what both see.
 * requestDataList resets paging, then requestDataListNextPage asks ApiClient.getRemindList for the
 * next page. Edit mode, check-all and delete all work on each item's _isSelect flag.
 */
package com.calvivo.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.calvivo.adapter.RemindListAdapter;
import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.app.action.CommonRouteAction;
import com.calvivo.bean.RemindListResult;
import com.calvivo.bean.Result;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.calvivo.utils.StringUtils;
import com.calvivo.views.PullDownRefreshListView;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_remind)
public class RemindActivity extends BaseActivity {

    @ViewInject(R.id.refresh_listview)
    private PullDownRefreshListView refreshListview;
    /**
     * The adapter and the list view both hold this exact list, so it is changed in place and never
     * replaced.
     */
    private RemindListAdapter adapter;
    private List<RemindListResult.Remind> datalist;

    @ViewInject(R.id.checkAllBtn)
    private CheckBox checkAllBtn;

    @ViewInject(R.id.checkAllView)
    private View checkAllView;

    @ViewInject(R.id.btnEdit)
    private ImageView btnEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        datalist = new ArrayList<>();
        adapter = new RemindListAdapter(this, datalist);
        refreshListview.setDatalist(datalist);
        refreshListview.setAdapter(adapter);
        refreshListview.setNoDataDesc("暂无提示信息");
        // Load-more requests a page only while the list view reports hasMore. Pull-to-refresh
        // reloads from the first page without clearing the visible items first.
        refreshListview.setAutoLoadMore(true);
        refreshListview.setLoadListener(new PullDownRefreshListView.OnLoadListener() {
            @Override
            public void onLoadMore() {
                if (refreshListview.hasMore) {
                    requestDataListNextPage();
                }
            }

            @Override
            public void onPullRefresh() {
                requestDataList(true);
            }
        });

        checkAllBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Check-all sets the flag on every loaded item, then redraws.
                for (RemindListResult.Remind item : datalist) {
                    item._isSelect = isChecked;
                }
                adapter.notifyDataSetChanged();
            }
        });

        // The list stays hidden behind the progress indicator until the first response arrives,
        // whether or not it succeeds.
        refreshListview.setVisibility(View.INVISIBLE);

        getStatusTip().showProgress();
        requestDataList(false);
    }

    /*
    请求数据接口
     */

    public void requestDataList(boolean manualRefresh) {
        AppLog.log("requestDataList");
        // Paging is reset before the request, so the next-page call starts from the reset value. A
        // manual pull keeps the current items on screen until the response arrives, while the
        // initial load empties the list and shows progress.
        refreshListview.resetPosition();
        refreshListview.resetPage();
        adapter.notifyDataSetChanged();

        if (!manualRefresh) {
            datalist.clear();
            getStatusTip().showProgress();
        }

        requestDataListNextPage();
    }

    protected void requestDataListNextPage() {
        AppLog.log("requestOrdersNextPage");
        // Requests the page after refreshListview.page; e.g. with page 2 loaded it asks for page
        // 3.
        ApiClient.getRemindList(refreshListview.page + 1, new ApiClient.ApiResultCallback() {
            @Override
            public void onRequestFinish(boolean success, Result result, String msg) {
                // Hides progress and reveals the list on every outcome. An OK response with data
                // passes its list and is_end_page; an OK response with null data counts as success
                // with no items and not the end; anything else reports failure.
                getStatusTip().hideProgress();
                refreshListview.setVisibility(View.VISIBLE);
                getStatusTip().hideProgress();
                if (success && result.isOK()) {
                    RemindListResult ret = (RemindListResult) result;
                    if (ret.data != null) {
                        onReceiveDataList(success, ret.data.list, ret.data.is_end_page);
                    } else {
                        onReceiveDataList(success, null, false);
                    }
                } else {
                    onReceiveDataList(false, null, false);
                }
            }
        });
    }

    /**
     * The datalist parameter holds only the received page's items and shadows the field; it goes
     * to refreshListview.onRequestComplete together with the end flag.
     */
    private void onReceiveDataList(boolean success, List<RemindListResult.Remind> datalist, boolean isend) {
        AppLog.log("onReceiveDataList " + success + ", datalist " + datalist);
        refreshListview.onRequestComplete(success, isend, datalist);
    }

    @OnClick(R.id.btnEdit)
    private void onBtnEditClick(View view) {
        // Edit mode is a flag on the adapter; the check-all row shows and the delete icon changes
        // only while the flag is on.
        adapter.editMode = !adapter.editMode;
        adapter.notifyDataSetChanged();

        if(adapter.editMode){
            checkAllView.setVisibility(View.VISIBLE);
            btnEdit.setImageResource(R.drawable.icon_shanchuzhong);
        }else{
            checkAllView.setVisibility(View.GONE);
            btnEdit.setImageResource(R.drawable.icon_shanchu_bai);
        }
    }

    @OnClick(R.id.btnDel)
    private void onBtnDelClick(View view) {
        List<String> itemIds = new ArrayList<>();
        final List<RemindListResult.Remind> items = new ArrayList<>();

        // Collects the id and object of every selected entry in list order; the ids are then
        // joined with commas, e.g. ids 3 and 7 give "3,7".
        for (RemindListResult.Remind item : datalist) {
            if (item._isSelect) {
                itemIds.add(item.id);
                items.add(item);
            }
        }

        // With nothing selected, a prompt is shown and no dialog opens.
        if (items.size() == 0) {
            UIHelper.showMessage("请先选择");
            return;
        }

        final String ids_str = StringUtils.listToString(itemIds, ',');
        // Kept in a local because this inside the listener refers to the listener, not the
        // activity.
        RemindActivity activity = this;

        AlertDialog.Builder dialog = UIHelper.createAlertDialog(this, "提示", "您是否要删除该提示信息？", "暂不");
        dialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final ProgressDialog dlg = UIHelper.showProgressDialog(activity, R.string.submitting_tips);
                ApiClient.deleteRemind(ids_str, new ApiClient.ApiResultCallback() {
                    @Override
                    public void onRequestFinish(boolean success, Result result, String msg) {
                        dlg.dismiss();
                        if (success) {
                            UIHelper.showMessage("删除成功！");
                            // Removes the exact objects collected before the dialog opened, so it
                            // matches by instance rather than by id.
                            datalist.removeAll(items);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        // getButton only works after show() has built the dialog, so the delete button is tinted
        // red once it is shown.
        dialog.show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.red));
    }

    CommonRouteAction delBabyAction;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only logged; no request code is acted on here.
        AppLog.log("onActivityResult requestCode=" + requestCode);
    }
}

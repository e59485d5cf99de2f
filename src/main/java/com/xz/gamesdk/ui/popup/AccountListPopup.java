/*
 * Focusable white popup listing cached accounts, one inflated row per entry of
 * CommonUtils.getAccountList. Tapping a name hands that account's JSON object to the listener and
 * closes the popup. Tapping a row's close icon deletes that username from storage and rebuilds the
 * rows in place.
 */
package com.xz.gamesdk.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xz.gamesdk.config.Constant;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已缓存账号的下拉列表
 */
public class AccountListPopup extends PopupWindow {

    private final Context context;
    private final LinearLayout listView;
    private OnClickItemListener listener;

    public interface OnClickItemListener {
        void onClickItem(JSONObject obj);
    }

    /**
     * @param height 高度，0 时随内容
     * @param width  宽度，一般与账号输入框一致
     */
    public AccountListPopup(Context context, int height, int width) {
        // A height of 0 becomes WRAP_CONTENT so the popup fits its rows. The final true makes the
        // window focusable.
        super(new LinearLayout(context), width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height, true);
        this.context = context;
        listView = (LinearLayout) getContentView();
        listView.setOrientation(LinearLayout.VERTICAL);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        showAccounts();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    private void showAccounts() {
        // Clearing the rows first lets showAccounts run again after a deletion without duplicating
        // entries.
        listView.removeAllViews();
        JSONArray accounts = CommonUtils.getAccountList();
        for (int i = 0; i < accounts.length(); i++) {
            // obj is final so each row's two listeners capture their own account.
            final JSONObject obj = accounts.optJSONObject(i);
            View item = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "popup_sq_item_account_list"), listView, false);
            TextView usernameTv = item.findViewById(ResourceUtil.getId(context, "tv_sial_username"));
            usernameTv.setText(obj.optString(Constant.USERNAME));
            usernameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickItem(obj);
                    }
                    dismiss();
                }
            });
            item.findViewById(ResourceUtil.getId(context, "iv_sial_close")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除该账号缓存
                    JSONArray saved = CommonUtils.getAccountList();
                    CommonUtils.removeAccount(saved, obj.optString(Constant.USERNAME));
                    CommonUtils.saveAccountList(saved);
                    showAccounts();
                }
            });
            listView.addView(item);
        }
    }
}

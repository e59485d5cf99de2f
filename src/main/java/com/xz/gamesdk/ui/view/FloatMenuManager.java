/*
 * Process-wide singleton that adds a floating ImageView to an activity's content view and opens a
 * menu popup when it is tapped. showFloatMenu first calls hideFloatMenu, so earlier balls and
 * menus are removed before a new one appears. It also keeps the activity for inflating views and
 * starting dialogs. Menu clicks close the popup; the real-name item then checks the SDK's current
 * UserBean and either opens BindIdDialog or fetches and shows the bound identity.
 */
package com.xz.gamesdk.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.bean.UserBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.dialog.BindIdDialog;
import com.xz.gamesdk.ui.dialog.BindIdInfoDialog;
import com.xz.gamesdk.ui.dialog.ProgressDialog;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮球：同一时间只显示一个，点击弹出菜单
 */
public class FloatMenuManager implements View.OnClickListener {

    private static FloatMenuManager instance;
    /**
     * Set by the latest showFloatMenu call and used by onClick and realName; hideFloatMenu leaves
     * it in place.
     */
    private Activity activity;
    private ImageView floatView;
    private PopupWindow menu;

    public static FloatMenuManager getInstance() {
        if (instance == null) {
            synchronized (FloatMenuManager.class) {
                if (instance == null) {
                    instance = new FloatMenuManager();
                }
            }
        }
        return instance;
    }

    public void showFloatMenu(Activity activity) {
        showFloatMenu(activity, 0, 0);
    }

    public void showFloatMenu(Activity activity, int x, int y) {
        hideFloatMenu();
        this.activity = activity;
        floatView = new ImageView(activity);
        floatView.setImageResource(ResourceUtil.getDrawableId(activity, "sq_ic_suspend"));
        floatView.setOnClickListener(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // x and y are applied as FrameLayout margins from the content view's top-left corner; the
        // one-argument overload passes 0,0.
        lp.leftMargin = x;
        lp.topMargin = y;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatView, lp);
    }

    public void hideFloatMenu() {
        if (menu != null) {
            menu.dismiss();
            menu = null;
        }
        // Detaches the ball from whatever parent holds it; a ball that was never attached is
        // simply dropped.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    @Override
    public void onClick(View v) {
        // Each tap on the ball inflates a fresh popup_sq_float_left menu, registers this manager
        // for its real-name and close items, and shows it below the ball.
        if (v == floatView) {
            View content = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "popup_sq_float_left"), null);
            content.findViewById(ResourceUtil.getId(activity, "tv_sf_real_name")).setOnClickListener(this);
            content.findViewById(ResourceUtil.getId(activity, "iv_sf_close")).setOnClickListener(this);
            menu = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            menu.showAsDropDown(floatView);
            return;
        }
        // Any other click comes from a menu item. Both items dismiss the popup, and only the
        // real-name item goes on to realName.
        menu.dismiss();
        if (v.getId() == ResourceUtil.getId(activity, "tv_sf_real_name")) {
            realName();
        }
    }

    /**
     * 实名认证：未认证时去认证，已认证时显示认证信息
     */
    private void realName() {
        // Needs a logged-in user, since userBean is read without a null check.
        UserBean userBean = SQGameSDK.getInstance().userBean;
        // Unverified users get BindIdDialog. Verified users trigger a VERIFY_BIND_ID request with
        // uid and token behind a ProgressDialog, and the reply's name and id_no are shown in
        // BindIdInfoDialog.
        if (!userBean.auth) {
            new BindIdDialog(activity).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", userBean.uid);
        map.put("token", userBean.sdkToken);
        OkHttpUtils.getInstance().post(Api.VERIFY_BIND_ID, map, new ProgressDialog(activity), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                new BindIdInfoDialog(activity, bean.jsonObj.optString("name"), bean.jsonObj.optString("id_no")).show();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}

/*
 * Base for the SDK's dialogs, built like BaseActivity. The constructor applies the DialogStyle
 * theme and takes gameParams from the SDK singleton. onCreate runs initView, initListener and
 * initData in order, then sizes the window. Clicks registered through setOnClick reach
 * processClick, and views are found by resource name through ResourceUtil.
 */
package com.xz.gamesdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.GameParams;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.ScreenUtils;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected GameParams gameParams;
    protected Context context;
    /**
     * Not set here. Subclasses that report results assign it in their constructors.
     */
    protected ApiCallback callback;

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void processClick(View v);

    public BaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "DialogStyle"));
        gameParams = SQGameSDK.getInstance().gameParams;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is half the screen width in landscape and four fifths in portrait, e.g. 1920
            // gives 960 and 1080 gives 864. Integer arithmetic drops any remainder.
            lp.width = ScreenUtils.isLandscape() ? ScreenUtils.getScreenWidth() * 4 / 8 : ScreenUtils.getScreenWidth() * 4 / 5;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    private void init() {
        initView();
        initListener();
        initData();
    }

    public void setContentView(String idString) {
        super.setContentView(ResourceUtil.getLayoutId(getContext(), idString));
    }

    /**
     * The result is cast to whatever type the caller assigns it to, so a mismatched view type
     * fails with ClassCastException at the assignment.
     */
    public <T extends View> T getView(String idString) {
        return super.findViewById(ResourceUtil.getId(getContext(), idString));
    }

    public int getViewId(String idString) {
        return ResourceUtil.getId(getContext(), idString);
    }

    public <E extends View> void setOnClick(E view) {
        view.setOnClickListener(this);
    }
}

/*
 * Base for the SDK's activities. onCreate copies the SDK singleton's game parameters into
 * gameParams, then calls the subclass hooks initView, initListener and initData in that order, so
 * listeners can use views found earlier. Layouts and views are looked up by resource name through
 * ResourceUtil. Every click registered with setOnClick is routed to processClick.
 */
package com.xz.gamesdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.GameParams;
import com.xz.gamesdk.util.ResourceUtil;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
    public GameParams gameParams;

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void processClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameParams = SQGameSDK.getInstance().gameParams;
        init();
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
        super.setContentView(ResourceUtil.getLayoutId(this, idString));
    }

    public View getView(String idString) {
        return super.findViewById(ResourceUtil.getId(this, idString));
    }

    public int getViewId(String idString) {
        return ResourceUtil.getId(this, idString);
    }

    public <E extends View> void setOnClick(E view) {
        view.setOnClickListener(this);
    }
}

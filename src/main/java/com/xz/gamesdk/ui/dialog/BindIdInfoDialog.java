/*
 * Read-only dialog that shows the real name and ID number passed to its constructor, with a close
 * button.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 绑定身份显示弹窗
 */
public class BindIdInfoDialog extends BaseDialog {
    private String name, id;
    private TextView nameTv, idTv;

    public BindIdInfoDialog(Context context, String name, String id) {
        super(context);
        this.name = name;
        this.id = id;
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_bind_id_info");
        nameTv = getView("tv_sbii_name");
        idTv = getView("tv_sbii_id");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_sbii_close"));
    }

    @Override
    protected void initData() {
        // Text is set only when both values are non-empty. Otherwise both views keep the layout's
        // default text.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
            nameTv.setText(name);
            idTv.setText(id);
        }
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == getViewId("tv_sbii_close")) {
            dismiss();
        }
    }
}

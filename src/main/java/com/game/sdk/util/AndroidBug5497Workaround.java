/*
 * Keeps a dialog's content as tall as the visible window. After each global layout, it measures
 * the visible display frame and sets the first content child's height to that value.
 */
package com.game.sdk.util;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 全屏窗口下 adjustResize 不生效时，按可见区域高度调整内容高度，避免软键盘遮挡输入框
 */
public class AndroidBug5497Workaround {

	private final View child;
	private int usableHeightPrevious;

	public static void assistActivity(Dialog dialog) {
		new AndroidBug5497Workaround((ViewGroup) dialog.findViewById(android.R.id.content));
	}

	private AndroidBug5497Workaround(ViewGroup content) {
		child = content.getChildAt(0);
		child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				child.getWindowVisibleDisplayFrame(r);
				int usableHeight = r.bottom - r.top;
				// Comparing with the last applied height means the relayout this triggers does not
				// resize again. A zero height is ignored.
				if (usableHeight > 0 && usableHeight != usableHeightPrevious) {
					child.getLayoutParams().height = usableHeight;
					child.requestLayout();
					usableHeightPrevious = usableHeight;
				}
			}
		});
	}
}

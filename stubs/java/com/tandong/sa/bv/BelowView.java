/*
 * Stand-in for the tandong SmartAndroid BelowView: a popup holding a layout it is given, shown
 * below an anchor view.
 */
package com.tandong.sa.bv;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BelowView {

    private final View mView;
    private final PopupWindow mPopup;

    public BelowView(Context context, int layoutId) {
        mView = LayoutInflater.from(context).inflate(layoutId, null);
        mPopup = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * @param outsideDismiss whether a touch outside the popup closes it
     */
    public void showBelowView(View anchor, boolean outsideDismiss, int xOffset, int yOffset) {
        mPopup.setOutsideTouchable(outsideDismiss);
        mPopup.showAsDropDown(anchor, xOffset, yOffset);
    }

    public View getBelowView() {
        return mView;
    }

    public void dismissBelowView() {
        mPopup.dismiss();
    }
}

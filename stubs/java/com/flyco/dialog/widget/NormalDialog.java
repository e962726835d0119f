/*
 * Stand-in for FlycoDialog's NormalDialog: a plain Dialog built in code -- an optional title, the
 * content text and a row of one to three buttons; button i calls the i-th OnBtnClickL given (a
 * button without one closes the dialog).
 */
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {

    /**
     * The title always reads 温馨提示 in this stub, since no method sets mTitle; FlycoDialog's
     * NormalDialog can change it through title().
     */
    private String mTitle = "温馨提示";
    private boolean mTitleShow = true;
    private String mContent = "";
    private int mContentGravity = Gravity.CENTER_VERTICAL;
    private int mBtnNum = 2;
    private String[] mBtnTexts = {"取消", "确定", "继续"};
    private OnBtnClickL[] mListeners = new OnBtnClickL[0];

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public NormalDialog content(String content) {
        mContent = content;
        return this;
    }

    public NormalDialog contentGravity(int gravity) {
        mContentGravity = gravity;
        return this;
    }

    public NormalDialog isTitleShow(boolean show) {
        mTitleShow = show;
        return this;
    }

    public NormalDialog btnNum(int num) {
        // A count outside 1 to 3 is clamped here (0 gives one button, 5 gives three).
        // FlycoDialog's NormalDialog throws an IllegalStateException for such a count instead.
        mBtnNum = Math.max(1, Math.min(3, num));
        if (mBtnNum == 1 && mBtnTexts[0].equals("取消"))
            mBtnTexts = new String[] {"确定"};
        return this;
    }

    public NormalDialog btnText(String... texts) {
        mBtnTexts = texts;
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... listeners) {
        mListeners = listeners;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        if (mTitleShow) {
            TextView title = new TextView(context);
            title.setText(mTitle);
            title.setTextSize(18);
            root.addView(title);
        }
        TextView content = new TextView(context);
        content.setText(mContent);
        content.setGravity(mContentGravity);
        content.setPadding(0, pad, 0, pad);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        for (int i = 0; i < mBtnNum; i++) {
            final int index = i;
            TextView button = new TextView(context);
            button.setText(i < mBtnTexts.length ? mBtnTexts[i] : "");
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, pad / 2, 0, pad / 2);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < mListeners.length && mListeners[index] != null)
                        mListeners[index].onBtnClick();
                    else
                        dismiss();
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        setContentView(root);
    }
}

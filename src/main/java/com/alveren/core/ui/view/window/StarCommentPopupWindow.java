/*
 * A full-width popup that combines a rating bar, a comment field and a send button. Send passes
 * the text and the whole-star rating to the registered listener. The back key or any dismissal
 * hides the soft keyboard. Sending neither closes the window nor clears the text, so callers use
 * clearComment and dismiss for that.
 */
package com.alveren.core.ui.view.window;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.alveren.R;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.utils.ToolUtils;

/**
 * 评星带评论 view
 */
public class StarCommentPopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private Context mContext;

    private RatingBar ratingBar;
    private EditText editText;
    private CusButton btnSend;
    private OnCommentContentListener onCommentContextListener;

    public StarCommentPopupWindow(Context context) {
        mContext = context;
        initPopupWindow();
    }

    private void initPopupWindow() {
        // A null root discards the layout root's params, so width and height are set on the window
        // below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_pop_comment_star, null);
        setContentView(view);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //解决弹出键盘问题
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        editText = (EditText) view.findViewById(R.id.edit_comment);
        // Focus is requested on the text field so that the keyboard targets it when the focusable
        // window opens.
        editText.requestFocus();
        btnSend = (CusButton) view.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);

        // 设置弹出窗体可点击
        this.setBackgroundDrawable(new BitmapDrawable());
        // On older platform releases, outside-touch dismissal works only when a background is set,
        // hence the empty drawable above.
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isConsumed = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // dismiss() triggers onDismiss, which already hides the keyboard, so on the
                    // back-key path this call repeats that step.
                    dismiss();
                    ToolUtils.hideSoftInput(mContext, editText);
                    isConsumed = true;
                }
                return isConsumed;

            }
        });

        setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                if (onCommentContextListener != null) {
                    // The cast truncates a partial rating; for example, 3.5 stars becomes 3.
                    onCommentContextListener.onCommentContext(editText.getText().toString(), (int) ratingBar.getRating());
                }
                break;
        }
    }

    public void setOnCommentContentListener(OnCommentContentListener onCommentContextListener) {
        this.onCommentContextListener = onCommentContextListener;
    }

    public interface OnCommentContentListener {
        void onCommentContext(String commentContext, int starCount);
    }

    public void clearComment() {
        editText.setText("");
    }

    @Override
    public void onDismiss() {
        ToolUtils.hideSoftInput(mContext, editText);
    }
}

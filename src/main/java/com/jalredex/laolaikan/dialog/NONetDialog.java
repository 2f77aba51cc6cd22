/*
 * Shows a message that cannot be cancelled with back or an outside touch, so the user can leave it
 * only through its single button. That button first closes the dialog and then calls the caller's
 * listener, if there is one.
 */
package com.jalredex.laolaikan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalredex.laolaikan.R;

/**
 * 无网络/服务器提示弹窗: a message and one button (close_app_but) handed to the caller's listener.
 */
public class NONetDialog extends Dialog {

    /**
     * When no button text is given, the button reads "退出".
     */
    public NONetDialog(Context context, String msg, View.OnClickListener listener) {
        this(context, msg, "退出", listener);
    }

    public NONetDialog(Context context, String msg, String btnText, final View.OnClickListener listener) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.dialog_no_net);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView tvMessage = findViewById(R.id.tv_message);
        // A null or empty msg is replaced by a default network-failure text, so the message area
        // is never blank.
        tvMessage.setText(msg == null || msg.isEmpty() ? "网络连接失败，请检查网络后重试" : msg);
        Button button = findViewById(R.id.close_app_but);
        button.setText(btnText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so a listener that finishes the
                // activity does not leave the dialog showing.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}

/*
 * Shows one message that back cannot dismiss; only the OK button closes it.
 */
package com.jalredex.laolaikan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalredex.laolaikan.R;

/**
 * 提示弹窗: shows a message; its button dismisses it.
 */
public class TipsDialog extends Dialog {

    public TipsDialog(Context context, String message) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.dialog_tips);
        // With cancel turned off, the button is the only way out of the dialog.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

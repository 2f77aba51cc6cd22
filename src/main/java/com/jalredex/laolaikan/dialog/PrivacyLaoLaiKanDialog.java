/*
 * Builds a consent text in which only the agreement title can be clicked, and that click opens the
 * given url through UIHelper's web view screen. The dialog cannot be cancelled and does not close
 * itself, so leaving it is up to the listener's agree and close handlers.
 */
package com.jalredex.laolaikan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.jalredex.laolaikan.R;
import com.jalredex.laolaikan.utils.UIHelper;

/**
 * 隐私政策弹窗: the consent text links to the agreement, which opens in the H5 view; agree and close
 * go to the listener.
 */
public class PrivacyLaoLaiKanDialog extends Dialog {

    /**
     * This title is placed into the text once, and it also serves as the key for finding where the
     * clickable span starts.
     */
    private static final String LINK = "《用户服务协议与隐私政策》";

    public interface OnClickLLKListener {
        void onAgreeClick();

        void onCloseClick();
    }

    public PrivacyLaoLaiKanDialog(final Activity activity, final String url, final OnClickLLKListener listener) {
        super(activity, R.style.dialog_custom);
        setContentView(R.layout.dialog_privacy);
        // Back and outside touches are both ignored, so only the two buttons end the dialog, and
        // only through the listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        String text = "感谢您使用本应用！我们非常重视您的个人信息和隐私保护。请您在使用前仔细阅读" + LINK
                + "，了解我们如何收集、使用您的设备信息。点击“同意”即表示您已阅读并同意全部条款。";
        SpannableString content = new SpannableString(text);
        // The text is built around LINK, so indexOf always finds it; the span covers exactly the
        // title, from start to start plus its length.
        int start = text.indexOf(LINK);
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UIHelper.getInstance().toWebViewActivity(activity, url);
            }
        }, start, start + LINK.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvContent = findViewById(R.id.tv_privacy_content);
        tvContent.setText(content);
        // Without LinkMovementMethod the TextView passes no touches to the ClickableSpan, and the
        // title would not respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so callers must pass a non-null
                // one. Neither handler dismisses the dialog here.
                listener.onAgreeClick();
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseClick();
            }
        });
    }
}

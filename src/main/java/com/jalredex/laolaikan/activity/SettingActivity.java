/*
 * Settings screen that shows the stored version name and opens the privacy or user agreement page
 * in the in-app web view.
 */
package com.jalredex.laolaikan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalredex.laolaikan.R;
import com.jalredex.laolaikan.base.BaseActivity;
import com.jalredex.laolaikan.manager.SharePManager;
import com.jalredex.laolaikan.utils.UIHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.tv_tool_bar_title)
    private TextView textTitle;
    @ViewInject(R.id.three_version)
    TextView textVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version text comes from SharePManager, not from the build constants.
        textVersionName.setText(SharePManager.getInstance().getVn());
        textTitle.setText(R.string.setting);
    }

    @Event(R.id.iv_left_bar)
    private void onBack(View view) {
        finish();
    }

    /**
     * Both agreement rows share this handler, which picks the page URL by the id of the clicked
     * view.
     */
    @Event(value = {R.id.layout_private_agreement, R.id.layout_user_agreement}, type = View.OnClickListener.class)
    private void tabClick(View view) {
        switch (view.getId()) {
            case R.id.layout_private_agreement:
                UIHelper.getInstance().toWebViewActivity(this, "http://api.example/agreement/privacy?sysname=laolaikan");
                break;
            case R.id.layout_user_agreement:
                UIHelper.getInstance().toWebViewActivity(this, "http://api.example/agreement/userAgreement?sysname=laolaikan");
                break;
        }
    }

}

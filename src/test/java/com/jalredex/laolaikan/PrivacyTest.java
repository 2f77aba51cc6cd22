/*
 * Checks the consent dialog on a first launch. Tapping agree stores consent and hides the dialog.
 * Tapping close finishes the launched activity and leaves consent unset.
 */
package com.jalredex.laolaikan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.jalredex.laolaikan.dialog.PrivacyLaoLaiKanDialog;
import com.jalredex.laolaikan.manager.SharePManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The first launch asks for consent. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest extends AppTest {

    /**
     * Asserts that the latest shown dialog is the privacy dialog and that it is still visible. It
     * then returns the dialog so a test can click its buttons.
     */
    private Dialog privacyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyLaoLaiKanDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeStoresConsent() {
        Start.launch();
        Start.step();
        assertTrue(Start.screen().contains("用户服务协议"));
        Dialog dialog = privacyDialog();
        dialog.findViewById(R.id.btn_agree).performClick();
        assertTrue(SharePManager.getInstance().isAgreePrivacy());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeLeavesUnagreed() {
        // Unlike the agree test, this one calls no Start.step, so the dialog must already be up
        // right after launch.
        Activity splash = Start.launch();
        privacyDialog().findViewById(R.id.btn_close).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(SharePManager.getInstance().isAgreePrivacy());
    }
}

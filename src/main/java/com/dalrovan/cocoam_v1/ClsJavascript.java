/*
 * Bridge exposed to WebView JavaScript through @JavascriptInterface; it forwards page calls to the
 * stored settings, ClsApi, ClsCommon and the main pager. Such methods run on a WebView background
 * thread, so dialog work is posted to the main looper. lock_screen keeps one static wake lock for
 * all instances.
 */
package com.dalrovan.cocoam_v1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.webkit.JavascriptInterface;

public class ClsJavascript {

    private ClsCommon clsCommon = null;
    private Context mContext = null;
    private ClsSetting clsSetting = null;
    private ClsApi clsApi = null;
    private ClsLang clsLang = null;
    private ClsDialog clsDialog = null;

    /**
     * Holds the last downloadImage arguments; the confirm handler reads these fields at click
     * time, so a second call before the click changes what gets downloaded.
     */
    String imgUrl = "";
    String fileName = "";

    // One screen lock for every page, held from lock_screen until FragActMain is destroyed.
    static PowerManager.WakeLock mWakeLock = null;

    ClsJavascript(Context c) {
        mContext = c;

        if (clsCommon == null) clsCommon = new ClsCommon(mContext);
        if (clsSetting == null) clsSetting = new ClsSetting(mContext);
        if (clsApi == null) clsApi = new ClsApi(mContext);
        if (clsLang == null) clsLang = new ClsLang(mContext);
    }

    @JavascriptInterface
    public void setLoginMember(int memberNo) {

        // getMemberNo parses the stored string and falls back to 0.
        int oldMemberNo = clsSetting.getMemberNo();

        // Only a positive number that differs from the stored one triggers setLogin; 0, negatives
        // and repeats of the same number are ignored.
        if (memberNo > 0 && oldMemberNo != memberNo) clsApi.setLogin(memberNo);
    }

    @JavascriptInterface
    public String getDeviceCode() {
        // Returns "" when no id is stored.
        return clsSetting.getGcmId();
    }

    @JavascriptInterface
    public void change_viewpager(String state) {
        // The pager is toggled only while the swipe setting is on; values other than "off" and
        // "on" are ignored, and a null fragActMain is skipped.
        if (clsSetting.getFragFourthSwipe()) {
            FragActMain fragActMain = FragActMain.fragActMain;
            if (state.contentEquals("off")) {
                if (fragActMain != null) fragActMain.mPager.setEnable(false);
            } else if (state.contentEquals("on")) {
                if (fragActMain != null) fragActMain.mPager.setEnable(true);
            }
        }
    }

    @JavascriptInterface
    public void downloadImage(String tmpImgUrl, String tmpFileName) {
        imgUrl = tmpImgUrl;
        fileName = tmpFileName;

        // The main looper is used because this method runs on a WebView background thread and the
        // dialog needs the UI thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                clsDialog = new ClsDialog(mContext);
                clsDialog.hideTitle();
                clsDialog.setBody(clsLang.getLang("is_photo_save"));
                clsDialog.btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clsCommon.imgDownload(imgUrl, fileName);
                        clsDialog.closeDialog();
                    }
                });
                clsDialog.btnCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clsDialog.closeDialog();
                    }
                });
                clsDialog.showDialog();
            }
        });
    }

    @JavascriptInterface
    public void start_gps() {
        clsCommon.gpsStart();
    }

    @JavascriptInterface
    public void stop_gps() {
        clsCommon.gpsStop();
    }


    @JavascriptInterface
    public void lock_screen() {

        PowerManager mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // The lock is created once and reused; acquire has no timeout, and the isHeld check stops
        // a second acquire from raising the reference count.
        if (mWakeLock == null) mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "CocoamApp");
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }
}

/*
 * Runs startup and then drives the tab screen. initStep1 builds the helpers, looks up the views,
 * shows the launch view, asks for any missing permissions, then either requests app data or shows
 * a retry dialog. initMainStep2 continues from that data: it shows privacy consent, registers GCM,
 * then sets up the bottom bar, the pager and the member reset. The bottom bar, the pager listener
 * and onKeyDown share currentFragment and prevFragment. Tapping a tab that is already selected
 * reloads its start page. A swipe resets this, so the next tap only switches tabs. The rest of the
 * class handles camera results, GPS, which starts on resume and stops on pause, and the wake lock
 * release.
 */
package com.dalrovan.cocoam_v1;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import gcmpackage.GcmMethod;

/**
 * Start screen: launch view, permissions, network check and app data, then the tabs and the bottom bar.
 */
public class FragActMain extends FragmentActivity implements View.OnClickListener {

    // 탭 위치
    private final int FRAGFIRST = 0;
    /**
     * These are the pager indexes of the tabs, and they match the positions in the three resource
     * name arrays.
     */
    private final int FRAGSECOND = 1;
    private final int FRAGTHIRD = 2;
    private final int FRAGFOURTH = 3;
    /**
     * The bottom button arrays have 4 entries each, matching this count.
     */
    private final int FRAGCNT = 4;
    /**
     * Only onPageSelected updates this. onKeyDown uses it to choose which tab's webview goes back.
     */
    private int currentFragment = 0;
    /**
     * A value of -1 means no tab has been tapped since the last swipe. It starts at 0, so the
     * first tab counts as already tapped.
     */
    private int prevFragment = 0;

    /**
     * The request code that onActivityResult checks before it handles a camera photo.
     */
    private final int CAMERA = 100;
    private final int MY_PERMISSION_REQUEST = 10;

    // 최상위 객체
    public static FragActMain fragActMain = null;

    /**
     * Each helper is created in setInit, and stays null until then. onResume and onPause check
     * clsGps for null for this reason.
     */
    public ClsCommon clsCommon = null;
    public ClsDialog clsDialog = null;
    public ClsLang clsLang = null;
    public ClsSetting clsSetting = null;
    public ClsApi clsApi = null;
    public ClsGps clsGps = null;

    /**
     * Replaced in initMainStep2: true only when plus_version is exactly "Y".
     */
    public Boolean isPlus = true;
    /**
     * Taken from the launch intent with an unchecked cast. It is null when the extra is absent.
     */
    public HashMap<String, String> pushData = null;
    public CustomViewPager mPager = null;

    // 두번 클릭시 앱 종료
    private long backKeyPressedTime = 0;
    /**
     * Set by setPushCount. A positive value makes setViewPager open the third tab.
     */
    private int pushCount = 0;

    // 하단 버튼 (레이아웃, 텍스트, 이미지 아이디 이름)
    private LinearLayout fragBtnLayoutWrap = null;
    /**
     * Parallel arrays of view id names, indexed by tab position. setPlusInit resolves them with
     * getIdentifier.
     */
    private String[] fragBtnLayoutResource = new String[]{"frag_btn_layout_first", "frag_btn_layout_second", "frag_btn_layout_third", "frag_btn_layout_fourth"};
    private String[] fragBtnTextResource = new String[]{"frag_btn_text_first", "frag_btn_text_second", "frag_btn_text_third", "frag_btn_text_fourth"};
    private String[] fragBtnImageResource = new String[]{"frag_btn_image_first", "frag_btn_image_second", "frag_btn_image_third", "frag_btn_image_fourth"};
    private TextView[] fragBtnTextList = new TextView[FRAGCNT];
    private ImageView[] fragBtnImageList = new ImageView[FRAGCNT];

    private ImageView launchImage = null;
    private LinearLayout launchDialog = null;

    /**
     * A non-null bundle means the activity was restored, and setLaunchImage then skips the launch
     * view.
     */
    private Bundle bundle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 화면 회전시 런치 유지 안함
        bundle = savedInstanceState;
        setContentView(R.layout.frag_act_main_v1);

        // Runs before the cookie manager is created, so everything initStep1 triggers happens
        // first.
        initStep1();

        CookieSyncManager.createInstance(FragActMain.this);
    }

    // 네트워크 다이얼로그의 재시도도 여기서 다시 시작
    private void initStep1() {
        // Must run first, because the rest of this method uses the views and helpers created
        // there.
        setInit();
        setLaunchImage();

        // 퍼미션 요청 (없는 것만 한번에)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only permissions not yet granted are collected. If all are granted, nothing is
            // requested. The request is asynchronous, so the network check below goes ahead
            // without waiting for the answer.
            ArrayList<String> permissions = new ArrayList<String>();
            for (String permission : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) permissions.add(permission);
            }
            if (permissions.size() > 0) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), MY_PERMISSION_REQUEST);
            }
        }

        // 네트워크 체크
        if (clsCommon.getNetworkConnectionStatus()) {
            // Startup continues in initMainStep2 once the data arrives.
            clsApi.getAndroidData();
        } else {
            showNetworkCheckDialog();
        }
    }

    // 앱 데이터 수신 후 (ClsApi.getAndroidData)
    public void initMainStep2() {
        // 개인정보 동의
        if (!clsSetting.getPrivacyPolicy() && "Y".contentEquals(clsCommon.getAppDataByName("is_use_info"))) {
            // Shows an overlay only. GCM registration and the tab setup below still run while it
            // is visible.
            showPrivacyPolicy();
        }

        // GCM
        if (new GcmMethod(FragActMain.this).initGcm()) {
            // When initGcm returns false, only an error is logged. The bottom bar, pager and
            // member reset are then never set up.
            clsApi.initGcmId(clsSetting.getGcmId());

            isPlus = "Y".equals(clsCommon.getAppDataByName("plus_version"));
            pushData = (HashMap<String, String>) getIntent().getSerializableExtra("pushData");

            // Order matters: setPlusInit fills the button arrays and pushCount, and setViewPager
            // reads both through setFragBtn.
            setPlusInit();
            setViewPager();
            changeMemberInit();

            Window window = getWindow();
            // Turns on hardware acceleration for this window only after the tabs are in place.
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } else {
            clsCommon.cmLog("e", "gcmError");
        }
    }

    private void setInit() {
        // The static instance is published before the helpers are built.
        fragActMain = this;

        clsCommon = new ClsCommon(FragActMain.this);
        clsLang = new ClsLang(FragActMain.this);
        clsSetting = new ClsSetting(FragActMain.this);
        clsApi = new ClsApi(FragActMain.this);
        clsDialog = new ClsDialog(FragActMain.this);
        clsGps = new ClsGps(FragActMain.this);

        mPager = (CustomViewPager) findViewById(R.id.frag_act_main_frag_layout);
        fragBtnLayoutWrap = (LinearLayout) findViewById(R.id.frag_btn_layout_wrap);
        launchImage = (ImageView) findViewById(R.id.frag_act_main_launch_image);
        launchDialog = (LinearLayout) findViewById(R.id.frag_act_main_launch_progress_layout);
    }

    private void setLaunchImage() {
        if (bundle == null) {
            // launch 이미지가 없으면 프로그레스 표시
            int launchImgResource = getResources().getIdentifier("launch", "drawable", getPackageName());
            if (launchImgResource != 0) {
                launchImage.setImageResource(launchImgResource);
                launchImage.setVisibility(View.VISIBLE);
            } else {
                launchDialog.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideLaunch() {
        // Each view is checked for null before it is hidden.
        if (launchImage != null) launchImage.setVisibility(View.GONE);
        if (launchDialog != null) launchDialog.setVisibility(View.GONE);
    }

    private void setPlusInit() {
        if (isPlus) {
            fragBtnLayoutWrap.setVisibility(View.VISIBLE);

            // The click listener is registered on every layout, and onClick tells the tabs apart
            // by view id.
            for (int i = 0; i < fragBtnLayoutResource.length; i++) {
                findViewById(getResources().getIdentifier(fragBtnLayoutResource[i], "id", getPackageName())).setOnClickListener(FragActMain.this);
                fragBtnTextList[i] = (TextView) findViewById(getResources().getIdentifier(fragBtnTextResource[i], "id", getPackageName()));
                fragBtnImageList[i] = (ImageView) findViewById(getResources().getIdentifier(fragBtnImageResource[i], "id", getPackageName()));
            }
        } else {
            // Without plus, the text and image arrays stay null. setViewPager only calls
            // setFragBtn when isPlus is true.
            fragBtnLayoutWrap.setVisibility(View.GONE);
        }

        // 푸시 갯수
        setPushCount(0, false);
    }

    private void setViewPager() {
        mPager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), isPlus));

        if (isPlus) {
            // 설정의 스와이프 (없으면 plus_swipe)
            if (!clsSetting.getFragFourthSwipe()) mPager.setEnable(false);

            // A limit of 4 with 4 pages keeps every page created while the user switches tabs.
            mPager.setOffscreenPageLimit(FRAGCNT);
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {}

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    currentFragment = position;
                    // 스와이프는 탭이 아님: 다음 탭 버튼은 첫 번째 누름
                    prevFragment = -1;
                    setFragBtn(currentFragment);
                }
            });

            // Highlights the first tab as the starting state.
            setFragBtn(FRAGFIRST);

            // 푸시가 있으면 세번째 탭
            if (pushCount > 0) {
                changeViewPager(FRAGTHIRD);
                setFragBtn(FRAGTHIRD);
            }
        }
    }

    // prevFragment: 같은 탭 버튼을 다시 누르면 시작 페이지 새로고침
    public void changeViewPager(int currentFragment) {
        // The listener may set prevFragment to -1 when the page changes. The assignment below runs
        // afterwards and overwrites that value, so the tapped tab is remembered.
        mPager.setCurrentItem(currentFragment);
        prevFragment = currentFragment;
    }

    public void changeMemberInit() {
        // Integer.valueOf throws NumberFormatException for an empty or non-numeric login_member,
        // and nothing here catches it.
        if (Integer.valueOf(clsCommon.getAppDataByName("login_member")) == 0) {
            clsSetting.setMemberNo("0");
        }
    }

    // cnt 0 이면 앱 데이터의 push_count, isClear 이면 숨김
    private void setPushCount(int cnt, Boolean isClear) {
        TextView fragBtnPushCountThird = (TextView) findViewById(R.id.frag_btn_gcm_count_third);

        // For example, cnt 0 with push_count "12" gives 12, which takes the two-digit branch. A
        // nonzero cnt is used as it is.
        pushCount = (cnt == 0) ? Integer.valueOf(clsCommon.getAppDataByName("push_count")) : cnt;

        // For example, 5 shows "5" with wide padding, 42 shows "42", and 150 shows "99+". A count
        // of 0 or less hides the badge.
        if (pushCount > 0 && pushCount < 10) {
            fragBtnPushCountThird.setText(String.valueOf(pushCount));
            fragBtnPushCountThird.setPadding(15, 5, 15, 5);
            fragBtnPushCountThird.setVisibility(View.VISIBLE);
        } else if (pushCount >= 10 && pushCount < 100) {
            fragBtnPushCountThird.setText(String.valueOf(pushCount));
            fragBtnPushCountThird.setPadding(10, 7, 10, 7);
            fragBtnPushCountThird.setVisibility(View.VISIBLE);
        } else if (pushCount >= 100) {
            fragBtnPushCountThird.setText("99+");
            fragBtnPushCountThird.setPadding(9, 12, 9, 12);
            fragBtnPushCountThird.setVisibility(View.VISIBLE);
        } else {
            fragBtnPushCountThird.setVisibility(View.GONE);
        }

        // 런처 아이콘 뱃지
        if (pushCount > 0) clsCommon.updateIconBadge(FragActMain.this, 0);

        // Hiding happens after the count is recomputed, so pushCount keeps its value and the third
        // tab runs this again on each tap.
        if (isClear) fragBtnPushCountThird.setVisibility(View.GONE);
    }

    private void setFragBtn(int currentFragment) {
        // The same fallback color as the album screen is used when color_top_point is empty.
        String colorTopPoint = !"".contentEquals(clsCommon.getAppDataByName("color_top_point")) ? clsCommon.getAppDataByName("color_top_point") : "#ff0000";
        int currentColor = Color.parseColor(colorTopPoint);
        int defaultColor = Color.parseColor("#929292");

        for (int i = 0; i < fragBtnImageList.length; i++) {
            int color = (i == currentFragment) ? currentColor : defaultColor;
            // Uses the chosen color as both the multiply and the add value of the filter. The
            // selected tab gets the app color and every other tab gets grey.
            fragBtnImageList[i].getDrawable().setColorFilter(new LightingColorFilter(color, color));
            fragBtnTextList[i].setTextColor(color);
        }
    }

    private void showNetworkCheckDialog() {
        final Dialog dialog = new Dialog(FragActMain.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without attaching it, then set as the dialog's content below.
        View layout = inflater.inflate(R.layout.network_check, new RelativeLayout(FragActMain.this), false);

        TextView pushMsgTitle = (TextView) layout.findViewById(R.id.pushMsgTitle);
        TextView networkStatusRestartBtn = (TextView) layout.findViewById(R.id.networkStatusRestartBtn);
        TextView networkStatusEndBtn = (TextView) layout.findViewById(R.id.networkStatusEndBtn);

        pushMsgTitle.setText(clsLang.getLang("network_status_check"));
        networkStatusRestartBtn.setText(clsLang.getLang("network_status_restart"));
        networkStatusEndBtn.setText(clsLang.getLang("network_status_end"));

        networkStatusRestartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Retry reruns all of initStep1. This rebuilds every helper and asks again for any
                // permissions that are still missing.
                initStep1();
            }
        });

        networkStatusEndBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        // Because the dialog cannot be cancelled or closed by an outside touch, only its two
        // buttons can dismiss it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.show();
    }

    private void showPrivacyPolicy() {
        // The consent overlay is part of the main layout and is only made visible here.
        final LinearLayout privacyPolicy = (LinearLayout) findViewById(R.id.frag_act_main_launch_privacy_layout);
        final CheckBox personalCheckBox = (CheckBox) findViewById(R.id.personalCheckBox);
        final CheckBox locationCheckBox = (CheckBox) findViewById(R.id.locationCheckBox);
        TextView policyCancelButton = (TextView) findViewById(R.id.policyCancleButton);
        TextView policyConfirmButton = (TextView) findViewById(R.id.policyConfirmButton);

        ((TextView) findViewById(R.id.frag_act_main_launch_privacy_title_text)).setText(clsLang.getLang("frag_act_main_launch_privacy_title_text"));
        personalCheckBox.setText(clsLang.getLang("privacy_policy_personal_confirm_text"));
        locationCheckBox.setText(clsLang.getLang("privacy_policy_location_confirm_text"));
        ((TextView) findViewById(R.id.personalText)).setText(clsCommon.getAppDataByName("personal_text"));
        ((TextView) findViewById(R.id.locationText)).setText(clsCommon.getAppDataByName("location_text"));
        policyCancelButton.setText(clsLang.getLang("privacy_policy_cancle"));
        policyConfirmButton.setText(clsLang.getLang("privacy_policy_confirm"));

        policyCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining consent closes the app after showing the toast.
                clsCommon.showToast(FragActMain.this, clsLang.getLang("privacy_policy_confirm_msg"));
                finish();
            }
        });

        policyConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 둘 다 체크해야 동의 저장
                if (personalCheckBox.isChecked() && locationCheckBox.isChecked()) {
                    clsSetting.setPrivacyPolicy("Y");
                    privacyPolicy.setVisibility(View.GONE);
                } else {
                    clsCommon.showToast(FragActMain.this, clsLang.getLang("privacy_policy_confirm_msg"));
                }
            }
        });

        privacyPolicy.setVisibility(View.VISIBLE);
    }

    // 사진 업로드 완료 (ClsApi)
    public void PostImageUploadComplete(String fileName, String thumbSrc) {
        // Calls a page function in the first tab's webview and passes the two values as quoted
        // string arguments.
        FragFirst.mainWb.loadUrl("javascript:board_upload_image_complete('" + fileName + "','" + thumbSrc + "')");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_btn_layout_first:
                // If this tab was the last one tapped, its start URL is reloaded before switching.
                if (prevFragment == FRAGFIRST) FragFirst.mainWb.loadUrl(FragFirst.siteDomain);
                changeViewPager(FRAGFIRST);
                break;
            case R.id.frag_btn_layout_second:
                if (prevFragment == FRAGSECOND) FragSecond.mainWb.loadUrl(FragSecond.allAticle);
                changeViewPager(FRAGSECOND);
                break;
            case R.id.frag_btn_layout_third:
                if (prevFragment == FRAGTHIRD) FragThird.mainWb.loadUrl(FragThird.alarmDomain);
                // 알람 탭을 열면 뱃지 숨김
                if (pushCount > 0) setPushCount(0, true);
                changeViewPager(FRAGTHIRD);
                break;
            // The fourth tab has no reload on a repeated tap.
            case R.id.frag_btn_layout_fourth:
                changeViewPager(FRAGFOURTH);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 탭의 시작 페이지가 아니면 웹뷰 뒤로
            if (currentFragment == FRAGFIRST && FragFirst.mainWb != null && !FragFirst.siteDomain.equals(FragFirst.mainWb.getUrl()) && FragFirst.mainWb.canGoBack()) {
                FragFirst.mainWb.goBack();
                return true;
            } else if (currentFragment == FRAGSECOND && !FragSecond.allAticle.equals(FragSecond.mainWb.getUrl()) && FragSecond.mainWb.canGoBack()) {
                FragSecond.mainWb.goBack();
                return true;
            } else if (currentFragment == FRAGTHIRD && !FragThird.alarmDomain.equals(FragThird.mainWb.getUrl()) && FragThird.mainWb.canGoBack()) {
                FragThird.mainWb.goBack();
                return true;
            }

            // 2초 안에 두번 누르면 종료
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                clsCommon.showToast(FragActMain.this, clsLang.getLang("back_finsh_msg"));
                return true;
            }
            finish();
        }
        // Other keys, and a back press after finish(), go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 카메라 촬영 결과 업로드
        if (requestCode == CAMERA && resultCode != RESULT_CANCELED) {
            // The photo's URI is read from clsCommon, not from the result intent.
            Uri imgUri = clsCommon.mImageCaptureUri;
            ClsImageUtil imageUtil = new ClsImageUtil(FragActMain.this);
            Bitmap bit = imageUtil.resizeImg(imgUri);
            if (bit != null) {
                ArrayList<String> imgList = new ArrayList<String>();
                // saveBitmapToImg returns "" when saving fails, and that empty path is still added
                // to the upload list.
                imgList.add(imageUtil.saveBitmapToImg(bit, clsCommon.getCacheFolder()));
                clsApi.postImgeMultUpload(imgList);
                // The bitmap is recycled after it is saved to the file and the upload is started.
                ClsImageUtil.recycle(bit);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GPS restarts on resume only when it was active, using the provider it had before.
        if (clsGps != null && clsGps.isGps) clsGps.startGps(clsGps.provider);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops GPS when the screen pauses, so GPS runs only while this activity is in the
        // foreground.
        if (clsGps != null && clsGps.isGps) clsGps.stopGps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 페이지가 잡은 화면 켜짐 해제
        if (ClsJavascript.mWakeLock != null && ClsJavascript.mWakeLock.isHeld()) ClsJavascript.mWakeLock.release();
    }
}

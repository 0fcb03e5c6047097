/*
 * Runs the main screen: a pager of four tab pages, a bottom button bar, a launch cover, a
 * privacy-consent overlay and a push-count badge on the third button. The first three pages are
 * driven through static web views on FragFirst, FragSecond and FragThird. onCreate sets the layout
 * and runs initStep1. initStep1 builds the helper objects, shows the launch cover, asks for
 * missing permissions, and either requests app data through clsApi or shows a network dialog. The
 * public initMainStep2 then reads app-data strings, such as plus_version and push_count, to build
 * the bar and pager. Tab taps, swipes and the back key share currentFragment, prevFragment and
 * pushCount.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gcmpackage.GcmMethod;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is its own click listener for the four bottom button layouts, and onClick tells
 * them apart by view id.
 */
public class FragActMain extends FragmentActivity implements OnClickListener{

	//FRAGMENT TAB LAYOUT
	public final int FRAGFIRST = 0;
	/**
	 * Tab indices double as pager positions and as indexes into the three parallel button arrays
	 * below.
	 */
	public final int FRAGSECOND = 1;
	public final int FRAGTHIRD = 2;
	public final int FRAGFOURTH = 3;
	/**
	 * Also used as the offscreen page limit, so with four pages every page stays alive while
	 * another is shown.
	 */
	private final int FRAGCNT = 4;
	/**
	 * Changed only by the pager's onPageSelected listener, which exists only when isPlus is true,
	 * so otherwise it stays 0; onKeyDown uses it to pick which web view handles back.
	 */
	private int currentFragment = 0;
	/**
	 * Starts at 0, so a first tap on the first button right after launch counts as a repeat tap
	 * and reloads FragFirst.siteDomain.
	 */
	private int prevFragment = 0;

	//프래그먼트 최상위 객체
	public static FragActMain fragActMain = null;

	/**
	 * Request code matched in onActivityResult; it shares the value 100 with
	 * MY_PERMISSION_REQUEST_CAMERA, but permission results and activity results arrive through
	 * separate callbacks.
	 */
	private int CAMERA = 100;
	
	public ClsCommon clsCommon = null;
	public ClsDialog clsDialog = null;
	private Context fragActMainCon = null;
	public ClsLang clsLang = null;
	public ClsSetting clsSetting = null;
	public ClsApi clsApi = null;

	/**
	 * Request codes passed to clsApi.showPermissionDialog; onRequestPermissionsResult reacts only
	 * to the storage code.
	 */
	public int MY_PERMISSION_REQUEST_STORAGE = 10;
	public int MY_PERMISSION_REQUEST_GPS = 11;
	public int MY_PERMISSION_REQUEST_CAMERA = 100;

	/**
	 * Defaults to true until initMainStep2 sets it from the plus_version app data; when false, the
	 * bottom bar is hidden and the pager gets no page listener.
	 */
	public Boolean isPlus = true;

	//네트워크 체크
	private NetworkStatusCheck receiver = null;

	//두번 클릭시 앱 종료
	private long backKeyPressedTime = 0;

	/**
	 * Holds the badge count from setPushCount; a positive value makes setViewPager open the third
	 * tab and lets a third-button tap clear the badge.
	 */
	private int pushCount = 0;

	//GPS
	public ClsGps clsGps = null;

	//하단 버튼 LAYOUT
	private LinearLayout fragBtnLayoutWrap = null;
	/**
	 * The layout, text and image arrays are built in setPlusInit by resolving each resource name
	 * in order, so index i always belongs to tab i.
	 */
	private LinearLayout[] fragBtnLayoutList = null;
	private String[] fragBtnLayoutResource = null;

	//하단 버튼 TEXT
	private TextView[] fragBtnTextList = null;
	private String[] fragBtnTextResource = null;

	//하단 버튼 IMAGE
	private ImageView[] fragBtnImageList = null;
	private String[] fragBtnImageResource = null;

	//GCM 카운트 개수
	private TextView fragBtnPushCountThird = null;

	//하단 버튼 탭 LAYOUT
    public CustomViewPager mPager = null;

    private ImageView launchImage = null;
    private LinearLayout launchDialog = null;

    public HashMap<String, String> pushData =null;
    
    /**
     * Saved instance state from onCreate; it is null only on a fresh start, which is the one case
     * where setLaunchImage shows the cover.
     */
    Bundle bundle = null;
    
    /**
     * Resets every field; the three resource-name arrays are the only non-null values, and their
     * order must follow FRAGFIRST to FRAGFOURTH.
     */
    public FragActMain(){
    	clsDialog = null;
    	clsCommon = null;
    	fragActMainCon = null;
    	clsLang = null;
    	clsSetting = null;
    	clsApi = null;
    	mPager = null;
    	fragBtnLayoutWrap = null;
    	launchImage = null;
    	fragBtnTextResource = new String[]{"frag_btn_text_first"	, "frag_btn_text_second", "frag_btn_text_third", "frag_btn_text_fourth"};
    	fragBtnLayoutResource = new String[]{"frag_btn_layout_first", "frag_btn_layout_second", "frag_btn_layout_third", "frag_btn_layout_fourth"};
    	fragBtnImageResource = new String[]{"frag_btn_image_first"	, "frag_btn_image_second", "frag_btn_image_third", "frag_btn_image_fourth"};
    	fragBtnTextList	= null;
    	fragBtnImageList	= null;
    	pushData =null;
    }


    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = savedInstanceState;
        // The layout must be set before initStep1, because setInit finds the pager, bar and launch
        // views by id.
        setContentView(R.layout.frag_act_main);
        initStep1();

        //웹뷰 업로드 설정
		CookieSyncManager.createInstance(FragActMain.this);

		//웹 푸시 설정
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android 8.0 and later need a channel before notifications show; creating a channel
			// whose id already exists leaves it in place, so running this on every onCreate does
			// no harm.
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel mChannel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_DEFAULT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				mChannel.setDescription("channel description");
				mChannel.enableLights(true);
				mChannel.setLightColor(Color.GREEN);
				mChannel.enableVibration(true);
				mChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
				mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
				mNotificationManager.createNotificationChannel(mChannel);
			}
		}
	}

	/**
	 * Both onCreate and the network dialog's restart button call this, and each call runs setInit
	 * again, so all helper objects and the static fragActMain are rebuilt.
	 */
	private void initStep1(){
		//환경설정
		setInit();
		
		//런치 이미지 표시
		setLaunchImage();
		
		//퍼미션 설정
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// A location dialog appears when either location permission is missing; the storage
			// and camera checks below follow the same pattern.
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				clsApi.showPermissionDialog(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSION_REQUEST_GPS, "location");
			}

			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				clsApi.showPermissionDialog(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSION_REQUEST_STORAGE, "storage");
			}

			if(checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
				clsApi.showPermissionDialog(new String[]{Manifest.permission.CAMERA}, MY_PERMISSION_REQUEST_CAMERA,"camera");
			}
		}
	
		//네트워크 체크
		if(clsCommon.getNetworkConnectionStatus()) {
			clsCommon.cmLog("d", "networkOK");
			clsApi.getAndroidData();
		}else{
			this.showNetworkCheckDialog();
			clsCommon.cmLog("d", "showNetworkCheckDialogOK");
		}
	}

	/**
	 * Public and not called in this class. The privacy overlay appears only when consent is not
	 * stored and is_use_info equals Y. Everything after it runs only if initGcm returns true;
	 * otherwise the network receiver, bottom bar, pager adapter and member reset are never set up.
	 */
	public void initMainStep2(){
		//개인정보취급방침 동의 설정
		Boolean isPrivacyPolicy = clsSetting.getPrivacyPolicy();
		Boolean isUseInfo = "Y".contentEquals(clsCommon.getAppDataByName("is_use_info"));
		if(!isPrivacyPolicy && isUseInfo){
			showPrivacyPolicy();
		}

		//GCM 설정
		GcmMethod gcmMethod = new GcmMethod(fragActMainCon);
		if(gcmMethod.initGcm()){
			String gcmId = clsSetting.getGcmId();
			// An empty stored id is not sent to clsApi.
			if(!"".equals(gcmId)){
				clsApi.initGcmId(gcmId);
			}
			clsCommon.cmLog("d", "gcmOK");

			//네트워크 체크 이벤트 리스너
	        setBackgroundNetworkStatus();
			
			//플러스 버전 설정
			isPlus = ("Y".equals(clsCommon.getAppDataByName("plus_version"))) ? true : false;

			//GCM 푸시 데이터
			pushData =  (HashMap<String, String>) this.getIntent().getSerializableExtra("pushData");

	        //플러스 버전 설정 초기화
	        setPlusInit();

	        //ViewPager 설정
	        setViewPager();

	        //로그인 타입 초기화
	        changeMemberInit();
			
			/**HARDWARE ACCELERATION*/
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }else{
            clsCommon.cmLog("e", "gcmError");
        }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
	}

	private void setViewPager(){
		// The adapter receives isPlus as well, so the plus setting shapes both the pages and the
		// bar.
		mPager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), isPlus));

        if (isPlus) {
            //슬라이드 비활
            if (!clsSetting.getFragFourthSwipe()) mPager.setEnable(false);

            //프래그먼트 상태유지
            mPager.setOffscreenPageLimit(FRAGCNT);
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {}

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    //페이지 변경
                    currentFragment = position;
                    // A swipe is no tap: the next tap on a tab button is a first tap.
                    prevFragment = -1;
                    //페이지 버튼 컬러 변경
                    setFragBtn(currentFragment);
                }
            });

            //default 초기화면 탭 (첫번째)
            setFragBtn(FRAGFIRST);

            //푸시 사용 설정
            if(pushCount > 0) {
                //세번째 탭으로 이동
                changeViewPager(FRAGTHIRD);
                setFragBtn(FRAGTHIRD);
            }
        }
	}

	/**
	 * prevFragment records the last tab chosen through this method, so onClick can tell that a
	 * button was tapped twice and reload that tab's start page instead. A swipe clears it.
	 */
	public void changeViewPager(int currentFragment){
		mPager.setCurrentItem(currentFragment);
		prevFragment = currentFragment;
	}

	public void changeMemberInit(){
		// login_member must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException; a value of 0 resets the stored member number to "0".
		int membertype = Integer.valueOf(clsCommon.getAppDataByName("login_member"));

    	//회원번호 초기화
    	if(membertype == 0){
    		clsSetting.setMemberNo("0");
    	}
	}

	private void setInit(){

		// The static reference lets other classes reach this activity; fragActMainCon is set
		// before the helpers are built, since each is given it.
		fragActMain = this;
		fragActMainCon = FragActMain.this;		

		//공통 클래스
		clsCommon = new ClsCommon(fragActMainCon);
		
		//언어 클래스
		clsLang = new ClsLang(fragActMainCon);
		
		//설정 클래스 
		clsSetting = new ClsSetting(fragActMainCon);

		//API 클래스
		clsApi = new ClsApi(fragActMainCon);

		mPager = (CustomViewPager)findViewById(R.id.frag_act_main_frag_layout);
		fragBtnLayoutWrap = (LinearLayout)findViewById(R.id.frag_btn_layout_wrap);
		
		//Dialog 클래스
		clsDialog = new ClsDialog(fragActMainCon);
		
		//런치화면
		launchImage = (ImageView)findViewById(R.id.frag_act_main_launch_image);
		launchDialog = (LinearLayout)findViewById(R.id.frag_act_main_launch_progress_layout);
		
		//GPS 클래스
		clsGps = new ClsGps(fragActMainCon);
	}


	private void setLaunchImage(){

		//화면 회전시 런치 유지
		if(bundle == null){

			int launchImgResource = getResources().getIdentifier("launch", "drawable", getPackageName());
			boolean launchImgExist = (launchImgResource != 0);

			if (launchImgExist) {
				launchImage.setVisibility(View.VISIBLE);
				launchImage.setImageResource(launchImgResource);
			}else{
				launchDialog.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hides whichever cover is visible; the null checks allow calls before setInit has found the
	 * views.
	 */
	public void hideLaunch(){
		if(launchImage != null && launchImage.getVisibility() == View.VISIBLE){
			launchImage.setVisibility(View.GONE);
		}

		if(launchDialog != null && launchDialog.getVisibility() == View.VISIBLE){
			launchDialog.setVisibility(View.GONE);
		}
	}

	private void setPlusInit(){

		if(isPlus){
	        //하단 버튼 레이아웃 표시
			fragBtnLayoutWrap.setVisibility(View.VISIBLE);

			//하단 LINEAR LAYOUT 생성
			if(fragBtnLayoutList == null){
				fragBtnLayoutList = new LinearLayout[fragBtnLayoutResource.length];
			}

			//하단 LINEAR LAYOUT 등록
			for(int i=0; i<fragBtnLayoutResource.length; i++){
				fragBtnLayoutList[i] = (LinearLayout) findViewById(getResources().getIdentifier(fragBtnLayoutResource[i], "id", getPackageName()));
				fragBtnLayoutList[i].setOnClickListener(FragActMain.this);
			}

			//색상 설정을 위한 텍스트
			if (fragBtnTextList == null) {
				fragBtnTextList = new TextView[fragBtnTextResource.length];
			}

			//하단 TEXT 등록
			for (int i = 0; i < fragBtnTextResource.length; i++) {
				fragBtnTextList[i] = (TextView) findViewById(getResources().getIdentifier(fragBtnTextResource[i], "id", getPackageName()));
			}

			//색상 설정을 위한 이미지
			if (fragBtnImageList == null) {
				fragBtnImageList = new ImageView[fragBtnImageResource.length];
			}

			//하단 IMAGE 등록
			for (int i = 0; i < fragBtnTextResource.length; i++) {
				fragBtnImageList[i] = (ImageView) findViewById(getResources().getIdentifier(fragBtnImageResource[i], "id", getPackageName()));
			}

		}else{
			fragBtnLayoutWrap.setVisibility(View.GONE);
		}

		// 푸시 갯수 설정
		setPushCount(0, false);
	}

	/**
	 * Reruns initStep1 when all four storage and location permissions are granted, or always below
	 * Android 6.0; otherwise it shows the location, storage and camera dialogs again.
	 */
	public void checkPermission(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				){
				initStep1();
			}else{



				if(shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				}

				if(shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)){
				}				

				if(shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)){
				}

				clsApi.showPermissionDialog(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSION_REQUEST_GPS, "location");
				clsApi.showPermissionDialog(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSION_REQUEST_STORAGE, "storage");
				clsApi.showPermissionDialog(new String[]{Manifest.permission.CAMERA}, MY_PERMISSION_REQUEST_CAMERA,"camera");
			}
		}else {
			initStep1();
		}
	}
	
	/**
	 * A cnt of 0 means reading push_count from app data. Badge text: 1 to 9 and 10 to 99 show the
	 * number, each with its own padding; 100 or more shows 99+; 0 or less hides it. For example, a
	 * stored 150 shows 99+. isClear hides the badge but keeps pushCount, so a later third-button
	 * tap reads the stored count and hides the badge again.
	 */
	public void setPushCount(int cnt, Boolean isClear){
		fragBtnPushCountThird = (TextView) findViewById(R.id.frag_btn_gcm_count_third);

		//카운트 설정
		if(cnt == 0) {
            pushCount = Integer.valueOf(clsCommon.getAppDataByName("push_count"));
        }else{
            pushCount = cnt;
        }
		String pushCountString = String.valueOf(pushCount);

		//건수 00
		if (pushCount > 0 && pushCount < 10) {
			fragBtnPushCountThird.setText(pushCountString);

			fragBtnPushCountThird.setPadding(15, 5, 15, 5);
			fragBtnPushCountThird.setVisibility(View.VISIBLE);

			//건수 000
		} else if (pushCount >= 10 && pushCount < 100) {
			fragBtnPushCountThird.setText(pushCountString);

			fragBtnPushCountThird.setPadding(10, 7, 10, 7);
			fragBtnPushCountThird.setVisibility(View.VISIBLE);

			//건수 ++
		} else if (pushCount >= 100) {
			fragBtnPushCountThird.setText("99+");

			fragBtnPushCountThird.setPadding(9, 12, 9, 12);
			fragBtnPushCountThird.setVisibility(View.VISIBLE);

		} else {
			fragBtnPushCountThird.setVisibility(View.GONE);
		}

		if (pushCount > 0){
			// Whenever the count is positive, clsCommon.updateIconBadge is called with 0.
			clsCommon.updateIconBadge(fragActMainCon, 0);
		}

		if(isClear) {
			fragBtnPushCountThird.setVisibility(View.GONE);
		}
	}

	/**
	 * The parameter hides the field of the same name. The selected tab gets color_top_point, or
	 * #ff0000 when that is empty, and the others get #929292; Color.parseColor throws
	 * IllegalArgumentException on a malformed color string.
	 */
	private void setFragBtn(int currentFragment){

		//선택시 포인트 컬러
		String colorTopPoint;
		if(!"".contentEquals(clsCommon.getAppDataByName("color_top_point"))){
			colorTopPoint = clsCommon.getAppDataByName("color_top_point");
		}else{
			colorTopPoint = "#ff0000";
		}

		int currentColor = Color.parseColor(colorTopPoint);
		int defaultColor = Color.parseColor("#929292");
		
		//아이콘 색상 설정
		int color = 0;
		for(int i=0; i<fragBtnImageList.length; i++){
			
			if(i == currentFragment){
				color = currentColor;
			}else{
				color = defaultColor;
			}

			// LightingColorFilter(color, color) multiplies each channel by the color and then adds
			// it, which pushes the icon toward that color.
			fragBtnImageList[i].getDrawable().setColorFilter(new LightingColorFilter(color, color));
		}

		//텍스트 설정
		for(int i=0; i<fragBtnTextList.length; i++){
			if(i == currentFragment){
				color = currentColor;
			}else{
				color = defaultColor;
			}

			fragBtnTextList[i].setTextColor(color);
		}
	}

	/**
	 * The dialog cannot be cancelled by back or an outside touch, so one of its two buttons must
	 * be used: restart checks the network again and may show a new dialog, while end closes the
	 * activity.
	 */
	private void showNetworkCheckDialog(){

		final Dialog dialog = new Dialog(fragActMainCon);
		LayoutInflater inflater = (LayoutInflater)fragActMainCon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.network_check, new RelativeLayout(fragActMainCon), false);

		TextView  pushMsgTitle = (TextView) layout.findViewById(R.id.pushMsgTitle);
		TextView  networkStatusRestartBtn = (TextView) layout.findViewById(R.id.networkStatusRestartBtn);
		TextView  networkStatusEndBtn = (TextView) layout.findViewById(R.id.networkStatusEndBtn);

		pushMsgTitle.setText(clsLang.getLang("network_status_check"));
		networkStatusRestartBtn.setText(clsLang.getLang("network_status_restart"));
		networkStatusEndBtn.setText(clsLang.getLang("network_status_end"));

		networkStatusRestartBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				initStep1();
			}
		});

		networkStatusEndBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});


		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(layout);
		dialog.show();
	}

	private void setBackgroundNetworkStatus(){

		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        // One receiver object is reused, but each call registers it again; onDestroy unregisters
        // it once.
        if(receiver == null) {
            receiver = new NetworkStatusCheck();
        }
		registerReceiver(receiver, filter);
	}
	
	/**
	 * The overlay is part of the activity layout. Confirm saves Y and hides the overlay only when
	 * both boxes are checked, and otherwise shows a toast; cancel shows the same toast and closes
	 * the activity.
	 */
	private void showPrivacyPolicy(){

		final LinearLayout privacyPolicy = (LinearLayout)findViewById(R.id.frag_act_main_launch_privacy_layout);
		TextView fragActMainLaunchPrivacyTitleText  = (TextView) findViewById(R.id.frag_act_main_launch_privacy_title_text);
		fragActMainLaunchPrivacyTitleText.setText(clsLang.getLang("frag_act_main_launch_privacy_title_text"));

		final CheckBox personalCheckBox = (CheckBox) findViewById(R.id.personalCheckBox);
		personalCheckBox.setText(clsLang.getLang("privacy_policy_personal_confirm_text"));

		final CheckBox locationCheckBox = (CheckBox) findViewById(R.id.locationCheckBox);
		locationCheckBox.setText(clsLang.getLang("privacy_policy_location_confirm_text"));

		TextView policyCancelButton = (TextView) findViewById(R.id.policyCancleButton);
		final TextView policyConfirmButton = (TextView) findViewById(R.id.policyConfirmButton);

		TextView personalText = (TextView) findViewById(R.id.personalText);
		personalText.setText(clsCommon.getAppDataByName("personal_text"));

		TextView locationText = (TextView) findViewById(R.id.locationText);
		locationText.setText(clsCommon.getAppDataByName("location_text"));

		policyCancelButton.setText(clsLang.getLang("privacy_policy_cancle"));
		policyConfirmButton.setText(clsLang.getLang("privacy_policy_confirm"));

		policyCancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clsCommon.showToast(fragActMainCon, clsLang.getLang("privacy_policy_confirm_msg"));
				finish();
			}
		});

		policyConfirmButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(personalCheckBox.isChecked() && locationCheckBox.isChecked()) {
					// A new ClsSetting is built on the activity context rather than using the
					// clsSetting field.
					ClsSetting clsSetting = new ClsSetting(fragActMainCon);
					clsSetting.setPrivacyPolicy("Y");
					privacyPolicy.setVisibility(View.GONE);
				}else{
					clsCommon.showToast(fragActMainCon, clsLang.getLang("privacy_policy_confirm_msg"));
				}
			}
		});

		privacyPolicy.setVisibility(View.VISIBLE);
	}

	public void PostImageUploadComplete(String fileName, String thumbSrc){
		// Sends the upload result to a page function in the first tab's web view; both arguments
		// go inside single-quoted JavaScript literals, hence escapeJs.
		FragFirst.mainWb.loadUrl("javascript:board_upload_image_complete('" + escapeJs(fileName) + "','" + escapeJs(thumbSrc) + "')");
	}

	//자바스크립트 문자열 리터럴용 이스케이프
	private static String escapeJs(String value){
		// Backslashes are doubled first so the ones added for quotes and line breaks are not
		// doubled again; for example a'b becomes a\'b. String.valueOf turns null into the text
		// null.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	//종료
	protected void onDestroy() {
		super.onDestroy();

		if(receiver != null){
			unregisterReceiver(receiver);
		}
		// The screen lock a page took with lock_screen ends with the app's main screen.
		if(ClsJavascript.mWakeLock != null && ClsJavascript.mWakeLock.isHeld()){
			ClsJavascript.mWakeLock.release();
		}
	}

	//버튼 클릭후 액션
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.frag_btn_layout_first :
				if(prevFragment == FRAGFIRST) {
					FragFirst.mainWb.loadUrl(FragFirst.siteDomain);
				}
				changeViewPager(FRAGFIRST);
				break;
			case R.id.frag_btn_layout_second :
				if(prevFragment == FRAGSECOND) {
					FragSecond.mainWb.loadUrl(FragSecond.allAticle);
				}
				changeViewPager(FRAGSECOND);
				break;
			case R.id.frag_btn_layout_third :
				if(prevFragment == FRAGTHIRD) {
					FragThird.mainWb.loadUrl(FragThird.alarmDomain);
				}
				if (pushCount > 0){
					setPushCount(0, true);
				}

				changeViewPager(FRAGTHIRD);

				break;
			case R.id.frag_btn_layout_fourth :
				changeViewPager(FRAGFOURTH);
				break;
			default:				
				break;

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == MY_PERMISSION_REQUEST_STORAGE) {
			// Only the first result is checked, which fits the one permission the storage dialog
			// requests; an empty array, as when the request is interrupted, shows no toast.
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				clsCommon.showToast(fragActMainCon, "사진 저장기능을 사용하기 위해서는 외부저장소 접근 권한이 필요합니다.");
			}
		} 
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;

		// On the first three tabs, back steps the tab's web view back unless it is already at its
		// start URL or has no history; the fourth tab always takes the exit path.
		if( (keyCode == KeyEvent.KEYCODE_BACK) && (currentFragment == FRAGFIRST) && (!FragFirst.mainWb.getUrl().contentEquals(FragFirst.siteDomain)) && (FragFirst.mainWb.canGoBack()) ){
			FragFirst.mainWb.goBack();
		}else if( (keyCode == KeyEvent.KEYCODE_BACK) && (currentFragment == FRAGSECOND) && (!FragSecond.mainWb.getUrl().contentEquals(FragSecond.allAticle)) && (FragSecond.mainWb.canGoBack()) ){
			FragSecond.mainWb.goBack();
		}else if( (keyCode == KeyEvent.KEYCODE_BACK) && (currentFragment == FRAGTHIRD) && (!FragThird.mainWb.getUrl().contentEquals(FragThird.alarmDomain)) && (FragThird.mainWb.canGoBack()) ){
			FragThird.mainWb.goBack();
		} else { 

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Exit needs two presses within 2000 ms: a press at 5000 ms stores the time and
				// shows a toast; a second press at 6500 ms, which is within 7000, finishes. A
				// press at 7500 would start over.
				if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
					backKeyPressedTime = System.currentTimeMillis();
					clsCommon.showToast(fragActMainCon, clsLang.getLang("back_finsh_msg"));
					return result;
				}
				if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
					finish();
				}
			}

			result = super.onKeyDown(keyCode, event);
		}
		return result;
	 }

	/**
	 * On a non-cancelled camera result, the capture URI kept on clsCommon is resized, saved to the
	 * cache folder and uploaded as a one-item list, and then the bitmap is recycled; a null resize
	 * result uploads nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bit = null;
		String imgPath = "";		

		if(requestCode == CAMERA ) {
			if(resultCode != RESULT_CANCELED){		

				Uri imgUri = clsCommon.mImageCaptureUri;
				ClsImageUtil imageUtil = new ClsImageUtil(fragActMainCon);
				bit = imageUtil.resizeImg(imgUri);
				if(bit != null){
					imgPath = imageUtil.saveBitmapToImg(bit, clsCommon.getCacheFolder());
					ArrayList<String> imgList = new ArrayList<String>();
					imgList.add(imgPath);
					clsApi.postImgeMultUpload(imgList);
					ClsImageUtil.recycle(bit);
				}
				
			}
		}  
	}

	@Override
	protected void onResume() {
		super.onResume();
		// GPS runs only while the activity is in the foreground, and only when clsGps.isGps is
		// set; onPause stops it under the same condition.
		if(clsGps != null && clsGps.isGps)clsGps.startGps(clsGps.provider);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(clsGps != null && clsGps.isGps) clsGps.stopGps();
	}
}

/*
 * Bridges page scripts to native code: each method marked with JavascriptInterface can be called
 * from a WebView's JavaScript and forwards to the settings, API, language, dialog or common
 * helpers built in the constructor. downloadImage builds its dialog through a main-looper Handler,
 * because bridge calls arrive on a background thread rather than the UI thread.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.webkit.JavascriptInterface;

@SuppressWarnings("all")
public class ClsJavascript {
	
	private ClsCommon clsCommon = null;
	private Context mContext = null;
	private ClsSetting clsSetting = null;
	private ClsApi clsApi = null;
	private ClsLang clsLang = null;
	private ClsDialog clsDialog = null;

	String imgUrl = "";
	String fileName = "";

	// One screen lock for every page, held from lock_screen until FragActMain is destroyed.
	static PowerManager.WakeLock mWakeLock = null;

	ClsJavascript(Context c){
		
		mContext = c;
		
		if(clsCommon == null) {
			clsCommon = new ClsCommon(mContext);
		}

		if(clsSetting == null){
			clsSetting = new ClsSetting(mContext);
		}

		if(clsApi == null){
			clsApi = new ClsApi(mContext);
		}

		if(clsLang == null){
			clsLang = new ClsLang(mContext);

		}

	}
	
	@JavascriptInterface
	public void setLoginMember(int memNo){
		// 로그인  했을 시 설정.

		int old_id = clsSetting.getMemberNo();

			// Only a positive number that differs from the stored member number triggers a login
			// call. For example, stored 7 with memNo 7 does nothing, memNo 9 calls setLogin(9),
			// and 0 or a negative value is ignored.
			if (memNo > 0) { // 현재  ID와 다를 시 로그인 설정
				if (old_id != memNo) {

					clsApi.setLogin(memNo);
				}
			}
	}

	@JavascriptInterface
	public String getDeviceCode(){

		// GCM 등록 아이디 반환
		return clsSetting.getGcmId();
	}

	// 뷰페이저 스와이프 on/off
	@JavascriptInterface
	public void change_viewpager(String onoff){
		
		// Paging is only toggled while the swipe setting is on. Strings other than "on" and "off"
		// are ignored, as is a null static activity.
		if(clsSetting.getFragFourthSwipe()){

			FragActMain clsFragActMain = FragActMain.fragActMain;
			if(onoff.contentEquals("off")){
				if(clsFragActMain != null){
					clsFragActMain.mPager.setEnable(false);
				}
				
			}else if(onoff.contentEquals("on")){
				if(clsFragActMain != null){
					clsFragActMain.mPager.setEnable(true);
				}
			}
		}
	}

	@JavascriptInterface
	public void downloadImage(String tmpImgUrl, String tmpFileName) {

		imgUrl = tmpImgUrl;
		fileName = tmpFileName;

		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {

				clsDialog = new ClsDialog(mContext);
				clsDialog.hideTitle();
				clsDialog.setBody(clsLang.getLang("is_photo_save"));

				// The handler reads imgUrl and fileName when the button is clicked, so it
				// downloads whatever the most recent downloadImage call stored.
				clsDialog.btnConfirm.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						clsCommon.imgDownload(imgUrl, fileName);
						clsDialog.closeDialog();
					}
				});

				clsDialog.btnCancle.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						clsDialog.closeDialog();
					}
				});

				clsDialog.showDialog();
			}
		});
	}

	@JavascriptInterface
	public void start_gps(){
		clsCommon.gpsStart();
	}
	@JavascriptInterface
	public void stop_gps(){
		clsCommon.gpsStop();
	}

	@JavascriptInterface
	public void lock_screen(){

		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

		// The lock is created once and shared by every instance through the static field. The
		// isHeld check keeps repeated calls from acquiring it more than once.
		if(mWakeLock == null) mWakeLock = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK
				,"CocoamApp");
		if(!mWakeLock.isHeld()){
			mWakeLock.acquire();
		}

	}
}

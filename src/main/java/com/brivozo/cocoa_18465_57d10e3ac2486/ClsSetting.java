/*
 * Typed accessors over two preference files: "setting" holds flags, IDs and choices, and "data"
 * holds larger string blobs such as the app configuration JSON and auto-login data. Flags are
 * stored as strings and read as true only when the text is exactly "Y". Each getter supplies its
 * own default, which ClsPreferences writes on the first read.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class ClsSetting {
	
	private Context settingCon = null;
	private ClsPreferences preferences = null;
	
	public ClsSetting(Context con){  
		
		if(settingCon == null){
			settingCon = con;
		}
		
		if(preferences == null){
			preferences = new ClsPreferences(settingCon);
		}
		
	}
	
	
	//둘러보기 알림 수신 설정 유무
	public void setFragFourthAlarm(String isSetting){
		preferences.setPreferences(settingCon, "setting","fragFourthAlarm", isSetting);
	}
	public Boolean getFragFourthAlarm(){
		// The default is "Y", so alarms, sound and vibration read as on until set otherwise. Any
		// other stored text, such as "N" or "y", reads as off.
		return "Y".contentEquals(preferences.getPreferences(settingCon, "setting","fragFourthAlarm", "Y"));
	}
	
	//둘러보기 알림 수신 소리 설정
	public void setFragFourthSound(String isSetting){
		preferences.setPreferences(settingCon, "setting","fragFourthSound", isSetting);
	}
	public Boolean getFragFourthSound(){
		return "Y".contentEquals(preferences.getPreferences(settingCon, "setting","fragFourthSound", "Y"));
	}
	
	//둘러보기 알림 수신 진동 설정
	public void setFragFourthVibration(String isSetting){
		preferences.setPreferences(settingCon, "setting","fragFourthVibration", isSetting);
	}
	public Boolean getFragFourthVibration(){
		return "Y".contentEquals(preferences.getPreferences(settingCon, "setting","fragFourthVibration", "Y"));
	}
	
	//둘러 보기 좌우 호출 가능설정
	public void setFragFourthSwipe(String isSetting){
		preferences.setPreferences(settingCon, "setting","fragFourthSwipe", isSetting);
	}
	public Boolean getFragFourthSwipe(){
		
		Boolean rtnValue = true;

		// isPreferences is checked first because getPreferences would store "Y" on the first read,
		// and the app-data seed would then never run. The first call copies "plus_swipe" from the
		// app data and persists it; later calls read the stored value.
		if(!preferences.isPreferences(settingCon, "setting","fragFourthSwipe")){

			ClsCommon clsCommon = new ClsCommon(settingCon);
			String pValue = clsCommon.getAppDataByName("plus_swipe");

			setFragFourthSwipe(pValue);
			rtnValue = "Y".contentEquals(pValue);
		}else{
			rtnValue = "Y".contentEquals(preferences.getPreferences(settingCon, "setting","fragFourthSwipe", "Y"));
		}

		return rtnValue;
	}
	
	//둘러보기 알림수신 팝업
	public void setActFourthAlarmPopup(String popupText){
		preferences.setPreferences(settingCon, "setting","actFourthAlarmPopup", popupText);
	}
	public String getActFourthAlarmPopup(){
		// The default text matches a key in ClsLang's key list.
		return preferences.getPreferences(settingCon, "setting","actFourthAlarmPopup", "frag_fourth_setting_alarm_popup_always_receive_text");
	}
	
	//개인정보 처리 방침 설정 유무
	public void setPrivacyPolicy(String isSetting){
		preferences.setPreferences(settingCon, "setting","isPrivacyPolicy", isSetting);
	}
	
	public Boolean getPrivacyPolicy(){
		// The default is "N", unlike the notification flags, so the policy reads as not accepted
		// until it is set to "Y".
		return "Y".contentEquals(preferences.getPreferences(settingCon, "setting","isPrivacyPolicy","N"));
	}
	
	//App설정 정보 저장
	public void setAppData(String data){
		preferences.setPreferences(settingCon, "data","appData", data);
	}
	
	//App 설정 정보 get
	public JSONObject getAppData(){

		String data = preferences.getPreferences(settingCon, "data","appData", "");
		JSONObject rtnJson = null;
		try {
			// An empty stored string makes the JSONObject constructor throw, and an empty object
			// fails the length check; both cases return null. For example, "" or "{}" gives null,
			// while {"a":1} is returned.
			JSONObject jsonObject = new JSONObject(data);

			if(jsonObject != null && jsonObject.length() > 0) {

				rtnJson = jsonObject;
			}
		} catch (JSONException e) {

		}
		return rtnJson;
	}
	
	//GCM 아이디 값 저장
	public void setGcmId(String regId){
		preferences.setPreferences(settingCon, "setting","gcmId"  ,regId);
	}
	
	//GCM 아이디 값 get
	public String getGcmId(){
		return preferences.getPreferences(settingCon, "setting","gcmId", "");
	
	}
	
	//멤버 고유 번호 저장
	public void setMemberNo(String memberNo){
		preferences.setPreferences(settingCon, "setting","memberNo"  ,memberNo);
	}
	
	//멤버 고유 번호 get
	public int getMemberNo(){
		// The stored text must be a decimal integer, otherwise Integer.valueOf throws
		// NumberFormatException. The default "0" yields 0.
		return Integer.valueOf(preferences.getPreferences(settingCon, "setting","memberNo", "0"));
	
	}
	
	//앨범 타입 저장
	public void setAlbumType(String albumType){
		preferences.setPreferences(settingCon, "setting", "albumType", albumType);
	}
	
	//앨범 타입 get
	public String getAlbumType(){
		return preferences.getPreferences(settingCon, "setting","albumType", "");
	}

	//자동 로그인 데이터 저장
	public void setAutoLoginData(String data){
		preferences.setPreferences(settingCon, "data", "autoLoginData", data);
	}

	//자동 로그인 데이터 get
	public String getAutoLoginData(){
		return preferences.getPreferences(settingCon, "data","autoLoginData", "");
	}
}

/*
 * Typed accessors over the "setting" and "data" preference files. Flags are stored as strings, and
 * a getter is true only for exactly "Y". Defaults are "Y" for alarm, sound and vibration and "N"
 * for the privacy policy.
 */
package com.dalrovan.cocoam_v1;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ClsSetting {

	private Context settingCon = null;
	private ClsPreferences preferences = null;

	public ClsSetting(Context c){

		if(settingCon==null){
			this.settingCon = c;
		}

		if(preferences==null){
			preferences = new ClsPreferences(settingCon);
		}
	}

	//네 번째 페이지 알람
	public void setFragFourthAlarm(String isSetting){
		preferences.setPreferences(settingCon, "setting", "fragFourthAlarm", isSetting);
	}
	public Boolean getFragFourthAlarm(){
		// Any stored value other than exactly "Y" reads false, e.g. "y" or "N".
		return "Y".contentEquals(preferences.getPreferences(settingCon, "setting", "fragFourthAlarm", "Y"));
	}

	//네 번째 페이지 사운드
	public void setFragFourthSound(String isSetting){
		preferences.setPreferences(settingCon, "setting", "fragFourthSound", isSetting);
	}
	public Boolean getFragFourthSound(){
		return "Y".contentEquals(preferences.getPreferences(settingCon, "setting", "fragFourthSound", "Y"));
	}

	//네 번째 페이지 진동
	public void setFragFourthVibration(String isSetting){
		preferences.setPreferences(settingCon, "setting", "fragFourthVibration", isSetting);
	}
	public Boolean getFragFourthVibration(){
		return "Y".contentEquals(preferences.getPreferences(settingCon, "setting", "fragFourthVibration", "Y"));
	}

	//페이지 스와이퍼
	public void setFragFourthSwipe(String isSwipe){
		preferences.setPreferences(settingCon, "setting", "fragFourthSwipe", isSwipe);
	}
	public Boolean getFragFourthSwipe(){

		Boolean b;

		// isPreferences is checked first because getPreferences would store its default "Y"; on
		// first read the value is seeded from the app data's "plus_swipe" entry.
		if(!preferences.isPreferences(settingCon, "setting", "fragFourthSwipe")){
			ClsCommon clsCommon = new ClsCommon(settingCon);
			String isSwipe = clsCommon.getAppDataByName("plus_swipe");
			setFragFourthSwipe(isSwipe);
			b = "Y".contentEquals(isSwipe);
		}else{
			b = "Y".contentEquals(preferences.getPreferences(settingCon, "setting", "fragFourthSwipe", "Y"));
		}

		return b;
	}

	//네 번째 페이지 푸시 알람 팝업
	public void setActFourthAlarmPopup(String popupText){
		preferences.setPreferences(settingCon, "setting", "actFourthAlarmPopup", popupText);
	}
	public String getActFourthAlarmPopup(){
		// The default is a ClsLang key, not display text.
		return preferences.getPreferences(settingCon, "setting", "actFourthAlarmPopup", "frag_fourth_setting_alarm_popup_always_receive_text");
	}

	//개인정보 보호방침
	public void setPrivacyPolicy(String isPrivacyPolicy){
		preferences.setPreferences(settingCon, "setting", "isPrivacyPolicy", isPrivacyPolicy);
	}
	public Boolean getPrivacyPolicy(){
		return "Y".contentEquals(preferences.getPreferences(settingCon, "setting", "isPrivacyPolicy", "N"));
	}

	//앱 데이타 파싱(json)
	public void setAppData(String appData){preferences.setPreferences(settingCon, "data", "appData", appData);}
	public JSONObject getAppData(){
		try{
			// The default "" makes the JSONObject constructor throw, so this returns null; an
			// empty object {} also returns null, so callers get null or a non-empty object.
			String appDataJsonString = preferences.getPreferences(settingCon, "data", "appData", "");
			JSONObject appDataJsonObject = new JSONObject(appDataJsonString);

			if(appDataJsonObject.length() > 0) return appDataJsonObject;
		}catch (JSONException e){
		}
		return null;
	}

	//gcm id
	public void setGcmId(String gcmId){
		preferences.setPreferences(settingCon, "setting", "gcmId", gcmId);
	}
	public String getGcmId(){
		return preferences.getPreferences(settingCon, "setting", "gcmId", "");
	}

	//member no
	public void setMemberNo(String memberNo){
		preferences.setPreferences(settingCon, "setting", "memberNo", memberNo);
	}
	public int getMemberNo(){
		// The stored string must be a decimal integer, or Integer.valueOf throws
		// NumberFormatException.
		return Integer.valueOf(preferences.getPreferences(settingCon, "setting", "memberNo", "0"));
	}

	//album type
	public void setAlbumType(String  type){
		preferences.setPreferences(settingCon, "setting", "albumType", type);
	}
	public String getAlbumType(){
		return preferences.getPreferences(settingCon, "setting", "albumType", "");
	}

	//저장된 자동로그인 데이터
	public void setAutoLoginData(String data){
		preferences.setPreferences(settingCon, "data", "autoLoginData", data);
	}
	public String getAutoLoginData(){
		return preferences.getPreferences(settingCon, "data", "autoLoginData", "");
	}

}

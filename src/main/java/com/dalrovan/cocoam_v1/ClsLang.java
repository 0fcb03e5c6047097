/*
 * Supplies UI strings by key, looking up string resources named as the uppercased R.string.lang
 * value, an underscore and the key. The full key-to-text map is cached as JSON in the "langData"
 * preferences. The constructor loads the cache or builds it; getLang rebuilds when the cache is
 * empty or holds fewer entries than the key list.
 */
package com.dalrovan.cocoam_v1;

import android.content.Context;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ClsLang {

	private String sharedPre = "langData";
	private Context langCon = null;
	private JSONObject langData = null;
	private String data = "";
	private String[] langArray = null;

	public ClsLang(Context c){

		if(langCon==null){
			this.langCon = c;
		}

		setLang(false);
	}

	private void setLang(Boolean initData){

		ClsPreferences clsPreferences = new ClsPreferences(langCon);
		// With initData true the cache is ignored and the map is rebuilt from resources.
		data = (initData) ? "" : clsPreferences.getPreferences(langCon, sharedPre, "langData", "");

		// Every key needs a resource for each language prefix, e.g. "KO_dialog_confirm"; when one
		// is absent, getIdentifier returns 0 and getString throws Resources.NotFoundException,
		// which the JSONException catch does not handle.
		langArray = new String[]{
				"back_finsh_msg",
				"frag_btn_text_first",
				"frag_btn_text_second",
				"frag_btn_text_third",
				"frag_btn_text_fourth",
				"frag_fourth_setting_title_text",
				"frag_fourth_alarm_title_text",
				"frag_fourth_alarm_text",
				"frag_fourth_sound_text",
				"frag_fourth_vibration_text",
				"frag_fourth_alarm_popup_text",
				"frag_fourth_etc_title_text",
				"frag_fourth_swipe_text",
				"frag_fourth_version_text",
				"frag_fourth_version_explain_text",
				"frag_fourth_version_explain_text2",
				"frag_fourth_now_version_text",
				"frag_fourth_setting_alarm_popup_title_text",
				"frag_fourth_setting_alarm_popup_always_receive_text",
				"frag_fourth_setting_alarm_popup_always_receive_explain_text",
				"frag_fourth_setting_alarm_popup_onscreen_receive_text",
				"frag_fourth_setting_alarm_popup_onscreen_receive_explain_text",
				"frag_fourth_setting_alarm_popup_off_text",
				"frag_fourth_setting_alarm_popup_off_explain_text",
				"dialog_cancle",
				"dialog_confirm",
				"network_error",
				"network_status_check",
				"network_status_restart",
				"network_status_end",
				"frag_act_main_launch_privacy_title_text",
				"privacy_policy_personal_confirm_text",
				"privacy_policy_location_confirm_text",
				"privacy_policy_confirm",
				"privacy_policy_cancle",
				"privacy_policy_confirm_msg",
				"push_notification_pull",
				"push_offscreen_open",
				"push_offscreen_close",
				"push_notification_more",
				"album_list_camera_roll",
				"album_list_sub_back",
				"custom_select_album_text",
				"custom_select_camera_text",
				"max_upload_cnt",
				"is_photo_save",
				"photo_save_complete",
				"no_gps_text",
				"gps_confirm_text",
				"gps_cancel_text",
				"album_list_sub_upload_bnt"
		};

		try {

			if("".contentEquals(data)){

				langData = new JSONObject();

				String langPrefix = langCon.getString(R.string.lang).toUpperCase(Locale.getDefault());

				for(int i = 0; i < langArray.length; i ++) {

					String s = langCon.getString(langCon.getResources().getIdentifier(langPrefix+"_"+langArray[i], "string", langCon.getPackageName()));

					langData.put(langArray[i], s);
				}

				// Writes the new map back so later instances can read it without going to
				// resources.
				data = langData.toString();
				clsPreferences.setPreferences(langCon, sharedPre, "langData", data);
			}
		}catch (JSONException e){
			e.printStackTrace();
		}

	}

	public String getLang(String key){

		String s = "";

		try {

			if("".contentEquals(data)){
				setLang(true);
			}

			// The cached string is parsed again on every call.
			langData = new JSONObject(data);

			// For example, a cache of 50 entries against a longer key list forces a rebuild;
			// setLang replaces langData, so the lookup below uses the fresh map.
			if(langArray.length > langData.length()) setLang(true);

			// A missing key throws JSONException, which is caught, so the method returns "".
			s = langData.getString(key);

		}catch (JSONException e){
			e.printStackTrace();
		}

		return s;
	}

}

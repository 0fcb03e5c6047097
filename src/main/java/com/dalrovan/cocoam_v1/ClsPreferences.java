/*
 * Wraps SharedPreferences in private mode; each call names its own file and uses the context
 * passed to it instead of the stored field.
 */
package com.dalrovan.cocoam_v1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ClsPreferences {

	private Context referencesCon = null;

	public ClsPreferences(Context c){
		if(referencesCon==null){
			this.referencesCon = c;
		}
	}

	/**
	 * apply writes to disk in the background, while reads in the same process see the value at
	 * once.
	 */
	public void setPreferences(Context cc, String prefName, String preferenceName, String preferenceValue){
		SharedPreferences pref = cc.getSharedPreferences(prefName,  Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(preferenceName, preferenceValue);
		editor.apply();
	}

	public void delPreferences(Context cc, String prefName, String preferenceName){
		SharedPreferences pref = cc.getSharedPreferences(prefName,  Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(preferenceName);
		editor.apply();
	}

	/**
	 * A missing key is first stored with the default value, so afterwards isPreferences reports
	 * true for it.
	 */
	public String getPreferences(Context cc, String prefName, String preferenceName, String preferenceDefault){

		SharedPreferences pref = cc.getSharedPreferences(prefName,  Activity.MODE_PRIVATE);

		if(pref.contains(preferenceName)==false) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(preferenceName, preferenceDefault);
			editor.apply();
		}

		return pref.getString(preferenceName, preferenceDefault);
	}

	public Boolean isPreferences(Context cc, String prefName, String preferenceName){
		SharedPreferences pref = cc.getSharedPreferences(prefName,  Activity.MODE_PRIVATE);

		return pref.contains(preferenceName);
	}

}

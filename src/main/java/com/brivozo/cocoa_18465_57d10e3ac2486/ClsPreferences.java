/*
 * Thin string-only wrapper over Android SharedPreferences: each call opens the private file named
 * by preferencesName through the Context passed in, then reads, writes or removes a single key.
 * Writes use apply, which updates the in-memory values at once and saves them to disk in the
 * background.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("all")
public class ClsPreferences {

	private Context referencesCon = null;  
	
	public ClsPreferences(Context context){

		if(referencesCon == null){
			referencesCon = context;
		}
	}
	
	//환경설정 값 저장
	public void setPreferences(Context context,String preferencesName,String name,String value){
		
		SharedPreferences sharedPref = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedPrefEdit = sharedPref.edit();
		
		sharedPrefEdit.putString(name, value);
        sharedPrefEdit.apply();
	}
	
	//환경설정 값 삭제
	public void delPreferences(Context context,String preferencesName,String name){
		
		SharedPreferences sharedPref = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedPrefEdit = sharedPref.edit();
		
		sharedPrefEdit.remove(name);
        sharedPrefEdit.apply();
	}
	
	//환경설정 데이터 뽑기

	public String getPreferences(Context context,String preferencesName,String name,String gubun){
		String rtnValue = "";

		SharedPreferences sharedPref = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedPrefEdit = null;
		// Reading an absent key also stores the default, so a later isPreferences for that key
		// returns true. Callers that must tell "never set" apart from "set to the default" need to
		// call isPreferences first.
		if(!sharedPref.contains(name)){
			sharedPrefEdit = sharedPref.edit();
			sharedPrefEdit.putString(name, gubun);
            sharedPrefEdit.apply();
		}
        rtnValue = sharedPref.getString(name, gubun);
		return rtnValue;
	}
	public Boolean isPreferences(Context context,String preferencesName,String name){

		SharedPreferences sharedPref = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		return sharedPref.contains(name);

	}
}

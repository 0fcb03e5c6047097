/*
 * Shows a settings screen where the user picks one of three alarm-popup modes with radio buttons,
 * and keeps the choice in ClsSetting. onCreate inflates the layout, and setInit wires the helpers
 * and views, then calls setLang to fill the labels and setEvent to attach listeners and restore
 * the saved mode. Each pick goes through onCheckedChanged, which stores the mode's language key
 * and passes the same key to the FragFourth instance held in FragFourth.fragFourth, so its summary
 * text matches.
 */
package com.dalrovan.cocoam_v1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActFourthAlarmPopup extends Activity implements CompoundButton.OnCheckedChangeListener{

	/**
	 * Filled by setLang with one TextView per entry of its name list, in the same order.
	 */
	private TextView setLangText[] = null;
	private ClsLang clsLang = null;
	private Context ActFourthAlarmPopupCon = null;
	private ImageView fragFourthSettingAlarmPopupCloseImage = null;
	private AppCompatRadioButton fragFourthSettingAlarmPopupAlwaysReceiveRadio = null;
	private AppCompatRadioButton fragFourthSettingAlarmPopupOnscreenReceiveRadio = null;
	private AppCompatRadioButton fragFourthSettingAlarmPopupOffRadio = null;
	private ClsSetting clsSetting = null;
	private ClsCommon clsCommon = null;
	/**
	 * Taken from the static FragFourth.fragFourth in setInit rather than created here;
	 * onCheckedChanged calls it on every pick.
	 */
	private FragFourth fragFourth = null;
	private LinearLayout fragFourthSettingAlarmPopupLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_fourth_alarm_popup);
		setInit();
	}


	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_hold, R.anim.anim_slide_out_left);
	}

	/**
	 * Views and helpers must exist before setLang and setEvent run, since both use them without
	 * checks.
	 */
	private void setInit() {
		if( fragFourth == null ) {
			fragFourth = (FragFourth) FragFourth.fragFourth;
		}
		if( ActFourthAlarmPopupCon == null ) {
			ActFourthAlarmPopupCon = this;
		}
		if( clsLang == null ) {
			clsLang = new ClsLang(ActFourthAlarmPopupCon);
		}
		if( clsSetting == null ) {
			clsSetting = new ClsSetting(ActFourthAlarmPopupCon);
		}
		if( clsCommon == null ) {
			clsCommon = new ClsCommon(ActFourthAlarmPopupCon);
		}
		if( fragFourthSettingAlarmPopupCloseImage == null ) {
			fragFourthSettingAlarmPopupCloseImage = (ImageView) findViewById(R.id.frag_fourth_setting_alarm_popup_close_image);
		}
		if( fragFourthSettingAlarmPopupAlwaysReceiveRadio == null ) {
			fragFourthSettingAlarmPopupAlwaysReceiveRadio = (AppCompatRadioButton) findViewById(R.id.frag_fourth_setting_alarm_popup_always_receive_radio);
		}
		if( fragFourthSettingAlarmPopupOnscreenReceiveRadio == null ) {
			fragFourthSettingAlarmPopupOnscreenReceiveRadio = (AppCompatRadioButton) findViewById(R.id.frag_fourth_setting_alarm_popup_onscreen_receive_radio);
		}
		if( fragFourthSettingAlarmPopupOffRadio == null ) {
			fragFourthSettingAlarmPopupOffRadio = (AppCompatRadioButton) findViewById(R.id.frag_fourth_setting_alarm_popup_off_radio);
		}
		fragFourthSettingAlarmPopupLayout = (LinearLayout) findViewById(R.id.frag_fourth_setting_alarm_popup_layout);
		setLang();
		setEvent();
	}

	private void setEvent() {
		//close
		fragFourthSettingAlarmPopupCloseImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 항상받기
		fragFourthSettingAlarmPopupAlwaysReceiveRadio.setOnCheckedChangeListener(this);
		// 화면켜져있을때만 받기
		fragFourthSettingAlarmPopupOnscreenReceiveRadio.setOnCheckedChangeListener(this);
		// 받지않기
		fragFourthSettingAlarmPopupOffRadio.setOnCheckedChangeListener(this);
		// The saved value is one of the three label keys that onCheckedChanged writes; any other
		// value, such as nothing saved yet, leaves every button unchecked. Because the listeners
		// are attached above, checking a button here runs onCheckedChanged, which stores the same
		// key again and updates FragFourth.
		String checkRadio = clsSetting.getActFourthAlarmPopup();
		if( "frag_fourth_setting_alarm_popup_always_receive_text".contentEquals(checkRadio) ) {
			fragFourthSettingAlarmPopupAlwaysReceiveRadio.setChecked(true);
		} else if( "frag_fourth_setting_alarm_popup_onscreen_receive_text".contentEquals(checkRadio) ) {
			fragFourthSettingAlarmPopupOnscreenReceiveRadio.setChecked(true);
		} else if( "frag_fourth_setting_alarm_popup_off_text".contentEquals(checkRadio) ) {
			fragFourthSettingAlarmPopupOffRadio.setChecked(true);
		}
		// Falls back to red unless app data holds a non-empty color_top_point value, which must be
		// in a form Color.parseColor accepts, such as #rrggbb.
		String colorString = "#ff0000";
		if (!"".contentEquals(clsCommon.getAppDataByName("color_top_point"))) {
			colorString = clsCommon.getAppDataByName("color_top_point");
		}
		fragFourthSettingAlarmPopupLayout.setBackgroundColor(Color.parseColor(colorString));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragFourthSettingAlarmPopupAlwaysReceiveRadio.setChecked(false);
		fragFourthSettingAlarmPopupOnscreenReceiveRadio.setChecked(false);
		fragFourthSettingAlarmPopupOffRadio.setChecked(false);
		switch (buttonView.getId()) {
			case R.id.frag_fourth_setting_alarm_popup_always_receive_radio:	// 항상받기
				if( isChecked ) {
					clsSetting.setActFourthAlarmPopup("frag_fourth_setting_alarm_popup_always_receive_text");
					fragFourthSettingAlarmPopupAlwaysReceiveRadio.setChecked(true);
					fragFourth.setSettingAlarmAlarmPopupSubText("frag_fourth_setting_alarm_popup_always_receive_text");
				}
				break;
			case R.id.frag_fourth_setting_alarm_popup_onscreen_receive_radio:	// 화면켜져있을때만 받기
				if( isChecked ) {
					clsSetting.setActFourthAlarmPopup("frag_fourth_setting_alarm_popup_onscreen_receive_text");
					fragFourthSettingAlarmPopupOnscreenReceiveRadio.setChecked(true);
					fragFourth.setSettingAlarmAlarmPopupSubText("frag_fourth_setting_alarm_popup_onscreen_receive_text");
				}
				break;
			case R.id.frag_fourth_setting_alarm_popup_off_radio:	// 받지않기
				if( isChecked ) {
					clsSetting.setActFourthAlarmPopup("frag_fourth_setting_alarm_popup_off_text");
					fragFourthSettingAlarmPopupOffRadio.setChecked(true);
					fragFourth.setSettingAlarmAlarmPopupSubText("frag_fourth_setting_alarm_popup_off_text");
				}
				break;
		}
	}

	private void setLang() {
		// Each name serves both as the view id looked up through getIdentifier and as the ClsLang
		// key for its text, so a new label needs a matching id in the layout and a matching
		// language entry.
		String[] langTextViewList = {
				"frag_fourth_setting_alarm_popup_title_text"
				,"frag_fourth_setting_alarm_popup_always_receive_text" 	// 항상받기
				,"frag_fourth_setting_alarm_popup_always_receive_explain_text" 	// 항상받기설명
				,"frag_fourth_setting_alarm_popup_onscreen_receive_text" 	// 화면켜져있을때만 받기
				,"frag_fourth_setting_alarm_popup_onscreen_receive_explain_text" 	// 화면켜져있을때만 받기설명
				,"frag_fourth_setting_alarm_popup_off_text" 	// 받지않기
				,"frag_fourth_setting_alarm_popup_off_explain_text" 	// 받지않기설명
		};
		setLangText = new TextView[langTextViewList.length];
		for( int i = 0 ; i < langTextViewList.length ; i++ ) {
			setLangText[i] = (TextView) findViewById(getResources().getIdentifier(langTextViewList[i], "id", ActFourthAlarmPopupCon.getPackageName()));
			setLangText[i].setText(clsLang.getLang(langTextViewList[i]));
		}
	}
}

/*
 * A settings screen that binds its alarm, sound and vibration switches to Y/N values in the host
 * activity's ClsSetting, opens the alarm popup screen, tints the title bar and compares the
 * installed version with an advertised one. onCreateView inflates the layout and calls setInit,
 * which gathers shared objects and views, then runs setLang to fill the labels and setEvent to
 * attach listeners and load stored states. The static fragFourth field points at the instance that
 * last built its view, so setSettingAlarmAlarmPopupSubText can be reached on it. The host activity
 * must be a FragActMain.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FragFourth extends Fragment {

    /**
     * Assigned in setInit each time a view is built, so it tracks the latest instance rather than
     * the first one created.
     */
    public static Fragment fragFourth = null;

    // 객체 선언 //
    private TextView[] setLangText = null; // for문을 사용하기 위한 변수
    /**
     * The language and setting objects are borrowed from the host activity rather than created
     * here, so switch changes land in the same object the activity holds.
     */
    private ClsLang lang = null;
    private View FragFourthView = null;
    private ClsSetting clsSetting = null;
    private SwitchCompat fragFourthAlarmSwitch = null;
    private SwitchCompat fragFourthSoundSwitch = null;
    private SwitchCompat fragFourthVibrationSwitch = null;
    private RelativeLayout settingAlarmAlarmPopupLayout = null;
    private TextView fragFourthAlarmPopupSubText = null;
    private TextView fragFourthNowVersionText = null;
    private TextView fragFourthVersionExplainText = null;
    private ClsCommon clsCommon = null;
    private LinearLayout fragFourthSettingTitleLayout = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // 프래그먼트의 레이아웃 불러오기 //
        FragFourthView = inflater.inflate(R.layout.frag_fourth, container, false);

        // Must run after inflation, since every lookup in setInit searches FragFourthView.
        setInit();

        // 뷰 리턴하기 //
        return FragFourthView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view's widgets go with it, so the next onCreateView looks them up in its new view.
        fragFourthAlarmSwitch = null;
        fragFourthSoundSwitch = null;
        fragFourthVibrationSwitch = null;
        settingAlarmAlarmPopupLayout = null;
        fragFourthAlarmPopupSubText = null;
        fragFourthNowVersionText = null;
        fragFourthVersionExplainText = null;
    }

    /**
     * The null checks let lang, clsSetting and clsCommon survive view recreation, while the view
     * fields cleared in onDestroyView are looked up again in the new view; the title layout is
     * always looked up afresh.
     */
    private void setInit(){

        fragFourth = this;
        if(lang == null){
            // The cast throws ClassCastException if the fragment is hosted by any other activity.
            lang = ((FragActMain) getActivity()).clsLang;
        }
        if(clsSetting == null){
            clsSetting = ((FragActMain) getActivity()).clsSetting;
        }
        if(fragFourthAlarmSwitch == null){
            fragFourthAlarmSwitch = (SwitchCompat) FragFourthView.findViewById(R.id.frag_fourth_alarm_switch);
        }
        if(fragFourthSoundSwitch == null){
            fragFourthSoundSwitch = (SwitchCompat) FragFourthView.findViewById(R.id.frag_fourth_sound_switch);
        }
        if(fragFourthVibrationSwitch == null){
            fragFourthVibrationSwitch = (SwitchCompat) FragFourthView.findViewById(R.id.frag_fourth_vibration_switch);
        }
        if(settingAlarmAlarmPopupLayout == null){
            settingAlarmAlarmPopupLayout = (RelativeLayout) FragFourthView.findViewById(R.id.frag_fourth_alarm_popup_layout);
        }
        if(fragFourthAlarmPopupSubText == null){
            fragFourthAlarmPopupSubText = (TextView) FragFourthView.findViewById(R.id.frag_fourth_alarm_popup_sub_text);
        }
        if(fragFourthNowVersionText == null){
            fragFourthNowVersionText = (TextView) FragFourthView.findViewById(R.id.frag_fourth_now_version_text);
        }
        if(fragFourthVersionExplainText == null){
            fragFourthVersionExplainText = (TextView) FragFourthView.findViewById(R.id.frag_fourth_version_explain_text);
        }
        if(clsCommon == null){
            clsCommon = new ClsCommon(getActivity());
        }
        fragFourthSettingTitleLayout = (LinearLayout) FragFourthView.findViewById(R.id.frag_fourth_setting_title_layout);
        // This app has no swipe setting, so the shared layout's swipe row is hidden.
        ((View) FragFourthView.findViewById(R.id.frag_fourth_swipe_switch).getParent()).setVisibility(View.GONE);
        // setLang runs before setEvent because both write the version explain text, and the
        // version check in setEvent must have the last word.
        setLang();
        setEvent();
    }

    private void setEvent() {

        // The listener is attached before setChecked, so if the stored state differs from the
        // layout's initial state, setChecked fires it and writes the same value back to
        // clsSetting.
        fragFourthAlarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clsSetting.setFragFourthAlarm(isChecked ? "Y" : "N");
            }
        });
        Boolean isFragFourthAlarm = clsSetting.getFragFourthAlarm();
        fragFourthAlarmSwitch.setChecked(isFragFourthAlarm);

        fragFourthSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clsSetting.setFragFourthSound(isChecked ? "Y" : "N");
            }
        });
        Boolean isFragFourthSound = clsSetting.getFragFourthSound();
        fragFourthSoundSwitch.setChecked(isFragFourthSound);

        fragFourthVibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clsSetting.setFragFourthVibration(isChecked ? "Y" : "N");
            }
        });
        Boolean isFragFourthVibration = clsSetting.getFragFourthVibration();
        fragFourthVibrationSwitch.setChecked(isFragFourthVibration);

        settingAlarmAlarmPopupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition only affects a transition that has just been
                // requested, so it has to follow the start call.
                clsCommon.moveActivity(getActivity(), ActFourthAlarmPopup.class);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_hold);
            }
        });
        // The stored popup choice is a language key, which setSettingAlarmAlarmPopupSubText turns
        // into display text.
        String checkText = clsSetting.getActFourthAlarmPopup();
        setSettingAlarmAlarmPopupSubText(checkText);

        final String colorTopPoint;
        // An empty color value falls back to red; a non-empty value must be a format
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        if(!"".contentEquals(clsCommon.getAppDataByName("color_top_point"))){
            colorTopPoint = clsCommon.getAppDataByName("color_top_point");
        } else {
            colorTopPoint = "#ff0000";
        }
        fragFourthSettingTitleLayout.setBackgroundColor(Color.parseColor(colorTopPoint));

        // 버전
        try {
            String nVersion = clsCommon.getAppDataByName("new_version");
            Boolean isNewVersion = false;
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // If either version string is empty, isNewVersion stays false and the default explain
            // text is shown.
            if(!"".contentEquals(nVersion) && !"".contentEquals(pi.versionName)){
                // Only the first three dot-separated parts count, and a missing patch part counts
                // as 0. Both strings must have at least two parts and numeric values, or this
                // throws outside the NameNotFoundException catch.
                String[] nVersionTemp = nVersion.split("\\.");
                String[] oVersionTemp = pi.versionName.split("\\.");
                // Major and minor are compared as one number, major * 1000 + minor, e.g. "1.10.5"
                // gives 1010 and a patch of 5, so a minor of 10 ranks above a minor of 2.
                Double n_version = Double.parseDouble(nVersionTemp[0]) * 1000 + Double.parseDouble(nVersionTemp[1]);
                Double o_version = Double.parseDouble(oVersionTemp[0]) * 1000 + Double.parseDouble(oVersionTemp[1]);
                // Example: advertised "1.2.3" against installed "1.2" gives 1002 for both, so the
                // patch parts decide, 3 against the default 0, and the newer-version text is
                // shown.
                if(n_version > o_version){
                    isNewVersion = true;
                } else if(n_version.equals(o_version)) {
                    int n_versionSub = nVersionTemp.length > 2 ? Integer.parseInt(nVersionTemp[2]) : 0;
                    int o_versionSub = oVersionTemp.length > 2 ? Integer.parseInt(oVersionTemp[2]) : 0;
                    if(n_versionSub > o_versionSub){
                        isNewVersion = true;
                    }
                }
            }
            if(isNewVersion){
                // The text2 key is used only when the advertised version is strictly newer; an
                // equal version keeps the default text.
                fragFourthVersionExplainText.setText(lang.getLang("frag_fourth_version_explain_text2"));
            } else {
                fragFourthVersionExplainText.setText(lang.getLang("frag_fourth_version_explain_text"));
            }
            // The label from the language table is followed directly by the raw versionName, with
            // nothing inserted between them.
            fragFourthNowVersionText.setText(lang.getLang("frag_fourth_now_version_text") + pi.versionName);

        } catch (PackageManager.NameNotFoundException e) {}

    }

    /**
     * The null check makes this a no-op when no view is bound, for example after onDestroyView
     * cleared the field.
     */
    public void setSettingAlarmAlarmPopupSubText(String checkText){

        if(fragFourthAlarmPopupSubText != null){
            fragFourthAlarmPopupSubText.setText(lang.getLang(checkText));
        }

    }

    // 언어 대입하기 //
    private void setLang(){

        // Each name serves both as a view id name in frag_fourth and as a language key, so every
        // entry needs a matching TextView id for the lookup below to succeed.
        String[] langTextViewList = {"frag_fourth_setting_title_text",
                "frag_fourth_alarm_title_text",
                "frag_fourth_alarm_text",
                "frag_fourth_sound_text",
                "frag_fourth_vibration_text",
                "frag_fourth_alarm_popup_text",
                "frag_fourth_etc_title_text",
                "frag_fourth_version_text",
                "frag_fourth_version_explain_text"};

        // 언어가 들어갈 텍스팅 뷰 설정하기 //
        setLangText = new TextView[langTextViewList.length];

        // 언어 대입 //
        for (int text_index = 0; text_index < langTextViewList.length; text_index++) {

            // getIdentifier maps the name to an id at runtime, which lets one loop replace a
            // separate field and lookup per label.
            int setLangTextViewId = getResources().getIdentifier(langTextViewList[text_index], "id",
                    getActivity().getPackageName());
            setLangText[text_index] = (TextView) FragFourthView.findViewById(setLangTextViewId);
            setLangText[text_index].setText(lang.getLang(langTextViewList[text_index]));

        }
    }

}

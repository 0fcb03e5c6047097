/*
 * Builds a settings screen whose four switches and alarm-popup entry read and write values held by
 * the host activity's ClsSetting object. onCreateView inflates the layout and calls setInit, which
 * looks up the widgets, then runs setLang to fill labels from ClsLang and setEvent to wire
 * listeners and load the stored values. setEvent also colours the title bar from app data and
 * compares the installed version name with a stored newer one. The host activity must be a
 * FragActMain, since its clsLang, clsSetting and mPager are used directly.
 */
package com.dalrovan.cocoam_v1;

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
     * Public static pointer to the instance that most recently built its view; setInit assigns it
     * each time and nothing here clears it.
     */
    public static Fragment fragFourth = null;

    /**
     * Holds the label views found by setLang, in the same order as its key list.
     */
    private TextView[] setLangText = null;

    private ClsLang lang = null;
    private View FragFourthView = null;
    private ClsSetting clsSetting = null;

    private SwitchCompat fragFourthAlarmSwitch = null;
    private SwitchCompat fragFourthSoundSwitch = null;
    private SwitchCompat fragFourthVibrationSwitch = null;
    private SwitchCompat fragFourthSwipeSwitch = null;

    private RelativeLayout settingAlarmAlarmPopupLayout = null;

    private TextView fragFourthAlarmPopupSubText = null;

    private TextView fragFourthNowVersionText = null;
    private TextView fragFourthVersionExplainText = null;

    private ClsCommon clsCommon = null;

    private LinearLayout fragFourthSettingTitleLayout = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FragFourthView = inflater.inflate(R.layout.frag_fourth, container, false);
        // Runs only after FragFourthView is assigned, because every lookup in setInit searches
        // that view.
        setInit();
        return FragFourthView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view's widgets go with it, so the next onCreateView looks them up in its new view.
        fragFourthAlarmSwitch = null;
        fragFourthSoundSwitch = null;
        fragFourthVibrationSwitch = null;
        fragFourthSwipeSwitch = null;
        settingAlarmAlarmPopupLayout = null;
        fragFourthAlarmPopupSubText = null;
        fragFourthNowVersionText = null;
        fragFourthVersionExplainText = null;
    }

    /**
     * The lang, clsSetting and clsCommon objects survive view recreation and are fetched once,
     * while widget fields are looked up again after onDestroyView has nulled them.
     */
    private void setInit() {
        fragFourth = this;
        if (lang == null) {
            // Casts the host activity to FragActMain, so hosting this fragment in another activity
            // fails with a ClassCastException here.
            lang = ((FragActMain) getActivity()).clsLang;
        }
        if (clsSetting == null) {
            clsSetting = ((FragActMain) getActivity()).clsSetting;
        }

        if (fragFourthAlarmSwitch == null) {
            fragFourthAlarmSwitch = (SwitchCompat) FragFourthView.findViewById(R.id.frag_fourth_alarm_switch);
        }
        if (fragFourthSoundSwitch == null) {
            fragFourthSoundSwitch = (SwitchCompat) FragFourthView.findViewById(R.id.frag_fourth_sound_switch);
        }
        if (fragFourthVibrationSwitch == null) {
            fragFourthVibrationSwitch = (SwitchCompat) FragFourthView.findViewById(R.id.frag_fourth_vibration_switch);
        }
        if (fragFourthSwipeSwitch == null) {
            fragFourthSwipeSwitch = (SwitchCompat) FragFourthView.findViewById(R.id.frag_fourth_swipe_switch);
        }

        if (settingAlarmAlarmPopupLayout == null) {
            settingAlarmAlarmPopupLayout = (RelativeLayout) FragFourthView.findViewById(R.id.frag_fourth_alarm_popup_layout);
        }

        if (fragFourthAlarmPopupSubText == null) {
            fragFourthAlarmPopupSubText = (TextView) FragFourthView.findViewById(R.id.frag_fourth_alarm_popup_sub_text);
        }

        if (fragFourthNowVersionText == null) {
            fragFourthNowVersionText = (TextView) FragFourthView.findViewById(R.id.frag_fourth_now_version_text);
        }
        if (fragFourthVersionExplainText == null) {
            fragFourthVersionExplainText = (TextView) FragFourthView.findViewById(R.id.frag_fourth_version_explain_text);
        }

        if (clsCommon == null) {
            clsCommon = new ClsCommon(getActivity());
        }

        // Looked up on every call with no null check, since onDestroyView does not clear this
        // field.
        fragFourthSettingTitleLayout = (LinearLayout) FragFourthView.findViewById(R.id.frag_fourth_setting_title_layout);

        // setLang runs first because it writes the default version-explain label into the same
        // view that setEvent may then replace with the new-version text.
        setLang();
        setEvent();
    }

    private void setEvent() {
        // Each listener is attached before setChecked loads the stored value, so a load that
        // changes the switch state fires the listener and writes the same value back as "Y" or
        // "N".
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

        fragFourthSwipeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Besides saving the choice, this turns paging on or off in the activity's mPager;
                // loading the stored value below therefore also syncs the pager when the switch
                // changes state.
                clsSetting.setFragFourthSwipe(isChecked ? "Y" : "N");
                ((FragActMain) getActivity()).mPager.setEnable(isChecked);
            }
        });
        Boolean isFragFourthSwipe = clsSetting.getFragFourthSwipe();
        fragFourthSwipeSwitch.setChecked(isFragFourthSwipe);

        // Tapping the row opens ActFourthAlarmPopup, sliding the new screen in from the right
        // while this one holds.
        settingAlarmAlarmPopupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clsCommon.moveActivity(getActivity(), ActFourthAlarmPopup.class);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_hold);
            }
        });
        // The stored value is a language key, shown translated through
        // setSettingAlarmAlarmPopupSubText.
        String checkText = clsSetting.getActFourthAlarmPopup();
        setSettingAlarmAlarmPopupSubText(checkText);

        // Falls back to "#ff0000" when the app data has no "color_top_point" value.
        String colorTopPoint;
        if (!"".contentEquals(clsCommon.getAppDataByName("color_top_point"))) {
            colorTopPoint = clsCommon.getAppDataByName("color_top_point");
        } else {
            colorTopPoint = "#ff0000";
        }
        fragFourthSettingTitleLayout.setBackgroundColor(Color.parseColor(colorTopPoint));

        try {
            String newVersion = clsCommon.getAppDataByName("new_version");
            Boolean isNewVersion = false;

            // Flag 0 asks only for the basic package data, which is enough to read versionName.
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);

            if (!"".contentEquals(newVersion)) {
                if (!"".contentEquals(pi.versionName)) {
                    // Both versions are read as major.minor.patch, a missing patch counting as 0.
                    // Major and minor become major * 1000 + minor, e.g. "1.10.3" gives 1010, so
                    // minor 10 ranks above minor 9.
                    String[] nVersionTemp = newVersion.split("\\.");
                    String[] oVersionTemp = pi.versionName.split("\\.");

                    // Example: new "1.10.3" gives 1010 and installed "1.9.7" gives 1009, so an
                    // update is reported; "1.2" against "1.2.0" gives 1002 on both sides and patch
                    // 0 on both, so it is not.
                    Double nVersion = Double.parseDouble(nVersionTemp[0]) * 1000 + Double.parseDouble(nVersionTemp[1]);
                    Double oVersion = Double.parseDouble(oVersionTemp[0]) * 1000 + Double.parseDouble(oVersionTemp[1]);
                    if (nVersion > oVersion) {
                        isNewVersion = true;
                    } else if (nVersion.doubleValue() == oVersion.doubleValue()) {
                        // same major.minor: compare the patch number
                        if ((nVersionTemp.length > 2 ? Integer.parseInt(nVersionTemp[2]) : 0) > (oVersionTemp.length > 2 ? Integer.parseInt(oVersionTemp[2]) : 0)) {
                            isNewVersion = true;
                        }
                    }
                }
            }

            // With no stored new version or an empty installed name, isNewVersion stays false and
            // the default explanation is kept.
            if (isNewVersion) {
                fragFourthVersionExplainText.setText(lang.getLang("frag_fourth_version_explain_text2"));
            } else {
                fragFourthVersionExplainText.setText(lang.getLang("frag_fourth_version_explain_text"));
            }

            // The label text is joined directly to the installed version name with nothing added
            // in between.
            fragFourthNowVersionText.setText(lang.getLang("frag_fourth_now_version_text") + pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Public and null-checked, so a call after onDestroyView has cleared the text view does
     * nothing.
     */
    public void setSettingAlarmAlarmPopupSubText(String checkText) {
        if (fragFourthAlarmPopupSubText != null) {
            fragFourthAlarmPopupSubText.setText(lang.getLang(checkText));
        }
    }

    /**
     * Each key names both a view id in the frag_fourth layout and a language entry, so a new label
     * needs a matching id and a matching entry.
     */
    private void setLang() {
        String[] langTextViewList = {
                "frag_fourth_setting_title_text", /* 설정 타이블 텍스트 */

                "frag_fourth_alarm_title_text", /* 알림 타이틀 텍스트 */
                "frag_fourth_alarm_text", /* 알림 수신 설정 텍스트 */
                "frag_fourth_sound_text", /* 알림 사운드 사용 설정 텍스트 */
                "frag_fourth_vibration_text", /* 알림 진동 사용 설정 텍스트 */

                "frag_fourth_alarm_popup_text", /* 알람 설정 메뉴 */

                "frag_fourth_etc_title_text", /* 기타 타이틀 텍스트 */
                "frag_fourth_swipe_text", /* 상단 메뉴 스와이프 설정 텍스트 */

                "frag_fourth_version_text", /* 업데이트 선택 텍스트 */
                "frag_fourth_version_explain_text" /* 업데이트 설명 텍스트 */
        };
        setLangText = new TextView[langTextViewList.length];
        for (int i=0; i<langTextViewList.length; i++) {
            // Resolves the view id from its name at run time through getIdentifier in this app's
            // package.
            setLangText[i] = (TextView) FragFourthView.findViewById(getResources().getIdentifier(langTextViewList[i], "id", getActivity().getPackageName()));
            setLangText[i].setText(lang.getLang(langTextViewList[i]));
        }
    }
}

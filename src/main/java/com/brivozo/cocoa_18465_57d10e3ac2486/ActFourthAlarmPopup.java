/*
 * Shows a popup screen with three radio options for how alarm popups are received, saves the
 * choice through ClsSetting and passes it on to FragFourth. onCreate inflates the layout and calls
 * setInit, which creates the helpers and finds the views. setInit then calls setLang to fill the
 * labels and setEvent to attach listeners, restore the saved choice and colour the header layout.
 * onCheckedChanged clears all three radios itself and re-checks only the tapped one, so they
 * behave as a single group. Each option is saved under the same string that setLang uses as both a
 * TextView id name and a translation key.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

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

/**
 * Registers itself as the checked-change listener for all three radios, so one onCheckedChanged
 * handles every option.
 */
public class ActFourthAlarmPopup extends Activity implements CompoundButton.OnCheckedChangeListener {
    private TextView[] setLangText = null; // 언어 text 변수 선언
    private ClsLang clsLang = null; // 다국어 처리 전용 클래스 선언

    private Context ActFourthAlarmPopupCon = null; // context 선언


    private ImageView fragFourthSettingAlarmPopupCloseImage = null; // 닫기 이미지 버튼 선언
    private AppCompatRadioButton fragFourthSettingAlarmPopupAlwaysReceiveRadio = null; // 항상 받기 RadioButton 선언
    private AppCompatRadioButton fragFourthSettingAlarmPopupOnscreenReceiveRadio = null; // 화면 켜져 있을 때만 받기 RadioButton 선언
    private AppCompatRadioButton fragFourthSettingAlarmPopupOffRadio = null; // 끄기 RadioButton 선언
    private ClsSetting clsSetting = null; // 설정기능 전용 클래스 선언
    private ClsCommon clsCommon = null;
    private FragFourth fragFourth = null;

    // Layout 선언
    private LinearLayout fragFourthSettingAlarmPopupLayout = null;

    //액티비티를 최초 생성할 때 () 초기화 함수
    // 초기화 함수 1
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fourth_alarm_popup);
        setInit();
    }

    //액티비티를 종료시킬 때 () 종료 함수
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide-out-left animation applies to this close,
        // including the close-image tap.
        overridePendingTransition(R.anim.anim_hold, R.anim.anim_slide_out_left);
    }

    // 초기화 함수 2
    private void setInit() {
        // Every field below is filled only while still null, so running setInit again keeps the
        // existing helpers and views.
        if (null == fragFourth) {
            // The FragFourth instance comes from a static field and is not created here;
            // onCheckedChanged calls into it whenever a radio becomes checked.
            fragFourth = (FragFourth) FragFourth.fragFourth;
        }
        // Context 초기화
        if (null == ActFourthAlarmPopupCon) {
            ActFourthAlarmPopupCon = this;
        }
        // 다국어 변수 선언
        if (null == clsLang) {
            clsLang = new ClsLang(ActFourthAlarmPopupCon);
        }
        // 설정기능 클래스 변수 선언
        if (null == clsSetting) {
            clsSetting = new ClsSetting(ActFourthAlarmPopupCon);
        }
        if (null == clsCommon) {
            clsCommon = new ClsCommon(ActFourthAlarmPopupCon);
        }
        // ImageView 초기화
        if (null == fragFourthSettingAlarmPopupCloseImage) {
            fragFourthSettingAlarmPopupCloseImage = (ImageView) findViewById(R.id.frag_fourth_setting_alarm_popup_close_image);
        }
        if (null == fragFourthSettingAlarmPopupAlwaysReceiveRadio) {
            fragFourthSettingAlarmPopupAlwaysReceiveRadio = (AppCompatRadioButton) findViewById(R.id.frag_fourth_setting_alarm_popup_always_receive_radio);
        }
        if (null == fragFourthSettingAlarmPopupOnscreenReceiveRadio) {
            fragFourthSettingAlarmPopupOnscreenReceiveRadio = (AppCompatRadioButton) findViewById(R.id.frag_fourth_setting_alarm_popup_onscreen_receive_radio);
        }
        if (null == fragFourthSettingAlarmPopupOffRadio) {
            fragFourthSettingAlarmPopupOffRadio = (AppCompatRadioButton) findViewById(R.id.frag_fourth_setting_alarm_popup_off_radio);
        }

        // Unlike the views above, this layout is looked up again on every call without a null
        // check.
        fragFourthSettingAlarmPopupLayout = (LinearLayout) findViewById(R.id.frag_fourth_setting_alarm_popup_layout);

        // 언어 설정 호출
        setLang();

        // 이벤트 설정 호출
        setEvent();
    }

    // 이벤트 발생 시 호출 함수
    private void setEvent() {
        // 닫기 이미지 버튼 클릭 이벤트
        fragFourthSettingAlarmPopupCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 항상 받기 radio 버튼 클릭 이벤트
        fragFourthSettingAlarmPopupAlwaysReceiveRadio.setOnCheckedChangeListener(this);
        // 화면 켜져 있을 때만 받기 버튼 클릭 이벤트
        fragFourthSettingAlarmPopupOnscreenReceiveRadio.setOnCheckedChangeListener(this);
        // 끄기 버튼 클릭 이벤트
        fragFourthSettingAlarmPopupOffRadio.setOnCheckedChangeListener(this);

        // 이전에 저장된 알림 팝업 설정값을 가져온다
        String checkRadio = clsSetting.getActFourthAlarmPopup();

        // The saved value is matched against the three option keys; if it matches none, no radio
        // starts checked. The listeners are already attached at this point, so checking a radio
        // here runs onCheckedChanged, which saves the same key again and updates FragFourth.
        if ("frag_fourth_setting_alarm_popup_always_receive_text".contentEquals(checkRadio)) {
            fragFourthSettingAlarmPopupAlwaysReceiveRadio.setChecked(true);
        } else if ("frag_fourth_setting_alarm_popup_onscreen_receive_text".contentEquals(checkRadio)) {
            fragFourthSettingAlarmPopupOnscreenReceiveRadio.setChecked(true);
        } else if ("frag_fourth_setting_alarm_popup_off_text".contentEquals(checkRadio)) {
            fragFourthSettingAlarmPopupOffRadio.setChecked(true);
        }
        // Falls back to "#ff0000" when the stored "color_top_point" value is empty. Any other
        // value goes straight to Color.parseColor, so it must be in a form that method accepts,
        // such as "#RRGGBB".
        String color = (!"".contentEquals(clsCommon.getAppDataByName("color_top_point")) ? clsCommon.getAppDataByName("color_top_point") : "#ff0000");
        fragFourthSettingAlarmPopupLayout.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Clearing all three before the switch is what keeps only one option checked. Unchecking a
        // radio can call this method again with isChecked false; the isChecked guards below make
        // such calls change nothing else.
        fragFourthSettingAlarmPopupAlwaysReceiveRadio.setChecked(false);
        fragFourthSettingAlarmPopupOnscreenReceiveRadio.setChecked(false);
        fragFourthSettingAlarmPopupOffRadio.setChecked(false);

        // Example: tapping the on-screen radio stores
        // "frag_fourth_setting_alarm_popup_onscreen_receive_text" and passes the same key to
        // FragFourth for its sub text.
        switch (compoundButton.getId()) {
            case R.id.frag_fourth_setting_alarm_popup_always_receive_radio:
                if (isChecked) {
                    clsSetting.setActFourthAlarmPopup("frag_fourth_setting_alarm_popup_always_receive_text");
                    // Needed because the tapped radio was unchecked above along with the others.
                    fragFourthSettingAlarmPopupAlwaysReceiveRadio.setChecked(true); // 항상받기 Radio 버튼 체크 설정
                    fragFourth.setSettingAlarmAlarmPopupSubText("frag_fourth_setting_alarm_popup_always_receive_text");
                }
                break;

            case R.id.frag_fourth_setting_alarm_popup_onscreen_receive_radio:
                if (isChecked) {
                    clsSetting.setActFourthAlarmPopup("frag_fourth_setting_alarm_popup_onscreen_receive_text");
                    fragFourthSettingAlarmPopupOnscreenReceiveRadio.setChecked(true); // 화면 켜져 있을 때만 받기 Radio 버튼 체크 설정
                    fragFourth.setSettingAlarmAlarmPopupSubText("frag_fourth_setting_alarm_popup_onscreen_receive_text");
                }
                break;

            case R.id.frag_fourth_setting_alarm_popup_off_radio:
                if (isChecked) {
                    clsSetting.setActFourthAlarmPopup("frag_fourth_setting_alarm_popup_off_text");
                    fragFourthSettingAlarmPopupOffRadio.setChecked(true); // 끄기 Radio 버튼 체크 설정
                    fragFourth.setSettingAlarmAlarmPopupSubText("frag_fourth_setting_alarm_popup_off_text");
                }
                break;
        }

    }

    // 언어를 설정하기 위한 함수
    private void setLang() {
        // Each name serves both as the id name of a TextView in the layout and as the key passed
        // to ClsLang.getLang.
        String[] langTextViewList = {
                "frag_fourth_setting_alarm_popup_title_text", "frag_fourth_setting_alarm_popup_always_receive_text", "frag_fourth_setting_alarm_popup_always_receive_explain_text",
                "frag_fourth_setting_alarm_popup_onscreen_receive_text", "frag_fourth_setting_alarm_popup_onscreen_receive_explain_text",
                "frag_fourth_setting_alarm_popup_off_text", "frag_fourth_setting_alarm_popup_off_explain_text"
        };

        setLangText = new TextView[langTextViewList.length];

        for (int i = 0; i < langTextViewList.length; i++) {
            // The view id is resolved from its name at runtime, so every name in the array must
            // match an id in this package.
            setLangText[i] = (TextView) findViewById(getResources().getIdentifier(langTextViewList[i], "id", ActFourthAlarmPopupCon.getPackageName()));
            setLangText[i].setText(clsLang.getLang(langTextViewList[i]));
        }
    }

}

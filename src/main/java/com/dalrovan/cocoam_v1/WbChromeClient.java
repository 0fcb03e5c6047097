package com.dalrovan.cocoam_v1;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * 앱 웹뷰 공통 WebChromeClient. 각 화면이 익명 클래스로 상속해 필요한 콜백을 재정의한다.
 */
public class WbChromeClient extends WebChromeClient {

    public WbChromeClient(Activity activity) {
        super();
    }

    // 파일 선택 (구버전 웹뷰용, 기본은 선택 없음으로 응답)
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        uploadMsg.onReceiveValue(null);
    }
}

/*
 * On each connectivity broadcast it asks ClsCommon for the network state. If there is no
 * connection, it shows the localized "network_error" text as a toast.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 네트워크 상태 변경 수신: 연결이 끊기면 사용자에게 알린다.
 */
public class NetworkStatusCheck extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ClsCommon clsCommon = new ClsCommon(context);

        if (!clsCommon.getNetworkConnectionStatus()) {
            clsCommon.showToast(context, new ClsLang(context).getLang("network_error"));
        }
    }
}

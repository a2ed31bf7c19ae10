/*
 * Reacts to mobile-data state changes from the telephony service by connecting a WebSocketService
 * when data comes up and disconnecting it when data goes down. The service is held through a
 * WeakReference, so this listener does not keep it alive and does nothing once it has been
 * collected. The connecting and suspended states, as well as unknown codes, are only logged.
 */
package com.px.fxj.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.ref.WeakReference;

public class DataLinkListener extends PhoneStateListener {

    private static final String TAG = DataLinkListener.class.getSimpleName();
    private WeakReference<WebSocketService> mWebSocketService;

    public DataLinkListener(WebSocketService socketService) {
        mWebSocketService = new WeakReference<WebSocketService>(socketService);
    }

    private void connectServerOrDisconnetServer(boolean connect) {
        WebSocketService socketService = mWebSocketService.get();
        // A null referent means the service has been collected, and the event is then ignored.
        if (null != socketService) {
            if (connect) socketService.connectServer();
            else socketService.disconnect();
        }
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        // Stays empty for DATA_SUSPENDED and unknown codes, so the log line then reads just
        // "state".
        String thisState = "";
        switch (state) {
            case TelephonyManager.DATA_DISCONNECTED:
                thisState = "disconnected";
                connectServerOrDisconnetServer(false);
                break;
            case TelephonyManager.DATA_CONNECTING:
                thisState = "connecting";
                break;
            case TelephonyManager.DATA_CONNECTED:
                thisState = "connected";
                connectServerOrDisconnetServer(true);
                break;
            case TelephonyManager.DATA_SUSPENDED:
                break;
        }
        Log.i(TAG, "state" + thisState);
    }

    @Override
    public void onDataConnectionStateChanged(int state, int networkType) {
        super.onDataConnectionStateChanged(state, networkType);
        Log.i(TAG, "state:" + state + "/networkType:" + networkType);
        // The platform calls the one-argument overload as well, which connects or disconnects.
    }
}

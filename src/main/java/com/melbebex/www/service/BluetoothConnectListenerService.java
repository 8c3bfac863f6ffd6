/*
 * Runs a background service that checks the Bluetooth printer link every 2000 ms. Each check
 * writes a fixed 4-byte packet to the connected socket and waits up to 2000 ms for 4 bytes back.
 * If there is no socket or no reply, and no print is flagged as running, it closes the printer,
 * clears the app's stored device, broadcasts the disconnect action and stops itself.
 * onStartCommand sets the printing flag from the intent, and onDestroy cancels the timer.
 */
package com.melbebex.www.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.melbebex.jcprinter.JCPrinter;
import com.melbebex.www.App;
import com.melbebex.www.blue.ClsUtils;
import com.melbebex.www.util.RxTimerUtil;

import java.io.IOException;
import java.io.OutputStream;

public class BluetoothConnectListenerService extends Service {

    public static final String ACTION_BLUE_CONNECT = "action_blue_connect";
    public static final String ACTION_BLUE_DISCONNECT = "action_blue_disconnect";
    /**
     * Set from each start intent's isPrinting extra; while it is true, a failed check never tears
     * the connection down.
     */
    private boolean mIsPrinting = false;

    public static void startService(Context context, boolean isPrinting){
    }

    public static void stopService(Context context){
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RxTimerUtil.interval(2000, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                boolean isConnect = false;
                // With no socket, isConnect stays false, so the teardown branch runs unless a
                // print is in progress.
                if(ClsUtils.getConnectDeviceSocket() != null) {
                    isConnect = isConnect();
                }
                if(isConnect || mIsPrinting){

                }else {
                    // Errors from closing are swallowed, so the finally block still clears the
                    // device, broadcasts and stops the service.
                    try {
                        JCPrinter.closed();
                    }catch (Exception e){
                    }finally {
                        /** 处理蓝牙状态 */
                        App.getInstance().bluetoothDevice = null;
                        sendBroadcast(new Intent(ACTION_BLUE_DISCONNECT));
                        stopSelf();
                    }
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as not printing.
        mIsPrinting = intent != null && intent.getBooleanExtra("isPrinting", false);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * @return 连接成功为true
     */
    private boolean isConnect(){
        // The write result is ignored; the outcome depends only on getting a reply in time.
        SPPWrite();
        return SPPReadTimeout(2000);
    }

    /**
     * SPP写
     */
    private boolean SPPWrite() {
        byte[] packet = {0x1D, (byte) 0x99, 0x00, 0x00};
        try {
            OutputStream outStream = ClsUtils.getConnectDeviceSocket().getOutputStream();
            outStream.write(packet,0,packet.length);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * SPP读，每5毫秒轮询一次，直到读到4个字节或超时
     */
    private boolean SPPReadTimeout(int millis) {
        // Poll count: 2000 / 5 = 400 checks of available(), each followed by a 5 ms sleep, so a
        // silent link waits at least about 2 s.
        int timeout = millis/5;
        int i = 0;
        int readLen = 0;
        byte[] readBuf = new byte[4];
        while (i < timeout) {
            try {
                readLen = ClsUtils.getConnectDeviceSocket().getInputStream().available();
            } catch (IOException e){
                return false;
            }
            // The reply is read only once 4 bytes are buffered; its contents are not checked, so
            // any 4 bytes count as connected.
            if (readLen >= 4) {
                try {
                    readLen = ClsUtils.getConnectDeviceSocket().getInputStream().read(readBuf, 0, 4);
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
            try {
                Thread.sleep(5);
                i++;
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the periodic check started in onCreate.
        RxTimerUtil.cancel();
    }
}

/*
 * Wraps two Bluetooth label-printer SDKs behind static methods and picks one by device name.
 * isSupported matches the name against patterns and stores the result in the shared mPrinterType:
 * 0 for none, 1 for LPAPI, 2 for zpBluetoothPrinter. openPrinter, printerLabel,
 * setPrintConcentration and isPrinterConnected all branch on that value, so isSupported must run
 * first. Both SDK instances are created lazily by init, which runs from openPrinter and the
 * connection checks; printing and closed expect them to exist already.
 */
package com.melbebex.jcprinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;

import java.io.InputStream;
import java.util.regex.Pattern;

import zpSDK.zpSDK.zpBluetoothPrinter;

public class JCPrinter {
    private static final String RESULT_PRINTER_FAILED = "PRINTER_FAILED";
    private static final String RESULT_PRINTER_SUCCESS = "SUCCESS";
    private static final String TAG = "JCPrinter";
    //———————————————打印相关初始化————————
    public static LPAPI mDzAPI; //大寰SDK
    private static zpBluetoothPrinter mZpAPI; //正品SDK
    private static int mPrinterType = 0;//初始化打印机类型

    /**
     * 初始化打印机
     */
    private static void init(Context context) {
        // Each instance is created only on the first call, so repeated opens or connection checks
        // reuse the same SDK objects.
        if (mDzAPI == null) { //大寰初始化
            mDzAPI = LPAPI.Factory.createInstance();
        }
        if (mZpAPI == null) { //正品初始化
            mZpAPI = new zpBluetoothPrinter(context);
        }
    }

    /**
     * 匹配打印机型号识别是什么打印机，以确定SDK
     * 大寰SDK：B21-01234567、B21S-12345678、T3-12345678、B50-12345678、
     * B21D-12345678、B16-01234567、A5-01234567、JC-AB01SIM-01234567、
     * B32-123456789012
     * <p>
     * 正品SDK：B405_1234、B51_0040
     */
    public static int isSupported(String printerType) {
        // A null or empty name maps to 0 and also resets the stored type.
        if (TextUtils.isEmpty(printerType)) {
            return mPrinterType = 0;
        }
        // Matches names such as B21-01234567 or B21S-12345678: B, two digits, an optional letter,
        // a dash, then 8 to 12 digits.
        if (Pattern.compile("^B\\d{2}[A-Za-z]?-\\d{8,12}$").matcher(printerType).matches()) {
            return mPrinterType = 1;
        }
        // Covers A5-01234567 and T3-12345678; case is ignored, so t3-12345678 also gives 1.
        if (Pattern.compile("^[AST]\\d-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(printerType).matches()) {
            return mPrinterType = 1;
        }
        if (Pattern.compile("^JC-.+-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(printerType).matches()) {
            return mPrinterType = 1;
        }
        //正品：B+数字+_+4位数字，可选结尾L
        if (Pattern.compile("^B\\d*_\\d{4}[L]?$").matcher(printerType).matches()) {
            return mPrinterType = 2;
        }
        return mPrinterType = 0;
    }

    /**
     * 连接打印机
     *
     * @param dzMac   大寰打印机地址
     * @param zkMac   正品打印机地址
     * @param context
     * @return
     */
    public static boolean openPrinter(String dzMac, String zkMac, Context context) {
        init(context);
        // Only the address matching the stored type is used; the other one may be null.
        switch (mPrinterType) {
            case 0:
                return false;
            case 1:
                return mDzAPI.openPrinterSync(dzMac);
            case 2:
                return mZpAPI.openPrinterSync(zkMac);
            default:
                return false;
        }
    }

    /***
     * 发送文档进行打印
     * @param width 打印宽
     * @param height 打印高
     * @param degree 纸张方向
     * @param file 文件流数据
     * @param labelType 纸张类型
     * @return
     */
    public static String printerResources(int width, int height, int degree, InputStream file, int labelType, Context context) {
        // Both types go through printerLabel with the LPAPI instance; for type 2 that argument is
        // not used.
        return printerLabel(mDzAPI, width, height, degree, file, labelType, context) ? RESULT_PRINTER_SUCCESS : RESULT_PRINTER_FAILED;
    }

    /**
     * 创建任务，将数据按照图片方式打印
     *
     * @param api        大寰SDK实例
     * @param width      画布宽
     * @param height     画布高
     * @param degree     方向
     * @param file       文档流
     * @param labelType  纸张连印方式
     * @return
     */
    private static boolean printerLabel(LPAPI api, int width, int height, int degree, InputStream file, int labelType, Context context) {
        switch (mPrinterType) {
            case 1: {
                // The job must be started before drawing and committed afterwards; the commit
                // carries the gap option built by setLabelType.
                api.startJob(width, height, degree);
                api.drawBitmapStreamWithThreshold(file, 0, 0, 0, 0, 257);
                return api.commitJobWithParam(setLabelType(labelType));
            }
            case 2: {
                // Decodes the stream into a bitmap and scales the size by 8, so width 50 and
                // height 30 become 400 by 240; labelType is passed on as is, not through
                // setLabelType.
                BitmapDrawable bd = new BitmapDrawable(file);    //取得BitmapDrawable实例
                Bitmap bitmap = bd.getBitmap();    //拿到Bitmap对象
                return mZpAPI.drawBitmap(bitmap, 0, 0, width * 8, height * 8, 0, labelType);
            }
            default:
                return false;
        }
    }

    /**
     * 设置正品打印浓度
     *
     * @param level
     */
    public static void setPrintConcentration(int level) {
        // Ignored for type 1, and before init has run.
        if (mPrinterType == 2 && mZpAPI != null)
            mZpAPI.settingblackness(level);
    }


    /**
     * 设置纸张连印方式
     *
     * @param type
     * @return
     */
    private static Bundle setLabelType(int type) {
        Bundle LabOpt = new Bundle();
        // Maps 0 to 0, 1 to 2 and 2 to 3; any other value, such as 5, falls back to 2, the same as
        // type 1.
        switch (type) {
            case 0:
                LabOpt.putInt("GAP_TYPE", 0);
                break;
            case 1:
                LabOpt.putInt("GAP_TYPE", 2);
                break;
            case 2:
                LabOpt.putInt("GAP_TYPE", 3);
                break;
            default:
                LabOpt.putInt("GAP_TYPE", 2);
                break;
        }
        return LabOpt;
    }

    /**
     * 关闭打印机
     */
    public static void closed() {
        // Closes both instances whatever the stored type, so init must have run first.
        mDzAPI.closePrinter();
        mZpAPI.close();
    }


    /**
     * 判断打印机是否连接上
     *
     * @return
     */
    public static boolean isPrinterConnected(Context context) {
        // Any type other than 1, including 0 when nothing matched, is checked through the
        // zpBluetoothPrinter state.
        if (mPrinterType == 1) {
            return DzPrinterConnected(context);
        } else {
            return ZkPrinterConnected(context);
        }
    }

    private static boolean DzPrinterConnected(Context context) {
        init(context);
        IDzPrinter.PrinterState status = mDzAPI.getPrinterState();
        // A null state counts as not connected, as do the two listed states; any other state is
        // reported as connected.
        if (status == null || status.equals(IDzPrinter.PrinterState.Disconnected) || status.equals(IDzPrinter.PrinterState.Connecting))
            return false;
        return true;
    }

    private static boolean ZkPrinterConnected(Context context) {
        init(context);
        // Only the state value 3 counts as connected.
        return mZpAPI.getPrintersState() == 3;
    }

}

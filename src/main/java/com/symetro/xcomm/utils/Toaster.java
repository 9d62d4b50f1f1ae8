/*
 * Shows toast messages app-wide through one lazily created instance, at most one toast per
 * MIN_TOAST_INTERVAL. A show call from any thread either drops the request, if the last toast was
 * shown too recently, or posts the text to a Handler on the main looper. That handler reuses a
 * single Toast, sets its text and records when it was shown. release cancels the toast, clears
 * pending messages and the singleton.
 */
package com.symetro.xcomm.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 用于控制全局Toast的单例类
 * Toast显示有间隔时间
 */
public class Toaster {
    private static final String TAG = "Toaster";

    private static final long MIN_TOAST_INTERVAL = 2500;    //2.5s显示一次

    private Context mContext;
    private Toast mToast;
    private Handler mHandler;
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile Toaster sToaster = null;
    private long mLastToastMills;

    Toaster(Context context) {
        // The application context is kept, so the long-lived singleton does not hold on to an
        // activity.
        mContext = context.getApplicationContext();
        // makeText gives the toast the view that setText needs where the system does not render
        // text toasts itself (before Android 11 or an earlier target).
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj != null) {
                    String content = msg.obj.toString();
                    if (mToast != null && null != mContext) {
                        mToast.setText(content);
                        mToast.setDuration(Toast.LENGTH_LONG);
                        mToast.show();
                        // The interval in show is measured from here, when a toast is actually
                        // displayed, not from when it was queued.
                        mLastToastMills = System.currentTimeMillis();
                    }
                }
            }
        };
    }

    public static Toaster getInstance(Context context) {
        if (sToaster == null) {
            synchronized (Toaster.class) {
                if (sToaster == null) {
                    sToaster = new Toaster(context);
                }
            }
        }
        return sToaster;
    }

    /**
     * 根据文本id显示Toast
     *
     * @param id 资源id
     */
    public void show(int id) {
        if (mContext != null && mHandler != null)
            show(mContext.getString(id));
    }

    /**
     * 根据资源id和参数显示Toast
     *
     * @param id   资源id
     * @param args 参数列表
     */
    public void show(int id, Object... args) {
        if (mContext != null && mHandler != null)
            show(mContext.getString(id, args));
    }

    /**
     * 根据文本显示Toast
     *
     * @param content 文本
     */
    public void show(String content) {
        long mills = System.currentTimeMillis();
        // Example: after a toast at time t, a call at t + 2000 ms is logged and dropped, not
        // delayed; one at t + 2500 ms goes through.
        if (mills - mLastToastMills < MIN_TOAST_INTERVAL) {
            Logger.w(TAG, "show toast too fast");
            return;
        }
        if (mContext != null && mHandler != null) {
            Message msg = Message.obtain(mHandler, 0, content);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        Logger.d(TAG, "release toast with resource, context = " + mContext);
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mContext = null;
        // With the singleton cleared, the next getInstance builds a new instance with its own
        // toast and handler.
        sToaster = null;
    }
}

/*
 * Keeps one shared repeating timer. interval replaces any running timer with a new daemon Timer
 * whose task counts its own runs, and cancel stops it. Both are synchronized on the class, so
 * their calls cannot interleave.
 */
package com.melbebex.www.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器：interval每隔period毫秒在后台线程调用一次doNext（第n次传n，从0开始），cancel停止
 */
public class RxTimerUtil {

    public interface IRxNext {
        void doNext(long number);
    }

    private static Timer timer;

    public static synchronized void interval(long period, final IRxNext next) {
        cancel();
        // A daemon thread never keeps the process alive. The first run comes after one period, not
        // at once.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            private long number;

            @Override
            public void run() {
                // Runs on the Timer's own thread, so UI work inside doNext must be posted to the
                // main thread.
                next.doNext(number++);
            }
        }, period, period);
    }

    public static synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}

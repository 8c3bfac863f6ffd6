package com.melbebex.www;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The Android host's part in the tests: runs the main looper while the app's threads work, starts what it asks for. */
public class Host {

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static boolean waitFor(Callable<Boolean> condition) {
        // Wall-clock deadline, because the app's threads run in real time, not on the paused
        // looper clock.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                // Runs work that other threads posted to the main thread.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return true;
                }
                // Gives those threads time to make progress between checks.
                Thread.sleep(50);
            }
        } catch (Exception e) {
            // Exceptions from the condition or an interrupt become unchecked and fail the test.
            throw new IllegalStateException(e);
        }
        return false;
    }

    /** Runs the main looper for this much wall time, while the app's threads work. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // waitFor's 20 s cap applies here too, so longer values end early.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Lets posted and delayed work of the main looper run. */
    public static void idle(long millis) {
        // Advances the paused looper clock without real waiting; background threads get no extra
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // FileProvider keeps the folders of the first test's app; every test gets new ones
        try {
            // sCache is a private static field of the support FileProvider; if the library lacks
            // it, this throws IllegalStateException.
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // setup() takes the activity through create, start, post-create, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Starts the activity that the given one asked for, as Android would; null when it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        // Takes the intent off the shadow's queue, so each started activity is returned once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents without a component are not followed.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first view of this type under root whose text or hint is the given one, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends android.widget.TextView> T find(View root, Class<T> type, String text) {
        // Matches text by content; a missing hint becomes the string "null".
        if (type.isInstance(root) && (text.contentEquals(((T) root).getText()) || text.equals(String.valueOf(((T) root).getHint())))) {
            return (T) root;
        }
        // Depth-first over children in order; the first match wins.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Draws the activity's window into target/screens/NAME.png (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1x1, because createBitmap rejects zero sizes when the window has no layout yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory of the test run.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A printer that the enabled Bluetooth adapter has bonded; the printer stand-in writes its labels into out. */
    public static BluetoothDevice bondPrinter(String name, String address, File out) {
        // Needed for Bluetooth calls on newer API levels.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        System.setProperty("printer.out", out.getPath());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(address);
        shadowOf(printer).setName(name);
        // Replaces any earlier bonded set, so only this printer is bonded.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        return printer;
    }
}

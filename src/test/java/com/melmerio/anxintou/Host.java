package com.melmerio.anxintou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of Android for the app under Robolectric: starts the launcher activity from the
 * manifest, runs the main looper, starts the activities the app asks for and takes finished ones
 * off the back stack.
 */
public final class Host {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the MAIN/LAUNCHER activity of the manifest, as the launcher would. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                top().pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    public Activity current() {
        return top().get();
    }

    /** One round of the system's work: the looper, then starts and finishes. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                c.pause().stop().destroy();
                if (i == stack.size() && !stack.isEmpty()) {
                    top().resume();
                }
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
            }
        }
        Intent fromApp = shadowOf(app()).getNextStartedActivity();
        if (fromApp != null && fromApp.getComponent() != null) {
            start(fromApp);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the system for the given time, in real time, so background threads can answer. */
    public void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis();
        while (last < end) {
            step();
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** Runs until the condition holds, failing after timeoutMillis. */
    public void until(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached within " + timeoutMillis + " ms; on screen: " + current().getClass().getSimpleName() + " " + texts(current()));
            }
            step();
            Thread.sleep(10);
        }
    }

    /** The texts shown on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

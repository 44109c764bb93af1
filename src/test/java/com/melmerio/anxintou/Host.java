package com.melmerio.anxintou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melmerio.anxintou.core.SystemStatus;
import com.melmerio.anxintou.model.User;
import com.melmerio.anxintou.ui.base.FragmentContainerActivity;

import me.zhanghai.android.patternlock.PatternView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The host's part of Android for the app under Robolectric: starts the launcher activity from the
 * manifest, runs the main looper, starts the activities the app asks for and takes finished ones
 * off the back stack.
 */
public final class Host {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents for other apps (no component here), such as the package installer's. */
    public final List<Intent> external = new ArrayList<>();
    /** For each started activity: who started it, with which intent, for which request code. */
    private final Map<Activity, ShadowActivity.IntentForResult> callers = new HashMap<>();
    private final Map<Activity, Activity> parents = new HashMap<>();
    /** Covered by a full-screen activity, so stopped. */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();

    public Host() {
        DeviceKeyStore.install();
    }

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
            ActivityController<? extends Activity> covered = stack.isEmpty() ? null : top();
            if (covered != null) {
                covered.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            // a screen that leaves the one below in sight (translucent or floating) only pauses it
            TypedArray window = controller.get().getTheme().obtainStyledAttributes(
                    new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
            if (covered != null && !window.getBoolean(0, false) && !window.getBoolean(1, false)) {
                covered.stop();
                stopped.add(covered);
            }
            window.recycle();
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

    /** Hands a finished activity's result to the one that started it for a result, with its request code. */
    private void deliverResult(Activity finished) {
        ShadowActivity.IntentForResult request = callers.remove(finished);
        Activity parent = parents.remove(finished);
        if (request != null && request.requestCode >= 0 && parent != null && !parent.isDestroyed()) {
            shadowOf(parent).internalCallDispatchActivityResult(null, request.requestCode,
                    shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
    }

    /** One round of the system's work: the looper, then starts and finishes. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                // Android's order: the finished one pauses; the one below restarts if it was stopped,
                // gets the result and resumes; then the finished one stops
                boolean onTop = i == stack.size();
                if (onTop) {
                    c.pause();
                }
                ActivityController<? extends Activity> below = onTop && !stack.isEmpty() ? top() : null;
                if (below != null && stopped.remove(below)) {
                    below.restart();
                }
                deliverResult(c.get());
                if (below != null) {
                    below.resume();
                }
                if (!stopped.remove(c)) {
                    c.stop();
                }
                c.destroy();
            }
        }
        // every start is in the app-wide list; a start for a result comes from the screen on top
        List<Object[]> forResult = new ArrayList<>();
        if (!stack.isEmpty()) {
            ShadowActivity.IntentForResult request;
            while ((request = shadowOf(current()).getNextStartedActivityForResult()) != null) {
                forResult.add(new Object[] {request, current()});
            }
        }
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                external.add(next);
                continue;
            }
            Activity started = start(next);
            for (Object[] request : forResult) {
                ShadowActivity.IntentForResult r = (ShadowActivity.IntentForResult) request[0];
                if (r.intent.filterEquals(next)) {
                    callers.put(started, r);
                    parents.put(started, (Activity) request[1]);
                    forResult.remove(request);
                    break;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the system for the given time, in real time, so background threads can answer. */
    public void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() >= end, millis + 1000);
    }

    /** Runs until the condition holds, failing after timeoutMillis. */
    public void until(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        long last = System.currentTimeMillis();
        while (!condition.getAsBoolean()) {
            if (last > end) {
                throw new AssertionError("not reached within " + timeoutMillis + " ms; on screen: "
                        + (stack.isEmpty() ? "nothing" : current().getClass().getSimpleName() + " " + texts(current())));
            }
            step();
            Thread.sleep(10);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** Back, screen by screen, until the given one is on top. */
    public void back(Activity to) throws InterruptedException {
        while (current() != to) {
            Activity top = current();
            top.finish();
            until(() -> current() != top, 30000);
        }
    }

    /** A user logged in earlier: cached as the login answer is, with the logged-in flag set. */
    public void loggedInAs(String mobile, String password, int id, int status, boolean card, String realName) {
        User user = new User();
        user.setMobileid(mobile);
        user.setPassword(password);
        user.setUser_id(id);
        user.setStatus(status);
        user.setIsBindCard(card);
        user.setUser_realname(realName);
        User.saveUserToCache(app(), user);
        SystemStatus.setLogined(app(), true);
    }

    /** The password as the app keeps it in its preferences. */
    public String storedPassword() {
        return app().getSharedPreferences("user_config", 0).getString("password", null);
    }

    /** Opens a fragment of the app in the fragment container screen, as the app's own screens do. */
    public Activity open(Class<?> fragment, Intent extras) {
        Intent intent = new Intent(app(), FragmentContainerActivity.class).putExtra("FRAGMENT_NAME", fragment.getName());
        return start(extras == null ? intent : intent.putExtras(extras));
    }

    public Activity open(Class<?> fragment) {
        return open(fragment, null);
    }

    /** The fragment the current screen shows. */
    public Fragment screen() {
        return ((FragmentActivity) current()).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public void waitFor(Class<?> fragment) throws InterruptedException {
        until(() -> fragment.isInstance(screen()), 30000);
    }

    public String text(int viewId) {
        return ((TextView) current().findViewById(viewId)).getText().toString();
    }

    /** True when the dialog shown last is open and shows the text. */
    public boolean dialogSays(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    public void type(int viewId, String text) {
        ((EditText) current().findViewById(viewId)).setText(text);
    }

    public void click(int viewId) {
        current().findViewById(viewId).performClick();
        step();
    }

    /** Draws a pattern through the cells (0 to 8, row by row) on the current screen's pattern view. */
    public void drawPattern(int... cells) {
        PatternView view = find(current().getWindow().getDecorView(), PatternView.class);
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;

        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * cell;
            float y = (cells[i] / 3 + 0.5f) * cell;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        step();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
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

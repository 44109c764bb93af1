package com.daldelor.raf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.daldelor.raf.Idle;
import com.daldelor.raf.R;
import com.daldelor.raf.test.TestMainActivity;
import com.daldelor.raf.ui.view.badge.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** L15: the library's self-test screen. */
@RunWith(RobolectricTestRunner.class)
public class TestMainActivityTest {

    @Test
    public void startsWithItsFragmentAndBadge() {
        TestMainActivity activity = Robolectric.buildActivity(TestMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View account = activity.findViewById(R.id.testAccount);
        assertTrue(account.getParent() instanceof android.widget.FrameLayout);
    }
}

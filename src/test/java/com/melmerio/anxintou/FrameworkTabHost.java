package com.melmerio.anxintou;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that implement nothing, named in robolectric.properties, so that the framework's own
 * TabHost and TabSpec run: Robolectric's default ones put each tab indicator into the TabHost
 * instead of its TabWidget, which leaves the tab bar empty.
 */
public final class FrameworkTabHost {
    private FrameworkTabHost() {
    }

    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }
}

package com.gartedor.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run, so the tab activities are created as on a device. */
@Implements(TabHost.class)
public class PassThroughTabHost extends ShadowViewGroup {
}

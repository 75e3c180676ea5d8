package com.gartedor.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Lets the real ActivityGroup run, so its LocalActivityManager starts the tabs. */
@Implements(ActivityGroup.class)
public class PassThroughActivityGroup extends ShadowActivity {
}

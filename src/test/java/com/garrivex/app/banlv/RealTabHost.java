package com.garrivex.app.banlv;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix: Robolectric's own TabHost shadows keep the tabs in a list and never put their
 * indicators into the TabWidget, as a phone does. These shadows replace them and implement nothing,
 * so the framework's real TabHost and TabSpec run (named in robolectric.properties).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}

/*
 * Stand-in for the device's TabHost.TabSpec: a pass-through shadow, registered in
 * robolectric.properties, so that the real TabSpec builds the tab indicators and contents.
 */
package com.lornelin.stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class ShadowPlainTabSpec {
}

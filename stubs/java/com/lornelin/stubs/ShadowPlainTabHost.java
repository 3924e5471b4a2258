/*
 * Stand-in for the device's TabHost: Robolectric's own TabHost shadow fakes addTab, so no tab is
 * ever selected and CMECornerTabActivity shows no fragment. This pass-through shadow, registered
 * in robolectric.properties, lets the real TabHost run.
 */
package com.lornelin.stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowPlainTabHost extends ShadowViewGroup {
}

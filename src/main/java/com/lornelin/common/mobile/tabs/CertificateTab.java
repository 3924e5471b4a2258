/*
 * Placeholder fragment for the certificate step that returns an empty view built on the
 * application context instead of inflating a layout.
 */
package com.lornelin.common.mobile.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CertificateTab extends Fragment {
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // getActivity() is non-null here because onCreateView runs only while the fragment is
      // attached.
      View view = new View(getActivity().getApplicationContext());
      return view;
    }
}

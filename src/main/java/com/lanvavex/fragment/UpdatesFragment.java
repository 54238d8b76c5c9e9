/*
 * Inflates updates_layout with no further setup.
 */
package com.lanvavex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnerix.activity.R;

public class UpdatesFragment extends Fragment {
    /**
     * The framework needs this public no-argument constructor to recreate the fragment.
     */
    public UpdatesFragment() {

    }
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.updates_layout, null);
    }
}

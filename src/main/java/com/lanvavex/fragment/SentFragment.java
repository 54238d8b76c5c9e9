/*
 * Inflates sent_layout and does nothing else.
 */
package com.lanvavex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnerix.activity.R;

public class SentFragment extends Fragment {

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, container layout parameters are not applied to the root view.
        return inflater.inflate(R.layout.sent_layout, null);
    }
}

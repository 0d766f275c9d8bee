package com.quanelor.ccs_home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Test stand-in for the web module's /web/webFragment (the Apps tab), used only while that module
 * is not in this build: shows which page id it was opened with.
 */
public class WebFragmentStandIn extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText("web page " + requireArguments().getString("id"));
        return view;
    }
}

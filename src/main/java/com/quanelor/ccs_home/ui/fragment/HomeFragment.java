/*
 * Hosts a single child fragment: once its own view exists it places a new AlarmFragment into its
 * container through the child fragment manager, so the child's lifecycle follows this fragment.
 */
package com.quanelor.ccs_home.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quanelor.ccs_home.R;
import com.blankj.utilcode.util.FragmentUtils;


public class HomeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.demo_fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        addAlarmFragment();
    }

    public void addAlarmFragment() {
        // A fresh child is created on each view creation and replaces whatever the container held,
        // so recreating the view does not stack copies.
        Fragment fragment = new AlarmFragment();
        FragmentUtils.replace(getChildFragmentManager(), fragment, R.id.app_fragment_home_fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public final void refresh() {
    }

}

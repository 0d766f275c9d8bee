package com.quanelor.cs.base.base;

import androidx.fragment.app.Fragment;

/**
 * Fragment 基类: 子类自己创建视图 (onCreateView) 并在 onViewCreated 中初始化
 */
public abstract class BaseFragment extends Fragment {
}

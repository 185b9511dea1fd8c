/*
 * Empty subclass of the support Fragment; both list fragments extend it.
 */
package com.mitaro.mpzxjl.ui.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}

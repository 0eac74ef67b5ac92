/*
 * Base fragment carrying a list type, one of three int codes, that defaults to POPULAR. Its
 * onCreateView adds nothing to the superclass behaviour.
 */
package com.eldavan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

    public static final int FAVORITES = 1;
    public static final int POPULAR = 2;
    public static final int RECENT = 3;
    /**
     * This field is public and mutable, so callers can set it after construction. Nothing limits
     * it to the three codes.
     */
    public int type = POPULAR;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}

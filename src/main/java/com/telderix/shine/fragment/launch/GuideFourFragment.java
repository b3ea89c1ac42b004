/*
 * Static fourth guide page: inflates one layout and keeps no state.
 */
package com.telderix.shine.fragment.launch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telderix.shine.R;

/**
 * 引导页第四页(最后一页，进入按钮在 LaunchActivity 里)
 */
public class GuideFourFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_guide_four, container, false);
    }
}

/*
 * Abstract DialogFragment base that caches its context, host activity and support fragment manager
 * while attached. It also lets subclasses wire a list of view ids to their own onClick. The cached
 * references exist only between onAttach and onDetach.
 */
package com.telderix.shine.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.ArrayList;

public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    private FragmentManager fragmentManager;
    private Context context;
    private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        this.context = context;
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping these on detach keeps the fragment from holding the activity after it leaves.
        this.context = null;
        this.fragmentManager = null;
        this.activity = null;
    }

    /**
     * ClickListener
     *
     * @param ids  The id of the view that needs to be set
     * @param view current view
     */
    public void setViewClickListener(ArrayList<Integer> ids, View view) {
        // Each id must exist under view; a missing id makes findViewById return null and
        // setOnClickListener throw NullPointerException.
        for (Integer id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

}

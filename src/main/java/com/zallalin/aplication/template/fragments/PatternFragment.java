/*
 * Base fragment for a pattern-lock tab. It inflates a ConnectPatternView, styles its line colors
 * from Constants and its node drawables from resources found by name, then starts the view's entry
 * animation. From then on, the view's listener callbacks drive the flow. Touching a node disables
 * paging in the hosting LockTabActivity and shows a prompt. A finished pattern re-enables paging
 * and hands the node list to onPatternEnteredStartAnimationChild, and the end of the finish
 * animation calls onPatternEnteredFinishAnimationChild. Subclasses override those two empty hooks
 * to check or record the pattern.
 */
package com.zallalin.aplication.template.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallalin.aplication.template.LockTabActivity;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.customComponents.ConnectPatternView;
import com.zallalin.aplication.template.helpers.Constants;

import java.util.ArrayList;

public class PatternFragment extends Fragment {
    /**
     * Assigned in onCreateView; subclasses call setError on it from the hooks, so those hooks
     * assume the view has already been created.
     */
    ConnectPatternView mConnectPatternView;
    /**
     * Scratch holder for each drawable id looked up by name; it is overwritten three times in
     * onCreateView.
     */
    int drawableResourceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_pattern_fragment, container, false);
        mConnectPatternView = view.findViewById(R.id.connect);
        // Stored colors lack the leading '#', so one is prepended before parsing; the fallback
        // value ffffff gives white when no color is configured.
        mConnectPatternView.setLineColor(Color.parseColor("#" + Constants.getInstance().getValue("lockPatternLineColor", "ffffff"))); // line
        // color
        mConnectPatternView.setLineErrorColor(Color.parseColor("#" + Constants.getInstance().getValue("lockPatternLineErrorColor", "ffffff"))); // wrong
        // color

        drawableResourceId = getActivity().getResources().getIdentifier("pattern_inactive_default", "drawable", getActivity().getPackageName());
        // These drawables are resolved by name at run time rather than through R, so they are
        // found only if a drawable with that exact name exists in the app package.
        mConnectPatternView.setDrawable(ResourcesCompat.getDrawable(getResources(), drawableResourceId, null));

        drawableResourceId = getActivity().getResources().getIdentifier("pattern_active_default", "drawable", getActivity().getPackageName());
        mConnectPatternView.setDrawableSelect(ResourcesCompat.getDrawable(getResources(), drawableResourceId, null));

        drawableResourceId = getActivity().getResources().getIdentifier("pattern_mistake_default", "drawable", getActivity().getPackageName());
        mConnectPatternView.setDrawableError(ResourcesCompat.getDrawable(getResources(), drawableResourceId, null));
        mConnectPatternView.animateIn();


        // Of the listener's callbacks, only animate-out end, the two pattern-entered callbacks and
        // node press do anything; the animate-in ones are empty.
        mConnectPatternView.setOnConnectPatternListener(new ConnectPatternView.OnConnectPatternListener() {
            @Override
            public void animateInStart() {

            }

            @Override
            public void animateInEnd() {

            }

            @Override
            public void animateOutStart() {

            }

            @Override
            public void animateOutEnd() {
                // Once the view has animated out it is hidden, and animateIn is posted to run on
                // the view 1000 ms later.
                mConnectPatternView.setVisibility(View.GONE);
                mConnectPatternView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mConnectPatternView.animateIn();
                    }
                }, 1000);
            }

            @Override
            public void onPatternEnteredStartAnimation(ArrayList<Integer> result) {
                // Paging is restored here because onPaternItemDown turned it off when the drawing
                // started; the subclass hook runs only while the host is a LockTabActivity, so in
                // any other host a finished pattern is ignored.
                if (getActivity() != null && getActivity() instanceof LockTabActivity) {
                    ((LockTabActivity) getActivity()).setPagingEnabled(true);
                    onPatternEnteredStartAnimationChild(result);
                }
            }

            @Override
            public void onPatternEnteredFinishAnimation() {
                if (getActivity() != null && getActivity() instanceof LockTabActivity) {
                    onPatternEnteredFinishAnimationChild();

                }
            }

            @Override
            public void onPaternItemDown() {
                // Paging in the host is disabled for as long as the pattern is being drawn, and
                // the on_pattern_down prompt is shown.
                if (getActivity() != null && getActivity() instanceof LockTabActivity) {
                    ((LockTabActivity) getActivity()).setPagingEnabled(false);
                    setMessage(getString(R.string.on_pattern_down));
                }
            }
        });

        return view;
    }

    /**
     * Forwards the text to LockTabActivity.setMessage only when the host is that activity; when
     * detached or in another host it does nothing.
     */
    void setMessage(String mMessage) {
        if (getActivity() != null && getActivity() instanceof LockTabActivity) {
            ((LockTabActivity) getActivity()).setMessage(mMessage);
        }
    }

    /**
     * Same host check as setMessage; otherwise the error signal is dropped.
     */
    void setError() {
        if (getActivity() != null && getActivity() instanceof LockTabActivity) {
            ((LockTabActivity) getActivity()).setError();
        }
    }

    /**
     * Hook that receives the list the view passes to onPatternEnteredStartAnimation; the base
     * class ignores it.
     */
    void onPatternEnteredStartAnimationChild(ArrayList<Integer> result) {

    }

    /**
     * Hook for the end of the pattern-entered animation; the base class does nothing here.
     */
    void onPatternEnteredFinishAnimationChild() {

    }
}

package com.pritefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mecom.tctubantia.nl.R;

/**
 * View binding for layout goal_alerts_fragment_competitions.
 */
public final class GoalAlertsFragmentCompetitionsBinding implements ViewBinding {

    private final FrameLayout rootView;

    public final RecyclerView recyclerView;

    public final FrameLayout container;

    private GoalAlertsFragmentCompetitionsBinding(FrameLayout rootView, RecyclerView recyclerView, FrameLayout container) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.container = container;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static GoalAlertsFragmentCompetitionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GoalAlertsFragmentCompetitionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.goal_alerts_fragment_competitions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GoalAlertsFragmentCompetitionsBinding bind(View rootView) {
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recycler_view));
        }
        FrameLayout container = (FrameLayout) rootView;
        return new GoalAlertsFragmentCompetitionsBinding((FrameLayout) rootView, recyclerView, container);
    }
}

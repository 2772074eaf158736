package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mecom.tctubantia.nl.R;

/**
 * View binding for layout activity_select_region.
 */
public final class ActivitySelectRegionBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final ProgressBar progressBar;

    public final TextView titleView;

    public final TextView subtitleView;

    public final RecyclerView favouritesRecycler;

    public final TextView favouritesHeader;

    public final RecyclerView availableRecycler;

    private ActivitySelectRegionBinding(LinearLayout rootView, ProgressBar progressBar, TextView titleView, TextView subtitleView, RecyclerView favouritesRecycler, TextView favouritesHeader, RecyclerView availableRecycler) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.favouritesRecycler = favouritesRecycler;
        this.favouritesHeader = favouritesHeader;
        this.availableRecycler = availableRecycler;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySelectRegionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySelectRegionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_select_region, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySelectRegionBinding bind(View rootView) {
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
        if (progressBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.progress_bar));
        }
        TextView titleView = ViewBindings.findChildViewById(rootView, R.id.title_view);
        if (titleView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.title_view));
        }
        TextView subtitleView = ViewBindings.findChildViewById(rootView, R.id.subtitle_view);
        if (subtitleView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.subtitle_view));
        }
        RecyclerView favouritesRecycler = ViewBindings.findChildViewById(rootView, R.id.favourites_recycler);
        if (favouritesRecycler == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.favourites_recycler));
        }
        TextView favouritesHeader = ViewBindings.findChildViewById(rootView, R.id.favourites_header);
        if (favouritesHeader == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.favourites_header));
        }
        RecyclerView availableRecycler = ViewBindings.findChildViewById(rootView, R.id.available_recycler);
        if (availableRecycler == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.available_recycler));
        }
        return new ActivitySelectRegionBinding((LinearLayout) rootView, progressBar, titleView, subtitleView, favouritesRecycler, favouritesHeader, availableRecycler);
    }
}

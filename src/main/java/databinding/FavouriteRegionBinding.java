package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mecom.tctubantia.nl.R;

/**
 * View binding for layout region_favourite_list_item.
 */
public final class FavouriteRegionBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final TextView favouriteRegionName;

    public final ImageView favouriteRegionDelete;

    public final ImageView favouriteRegionReorder;

    public final ImageView favouriteRegionListPin;

    private FavouriteRegionBinding(LinearLayout rootView, TextView favouriteRegionName, ImageView favouriteRegionDelete, ImageView favouriteRegionReorder, ImageView favouriteRegionListPin) {
        this.rootView = rootView;
        this.favouriteRegionName = favouriteRegionName;
        this.favouriteRegionDelete = favouriteRegionDelete;
        this.favouriteRegionReorder = favouriteRegionReorder;
        this.favouriteRegionListPin = favouriteRegionListPin;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FavouriteRegionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FavouriteRegionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.region_favourite_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FavouriteRegionBinding bind(View rootView) {
        TextView favouriteRegionName = ViewBindings.findChildViewById(rootView, R.id.favourite_region_name);
        if (favouriteRegionName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.favourite_region_name));
        }
        ImageView favouriteRegionDelete = ViewBindings.findChildViewById(rootView, R.id.favourite_region_delete);
        if (favouriteRegionDelete == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.favourite_region_delete));
        }
        ImageView favouriteRegionReorder = ViewBindings.findChildViewById(rootView, R.id.favourite_region_reorder);
        if (favouriteRegionReorder == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.favourite_region_reorder));
        }
        ImageView favouriteRegionListPin = ViewBindings.findChildViewById(rootView, R.id.favourite_region_list_pin);
        if (favouriteRegionListPin == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.favourite_region_list_pin));
        }
        return new FavouriteRegionBinding((LinearLayout) rootView, favouriteRegionName, favouriteRegionDelete, favouriteRegionReorder, favouriteRegionListPin);
    }
}

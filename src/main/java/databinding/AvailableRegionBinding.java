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
 * View binding for layout region_available_list_item.
 */
public final class AvailableRegionBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final TextView regionName;

    public final ImageView regioListPin;

    public final ImageView regioListCheck;

    private AvailableRegionBinding(LinearLayout rootView, TextView regionName, ImageView regioListPin, ImageView regioListCheck) {
        this.rootView = rootView;
        this.regionName = regionName;
        this.regioListPin = regioListPin;
        this.regioListCheck = regioListCheck;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AvailableRegionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AvailableRegionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.region_available_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AvailableRegionBinding bind(View rootView) {
        TextView regionName = ViewBindings.findChildViewById(rootView, R.id.region_name);
        if (regionName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.region_name));
        }
        ImageView regioListPin = ViewBindings.findChildViewById(rootView, R.id.regio_list_pin);
        if (regioListPin == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.regio_list_pin));
        }
        ImageView regioListCheck = ViewBindings.findChildViewById(rootView, R.id.regio_list_check);
        if (regioListCheck == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.regio_list_check));
        }
        return new AvailableRegionBinding((LinearLayout) rootView, regionName, regioListPin, regioListCheck);
    }
}

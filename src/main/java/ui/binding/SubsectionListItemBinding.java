package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mecom.tctubantia.nl.R;

/**
 * View binding for layout subsection_selection_list_item.
 */
public final class SubsectionListItemBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final LinearLayout itemContainer;

    public final TextView subsectionTitle;

    public final View selectedIndicator;

    private SubsectionListItemBinding(LinearLayout rootView, LinearLayout itemContainer, TextView subsectionTitle, View selectedIndicator) {
        this.rootView = rootView;
        this.itemContainer = itemContainer;
        this.subsectionTitle = subsectionTitle;
        this.selectedIndicator = selectedIndicator;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SubsectionListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SubsectionListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.subsection_selection_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SubsectionListItemBinding bind(View rootView) {
        LinearLayout itemContainer = (LinearLayout) rootView;
        TextView subsectionTitle = ViewBindings.findChildViewById(rootView, R.id.subsection_title);
        if (subsectionTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.subsection_title));
        }
        View selectedIndicator = ViewBindings.findChildViewById(rootView, R.id.selected_indicator);
        if (selectedIndicator == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.selected_indicator));
        }
        return new SubsectionListItemBinding((LinearLayout) rootView, itemContainer, subsectionTitle, selectedIndicator);
    }
}

/*
 * Binds a LinearLayout-rooted section screen with a title text, a toolbar and a recycler view of
 * subsections. bind looks up the three views by id in order and either returns the binding or
 * throws naming the first missing id.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mecom.tctubantia.nl.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SectionBinding implements ViewBinding {

    public final TextView sectionTitle;

    public final Toolbar sectionToolbar;

    public final RecyclerView subsectionRecycler;

    private final LinearLayout rootView;

    public SectionBinding(
             LinearLayout rootView,
             TextView sectionTitle,
             Toolbar sectionToolbar,
             RecyclerView subsectionRecycler) {
        this.rootView = rootView;
        this.sectionTitle = sectionTitle;
        this.sectionToolbar = sectionToolbar;
        this.subsectionRecycler = subsectionRecycler;
    }


    public static SectionBinding bind( View rootView) {

        int id;
        // The labeled block gathers every failure into one throw below. id always holds the id of
        // the lookup that just ran, so a missing toolbar yields a message ending in
        // id/section_toolbar and skips the recycler lookup.
        missingId: {
            id = R.id.sectionTitle;
            TextView sectionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sectionTitle == null) {
                break missingId;
            }

            id = R.id.section_toolbar;
            Toolbar sectionToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (sectionToolbar == null) {
                break missingId;
            }

            id = R.id.subsection_recycler;
            RecyclerView subsectionRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (subsectionRecycler == null) {
                break missingId;
            }

            // The cast to LinearLayout comes after the three lookups, so missing children are
            // reported before a wrong root type.
            return new SectionBinding((LinearLayout) rootView, sectionTitle, sectionToolbar,
                    subsectionRecycler);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}

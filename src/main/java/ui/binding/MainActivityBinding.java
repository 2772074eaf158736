/*
 * Inflates and binds the main layout: a ConstraintLayout root with a pager, a skeleton section, a
 * nested splash-screen layout and a toaster container. inflate creates the view tree and delegates
 * to bind. bind casts the root first, then looks up each child by id in order, wraps the splash
 * screen in an AppLogoBinding, and throws naming the first missing id. getRoot returns the root
 * stored by the constructor.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pritefen.temptationviews.ToasterContainer;
import com.pritefen.world.WorldViewPager;
import com.mecom.tctubantia.nl.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainActivityBinding implements ViewBinding {

    public final ConstraintLayout rootLayout;

    public final WorldViewPager pager;

    public final LinearLayout skeletonSection;

    public final AppLogoBinding splashScreen;

    public final ToasterContainer toasterContainer;

    /**
     * Only the first ConstraintLayout argument is kept, as rootLayout; bind passes the same root
     * for both layout parameters.
     */
    public MainActivityBinding(
            ConstraintLayout rootLayout,
            ConstraintLayout rootView,
            WorldViewPager pager,
            LinearLayout skeletonSection,
            AppLogoBinding splashScreen,
            ToasterContainer toasterContainer) {
        this.rootLayout = rootLayout;
        this.pager = pager;
        this.skeletonSection = skeletonSection;
        this.splashScreen = splashScreen;
        this.toasterContainer = toasterContainer;
    }


    public static MainActivityBinding inflate( LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }


    /**
     * The view is inflated against parent without attaching, so the parent can supply layout
     * parameters, and is then added by hand. parent must be non-null whenever attachToParent is
     * true, or addView fails.
     */
    public static MainActivityBinding inflate( LayoutInflater inflater,  ViewGroup parent,
                                               boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.main, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }


    public static MainActivityBinding bind( View rootView) {

        int id;
        missingId: {
            // This cast runs before any lookup, so a root of the wrong type fails with a
            // ClassCastException before any id is checked.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.pager;
            WorldViewPager pager = (WorldViewPager) ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.skeleton_section;
            LinearLayout skeletonSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (skeletonSection == null) {
                break missingId;
            }

            id = R.id.splashScreen;
            View splashScreen = ViewBindings.findChildViewById(rootView, id);
            if (splashScreen == null) {
                break missingId;
            }
            // The nested bind can throw its own missing-view error for the logo image, which
            // escapes here before the toaster container is checked.
            AppLogoBinding binding_splashScreen = AppLogoBinding.bind(splashScreen);

            id = R.id.toaster_container;
            ToasterContainer toasterContainer = (ToasterContainer) ViewBindings.findChildViewById(rootView, id);
            if (toasterContainer == null) {
                break missingId;
            }

            return new MainActivityBinding(
                    (ConstraintLayout) rootView, rootLayout, pager, skeletonSection, binding_splashScreen, toasterContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}

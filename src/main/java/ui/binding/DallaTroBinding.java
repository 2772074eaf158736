package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.react.ReactRootView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mecom.tctubantia.nl.R;

/**
 * Binds the news world: its React root view, and the bottom menu with the central menu button.
 */
public final class DallaTroBinding implements ViewBinding {

    private final FrameLayout rootView;

    public final LinearLayout menuContainer;

    public final AppCompatButton centralMenuButton;

    public final BottomNavigationView newsBottomNavigationView;

    public final FrameLayout bottomBarContainer;

    public final ReactRootView worldReactRootViewInFragment;

    public DallaTroBinding(
            FrameLayout rootView,
            LinearLayout menuContainer,
            AppCompatButton centralMenuButton,
            BottomNavigationView newsBottomNavigationView,
            FrameLayout bottomBarContainer,
            ReactRootView worldReactRootViewInFragment) {
        this.rootView = rootView;
        this.menuContainer = menuContainer;
        this.centralMenuButton = centralMenuButton;
        this.newsBottomNavigationView = newsBottomNavigationView;
        this.bottomBarContainer = bottomBarContainer;
        this.worldReactRootViewInFragment = worldReactRootViewInFragment;
    }

    public static DallaTroBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.menu_container;
            LinearLayout menuContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (menuContainer == null) {
                break missingId;
            }

            id = R.id.central_menu_button;
            AppCompatButton centralMenuButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (centralMenuButton == null) {
                break missingId;
            }

            id = R.id.news_bottom_navigation_view;
            BottomNavigationView newsBottomNavigationView = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
            if (newsBottomNavigationView == null) {
                break missingId;
            }

            id = R.id.bottom_bar_container;
            FrameLayout bottomBarContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomBarContainer == null) {
                break missingId;
            }

            id = R.id.world_react_root_view_in_fragment;
            ReactRootView worldReactRootViewInFragment = (ReactRootView) ViewBindings.findChildViewById(rootView, id);
            if (worldReactRootViewInFragment == null) {
                break missingId;
            }

            return new DallaTroBinding((FrameLayout) rootView, menuContainer, centralMenuButton,
                    newsBottomNavigationView, bottomBarContainer, worldReactRootViewInFragment);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}

/*
 * Binds a LinearLayout-rooted screen holding a web view, a toolbar and a toolbar title. bind finds
 * the three views by id in that order and either returns a binding over them or throws naming the
 * first id it could not find.
 */
package ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mecom.tctubantia.nl.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GenericWebViewBinding implements ViewBinding {

    public final WebView genericWebView;

    public final Toolbar genericWebViewToolbar;

    public final TextView localNewsToolbarTitle;

    private final LinearLayout rootView;

    public GenericWebViewBinding( LinearLayout rootView,  WebView genericWebView,
                                   Toolbar genericWebViewToolbar,
                                   TextView localNewsToolbarTitle) {
        this.rootView = rootView;
        this.genericWebView = genericWebView;
        this.genericWebViewToolbar = genericWebViewToolbar;
        this.localNewsToolbarTitle = localNewsToolbarTitle;
    }


    public static GenericWebViewBinding bind( View rootView) {

        int id;
        // id is reassigned before every lookup, so breaking out of the block leaves it on the
        // failing view. All three checks must pass before the root is cast to LinearLayout, so a
        // wrong root type only shows up after the children were found.
        missingId: {
            id = R.id.generic_webView;
            WebView genericWebView = (WebView) ViewBindings.findChildViewById(rootView, id);
            if (genericWebView == null) {
                break missingId;
            }

            id = R.id.genericWebViewToolbar;
            Toolbar genericWebViewToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (genericWebViewToolbar == null) {
                break missingId;
            }

            id = R.id.local_news_toolbar_title;
            TextView localNewsToolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (localNewsToolbarTitle == null) {
                break missingId;
            }

            return new GenericWebViewBinding((LinearLayout) rootView, genericWebView,
                    genericWebViewToolbar, localNewsToolbarTitle);
        }
        // The resource name lookup turns the numeric id into its readable "package:id/name" form
        // for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}

package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mecom.tctubantia.nl.R;

/**
 * View binding for layout activity_contact_info.
 */
public final class ActivityContactInfoBinding implements ViewBinding {

    private final WebView rootView;

    public final WebView contactInfoWebView;

    private ActivityContactInfoBinding(WebView rootView, WebView contactInfoWebView) {
        this.rootView = rootView;
        this.contactInfoWebView = contactInfoWebView;
    }

    @Override
    public WebView getRoot() {
        return rootView;
    }

    public static ActivityContactInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityContactInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_contact_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityContactInfoBinding bind(View rootView) {
        WebView contactInfoWebView = (WebView) rootView;
        return new ActivityContactInfoBinding((WebView) rootView, contactInfoWebView);
    }
}

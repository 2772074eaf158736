package com.pritefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mecom.tctubantia.nl.R;

/**
 * View binding for layout football_center_fragment_layout.
 */
public final class CalnoNexFragmentLayoutBinding implements ViewBinding {

    private final FrameLayout rootView;

    public final FrameLayout calnoNexContainer;

    public final WebView calnoNexWebView;

    public final ProgressBar loader;

    private CalnoNexFragmentLayoutBinding(FrameLayout rootView, FrameLayout calnoNexContainer, WebView calnoNexWebView, ProgressBar loader) {
        this.rootView = rootView;
        this.calnoNexContainer = calnoNexContainer;
        this.calnoNexWebView = calnoNexWebView;
        this.loader = loader;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static CalnoNexFragmentLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CalnoNexFragmentLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.football_center_fragment_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CalnoNexFragmentLayoutBinding bind(View rootView) {
        FrameLayout calnoNexContainer = (FrameLayout) rootView;
        WebView calnoNexWebView = ViewBindings.findChildViewById(rootView, R.id.calno_nex_web_view);
        if (calnoNexWebView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.calno_nex_web_view));
        }
        ProgressBar loader = ViewBindings.findChildViewById(rootView, R.id.loader);
        if (loader == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.loader));
        }
        return new CalnoNexFragmentLayoutBinding((FrameLayout) rootView, calnoNexContainer, calnoNexWebView, loader);
    }
}

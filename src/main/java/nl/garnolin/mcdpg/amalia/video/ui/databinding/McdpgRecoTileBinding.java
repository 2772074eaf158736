/*
 * Gives typed access to the thumbnail image and title text of the mcdpg_reco_tile layout. It
 * offers static inflate and bind entry points that all route through
 * ViewDataBinding.inflateInternal or bind with that layout's resource id. The library uses that id
 * to construct the concrete subclass that assigns both fields. Callers who pass no component get
 * DataBindingUtil.getDefaultComponent().
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import nl.garnolin.mcdpg.amalia.video.ui.R;

public abstract class McdpgRecoTileBinding extends ViewDataBinding {
  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView title;

  /**
   * The subclass supplies both views already cast. The superclass stores the component, the root
   * and the count of observed fields first.
   */
  public McdpgRecoTileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView thumbnail, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thumbnail = thumbnail;
    this.title = title;
  }

  @NonNull
  public static McdpgRecoTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static McdpgRecoTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.mcdpg_reco_tile, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgRecoTileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static McdpgRecoTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the tile comes back detached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.mcdpg_reco_tile, null, false, component);
  }

  public static McdpgRecoTileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static McdpgRecoTileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds for a view inflated from mcdpg_reco_tile.
    return (McdpgRecoTileBinding)bind(component, view, R.layout.mcdpg_reco_tile);
  }
}

/*
 * Exposes the views of the mcdpg_pip_controls_amalia layout as typed final fields, and offers
 * static entry points that either inflate that layout or attach to a view that is already
 * inflated. Each entry point ends in ViewDataBinding.inflateInternal or bind with that one layout
 * resource, and the data binding library uses it to construct the concrete subclass that assigns
 * the fields. Overloads that take no component pass DataBindingUtil.getDefaultComponent().
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import nl.garnolin.mcdpg.amalia.video.ui.R;

public abstract class McdpgPipControlsAmaliaBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout adSkinContainer;

  @NonNull
  public final ImageView close;

  @NonNull
  public final View hotspot;

  @NonNull
  public final LinearLayout liveContainer;

  @NonNull
  public final FloatingActionButton play;

  @NonNull
  public final View progressBar;

  @NonNull
  public final RelativeLayout progressBarContainer;

  @NonNull
  public final View progressBarCorner;

  /**
   * The subclass passes every view already cast to its field type. The superclass receives the
   * component, the root and the number of observed fields before any field is assigned.
   */
  public McdpgPipControlsAmaliaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout adSkinContainer, ImageView close, View hotspot, LinearLayout liveContainer,
      FloatingActionButton play, View progressBar, RelativeLayout progressBarContainer,
      View progressBarCorner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adSkinContainer = adSkinContainer;
    this.close = close;
    this.hotspot = hotspot;
    this.liveContainer = liveContainer;
    this.play = play;
    this.progressBar = progressBar;
    this.progressBarContainer = progressBarContainer;
    this.progressBarCorner = progressBarCorner;
  }

  @NonNull
  public static McdpgPipControlsAmaliaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static McdpgPipControlsAmaliaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root only lends its layout parameters to the inflated
    // top view. With true, the view is also added to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.mcdpg_pip_controls_amalia, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgPipControlsAmaliaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static McdpgPipControlsAmaliaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the top view comes back unattached and without layout parameters
    // taken from a parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.mcdpg_pip_controls_amalia, null, false, component);
  }

  public static McdpgPipControlsAmaliaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static McdpgPipControlsAmaliaBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from mcdpg_pip_controls_amalia, because the layout
    // id decides which binding class the library creates.
    return (McdpgPipControlsAmaliaBinding)bind(component, view, R.layout.mcdpg_pip_controls_amalia);
  }
}

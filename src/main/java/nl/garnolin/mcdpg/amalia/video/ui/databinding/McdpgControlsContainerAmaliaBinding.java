package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import nl.garnolin.mcdpg.amalia.video.ui.R;

/**
 * View holder for mcdpg_controls_container_amalia. Arguments are in alphabetical order by field name.
 */
public abstract class McdpgControlsContainerAmaliaBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout adVideoViewContainer;

  @NonNull
  public final android.widget.LinearLayout duration;

  @NonNull
  public final android.widget.TextView durationLabel;

  @NonNull
  public final android.widget.LinearLayout errorContainer;

  @NonNull
  public final android.widget.TextView errorMessage;

  @NonNull
  public final android.widget.TextView errorRef;

  @NonNull
  public final android.widget.FrameLayout loaderContainer;

  @NonNull
  public final android.widget.TextView pipIndicator;

  @NonNull
  public final android.view.View shutter;

  @NonNull
  public final android.widget.FrameLayout skinContainer;

  @NonNull
  public final android.widget.ImageView thumbnail;

  protected McdpgControlsContainerAmaliaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout adVideoViewContainer,
      android.widget.LinearLayout duration,
      android.widget.TextView durationLabel,
      android.widget.LinearLayout errorContainer,
      android.widget.TextView errorMessage,
      android.widget.TextView errorRef,
      android.widget.FrameLayout loaderContainer,
      android.widget.TextView pipIndicator,
      android.view.View shutter,
      android.widget.FrameLayout skinContainer,
      android.widget.ImageView thumbnail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adVideoViewContainer = adVideoViewContainer;
    this.duration = duration;
    this.durationLabel = durationLabel;
    this.errorContainer = errorContainer;
    this.errorMessage = errorMessage;
    this.errorRef = errorRef;
    this.loaderContainer = loaderContainer;
    this.pipIndicator = pipIndicator;
    this.shutter = shutter;
    this.skinContainer = skinContainer;
    this.thumbnail = thumbnail;
  }

  @NonNull
  public static McdpgControlsContainerAmaliaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgControlsContainerAmaliaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<McdpgControlsContainerAmaliaBinding>inflateInternal(inflater, R.layout.mcdpg_controls_container_amalia, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgControlsContainerAmaliaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgControlsContainerAmaliaBinding bind(@NonNull View view, @Nullable Object component) {
    return (McdpgControlsContainerAmaliaBinding)bind(component, view, R.layout.mcdpg_controls_container_amalia);
  }
}

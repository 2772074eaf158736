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
 * View holder for mcdpg_minified_controls_amalia. Arguments are in alphabetical order by field name.
 */
public abstract class McdpgMinifiedControlsAmaliaBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView adIndicator;

  @NonNull
  public final android.widget.FrameLayout loaderContainer;

  @NonNull
  public final android.widget.ImageView minifiedThumb;

  @NonNull
  public final android.view.View progressBar;

  @NonNull
  public final android.widget.FrameLayout progressBarContainer;

  @NonNull
  public final android.widget.FrameLayout thumbnailContainer;

  protected McdpgMinifiedControlsAmaliaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView adIndicator,
      android.widget.FrameLayout loaderContainer,
      android.widget.ImageView minifiedThumb,
      android.view.View progressBar,
      android.widget.FrameLayout progressBarContainer,
      android.widget.FrameLayout thumbnailContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adIndicator = adIndicator;
    this.loaderContainer = loaderContainer;
    this.minifiedThumb = minifiedThumb;
    this.progressBar = progressBar;
    this.progressBarContainer = progressBarContainer;
    this.thumbnailContainer = thumbnailContainer;
  }

  @NonNull
  public static McdpgMinifiedControlsAmaliaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgMinifiedControlsAmaliaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<McdpgMinifiedControlsAmaliaBinding>inflateInternal(inflater, R.layout.mcdpg_minified_controls_amalia, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgMinifiedControlsAmaliaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgMinifiedControlsAmaliaBinding bind(@NonNull View view, @Nullable Object component) {
    return (McdpgMinifiedControlsAmaliaBinding)bind(component, view, R.layout.mcdpg_minified_controls_amalia);
  }
}

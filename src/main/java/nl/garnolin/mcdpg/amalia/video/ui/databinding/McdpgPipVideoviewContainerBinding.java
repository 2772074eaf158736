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
 * View holder for mcdpg_pip_videoview_container. Arguments are in alphabetical order by field name.
 */
public abstract class McdpgPipVideoviewContainerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout adVideoViewContainer;

  @NonNull
  public final nl.garnolin.mcdpg.amalia.video.ui.view.controls.skins.PipControls controls;

  @NonNull
  public final androidx.cardview.widget.CardView pipCardContainer;

  @NonNull
  public final nl.garnolin.mcdpg.amalia.video.ui.view.renderer.VideoLayer videoLayer;

  protected McdpgPipVideoviewContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout adVideoViewContainer,
      nl.garnolin.mcdpg.amalia.video.ui.view.controls.skins.PipControls controls,
      androidx.cardview.widget.CardView pipCardContainer,
      nl.garnolin.mcdpg.amalia.video.ui.view.renderer.VideoLayer videoLayer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adVideoViewContainer = adVideoViewContainer;
    this.controls = controls;
    this.pipCardContainer = pipCardContainer;
    this.videoLayer = videoLayer;
  }

  @NonNull
  public static McdpgPipVideoviewContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgPipVideoviewContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<McdpgPipVideoviewContainerBinding>inflateInternal(inflater, R.layout.mcdpg_pip_videoview_container, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgPipVideoviewContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgPipVideoviewContainerBinding bind(@NonNull View view, @Nullable Object component) {
    return (McdpgPipVideoviewContainerBinding)bind(component, view, R.layout.mcdpg_pip_videoview_container);
  }
}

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
 * View holder for mcdpg_videoview_container. Arguments are in alphabetical order by field name.
 */
public abstract class McdpgVideoviewContainerBinding extends ViewDataBinding {
  @NonNull
  public final nl.garnolin.mcdpg.amalia.video.ui.view.renderer.VideoLayer videoLayer;

  protected McdpgVideoviewContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      nl.garnolin.mcdpg.amalia.video.ui.view.renderer.VideoLayer videoLayer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.videoLayer = videoLayer;
  }

  @NonNull
  public static McdpgVideoviewContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgVideoviewContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<McdpgVideoviewContainerBinding>inflateInternal(inflater, R.layout.mcdpg_videoview_container, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgVideoviewContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgVideoviewContainerBinding bind(@NonNull View view, @Nullable Object component) {
    return (McdpgVideoviewContainerBinding)bind(component, view, R.layout.mcdpg_videoview_container);
  }
}

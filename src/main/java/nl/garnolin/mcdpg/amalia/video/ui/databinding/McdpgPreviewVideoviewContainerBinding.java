/*
 * Gives typed access to the preview controls and the video view of the
 * mcdpg_preview_videoview_container layout, and provides static inflate and bind entry points for
 * that layout. Every overload ends in ViewDataBinding.inflateInternal or bind with that one
 * resource id. The library then creates the matching concrete subclass, which sets both fields.
 * Overloads without a component argument fill in DataBindingUtil.getDefaultComponent().
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import nl.garnolin.mcdpg.amalia.video.ui.R;
import nl.garnolin.mcdpg.amalia.video.ui.view.preview.PreviewControls;
import nl.garnolin.mcdpg.amalia.video.ui.view.video.VideoView;

public abstract class McdpgPreviewVideoviewContainerBinding extends ViewDataBinding {
  @NonNull
  public final PreviewControls controls;

  @NonNull
  public final VideoView videoview;

  /**
   * Both views arrive already cast by the subclass. The superclass records the component, the root
   * and the observed-field count first.
   */
  public McdpgPreviewVideoviewContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PreviewControls controls, VideoView videoview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.controls = controls;
    this.videoview = videoview;
  }

  @NonNull
  public static McdpgPreviewVideoviewContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static McdpgPreviewVideoviewContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout parameters. If attachToRoot is also true, the inflated view
    // is added to it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.mcdpg_preview_videoview_container, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgPreviewVideoviewContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static McdpgPreviewVideoviewContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the returned root is detached and has no layout parameters
    // from a parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.mcdpg_preview_videoview_container, null, false, component);
  }

  public static McdpgPreviewVideoviewContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static McdpgPreviewVideoviewContainerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast only holds for a view inflated from this layout resource.
    return (McdpgPreviewVideoviewContainerBinding)bind(component, view, R.layout.mcdpg_preview_videoview_container);
  }
}

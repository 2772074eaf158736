/*
 * Exposes the ad video container layout through two typed views: a FrameLayout container and a
 * VideoLayer. The static inflate and bind overloads route to ViewDataBinding helpers with
 * R.layout.mcdpg_ad_videoview_container. The short overloads supply
 * DataBindingUtil.getDefaultComponent().
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import nl.garnolin.mcdpg.amalia.video.ui.R;
import nl.garnolin.mcdpg.amalia.video.ui.view.renderer.VideoLayer;

public abstract class McdpgAdVideoviewContainerBinding extends ViewDataBinding {
  public final FrameLayout adVideoViewContainer;

  /**
   * Both view fields are final and receive the views that the concrete subclass has already
   * located.
   */
  public final VideoLayer dummyVideoLayer;

  /**
   * The argument order must match the casts in the subclass, which passes index 2 as the container
   * and index 1 as the layer.
   */
  public McdpgAdVideoviewContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout adVideoViewContainer, VideoLayer dummyVideoLayer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adVideoViewContainer = adVideoViewContainer;
    this.dummyVideoLayer = dummyVideoLayer;
  }

  public static McdpgAdVideoviewContainerBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToRoot follows LayoutInflater semantics: true adds the inflated tree to root, while
   * false uses root only for layout params.
   */
  @Deprecated
  public static McdpgAdVideoviewContainerBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<McdpgAdVideoviewContainerBinding>inflateInternal(inflater, R.layout.mcdpg_ad_videoview_container, root, attachToRoot, component);
  }

  public static McdpgAdVideoviewContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and never attaches the result.
   */
  @Deprecated
  public static McdpgAdVideoviewContainerBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<McdpgAdVideoviewContainerBinding>inflateInternal(inflater, R.layout.mcdpg_ad_videoview_container, null, false, component);
  }

  public static McdpgAdVideoviewContainerBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an existing view of this layout rather than inflating a new one.
   */
  @Deprecated
  public static McdpgAdVideoviewContainerBinding bind(View view,
      Object component) {
    return (McdpgAdVideoviewContainerBinding)bind(component, view, R.layout.mcdpg_ad_videoview_container);
  }
}

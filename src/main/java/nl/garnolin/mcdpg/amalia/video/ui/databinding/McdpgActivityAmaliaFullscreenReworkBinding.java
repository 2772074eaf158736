/*
 * Gives typed access to the fullscreen activity layout, whose one exposed view is a
 * FullscreenControlledVideoView. Every inflate and bind overload ends in a ViewDataBinding helper
 * that names the same layout resource. Overloads without a component first fetch
 * DataBindingUtil.getDefaultComponent() and pass it on to the variant that takes one.
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import nl.garnolin.mcdpg.amalia.video.ui.R;
import nl.garnolin.mcdpg.amalia.video.ui.view.combined.FullscreenControlledVideoView;

public abstract class McdpgActivityAmaliaFullscreenReworkBinding extends ViewDataBinding {
  /**
   * Set once in the constructor from the view the concrete subclass located by id.
   */
  public final FullscreenControlledVideoView fullscreenVideoView;

  /**
   * Subclasses pass in the video view they have already found; _localFieldCount is how many
   * observable fields the binding watches.
   */
  public McdpgActivityAmaliaFullscreenReworkBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FullscreenControlledVideoView fullscreenVideoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fullscreenVideoView = fullscreenVideoView;
  }

  public static McdpgActivityAmaliaFullscreenReworkBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.mcdpg_activity_amalia_fullscreen_rework. With attachToRoot false, root
   * supplies only layout params and the new tree is not added to it.
   */
  @Deprecated
  public static McdpgActivityAmaliaFullscreenReworkBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<McdpgActivityAmaliaFullscreenReworkBinding>inflateInternal(inflater, R.layout.mcdpg_activity_amalia_fullscreen_rework, root, attachToRoot, component);
  }

  public static McdpgActivityAmaliaFullscreenReworkBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes no parent, so the returned root is detached and gets no layout params from a parent.
   */
  @Deprecated
  public static McdpgActivityAmaliaFullscreenReworkBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<McdpgActivityAmaliaFullscreenReworkBinding>inflateInternal(inflater, R.layout.mcdpg_activity_amalia_fullscreen_rework, null, false, component);
  }

  public static McdpgActivityAmaliaFullscreenReworkBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from this layout instead of creating new views.
   */
  @Deprecated
  public static McdpgActivityAmaliaFullscreenReworkBinding bind(View view,
      Object component) {
    return (McdpgActivityAmaliaFullscreenReworkBinding)bind(component, view, R.layout.mcdpg_activity_amalia_fullscreen_rework);
  }
}

/*
 * Gives typed access to the default content-controls skin: the play and replay buttons, the
 * seekbar, the time labels, the mute, fullscreen and picture-in-picture toggles, and the overlay
 * views. Every static inflate or bind overload ends in a ViewDataBinding helper for
 * R.layout.mcdpg_content_controls_skin_default. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the variants that take one. The concrete subclass finds
 * all fifteen views in one tree walk and passes them to the constructor in a fixed order.
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import nl.garnolin.mcdpg.amalia.ui.seekbar.MCDPGSeekbar;
import nl.garnolin.mcdpg.amalia.video.ui.R;

public abstract class McdpgContentControlsSkinDefaultBinding extends ViewDataBinding {
  public final ConstraintLayout adSkinContainer;

  public final TextView duration;

  /**
   * Typed as ImageView, so callers that need a click handler attach it to this view directly.
   */
  public final ImageView fullscreen;

  public final View hotspot;

  public final LinearLayout liveContainer;

  /**
   * play and replay are separate buttons, so showing one state or the other is left to the code
   * that uses this binding.
   */
  public final FloatingActionButton playPause;

  public final TextView progress;

  public final LinearLayout progressContainer;

  /**
   * The field name keeps its spelling from the layout id, and renaming it would break callers that
   * use this name.
   */
  public final TextView progressionSeperator;

  public final FloatingActionButton replay;

  public final MCDPGSeekbar seekbar;

  public final View shader;

  public final ImageView toggleMute;

  public final ImageView togglePip;

  public final FrameLayout unmuteAlt;

  /**
   * Fifteen views arrive in alphabetical order of their field names. The subclass must cast its
   * array slots into exactly this order, because adjacent parameters share a type, such as the two
   * FloatingActionButtons and the several TextViews, and a swap would still compile.
   */
  public McdpgContentControlsSkinDefaultBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout adSkinContainer, TextView duration,
      ImageView fullscreen, View hotspot, LinearLayout liveContainer,
      FloatingActionButton playPause, TextView progress, LinearLayout progressContainer,
      TextView progressionSeperator, FloatingActionButton replay, MCDPGSeekbar seekbar, View shader,
      ImageView toggleMute, ImageView togglePip, FrameLayout unmuteAlt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adSkinContainer = adSkinContainer;
    this.duration = duration;
    this.fullscreen = fullscreen;
    this.hotspot = hotspot;
    this.liveContainer = liveContainer;
    this.playPause = playPause;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.progressionSeperator = progressionSeperator;
    this.replay = replay;
    this.seekbar = seekbar;
    this.shader = shader;
    this.toggleMute = toggleMute;
    this.togglePip = togglePip;
    this.unmuteAlt = unmuteAlt;
  }

  public static McdpgContentControlsSkinDefaultBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToRoot follows LayoutInflater: true adds the tree to root, while false takes only layout
   * params from root.
   */
  @Deprecated
  public static McdpgContentControlsSkinDefaultBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<McdpgContentControlsSkinDefaultBinding>inflateInternal(inflater, R.layout.mcdpg_content_controls_skin_default, root, attachToRoot, component);
  }

  public static McdpgContentControlsSkinDefaultBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * A null parent means the returned root is detached.
   */
  @Deprecated
  public static McdpgContentControlsSkinDefaultBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<McdpgContentControlsSkinDefaultBinding>inflateInternal(inflater, R.layout.mcdpg_content_controls_skin_default, null, false, component);
  }

  public static McdpgContentControlsSkinDefaultBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view that is already inflated from this layout.
   */
  @Deprecated
  public static McdpgContentControlsSkinDefaultBinding bind(View view,
      Object component) {
    return (McdpgContentControlsSkinDefaultBinding)bind(component, view, R.layout.mcdpg_content_controls_skin_default);
  }
}

package nl.garnolin.mcdpg.amalia.podcast.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import nl.garnolin.mcdpg.amalia.podcast.ui.R;

/**
 * View holder for mcdpg_dialog_podcast. Arguments are in alphabetical order by field name.
 */
public abstract class McdpgDialogPodcastBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView background;

  @NonNull
  public final androidx.constraintlayout.motion.widget.MotionLayout content;

  @NonNull
  public final android.widget.TextView duration;

  @NonNull
  public final android.widget.ImageView forward;

  @NonNull
  public final android.widget.ImageView playPause;

  @NonNull
  public final android.widget.TextView position;

  @NonNull
  public final android.widget.ProgressBar progress;

  @NonNull
  public final android.widget.FrameLayout progressContainer;

  @NonNull
  public final android.widget.ImageView rewind;

  @NonNull
  public final nl.garnolin.mcdpg.amalia.ui.seekbar.MCDPGSeekbar seekbar;

  @NonNull
  public final android.widget.TextView subtitle;

  @NonNull
  public final android.widget.ImageView thumbnail;

  @NonNull
  public final android.widget.TextView title;

  protected McdpgDialogPodcastBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView background,
      androidx.constraintlayout.motion.widget.MotionLayout content,
      android.widget.TextView duration,
      android.widget.ImageView forward,
      android.widget.ImageView playPause,
      android.widget.TextView position,
      android.widget.ProgressBar progress,
      android.widget.FrameLayout progressContainer,
      android.widget.ImageView rewind,
      nl.garnolin.mcdpg.amalia.ui.seekbar.MCDPGSeekbar seekbar,
      android.widget.TextView subtitle,
      android.widget.ImageView thumbnail,
      android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.background = background;
    this.content = content;
    this.duration = duration;
    this.forward = forward;
    this.playPause = playPause;
    this.position = position;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.rewind = rewind;
    this.seekbar = seekbar;
    this.subtitle = subtitle;
    this.thumbnail = thumbnail;
    this.title = title;
  }

  @NonNull
  public static McdpgDialogPodcastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgDialogPodcastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<McdpgDialogPodcastBinding>inflateInternal(inflater, R.layout.mcdpg_dialog_podcast, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgDialogPodcastBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgDialogPodcastBinding bind(@NonNull View view, @Nullable Object component) {
    return (McdpgDialogPodcastBinding)bind(component, view, R.layout.mcdpg_dialog_podcast);
  }
}

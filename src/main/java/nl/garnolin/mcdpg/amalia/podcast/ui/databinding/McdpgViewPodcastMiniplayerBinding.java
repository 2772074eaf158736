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
 * View holder for mcdpg_view_podcast_miniplayer. Arguments are in alphabetical order by field name.
 */
public abstract class McdpgViewPodcastMiniplayerBinding extends ViewDataBinding {
  @NonNull
  public final nl.garnolin.mcdpg.amalia.podcast.ui.view.AudioIndicator audioIndicator;

  @NonNull
  public final android.widget.ImageView background;

  @NonNull
  public final android.widget.FrameLayout loadingContainer;

  @NonNull
  public final android.widget.FrameLayout miniplayer;

  @NonNull
  public final android.widget.ImageView thumb;

  protected McdpgViewPodcastMiniplayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      nl.garnolin.mcdpg.amalia.podcast.ui.view.AudioIndicator audioIndicator,
      android.widget.ImageView background,
      android.widget.FrameLayout loadingContainer,
      android.widget.FrameLayout miniplayer,
      android.widget.ImageView thumb) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioIndicator = audioIndicator;
    this.background = background;
    this.loadingContainer = loadingContainer;
    this.miniplayer = miniplayer;
    this.thumb = thumb;
  }

  @NonNull
  public static McdpgViewPodcastMiniplayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgViewPodcastMiniplayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<McdpgViewPodcastMiniplayerBinding>inflateInternal(inflater, R.layout.mcdpg_view_podcast_miniplayer, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgViewPodcastMiniplayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgViewPodcastMiniplayerBinding bind(@NonNull View view, @Nullable Object component) {
    return (McdpgViewPodcastMiniplayerBinding)bind(component, view, R.layout.mcdpg_view_podcast_miniplayer);
  }
}

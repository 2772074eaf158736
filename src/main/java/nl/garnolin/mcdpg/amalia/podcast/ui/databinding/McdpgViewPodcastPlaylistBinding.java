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
 * View holder for mcdpg_view_podcast_playlist. Arguments are in alphabetical order by field name.
 */
public abstract class McdpgViewPodcastPlaylistBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView backgroundImage;

  @NonNull
  public final android.widget.ImageView playPause;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recycler;

  @NonNull
  public final android.widget.TextView subtitle;

  @NonNull
  public final android.widget.ImageView thumbnail;

  @NonNull
  public final android.view.View thumbnailShader;

  @NonNull
  public final android.widget.TextView title;

  protected McdpgViewPodcastPlaylistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView backgroundImage,
      android.widget.ImageView playPause,
      android.widget.ProgressBar progressBar,
      androidx.recyclerview.widget.RecyclerView recycler,
      android.widget.TextView subtitle,
      android.widget.ImageView thumbnail,
      android.view.View thumbnailShader,
      android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundImage = backgroundImage;
    this.playPause = playPause;
    this.progressBar = progressBar;
    this.recycler = recycler;
    this.subtitle = subtitle;
    this.thumbnail = thumbnail;
    this.thumbnailShader = thumbnailShader;
    this.title = title;
  }

  @NonNull
  public static McdpgViewPodcastPlaylistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgViewPodcastPlaylistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<McdpgViewPodcastPlaylistBinding>inflateInternal(inflater, R.layout.mcdpg_view_podcast_playlist, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgViewPodcastPlaylistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgViewPodcastPlaylistBinding bind(@NonNull View view, @Nullable Object component) {
    return (McdpgViewPodcastPlaylistBinding)bind(component, view, R.layout.mcdpg_view_podcast_playlist);
  }
}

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
 * View holder for mcdpg_view_podcast_embed. Arguments are in alphabetical order by field name.
 */
public abstract class McdpgViewPodcastEmbedBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView backgroundImage;

  @NonNull
  public final android.view.View hotspot;

  @NonNull
  public final android.widget.ImageView playPause;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final android.widget.TextView subtitle;

  @NonNull
  public final android.widget.ImageView thumbnail;

  @NonNull
  public final android.view.View thumbnailShader;

  @NonNull
  public final android.widget.TextView title;

  protected McdpgViewPodcastEmbedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView backgroundImage,
      android.view.View hotspot,
      android.widget.ImageView playPause,
      android.widget.ProgressBar progressBar,
      android.widget.TextView subtitle,
      android.widget.ImageView thumbnail,
      android.view.View thumbnailShader,
      android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundImage = backgroundImage;
    this.hotspot = hotspot;
    this.playPause = playPause;
    this.progressBar = progressBar;
    this.subtitle = subtitle;
    this.thumbnail = thumbnail;
    this.thumbnailShader = thumbnailShader;
    this.title = title;
  }

  @NonNull
  public static McdpgViewPodcastEmbedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgViewPodcastEmbedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<McdpgViewPodcastEmbedBinding>inflateInternal(inflater, R.layout.mcdpg_view_podcast_embed, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgViewPodcastEmbedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgViewPodcastEmbedBinding bind(@NonNull View view, @Nullable Object component) {
    return (McdpgViewPodcastEmbedBinding)bind(component, view, R.layout.mcdpg_view_podcast_embed);
  }
}

package nl.garnolin.mcdpg.amalia.podcast.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.garnolin.mcdpg.amalia.podcast.ui.databinding.McdpgDialogPodcastBindingImpl;
import nl.garnolin.mcdpg.amalia.podcast.ui.databinding.McdpgHolderClipBindingImpl;
import nl.garnolin.mcdpg.amalia.podcast.ui.databinding.McdpgHolderDividerBindingImpl;
import nl.garnolin.mcdpg.amalia.podcast.ui.databinding.McdpgViewPodcastEmbedBindingImpl;
import nl.garnolin.mcdpg.amalia.podcast.ui.databinding.McdpgViewPodcastMiniplayerBindingImpl;
import nl.garnolin.mcdpg.amalia.podcast.ui.databinding.McdpgViewPodcastPlaylistBindingImpl;

/**
 * Maps this module's layouts to their binding classes by the tag on each root view.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_MCDPGDIALOGPODCAST = 1;

  private static final int LAYOUT_MCDPGHOLDERCLIP = 2;

  private static final int LAYOUT_MCDPGHOLDERDIVIDER = 3;

  private static final int LAYOUT_MCDPGVIEWPODCASTEMBED = 4;

  private static final int LAYOUT_MCDPGVIEWPODCASTMINIPLAYER = 5;

  private static final int LAYOUT_MCDPGVIEWPODCASTPLAYLIST = 6;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_dialog_podcast, LAYOUT_MCDPGDIALOGPODCAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_holder_clip, LAYOUT_MCDPGHOLDERCLIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_holder_divider, LAYOUT_MCDPGHOLDERDIVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_view_podcast_embed, LAYOUT_MCDPGVIEWPODCASTEMBED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_view_podcast_miniplayer, LAYOUT_MCDPGVIEWPODCASTMINIPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_view_podcast_playlist, LAYOUT_MCDPGVIEWPODCASTPLAYLIST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_MCDPGDIALOGPODCAST: {
          if ("layout/mcdpg_dialog_podcast_0".equals(tag)) {
            return new McdpgDialogPodcastBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_dialog_podcast is invalid. Received: " + tag);
        }
        case LAYOUT_MCDPGHOLDERCLIP: {
          if ("layout/mcdpg_holder_clip_0".equals(tag)) {
            return new McdpgHolderClipBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_holder_clip is invalid. Received: " + tag);
        }
        case LAYOUT_MCDPGHOLDERDIVIDER: {
          if ("layout/mcdpg_holder_divider_0".equals(tag)) {
            return new McdpgHolderDividerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_holder_divider is invalid. Received: " + tag);
        }
        case LAYOUT_MCDPGVIEWPODCASTEMBED: {
          if ("layout/mcdpg_view_podcast_embed_0".equals(tag)) {
            return new McdpgViewPodcastEmbedBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_view_podcast_embed is invalid. Received: " + tag);
        }
        case LAYOUT_MCDPGVIEWPODCASTMINIPLAYER: {
          if ("layout/mcdpg_view_podcast_miniplayer_0".equals(tag)) {
            return new McdpgViewPodcastMiniplayerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_view_podcast_miniplayer is invalid. Received: " + tag);
        }
        case LAYOUT_MCDPGVIEWPODCASTPLAYLIST: {
          if ("layout/mcdpg_view_podcast_playlist_0".equals(tag)) {
            return new McdpgViewPodcastPlaylistBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_view_podcast_playlist is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new nl.garnolin.mcdpg.amalia.ui.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "holder");
      sKeys.put(2, "wrapper");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/mcdpg_dialog_podcast_0", R.layout.mcdpg_dialog_podcast);
      sKeys.put("layout/mcdpg_holder_clip_0", R.layout.mcdpg_holder_clip);
      sKeys.put("layout/mcdpg_holder_divider_0", R.layout.mcdpg_holder_divider);
      sKeys.put("layout/mcdpg_view_podcast_embed_0", R.layout.mcdpg_view_podcast_embed);
      sKeys.put("layout/mcdpg_view_podcast_miniplayer_0", R.layout.mcdpg_view_podcast_miniplayer);
      sKeys.put("layout/mcdpg_view_podcast_playlist_0", R.layout.mcdpg_view_podcast_playlist);
    }
  }
}

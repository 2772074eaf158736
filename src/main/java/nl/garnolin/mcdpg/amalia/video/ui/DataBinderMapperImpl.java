/*
 * Connects this package's eighteen Android layouts to their data binding classes for the androidx
 * data binding runtime. A static SparseIntArray turns an R.layout id into a local index from 1 to
 * 18. getDataBinder switches on that index, checks the root view's tag string, and builds the
 * matching binding. getLayoutId goes the other way, from tag string to R.layout id, through
 * InnerLayoutIdLookup, and convertBrIdToString reads variable names from InnerBrLookup.
 * collectDependencies returns three further mappers that the runtime can also consult for layouts
 * and ids not listed here.
 */
package nl.garnolin.mcdpg.amalia.video.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgActivityAmaliaFullscreenReworkBindingImpl;
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgAdVideoviewContainerBindingImpl;
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgClickoutViewBindingImpl;
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgContentControlsSkinDefaultBindingImpl;
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgContentControlsSkinVideoV2BindingImpl;
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgContentControlsSkinZiggoBindingImpl;
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgControlledVideoviewContainerBindingImpl;
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgControlsContainerAmaliaBindingImpl;
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgControlsPreviewAmaliaBindingImpl;
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgErrorViewBindingImpl;
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgIdleViewBindingImpl;
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgMinifiedControlsAmaliaBindingImpl;
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgPipControlsAmaliaBindingImpl;
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgPipVideoviewContainerBindingImpl;
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgPreviewVideoviewContainerBindingImpl;
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgRecoOverlayViewBindingImpl;
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgRecoTileBindingImpl;
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgVideoviewContainerBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can only
   * mean "not one of these layouts". The localizedLayoutId > 0 checks in both getDataBinder
   * methods rely on that, so no constant here may be 0.
   */
  private static final int LAYOUT_MCDPGACTIVITYAMALIAFULLSCREENREWORK = 1;

  private static final int LAYOUT_MCDPGADVIDEOVIEWCONTAINER = 2;

  private static final int LAYOUT_MCDPGCLICKOUTVIEW = 3;

  private static final int LAYOUT_MCDPGCONTENTCONTROLSSKINDEFAULT = 4;

  private static final int LAYOUT_MCDPGCONTENTCONTROLSSKINVIDEOV2 = 5;

  private static final int LAYOUT_MCDPGCONTENTCONTROLSSKINZIGGO = 6;

  private static final int LAYOUT_MCDPGCONTROLLEDVIDEOVIEWCONTAINER = 7;

  private static final int LAYOUT_MCDPGCONTROLSCONTAINERAMALIA = 8;

  private static final int LAYOUT_MCDPGCONTROLSPREVIEWAMALIA = 9;

  private static final int LAYOUT_MCDPGERRORVIEW = 10;

  private static final int LAYOUT_MCDPGIDLEVIEW = 11;

  private static final int LAYOUT_MCDPGMINIFIEDCONTROLSAMALIA = 12;

  private static final int LAYOUT_MCDPGPIPCONTROLSAMALIA = 13;

  private static final int LAYOUT_MCDPGPIPVIDEOVIEWCONTAINER = 14;

  private static final int LAYOUT_MCDPGPREVIEWVIDEOVIEWCONTAINER = 15;

  private static final int LAYOUT_MCDPGRECOOVERLAYVIEW = 16;

  private static final int LAYOUT_MCDPGRECOTILE = 17;

  private static final int LAYOUT_MCDPGVIDEOVIEWCONTAINER = 18;

  /**
   * Keys are R.layout resource ids and values are the local indexes above. The initial capacity of
   * 18 equals the number of entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);

  static {
    // Each layout needs four matching pieces: a constant, an entry here, a case in the switch of
    // getDataBinder, and a tag entry in InnerLayoutIdLookup. If the entry here is missing,
    // getDataBinder returns null for that layout even though getLayoutId still resolves its tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_activity_amalia_fullscreen_rework, LAYOUT_MCDPGACTIVITYAMALIAFULLSCREENREWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_ad_videoview_container, LAYOUT_MCDPGADVIDEOVIEWCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_clickout_view, LAYOUT_MCDPGCLICKOUTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_content_controls_skin_default, LAYOUT_MCDPGCONTENTCONTROLSSKINDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_content_controls_skin_video_v2, LAYOUT_MCDPGCONTENTCONTROLSSKINVIDEOV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_content_controls_skin_ziggo, LAYOUT_MCDPGCONTENTCONTROLSSKINZIGGO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_controlled_videoview_container, LAYOUT_MCDPGCONTROLLEDVIDEOVIEWCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_controls_container_amalia, LAYOUT_MCDPGCONTROLSCONTAINERAMALIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_controls_preview_amalia, LAYOUT_MCDPGCONTROLSPREVIEWAMALIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_error_view, LAYOUT_MCDPGERRORVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_idle_view, LAYOUT_MCDPGIDLEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_minified_controls_amalia, LAYOUT_MCDPGMINIFIEDCONTROLSAMALIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_pip_controls_amalia, LAYOUT_MCDPGPIPCONTROLSAMALIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_pip_videoview_container, LAYOUT_MCDPGPIPVIDEOVIEWCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_preview_videoview_container, LAYOUT_MCDPGPREVIEWVIDEOVIEWCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_reco_overlay_view, LAYOUT_MCDPGRECOOVERLAYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_reco_tile, LAYOUT_MCDPGRECOTILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_videoview_container, LAYOUT_MCDPGVIDEOVIEWCONTAINER);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 3 matches the three mappers added below. A new instance of each is created
    // on every call, and the list is not cached.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new nl.garnolin.mcdpg.DataBinderMapperImpl());
    result.add(new nl.garnolin.mcdpg.amalia.ui.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id it does not hold, so only 0, 1 and 2 give names
    // here.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: a layout id from another module is not a key, so get returns 0, the if is skipped,
    // and the method falls through to return null. The caller can then try another mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked only after the layout id is known to be local. An untagged view for a
      // known layout throws, while an untagged view for an unknown layout just gets null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag string "layout/<layout name>_0". Because the
      // literal's equals is called with the tag, a tag that is not a String also fails. Any
      // mismatch throws IllegalArgumentException with the received tag in the message, rather than
      // returning null.
      switch(localizedLayoutId) {
        case  LAYOUT_MCDPGACTIVITYAMALIAFULLSCREENREWORK: {
          // This tag must stay identical to the key for the same layout in InnerLayoutIdLookup,
          // since getLayoutId uses that key to produce the layout id that leads here.
          if ("layout/mcdpg_activity_amalia_fullscreen_rework_0".equals(tag)) {
            return new McdpgActivityAmaliaFullscreenReworkBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_activity_amalia_fullscreen_rework is invalid. Received: " + tag);
        }
        case  LAYOUT_MCDPGADVIDEOVIEWCONTAINER: {
          if ("layout/mcdpg_ad_videoview_container_0".equals(tag)) {
            return new McdpgAdVideoviewContainerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_ad_videoview_container is invalid. Received: " + tag);
        }
        case  LAYOUT_MCDPGCLICKOUTVIEW: {
          if ("layout/mcdpg_clickout_view_0".equals(tag)) {
            return new McdpgClickoutViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_clickout_view is invalid. Received: " + tag);
        }
        case  LAYOUT_MCDPGCONTENTCONTROLSSKINDEFAULT: {
          if ("layout/mcdpg_content_controls_skin_default_0".equals(tag)) {
            return new McdpgContentControlsSkinDefaultBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_content_controls_skin_default is invalid. Received: " + tag);
        }
        case  LAYOUT_MCDPGCONTENTCONTROLSSKINVIDEOV2: {
          if ("layout/mcdpg_content_controls_skin_video_v2_0".equals(tag)) {
            return new McdpgContentControlsSkinVideoV2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_content_controls_skin_video_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_MCDPGCONTENTCONTROLSSKINZIGGO: {
          if ("layout/mcdpg_content_controls_skin_ziggo_0".equals(tag)) {
            return new McdpgContentControlsSkinZiggoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_content_controls_skin_ziggo is invalid. Received: " + tag);
        }
        case  LAYOUT_MCDPGCONTROLLEDVIDEOVIEWCONTAINER: {
          if ("layout/mcdpg_controlled_videoview_container_0".equals(tag)) {
            return new McdpgControlledVideoviewContainerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_controlled_videoview_container is invalid. Received: " + tag);
        }
        case  LAYOUT_MCDPGCONTROLSCONTAINERAMALIA: {
          if ("layout/mcdpg_controls_container_amalia_0".equals(tag)) {
            return new McdpgControlsContainerAmaliaBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_controls_container_amalia is invalid. Received: " + tag);
        }
        case  LAYOUT_MCDPGCONTROLSPREVIEWAMALIA: {
          if ("layout/mcdpg_controls_preview_amalia_0".equals(tag)) {
            return new McdpgControlsPreviewAmaliaBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_controls_preview_amalia is invalid. Received: " + tag);
        }
        case  LAYOUT_MCDPGERRORVIEW: {
          if ("layout/mcdpg_error_view_0".equals(tag)) {
            return new McdpgErrorViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_error_view is invalid. Received: " + tag);
        }
        case  LAYOUT_MCDPGIDLEVIEW: {
          if ("layout/mcdpg_idle_view_0".equals(tag)) {
            return new McdpgIdleViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_idle_view is invalid. Received: " + tag);
        }
        case  LAYOUT_MCDPGMINIFIEDCONTROLSAMALIA: {
          if ("layout/mcdpg_minified_controls_amalia_0".equals(tag)) {
            return new McdpgMinifiedControlsAmaliaBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_minified_controls_amalia is invalid. Received: " + tag);
        }
        case  LAYOUT_MCDPGPIPCONTROLSAMALIA: {
          if ("layout/mcdpg_pip_controls_amalia_0".equals(tag)) {
            return new McdpgPipControlsAmaliaBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_pip_controls_amalia is invalid. Received: " + tag);
        }
        case  LAYOUT_MCDPGPIPVIDEOVIEWCONTAINER: {
          if ("layout/mcdpg_pip_videoview_container_0".equals(tag)) {
            return new McdpgPipVideoviewContainerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_pip_videoview_container is invalid. Received: " + tag);
        }
        case  LAYOUT_MCDPGPREVIEWVIDEOVIEWCONTAINER: {
          if ("layout/mcdpg_preview_videoview_container_0".equals(tag)) {
            return new McdpgPreviewVideoviewContainerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_preview_videoview_container is invalid. Received: " + tag);
        }
        case  LAYOUT_MCDPGRECOOVERLAYVIEW: {
          if ("layout/mcdpg_reco_overlay_view_0".equals(tag)) {
            return new McdpgRecoOverlayViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_reco_overlay_view is invalid. Received: " + tag);
        }
        case  LAYOUT_MCDPGRECOTILE: {
          if ("layout/mcdpg_reco_tile_0".equals(tag)) {
            return new McdpgRecoTileBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_reco_tile is invalid. Received: " + tag);
        }
        case  LAYOUT_MCDPGVIDEOVIEWCONTAINER: {
          if ("layout/mcdpg_videoview_container_0".equals(tag)) {
            return new McdpgVideoviewContainerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_videoview_container is invalid. Received: " + tag);
        }
      }
    }
    // This is reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP. Every local
    // index has a case that either returns a binding or throws.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 directly. An unknown tag also ends as 0, because HashMap.get returns
    // null and the ternary avoids unboxing it. Example: "layout/other_0" gives null, then 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read, so no index error can occur
    // here.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read, and only to reject a missing tag. No case follows, so
      // every call that does not throw returns null, whatever the layout id.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps the variable ids used by these bindings to their names. Index 0 holds "_all", and indexes
   * 1 and 2 hold "holder" and "wrapper".
   */
  public static class InnerBrLookup {
    /**
     * The array is public, static and filled once when the class loads. convertBrIdToString reads
     * it directly, so any change here changes the names that method reports.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "holder");
      sKeys.put(2, "wrapper");
    }

    /**
     * The private constructor leaves only the static sKeys table as the way to use this class.
     */
    private InnerBrLookup() {
    }
  }

  /**
   * Reverse table from root-view tag string to R.layout id, read by getLayoutId. Its 18 keys must
   * match the tag strings tested in getDataBinder.
   */
  public static class InnerLayoutIdLookup {
    /**
     * The capacity of 18 matches the 18 puts below. Unlike INTERNAL_LAYOUT_ID_LOOKUP, this table
     * stores boxed Integer values, so a missing key comes back as null, and getLayoutId turns that
     * into 0.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

    static {
      // Each key has the form "layout/<name>_0", and its value is the same R.layout id that
      // INTERNAL_LAYOUT_ID_LOOKUP maps to a local index. A key here that lacks a matching switch
      // case would give a layout id that getDataBinder cannot bind.
      sKeys.put("layout/mcdpg_activity_amalia_fullscreen_rework_0", R.layout.mcdpg_activity_amalia_fullscreen_rework);
      sKeys.put("layout/mcdpg_ad_videoview_container_0", R.layout.mcdpg_ad_videoview_container);
      sKeys.put("layout/mcdpg_clickout_view_0", R.layout.mcdpg_clickout_view);
      sKeys.put("layout/mcdpg_content_controls_skin_default_0", R.layout.mcdpg_content_controls_skin_default);
      sKeys.put("layout/mcdpg_content_controls_skin_video_v2_0", R.layout.mcdpg_content_controls_skin_video_v2);
      sKeys.put("layout/mcdpg_content_controls_skin_ziggo_0", R.layout.mcdpg_content_controls_skin_ziggo);
      sKeys.put("layout/mcdpg_controlled_videoview_container_0", R.layout.mcdpg_controlled_videoview_container);
      sKeys.put("layout/mcdpg_controls_container_amalia_0", R.layout.mcdpg_controls_container_amalia);
      sKeys.put("layout/mcdpg_controls_preview_amalia_0", R.layout.mcdpg_controls_preview_amalia);
      sKeys.put("layout/mcdpg_error_view_0", R.layout.mcdpg_error_view);
      sKeys.put("layout/mcdpg_idle_view_0", R.layout.mcdpg_idle_view);
      sKeys.put("layout/mcdpg_minified_controls_amalia_0", R.layout.mcdpg_minified_controls_amalia);
      sKeys.put("layout/mcdpg_pip_controls_amalia_0", R.layout.mcdpg_pip_controls_amalia);
      sKeys.put("layout/mcdpg_pip_videoview_container_0", R.layout.mcdpg_pip_videoview_container);
      sKeys.put("layout/mcdpg_preview_videoview_container_0", R.layout.mcdpg_preview_videoview_container);
      sKeys.put("layout/mcdpg_reco_overlay_view_0", R.layout.mcdpg_reco_overlay_view);
      sKeys.put("layout/mcdpg_reco_tile_0", R.layout.mcdpg_reco_tile);
      sKeys.put("layout/mcdpg_videoview_container_0", R.layout.mcdpg_videoview_container);
    }

    /**
     * The private constructor blocks creating instances, so callers reach only the static sKeys
     * map.
     */
    private InnerLayoutIdLookup() {
    }
  }
}

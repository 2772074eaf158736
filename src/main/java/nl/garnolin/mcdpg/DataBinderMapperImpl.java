package nl.garnolin.mcdpg;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import nl.garnolin.mcdpg.databinding.AdRendererContainerBinding;
import nl.garnolin.mcdpg.databinding.AdSkinVideoV2Binding;
import nl.garnolin.mcdpg.databinding.EmbedAdSkinBinding;

/**
 * Maps the ad layouts of this module to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.mcdpg_ad_renderer_container) {
      return new AdRendererContainerBinding(component, view);
    } else if (layoutId == R.layout.mcdpg_ad_skin_embed) {
      return new EmbedAdSkinBinding(component, view);
    } else if (layoutId == R.layout.mcdpg_ad_skin_video_v2) {
      return new AdSkinVideoV2Binding(component, view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    return null;
  }
}

package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import nl.garnolin.mcdpg.amalia.video.ui.R;

/**
 * View holder for mcdpg_controls_preview_amalia. Arguments are in alphabetical order by field name.
 */
public abstract class McdpgControlsPreviewAmaliaBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView thumbnail;

  protected McdpgControlsPreviewAmaliaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView thumbnail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thumbnail = thumbnail;
  }

  @NonNull
  public static McdpgControlsPreviewAmaliaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgControlsPreviewAmaliaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<McdpgControlsPreviewAmaliaBinding>inflateInternal(inflater, R.layout.mcdpg_controls_preview_amalia, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgControlsPreviewAmaliaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgControlsPreviewAmaliaBinding bind(@NonNull View view, @Nullable Object component) {
    return (McdpgControlsPreviewAmaliaBinding)bind(component, view, R.layout.mcdpg_controls_preview_amalia);
  }
}

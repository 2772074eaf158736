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
 * View holder for mcdpg_idle_view. Arguments are in alphabetical order by field name.
 */
public abstract class McdpgIdleViewBinding extends ViewDataBinding {
  protected McdpgIdleViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static McdpgIdleViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgIdleViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<McdpgIdleViewBinding>inflateInternal(inflater, R.layout.mcdpg_idle_view, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgIdleViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgIdleViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (McdpgIdleViewBinding)bind(component, view, R.layout.mcdpg_idle_view);
  }
}

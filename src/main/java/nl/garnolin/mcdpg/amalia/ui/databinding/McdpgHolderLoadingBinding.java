package nl.garnolin.mcdpg.amalia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import nl.garnolin.mcdpg.amalia.ui.R;

/**
 * View holder for mcdpg_holder_loading. Arguments are in alphabetical order by field name.
 */
public abstract class McdpgHolderLoadingBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ProgressBar progress;

  protected McdpgHolderLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ProgressBar progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progress = progress;
  }

  @NonNull
  public static McdpgHolderLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgHolderLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<McdpgHolderLoadingBinding>inflateInternal(inflater, R.layout.mcdpg_holder_loading, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgHolderLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgHolderLoadingBinding bind(@NonNull View view, @Nullable Object component) {
    return (McdpgHolderLoadingBinding)bind(component, view, R.layout.mcdpg_holder_loading);
  }
}

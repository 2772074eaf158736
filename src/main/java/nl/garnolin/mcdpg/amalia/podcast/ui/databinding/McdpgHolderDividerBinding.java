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
 * View holder for mcdpg_holder_divider. Arguments are in alphabetical order by field name.
 */
public abstract class McdpgHolderDividerBinding extends ViewDataBinding {
  protected McdpgHolderDividerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static McdpgHolderDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgHolderDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<McdpgHolderDividerBinding>inflateInternal(inflater, R.layout.mcdpg_holder_divider, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgHolderDividerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgHolderDividerBinding bind(@NonNull View view, @Nullable Object component) {
    return (McdpgHolderDividerBinding)bind(component, view, R.layout.mcdpg_holder_divider);
  }
}

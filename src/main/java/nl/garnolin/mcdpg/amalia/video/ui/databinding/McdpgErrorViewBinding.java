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
 * View holder for mcdpg_error_view. Arguments are in alphabetical order by field name.
 */
public abstract class McdpgErrorViewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView errorMessage;

  protected McdpgErrorViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView errorMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorMessage = errorMessage;
  }

  @NonNull
  public static McdpgErrorViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgErrorViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<McdpgErrorViewBinding>inflateInternal(inflater, R.layout.mcdpg_error_view, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgErrorViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgErrorViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (McdpgErrorViewBinding)bind(component, view, R.layout.mcdpg_error_view);
  }
}

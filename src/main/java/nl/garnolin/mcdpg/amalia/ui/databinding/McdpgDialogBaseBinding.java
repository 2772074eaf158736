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
 * View holder for mcdpg_dialog_base. Arguments are in alphabetical order by field name.
 */
public abstract class McdpgDialogBaseBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout dialogContent;

  protected McdpgDialogBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout dialogContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogContent = dialogContent;
  }

  @NonNull
  public static McdpgDialogBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgDialogBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<McdpgDialogBaseBinding>inflateInternal(inflater, R.layout.mcdpg_dialog_base, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgDialogBaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgDialogBaseBinding bind(@NonNull View view, @Nullable Object component) {
    return (McdpgDialogBaseBinding)bind(component, view, R.layout.mcdpg_dialog_base);
  }
}

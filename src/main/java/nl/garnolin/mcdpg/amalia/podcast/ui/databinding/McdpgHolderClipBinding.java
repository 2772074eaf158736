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
 * View holder for mcdpg_holder_clip. Arguments are in alphabetical order by field name.
 */
public abstract class McdpgHolderClipBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView title;

  protected McdpgHolderClipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
  }

  @NonNull
  public static McdpgHolderClipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgHolderClipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<McdpgHolderClipBinding>inflateInternal(inflater, R.layout.mcdpg_holder_clip, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgHolderClipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static McdpgHolderClipBinding bind(@NonNull View view, @Nullable Object component) {
    return (McdpgHolderClipBinding)bind(component, view, R.layout.mcdpg_holder_clip);
  }
}

/*
 * Gives typed access to the clickout layout's button container, icon and text. The inflate
 * overloads and bind overloads all resolve R.layout.mcdpg_clickout_view through ViewDataBinding
 * helpers. The overloads without a component pass DataBindingUtil.getDefaultComponent() to the
 * ones that take it.
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import nl.garnolin.mcdpg.amalia.video.ui.R;

public abstract class McdpgClickoutViewBinding extends ViewDataBinding {
  /**
   * Exposed to callers, who can attach click handling or adjust visibility.
   */
  public final ConstraintLayout clickoutButton;

  public final AppCompatImageView clickoutIcon;

  public final TextView clickoutText;

  /**
   * The parameter order is button, icon, text; the subclass casts array slots 2, 3 and 1 into
   * these positions.
   */
  public McdpgClickoutViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clickoutButton, AppCompatImageView clickoutIcon, TextView clickoutText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clickoutButton = clickoutButton;
    this.clickoutIcon = clickoutIcon;
    this.clickoutText = clickoutText;
  }

  public static McdpgClickoutViewBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false, root supplies only layout params and the new tree is not added.
   */
  @Deprecated
  public static McdpgClickoutViewBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<McdpgClickoutViewBinding>inflateInternal(inflater, R.layout.mcdpg_clickout_view, root, attachToRoot, component);
  }

  public static McdpgClickoutViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent, so the inflated root stays detached.
   */
  @Deprecated
  public static McdpgClickoutViewBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<McdpgClickoutViewBinding>inflateInternal(inflater, R.layout.mcdpg_clickout_view, null, false, component);
  }

  public static McdpgClickoutViewBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps an already inflated view of this layout.
   */
  @Deprecated
  public static McdpgClickoutViewBinding bind(View view, Object component) {
    return (McdpgClickoutViewBinding)bind(component, view, R.layout.mcdpg_clickout_view);
  }
}

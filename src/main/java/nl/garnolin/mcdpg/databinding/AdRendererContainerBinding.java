package nl.garnolin.mcdpg.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import nl.garnolin.mcdpg.R;
import nl.garnolin.mcdpg.amalia.ads.view.AdVideoLayer;

/**
 * The views of an ad layout, looked up by id; the layout has no variables to bind.
 */
public class AdRendererContainerBinding extends ViewDataBinding {

  @NonNull
  public final ViewGroup adOverlayContainer;

  @NonNull
  public final ViewGroup adSkinContainer;

  @NonNull
  public final AdVideoLayer videoLayer;

  public AdRendererContainerBinding(@Nullable Object bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.adOverlayContainer = root.findViewById(R.id.adOverlayContainer);
    this.adSkinContainer = root.findViewById(R.id.adSkinContainer);
    this.videoLayer = root.findViewById(R.id.videoLayer);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }
}

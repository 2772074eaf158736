package nl.garnolin.mcdpg.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import nl.garnolin.mcdpg.R;

/**
 * The views of an ad layout, looked up by id; the layout has no variables to bind.
 */
public class AdSkinVideoV2Binding extends ViewDataBinding {

  @NonNull
  public final ViewGroup adControlsContainer;

  @NonNull
  public final ImageButton playPauseButton;

  @NonNull
  public final ImageButton muteButton;

  @NonNull
  public final ImageButton fullscreenButton;

  @NonNull
  public final ImageButton closeButton;

  public AdSkinVideoV2Binding(@Nullable Object bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.adControlsContainer = root.findViewById(R.id.adControlsContainer);
    this.playPauseButton = root.findViewById(R.id.playPauseButton);
    this.muteButton = root.findViewById(R.id.muteButton);
    this.fullscreenButton = root.findViewById(R.id.fullscreenButton);
    this.closeButton = root.findViewById(R.id.closeButton);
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

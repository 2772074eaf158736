/*
 * Fills the picture-in-picture video container binding from an inflated tree. Ids place the video
 * layer, ad view container and controls in slots 1 to 3, and the root card sits in slot 0; these
 * typed views go to the superclass constructor. No data is observed and executeBindings sets
 * nothing, so the dirty flag only records whether a pass is still owed.
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import nl.garnolin.mcdpg.amalia.video.ui.R;

public class McdpgPipVideoviewContainerBindingImpl extends McdpgPipVideoviewContainerBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.video_layer, 1);
    sViewsWithIds.put(R.id.ad_video_view_container, 2);
    sViewsWithIds.put(R.id.controls, 3);
  }

  private long mDirtyFlags = -1L;

  public McdpgPipVideoviewContainerBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots: the root plus the three views mapped by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private McdpgPipVideoviewContainerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[2]
        , (nl.garnolin.mcdpg.amalia.video.ui.view.controls.skins.PipControls) bindings[3]
        , (androidx.cardview.widget.CardView) bindings[0]
        , (nl.garnolin.mcdpg.amalia.video.ui.view.renderer.VideoLayer) bindings[1]
        );
    // Clears the binding marker on the view that the superclass stored as pipCardContainer.
    this.pipCardContainer.setTag(null);
    setRootTag(root);
    // Runs after every field is assigned, so the scheduled pass sees a complete binding.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    // Nothing is bound, so a pass only resets the flag. After that, hasPendingBindings returns
    // false until invalidateAll is called again.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}

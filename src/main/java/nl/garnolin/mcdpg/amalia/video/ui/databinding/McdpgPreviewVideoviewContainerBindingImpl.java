/*
 * Builds the preview container binding from an inflated tree. It passes the video view and
 * controls found by id to the superclass and keeps the root layout itself. No data is bound:
 * invalidateAll sets bit 0x1 and schedules a pass, executeBindings only clears that bit, and
 * hasPendingBindings reports whether a pass is still owed.
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import nl.garnolin.mcdpg.amalia.video.ui.R;

public class McdpgPreviewVideoviewContainerBindingImpl extends McdpgPreviewVideoviewContainerBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    // Slot numbers index the array from mapBindings. Slot 0 is the root, so the videoview goes to
    // 1 and the controls to 2, matching the casts in the constructor.
    sViewsWithIds.put(R.id.videoview, 1);
    sViewsWithIds.put(R.id.controls, 2);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  private long mDirtyFlags = -1L;

  public McdpgPreviewVideoviewContainerBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Three slots cover the root and the two views mapped by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private McdpgPreviewVideoviewContainerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (nl.garnolin.mcdpg.amalia.video.ui.view.preview.PreviewControls) bindings[2]
        , (nl.garnolin.mcdpg.amalia.video.ui.view.video.VideoView) bindings[1]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Called last, so the scheduled pass only runs on a binding whose fields are all assigned.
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
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}

package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import nl.garnolin.mcdpg.amalia.video.ui.R;

/**
 * No expressions are bound here; a rebind only clears the dirty flags.
 */
public class McdpgControlsContainerAmaliaBindingImpl extends McdpgControlsContainerAmaliaBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.thumbnail, 1);
    sViewsWithIds.put(R.id.shutter, 2);
    sViewsWithIds.put(R.id.ad_video_view_container, 3);
    sViewsWithIds.put(R.id.skin_container, 4);
    sViewsWithIds.put(R.id.loader_container, 5);
    sViewsWithIds.put(R.id.duration, 6);
    sViewsWithIds.put(R.id.duration_label, 7);
    sViewsWithIds.put(R.id.pip_indicator, 8);
    sViewsWithIds.put(R.id.error_container, 9);
    sViewsWithIds.put(R.id.error_message, 10);
    sViewsWithIds.put(R.id.error_ref, 11);
  }

  @NonNull
  private final android.widget.FrameLayout mboundView0;

  private long mDirtyFlags = -1L;

  public McdpgControlsContainerAmaliaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private McdpgControlsContainerAmaliaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.FrameLayout) bindings[5]
        , (android.widget.TextView) bindings[8]
        , (android.view.View) bindings[2]
        , (android.widget.FrameLayout) bindings[4]
        , (android.widget.ImageView) bindings[1]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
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
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
}

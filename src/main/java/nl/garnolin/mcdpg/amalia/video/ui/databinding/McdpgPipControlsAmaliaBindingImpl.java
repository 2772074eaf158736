/*
 * Fills the pip-controls binding from an inflated view tree and applies the asset manager's live
 * indicator font. The constructor gathers views into an array with mapBindings and hands the typed
 * ones to the superclass. It keeps the root and the indicator itself, then invalidates everything.
 * A dirty flag guarded by synchronized(this) links the methods: invalidateAll sets it and
 * schedules a pass, and executeBindings clears it and sets fonts only if it was set.
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import nl.garnolin.mcdpg.amalia.core.assets.AssetBindingAdaptersKt;
import nl.garnolin.mcdpg.amalia.core.assets.MCDPGAssetManager;
import nl.garnolin.mcdpg.amalia.video.ui.R;

public class McdpgPipControlsAmaliaBindingImpl extends McdpgPipControlsAmaliaBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots in the array from mapBindings. Slot 0 is the root, and slot 1 is the
   * live indicator, which has no entry here and is found by its binding tag. For example,
   * R.id.play lands in slot 9, which the constructor casts to FloatingActionButton for the play
   * field.
   */
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.ad_skin_container, 2);
    sViewsWithIds.put(R.id.progress_bar_container, 3);
    sViewsWithIds.put(R.id.progress_bar, 4);
    sViewsWithIds.put(R.id.progress_bar_corner, 5);
    sViewsWithIds.put(R.id.live_container, 6);
    sViewsWithIds.put(R.id.hotspot, 7);
    sViewsWithIds.put(R.id.close, 8);
    sViewsWithIds.put(R.id.play, 9);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  private final TextView liveIndicator;

  /**
   * Starts with all bits set, so the binding counts as pending until the constructor's
   * invalidateAll narrows it to 0x1, the only bit executeBindings tests.
   */
  private long mDirtyFlags = -1L;

  public McdpgPipControlsAmaliaBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array size of 10 must exceed the highest slot used, which is 9.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private McdpgPipControlsAmaliaBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (android.widget.ImageView) bindings[8]
        , (android.view.View) bindings[7]
        , (android.widget.LinearLayout) bindings[6]
        , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[9]
        , (android.view.View) bindings[4]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.view.View) bindings[5]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clearing the tags drops the binding markers once the views are collected.
    this.rootLayout.setTag(null);
    this.liveIndicator = (android.widget.TextView) bindings[1];
    this.liveIndicator.setTag(null);
    // Storing the binding on the root lets a later bind() on the same view find it.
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
    long dirtyFlags = 0;
    // Copying and clearing under the lock means an invalidateAll that arrives after this point
    // sets the flag again and gets its own pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int liveIndicatorFont = 0;

    if ((dirtyFlags & 0x1L) != 0) {

          // read MCDPGAssetManager.INSTANCE.getLiveIndicatorFont()
          liveIndicatorFont = MCDPGAssetManager.INSTANCE.getLiveIndicatorFont();
    }
    if ((dirtyFlags & 0x1L) != 0) {

      AssetBindingAdaptersKt.setMcdpgFontBinding(this.liveIndicator, liveIndicatorFont);
      AssetBindingAdaptersKt.setMcdpgFontBinding(this.liveIndicator, "CONTROLS_LIVE_INDICATOR");
    }
  }
}

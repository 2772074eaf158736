/*
 * Fills the recommendation-overlay binding from an inflated tree and applies the asset manager's
 * recommendations font to the label. The constructor gathers views by id into slots 2 to 7, takes
 * the container from slot 0 and the label from slot 1, then invalidates so a first pass is
 * scheduled. The dirty flag, guarded by synchronized(this), links the methods: invalidateAll sets
 * it, hasPendingBindings reads it, and executeBindings clears it and applies the font only when it
 * was set.
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import nl.garnolin.mcdpg.amalia.core.assets.AssetBindingAdaptersKt;
import nl.garnolin.mcdpg.amalia.core.assets.MCDPGAssetManager;
import nl.garnolin.mcdpg.amalia.video.ui.R;

public class McdpgRecoOverlayViewBindingImpl extends McdpgRecoOverlayViewBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.replay, 2);
    sViewsWithIds.put(R.id.center, 3);
    sViewsWithIds.put(R.id.reco_tile_1, 4);
    sViewsWithIds.put(R.id.reco_tile_2, 5);
    sViewsWithIds.put(R.id.reco_tile_3, 6);
    sViewsWithIds.put(R.id.reco_tile_4, 7);
  }

  @NonNull
  private final TextView label;

  private long mDirtyFlags = -1L;

  public McdpgRecoOverlayViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Eight slots. Index 0 holds the container root, 1 the label found by its binding tag, and 2
    // to 7 the views mapped by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private McdpgRecoOverlayViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (nl.garnolin.mcdpg.amalia.video.ui.view.recommendations.RecommendationTile) bindings[4]
        , (nl.garnolin.mcdpg.amalia.video.ui.view.recommendations.RecommendationTile) bindings[5]
        , (nl.garnolin.mcdpg.amalia.video.ui.view.recommendations.RecommendationTile) bindings[6]
        , (nl.garnolin.mcdpg.amalia.video.ui.view.recommendations.RecommendationTile) bindings[7]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
        );
    // container is a superclass field already set from slot 0, so its tag can be cleared here.
    this.container.setTag(null);
    this.label = (android.widget.TextView) bindings[1];
    this.label.setTag(null);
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
    // Copying and clearing under the lock means an invalidateAll during this pass sets the flag
    // again and schedules another pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int recommendationsFont = 0;

    // Example: right after construction the flags are 0x1, so 0x1 & 0x1 is non-zero and the font
    // is read and applied. A second pass without invalidation sees 0 and skips both steps.
    if ((dirtyFlags & 0x1L) != 0) {

          // read MCDPGAssetManager.INSTANCE.getRecommendationsFont()
          recommendationsFont = MCDPGAssetManager.INSTANCE.getRecommendationsFont();
    }
    if ((dirtyFlags & 0x1L) != 0) {

      AssetBindingAdaptersKt.setMcdpgFontBinding(this.label, recommendationsFont);
    }
  }
}

/*
 * Builds the recommendation-tile binding from an inflated tree and applies the asset manager's
 * recommendations font to the title text. The thumbnail is found by id in slot 2, the title by its
 * binding tag in slot 1, and the root layout sits in slot 0. invalidateAll sets the single dirty
 * bit and schedules a pass. executeBindings clears the bit under the lock and applies the font
 * only if it was set, and hasPendingBindings reports whether the bit is still set.
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import nl.garnolin.mcdpg.amalia.core.assets.AssetBindingAdaptersKt;
import nl.garnolin.mcdpg.amalia.core.assets.MCDPGAssetManager;
import nl.garnolin.mcdpg.amalia.video.ui.R;

public class McdpgRecoTileBindingImpl extends McdpgRecoTileBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.thumbnail, 2);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  private long mDirtyFlags = -1L;

  public McdpgRecoTileBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Three slots: the root, the tagged title and the thumbnail found by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private McdpgRecoTileBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // title is the superclass field filled from slot 1. Clearing its tag removes the binding
    // marker once the view is collected.
    this.title.setTag(null);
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
    // Clearing the flags before the font is read means an invalidateAll after this point triggers
    // its own pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int recommendationsFont = 0;

    if ((dirtyFlags & 0x1L) != 0) {

          // read MCDPGAssetManager.INSTANCE.getRecommendationsFont()
          recommendationsFont = MCDPGAssetManager.INSTANCE.getRecommendationsFont();
    }
    if ((dirtyFlags & 0x1L) != 0) {

      AssetBindingAdaptersKt.setMcdpgFontBinding(this.title, recommendationsFont);
    }
  }
}

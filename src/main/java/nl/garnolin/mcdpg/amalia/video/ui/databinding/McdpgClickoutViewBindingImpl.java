/*
 * Builds the clickout binding and applies a font to its text view. The constructor locates the
 * views and calls invalidateAll, which sets bit 0 and requests a rebind. In executeBindings, the
 * flags are copied and cleared under the lock. If bit 0 was set, the int from
 * MCDPGAssetManager.INSTANCE.getClickoutFont() is then passed to setMcdpgFontBinding for
 * clickoutText. Because of this order, the font is applied once per invalidation.
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import nl.garnolin.mcdpg.amalia.core.assets.AssetBindingAdaptersKt;
import nl.garnolin.mcdpg.amalia.core.assets.MCDPGAssetManager;
import nl.garnolin.mcdpg.amalia.video.ui.R;

public class McdpgClickoutViewBindingImpl extends McdpgClickoutViewBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is absent here because clickout_text is found through its binding tag, not its
        // id; slots 2 and 3 come from ids.
        sViewsWithIds.put(R.id.clickout_button, 2);
        sViewsWithIds.put(R.id.clickout_icon, 3);
    }
    // views
    private final ConstraintLayout mboundView0;

    public McdpgClickoutViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: root at 0, the tagged text at 1, button at 2, icon at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private McdpgClickoutViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[2]
            , (AppCompatImageView) bindings[3]
            , (TextView) bindings[1]
            );
        // Clears the binding tag the walk used to find the text view.
        this.clickoutText.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initial flags with 0x1, so the first pass applies the font.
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
    public boolean setVariable(int variableId, Object variable)  {
        // No variables exist, so every id returns true and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields, so field changes never mark the binding dirty.
        return false;
    }


    @Override
    public void executeBindings() {
        // The flags are copied into a local and reset inside the lock. The font work then runs
        // outside it, so a concurrent invalidateAll sets a fresh bit for the next pass instead of
        // being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // This mask equals the one tested just below, so the font is both fetched and applied only
        // when bit 0 was dirty.
        long dirtyFlags_0 = 0x1L;
        int androidxDatabindingViewDataBindingSafeUnboxParameter0 = 0;
        // Example: right after invalidateAll, dirtyFlags is 0x1, so 0x1 & 0x1 is nonzero and the
        // font is fetched; a later pass with 0 skips both blocks.
        if ((dirtyFlags & 0x1L) != 0) {

            androidxDatabindingViewDataBindingSafeUnboxParameter0 = MCDPGAssetManager.INSTANCE.getClickoutFont();
        }

        if ((dirtyFlags_0 & dirtyFlags) != 0) {

            AssetBindingAdaptersKt.setMcdpgFontBinding(this.clickoutText, androidxDatabindingViewDataBindingSafeUnboxParameter0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

/*
 * Builds the concrete binding for the player container layout. mapBindings fills seven slots, the
 * root from slot 0 and six id views from slots 1 to 6, and the typed views go to the parent class.
 * The layout has no binding expressions, so executeBindings only clears the dirty flag, yet the
 * constructor and invalidateAll still schedule such a pass.
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import nl.garnolin.mcdpg.amalia.video.ui.R;

public class McdpgControlledVideoviewContainerBindingImpl extends McdpgControlledVideoviewContainerBinding {
    private static final IncludedLayouts sIncludes;
    /**
     * Ids for the six child views; slot 0 is reserved for the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.videoview, 1);
        sViewsWithIds.put(R.id.controls, 2);
        sViewsWithIds.put(R.id.recos, 3);
        sViewsWithIds.put(R.id.mcdpg_error_view, 4);
        sViewsWithIds.put(R.id.idle_view, 5);
        sViewsWithIds.put(R.id.clickout, 6);
    }

    /**
     * Starts with all bits set; the constructor narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public McdpgControlledVideoviewContainerBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 7 slots: the root in slot 0 plus six id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private McdpgControlledVideoviewContainerBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // constraintContainer receives slot 0, the root itself.
        super(bindingComponent, root, 0
            , (nl.garnolin.mcdpg.amalia.video.ui.view.clickout.ClickoutView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (nl.garnolin.mcdpg.amalia.video.ui.view.controls.skins.ControlsContainer) bindings[2]
            , (nl.garnolin.mcdpg.amalia.video.ui.view.idle.IdleView) bindings[5]
            , (nl.garnolin.mcdpg.amalia.video.ui.view.error.ErrorView) bindings[4]
            , (nl.garnolin.mcdpg.amalia.video.ui.view.recommendations.RecommendationsView) bindings[3]
            , (nl.garnolin.mcdpg.amalia.video.ui.view.video.VideoView) bindings[1]
            );
        // Only the root carried a slot tag, so it is the only tag cleared.
        this.constraintContainer.setTag(null);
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

    /**
     * Ignores any variable and returns true.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
            return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There is nothing to apply; clearing the flags under the lock makes hasPendingBindings return
     * false afterwards.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}

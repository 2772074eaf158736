/*
 * Builds the fullscreen binding by finding the root FrameLayout and the video view in a single
 * walk of the view tree. The layout has no data expressions, so the class keeps only a dirty-flag
 * word. invalidateAll sets bit 0 and requests a rebind. executeBindings later clears the flags
 * without touching any view, so after that pass hasPendingBindings returns false.
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import nl.garnolin.mcdpg.amalia.video.ui.R;
import nl.garnolin.mcdpg.amalia.video.ui.view.combined.FullscreenControlledVideoView;

public class McdpgActivityAmaliaFullscreenReworkBindingImpl extends McdpgActivityAmaliaFullscreenReworkBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Index 1 of the bindings array is reserved for this id; index 0 is always the root.
        sViewsWithIds.put(R.id.fullscreen_video_view, 1);
    }
    // views
    private final FrameLayout mboundView0;

    public McdpgActivityAmaliaFullscreenReworkBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a two-slot array in one tree walk: slot 0 gets the root and slot 1
        // gets the video view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private McdpgActivityAmaliaFullscreenReworkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FullscreenControlledVideoView) bindings[1]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root so the view can later be mapped back to its binding.
        setRootTag(root);
        // mDirtyFlags was set to all ones by its initializer after super() returned. This call
        // narrows it to 0x1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // In this class, every read and write of mDirtyFlags holds the lock on this.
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
        // No variables are held, so every id is accepted and the value is ignored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so the pass only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

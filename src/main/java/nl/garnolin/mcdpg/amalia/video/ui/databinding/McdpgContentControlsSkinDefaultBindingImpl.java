/*
 * Builds the default controls-skin binding and sets fonts on its five text views. The constructor
 * fills an 18-slot array from one tree walk, clears the walk's tags and calls invalidateAll.
 * invalidateAll sets bit 0 and schedules a pass. executeBindings then reads three font ints from
 * MCDPGAssetManager.INSTANCE and hands them to setMcdpgFontBinding. Two of the views also receive
 * a fixed string through a second overload. Data binding and field observation play no other part.
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import nl.garnolin.mcdpg.amalia.core.assets.AssetBindingAdaptersKt;
import nl.garnolin.mcdpg.amalia.core.assets.MCDPGAssetManager;
import nl.garnolin.mcdpg.amalia.ui.seekbar.MCDPGSeekbar;
import nl.garnolin.mcdpg.amalia.video.ui.R;

public class McdpgContentControlsSkinDefaultBindingImpl extends McdpgContentControlsSkinDefaultBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 6 to 17 are reserved for views found by id. Slots 1 to 5 are taken by views found
        // through their binding tags, and slot 0 is the root.
        sViewsWithIds.put(R.id.hotspot, 6);
        sViewsWithIds.put(R.id.ad_skin_container, 7);
        sViewsWithIds.put(R.id.shader, 8);
        sViewsWithIds.put(R.id.play_pause, 9);
        sViewsWithIds.put(R.id.replay, 10);
        sViewsWithIds.put(R.id.toggle_pip, 11);
        sViewsWithIds.put(R.id.toggle_mute, 12);
        sViewsWithIds.put(R.id.fullscreen, 13);
        sViewsWithIds.put(R.id.live_container, 14);
        sViewsWithIds.put(R.id.progress_container, 15);
        sViewsWithIds.put(R.id.seekbar, 16);
        sViewsWithIds.put(R.id.unmute_alt, 17);
    }
    // views
    private final ConstraintLayout mboundView0;
    /**
     * These two text views have no id and no public field; they are kept only so executeBindings
     * can set their fonts.
     */
    private final TextView mboundView1;
    private final TextView mboundView5;

    public McdpgContentControlsSkinDefaultBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eighteen slots in total: root 0, tagged text views 1 to 5, and id views 6 to 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private McdpgContentControlsSkinDefaultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example of the slot mapping: slot 4 becomes duration, slot 2 becomes progress, slot 3
        // becomes the separator, and slots 1 and 5 stay private.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[7]
            , (TextView) bindings[4]
            , (ImageView) bindings[13]
            , (View) bindings[6]
            , (LinearLayout) bindings[14]
            , (FloatingActionButton) bindings[9]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[15]
            , (TextView) bindings[3]
            , (FloatingActionButton) bindings[10]
            , (MCDPGSeekbar) bindings[16]
            , (View) bindings[8]
            , (ImageView) bindings[12]
            , (ImageView) bindings[11]
            , (FrameLayout) bindings[17]
            );
        // Each setTag(null) clears a binding tag that the walk used to locate a view in slots 0 to
        // 5.
        this.duration.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.progress.setTag(null);
        this.progressionSeperator.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x1 so the first pass applies every font.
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
        // No variables are declared; every id returns true and the value is discarded.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never requests a rebind.
        return false;
    }


    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen together under the lock, so a concurrent invalidateAll is
            // kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Same single bit as the check below; fonts are read and applied only when bit 0 was
        // dirty.
        long dirtyFlags_0 = 0x1L;
        int androidxDatabindingViewDataBindingSafeUnboxParameter1 = 0;
        int androidxDatabindingViewDataBindingSafeUnboxParameter0 = 0;
        int androidxDatabindingViewDataBindingSafeUnboxParameter2 = 0;
        int androidxDatabindingViewDataBindingSafeUnboxParameter3 = 0;
        if ((dirtyFlags & 0x1L) != 0) {

            androidxDatabindingViewDataBindingSafeUnboxParameter1 = MCDPGAssetManager.INSTANCE.getLiveIndicatorFont();

            androidxDatabindingViewDataBindingSafeUnboxParameter0 = MCDPGAssetManager.INSTANCE.getVolumeLabelFont();

            androidxDatabindingViewDataBindingSafeUnboxParameter2 = MCDPGAssetManager.INSTANCE.getDurationFont();
            // Copies the duration font so progress uses the same int as duration and the
            // separator; three labels share one value.
            androidxDatabindingViewDataBindingSafeUnboxParameter3 = androidxDatabindingViewDataBindingSafeUnboxParameter2;
        }

        // Example: after invalidateAll, dirtyFlags is 0x1, so this block runs. A later pass with
        // flags 0 leaves every font as it was.
        if ((dirtyFlags_0 & dirtyFlags) != 0) {

            AssetBindingAdaptersKt.setMcdpgFontBinding(this.duration, androidxDatabindingViewDataBindingSafeUnboxParameter2);
            // mboundView1 gets the live-indicator int and then the fixed string, in that order.
            // mboundView5 gets the volume-label int and then its string the same way.
            AssetBindingAdaptersKt.setMcdpgFontBinding(this.mboundView1, androidxDatabindingViewDataBindingSafeUnboxParameter1);
            AssetBindingAdaptersKt.setMcdpgFontBinding(this.mboundView1, "CONTROLS_LIVE_INDICATOR");
            AssetBindingAdaptersKt.setMcdpgFontBinding(this.mboundView5, androidxDatabindingViewDataBindingSafeUnboxParameter0);
            AssetBindingAdaptersKt.setMcdpgFontBinding(this.mboundView5, "CONTROLS_UNMUTE");
            AssetBindingAdaptersKt.setMcdpgFontBinding(this.progress, androidxDatabindingViewDataBindingSafeUnboxParameter3);
            AssetBindingAdaptersKt.setMcdpgFontBinding(this.progressionSeperator, androidxDatabindingViewDataBindingSafeUnboxParameter2);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

/*
 * Builds the concrete binding for the alternative skin. It collects the inflated views into 19
 * slots and hands them, typed, to the parent class. On each rebind it applies one font from
 * MCDPGAssetManager.INSTANCE to the duration label, the progress label and a text view that has no
 * public field. invalidateAll raises the single dirty bit and requests a rebind, and
 * executeBindings consumes that bit. With no variables or observable fields, nothing else in this
 * class triggers a pass.
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import nl.garnolin.mcdpg.amalia.core.assets.AssetBindingAdaptersKt;
import nl.garnolin.mcdpg.amalia.core.assets.MCDPGAssetManager;
import nl.garnolin.mcdpg.amalia.video.ui.R;

public class McdpgContentControlsSkinZiggoBindingImpl extends McdpgContentControlsSkinZiggoBinding {
    /**
     * Null because this layout includes no nested binding layouts.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Slots 0 to 3 hold the root and the tagged views, so the id entries run from slot 4 to 18.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hotspot, 4);
        sViewsWithIds.put(R.id.controls_container, 5);
        sViewsWithIds.put(R.id.shader, 6);
        sViewsWithIds.put(R.id.replay_container, 7);
        sViewsWithIds.put(R.id.replay_shader, 8);
        sViewsWithIds.put(R.id.replay, 9);
        sViewsWithIds.put(R.id.seekbar, 10);
        sViewsWithIds.put(R.id.rewind, 11);
        sViewsWithIds.put(R.id.toggle_mute, 12);
        sViewsWithIds.put(R.id.progress_container, 13);
        sViewsWithIds.put(R.id.fullscreen, 14);
        sViewsWithIds.put(R.id.play_pause, 15);
        sViewsWithIds.put(R.id.play_pause_icon, 16);
        sViewsWithIds.put(R.id.big_play_button, 17);
        sViewsWithIds.put(R.id.close_player, 18);
    }

    /**
     * The root and an untyped text view, which exist only as slots and not as public fields of the
     * parent class.
     */
    private final ConstraintLayout mboundView0;

    private final TextView mboundView2;

    /**
     * Starts with all bits set and is narrowed to 0x1 by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public McdpgContentControlsSkinZiggoBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 19 slots: tagged positions 0 to 3 plus the fifteen id entries 4 to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    /**
     * The argument order follows the parent constructor; for example, slot 17 becomes
     * bigPlayButton and slot 1 becomes progress, so changing the id map means updating these
     * indexes.
     */
    private McdpgContentControlsSkinZiggoBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[14]
            , (android.view.View) bindings[4]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.ImageView) bindings[11]
            , (nl.garnolin.mcdpg.amalia.ui.seekbar.MCDPGSeekbar) bindings[10]
            , (android.view.View) bindings[6]
            , (android.widget.ImageView) bindings[12]
            );
        // Clears the slot-marker tags left on the bound views after mapping.
        this.duration.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.progress.setTag(null);
        // Stores this binding on the root so it can be looked up from the view later.
        setRootTag(root);
        // Raises the dirty bit and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Shares this lock with executeBindings, so a raise and a clear of the flags never
        // interleave.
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
     * Accepts any variable id and ignores the value; the layout declares no variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
            return true;
    }

    /**
     * No observable fields are registered, so this never requests a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so an invalidation that arrives during
        // this pass schedules another one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int componentZiggoDurationFont = 0;

        // A single font value serves all three text views, so it is read once per pass.
        if ((dirtyFlags & 0x1L) != 0) {



                // read MCDPGAssetManager.INSTANCE.getZiggoDurationFont()
                componentZiggoDurationFont = MCDPGAssetManager.INSTANCE.getZiggoDurationFont();
        }
        if ((dirtyFlags & 0x1L) != 0) {

                AssetBindingAdaptersKt.setMcdpgFontBinding(this.duration, componentZiggoDurationFont);
                AssetBindingAdaptersKt.setMcdpgFontBinding(this.mboundView2, componentZiggoDurationFont);
                AssetBindingAdaptersKt.setMcdpgFontBinding(this.progress, componentZiggoDurationFont);
        }
    }
}

/*
 * Builds the concrete binding for the video skin controls. It sorts the inflated views into a slot
 * array and hands the typed views to the parent class. On each rebind it applies fonts read from
 * MCDPGAssetManager.INSTANCE to the time labels and to two text views that have no public field.
 * The constructor calls invalidateAll, which raises the dirty bit and schedules a rebind, and
 * executeBindings later consumes that bit and pushes the fonts. There are no layout variables or
 * observable fields, so the dirty flag changes only through its initializer, invalidateAll and
 * executeBindings.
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

public class McdpgContentControlsSkinVideoV2BindingImpl extends McdpgContentControlsSkinVideoV2Binding {
    /**
     * Null because this layout includes no nested binding layouts.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Maps view ids to slot indexes in the bindings array; slots 0 to 5 go to the root and the
     * tagged views, so the id entries start at 6.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hotspot, 6);
        sViewsWithIds.put(R.id.controls_container, 7);
        sViewsWithIds.put(R.id.shader, 8);
        sViewsWithIds.put(R.id.play_pause, 9);
        sViewsWithIds.put(R.id.replay, 10);
        sViewsWithIds.put(R.id.toggle_pip, 11);
        sViewsWithIds.put(R.id.toggle_mute, 12);
        sViewsWithIds.put(R.id.fullscreen, 13);
        sViewsWithIds.put(R.id.live_container, 14);
        sViewsWithIds.put(R.id.progress_container, 15);
        sViewsWithIds.put(R.id.seekbar, 16);
        sViewsWithIds.put(R.id.close_player, 17);
        sViewsWithIds.put(R.id.unmute_alt, 18);
    }

    /**
     * Root and untyped text views reached only through their slot, since the parent class has no
     * public field for them.
     */
    private final ConstraintLayout mboundView0;

    private final TextView mboundView1;

    private final TextView mboundView5;

    /**
     * Starts with all bits set, so the binding counts as pending even before the constructor's
     * invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    /**
     * There are 19 slots: the six tagged positions 0 to 5 plus the thirteen id entries 6 to 18,
     * and mapBindings walks the view tree to fill each one.
     */
    public McdpgContentControlsSkinVideoV2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    /**
     * Each slot is cast to the type the parent constructor expects in that argument position; for
     * example, slot 17 becomes closePlayer and slot 4 becomes duration, so editing the id map
     * means updating these indexes too.
     */
    private McdpgContentControlsSkinVideoV2BindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[13]
            , (android.view.View) bindings[6]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[10]
            , (nl.garnolin.mcdpg.amalia.ui.seekbar.MCDPGSeekbar) bindings[16]
            , (android.view.View) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.FrameLayout) bindings[18]
            );
        // Clears the slot-marker tags that mapBindings used to find these views after mapping.
        this.duration.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.progress.setTag(null);
        this.progressionSeperator.setTag(null);
        // Stores this binding on the root so DataBindingUtil.getBinding can find it later.
        setRootTag(root);
        // Raises the dirty bit and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Guarded by the same lock that executeBindings uses to read and clear the flags, so a
        // raise and a clear never interleave.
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
     * Accepts any variable id, ignores the value and returns true; the layout declares no
     * variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
            return true;
    }

    /**
     * No observable fields are registered, so a field change never triggers a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so an invalidateAll that arrives while fonts
        // are being applied sets the bit again and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int componentLiveIndicatorFont = 0;
        int componentVolumeLabelFont = 0;
        int componentDurationFont = 0;

        // Reads the three fonts only when the bit is set; otherwise the zero defaults go unused,
        // because the apply block below checks the same condition.
        if ((dirtyFlags & 0x1L) != 0) {



                // read MCDPGAssetManager.INSTANCE.getLiveIndicatorFont()
                componentLiveIndicatorFont = MCDPGAssetManager.INSTANCE.getLiveIndicatorFont();
                // read MCDPGAssetManager.INSTANCE.getVolumeLabelFont()
                componentVolumeLabelFont = MCDPGAssetManager.INSTANCE.getVolumeLabelFont();
                // read MCDPGAssetManager.INSTANCE.getDurationFont()
                componentDurationFont = MCDPGAssetManager.INSTANCE.getDurationFont();
        }
        if ((dirtyFlags & 0x1L) != 0) {

                // The duration, progress and separator labels all share the duration font.
                AssetBindingAdaptersKt.setMcdpgFontBinding(this.duration, componentDurationFont);
                // On each untyped view, the call with the asset manager value runs before the call
                // with a string key, so reordering a pair changes which call runs last.
                AssetBindingAdaptersKt.setMcdpgFontBinding(this.mboundView1, componentLiveIndicatorFont);
                AssetBindingAdaptersKt.setMcdpgFontBinding(this.mboundView1, "CONTROLS_LIVE_INDICATOR");
                AssetBindingAdaptersKt.setMcdpgFontBinding(this.mboundView5, componentVolumeLabelFont);
                AssetBindingAdaptersKt.setMcdpgFontBinding(this.mboundView5, "CONTROLS_UNMUTE");
                AssetBindingAdaptersKt.setMcdpgFontBinding(this.progress, componentDurationFont);
                AssetBindingAdaptersKt.setMcdpgFontBinding(this.progressionSeperator, componentDurationFont);
        }
    }
}

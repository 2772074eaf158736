package nl.garnolin.mcdpg.amalia.podcast.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import nl.garnolin.mcdpg.amalia.podcast.ui.R;

/**
 * No expressions are bound here; a rebind only clears the dirty flags.
 */
public class McdpgDialogPodcastBindingImpl extends McdpgDialogPodcastBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.content, 1);
    sViewsWithIds.put(R.id.background, 2);
    sViewsWithIds.put(R.id.thumbnail, 3);
    sViewsWithIds.put(R.id.title, 4);
    sViewsWithIds.put(R.id.subtitle, 5);
    sViewsWithIds.put(R.id.seekbar, 6);
    sViewsWithIds.put(R.id.position, 7);
    sViewsWithIds.put(R.id.duration, 8);
    sViewsWithIds.put(R.id.rewind, 9);
    sViewsWithIds.put(R.id.play_pause, 10);
    sViewsWithIds.put(R.id.forward, 11);
    sViewsWithIds.put(R.id.progress_container, 12);
    sViewsWithIds.put(R.id.progress, 13);
  }

  @NonNull
  private final android.widget.FrameLayout mboundView0;

  private long mDirtyFlags = -1L;

  public McdpgDialogPodcastBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private McdpgDialogPodcastBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (androidx.constraintlayout.motion.widget.MotionLayout) bindings[1]
        , (android.widget.TextView) bindings[8]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.TextView) bindings[7]
        , (android.widget.ProgressBar) bindings[13]
        , (android.widget.FrameLayout) bindings[12]
        , (android.widget.ImageView) bindings[9]
        , (nl.garnolin.mcdpg.amalia.ui.seekbar.MCDPGSeekbar) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[4]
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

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
public class McdpgViewPodcastEmbedBindingImpl extends McdpgViewPodcastEmbedBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.background_image, 1);
    sViewsWithIds.put(R.id.thumbnail, 2);
    sViewsWithIds.put(R.id.thumbnail_shader, 3);
    sViewsWithIds.put(R.id.title, 4);
    sViewsWithIds.put(R.id.subtitle, 5);
    sViewsWithIds.put(R.id.hotspot, 6);
    sViewsWithIds.put(R.id.play_pause, 7);
    sViewsWithIds.put(R.id.progress_bar, 8);
  }

  @NonNull
  private final android.widget.FrameLayout mboundView0;

  private long mDirtyFlags = -1L;

  public McdpgViewPodcastEmbedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private McdpgViewPodcastEmbedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.view.View) bindings[6]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ProgressBar) bindings[8]
        , (android.widget.TextView) bindings[5]
        , (android.widget.ImageView) bindings[2]
        , (android.view.View) bindings[3]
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

/*
 * Exposes the views of the mcdpg_reco_overlay_view layout as typed final fields: four
 * recommendation tiles, a replay row, a center view and the container. It also provides inflate
 * and bind entry points for that layout. All paths end in ViewDataBinding.inflateInternal or bind
 * with the same resource id, so the library constructs the matching subclass that assigns the
 * fields. Overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import nl.garnolin.mcdpg.amalia.video.ui.R;
import nl.garnolin.mcdpg.amalia.video.ui.view.recommendations.RecommendationTile;

public abstract class McdpgRecoOverlayViewBinding extends ViewDataBinding {
  /**
   * Each field is final and assigned once in the constructor, holding the view found when the
   * binding was made.
   */
  @NonNull
  public final View center;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RecommendationTile recoTile1;

  @NonNull
  public final RecommendationTile recoTile2;

  @NonNull
  public final RecommendationTile recoTile3;

  @NonNull
  public final RecommendationTile recoTile4;

  @NonNull
  public final LinearLayoutCompat replay;

  /**
   * The tiles arrive from the subclass in order, recoTile1 to recoTile4. The superclass gets the
   * component, the root and the observed-field count before any field is set.
   */
  public McdpgRecoOverlayViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View center, ConstraintLayout container, RecommendationTile recoTile1,
      RecommendationTile recoTile2, RecommendationTile recoTile3, RecommendationTile recoTile4,
      LinearLayoutCompat replay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.center = center;
    this.container = container;
    this.recoTile1 = recoTile1;
    this.recoTile2 = recoTile2;
    this.recoTile3 = recoTile3;
    this.recoTile4 = recoTile4;
    this.replay = replay;
  }

  @NonNull
  public static McdpgRecoOverlayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static McdpgRecoOverlayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Given a root and attachToRoot true, the inflated layout is also added to root. With false,
    // the root only supplies layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.mcdpg_reco_overlay_view, root, attachToRoot, component);
  }

  @NonNull
  public static McdpgRecoOverlayViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static McdpgRecoOverlayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.mcdpg_reco_overlay_view, null, false, component);
  }

  public static McdpgRecoOverlayViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static McdpgRecoOverlayViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from mcdpg_reco_overlay_view.
    return (McdpgRecoOverlayViewBinding)bind(component, view, R.layout.mcdpg_reco_overlay_view);
  }
}

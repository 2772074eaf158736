/*
 * Holds typed handles to the parts of the player screen: the video view, the controls container,
 * recommendations, the error and idle views and a clickout view, all inside a ConstraintLayout
 * root. The static bind and inflate methods are the entry points. The short forms add
 * DataBindingUtil's default component and forward to the long forms, which pass this layout's
 * resource id to the ViewDataBinding base and cast the result. The fields are set once in the
 * constructor.
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import nl.garnolin.mcdpg.amalia.video.ui.R;
import nl.garnolin.mcdpg.amalia.video.ui.view.clickout.ClickoutView;
import nl.garnolin.mcdpg.amalia.video.ui.view.controls.skins.ControlsContainer;
import nl.garnolin.mcdpg.amalia.video.ui.view.error.ErrorView;
import nl.garnolin.mcdpg.amalia.video.ui.view.idle.IdleView;
import nl.garnolin.mcdpg.amalia.video.ui.view.recommendations.RecommendationsView;
import nl.garnolin.mcdpg.amalia.video.ui.view.video.VideoView;

public abstract class McdpgControlledVideoviewContainerBinding extends ViewDataBinding {
    @NonNull
    public final ClickoutView clickout;

    /**
     * The layout's root, which the subclass fills from slot 0.
     */
    @NonNull
    public final ConstraintLayout constraintContainer;

    @NonNull
    public final ControlsContainer controls;

    @NonNull
    public final IdleView idleView;

    @NonNull
    public final ErrorView mcdpgErrorView;

    @NonNull
    public final RecommendationsView recos;

    @NonNull
    public final VideoView videoview;

    /**
     * The parameters are in alphabetical order of field name and must match the subclass call
     * position by position.
     */
    public McdpgControlledVideoviewContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ClickoutView clickout, ConstraintLayout constraintContainer, ControlsContainer controls,
            IdleView idleView, ErrorView mcdpgErrorView, RecommendationsView recos, VideoView videoview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clickout = clickout;
        this.constraintContainer = constraintContainer;
        this.controls = controls;
        this.idleView = idleView;
        this.mcdpgErrorView = mcdpgErrorView;
        this.recos = recos;
        this.videoview = videoview;
    }

    /**
     * Binds an existing view of this layout using the default component.
     */
    @NonNull
    public static McdpgControlledVideoviewContainerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with the default component; attachToParent decides whether the root is added to the
     * parent.
     */
    @NonNull
    public static McdpgControlledVideoviewContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Delegates to ViewDataBinding.bind with this layout's id; the cast throws ClassCastException
     * if a different binding class is returned.
     */
    @NonNull
    @Deprecated
    public static McdpgControlledVideoviewContainerBinding bind(@NonNull View view, @Nullable Object component) {
        return ((McdpgControlledVideoviewContainerBinding)(bind(component, view, R.layout.mcdpg_controlled_videoview_container)));
    }

    /**
     * Inflation goes through inflateInternal with this layout's id, and component is passed
     * through unchanged.
     */
    @NonNull
    @Deprecated
    public static McdpgControlledVideoviewContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        return ((McdpgControlledVideoviewContainerBinding)(inflateInternal(inflater, R.layout.mcdpg_controlled_videoview_container, parent, attachToParent, component)));
    }

    /**
     * Inflates without a parent, so the caller must attach the returned root.
     */
    @NonNull
    public static McdpgControlledVideoviewContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Equivalent to the four-argument form with a null parent and no attachment.
     */
    @NonNull
    @Deprecated
    public static McdpgControlledVideoviewContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ((McdpgControlledVideoviewContainerBinding)(inflateInternal(inflater, R.layout.mcdpg_controlled_videoview_container, null, false, component)));
    }
}

/*
 * Gives typed, non-null handles to the views of a video controls skin layout, so callers reach the
 * play, mute, picture-in-picture, fullscreen, replay and close buttons, the seekbar and the time
 * labels without looking them up by id. The static bind and inflate methods are the entry points.
 * The short forms add DataBindingUtil's default component and forward to the long forms. The long
 * forms pass this layout's resource id to the ViewDataBinding base and cast the result back to
 * this type. The fields are set once in the constructor and never reassigned.
 */
package nl.garnolin.mcdpg.amalia.video.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import nl.garnolin.mcdpg.amalia.ui.seekbar.MCDPGSeekbar;
import nl.garnolin.mcdpg.amalia.video.ui.R;

/**
 * Abstract, so callers get an instance only through the static bind and inflate methods below,
 * which return the subclass produced for this layout resource.
 */
public abstract class McdpgContentControlsSkinVideoV2Binding extends ViewDataBinding {
    @NonNull
    public final ImageView closePlayer;

    @NonNull
    public final ConstraintLayout controlsContainer;

    @NonNull
    public final TextView duration;

    @NonNull
    public final ImageView fullscreen;

    @NonNull
    public final View hotspot;

    @NonNull
    public final LinearLayout liveContainer;

    @NonNull
    public final ImageView playPause;

    @NonNull
    public final TextView progress;

    @NonNull
    public final LinearLayout progressContainer;

    /**
     * The subclass refers to this field under this exact spelling, so a rename has to be made in
     * both places.
     */
    @NonNull
    public final TextView progressionSeperator;

    @NonNull
    public final ImageView replay;

    @NonNull
    public final MCDPGSeekbar seekbar;

    @NonNull
    public final View shader;

    @NonNull
    public final ImageView toggleMute;

    @NonNull
    public final ImageView togglePip;

    @NonNull
    public final FrameLayout unmuteAlt;

    /**
     * Stores each view as given and passes the observable field count up to ViewDataBinding, which
     * reserves that many listener slots; the subclass passes 0 because it tracks no observable
     * fields.
     */
    public McdpgContentControlsSkinVideoV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView closePlayer, ConstraintLayout controlsContainer, TextView duration, ImageView fullscreen,
            View hotspot, LinearLayout liveContainer, ImageView playPause, TextView progress,
            LinearLayout progressContainer, TextView progressionSeperator, ImageView replay, MCDPGSeekbar seekbar,
            View shader, ImageView toggleMute, ImageView togglePip, FrameLayout unmuteAlt) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closePlayer = closePlayer;
        this.controlsContainer = controlsContainer;
        this.duration = duration;
        this.fullscreen = fullscreen;
        this.hotspot = hotspot;
        this.liveContainer = liveContainer;
        this.playPause = playPause;
        this.progress = progress;
        this.progressContainer = progressContainer;
        this.progressionSeperator = progressionSeperator;
        this.replay = replay;
        this.seekbar = seekbar;
        this.shader = shader;
        this.toggleMute = toggleMute;
        this.togglePip = togglePip;
        this.unmuteAlt = unmuteAlt;
    }

    /**
     * Wraps a view of this layout that is already inflated, using the process-wide default
     * component from DataBindingUtil, which may be null.
     */
    @NonNull
    public static McdpgContentControlsSkinVideoV2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToParent false, the parent only supplies layout params and the caller must add
     * the returned root itself.
     */
    @NonNull
    public static McdpgContentControlsSkinVideoV2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Delegates to ViewDataBinding.bind with this layout's id; the cast throws ClassCastException
     * if the view maps to a different binding class.
     */
    @NonNull
    @Deprecated
    public static McdpgContentControlsSkinVideoV2Binding bind(@NonNull View view, @Nullable Object component) {
        return ((McdpgContentControlsSkinVideoV2Binding)(bind(component, view, R.layout.mcdpg_content_controls_skin_video_v2)));
    }

    /**
     * Takes the same path as bind but starts from the inflater; component is passed through
     * unchanged, so custom binding adapters can be supplied.
     */
    @NonNull
    @Deprecated
    public static McdpgContentControlsSkinVideoV2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        return ((McdpgContentControlsSkinVideoV2Binding)(inflateInternal(inflater, R.layout.mcdpg_content_controls_skin_video_v2, parent, attachToParent, component)));
    }

    /**
     * No parent is given, so the layout params on the root in the XML are not applied until the
     * caller adds the root to a container.
     */
    @NonNull
    public static McdpgContentControlsSkinVideoV2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Equivalent to the four-argument form with a null parent and no attachment.
     */
    @NonNull
    @Deprecated
    public static McdpgContentControlsSkinVideoV2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ((McdpgContentControlsSkinVideoV2Binding)(inflateInternal(inflater, R.layout.mcdpg_content_controls_skin_video_v2, null, false, component)));
    }
}

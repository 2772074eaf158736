/*
 * Gives typed, non-null handles to the views of an alternative controls skin layout: a big play
 * button, a play/pause frame with a separate icon, rewind, a replay frame with its own container
 * and shader, mute, fullscreen, close, the seekbar and the time labels. Callers get it through the
 * static bind and inflate methods. The short forms add DataBindingUtil's default component and
 * forward to the long forms. The long forms pass this layout's resource id to the ViewDataBinding
 * base and cast the result. All fields are set once in the constructor and never reassigned.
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

public abstract class McdpgContentControlsSkinZiggoBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout bigPlayButton;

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

    /**
     * A FrameLayout here, with its icon in the separate playPauseIcon field; code written against
     * the ImageView of the same name in the other skin binding will not compile against this type.
     */
    @NonNull
    public final FrameLayout playPause;

    @NonNull
    public final ImageView playPauseIcon;

    @NonNull
    public final TextView progress;

    @NonNull
    public final LinearLayout progressContainer;

    /**
     * Both replay and replayContainer are FrameLayouts, so picking the wrong one still compiles.
     */
    @NonNull
    public final FrameLayout replay;

    @NonNull
    public final FrameLayout replayContainer;

    @NonNull
    public final View replayShader;

    @NonNull
    public final ImageView rewind;

    @NonNull
    public final MCDPGSeekbar seekbar;

    @NonNull
    public final View shader;

    @NonNull
    public final ImageView toggleMute;

    /**
     * The parameters are in alphabetical order of field name and must match the subclass call
     * exactly, since several neighbouring parameters share a type.
     */
    public McdpgContentControlsSkinZiggoBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout bigPlayButton, ImageView closePlayer, ConstraintLayout controlsContainer,
            TextView duration, ImageView fullscreen, View hotspot, FrameLayout playPause,
            ImageView playPauseIcon, TextView progress, LinearLayout progressContainer, FrameLayout replay,
            FrameLayout replayContainer, View replayShader, ImageView rewind, MCDPGSeekbar seekbar, View shader,
            ImageView toggleMute) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bigPlayButton = bigPlayButton;
        this.closePlayer = closePlayer;
        this.controlsContainer = controlsContainer;
        this.duration = duration;
        this.fullscreen = fullscreen;
        this.hotspot = hotspot;
        this.playPause = playPause;
        this.playPauseIcon = playPauseIcon;
        this.progress = progress;
        this.progressContainer = progressContainer;
        this.replay = replay;
        this.replayContainer = replayContainer;
        this.replayShader = replayShader;
        this.rewind = rewind;
        this.seekbar = seekbar;
        this.shader = shader;
        this.toggleMute = toggleMute;
    }

    /**
     * Binds an existing view of this layout using the default component.
     */
    @NonNull
    public static McdpgContentControlsSkinZiggoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with the default component; parent may be null, and attachToParent decides whether
     * the root is added to it.
     */
    @NonNull
    public static McdpgContentControlsSkinZiggoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Delegates to ViewDataBinding.bind with this layout's id; the cast throws ClassCastException
     * if a different binding class comes back.
     */
    @NonNull
    @Deprecated
    public static McdpgContentControlsSkinZiggoBinding bind(@NonNull View view, @Nullable Object component) {
        return ((McdpgContentControlsSkinZiggoBinding)(bind(component, view, R.layout.mcdpg_content_controls_skin_ziggo)));
    }

    /**
     * Inflation goes through inflateInternal with this layout's id, and component is passed
     * through unchanged.
     */
    @NonNull
    @Deprecated
    public static McdpgContentControlsSkinZiggoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        return ((McdpgContentControlsSkinZiggoBinding)(inflateInternal(inflater, R.layout.mcdpg_content_controls_skin_ziggo, parent, attachToParent, component)));
    }

    /**
     * Inflates without a parent, so the caller must attach the returned root.
     */
    @NonNull
    public static McdpgContentControlsSkinZiggoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Equivalent to the four-argument form with a null parent and no attachment.
     */
    @NonNull
    @Deprecated
    public static McdpgContentControlsSkinZiggoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ((McdpgContentControlsSkinZiggoBinding)(inflateInternal(inflater, R.layout.mcdpg_content_controls_skin_ziggo, null, false, component)));
    }
}

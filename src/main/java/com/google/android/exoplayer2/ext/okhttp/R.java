package com.google.android.exoplayer2.ext.okhttp;

public final class R {
    public static final class attr {
        public static final int controller_layout_id = 2130771968;
        public static final int fastforward_increment = 2130771971;
        public static final int player_layout_id = 2130771974;
        public static final int resize_mode = 2130771975;
        public static final int rewind_increment = 2130771976;
        public static final int show_timeout = 2130771977;
        public static final int surface_type = 2130771978;
        public static final int use_artwork = 2130772294;
        public static final int use_controller = 2130772295;
    }

    public static final class dimen {
        public static final int exo_media_button_height = 2131296380;
        public static final int exo_media_button_width = 2131296381;
    }

    public static final class drawable {
        public static final int exo_controls_fastforward = 2130837614;
        public static final int exo_controls_next = 2130837615;
        public static final int exo_controls_pause = 2130837616;
        public static final int exo_controls_play = 2130837617;
        public static final int exo_controls_previous = 2130837618;
        public static final int exo_controls_rewind = 2130837619;
    }

    public static final class id {
        public static final int exo_artwork = 2131623940;
        public static final int exo_content_frame = 2131623941;
        public static final int exo_controller_placeholder = 2131623942;
        public static final int exo_duration = 2131623943;
        public static final int exo_ffwd = 2131623944;
        public static final int exo_next = 2131623945;
        public static final int exo_overlay = 2131623946;
        public static final int exo_pause = 2131623947;
        public static final int exo_play = 2131623948;
        public static final int exo_position = 2131623949;
        public static final int exo_prev = 2131623950;
        public static final int exo_progress = 2131623951;
        public static final int exo_rew = 2131623952;
        public static final int exo_shutter = 2131623953;
        public static final int exo_subtitles = 2131623954;
        public static final int fill = 2131623982;
        public static final int fit = 2131623983;
        public static final int fixed_height = 2131623984;
        public static final int fixed_width = 2131623985;
        public static final int none = 2131623986;
        public static final int surface_view = 2131623987;
        public static final int texture_view = 2131623988;
    }

    public static final class layout {
        public static final int exo_playback_control_view = 2130968618;
        public static final int exo_simple_player_view = 2130968619;
    }

    public static final class styleable {
        public static final int[] AspectRatioFrameLayout = new int[]{R.attr.resize_mode};
        public static final int[] PlaybackControlView = new int[]{R.attr.controller_layout_id, R.attr.fastforward_increment, R.attr.rewind_increment, R.attr.show_timeout};
        public static final int[] SimpleExoPlayerView = new int[]{R.attr.controller_layout_id, R.attr.fastforward_increment, R.attr.player_layout_id, R.attr.resize_mode, R.attr.rewind_increment, R.attr.show_timeout, R.attr.surface_type, R.attr.use_artwork, R.attr.use_controller};
        public static final int AspectRatioFrameLayout_resize_mode = 0;
        public static final int PlaybackControlView_controller_layout_id = 0;
        public static final int PlaybackControlView_fastforward_increment = 1;
        public static final int PlaybackControlView_rewind_increment = 2;
        public static final int PlaybackControlView_show_timeout = 3;
        public static final int SimpleExoPlayerView_controller_layout_id = 0;
        public static final int SimpleExoPlayerView_fastforward_increment = 1;
        public static final int SimpleExoPlayerView_player_layout_id = 2;
        public static final int SimpleExoPlayerView_resize_mode = 3;
        public static final int SimpleExoPlayerView_rewind_increment = 4;
        public static final int SimpleExoPlayerView_show_timeout = 5;
        public static final int SimpleExoPlayerView_surface_type = 6;
        public static final int SimpleExoPlayerView_use_artwork = 7;
        public static final int SimpleExoPlayerView_use_controller = 8;
    }

    public static final class string {
        public static final int exo_controls_fastforward_description = 2131230755;
        public static final int exo_controls_next_description = 2131230756;
        public static final int exo_controls_pause_description = 2131230757;
        public static final int exo_controls_play_description = 2131230758;
        public static final int exo_controls_previous_description = 2131230759;
        public static final int exo_controls_rewind_description = 2131230760;
        public static final int exo_controls_stop_description = 2131230761;
    }

    public static final class style {
        public static final int ExoMediaButton = 2131361804;
        public static final int ExoMediaButton_FastForward = 2131362007;
        public static final int ExoMediaButton_Next = 2131362008;
        public static final int ExoMediaButton_Pause = 2131362009;
        public static final int ExoMediaButton_Play = 2131362010;
        public static final int ExoMediaButton_Previous = 2131362011;
        public static final int ExoMediaButton_Rewind = 2131362012;
    }
}

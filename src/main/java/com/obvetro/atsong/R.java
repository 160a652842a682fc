package com.obvetro.atsong;

public final class R {
  public static final class anim {
    public static int fade_in = 2130772026;

    public static int fade_out = 2130772027;

    public static int slide_in_up = 2130772052;

    public static int slide_out_down = 2130772053;
  }

  public static final class color {
    public static int background = 2131099715;

    public static int background_primary = 2131099720;

    public static int background_secondary = 2131099721;

    public static int black = 2131099729;

    public static int border = 2131099734;

    public static int bottom_nav_color = 2131099735;

    public static int favorite_color = 2131099883;

    public static int gradient_end = 2131099887;

    public static int gradient_start = 2131099888;

    public static int indigo_200 = 2131099893;

    public static int indigo_300 = 2131099894;

    public static int indigo_400 = 2131099895;

    public static int indigo_500 = 2131099896;

    public static int indigo_600 = 2131099897;

    public static int indigo_900 = 2131099898;

    public static int nav_background = 2131100590;

    public static int navigation_item_color = 2131100591;

    public static int neutral_100 = 2131100592;

    public static int neutral_300 = 2131100593;

    public static int neutral_400 = 2131100594;

    public static int neutral_500 = 2131100595;

    public static int neutral_700 = 2131100596;

    public static int neutral_800 = 2131100597;

    public static int neutral_900 = 2131100598;

    public static int neutral_950 = 2131100599;

    public static int overlay_dark = 2131100603;

    public static int overlay_light = 2131100604;

    public static int playing_color = 2131100609;

    public static int red_500 = 2131100621;

    public static int surface = 2131100628;

    public static int text_primary = 2131100637;

    public static int text_secondary = 2131100638;

    public static int text_tertiary = 2131100639;

    public static int violet_200 = 2131100716;

    public static int violet_400 = 2131100717;

    public static int violet_500 = 2131100718;

    public static int violet_500_20 = 2131100719;

    public static int violet_600 = 2131100720;

    public static int white = 2131100721;

    public static int white_alpha_20 = 2131100724;

    public static int white_alpha_60 = 2131100725;

    public static int zinc_800 = 2131100726;
  }

  public static final class dimen {
    public static int album_cover_size = 2131165265;

    public static int avatar_size = 2131165267;

    public static int bottom_nav_height = 2131165271;

    public static int elevation_lg = 2131166335;

    public static int elevation_md = 2131166336;

    public static int elevation_sm = 2131166337;

    public static int fab_size = 2131166373;

    public static int featured_card_height = 2131166377;

    public static int featured_playlist_height = 2131166378;

    public static int featured_playlist_width = 2131166379;

    public static int icon_size_2xl = 2131166387;

    public static int icon_size_lg = 2131166388;

    public static int icon_size_md = 2131166389;

    public static int icon_size_sm = 2131166390;

    public static int icon_size_xl = 2131166391;

    public static int mini_album_cover_size = 2131167050;

    public static int mini_play_button_size = 2131167051;

    public static int mini_player_height = 2131167052;

    public static int play_button_size = 2131167265;

    public static int radius_2xl = 2131167266;

    public static int radius_3xl = 2131167267;

    public static int radius_full = 2131167268;

    public static int radius_lg = 2131167269;

    public static int radius_md = 2131167270;

    public static int radius_sm = 2131167271;

    public static int radius_xl = 2131167272;

    public static int spacing_3xl = 2131167323;

    public static int spacing_4xl = 2131167324;

    public static int spacing_lg = 2131167325;

    public static int spacing_md = 2131167326;

    public static int spacing_sm = 2131167327;

    public static int spacing_xl = 2131167328;

    public static int spacing_xs = 2131167329;

    public static int spacing_xxl = 2131167330;

    public static int text_2xl = 2131167331;

    public static int text_3xl = 2131167332;

    public static int text_base = 2131167333;

    public static int text_lg = 2131167334;

    public static int text_md = 2131167335;

    public static int text_sm = 2131167336;

    public static int text_xl = 2131167337;

    public static int text_xs = 2131167338;
  }

  public static final class drawable {
    public static int bg_card = 2131230933;

    public static int bg_gradient_featured_card = 2131230934;

    public static int bg_gradient_overlay = 2131230935;

    public static int bg_gradient_top_bottom = 2131230936;

    public static int bg_play_button = 2131230937;

    public static int bg_progress_track = 2131230938;

    public static int error_song = 2131230956;

    public static int gradient_top = 2131231039;

    public static int ic_account_circle = 2131231041;

    public static int ic_activity = 2131231042;

    public static int ic_binary = 2131231044;

    public static int ic_chevron_down = 2131231051;

    public static int ic_chevron_right = 2131231052;

    public static int ic_cloud = 2131231055;

    public static int ic_coffee = 2131231056;

    public static int ic_description = 2131231057;

    public static int ic_disc = 2131231058;

    public static int ic_download = 2131231059;

    public static int ic_favorite = 2131231060;

    public static int ic_favorite_filled = 2131231061;

    public static int ic_folder = 2131231062;

    public static int ic_folder_open = 2131231063;

    public static int ic_headphones = 2131231064;

    public static int ic_heart = 2131231065;

    public static int ic_home = 2131231066;

    public static int ic_info = 2131231067;

    public static int ic_launcher_background = 2131231069;

    public static int ic_launcher_foreground = 2131231070;

    public static int ic_library = 2131231071;

    public static int ic_mic = 2131231075;

    public static int ic_moon = 2131231076;

    public static int ic_more_vertical = 2131231077;

    public static int ic_music = 2131231082;

    public static int ic_music_2 = 2131231083;

    public static int ic_music_note = 2131231084;

    public static int ic_pause = 2131231085;

    public static int ic_piano = 2131231086;

    public static int ic_play = 2131231087;

    public static int ic_radio = 2131231088;

    public static int ic_repeat = 2131231089;

    public static int ic_settings = 2131231091;

    public static int ic_share = 2131231092;

    public static int ic_shield = 2131231093;

    public static int ic_shuffle = 2131231094;

    public static int ic_skip_next = 2131231095;

    public static int ic_skip_previous = 2131231096;

    public static int ic_sparkle = 2131231097;

    public static int ic_sparkles = 2131231098;

    public static int ic_star = 2131231099;

    public static int ic_sun = 2131231101;

    public static int ic_sunrise = 2131231102;

    public static int ic_tree_pine = 2131231103;

    public static int ic_upload = 2131231104;

    public static int ic_user = 2131231105;

    public static int ic_video = 2131231106;

    public static int ic_volume_2 = 2131231107;

    public static int ic_waves = 2131231108;

    public static int ic_zap = 2131231109;

    public static int list_shape_progress_splsh = 2131231355;

    public static int shape_progress_splsh = 2131231449;

    public static int shape_progress_splsh_ed = 2131231450;

    public static int splash_background = 2131231453;
  }

  public static final class id {
    public static int ad_container = 2131361864;

    public static int bottom_navigation = 2131361902;

    public static int btnBack = 2131361907;

    public static int btnFavorite = 2131361908;

    public static int btnNext = 2131361909;

    public static int btnPlayFeatured = 2131361910;

    public static int btnPlayPause = 2131361911;

    public static int btnPrevious = 2131361912;

    public static int btnRepeat = 2131361913;

    public static int btnShare = 2131361914;

    public static int btnShuffle = 2131361915;

    public static int btnViewAll = 2131361916;

    public static int btn_agree = 2131361918;

    public static int btn_back = 2131361919;

    public static int btn_close = 2131361921;

    public static int btn_disagree = 2131361922;

    public static int btn_feedback = 2131361924;

    public static int btn_icp = 2131361925;

    public static int btn_mini_next = 2131361926;

    public static int btn_mini_play_pause = 2131361927;

    public static int btn_more = 2131361928;

    public static int btn_privacy = 2131361930;

    public static int btn_scan_audio = 2131363282;

    public static int btn_scan_video = 2131363283;

    public static int btn_settings = 2131361932;

    public static int btn_submit = 2131361933;

    public static int btn_terms = 2131361934;

    public static int cardAlbumArt = 2131361943;

    public static int card_local_music = 2131361944;

    public static int card_videos = 2131361945;

    public static int categoryContainer = 2131361947;

    public static int empty_state = 2131362029;

    public static int et_contact = 2131362035;

    public static int et_feedback = 2131362036;

    public static int featuredCard = 2131362090;

    public static int item_feedback = 2131363287;

    public static int item_privacy = 2131363286;

    public static int item_user_agreement = 2131363285;

    public static int ivAlbumCover = 2131362142;

    public static int ivAvatar = 2131362143;

    public static int ivBackground = 2131362144;

    public static int ivBackgroundBlur = 2131362145;

    public static int ivCover = 2131362146;

    public static int ivFavorite = 2131362147;

    public static int ivShare = 2131362148;

    public static int iv_mini_cover = 2131362152;

    public static int iv_thumbnail = 2131362154;

    public static int layoutControls = 2131362831;

    public static int layoutHeader = 2131362832;

    public static int layoutInfo = 2131362833;

    public static int layoutProgress = 2131362834;

    public static int layoutSongInfo = 2131362835;

    public static int layout_song_empty = 2131363277;

    public static int layout_video_empty = 2131363279;

    public static int layout_video_section = 2131363274;

    public static int local_scroll = 2131362852;

    public static int mini_album_cover = 2131362888;

    public static int mini_player_layout = 2131362889;

    public static int mini_progress = 2131362890;

    public static int mini_song_info = 2131362891;

    public static int nav_graph = 2131362925;

    public static int nav_host_fragment = 2131362926;

    public static int nav_view = 2131363271;

    public static int navigation_favorites = 2131362934;

    public static int navigation_home = 2131362936;

    public static int navigation_local = 2131362937;

    public static int navigation_profile = 2131362938;

    public static int privacy_card = 2131363005;

    public static int progress_line = 2131363011;

    public static int progress_loading = 2131363012;

    public static int progress_local_scan = 2131363013;

    public static int progress_songs = 2131363280;

    public static int progress_video_scan = 2131363014;

    public static int progress_videos = 2131363281;

    public static int rvSongs = 2131363042;

    public static int rv_favorites = 2131363043;

    public static int rv_local_songs = 2131363044;

    public static int rv_videos = 2131363045;

    public static int scroll_view = 2131363273;

    public static int seekBar = 2131363067;

    public static int tabLayout = 2131363124;

    public static int thumbnail_container = 2131363158;

    public static int top_controls = 2131363172;

    public static int tracked_view = 2131363272;

    public static int tvArtist = 2131363208;

    public static int tvCurrentTime = 2131363209;

    public static int tvDescription = 2131363210;

    public static int tvDuration = 2131363211;

    public static int tvLoadingText = 2131363212;

    public static int tvSongTitle = 2131363213;

    public static int tvSubtitle = 2131363214;

    public static int tvTitle = 2131363215;

    public static int tvWelcome = 2131363216;

    public static int tv_count = 2131363223;

    public static int tv_dev_info = 2131363225;

    public static int tv_favorites_count = 2131363227;

    public static int tv_icp = 2131363288;

    public static int tv_local_count = 2131363229;

    public static int tv_local_music_summary = 2131363230;

    public static int tv_local_song_count = 2131363284;

    public static int tv_mini_artist = 2131363231;

    public static int tv_mini_title = 2131363232;

    public static int tv_song_count = 2131363275;

    public static int tv_song_hint = 2131363276;

    public static int tv_subtitle = 2131363238;

    public static int tv_timestamp = 2131363239;

    public static int tv_title = 2131363240;

    public static int tv_video_count = 2131363242;

    public static int tv_video_hint = 2131363278;

    public static int tv_video_info = 2131363243;

    public static int tv_video_section_title = 2131363244;

    public static int tv_video_summary = 2131363245;

    public static int tv_video_title = 2131363246;

    public static int video_empty_state = 2131363256;

    public static int video_info = 2131363257;

    public static int video_view = 2131363258;

    public static int viewPager = 2131363259;

    public static int web_view = 2131363270;
  }

  public static final class layout {
    public static int activity_feedback_simple = 2131558430;

    public static int activity_full_screen_player = 2131558431;

    public static int activity_main = 2131558432;

    public static int activity_privacy = 2131558433;

    public static int activity_privacy_agreement = 2131558434;

    public static int activity_splash = 2131558436;

    public static int activity_video_player = 2131558437;

    public static int fragment_favorites = 2131558471;

    public static int fragment_home = 2131558472;

    public static int fragment_library = 2131558473;

    public static int fragment_local_music = 2131558474;

    public static int fragment_profile = 2131558475;

    public static int item_featured_playlist = 2131558478;

    public static int item_recording = 2131558480;

    public static int item_song = 2131558481;

    public static int item_video = 2131558482;

    public static int layout_mini_player = 2131558669;
  }

  public static final class menu {
    public static int bottom_navigation_menu = 2131689472;
  }

  public static final class mipmap {
    public static int ic_launcher = 2131755010;

    public static int page_back = 2131755015;
  }

  public static final class navigation {
    public static int nav_graph = 2131820544;
  }

  public static final class string {
    public static int about = 2132017179;

    public static int add_to_playlist = 2132017180;

    public static int album_cover = 2132017182;

    public static int app_name = 2132017184;

    public static int audio_quality = 2132017186;

    public static int cache_management = 2132017198;

    public static int cancel = 2132017206;

    public static int download = 2132017213;

    public static int error_occurred = 2132017216;

    public static int favorite = 2132017273;

    public static int import_music = 2132017279;

    public static int import_music_hint = 2132017280;

    public static int loading = 2132017326;

    public static int nav_favorites = 2132017436;

    public static int nav_home = 2132017437;

    public static int nav_library = 2132017438;

    public static int nav_local = 2132017439;

    public static int nav_profile = 2132017440;

    public static int next = 2132017441;

    public static int no_favorites = 2132017442;

    public static int no_songs = 2132017443;

    public static int notification_channel_desc = 2132017444;

    public static int notification_channel_name = 2132017445;

    public static int now_playing = 2132017446;

    public static int ok = 2132017447;

    public static int pause = 2132017453;

    public static int permission_audio_message = 2132017454;

    public static int permission_audio_title = 2132017455;

    public static int permission_denied = 2132017456;

    public static int play = 2132017464;

    public static int play_mode = 2132017465;

    public static int playlists = 2132017466;

    public static int previous = 2132017467;

    public static int privacy = 2132017468;

    public static int recent = 2132017469;

    public static int recommended = 2132017470;

    public static int repeat = 2132017471;

    public static int settings = 2132017478;

    public static int share = 2132017479;

    public static int shuffle = 2132017480;

    public static int tab_favorites = 2132017492;

    public static int tab_local = 2132017493;

    public static int tab_playlists = 2132017494;

    public static int theme = 2132017495;
  }

  public static final class style {
    public static int Base_Theme_AIMusicPlayer = 2132082764;

    public static int TextAppearance_Body = 2132083199;

    public static int TextAppearance_BottomNav_Active = 2132083200;

    public static int TextAppearance_BottomNav_Inactive = 2132083201;

    public static int TextAppearance_PlayerTitle = 2132083276;

    public static int TextAppearance_SongArtist = 2132083277;

    public static int TextAppearance_SongTitle = 2132083278;

    public static int TextAppearance_Title = 2132083279;

    public static int Theme_AIMusicPlayer = 2132083283;

    public static int Theme_AIMusicPlayer_FullScreen = 2132083284;

    public static int Widget_AIMusicPlayer_BottomNavigation = 2132083504;

    public static int Widget_AIMusicPlayer_Button = 2132083505;

    public static int Widget_AIMusicPlayer_Button_Icon = 2132083506;

    public static int Widget_AIMusicPlayer_Button_Play = 2132083507;

    public static int Widget_AIMusicPlayer_CardView = 2132083508;
  }
}

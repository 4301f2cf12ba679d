package com.synevio.painterly;

/**
 * As with ids, each field is only a handle, with 0x7f0a as the shared package and type prefix. The
 * actual number lives in the resources and is read with Resources.getInteger, which throws
 * Resources.NotFoundException when the handle has no integer entry. Using a field directly as a
 * count or size silently gives a huge value instead: tile_size is 0x7f0a003e, which is 2130706432
 * + 10 * 65536 + 62 = 2131361854.
 */
public final class R$integer {
	public static final int abc_config_activityDefaultDur = 0x7f0a0000;
	
	public static final int abc_config_activityShortDur = 0x7f0a0001;
	
	public static final int app_bar_elevation_anim_duration = 0x7f0a0002;
	
	public static final int bottom_sheet_slide_duration = 0x7f0a0003;
	
	public static final int cancel_button_image_alpha = 0x7f0a0004;
	
	public static final int config_tooltipAnimTime = 0x7f0a0005;
	
	/**
	 * The value behind each handle may differ per device configuration when qualified resource
	 * folders define it, so read it at run time instead of caching it across configuration
	 * changes.
	 */
	public static final int crayon_brush_len = 0x7f0a0006;
	
	public static final int crayon_candidates_size = 0x7f0a0007;
	
	public static final int crayon_contour_control_gap = 0x7f0a0008;
	
	public static final int crayon_contour_discard_threshold = 0x7f0a0009;
	
	public static final int crayon_control_points_epsilon = 0x7f0a000a;
	
	public static final int crayon_min_improve_threshold = 0x7f0a000b;
	
	public static final int crayon_no_improve_threshold = 0x7f0a000c;
	
	public static final int crayon_pixels_lower = 0x7f0a000d;

	public static final int crayon_pixels_upper = 0x7f0a000e;

	public static final int design_snackbar_text_max_lines = 0x7f0a000f;

	public static final int design_tab_indicator_anim_duration_ms = 0x7f0a0010;

	public static final int dot_batch_count = 0x7f0a0011;

	public static final int dot_batch_size = 0x7f0a0012;

	public static final int dot_candidate_bad_threshold = 0x7f0a0013;

	public static final int dot_candidate_size = 0x7f0a0014;

	public static final int dot_matched_pixel_dice_size = 0x7f0a0015;

	public static final int dot_no_improve_threshold = 0x7f0a0016;

	public static final int dot_start_radius = 0x7f0a0017;

	public static final int edge_adjust_pixels_triangle = 0x7f0a0018;

	/** The version code of the Google Play services SDK. */
	public static final int google_play_services_version = 0x7f0a0019;

	public static final int hide_password_duration = 0x7f0a001a;

	public static final int ink_brush_len = 0x7f0a001b;

	public static final int ink_candidates_size = 0x7f0a001c;

	public static final int ink_contour_control_gap = 0x7f0a001d;

	public static final int ink_contour_discard_threshold = 0x7f0a001e;

	public static final int ink_control_points_epsilon = 0x7f0a001f;

	public static final int ink_min_improve_threshold = 0x7f0a0020;

	public static final int ink_no_improve_threshold = 0x7f0a0021;

	public static final int ink_pixels_lower = 0x7f0a0022;

	public static final int ink_pixels_upper = 0x7f0a0023;

	public static final int mtrl_btn_anim_delay_ms = 0x7f0a0024;

	public static final int mtrl_btn_anim_duration_ms = 0x7f0a0025;

	public static final int mtrl_chip_anim_duration = 0x7f0a0026;

	public static final int mtrl_tab_indicator_anim_duration_ms = 0x7f0a0027;

	public static final int oil_brush_len = 0x7f0a0028;

	public static final int oil_candidates_size = 0x7f0a0029;

	public static final int oil_contour_control_gap = 0x7f0a002a;

	public static final int oil_contour_discard_threshold = 0x7f0a002b;

	public static final int oil_control_points_epsilon = 0x7f0a002c;

	public static final int oil_min_improve_threshold = 0x7f0a002d;

	public static final int oil_no_improve_threshold = 0x7f0a002e;

	public static final int sand_brush_len = 0x7f0a002f;

	public static final int sand_candidates_size = 0x7f0a0030;

	public static final int sand_contour_control_gap = 0x7f0a0031;

	public static final int sand_contour_discard_threshold = 0x7f0a0032;

	public static final int sand_control_points_epsilon = 0x7f0a0033;

	public static final int sand_min_improve_threshold = 0x7f0a0034;

	public static final int sand_no_improve_threshold = 0x7f0a0035;

	public static final int sand_pixels_lower = 0x7f0a0036;

	public static final int sand_pixels_upper = 0x7f0a0037;

	public static final int show_password_duration = 0x7f0a0038;

	public static final int status_bar_notification_info_maxnum = 0x7f0a0039;

	public static final int string_candidate_size = 0x7f0a003a;

	public static final int string_pin_count = 0x7f0a003b;

	public static final int string_retry_threshold = 0x7f0a003c;

	public static final int string_thread_count = 0x7f0a003d;

	public static final int tile_size = 0x7f0a003e;

	public static final int trials_in_grid_dot = 0x7f0a003f;

	public static final int trials_in_grid_triangle = 0x7f0a0040;

	public static final int triangle_batch_count = 0x7f0a0041;

	public static final int triangle_batch_size = 0x7f0a0042;

	public static final int triangle_candidate_bad_threshold = 0x7f0a0043;

	public static final int triangle_candidate_size = 0x7f0a0044;

	public static final int triangle_matched_pixel_dice_size = 0x7f0a0045;

	/**
	 * This is the last index, 0x46 = 70, so this type holds 71 entries. The same name-order rule
	 * holds: inserting a name before this one renumbers everything after it.
	 */
	public static final int triangle_no_improve_threshold = 0x7f0a0046;
}

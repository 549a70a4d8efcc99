/*
 * Groups integer identifier constants into four nested holder classes by kind: booleans, layouts,
 * strings and views. No code runs here. Every field is a static final int compile-time constant,
 * so Java copies its value into each class that reads it, and a changed value reaches callers only
 * once they are recompiled. Within each holder the values share their upper 16 bits (0x7f09 for
 * booleans, 0x7f03 for layouts, 0x7f06 for strings, 0x7f0b for views) and the lower 16 bits number
 * the entries, so values from different holders cannot clash. Source order does not follow value
 * order, since callers refer to the fields by name.
 */
package unnamed;

/**
 * Final and containing only nested static classes, this class serves as a namespace: callers write
 * a path such as AppResources.StringIds.app_name and never need an instance.
 */
public final class AppResources {
	/**
	 * Six entries, numbered 0x7f090000 through 0x7f090005 with no gaps, so 0x7f090006 is the next
	 * value after the run.
	 */
	public static final class BoolIds {
		public static final int abc_action_bar_embed_tabs = 0x7f090000;
		public static final int abc_allow_stacked_button_bar = 0x7f090001;
		/**
		 * Like its neighbours this field holds an identifier, not a boolean. Its value is
		 * 0x7f090002, so a test such as IS_DEBUG != 0 is always true and says nothing about the
		 * build.
		 */
		public static final int IS_DEBUG = 0x7f090002;
		public static final int abc_config_actionMenuItemAllCaps = 0x7f090003;
		public static final int abc_config_closeDialogWhenTouchOutside = 0x7f090004;
		public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 0x7f090005;
	}
	/**
	 * Layout identifiers run without a gap from 0x7f030000 to 0x7f030030, 49 entries in all,
	 * though they are declared out of value order.
	 */
	public static final class LayoutIds {

		/**
		 * as_about and as_titlebar take 0x7f03001b and 0x7f03001c. In value order these fall
		 * between abc_select_dialog_material (0x7f03001a) and notification_action (0x7f03001d),
		 * even though they are declared first.
		 */
		public static final int as_about = 0x7f03001b;

		public static final int as_titlebar = 0x7f03001c;
		/**
		 * This field sits at 0x7f03000c, between abc_alert_dialog_title_material (0x7f03000b) and
		 * abc_expanded_menu_layout (0x7f03000d). That is why the block that follows skips this
		 * value.
		 */
		public static final int abc_dialog_title_material = 0x7f03000c;
		
		// appcompat layouts

		public static final int abc_action_bar_title_item = 0x7f030000;
		public static final int abc_action_bar_up_container = 0x7f030001;
		public static final int abc_action_bar_view_list_nav_layout = 0x7f030002;
		public static final int abc_action_menu_item_layout = 0x7f030003;
		public static final int abc_action_menu_layout = 0x7f030004;
		public static final int abc_action_mode_bar = 0x7f030005;
		public static final int abc_action_mode_close_item_material = 0x7f030006;
		public static final int abc_activity_chooser_view = 0x7f030007;
		public static final int abc_activity_chooser_view_list_item = 0x7f030008;
		public static final int abc_alert_dialog_button_bar_material = 0x7f030009;
		public static final int abc_alert_dialog_material = 0x7f03000a;
		public static final int abc_alert_dialog_title_material = 0x7f03000b;
		public static final int abc_expanded_menu_layout = 0x7f03000d;
		public static final int abc_list_menu_item_checkbox = 0x7f03000e;
		public static final int abc_list_menu_item_icon = 0x7f03000f;
		public static final int abc_list_menu_item_layout = 0x7f030010;
		public static final int abc_list_menu_item_radio = 0x7f030011;
		public static final int abc_popup_menu_header_item_layout = 0x7f030012;
		public static final int abc_popup_menu_item_layout = 0x7f030013;
		public static final int abc_screen_content_include = 0x7f030014;
		public static final int abc_screen_simple = 0x7f030015;
		public static final int abc_screen_simple_overlay_action_mode = 0x7f030016;
		public static final int abc_screen_toolbar = 0x7f030017;
		public static final int abc_search_dropdown_item_icons_2line = 0x7f030018;
		public static final int abc_search_view = 0x7f030019;
		public static final int abc_select_dialog_material = 0x7f03001a;

		/**
		 * The fifteen notification layouts take the consecutive values 0x7f03001d through
		 * 0x7f03002b, in the same order as declared.
		 */
		public static final int notification_action = 0x7f03001d;
		public static final int notification_action_tombstone = 0x7f03001e;
		public static final int notification_media_action = 0x7f03001f;
		public static final int notification_media_cancel_action = 0x7f030020;
		public static final int notification_template_big_media = 0x7f030021;
		public static final int notification_template_big_media_custom = 0x7f030022;
		public static final int notification_template_big_media_narrow = 0x7f030023;
		public static final int notification_template_big_media_narrow_custom = 0x7f030024;
		public static final int notification_template_custom_big = 0x7f030025;
		public static final int notification_template_icon_group = 0x7f030026;
		public static final int notification_template_lines_media = 0x7f030027;
		public static final int notification_template_media = 0x7f030028;
		public static final int notification_template_media_custom = 0x7f030029;
		public static final int notification_template_part_chronometer = 0x7f03002a;
		public static final int notification_template_part_time = 0x7f03002b;
		
		/**
		 * The last five layouts continue from 0x7f03002c to 0x7f030030, which is the highest
		 * layout value.
		 */
		public static final int select_dialog_item_material = 0x7f03002c;
		public static final int select_dialog_multichoice_material = 0x7f03002d;
		public static final int select_dialog_singlechoice_material = 0x7f03002e;
		public static final int support_simple_spinner_dropdown_item = 0x7f03002f;
		public static final int tooltip = 0x7f030030;
	}

	/**
	 * Each string identifier is distinct, and the values range from 0x7f060000 to 0x7f06005a. The
	 * declaration order jumps around, so the largest value in use is not on the last line; scan
	 * the whole class before choosing a value for a new entry.
	 */
	public static final class StringIds {
		public static final int abc_action_bar_home_description = 0x7f060000;
		public static final int abc_action_bar_home_description_format = 0x7f060001;
		public static final int abc_action_bar_home_subtitle_description_format = 0x7f060002;
		public static final int abc_action_bar_up_description = 0x7f060003;
		public static final int abc_action_menu_overflow_description = 0x7f060004;
		public static final int abc_action_mode_done = 0x7f060005;
		public static final int abc_activity_chooser_view_see_all = 0x7f060006;
		public static final int abc_activitychooserview_choose_application = 0x7f060007;
		public static final int abc_capital_off = 0x7f060008;
		public static final int abc_capital_on = 0x7f060009;
		/**
		 * The twelve font family strings are numbered 0x7f060036 to 0x7f060041. They are declared
		 * between abc_capital_on (0x7f060009) and abc_search_hint (0x7f06000a), and the lines
		 * after them resume the earlier run.
		 */
		public static final int abc_font_family_body_1_material = 0x7f060036;
		public static final int abc_font_family_body_2_material = 0x7f060037;
		public static final int abc_font_family_button_material = 0x7f060038;
		public static final int abc_font_family_caption_material = 0x7f060039;
		public static final int abc_font_family_display_1_material = 0x7f06003a;
		public static final int abc_font_family_display_2_material = 0x7f06003b;
		public static final int abc_font_family_display_3_material = 0x7f06003c;
		public static final int abc_font_family_display_4_material = 0x7f06003d;
		public static final int abc_font_family_headline_material = 0x7f06003e;
		public static final int abc_font_family_menu_material = 0x7f06003f;
		public static final int abc_font_family_subhead_material = 0x7f060040;
		public static final int abc_font_family_title_material = 0x7f060041;
		public static final int abc_search_hint = 0x7f06000a;
		public static final int abc_searchview_description_clear = 0x7f06000b;
		public static final int abc_searchview_description_query = 0x7f06000c;
		public static final int abc_searchview_description_search = 0x7f06000d;
		public static final int abc_searchview_description_submit = 0x7f06000e;
		public static final int abc_searchview_description_voice = 0x7f06000f;
		public static final int abc_shareactionprovider_share_with = 0x7f060010;
		public static final int abc_shareactionprovider_share_with_application = 0x7f060011;
		public static final int abc_toolbar_collapse_description = 0x7f060012;
		/**
		 * The common_ strings form one run of seventeen values, from 0x7f060013 to 0x7f060023. It
		 * begins directly after abc_toolbar_collapse_description at 0x7f060012.
		 */
		public static final int common_google_play_services_enable_button = 0x7f060013;
		public static final int common_google_play_services_enable_text = 0x7f060014;
		public static final int common_google_play_services_enable_title = 0x7f060015;
		public static final int common_google_play_services_install_button = 0x7f060016;
		public static final int common_google_play_services_install_text = 0x7f060017;
		public static final int common_google_play_services_install_title = 0x7f060018;
		public static final int common_google_play_services_notification_ticker = 0x7f060019;
		public static final int common_google_play_services_unknown_issue = 0x7f06001a;
		public static final int common_google_play_services_unsupported_text = 0x7f06001b;
		public static final int common_google_play_services_update_button = 0x7f06001c;
		public static final int common_google_play_services_update_text = 0x7f06001d;
		public static final int common_google_play_services_update_title = 0x7f06001e;
		public static final int common_google_play_services_updating_text = 0x7f06001f;
		public static final int common_google_play_services_wear_update_text = 0x7f060020;
		public static final int common_open_on_phone = 0x7f060021;
		public static final int common_signin_button_text = 0x7f060022;
		public static final int common_signin_button_text_long = 0x7f060023;
		public static final int engine_name = 0x7f060024;
		public static final int engine_name_short = 0x7f060025;
		public static final int s1 = 0x7f060026;
		public static final int s2 = 0x7f060027;
		public static final int s3 = 0x7f060028;
		public static final int s4 = 0x7f060029;
		public static final int s5 = 0x7f06002a;
		public static final int s6 = 0x7f06002b;
		public static final int search_menu_title = 0x7f06002c;
		public static final int status_bar_notification_info_overflow = 0x7f06002d;
		/**
		 * The five rta_dialog_ strings take 0x7f06002e to 0x7f060032 in declaration order,
		 * followed by the two cookie_msg entries at 0x7f060033 and 0x7f060034.
		 */
		public static final int rta_dialog_cancel = 0x7f06002e;
		public static final int rta_dialog_message = 0x7f06002f;
		public static final int rta_dialog_no = 0x7f060030;
		public static final int rta_dialog_ok = 0x7f060031;
		public static final int rta_dialog_title = 0x7f060032;
		public static final int cookie_msg = 0x7f060033;
		public static final int cookie_msg_details = 0x7f060034;
		/**
		 * app_id and app_name take 0x7f060043 and 0x7f060044. about_legal_text, declared after
		 * them, holds 0x7f060042, so these three are out of value order.
		 */
		public static final int app_id = 0x7f060043;
		public static final int app_name = 0x7f060044;
		public static final int about_legal_text = 0x7f060042;

		/**
		 * The four gamehelper_ strings run from 0x7f06004a to 0x7f06004d. The entries declared
		 * after them drop back to 0x7f060045 through 0x7f060047.
		 */
		public static final int gamehelper_app_misconfigured = 0x7f06004a;
		public static final int gamehelper_license_failed = 0x7f06004b;
		public static final int gamehelper_sign_in_failed = 0x7f06004c;
		public static final int gamehelper_unknown_error = 0x7f06004d;
		public static final int cookie_msg_ok = 0x7f060046;
		public static final int cookie_msg_title = 0x7f060047;
		public static final int client_reconnect_required = 0x7f060045;
		/**
		 * The entries from internal_error to network_error_operation_failed run from 0x7f060053 to
		 * 0x7f060057. unexpected_status, at 0x7f06005a, is the largest string value and is
		 * declared before the entry at 0x7f060059.
		 */
		public static final int internal_error = 0x7f060053;
		public static final int match_error_already_rematched = 0x7f060054;
		public static final int match_error_inactive_match = 0x7f060055;
		public static final int match_error_locally_modified = 0x7f060056;
		public static final int network_error_operation_failed = 0x7f060057;
		public static final int unexpected_status = 0x7f06005a;
		public static final int status_multiplayer_error_not_trusted_tester = 0x7f060059;
	}

	/**
	 * View identifiers form one unbroken run of 137 values, from 0x7f0b0000 to 0x7f0b0088,
	 * although six of them are written in decimal instead of hexadecimal.
	 */
	public static final class ViewIds {
		public static final int action_bar_activity_content = 0x7f0b0000;
		public static final int action_bar_spinner = 0x7f0b0001;
		public static final int action_menu_divider = 0x7f0b0002;
		public static final int action_menu_presenter = 0x7f0b0003;
		public static final int home = 0x7f0b0004;
		public static final int line1 = 0x7f0b0005;
		public static final int line3 = 0x7f0b0006;
		public static final int progress_circular = 0x7f0b0007;
		public static final int progress_horizontal = 0x7f0b0008;
		public static final int split_action_bar = 0x7f0b0009;
		public static final int text = 0x7f0b000a;
		public static final int text2 = 0x7f0b000b;
		public static final int title = 0x7f0b000c;
		public static final int up = 0x7f0b000d;
		public static final int listMode = 0x7f0b000e;
		public static final int normal = 0x7f0b000f;
		public static final int tabMode = 0x7f0b0010;
		public static final int disableHome = 0x7f0b0011;
		public static final int homeAsUp = 0x7f0b0012;
		public static final int none = 0x7f0b0013;
		public static final int showCustom = 0x7f0b0014;
		public static final int showHome = 0x7f0b0015;
		public static final int showTitle = 0x7f0b0016;
		public static final int useLogo = 0x7f0b0017;
		public static final int multiply = 0x7f0b0018;
		public static final int screen = 0x7f0b0019;
		public static final int src_atop = 0x7f0b001a;
		public static final int src_in = 0x7f0b001b;
		public static final int src_over = 0x7f0b001c;
		public static final int add = 0x7f0b001d;
		public static final int uniform = 0x7f0b001e;
		public static final int wrap_content = 0x7f0b001f;
		public static final int async = 0x7f0b0020;
		public static final int blocking = 0x7f0b0021;
		public static final int forever = 0x7f0b0022;
		public static final int italic = 0x7f0b0023;
		public static final int beginning = 0x7f0b0024;
		public static final int end = 0x7f0b0025;
		public static final int middle = 0x7f0b0026;
		public static final int adjust_height = 0x7f0b0027;
		public static final int adjust_width = 0x7f0b0028;
		public static final int ALT = 0x7f0b0029;
		public static final int CTRL = 0x7f0b002a;
		public static final int FUNCTION = 0x7f0b002b;
		public static final int META = 0x7f0b002c;
		public static final int SHIFT = 0x7f0b002d;
		public static final int SYM = 0x7f0b002e;
		public static final int always = 0x7f0b002f;
		public static final int collapseActionView = 0x7f0b0030;
		public static final int ifRoom = 0x7f0b0031;
		public static final int never = 0x7f0b0032;
		public static final int withText = 0x7f0b0033;
		public static final int icon_only = 0x7f0b0034;
		public static final int standard = 0x7f0b0035;
		public static final int wide = 0x7f0b0036;
		public static final int auto = 0x7f0b0037;
		public static final int dark = 0x7f0b0038;
		public static final int light = 0x7f0b0039;
		public static final int bottom = 0x7f0b003a;
		public static final int top = 0x7f0b003b;
		public static final int action_bar_title = 0x7f0b003c;
		public static final int action_bar_subtitle = 0x7f0b003d;
		public static final int action_mode_close_button = 0x7f0b003e;
		public static final int activity_chooser_view_content = 0x7f0b003f;
		public static final int expand_activities_button = 0x7f0b0040;
		public static final int image = 0x7f0b0041;
		public static final int default_activity_button = 0x7f0b0042;
		public static final int list_item = 0x7f0b0043;
		public static final int icon = 0x7f0b0044;
		public static final int buttonPanel = 0x7f0b0045;
		public static final int spacer = 0x7f0b0046;
		public static final int parentPanel = 0x7f0b0047;
		public static final int contentPanel = 0x7f0b0048;
		public static final int scrollIndicatorUp = 0x7f0b0049;
		public static final int scrollView = 0x7f0b004a;
		public static final int textSpacerNoTitle = 0x7f0b004b;
		public static final int textSpacerNoButtons = 0x7f0b004c;
		public static final int scrollIndicatorDown = 0x7f0b004d;
		public static final int customPanel = 0x7f0b004e;
		public static final int custom = 0x7f0b004f;
		public static final int topPanel = 0x7f0b0050;
		public static final int title_template = 0x7f0b0051;
		public static final int alertTitle = 0x7f0b0052;
		public static final int titleDividerNoCustom = 0x7f0b0053;
		public static final int expanded_menu = 0x7f0b0054;
		public static final int checkbox = 0x7f0b0055;
		public static final int shortcut = 0x7f0b0056;
		public static final int radio = 0x7f0b0057;
		public static final int submenuarrow = 0x7f0b0058;
		public static final int action_bar_root = 0x7f0b0059;
		public static final int action_mode_bar_stub = 0x7f0b005a;
		public static final int action_mode_bar = 0x7f0b005b;
		public static final int decor_content_parent = 0x7f0b005c;
		public static final int action_bar_container = 0x7f0b005d;
		public static final int action_bar = 0x7f0b005e;
		public static final int action_context_bar = 0x7f0b005f;
		public static final int edit_query = 0x7f0b0060;
		public static final int search_bar = 0x7f0b0061;
		public static final int search_badge = 0x7f0b0062;
		public static final int search_button = 0x7f0b0063;
		public static final int search_edit_frame = 0x7f0b0064;
		public static final int search_mag_icon = 0x7f0b0065;
		public static final int search_plate = 0x7f0b0066;
		public static final int search_src_text = 0x7f0b0067;
		public static final int search_close_btn = 0x7f0b0068;
		public static final int submit_area = 0x7f0b0069;
		public static final int search_go_btn = 0x7f0b006a;
		public static final int search_voice_btn = 0x7f0b006b;
		public static final int select_dialog_listview = 0x7f0b006c;
		/**
		 * This value is written in decimal. 2131427437 is 0x7f0b0000 (2131427328) plus 109, which
		 * is 0x7f0b006d, the next value after select_dialog_listview. The following five lines
		 * continue in steps of one up to 2131427442, which is 0x7f0b0072.
		 */
		public static final int about_icon = 2131427437;
		public static final int about_title = 2131427438;
		public static final int about_text = 2131427439;
		public static final int more_games = 2131427440;
		public static final int policy = 2131427441;
		public static final int ok = 2131427442;
		/**
		 * Hexadecimal notation resumes at 0x7f0b0073, one above ok (2131427442, or 0x7f0b0072), so
		 * the run has no gap where the notation changes.
		 */
		public static final int imageView = 0x7f0b0073;
		public static final int textView = 0x7f0b0074;
		public static final int action_container = 0x7f0b0075;
		public static final int action_image = 0x7f0b0076;
		public static final int action_text = 0x7f0b0077;
		public static final int action0 = 0x7f0b0078;
		public static final int cancel_action = 0x7f0b0079;
		public static final int status_bar_latest_event_content = 0x7f0b007a;
		public static final int media_actions = 0x7f0b007b;
		public static final int action_divider = 0x7f0b007c;
		public static final int notification_main_column_container = 0x7f0b007d;
		public static final int notification_main_column = 0x7f0b007e;
		public static final int right_side = 0x7f0b007f;
		public static final int time = 0x7f0b0080;
		public static final int chronometer = 0x7f0b0081;
		public static final int info = 0x7f0b0082;
		public static final int right_icon = 0x7f0b0083;
		public static final int notification_background = 0x7f0b0084;
		public static final int actions = 0x7f0b0085;
		public static final int icon_group = 0x7f0b0086;
		public static final int end_padder = 0x7f0b0087;
		/**
		 * At 0x7f0b0088 this is the highest view value, so 0x7f0b0089 is the first value beyond
		 * the run.
		 */
		public static final int message = 0x7f0b0088;
	}
}

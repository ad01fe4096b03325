package com.android.settings;

/**
 * Layout resource ids for layouts of these names. Each value must equal the id the build assigns
 * to that layout, or inflation picks another layout or throws Resources.NotFoundException. The
 * 0x7f prefix is the app package, 0x04 the layout type, and the low 16 bits the entry index.
 * Entries are kept in name order, and the index may skip values, so a new constant needs its
 * generated id rather than the next number.
 */
public final class LayoutRes {
	public static final int abc_action_bar_title_item = 0x7f040000;
	public static final int abc_action_bar_up_container = 0x7f040001;
	public static final int abc_action_bar_view_list_nav_layout = 0x7f040002;
	public static final int abc_action_menu_item_layout = 0x7f040003;
	public static final int abc_action_menu_layout = 0x7f040004;
	public static final int abc_action_mode_bar = 0x7f040005;
	public static final int abc_action_mode_close_item_material = 0x7f040006;
	public static final int abc_activity_chooser_view = 0x7f040007;
	public static final int abc_activity_chooser_view_list_item = 0x7f040008;
	public static final int abc_alert_dialog_material = 0x7f040009;
	public static final int abc_dialog_title_material = 0x7f04000a;
	public static final int abc_expanded_menu_layout = 0x7f04000b;
	public static final int abc_list_menu_item_checkbox = 0x7f04000c;
	public static final int abc_list_menu_item_icon = 0x7f04000d;
	public static final int abc_list_menu_item_layout = 0x7f04000e;
	public static final int abc_list_menu_item_radio = 0x7f04000f;
	public static final int abc_popup_menu_item_layout = 0x7f040010;
	public static final int abc_screen_content_include = 0x7f040011;
	public static final int abc_screen_simple = 0x7f040012;
	public static final int abc_screen_simple_overlay_action_mode = 0x7f040013;
	public static final int abc_screen_toolbar = 0x7f040014;
	public static final int abc_search_dropdown_item_icons_2line = 0x7f040015;
	public static final int abc_search_view = 0x7f040016;
	public static final int abc_select_dialog_material = 0x7f040017;
	/**
	 * The jump from 0x...17 to 0x...3d is expected, since each value must match its generated id.
	 */
	public static final int notification_media_action = 0x7f04003d;
	public static final int notification_media_cancel_action = 0x7f04003e;
	public static final int notification_template_big_media = 0x7f04003f;
	public static final int notification_template_big_media_narrow = 0x7f040040;
	public static final int notification_template_lines = 0x7f040041;
	public static final int notification_template_media = 0x7f040042;
	public static final int notification_template_part_chronometer = 0x7f040043;
	public static final int notification_template_part_time = 0x7f040044;
	public static final int preference_category = 0x7f040049;
	public static final int preference_widget_switch = 0x7f04004b;
	public static final int select_dialog_item_material = 0x7f04004e;
	public static final int select_dialog_multichoice_material = 0x7f04004f;
	public static final int select_dialog_singlechoice_material = 0x7f040050;
	public static final int settings_dashboard = 0x7f040051;
	public static final int settings_dashboard_category = 0x7f040052;
	public static final int settings_dashboard_tile = 0x7f040053;
	public static final int settings_main_dashboard = 0x7f040054;
	public static final int settings_main_prefs = 0x7f040055;
	public static final int support_simple_spinner_dropdown_item = 0x7f040057;
}

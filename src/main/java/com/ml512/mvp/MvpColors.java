package com.ml512.mvp;

/**
 * Aliases of the app-wide color ids, letting library code name them through its own class. Each
 * value equals the id it refers to.
 */
public final class MvpColors {
	public static final int mvp_color_transparent = app.main.android.res.values.ColorIds.mvp_color_transparent;
	public static final int notification_action_color_filter = app.main.android.res.values.ColorIds.notification_action_color_filter;
	public static final int notification_icon_bg_color = app.main.android.res.values.ColorIds.notification_icon_bg_color;
	public static final int primary_text_default_material_dark = app.main.android.res.values.ColorIds.primary_text_default_material_dark;
	public static final int ripple_material_light = app.main.android.res.values.ColorIds.ripple_material_light;
	public static final int secondary_text_default_material_dark = app.main.android.res.values.ColorIds.secondary_text_default_material_dark;
	public static final int secondary_text_default_material_light = app.main.android.res.values.ColorIds.secondary_text_default_material_light;
}

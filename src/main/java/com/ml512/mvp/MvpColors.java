/*
 * Re-exports the app's color resource ids as constants in this package. Each value equals the
 * referenced R.color id, so removing or renaming a resource breaks compilation here.
 */
package com.ml512.mvp;

import com.elrivio.R;

public final class MvpColors {
	public static final int mvp_color_transparent = R.color.mvp_color_transparent;
	public static final int notification_action_color_filter = R.color.notification_action_color_filter;
	public static final int notification_icon_bg_color = R.color.notification_icon_bg_color;
	public static final int primary_text_default_material_dark = R.color.primary_text_default_material_dark;
	public static final int ripple_material_light = R.color.ripple_material_light;
	public static final int secondary_text_default_material_dark = R.color.secondary_text_default_material_dark;
	public static final int secondary_text_default_material_light = R.color.secondary_text_default_material_light;
}

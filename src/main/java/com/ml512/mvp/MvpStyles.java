package com.ml512.mvp;

import com.elrivio.R;

/**
 * Aliases of app-wide style ids under this library's class. Each value equals the referenced id,
 * so a style added here needs a matching style in the resources.
 */
public final class MvpStyles {
	public static final int MVP_DialogAnimation = R.style.MVP_DialogAnimation;
	public static final int TextAppearance_Compat_Notification = R.style.TextAppearance_Compat_Notification;
	public static final int TextAppearance_Compat_Notification_Info = R.style.TextAppearance_Compat_Notification_Info;
	public static final int TextAppearance_Compat_Notification_Line2 = R.style.TextAppearance_Compat_Notification_Line2;
	public static final int TextAppearance_Compat_Notification_Time = R.style.TextAppearance_Compat_Notification_Time;
	public static final int TextAppearance_Compat_Notification_Title = R.style.TextAppearance_Compat_Notification_Title;
	public static final int Widget_Compat_NotificationActionContainer = R.style.Widget_Compat_NotificationActionContainer;
	public static final int Widget_Compat_NotificationActionText = R.style.Widget_Compat_NotificationActionText;
	public static final int Widget_Support_CoordinatorLayout = R.style.Widget_Support_CoordinatorLayout;
}

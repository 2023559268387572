package com.ml512.mvp;

/**
 * Aliases of app-wide style ids under this library's class. Each value equals the referenced id,
 * so a style added here needs a matching entry in StyleIds.
 */
public final class MvpStyles {
	public static final int MVP_DialogAnimation = app.main.android.res.values.StyleIds.MVP_DialogAnimation;
	public static final int TextAppearance_Compat_Notification = app.main.android.res.values.StyleIds.TextAppearance_Compat_Notification;
	public static final int TextAppearance_Compat_Notification_Info = app.main.android.res.values.StyleIds.TextAppearance_Compat_Notification_Info;
	public static final int TextAppearance_Compat_Notification_Line2 = app.main.android.res.values.StyleIds.TextAppearance_Compat_Notification_Line2;
	public static final int TextAppearance_Compat_Notification_Time = app.main.android.res.values.StyleIds.TextAppearance_Compat_Notification_Time;
	public static final int TextAppearance_Compat_Notification_Title = app.main.android.res.values.StyleIds.TextAppearance_Compat_Notification_Title;
	public static final int Widget_Compat_NotificationActionContainer = app.main.android.res.values.StyleIds.Widget_Compat_NotificationActionContainer;
	public static final int Widget_Compat_NotificationActionText = app.main.android.res.values.StyleIds.Widget_Compat_NotificationActionText;
	public static final int Widget_Support_CoordinatorLayout = app.main.android.res.values.StyleIds.Widget_Support_CoordinatorLayout;
}

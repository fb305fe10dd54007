/* Stand-in for the JPush SDK's arrived notification: its id and its JSON extras. */
package cn.jpush.android.api;

public class NotificationMessage {
    public int notificationId;
    public String notificationExtras;
}

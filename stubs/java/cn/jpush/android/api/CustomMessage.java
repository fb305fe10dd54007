/* Stand-in for the JPush SDK's custom (in-app) message: its JSON extras. */
package cn.jpush.android.api;

public class CustomMessage {
    public String extra;
}

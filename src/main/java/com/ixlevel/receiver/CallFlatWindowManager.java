/*
 * Shows a small floating window naming the caller when an incoming number has an entry in the
 * application's user map. The constructor builds the view and gets the WindowManager once.
 * showCallWindow then looks up the number, sets the text and adds the view, returning it so the
 * receiver can remove it later.
 */
package com.ixlevel.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.domain.User;
import com.ixlevel.widget.FloatWindowSmallView;

public class CallFlatWindowManager {

    private Context context;
    private WindowManager windowManager;
    private FloatWindowSmallView floatView;

    public CallFlatWindowManager(Context context){
        this.context = context;
        initWindow();
    }

    private void initWindow() {

        floatView = new FloatWindowSmallView(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private View showFloatView(String owner) {
        floatView.setText(owner);
        // The view is added with the layout params it already carries. The same object is
        // returned, and IncomingCallBroadCastReceiver later passes it to removeViewImmediate.
        windowManager.addView(floatView, floatView.getLayoutParams());
        return floatView;
    }

    /**
     * 显示说明：如果找得到联系人
     * 找得到电话号码的情况下：显示为区域名称 加上 联系人姓名
     * 否则不显示，返回null
     * @param incomingNumber
     * @return
     */
    public View showCallWindow(String incomingNumber) {
        if(TextUtils.isEmpty(incomingNumber)) return null;
        User linkman = findUser(incomingNumber);
        if(linkman == null) return null;
        // Department and nickname are joined with no separator: dept "D1" and nick "N1" show as
        // "D1N1".
        return showFloatView(linkman.getF_dept()+linkman.getNick());
    }

    public User findUser(String incomingNumber) {
        // The raw incoming number string is the map key, so only an exact string match finds a
        // user.
        return (User) BaseApplication.getInstance().getUserMap().get(incomingNumber);
    }
}

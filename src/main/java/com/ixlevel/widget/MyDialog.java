package com.ixlevel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A dialog that shows a content view above an OK button. OK closes the dialog and then calls
 * onConfirm, which by default tells the listener; subclasses read their picker back there.
 */
public class MyDialog extends Dialog {

    public interface MyDialogListener {
        void onClickListener();
    }

    private final MyDialogListener listener;

    public MyDialog(Context context, MyDialogListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Puts the content view above the OK button.
     */
    protected void setContent(View content) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(content);
        Button okButton = new Button(getContext());
        okButton.setText("确定");
        okButton.setOnClickListener(v -> {
            dismiss();
            onConfirm();
        });
        root.addView(okButton);
        setContentView(root);
    }

    protected void onConfirm() {
        listener.onClickListener();
    }
}

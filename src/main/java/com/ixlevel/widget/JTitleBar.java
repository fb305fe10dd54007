/*
 * Builds a horizontal bar in code with a back label, a centred title and a row of action labels,
 * in that order. All three labels share one white-text style from text(), and sizes are scaled
 * from dp through dp(). Callers set the title, hook the back label and append actions after
 * construction.
 */
package com.ixlevel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A screen's title bar: a back button on the left, the title, and text actions on the right.
 */
public class JTitleBar extends LinearLayout {
    /**
     * Created once in the constructor; setTitle, setLeftClickListener and addAction only change
     * these views.
     */
    private final TextView leftText;
    private final TextView titleText;
    private final LinearLayout actions;

    public JTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(0x1E, 0x6F, 0xD9));
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);
        leftText = text("返回");
        addView(leftText);
        titleText = text("");
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // A zero width with weight 1 lets the title take all the space the back label and actions
        // leave over, which pushes the actions to the right edge.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        actions = new LinearLayout(context);
        addView(actions);
    }

    /**
     * Each label, whether back, title or action, starts from this style. The constructor then
     * enlarges only the title's text to 18sp.
     */
    private TextView text(String value) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(dp(8), dp(4), dp(8), dp(4));
        return view;
    }

    /**
     * Converts dp to pixels by the screen density and drops the fraction; for example, 8 dp at
     * density 2.75 gives 22 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }

    /**
     * Actions are appended left to right in call order and cannot be removed. A tap hands the
     * tapped label to the action.
     */
    public void addAction(final Action action) {
        TextView view = text(action.getText());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        actions.addView(view);
    }

    public interface Action {
        String getText();

        void performAction(View view);
    }

    /** An action shown as its text. */
    public abstract static class TextAction implements Action {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }
    }
}

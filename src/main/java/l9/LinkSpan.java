package l9;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A coloured, underlined span of text that passes a click on to its listener with the text view.
 */
public class LinkSpan extends ClickableSpan {
    private final int color;
    private View.OnClickListener listener;

    public LinkSpan(int color) {
        this.color = color;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setUnderlineText(true);
    }
}

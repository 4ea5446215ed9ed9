/*
 * Clickable span drawn underlined in the title_bar color.
 */
package cn.qualarex.janer.lawyerterminal.widgets;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.qualarex.janer.lawyerterminal.R;

/**
 * 带下划线的可点击文字；点击交给所在TextView自己的点击监听
 */
public class MyUnderlineSpan extends ClickableSpan {

    private final Context context;

    public MyUnderlineSpan(Context context, String text) {
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Color and underline are applied each time the text is drawn, overriding the TextView's
        // link styling.
        ds.setColor(context.getResources().getColor(R.color.title_bar));
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(View widget) {
    }
}

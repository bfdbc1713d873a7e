/*
 * Shows HTML in a padded TextView dialog; LinkMovementMethod makes tapped link spans run their
 * click handling.
 */
package net.renvatro.torrentmagnetlinkgenerator;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class MagnetWindow extends Dialog {

    public MagnetWindow(Context context, String html) {
        super(context);
        TextView textView = new TextView(context);
        // Padding is in pixels, not dp.
        textView.setPadding(32, 32, 32, 32);
        textView.setText(Html.fromHtml(html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        setContentView(textView);
    }
}

/*
 * Builds a footer for forum lists by inflating a fixed layout and giving its image button the
 * caller's drawable and click listener, with the content pinned to the bottom right. Each call
 * inflates a new view.
 */
package app.forum;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import comm.cchong.BloodAssistant.R;

public class FooterViewFactory {

    public Context mContext;

    public FooterViewFactory footerView;

    public FooterViewFactory(Context context) {
        mContext = context;
    }

    public static FooterViewFactory getNewInstance(Context context) {
        return new FooterViewFactory(context);
    }

    public View getFooterView(int drawableId, View.OnClickListener listener) {

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null root, so it has no parent and the caller must add it
        // somewhere itself.
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.layout_bbs_footer_view, null);

        ImageView imageView = (ImageView) layout.findViewById(R.id.gendor_footer_image_button_iv);
        imageView.setOnClickListener(listener);
        imageView.setImageResource(drawableId);

        layout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

        return layout;
    }


}

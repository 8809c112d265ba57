/*
 * Shows a long toast near the top of the screen that welcomes the given user, with the name
 * coloured and a logo chosen from the JYSL_NOMARKED setting. A null or empty name shows nothing.
 */
package com.telnero.sdk.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jyslproxy.framework.util.PlatformConfig;
import cc.jyslproxy.framework.util.ResourcesUtil;
import cc.jyslproxy.openapi.JyslSDK;

public class welcomeToast {
    public static void Show(Context context, String username) {
        if (username != null && !username.equals("")) {
            String welcomeText = context.getString(ResourcesUtil.getStringId(context, "jysl_account_login_welcome"),
                    username);
            // setSpan needs the name to appear in the formatted text; indexOf takes its first
            // occurrence. Example: a 3-letter name found at index 9 is coloured from 9 to 12.
            int nameStart = welcomeText.indexOf(username);
            SpannableString spannableText = new SpannableString(welcomeText);
            // With EXCLUSIVE_INCLUSIVE, text inserted right after the name would take the colour,
            // while text inserted before it would not.
            spannableText.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(ResourcesUtil.getColorId(context, "jysl_yellow_background_fa9200"))),
                    nameStart, nameStart + username.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            Toast toast = new Toast(context);
            View view = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(context, "jyslsdk_toast_account_welcome"), null);
            ImageView iv_logo = (ImageView) view.findViewById(ResourcesUtil.getViewID(context, "img_logo"));
            String type = PlatformConfig.getInstance().getData("JYSL_NOMARKED", "");
            int drawId;
            // "9130" and "game" replace the logo, with ids resolved against the SDK's activity
            // rather than the given context; any other value leaves the layout's own image.
            if (iv_logo != null) {
                switch (type) {
                    case "9130":
                        drawId = ResourcesUtil.getDrawableId(JyslSDK.getInstance().getActivity(), "jysl_icon9130");
                        iv_logo.setImageResource(drawId);
                        break;
                    case "game":
                        drawId = ResourcesUtil.getDrawableId(JyslSDK.getInstance().getActivity(), "jysl_game_logo");
                        iv_logo.setImageResource(drawId);
                        break;
                    case "":
                    case "0":
                    default:
                        break;
                }
            }
            TextView tv = (TextView) view.findViewById(ResourcesUtil.getViewID(context, "txt_tip"));
            tv.setText(spannableText);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_LONG);
            // The vertical offset comes from a dimension resource, and the cast truncates it to
            // whole pixels.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) context.getResources().getDimension(
                    ResourcesUtil.getDimenId(context, "jyslp_account_welcome_top")));
            toast.show();
        }

    }

}

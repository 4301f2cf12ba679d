/*
 * Handles clicks on the profile's setting rows by list position, which must match the order built
 * in ProfileListAdapter.getView. Row 6 opens a confirm dialog for clearing stored paintings, rows
 * 7 and 8 open social apps, row 9 opens the app market, and rows 10 and 11 open an HTML page
 * chosen by a type extra.
 */
package com.synevio.painterly;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.synevio.painterly.utils.AppUtils;

class ProfileRowClickListener implements AdapterView.OnItemClickListener {

    /**
     * Shared with the dialog listeners, which reach listView through it.
     */
    final ProfileActivity activity;

    ProfileRowClickListener(ProfileActivity host){
        super();
        activity = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // Positions with no case, such as the footer at 12 or the disabled rows, do nothing.
        switch(position){
            case 6:
                // clear cache
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.clear_operation_title);
                builder.setMessage(R.string.clear_operation_body);
                // Clear wipes the paintings and redraws the list; cancel only dismisses the
                // dialog.
                builder.setPositiveButton(R.string.dialog_button_clear, new ClearCacheListener(this));
                builder.setNegativeButton(R.string.dialog_button_cancel, new DismissDialogListener(this));
                builder.show();
                break;
            case 7:
                AppUtils.openSocialApp(activity, R.string.weixin_package);
                break;
            case 8:
                AppUtils.openSocialApp(activity, R.string.about_wechat_id_pkg);
                break;
            case 9:
                AppUtils.openMarket(activity);
                break;
            case 10:
                // jump to html site
                Intent policyIntent = new Intent(activity, HtmlActivity.class);
                policyIntent.putExtra("type", "privacy");
                activity.startActivity(policyIntent);
                break;
            case 11:
                // jump to html site
                Intent aboutIntent = new Intent(activity, HtmlActivity.class);
                aboutIntent.putExtra("type", "about");
                activity.startActivity(aboutIntent);
                break;
        }
    }
}

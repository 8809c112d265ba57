/*
 * Adapter for the dropdown of saved accounts shown in a PopupWindow on the login screens. Each row
 * shows a user name. Tapping the name stores that account in JYSLPlatform, copies its name and
 * password into the caller's fields and closes the popup. The delete icon removes the account's
 * saved data file and its list entry. When the last entry goes, the adapter hides the selector and
 * closes the popup, and for JyslLoginActivity it reopens the login menu dialog. The adapter keeps
 * the caller's list and views by reference, so its changes show up on the caller's side.
 */
package com.telnero.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.jyslproxy.framework.util.AppUtil;
import cc.jyslproxy.framework.util.ResourcesUtil;
import cc.jyslproxy.framework.util.UserData;

import com.telnero.sdk.JYSLPlatform;
import com.telnero.sdk.activity.JyslDialogManager;

import java.util.ArrayList;

public class LoginAdapter extends BaseAdapter {
    
    private static final String TAG = "LoginAdapter";

    /**
     * Every constructor replaces this empty list with the caller's list. remove() in getView
     * therefore shrinks that same list object.
     */
    private ArrayList<UserData> mUsers = new ArrayList<UserData>();

    private Context context;

    private TextView mUserName;

    private TextView mPassword;

    private TextView mBind;

    private ImageView iv_password_delete;

    private CheckBox cb_mindPassword;
    
    private LinearLayout llUserName;
    
    private LinearLayout llPassword;

    private PopupWindow popView;

    private ImageView mAccountSelect;
    
    private String activityName;
    
    /**
     * Only this constructor sets mBind, and only the first two set the LinearLayouts. The last one
     * leaves activityName, iv_password_delete and the layouts null. Any field a constructor does
     * not take stays null.
     */
    public LoginAdapter(TextView mBind, String activityName,Context context, ArrayList<UserData> mUsers, TextView mUserName,
            TextView mPassword ,LinearLayout llUserName,LinearLayout llPassword ,ImageView iv_password_delete,
            CheckBox cb_mindPassword, ImageView mAccountSelect, PopupWindow popView) {
        this.mBind = mBind;
        this.mUsers = mUsers;
        this.activityName = activityName;
        this.context = context;
        this.mUserName = mUserName;
        this.mPassword = mPassword;
        this.llUserName = llUserName;
        this.llPassword = llPassword;
        this.iv_password_delete = iv_password_delete;
        this.cb_mindPassword = cb_mindPassword;
        this.popView = popView;
        this.mAccountSelect = mAccountSelect;
    }
    
    public LoginAdapter(String activityName,Context context, ArrayList<UserData> mUsers, TextView mUserName,
            TextView mPassword ,LinearLayout llUserName,LinearLayout llPassword ,ImageView iv_password_delete,
            CheckBox cb_mindPassword, ImageView mAccountSelect, PopupWindow popView) {
        this.mUsers = mUsers;
        this.activityName = activityName;
        this.context = context;
        this.mUserName = mUserName;
        this.mPassword = mPassword;
        this.llUserName = llUserName;
        this.llPassword = llPassword;
        this.iv_password_delete = iv_password_delete;
        this.cb_mindPassword = cb_mindPassword;
        this.popView = popView;
        this.mAccountSelect = mAccountSelect;
    }

    public LoginAdapter(String activityName,Context context, ArrayList<UserData> mUsers, TextView mUserName,
        TextView mPassword ,ImageView iv_password_delete, CheckBox cb_mindPassword, 
        ImageView mAccountSelect, PopupWindow popView) {
        this.mUsers = mUsers;
        this.activityName = activityName;
        this.context = context;
        this.mUserName = mUserName;
        this.mPassword = mPassword;
        this.iv_password_delete = iv_password_delete;
        this.cb_mindPassword = cb_mindPassword;
        this.popView = popView;
        this.mAccountSelect = mAccountSelect;
    }

    public LoginAdapter(Context context, ArrayList<UserData> mUsers, TextView mUserName, TextView mPassword,
            CheckBox cb_mindPassword, ImageView mAccountSelect, PopupWindow popView) {
        this.mUsers = mUsers;
        this.context = context;
        this.mUserName = mUserName;
        this.mPassword = mPassword;
        this.cb_mindPassword = cb_mindPassword;
        this.popView = popView;
        this.mAccountSelect = mAccountSelect;
    }

    /**
     * The click listeners read popView when a click happens, so a popup set here after
     * construction is the one they dismiss.
     */
    public void setPopView(PopupWindow popView) {
        this.popView = popView;
    }

    @Override
    public int getCount() {       
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so after a deletion every later row's id shifts down by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the item layout and stores its views in a ViewHolder tag. A recycled
        // row reuses the tag and skips the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    ResourcesUtil.getLayoutId(context, "jysl_login_dropdown_item"), null);
            holder.btn = (ImageView) convertView
                    .findViewById(ResourcesUtil.getViewID(context, "jysl_login_dropdown_delete"));
            holder.tv = (TextView) convertView.findViewById(ResourcesUtil.getViewID(context, "jysl_login_dropdown_text"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listeners are set again on every bind. This replaces those left from the row's
        // previous position, so the captured position and userData match the current row.
        final UserData userData = mUsers.get(position);
        holder.tv.setText(userData.getUserName());
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JYSLPlatform.getInstance().setUserData(userData);
                checkGusetname(userData);
                popView.dismiss();
            }

        });
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUsers == null || mUsers.size() < 1) {
                    return;
                }
                // The saved file is deleted before remove(), because both calls read the entry at
                // the same position.
                AppUtil.deleteDataFile(mUsers.get(position));
                // AppUtil.getUserData is called only when a password view was given and the
                // deleted name equals the current text of the name field.
                if (mPassword != null) {
                    if (mUsers.get(position).getUserName().equals(mUserName.getText().toString())) {
                        AppUtil.getUserData();
                    }
                }
                mUsers.remove(position);
                // Example: one account remains and is deleted. The size drops to 0, the selector
                // is hidden and the popup closes. For JyslLoginActivity the menu dialog opens and
                // the method returns before the name is cleared and before notifyDataSetChanged.
                // For any other owner the name field is emptied.
                if (mUsers.size() < 1) {
                    mAccountSelect.setVisibility(View.INVISIBLE);
                    popView.dismiss();
                    if (activityName != null && activityName.equals("JyslLoginActivity")) {
                        JyslDialogManager.show(context,JyslDialogManager.MenuLogin);
                        return;
                    }
                    mUserName.setText(null);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Always returns true, and the caller ignores the result. The password is filled and enabled
     * only when a password view was passed to the constructor.
     */
    private boolean checkGusetname(UserData userData) {
        mUserName.setText(userData.getUserName());
        mUserName.setEnabled(true);
        if(mPassword != null){
            mPassword.setText(userData.getPassword());
            mPassword.setEnabled(true);
        }
        return true;
    }

    class ViewHolder {
        private TextView tv;
        private ImageView btn;
    }
}

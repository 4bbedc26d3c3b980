/*
 * Lists remembered login accounts by username and lets the user delete one with its close icon.
 * The list passed to the constructor is kept by reference and rewritten in place on delete, so the
 * caller sees the change. A delete reads the stored account map through Utils.getLoginRecord,
 * removes the shown username, rebuilds the list from what remains and writes the map back with
 * saveLoginRecord.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.UserInfoListBean;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.List;
import java.util.Map;

public class LoginListAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserInfoListBean> userList;
    private LayoutInflater inflater;
    private ConfigUtils mConfig;

    /**
     * Leaves every field null; getCount then reports 0, but getView needs the other constructor.
     */
    public LoginListAdapter() {
    }

    public LoginListAdapter(Context context, List<UserInfoListBean> list) {
        mContext = context;
        mConfig = new ConfigUtils(mContext);
        userList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (userList == null) {
            return 0;
        } else {
            return userList.size();
        }
    }

    @Override
    public List<UserInfoListBean> getItem(int position) {
        // Returns the whole backing list for any position rather than one bean.
        return userList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores convertView, so each row gets its own
        // close listener bound to its own username.
        View view = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_popwind_login_record_item"), null);
        //获取当前项的数据
        final UserInfoListBean user = userList.get(position);
        //获取Item布局中用来显示的各个控件并赋予它们要显示的内容
        final ImageView iv_close = view.findViewById(XTInflaterUtils.getId(mContext, "iv_close"));
        final TextView tv_login_account = view.findViewById(XTInflaterUtils.getId(mContext, "tv_login_account"));
        tv_login_account.setText(user.getUsername());

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> loginUsers = Utils.getLoginRecord(mConfig);
                // The key removed is the row's displayed text, trimmed, so it must match a stored
                // username exactly.
                loginUsers.remove(tv_login_account.getText().toString().trim());
                if (loginUsers != null) {
                    userList.clear();
                    // The list is rebuilt in the stored map's iteration order, and each bean
                    // carries a username and its stored password value.
                    for (String username : loginUsers.keySet()) {
                        UserInfoListBean bean = new UserInfoListBean();
                        bean.setUsername(username);
                        bean.setPassword(loginUsers.get(username));
                        userList.add(bean);
                    }
                    notifyDataSetChanged();
                }
                Utils.saveLoginRecord(mConfig, loginUsers);
            }
        });

        return view;
    }

}

/*
 * Lists remembered login phone numbers and lets the user delete one with its close icon. A delete
 * removes the number from the stored record, which is read with Utils.getPhoneLoginRecord and
 * written back with savePhoneLoginRecord. It also removes the number from the list passed to the
 * constructor, which is held by reference and edited in place.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.List;

public class LoginPhoneListAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> phoneList;
    private LayoutInflater inflater;
    private ConfigUtils mConfig;

    public LoginPhoneListAdapter() {
    }

    public LoginPhoneListAdapter(Context context, List<String> list) {
        mContext = context;
        mConfig = new ConfigUtils(mContext);
        phoneList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (phoneList == null) {
            return 0;
        } else {
            return phoneList.size();
        }
    }

    @Override
    public List<String> getItem(int position) {
        // Returns the whole backing list for any position rather than one number.
        return phoneList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView, so no holder is needed.
        View view = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_popwind_login_record_item"), null);
        //获取当前项的数据
        final String phoneNumber = phoneList.get(position);
        //获取Item布局中用来显示的各个控件并赋予它们要显示的内容
        final ImageView iv_close = view.findViewById(XTInflaterUtils.getId(mContext, "iv_close"));
        final TextView tv_login_account = view.findViewById(XTInflaterUtils.getId(mContext, "tv_login_account"));
        tv_login_account.setText(phoneNumber);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> loginPhones = Utils.getPhoneLoginRecord(mConfig);
                // remove(Object) drops only the first equal entry in each list. The two lists are
                // edited separately, so they stay in step only if they held the same numbers
                // beforehand.
                String phone = tv_login_account.getText().toString().trim();
                loginPhones.remove(phone);
                phoneList.remove(phone);
                notifyDataSetChanged();
                Utils.savePhoneLoginRecord(mConfig, loginPhones);
            }
        });

        return view;
    }

}

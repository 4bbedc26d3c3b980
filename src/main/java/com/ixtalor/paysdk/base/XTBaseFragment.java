/*
 * Base for SDK fragments. It builds a ConfigUtils from the host activity in onCreate and resolves
 * resource ids by name through XTInflaterUtils. Every getter calls getActivity(), so each one
 * depends on the fragment being attached; when it is detached, getActivity() returns null.
 */
package com.ixtalor.paysdk.base;

import android.app.Fragment;
import android.os.Bundle;

import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * SDK Fragment 基类: 本地配置与按名字查资源
 */
public class XTBaseFragment extends Fragment {

    protected ConfigUtils mConfig;

    public XTBaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = new ConfigUtils(getActivity());
    }

    public int getLayout(String name) {
        return XTInflaterUtils.getLayout(getActivity(), name);
    }

    public int getId(String name) {
        return XTInflaterUtils.getId(getActivity(), name);
    }

    public int getDrawable(String name) {
        return XTInflaterUtils.getDrawable(getActivity(), name);
    }

    public int getString(String name) {
        return XTInflaterUtils.getString(getActivity(), name);
    }
}

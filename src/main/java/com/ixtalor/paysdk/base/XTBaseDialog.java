package com.ixtalor.paysdk.base;

import android.app.DialogFragment;
import android.os.Bundle;

import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * SDK 弹窗基类: 本地配置与按名字查资源
 */
public class XTBaseDialog extends DialogFragment {

    protected ConfigUtils mConfig;

    public XTBaseDialog() {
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

    public int getStyle(String name) {
        return XTInflaterUtils.getStyle(getActivity(), name);
    }

    public int getString(String name) {
        return XTInflaterUtils.getString(getActivity(), name);
    }

    public int getDrawable(String name) {
        return XTInflaterUtils.getDrawable(getActivity(), name);
    }
}

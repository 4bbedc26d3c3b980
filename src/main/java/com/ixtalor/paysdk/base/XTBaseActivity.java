/*
 * Gives SDK activities a ConfigUtils built in onCreate, plus shortcuts that turn resource names
 * into ids through XTInflaterUtils with this activity as context. mConfig stays null until this
 * onCreate has run, so subclasses must call super.onCreate before they use the field.
 */
package com.ixtalor.paysdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * SDK 页面基类: 本地配置与按名字查资源
 */
public class XTBaseActivity extends Activity {

    protected ConfigUtils mConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = new ConfigUtils(this);
    }

    public int getLayout(String name) {
        return XTInflaterUtils.getLayout(this, name);
    }

    public int getId(String name) {
        return XTInflaterUtils.getId(this, name);
    }

    public int getDrawable(String name) {
        return XTInflaterUtils.getDrawable(this, name);
    }

    public int getColor(String name) {
        return XTInflaterUtils.getColor(this, name);
    }

    public int getAnim(String name) {
        return XTInflaterUtils.getAnim(this, name);
    }
}

/*
 * Shows one recommended game's details in GameActivity's full-screen layer and lets the user
 * download its APK. The game arrives as a serialized RecommendGameBean in the intent extra
 * "recommendGameBean". The back button calls GameActivity.hideFrameLayoutFull() rather than
 * finishing this activity, so closing the page is left to the host.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.RecommendGameBean;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

/**
 * 推荐游戏详情 (GameActivity 的全屏层): 图标、名称、大小、特色、介绍, 可下载
 */
public class RecommendInfoActivity extends XTBaseActivity {
    private RecommendGameBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_recommend_info"));
        findViewById(getId("xt_tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameActivity.hideFrameLayoutFull();
            }
        });
        // If the extra is absent, bean stays null: the text and icon views keep their layout
        // defaults, and a download tap only shows the "no download address" toast.
        bean = (RecommendGameBean) getIntent().getSerializableExtra("recommendGameBean");
        if (bean != null) {
            Utils.fillImage((ImageView) findViewById(getId("xt_recommend_iv_icon")), bean.getIcon());
            ((TextView) findViewById(getId("xt_recommend_tv_name"))).setText(bean.getName());
            ((TextView) findViewById(getId("xt_recommend_tv_filesize"))).setText(bean.getFilesize());
            ((TextView) findViewById(getId("xt_recommend_tv_features"))).setText(bean.getFeatures());
            ((TextView) findViewById(getId("xt_recommend_tv_introduction"))).setText(bean.getIntroduction());
        }
        // The download view is final so the click listener can pass it to Utils.downLoadApk. The
        // saved file name is the game name plus ".apk", so a game named "Demo" is saved as
        // "Demo.apk".
        final View download = findViewById(getId("xt_recommend_tv_download"));
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
                    ToastUtil.show(RecommendInfoActivity.this, "暂无下载地址");
                    return;
                }
                Utils.downLoadApk(RecommendInfoActivity.this, bean.getUrl(), bean.getName() + ".apk", download);
            }
        });
    }
}

/*
 * Shows one MovableBean's cover, title, game name, label and introduction inside GameActivity's
 * full-screen layer. Both the layout name and the Intent extra key come from name(), so a subclass
 * that overrides it loads "xt_activity_<name>_info" and reads "<name>Bean" with the same code.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.MovableBean;
import com.ixtalor.paysdk.utils.Utils;

/**
 * 活动详情 (GameActivity 的全屏层): 封面、标题、游戏、标签、介绍; 资讯详情 (AdvisoryInfoActivity) 相同
 */
public class MovableInfoActivity extends XTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the default name, this loads xt_activity_movable_info.
        setContentView(getLayout("xt_activity_" + name() + "_info"));
        findViewById(getId("xt_tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes GameActivity's full-screen layer rather than finishing this
                // activity.
                GameActivity.hideFrameLayoutFull();
            }
        });
        // The key is "movableBean" by default. If the extra is missing, the views keep the
        // layout's own contents.
        MovableBean bean = (MovableBean) getIntent().getSerializableExtra(name() + "Bean");
        if (bean != null) {
            Utils.fillImage((ImageView) findViewById(getId("xt_info_iv_cover")), bean.getCover());
            ((TextView) findViewById(getId("xt_info_tv_title"))).setText(bean.getTitle());
            ((TextView) findViewById(getId("xt_info_tv_game_name"))).setText(bean.getGame_name());
            ((TextView) findViewById(getId("xt_info_tv_label"))).setText(bean.getLabel());
            ((TextView) findViewById(getId("xt_info_tv_introduce"))).setText(bean.getIntroduce());
        }
    }

    /** 布局与 Intent 里 bean 的名字 */
    protected String name() {
        return "movable";
    }
}

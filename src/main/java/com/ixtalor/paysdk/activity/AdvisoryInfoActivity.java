/*
 * Only overrides the name, setting it to advisory; everything else comes from MovableInfoActivity.
 */
package com.ixtalor.paysdk.activity;

/**
 * 资讯详情 (GameActivity 的全屏层): 封面、标题、游戏、标签、介绍
 */
public class AdvisoryInfoActivity extends MovableInfoActivity {

    @Override
    protected String name() {
        return "advisory";
    }
}

/*
 * Shows one question's title, creation time and HTML content. Its back button asks the host
 * activity to hide the frame that holds this fragment.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.QuestionInfoListActivity;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.pay.QuestionBean;

/**
 * 常见问题详情：盖在问题列表上，返回时交给 QuestionInfoListActivity 收起。
 */
public class QuestionInfotFragmentOne extends XTBaseFragment {
    public static final String TAG = "QuestionInfotFragmentOne";

    private QuestionBean questionBean;

    public QuestionInfotFragmentOne() {
    }

    public QuestionInfotFragmentOne(QuestionBean questionBean) {
        this.questionBean = questionBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayout("xt_fragment_question_info_one"), container, false);
        TextView tvBack = v.findViewById(getId("xt_tv_back"));
        TextView tvTitle = v.findViewById(getId("xt_tv_question_title"));
        TextView tvTime = v.findViewById(getId("xt_tv_question_time"));
        TextView tvContent = v.findViewById(getId("xt_tv_question_content"));
        // The no-arg constructor leaves questionBean null, and then the text views keep their
        // layout defaults.
        if (questionBean != null) {
            tvTitle.setText(questionBean.getTitle());
            tvTime.setText(questionBean.getCreatetime());
            String content = questionBean.getContent();
            // Html.fromHtml turns the content's markup into styled text. Null content is replaced
            // by an empty string, so null is never passed to it.
            tvContent.setText(Html.fromHtml(content == null ? "" : content));
        }
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((QuestionInfoListActivity) getActivity()).hideFrameLayout();
            }
        });
        return v;
    }
}

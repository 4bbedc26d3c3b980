/*
 * Pull-to-load footer for SpringView that shows a title and a progress spinner. getView inflates
 * the layout, looks up both child views and sets the spinner drawable. The drag callbacks then use
 * these views: the title text changes when the drag crosses the limit, the loading animation hides
 * the title and shows the spinner, and finishing restores the default text. getView must run
 * before the other callbacks, since they use the fields it fills.
 */
package com.ixtalor.paysdk.view.spring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtalor.paysdk.utils.XTInflaterUtils;

public class SimpleFooter extends BaseFooter {

    private Context context;
    private TextView footerTitle;
    private ProgressBar footerProgressbar;
    private int rotationSrc;

    public SimpleFooter(Context context) {
        // Default spinner drawable resolved by resource name through XTInflaterUtils.
        this(context, XTInflaterUtils.getDrawable(context,"xt_progress_small"));
    }

    public SimpleFooter(Context context, int rotationSrc) {
        this.context = context;
        this.rotationSrc = rotationSrc;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        // With attachToRoot true, inflate returns the parent viewGroup, so the lookups below
        // search the whole parent.
        View footerView = inflater.inflate(XTInflaterUtils.getLayout(context,"xt_spring_view_default_footer"), viewGroup, true);
        footerTitle = footerView.findViewById(XTInflaterUtils.getId(context,"xt_default_footer_title"));
        footerProgressbar = footerView.findViewById(XTInflaterUtils.getId(context,"xt_default_footer_progressbar"));
        // The indeterminate drawable is replaced by the resource id given to the constructor.
        footerProgressbar.setIndeterminateDrawable(context.getResources().getDrawable(rotationSrc));
        return footerView;
    }

    @Override
    public void onPreDrag(View bottomView) {
    }

    @Override
    public void onDropAnim(View bottomView, int dy) {
    }

    @Override
    public void onLimitDes(View footView, boolean isLimit) {
        // The label shows one text when the drag is past the limit and another when it is below
        // it.
        footerTitle.setText(isLimit ? "松开载入更多" : "查看更多");
    }

    @Override
    public void onStartAnim() {
        // INVISIBLE keeps the title's space in the layout while the spinner shows.
        footerTitle.setVisibility(View.INVISIBLE);
        //图片动画
        footerProgressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishAnim() {
        // Resets to the below-limit label so the next drag starts from the default state.
        footerTitle.setText("查看更多");
        footerTitle.setVisibility(View.VISIBLE);
        footerProgressbar.setVisibility(View.INVISIBLE);
    }
}

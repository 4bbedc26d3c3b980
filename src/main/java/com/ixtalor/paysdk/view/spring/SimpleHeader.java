/*
 * A pull-to-refresh header for SpringView. It inflates its layout, ids and spinner drawable by
 * resource name. While the user pulls, it shows a hint whose text changes when the pull crosses
 * the limit. From the start of a refresh until it finishes, the hint is swapped for a spinning
 * progress bar.
 */
package com.ixtalor.paysdk.view.spring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * Header showing a hint text while dragging and a spinning progress bar while refreshing.
 */
public class SimpleHeader extends BaseHeader {

    private Context context;
    private TextView headerTitle;
    private ProgressBar headerProgressbar;
    private int rotationSrc;

    public SimpleHeader(Context context) {
        // The default spinner drawable is found by name; if that name is missing, the id is 0.
        this(context, XTInflaterUtils.getDrawable(context,"xt_progress_small"));
    }

    public SimpleHeader(Context context, int rotationSrc) {
        this.context = context;
        this.rotationSrc = rotationSrc;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        // With attachToRoot true, inflate returns viewGroup itself, so the view returned here is
        // the frame SpringView passed in, and SpringView does not add it a second time.
        View headerView = inflater.inflate(XTInflaterUtils.getLayout(context,"xt_spring_view_default_header"), viewGroup, true);
        headerTitle = headerView.findViewById(XTInflaterUtils.getId(context,"xt_default_header_title"));
        headerProgressbar = headerView.findViewById(XTInflaterUtils.getId(context,"xt_default_header_progressbar"));
        // The drawable from the constructor replaces the bar's indeterminate drawable, so a custom
        // rotationSrc changes the spinner.
        headerProgressbar.setIndeterminateDrawable(context.getResources().getDrawable(rotationSrc));
        return headerView;
    }

    @Override
    public void onPreDrag(View rootView) {
    }

    @Override
    public void onDropAnim(View rootView, int dy) {
    }

    @Override
    public void onLimitDes(View rootView, boolean isLimit) {
        // isLimit is true once the pull reaches the limit height, and the text then asks the user
        // to release.
        headerTitle.setText(isLimit ? "松开刷新数据" : "下拉刷新");
    }

    @Override
    public void onStartAnim() {
        headerTitle.setVisibility(View.INVISIBLE);
        headerProgressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishAnim() {
        // The hint text is reset here because onLimitDes last set it to the release text before
        // the refresh began.
        headerTitle.setText("下拉刷新");
        headerTitle.setVisibility(View.VISIBLE);
        headerProgressbar.setVisibility(View.INVISIBLE);
    }
}

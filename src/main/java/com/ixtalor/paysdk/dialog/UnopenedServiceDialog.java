/*
 * Shows a non-cancelable dialog with a time line and a message taken from its arguments, plus one
 * confirm button that runs a caller-supplied listener. Builder stores the "title" and "content"
 * texts in a Bundle, attaches the listener and adds the dialog through a fragment transaction that
 * allows state loss. onStart sizes the window to a fraction of the shorter screen side in
 * landscape, or of the width in portrait.
 */
package com.ixtalor.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.LogUtils;

public class UnopenedServiceDialog extends XTBaseDialog {
    /**
     * This tag is used both for logging and as the fragment tag in show.
     */
    private static final String TAG = "AuthenticationConfirmDialog";

    /**
     * Set only by the Context constructor; the no-arg constructor leaves it null.
     */
    private Context mContext;

    private TextView tvTime;
    private TextView tvContent;
    private TextView tvSubmit;

    private View.OnClickListener mConfirmClick;
    public UnopenedServiceDialog() {
    }

    public UnopenedServiceDialog(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.e(TAG,"onCreateView");
        View v = inflater.inflate(getLayout("xt_dialog_non_service"), container, false);
        tvContent = v.findViewById(getId("xt_tv_content"));
        tvSubmit = v.findViewById(getId("xt_tv_confirm_submit"));
        tvTime = v.findViewById(getId("xt_tv_time"));
        // The "title" text goes into tvTime. The keys must match the ones setTtile and setContent
        // write.
        Bundle args = getArguments();
        if(args != null){
            CharSequence content = args.getCharSequence("content");
            CharSequence time = args.getCharSequence("title");
            tvTime.setText(time);
            tvContent.setText(content);
        }

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the button does nothing, and since the dialog is not
                // cancelable it then stays on screen.
                if(mConfirmClick!=null) {
                    mConfirmClick.onClick(view);
                }
            }
        });
        setCancelable(false);
        return v;
    }

    @Override
    public void onStart() {
        // For example, 1920×1080 landscape gives (int)(1080 × 0.82 × 1.1) = 974 px and 1080×1920
        // portrait gives (int)(1080 × 0.888) = 959 px, with the width set before super.onStart
        // shows the dialog.
        Window window = getDialog().getWindow();
        WindowManager windowManager = window.getWindowManager();
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        if (point.x >= point.y) {
            //屏幕像素，屏幕宽大于屏幕高时横屏
            window.getAttributes().width =
                    (int) (point.y * 0.82f * 1.1);
        } else {
            //屏幕像素，屏幕宽小于屏幕高时竖屏
            window.getAttributes().width =
                    (int) (point.x * 0.888f);
        }
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }
    public void setmOnConfirmListener(View.OnClickListener confirmListener){
        mConfirmClick = confirmListener;
    }
    public static class Builder {
        private Bundle mmBundle;

        private View.OnClickListener mmConfirmClick;

        public Builder() {
            mmBundle = new Bundle();
        }

        /**
         * Private, so show is the only way to build a dialog, which copies the shared Bundle and
         * the confirm listener into it.
         */
        private UnopenedServiceDialog create(Context context) {
            UnopenedServiceDialog dialog = new UnopenedServiceDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setmOnConfirmListener(mmConfirmClick);
            return dialog;
        }
        public Builder setTtile(CharSequence mmTitle) {
            mmBundle.putCharSequence("title", mmTitle);
            return this;
        }

        public Builder setContent(CharSequence mmContent) {
            mmBundle.putCharSequence("content", mmContent);
            return this;
        }


        public Builder setOnConfirmListener(View.OnClickListener confirmListener) {
            mmConfirmClick = confirmListener;
            return this;
        }

        /**
         * A null manager logs an error and returns null without building a dialog; otherwise the
         * dialog is added under TAG and returned.
         */
        public UnopenedServiceDialog show(Context context, FragmentManager manager) {
            if(manager == null){
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            UnopenedServiceDialog dialog = create(context);
            LogUtils.d(TAG, "show ConfirmDialog");
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(dialog,TAG);
            ft.show(dialog);
            ft.commitAllowingStateLoss();
            return dialog;
        }

    }

}

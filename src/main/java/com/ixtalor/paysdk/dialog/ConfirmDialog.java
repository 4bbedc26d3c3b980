/*
 * Shows a two-button confirmation popup as a DialogFragment. The Builder puts a title and body
 * text into an arguments Bundle, hands two click listeners to the dialog's setters, and commits
 * the dialog to the given FragmentManager. When the view is created, the texts are copied into the
 * layout and each button forwards its tap to its listener. onStart then sizes the window from the
 * display before the dialog appears.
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

public class ConfirmDialog extends XTBaseDialog{
    private static final String TAG = "ConfirmDialog";

    /**
     * Set only by the one-argument constructor; the no-argument one leaves it null.
     */
    private Context mContext;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvSubmit;
    private View.OnClickListener mCancleClick;
    private View.OnClickListener mConfirmClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before DialogFragment builds its Dialog, or the frameless
        // style would not apply.
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    public ConfirmDialog(){
    }

    public ConfirmDialog(Context context){
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View root = inflater.inflate(getLayout("xt_dialog_confirm_open_app"), container, false);
        tvTitle = root.findViewById(getId("xt_tv_title"));
        tvContent = root.findViewById(getId("xt_tv_content"));
        tvCancel = root.findViewById(getId("xt_tv_confirm_cancel"));
        tvSubmit = root.findViewById(getId("xt_tv_confirm_submit"));

        // 获取传递过来的参数
        Bundle bundle = getArguments();
        if(bundle != null){
            // A missing key gives null, which TextView shows as empty text.
            tvTitle.setText(bundle.getCharSequence("title"));
            tvContent.setText(bundle.getCharSequence("content"));
        }

        // Neither button closes the dialog by itself, so the caller's listener must dismiss it;
        // with no listener set, a tap does nothing.
        tvSubmit .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mConfirmClick != null){
                    mConfirmClick.onClick(v);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCancleClick != null){
                    mCancleClick.onClick(v);
                }
            }
        });
        // Back presses and outside taps do not close the dialog, so only the button listeners can
        // end it.
        setCancelable(false);
        return root;
    }

    @Override
    public void onStart() {
        Window dialogWindow = getDialog().getWindow();
        // 获取屏幕大小
        WindowManager windowManager = dialogWindow.getWindowManager();
        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        // The size follows the shorter screen side. On a 1920x1080 landscape display the width is
        // 1080*0.7*1.1 = 831 px and the height 1080*0.4 = 432 px; on a 1080x1920 portrait display
        // it is 756 by 432.
        if(screenSize.x >= screenSize.y){
            dialogWindow.getAttributes().width = (int)(screenSize.y * 0.7f * 1.1);
            dialogWindow.getAttributes().height = (int)(screenSize.y * 0.4f);
        }else {
            dialogWindow.getAttributes().width = (int)(screenSize.x * 0.7f);
            dialogWindow.getAttributes().height = (int)(screenSize.x * 0.4f);
        }
        dialogWindow.setGravity(Gravity.CENTER);
        // The attributes are edited in place first and super.onStart() then shows the dialog, so
        // the size is set before the window appears.
        super.onStart();
    }


    /**
     * The click handlers read this field at tap time, so a call made after the view exists still
     * takes effect.
     */
    public void setmOnConfirmListener(View.OnClickListener mConfirmClick){
        this.mConfirmClick = mConfirmClick;
    }
    public void setmOnCancleListener(View.OnClickListener mCancleClick){
        this.mCancleClick = mCancleClick;
    }


    /**
     * Each setter returns the builder for chaining; nothing is created until show().
     */
    public static class Builder{
        private Bundle mmBundle = new Bundle();
        private View.OnClickListener mmCancleClick;
        private View.OnClickListener mmConfirmClick;
        public Builder setTtile(CharSequence charSequence){
            mmBundle.putCharSequence("title", charSequence);
            return this;
        }
        public Builder setContent(CharSequence charSequence){
            mmBundle.putCharSequence("content", charSequence);
            return this;
        }


        public Builder setOnConfirmListener(View.OnClickListener listener){
            mmConfirmClick = listener;
            return this;
        }
        public Builder setOnCancleListener(View.OnClickListener listener){
            mmCancleClick = listener;
            return this;
        }

        /**
         * Returns null and shows nothing when fragmentManager is null; otherwise adds the dialog
         * under the tag "ConfirmDialog". commitAllowingStateLoss lets the commit go through even
         * after the host has saved its state, at the cost of the dialog not being part of that
         * saved state.
         */
        public ConfirmDialog show(Context context, FragmentManager fragmentManager){
            if(fragmentManager == null){
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }else {
                ConfirmDialog dialog = create(context);
                LogUtils.d(TAG, "show ConfirmDialog");
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(dialog, TAG);
                fragmentTransaction.show(dialog);
                fragmentTransaction.commitAllowingStateLoss();
                return dialog;
            }
        }

        private ConfirmDialog create(Context context) {
            // The builder hands over its own Bundle rather than a copy, so every dialog made from
            // one builder shares it.
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setmOnConfirmListener(mmConfirmClick);
            dialog.setmOnCancleListener(mmCancleClick);
            return dialog;
        }
    }

}

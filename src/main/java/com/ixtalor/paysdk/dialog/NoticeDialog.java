/*
 * Shows a notice in a non-cancelable dialog whose body is a WebView loading the URL passed as
 * herf, with a title above it, a confirm text button and a cancel image. The Builder puts the
 * title, content and herf into the arguments and gives two click listeners to the dialog's setters
 * before committing the dialog. onCreateView reads the arguments, configures and loads the
 * WebView, wires the buttons to the listeners and adds a back-key handler. onStart sizes the
 * window from the display.
 */
package com.ixtalor.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.LogUtils;

import java.util.Objects;

public class NoticeDialog extends XTBaseDialog {
    private static final String TAG = "NoticeDialog";
    private Context mContext;
    private String title;
    private String content;
    private String herf;
    private TextView tvTitle;
    private WebView wvContent;
    private ImageView ivCancel;
    private TextView tvSubmit;
    private View.OnClickListener mCancleClick;
    private View.OnClickListener mConfirmClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    public NoticeDialog(){
    }

    public NoticeDialog(Context context){
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View root = inflater.inflate(getLayout("xt_dialog_notice"), container, false);
        tvTitle = root.findViewById(getId("xt_tv_title"));
        wvContent = root.findViewById(getId("xt_tv_content"));
        ivCancel = root.findViewById(getId("xt_tv_confirm_cancel"));
        tvSubmit = root.findViewById(getId("xt_tv_confirm_submit"));

        // 获取传递过来的参数
        Bundle bundle = getArguments();
        if(bundle != null){
            // Objects.toString with a null default keeps a missing key as null instead of turning
            // it into the text "null".
            title = Objects.toString(bundle.getCharSequence("title"), null);
            content = Objects.toString(bundle.getCharSequence("content"), null);
            herf = Objects.toString(bundle.getCharSequence("herf"), null);
            tvTitle.setText(title);
            // The WebView is configured and loaded only when arguments exist; without them no URL
            // is loaded.
            WebSettings webSettings = wvContent.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // A wide viewport combined with overview mode scales the page out to fit the view's
            // width.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setAppCacheEnabled(true);
            // LOAD_NO_CACHE fetches the page from the network instead of using cached copies.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // All zoom is turned off, both gestures and on-screen controls.
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);

            wvContent.setHorizontalScrollBarEnabled(false);//水平不显示小方块
            wvContent.setVerticalScrollBarEnabled(false); //垂直不显示小方块
            wvContent.setScrollbarFadingEnabled(false);
            // Setting any WebViewClient makes tapped links load inside this WebView rather than
            // being handed to another app. The override returns the default result and changes
            // nothing else.
            wvContent.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            });
            wvContent.loadUrl(herf);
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
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCancleClick != null){
                    mCancleClick.onClick(v);
                }
            }
        });
        setCancelable(false);

        // getDialog() is non-null here because DialogFragment builds the dialog before inflating
        // the view. This listener sees keys before the dialog's own cancel handling, so back still
        // closes the notice despite setCancelable(false), while outside taps do not.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //在这里是设置按回退键的响应动作
                    dialog.dismiss();
                    // Returning true consumes the back key; other keys fall through to normal
                    // handling.
                    return true;
                }
                return false;
            }
        });

        return root;
    }

    @Override
    public void onStart() {
        Window dialogWindow = getDialog().getWindow();
        // 获取屏幕大小
        WindowManager windowManager = dialogWindow.getWindowManager();
        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        // Both dimensions come from the shorter side. A 1920x1080 landscape display gives 972 px
        // wide by 756 px tall, and a 1080x1920 portrait display gives 756 wide by 972 tall, so the
        // same size is simply turned.
        if(screenSize.x >= screenSize.y){
            dialogWindow.getAttributes().width = (int)(screenSize.y * 0.9f);
            dialogWindow.getAttributes().height = (int)(screenSize.y * 0.7f);
        }else {
            dialogWindow.getAttributes().width = (int)(screenSize.x * 0.7f);
            dialogWindow.getAttributes().height = (int)(screenSize.x * 0.9f);
        }
        dialogWindow.setGravity(Gravity.CENTER);
        // The size is set before super.onStart() shows the dialog, so it applies when the window
        // appears.
        super.onStart();
    }


    /**
     * The click handlers read this field at tap time, so a later call still takes effect.
     */
    public void setmOnConfirmListener(View.OnClickListener mConfirmClick){
        this.mConfirmClick = mConfirmClick;
    }
    public void setmOnCancleListener(View.OnClickListener mCancleClick){
        this.mCancleClick = mCancleClick;
    }


    public static class Builder{
        private Bundle mmBundle = new Bundle();
        private View.OnClickListener mmCancleClick;
        private View.OnClickListener mmConfirmClick;
        public Builder setTtile(CharSequence charSequence){
            // Saved as a CharSequence and read back as its text, so styled text arrives without its styles.
            mmBundle.putCharSequence("title", charSequence);
            return this;
        }
        public Builder setContent(CharSequence charSequence){
            mmBundle.putCharSequence("content", charSequence);
            return this;
        }

        /**
         * Passed straight to WebView.loadUrl, so it has to be a URL the WebView can load.
         */
        public Builder setHerf(CharSequence charSequence){
            mmBundle.putCharSequence("herf", charSequence);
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
         * Returns null when fragmentManager is null; otherwise it adds the dialog under the tag
         * "NoticeDialog" and commits allowing state loss.
         */
        public NoticeDialog show(Context context, FragmentManager fragmentManager){
            if(fragmentManager == null){
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }else {
                NoticeDialog dialog = create(context);
                LogUtils.d(TAG, "show ConfirmDialog");
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(dialog, TAG);
                fragmentTransaction.show(dialog);
                fragmentTransaction.commitAllowingStateLoss();
                return dialog;
            }
        }

        private NoticeDialog create(Context context) {
            // The builder's own Bundle is passed, not a copy, so every dialog from one builder
            // shares it.
            NoticeDialog dialog = new NoticeDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setmOnConfirmListener(mmConfirmClick);
            dialog.setmOnCancleListener(mmCancleClick);
            return dialog;
        }
    }

}

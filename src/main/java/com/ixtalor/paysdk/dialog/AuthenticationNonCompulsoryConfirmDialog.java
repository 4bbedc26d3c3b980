/*
 * Reuses the compulsory prompt's layout and flow, changing only isCompulsory(), so the cancel
 * button appears and back presses or outside taps can dismiss the dialog. Its Builder narrows the
 * return types, so a chained call ends in a show() that returns this subclass.
 */
package com.ixtalor.paysdk.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;

/**
 * 非强制实名认证提示：可以去认证，也可以关闭后继续游戏。
 */
public class AuthenticationNonCompulsoryConfirmDialog extends AuthenticationConfirmDialog {

    /**
     * Public no-argument constructor for framework recreation; the inherited context stays null on
     * that path.
     */
    public AuthenticationNonCompulsoryConfirmDialog() {
    }

    public AuthenticationNonCompulsoryConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected boolean isCompulsory() {
        return false;
    }

    /**
     * Each setter is overridden only to return this Builder type, so a chain such as
     * setTtile(...).show(...) still resolves to the narrowed show().
     */
    public static class Builder extends AuthenticationConfirmDialog.Builder {
        @Override
        public Builder setTtile(CharSequence title) {
            super.setTtile(title);
            return this;
        }

        @Override
        public Builder setContent(CharSequence content) {
            super.setContent(content);
            return this;
        }

        @Override
        public Builder setOnConfirmListener(View.OnClickListener confirmListener) {
            super.setOnConfirmListener(confirmListener);
            return this;
        }

        @Override
        protected AuthenticationNonCompulsoryConfirmDialog create(Context context) {
            return new AuthenticationNonCompulsoryConfirmDialog(context);
        }

        @Override
        public AuthenticationNonCompulsoryConfirmDialog show(Context context, FragmentManager manager) {
            // The cast holds because the overridden create() builds this type; a null manager
            // makes super return null, which passes through the cast.
            return (AuthenticationNonCompulsoryConfirmDialog) super.show(context, manager);
        }
    }
}

// Stand-in for the maker's styled dialog library: shows a plain android.app.AlertDialog with the
// title, the message and the buttons that were added.
package com.github.alnoza.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class FancyDialog {

    public enum DialogStyle { ALERT, NOTIFICATION }

    public enum ButtonStyle { POSITIVE, DEFAULT }

    public enum ButtonAlignment { JUSTIFIED }

    public static final class Builder {
        private final AlertDialog.Builder builder;

        public Builder(final Context context) {
            this.builder = new AlertDialog.Builder(context);
        }

        public Builder setDialogStyle(final DialogStyle style) {
            return this;
        }

        public Builder setTitle(final int titleRes) {
            this.builder.setTitle(titleRes);
            return this;
        }

        public Builder setMessage(final int messageRes) {
            this.builder.setMessage(messageRes);
            return this;
        }

        /**
         * A POSITIVE button becomes the positive one, a DEFAULT button the negative one. The
         * colours keep the default look: -1 is the only value the callers give.
         */
        public Builder addButton(final String text, final int textColor, final int backgroundColor, final ButtonStyle style, final ButtonAlignment alignment, final DialogInterface.OnClickListener listener) {
            if (style == ButtonStyle.POSITIVE) {
                this.builder.setPositiveButton(text, listener);
            } else {
                this.builder.setNegativeButton(text, listener);
            }
            return this;
        }

        public void show() {
            this.builder.show();
        }
    }
}

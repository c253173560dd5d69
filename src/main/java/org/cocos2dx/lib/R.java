package org.cocos2dx.lib;

public final class R {

    private R(){}

    public static final class string {
        /**
         * The text for the button associated with the
         * {@link android.widget.TextView#setImeOptions} value,
         * {@link android.view.inputmethod.EditorInfo#IME_ACTION_DONE}.
         */
        public static final int done = 0x7f0b0028;
        /**
         * The text for the button associated with the
         * {@link android.widget.TextView#setImeOptions} value,
         * {@link android.view.inputmethod.EditorInfo#IME_ACTION_GO}.
         */
        public static final int go = 0x7f0b002b;

        /**
         * The text for the button associated with the
         * {@link android.widget.TextView#setImeOptions} value,
         * {@link android.view.inputmethod.EditorInfo#IME_ACTION_NEXT}.
         */
        public static final int next = 0x7f0b002e;
        /**
         * The text for the button associated with the
         * {@link android.widget.TextView#setImeOptions} value,
         * {@link android.view.inputmethod.EditorInfo#IME_ACTION_SEARCH}.
         */
        public static final int search = 0x7f0b0030;
        /**
         * The text for the button associated with the
         * {@link android.widget.TextView#setImeOptions} value,
         * {@link android.view.inputmethod.EditorInfo#IME_ACTION_SEND}.
         */
        public static final int send = 0x7f0b0033;

        private string() {}
    }

}

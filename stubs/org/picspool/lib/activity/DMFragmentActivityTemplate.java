/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement: the base of the app's screens, a support FragmentActivity that can show a progress dialog.
 */
package org.picspool.lib.activity;

import android.support.v4.app.FragmentActivity;

public class DMFragmentActivityTemplate extends FragmentActivity {
    protected ProgressDialogFragment processDialog;

    public void dismissProcessDialog() {
        if (processDialog != null) {
            processDialog.dismissAllowingStateLoss();
            processDialog = null;
        }
    }
}

/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement: a dialog with a progress spinner (mode 0) or bar and the "text" argument.
 */
package org.picspool.lib.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialogFragment extends DialogFragment {
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setPadding(48, 48, 48, 48);
        ProgressBar progress = mode == 0 ? new ProgressBar(getActivity())
                : new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progress.setIndeterminate(true);
        content.addView(progress);
        TextView text = new TextView(getActivity());
        text.setPadding(32, 0, 0, 0);
        text.setText(getArguments() == null ? null : getArguments().getString("text"));
        content.addView(text);
        return new AlertDialog.Builder(getActivity()).setView(content).create();
    }
}

/*
 * Dialog fragment that shows the dialog_fragment layout in a window with no title bar.
 */
package com.renretia.apps.footballplus.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.renretia.apps.footballplus.R;

public class CustomDialogFragment extends DialogFragment {
	
    /**
     * attachToRoot is false because the returned view is placed in the dialog's window by the
     * fragment.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 

    	// Create the layout for the fragment.
    	View rootView = inflater.inflate(R.layout.dialog_fragment, container, false);

    	return rootView;
    } 

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // The title is removed here because requestWindowFeature only works before the dialog's
	    // content is set, which happens after this returns.
	    Dialog dialog = super.onCreateDialog(savedInstanceState);
	    // request a window without the title
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    return dialog;
	}

}

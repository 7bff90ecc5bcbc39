/*
 * Shows a dialog built from the loadingdialog layout, centred on screen with no background dimming
 * and a fully opaque window. The constructor looks up the loading_text view once and keeps it, so
 * setLoadText can change the message at any time.
 */
package com.zalneno.inshian.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalneno.inshian.R;

public class LoadingDialog extends Dialog {
	private TextView loadtext;
	private LayoutInflater inflater;
	private WindowManager.LayoutParams lp;
	private Context mContext;

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog);
		mContext = context;

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.loadingdialog, null);

		loadtext = (TextView) layout.findViewById(R.id.loading_text);

		setContentView(layout);

		// The window attributes are edited only after setContentView and are then written back
		// with setAttributes, because changes to the returned object take effect only once they
		// are set again.
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.0f;
		lp.alpha = 1.0f;

		getWindow().setAttributes(lp);
	}

	public void setLoadText(String content) {
		loadtext.setText(content);
	}

}

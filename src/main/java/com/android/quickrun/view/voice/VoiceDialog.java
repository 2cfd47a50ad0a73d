/*
 * Dialog with no title that shows the voicedialog layout; the no-title request comes before
 * setContentView, the order Android requires.
 */
package com.android.quickrun.view.voice;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.android.quickrun.R;

/**
 * 录音提示框：按住语音按钮录音时显示
 */
public class VoiceDialog extends Dialog {

	public VoiceDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voicedialog);
	}
}

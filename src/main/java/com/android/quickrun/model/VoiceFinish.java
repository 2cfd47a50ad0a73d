/*
 * Holds two voice playback flags, finish and isstopvoice, both false until they are set.
 */
package com.android.quickrun.model;

public class VoiceFinish {
	private boolean finish;
	private boolean isstopvoice;

	public boolean isFinish() {
		return finish;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}

	public void setIsstopvoice(boolean isstopvoice) {
		this.isstopvoice = isstopvoice;
	}
}

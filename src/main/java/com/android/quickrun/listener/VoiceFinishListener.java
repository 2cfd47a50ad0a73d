/*
 * Argument-free callback whose onResult signals completion and carries no data.
 */
package com.android.quickrun.listener;

public interface VoiceFinishListener {
	public void onResult();
	
}

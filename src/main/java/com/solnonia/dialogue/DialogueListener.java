/*
 * Callbacks that a dialogue sequence uses to gate taps and to report its progress.
 */
package com.solnonia.dialogue;

public interface DialogueListener {
	boolean canAdvance();
	void onSequenceEnd();
	void onSpeakerChange();
	void onPageTurn();
	
}

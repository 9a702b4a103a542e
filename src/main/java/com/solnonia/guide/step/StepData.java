/*
 * Field holder for one guide entry; GuideLayer reads its positions, hint rectangle, text and touch
 * flags.
 */
package com.solnonia.guide.step;

public final class StepData {
	public byte kind;
	public int posX;
	public int posY;
	public byte arrowDirection;
	public byte trigger;
	public byte layout;
	public String text;
	public byte flip;
	public int startX;
	public int startY;
	public int endX;
	public int endY;
	public byte blocking;
}

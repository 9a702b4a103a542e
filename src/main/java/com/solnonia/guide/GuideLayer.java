/*
 * Overlay widget that shows one guide entry. It draws a text label inside a frame with a pointing
 * arrow, plus a separate hint rectangle over the area meant to be touched. showStep looks up a
 * GuideStep by id through BuffManager, stores the id, and has layoutStep turn the current StepData
 * coordinates into screen positions via showLabel. draw and dispatchTouch look the step up again
 * from the stored id on each call, and touches drive step.advance or BuffManager removal according
 * to the entry's blocking and trigger flags. update bobs the arrow, frame and label together every
 * 20 ticks.
 */
package com.solnonia.guide;

import com.solnonia.MessageDialog;
import com.solnonia.connection.MapScene;
import com.solnonia.guide.step.DirectionArrow;
import com.solnonia.guide.step.GuideStep;
import com.solnonia.guide.step.HighlightFrame;
import com.solnonia.guide.step.HintSprite;
import com.solnonia.guide.step.StepData;
import com.solnonia.mount.BuffManager;
import com.solnonia.ui.GridTile;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class GuideLayer extends Widget {
	HighlightFrame highlight = null;
	DirectionArrow arrow = null;
	GridTile label = null;
	HintSprite hintFrame = null;
	/**
	 * Arrow direction last passed to showLabel; update reads it to choose the axis and sign of the
	 * bob.
	 */
	int direction = 0;
	/**
	 * Top-left of the 80-by-80 tip square tested by hitTip; layoutStep sets it only for entries
	 * with flip 1, so other entries keep the previous values (0,0 at start).
	 */
	int tipX = 0;
	int tipY = 0;
	int moveOffset = 0;
	int pressImageId;
	/**
	 * Stays -1 until showStep records a step; lookups narrow it to byte, so -1 stays -1 and larger
	 * values wrap into byte range.
	 */
	private int currentStepId = -1;
	
	public GuideLayer() {
		setSize(GameEngine.getScreenWidth() - 1, GameEngine.getScreenHeight() - 1);
		setIndex(2);
		setAttached(false);
		label = new GridTile();
		highlight = new HighlightFrame();
		arrow = new DirectionArrow();
		hintFrame = new HintSprite();
		active = false;
	}
	
	/**
	 * Sizes the frame to the label plus 20 pixels of padding per side, anchors the arrow at (x,
	 * y), then places the frame on the side of the arrow chosen by direction.
	 */
	private void showLabel(int direction, int x, int y, String text) {
		this.direction = direction;
		label.setup(text, 22, 16777215);
		highlight.setSize(label.getWidth() + 40, label.getHeight() + 40);
		arrow.setDirection(direction);
		// Directions 0 and 1 centre the arrow vertically on y, 3 and 5 put its bottom edge at y,
		// and 1, 4 and 5 below put its right edge at x.
		switch(direction) {
		case 0:
		case 1:
			y -= arrow.getHeight() / 2;
			break;
		case 5:
		case 3:
			y -= arrow.getHeight();
			break;
		}
		
		if(direction == 1 || direction == 4 || direction == 5) {
			x -= arrow.getWidth();
		}
		
		arrow.setPosition(x, y);
		// Example: a 100x30 label gives a 140x70 frame and shift 28; with the 37x35 arrow,
		// direction 0 at (200,100) puts the arrow at (200,83), the frame at (237,66) and the label
		// at (257,86).
		int shift = highlight.getWidth() / 5;
		switch(arrow.getDirection()) {
		case 0:
			highlight.setPosition(arrow.getWidth() + x,
			                      y - (highlight.getHeight() - arrow.getHeight()) / 2);
			break;
		case 1:
			highlight.setPosition(x - highlight.getWidth(),
			                      y - (highlight.getHeight() - arrow.getHeight()) / 2);
			break;
		case 2:
			// Directions 2 and 3 start the frame a fifth of its width left of the arrow; 4 and 5
			// end it a fifth of its width past the arrow's right edge.
			highlight.setPosition(x - shift, arrow.getHeight() + y);
			break;
		case 3:
			highlight.setPosition(x - shift, y - highlight.getHeight());
			break;
		case 4:
			highlight.setPosition(shift + (x - (highlight.getWidth() - arrow.getWidth())),
			                      arrow.getHeight() + y);
			break;
		case 5:
			highlight.setPosition(shift + (x - (highlight.getWidth() - arrow.getWidth())),
			                      y - highlight.getHeight());
			break;
		default:
			break;
		}
		
		// The label is placed last because its position comes from the frame's final position.
		label.setPosition(highlight.getX() + 20, highlight.getY() + 20);
		super.setVisible(true);
	}
	
	/**
	 * Tests the hintFrame rectangle, edges included, not the HighlightFrame.
	 */
	private boolean hitHighlight(TouchEvent event) {
		return event.posX >= hintFrame.getX()
			&& event.posX <= hintFrame.getX() + hintFrame.getWidth()
			&& event.posY >= hintFrame.getY()
			&& event.posY <= hintFrame.getY() + hintFrame.getHeight();
	}
	
	private boolean hitTip(TouchEvent event) {
		return event.posX >= tipX
			&& event.posX <= tipX + 80
			&& event.posY >= tipY
			&& event.posY <= tipY + 80;
	}
	
	/**
	 * When BuffManager has no entries or no step matches, this returns early and leaves the stored
	 * id and visibility unchanged.
	 */
	public final void showStep(byte whichStep) {
		if(BuffManager.getInstance().entries.isEmpty()) {
			return;
		}
		
		GuideStep step;
		if((step = BuffManager.getInstance().findById((int)whichStep)) == null) {
			return;
		}
		
		setCurrentStepId(step.stepId);
		layoutStep(step);
		super.setVisible(true);
	}
	
	public final int getCurrentStepId() {
		return currentStepId;
	}
	
	public final void setCurrentStepId(int stepId) {
		currentStepId = stepId;
	}
	
	/**
	 * Stored coordinates are relative to an 800x480 layout; the offsets are how far the real
	 * screen exceeds that, and they are negative on a smaller screen.
	 */
	public final void layoutStep(GuideStep step) {
		int screenWidth = GameEngine.getScreenWidth();
		int screenHeight = GameEngine.getScreenHeight();
		int mapScrollX = MapScene.mapLayer.getCameraX();
		int mapScrollY = MapScene.mapLayer.getCameraY();
		int horizontalOffset = screenWidth - 800;
		int verticalOffset = screenHeight - 480;
		int horizontalHalfOffset = horizontalOffset / 2;
		int verticalHalfOffset = verticalOffset / 2;
		StepData data = step.currentData();
		if(data == null) {
			return;
		}
		
		// The hint rectangle is sized from the absolute start/end differences, but its top-left is
		// the adjusted start point, so it always extends right and down from there.
		int spanWidth = Math.abs(data.endX - data.startX);
		int spanHeight = Math.abs(data.endY - data.startY);
		hintFrame.setSize(spanWidth, spanHeight);
		// Layout 1 shifts by the full extra width and height unless the width is 800. Layout 2
		// subtracts the map camera. Layouts 3 to 6 with flip 1 centre the 800x480 area, and 4, 5
		// and 6 measure y from the bottom, x from the right, or both; a 960-wide screen with posX
		// 100 under layout 5 or 6 with flip 1 gives x 960-100-80=780. Other layouts move nothing.
		switch(data.layout) {
		case 1:
			if(screenWidth != 800) {
				showLabel(data.arrowDirection, data.posX + horizontalOffset,
						  data.posY + verticalOffset, data.text);
				hintFrame.setPosition(data.startX + horizontalOffset,
				                      data.startY + verticalOffset);
			} 
			else {
				showLabel(data.arrowDirection, data.posX,
						  data.posY, data.text);
				hintFrame.setPosition(data.startX, data.startY);
			}
			break;
		case 2:
			showLabel(data.arrowDirection, data.posX - mapScrollX,
					  data.posY - mapScrollY, data.text);
			hintFrame.setPosition(data.startX - mapScrollX,
			                      data.startY - mapScrollY);
			break;
		case 3:
			if(data.flip == 1) {
				showLabel(data.arrowDirection, data.posX + horizontalHalfOffset,
						  data.posY + verticalHalfOffset, data.text);
				hintFrame.setPosition(data.startX + horizontalHalfOffset,
				                      data.startY + verticalHalfOffset);
			} 
			else {
				showLabel(data.arrowDirection, data.posX,
						  data.posY, data.text);
				hintFrame.setPosition(data.startX, data.startY);
			}
			break;
		case 4:
			if(data.flip == 1) {
				showLabel(data.arrowDirection, data.posX + horizontalHalfOffset,
						  screenHeight - data.posY - verticalHalfOffset, data.text);
				hintFrame.setPosition(data.startX + horizontalHalfOffset,
				                      screenHeight - data.startY - verticalHalfOffset);
			} 
			else {
				showLabel(data.arrowDirection, data.posX,
						  screenHeight - data.posY, data.text);
				hintFrame.setPosition(data.startX, screenHeight - data.startY);
			}
			break;
		case 5:
			if(data.flip == 1) {
				showLabel(data.arrowDirection, screenWidth - data.posX - horizontalHalfOffset,
						  data.posY + verticalHalfOffset, data.text);
				hintFrame.setPosition(screenWidth - data.startX - horizontalHalfOffset,
				                      data.startY + verticalHalfOffset);
			} 
			else {
				showLabel(data.arrowDirection, screenWidth - data.posX,
						  data.posY, data.text);
				hintFrame.setPosition(screenWidth - data.startX, data.startY);
			}
			break;
		case 6:
			if(data.flip == 1) {
				showLabel(data.arrowDirection, screenWidth - data.posX - horizontalHalfOffset,
						  screenHeight - data.posY - verticalHalfOffset, data.text);
				hintFrame.setPosition(screenWidth - data.startX - horizontalHalfOffset,
				                      screenHeight - data.startY - verticalHalfOffset);
			} 
			else {
				showLabel(data.arrowDirection, screenWidth - data.posX,
						  screenHeight - data.posY, data.text);
				hintFrame.setPosition(screenWidth - data.startX, screenHeight - data.startY);
			}
			break;
		}
		
		// Puts the tip square at the top-right of the centred area: 960x540 gives tipX
		// 960-80-80=800 and tipY 30, while 800x480 or smaller gives tipX screenWidth-80 and tipY
		// 0.
		if(data.flip == 1) {
			int tipLeft;
			if(screenWidth > 800) {
				tipLeft = screenWidth - 80 - horizontalHalfOffset;
			} 
			else {
				tipLeft = screenWidth - 80;
			}
			
			int tipTop = screenHeight <= 480 ? 0 : verticalHalfOffset;
			tipX = tipLeft;
			tipY = tipTop;
		}
	}
	
	@Override
	public final void draw(Graphics graphics, int offsetX, int offsetY, int clipWidth) {
		// Nothing is drawn while MessageDialog reports loading, or when the stored step or its
		// current entry can't be found.
		if(MessageDialog.isLoading()) {
			return;
		}
		
		GuideStep step;
		if((step = BuffManager.getInstance().findById((int)(byte)getCurrentStepId())) == null) {
			return;
		}
		
		StepData data;
		if((data = step.currentData()) == null) {
			return;
		}
		
		// Map-anchored entries are laid out again on each draw call so they follow camera
		// scrolling; this also overwrites any bob offset applied by update.
		if(data.layout == 2) {
			layoutStep(step);
		}
		
		// The hint rectangle is drawn last, above the frame, arrow and label.
		highlight.draw(graphics, highlight.getX(), highlight.getY(), clipWidth);
		arrow.draw(graphics, arrow.getX(), arrow.getY(), clipWidth);
		label.draw(graphics);
		hintFrame.draw(graphics, hintFrame.getX(), hintFrame.getY(), clipWidth);
	}
	
	@Override
	public final void setVisible(boolean visible) {
		super.setVisible(visible);
	}
	
	@Override
	public final boolean dispatchTouch(TouchEvent event) {
		// While loading, each touch returns true without changing any step state.
		if(MessageDialog.isLoading()) {
			return true;
		}
		
		GuideStep step;
		if((step = BuffManager.getInstance().findById((int)(byte)getCurrentStepId())) == null) {
			return false;
		}
		
		StepData data;
		if((data = step.currentData()) == null) {
			return false;
		}
		
		// Action 0 returns false inside the hint rectangle or tip square, and true elsewhere
		// through the final return.
		if(event.action == 0) {
			if(hitHighlight(event)) {
				return false;
			}
			
			if(hitTip(event)) {
				return false;
			}
		} 
		else if(event.action == 2) {
			// For blocking entries, action 2 advances the step wherever it lands; for non-blocking
			// entries it only returns true.
			if(data.blocking == 1) {
				step.advance();
				return false;
			}
			
			return true;
		} 
		else if(event.action == 1) {
			// A hit on the hint rectangle advances only non-blocking entries, since blocking
			// entries advance on action 2 instead.
			if(hitHighlight(event)) {
				if(data.blocking != 1) {
					step.advance();
				}
				
				return false;
			}
			
			ResourceFacade.findImage(pressImageId);
			// Trigger 0 removes the step wherever the touch lands, pausing it first only inside
			// the tip square. Trigger 2 does the same only inside the tip square and otherwise
			// returns true. Trigger 1 returns true, and any other value returns false.
			switch(data.trigger) {
			case 0:
				if(hitTip(event)) {
					BuffManager.getInstance().pauseById((byte) getCurrentStepId());
					BuffManager.getInstance().removeById((byte) getCurrentStepId());
				} 
				else {
					BuffManager.getInstance().removeById((byte) getCurrentStepId());
				}
				return false;
			case 1:
				break;
			case 2:
				if(hitTip(event)) {
					BuffManager.getInstance().pauseById((byte) getCurrentStepId());
					BuffManager.getInstance().removeById((byte) getCurrentStepId());
					return false;
				}
				break;
			default:
				return false;
			}
			
			return true;
		}
		else {
			return false;
		}
		return true;
	}

	// every 20 ticks the hint shifts by moveOffset (cycling 0, 5, -5) along the arrow's axis
	@Override
	public final void update(int tick) {
		int amplitude = 5;
		if(tick % 20 == 0) {
			// Over three 20-tick periods the shift is +5, then -5, then 0, so the group is back at
			// its laid-out spot every third period.
			moveOffset = moveOffset != 0 ? (moveOffset == 5 ? -5 : 0) : amplitude;
			// Directions 0 and 1 move along x with opposite signs, while 2/4 and 3/5 move along y
			// with opposite signs, matching how DirectionArrow groups its images.
			switch(direction) {
			case 0:
				highlight.setPosition(highlight.getX() - moveOffset,
									  highlight.getY());
				arrow.setPosition(arrow.getX() - moveOffset,
								  arrow.getY());
				label.setPosition(label.getX() - moveOffset,
								  label.getY());
				break;
			case 1:
				highlight.setPosition(highlight.getX() + moveOffset,
									  highlight.getY());
				arrow.setPosition(arrow.getX() + moveOffset,
								  arrow.getY());
				label.setPosition(label.getX() + moveOffset,
								  label.getY());
				break;
			case 2:
			case 4:
				highlight.setPosition(highlight.getX(),
									  highlight.getY() - moveOffset);
				arrow.setPosition(arrow.getX(),
								  arrow.getY() - moveOffset);
				label.setPosition(label.getX(), label.getY() - moveOffset);
				break;
			case 3:
			case 5:
				highlight.setPosition(highlight.getX(),
									  highlight.getY() + moveOffset);
				arrow.setPosition(arrow.getX(),
								  arrow.getY() + moveOffset);
				label.setPosition(label.getX(), label.getY() + moveOffset);
				break;
			}
		}
	}
}

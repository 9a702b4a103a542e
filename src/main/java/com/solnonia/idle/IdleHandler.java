/*
 * A scrollable map screen larger than the display, built from sprite 10041, whose children are map
 * objects, NPC spots and doors. preload sends message 1820, and readState parses three id/flag
 * lists plus NPC names and then shows the widget. onActivate applies the flags to the children,
 * places name markers and scrolls to a remembered selection. Dragging pans the map. Tapping a
 * child selects it, and tapping it again either sends an NPC move and use-item request, opens the
 * item panel for ids from 10000 up, or closes the screen and requests travel.
 */
package com.solnonia.idle;

import com.solnonia.LoadingTransition;
import com.solnonia.MessageDialog;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.login.PacketRouter;
import com.solnonia.ui.ItemFactory;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.scene.TileLayer;
import com.cyvolia.kvm.engine.sprite.AnimationPlayer;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class IdleHandler extends Widget{
	/**
	 * Each id array runs parallel by index with its flags array. onActivate enables or disables
	 * the matching map child from each flag.
	 */
	int[] objectIds;
	int[] npcIds;
	int[] doorIds;
	private boolean[] objectFlags;
	private boolean[] npcFlags;
	private boolean[] doorFlags;
	
	PartPanel map = null;
	int lastX = 0;
	int lastY = 0;
	int blinkOffset = 0;
	boolean dragged = false;
	private int pressX;
	private int pressY;
	/**
	 * Set by the first tap on a child. A second tap on the same child acts on it.
	 */
	Container selected = null;
	private int focusX = 0;
	private int focusY = 0;
	AnimationPlayer cursorEffect = null;
	public int selectedId = -1;
	
	/**
	 * Map children whose positions anchor the five NPC name markers. npcNames[i] is shown beside
	 * markerIds[i].
	 */
	int[] markerIds = { 8001, 8004, 8007, 8010, 8013 };
	private String[] npcNames;
	private ItemFactory[] markers;	
	private String title;
	private String subtitle;
	TileLayer infoPanel = null;
	int[] infoIds = null;
	
	public static void preload() {
        OutgoingMessage m = PacketRouter.createPacket(1820);
        ConnectionManager.INSTANCE.sendToGame(m);                
	}
	
	public IdleHandler(){
		this.largerThanScreen = true;
	}
	
	public final void readState(DataReader v) {
		// Each list is a short count followed by that many records, in the order objects, NPCs
		// with names, then doors.
		int len = v.readShort();
		objectIds = new int[len];
		objectFlags = new boolean[len];
		for (int i = 0; i < len; i++) {
			objectIds[i] = v.readShort();
			objectFlags[i] = v.readBoolean();
		}
		len = v.readShort();
		npcIds = new int[len];
		npcFlags = new boolean[len];
		// npcNames is allocated on every call, with at least markerIds.length entries.
		npcNames = new String[Math.max(len, markerIds.length)];
		for (int i = 0; i < len; i++) {
			npcIds[i] = v.readShort();
			npcFlags[i] = v.readBoolean();
			npcNames[i] = v.readString();
		}
		len = v.readShort();
		doorIds = new int[len];
		this.doorFlags = new boolean[len];
		for (int i = 0; i < len; i++) {
			doorIds[i] = v.readShort();
			this.doorFlags[i] = v.readBoolean();
		}
		// The loading indicator is hidden and the widget shown, so isMapView reflects visibility
		// just after setVisible(true).
		MessageDialog.hideLoading();
		setVisible(true);
		boolean isMapView = isVisible();
		// This branch dereferences selected, so it runs only once a selection has been made.
		if (isMapView && MapScene.scriptRunner.isBusy() && this.selected != null) {
			MapScene.speechBubble.clearSubText();
			MapScene.speechBubble.setTexts(HtmlTags.sizedColorFont(18, this.subtitle, "ffffff"), HtmlTags.sizedColorFont(18, this.title, "ffffff"));
			MapScene.speechBubble.addChild((Container) this);
			this.focusX = this.selected.getX();
			// The bubble is placed above the selected child by its own height. update then keeps
			// moving it to focusX and focusY plus the blink offset.
			this.focusY = this.selected.getY() - MapScene.speechBubble.getHeight();
			MapScene.speechBubble.setVisible(false);
			// The clip trims 55 pixels on the left and 58 on the right of the widget's area, 113
			// in total.
			MapScene.speechBubble.setClip(getX() + 55, getY(), getWidth() - 113, getHeight());
			MapScene.speechBubble.requestLayout();
			MapScene.speechBubble.setClipEnabled(isMapView);
		} else {
			MapScene.speechBubble.setVisible(false);
			MapScene.speechBubble.setClipEnabled(false);
		}
	}
	
	@Override
	protected final void draw(Graphics g2d, int x, int y, int paneId) {
		infoPanel.drawTiles(g2d, x, y);
	}

	public final void setSubtitle(String text) {
		this.subtitle = text;
	}

	@Override
	public final boolean dispatchTouch(TouchEvent me) {
		if (!MapScene.uiManager.findWidget(205).handleTouch(me)) {
			if (me.action == 0) {
				// Action 0 stores the press point for drag detection and last-position tracking,
				// then forwards the event to the map in map-local coordinates.
				pressX = lastX = (int) me.posX;
				pressY = lastY = (int) me.posY;
				me.posX = me.posX - getX();
				me.posY = me.posY - getY();
				map.dispatchTouch(me);
			} else if (me.action == 2) {
				int x = (int) me.posX;
				int y = (int) me.posY;
				// Moves that stay within 10 pixels of the press on both axes are ignored, so small
				// jitter neither scrolls nor cancels a tap.
				boolean isDrag = (Math.abs(pressX
						- x) > 10 || Math.abs(pressY - y) > 10);
				if (isDrag) {
					this.dragged = true;
				} else {
					return true;
				}
				int newX = x - lastX;
				int newY = y - lastY;
				newX = newX + getX();
				newY = newY + getY();
				// The position is clamped between -(width - screen width) and 0, so no map edge
				// enters the screen. Example: width 1305 on an 800-wide screen allows x from -505
				// to 0.
				if (newX < -(width - GameEngine.getScreenWidth())) {
					newX = -(width - GameEngine.getScreenWidth());
				}
				if (newY < -(height - GameEngine.getScreenHeight())) {
					newY = -(height - GameEngine.getScreenHeight());
				}
				if (newX > 0) {
					newX = 0;
				} 
				if (newY > 0) {
					newY = 0;
				}
				setPosition(newX, newY);
			    lastX = (int) me.posX;
				lastY = (int) me.posY;
			} else if (me.action == 1) {
				me.posX = me.posX - getX();
				me.posY = me.posY - getY();
				map.dispatchTouch(me);
				// A release that ends a drag only clears the flag, so panning never selects a
				// child.
				if (this.dragged) {
					this.dragged = false;
					return true;
				}
				Container target = map.getTouchedChild();
				if (target == null) {
					return true;
				} else if (target.getId() == 1) {
					return true;
				}
                if (selected == target) {
                	int targetId = selected.getId();
            		// Any id from the first to the last npcIds entry counts as an NPC, whether or
            		// not it is listed.
            		if (targetId >= npcIds[0] && targetId <= npcIds[npcIds.length-1]) {
	                   	MapScene.mapInfo.reset();
	                   	MapScene.itemPanel.setBaseMapId(targetId);
	                   	MapScene.itemPanel.sendMove((byte)2, targetId);
	                   	PacketHandler.sendUseItem(targetId);
	        			return true;
                	}else if (targetId >= 10000) {
                		MapScene.itemPanel.setSelectedCopyId(targetId);
                		MapScene.itemPanel.showCentered();
                		showCentered();
                		return true;
                	}
                	// The script runner is reset only when the target differs from the remembered
                	// selectedId.
                	if (this.selectedId != targetId) {
                		MapScene.scriptRunner.reset();
                	}
                    setVisible(false);
                    MapScene.uiManager.setMode((byte) 0);
                    // Travel is requested only when the tapped id differs from the current map id.
                    // Otherwise the screen simply closes.
                    if (targetId != MapScene.getMapId()) {
                    	LoadingTransition.INSTANCE.showMessage("返回地图...");
	                    PacketHandler.sendUseItem(targetId);
                    }
	            } else {
	            	selected = target;
	            }
			}
		}
		return true;
	}
	
	@Override
	public final void onActivate() {
		map = ResourceStore.getSprite(10041);
		setSize(map.getWidth(), map.getHeight());
		addChild(map);
		if (map != null) {
			for (int i = 0; i < map.getChildCount(); i++) {
				Container child = map.getChild(i);
				if (child instanceof ImageWidget) {
					((ImageWidget) child).setIndex(-127);
				}
			}
		}
		// This fixed size replaces the map sprite's size and sets the scroll limits used here and
		// in dispatchTouch.
		setSize(1305, 1216);
		this.map.refreshAll();
		if (this.cursorEffect == null) {
			this.cursorEffect = new AnimationPlayer(15292);
		}
		this.cursorEffect.acquire();
		if (selectedId != -1) {
			for (int i = 0; i < map.getChildCount(); i++) {
				Container child = map.getChild(i);
				int targetId = child.getId();
				if (targetId == selectedId) {
					selected = child;
				    // Centres the view on the selected child, clamped to the scroll range.
				    // Example: child centre x 900, a getPlatformLimit value of 400, and width 1305
				    // on an 800-wide screen give min(505, 500) = 500, so x becomes -500.
				    int x = selected.getX() + selected.getWidth()/2 - GameEngine.getPlatformLimit();
				    int maxScrollX = getWidth()-GameEngine.getScreenWidth();
					int scrollX = Math.min(maxScrollX, x);
					scrollX = Math.max(0, scrollX);
					int y = selected.getY() + selected.getHeight()/2 - GameEngine.getPlatformFlags();
					int maxScrollY = getHeight()-GameEngine.getScreenHeight();
					int scrollY = Math.min(maxScrollY, y);
					scrollY = Math.max(0, scrollY);
				    setPosition(-scrollX, -scrollY);
				    break;
				}
			}
		}
		for (int i = 0; i < this.objectIds.length; i++) {
			map.findChild(this.objectIds[i]).setEnabled(objectFlags[i]);
		}
		// Markers are created once and reused. Each is removed before being re-added, so repeated
		// activations do not stack copies, and only slots with a non-null name get shown.
		if (this.markers == null) {
			this.markers = new ItemFactory[this.markerIds.length];
		}
		for (int i = 0; i < markers.length; i++) {
			if (markers[i] == null) {
				markers[i] = new ItemFactory();
			}
			map.removeChild(markers[i]);
			if (npcNames[i] != null) {
				markers[i].layoutAutoWrap(npcNames[i]);
				int x =  map.findChild(markerIds[i]).getX();
				int y = map.findChild(markerIds[i]).getY();
				markers[i].setPosition(x+10, y);
				map.addChild(markers[i]);
			}
		}
		for (int i = 0; i < npcIds.length; i++) {
			map.findChild(npcIds[i]).setEnabled(npcFlags[i]);
		}
		for (int i = 0; i < this.doorIds.length; i++) {
			map.findChild(this.doorIds[i]).setEnabled(this.doorFlags[i]);
		}
		// The tile id list is built once. The panel is released in onDeactivate and given the
		// tiles again on every activation.
		if (infoPanel == null) {
			infoPanel = new TileLayer();
			int[] tiles = {
					2718, 2719, 2730, 2731, 2732, 2733, 2734, 2735,
					2736, 2737, 2720, 2721, 2722, 2723, 2724, 2725,
					2726, 2727, 2728, 2729
			};
			infoIds = tiles;
		}
		infoPanel.setTiles(infoIds);
	}

	@Override
	public final void paint(Graphics g2d, int i, int j, int pane) {
		super.paint(g2d, i, j, pane);
		if (selected != null) {
			// The cursor is drawn at the selected child's centre, 25 pixels lower, offset by the
			// paint origin.
			cursorEffect.draw(g2d, i+selected.getX() + selected.getWidth()/2, j+selected.getY() + selected.getHeight()/2+25);
			cursorEffect.advance();
		}
		MapScene.uiManager.findWidget(205).draw(g2d, pane);
        ResourceStore.loadImage(2743).draw(g2d, 10, 10, 0);
	}

	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}
	
	@Override
	public final void onDeactivate() {	
		infoPanel.release();
		// Clearing selectedId stops the next activation from scrolling to this selection unless
		// setSelectedId is called again.
		selectedId = -1;
		this.map.updateAll();
		this.cursorEffect.release();
		MapScene.scriptRunner.reset();
		MapScene.uiManager.setMode((byte) 0);
		ResourceStore.releaseImage(2743);
	}
	
	@Override
	public final void update(int delta) {
		 super.update(delta);
		 if (this.title != null) {
		     // On calls where delta is a multiple of 20, the offset steps 0 to 5 to -5 to 0, and
		     // the bubble follows focusY plus that offset.
		     if (delta % 20 == 0) {
		    	 int step = 5;
		    	blinkOffset = (blinkOffset == 0 ? step : (blinkOffset == step ? -step : 0));
		     }
		     MapScene.speechBubble.moveTo(focusX, focusY+blinkOffset);  
		 }
	}
}

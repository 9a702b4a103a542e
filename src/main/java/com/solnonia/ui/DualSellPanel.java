/*
 * Shows two sell dialogs for one item side by side as a single panel. show creates both dialogs,
 * queues them in order and sends one paired request. populate later takes them from the queue in
 * the same order, fills each with its list, adds it as a child and centers the panel once two
 * children are present. drawChildren lays the children out in 200-pixel columns on every paint,
 * and a touch that no child handles hides the panel.
 */
package com.solnonia.ui;

import com.solnonia.mount.RequestHandler;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class DualSellPanel extends Widget {
  /**
   * Shared by every panel. It only records the most recent list, and populate ignores its return
   * value.
   */
  private static final Exchanger exchanger = new ListExchanger();  
  private final ConcurrentLinkedQueue pendingDialogs = new ConcurrentLinkedQueue();

  public final void show(long itemId, int count, long price, 
                         String message, PartListener icon, long listPrice, 
                         String listMessage, PartListener listIcon) {    
    // Queued first, so populate gives this dialog list1 and the next one list2.
    SellDialog dialog = new FirstSellDialog(this, this);
    dialog.setHeaderInfo(listMessage, listIcon);
    dialog.setSaleInfo(itemId, 10006, listPrice);
    dialog.setSize(200, GameEngine.getScreenHeight());
    pendingDialogs.offer(dialog);
    
    dialog = new SecondSellDialog(this, this);
    dialog.setHeaderInfo(message, icon);
    dialog.setSaleInfo(itemId, count, price);
    dialog.setSize(200, GameEngine.getScreenHeight());
    pendingDialogs.offer(dialog);
    setSize(getChildCount() * 200, dialog.getHeight());   
    recenter();    
    RequestHandler.INSTANCE.requestPaired(itemId, true, count, price,
        true, listPrice);
  }
  
  @Override
  public final void onPress(Container child, TouchEvent event) {
    super.onPress(child, event);
    Container parent = child.getParent();
    
    // Both dialogs get this panel as their listener, so their close icons report here and pressing
    // either icon hides the whole panel.
    if (parent instanceof SellDialog && child == ((SellDialog) parent).getIconView()) {
      setVisible(false);
    }
  }
  
  public final void populate(ArrayList list1, ArrayList list2) {
    // Expects show to have queued two dialogs. poll returns null on an empty queue, and the next
    // call then fails.
    SellDialog dialog = (SellDialog) pendingDialogs.poll();
    dialog.setShown(true);
    exchanger.exchange(list1);
    dialog.populate(list1);
    addChild(dialog);
    dialog = (SellDialog) pendingDialogs.poll();
    dialog.setShown(true);
    exchanger.exchange(list2);
    dialog.populate(list2);
    addChild(dialog);   
    
    if (super.getChildCount() >= 2) {
      showCentered();
    }
  }
  
  @Override
  public final void onActivate() {
    super.onActivate();
    recenter();
  }
  
  @Override
  protected final void drawChildren(Graphics g, int x, int y, int z) {
    for (int i = 0; i < super.getChildCount(); i++) {
      Container child = super.getChild(i);
      // Column i starts at x = i*200 and the child is centered vertically, so a 300-high child in
      // a 400-high panel sits at y 50.
      child.setPosition(i * 200, 
          (getHeight() - child.getHeight()) / 2);
      child.paint(g, child.getX() + x, child.getY() + y, z);
      setSize(getChildCount() * 200, child.getHeight());   
      recenter();
    }
  }
  
  @Override
  public final boolean dispatchTouch(TouchEvent event) {
    boolean handled = super.dispatchTouch(event);
    
    if (!handled ) {
      setVisible(false);
    }
    
    return handled;
  }
  
  @Override
  public final void onDeactivate() {
    onLayoutChanged();
    // Drops dialogs queued by a show whose populate never came, so a later populate cannot pick
    // them up.
    pendingDialogs.clear();
  }
}

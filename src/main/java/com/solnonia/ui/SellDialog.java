/*
 * Item detail popup with an optional sell button. show records the item, count and price and sends
 * a request through RequestHandler. populate then builds the layout from a list of strings: the
 * first entry is both the title and the item name, and the rest become wrapped rows in a
 * GridPanel. Presses on the bottom header button close the popup, the chat button inserts an item
 * link and the sell button opens a confirmation handled by SellConfirmListener.
 */
package com.solnonia.ui;

import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.mount.RequestHandler;
import com.solnonia.session.MessageBox;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;

public class SellDialog extends AutoCloseDialog {
  private boolean showSellButton;
  private String message;
  private PartListener icon;
  private Exchanger listExchanger;
  /**
   * Created by populate on first use and shown only when show asked for it.
   */
  TextPanel sellButton;
  private GridPanel listView = null;
  /**
   * Bottom button. Pressing it closes the popup, and populate attaches the caller's listener to
   * it.
   */
  TextPanel headerText = null;
  PartButton chatButton = new PartButton();
  /**
   * Listener given to the constructor. When it is non-null, the constructor creates the close icon
   * and setSize keeps that icon at the top-right.
   */
  PartListener ownerView = null;  
  /**
   * Listener last attached to headerText, kept so populate can detach it before attaching the next
   * one.
   */
  private PartListener headerAction;
  private long itemId;  
  private String itemName;  
  boolean canSell;  
  long price;  
  int count;  
  long timerId;
  private MessageBox confirmDialog = new MessageBox();
  public ArrayList rowItems = new ArrayList();
  
  public final PartButton getIconView() {
    return iconView;
  }
  protected PartButton iconView = null;
  protected RichTextView titleLabel = null;		
  protected boolean hasDivider = false;	
  protected String title = "标题";
  
  @Override
  public final void setSize(int width, int height) {
    super.setSize(width, height);
		
    if (titleLabel != null) {
      // Centers the title horizontally, 5 pixels from the top: width 300 and a title width of 100
      // give left 100.
      int left = (width - titleLabel.getContentWidth()) / 2;
      titleLabel.setPosition(left, 5);
    }
    
    // Moves the icon only when a constructor listener was given. populate positions an icon it
    // created itself.
    if (ownerView != null) {
      iconView.setPosition(this.width - iconView.getWidth()-5, 5);
    }
  }
  
  final void setSaleInfo(long itemId, int count, long price) {
    this.itemId = itemId;
    this.canSell = true;
    this.count = count;
    this.price = price;
  }
  
  final void setHeaderInfo(String message, PartListener icon) {
    this.icon = icon;
    this.message = message;
  }
  
  public final void show(long itemId, boolean canSell, int count, long price) {
    show(itemId, canSell, count, price, "确定", null);
  }
  
  public final void show(long itemId, boolean canSell, int count, long price, 
      String message, PartListener icon) {
    show(itemId, canSell, count, price, false, message, icon);
  }	
  
  public final void show(long itemId, boolean canSell, int count, long price,
      boolean showSellButton, String message, PartListener icon) {
    this.showSellButton = showSellButton; 
    this.itemId = itemId;	
    this.canSell = canSell;	
    this.count = count;			
    this.price = price;	
    
    setSize(300, this.height);
    this.icon = icon;
    this.message = message;
    	
    RequestHandler.INSTANCE.request(itemId, canSell, count, price);
  }
  
  @Override
  public final void onPress(Container container, TouchEvent event) {
    if (container == headerText) {
      setVisible(false);
    } else if (chatButton == container) {
      MapScene.chatManager.insertItemLink(itemName, itemId, canSell, count, price);
      ToastQueue.showToast("道具信息已插入聊天窗口！");
      chatButton.setEnabled(true);
      chatButton.setActive(false);
      setVisible(false);
    } else if (sellButton == container) {
      confirmDialog.setTitle("确定出售");
      // The sale itself is sent from SellConfirmListener, and only on result 0.
      confirmDialog.showOptions("你确实要出售该道具吗？", "确定", "取消", new SellConfirmListener(this));
    }
  }
  
  @Override
  public final void draw(Graphics g, int x, int y, int z) {
    ResourceFacade.findImage(929).drawStretched(g, x, y, this.width, this.height, 0);
		
    if (hasDivider) {						
      g.setColor(0xFFD384);	
      g.drawLine(x + 5, y + 35, x + this.width - 10, y + 35);		
    }
  }
  
  /**
   * Requires a non-empty list of strings, because get(0) is read for the title and an empty list
   * throws.
   */
  public final void populate(ArrayList items) {
    int width = getWidth();
		
    String messageText = message;
    PartListener itemIcon = icon;
    int curX = this.x;
    int curY = this.y;
    
    int height;
    int totalHeight;
    
    if (listExchanger != null) {
      listExchanger.exchange(items);
      listExchanger = null;
    }
    
    if (listView == null) {
      listView = new GridPanel();
    }
    
    if (headerText != null) {
      headerText.onLayoutChanged();
    }
    
    onLayoutChanged();
    listView.onLayoutChanged();

    if (headerText == null) {
      headerText = new TextPanel();
      headerText.setBackgroundImages(960, 961);
      int imageWidth = ResourceStore.getImage(960).getWidth();
      int imageHeight = ResourceStore.getImage(960).getHeight();
      headerText.setSize(imageWidth, imageHeight);
    }
    
    if (messageText != null && messageText.length() > 0) {
      headerText.setTextOnly(messageText);
    }
		
    int itemCount = items.size();
    int rowCount = rowItems.size();

    // Resizes rowItems to one entry per string, appending new rows or removing them from the end.
    // Every new row except index 0 has show called on it.
    if (rowCount != itemCount) {
      if (rowCount < itemCount) {
        for (int i = rowCount; i < itemCount; i++) {
          Cursor2 row = new Cursor2();
          
          if (i != 0) {
            row.show();
          }
          
          rowItems.add(row);
        }
      } else if (rowCount > itemCount) {
        int i = rowCount;
        while (--i >= itemCount) {
          rowItems.remove(i);
        }
      }
    }
    
    hasDivider = true;
		
    // Row 0 serves as the title label, so it must be a RichTextView. The loop below lays out rows
    // from index 1.
    RichTextView titleLabel = (RichTextView) rowItems.get(0);
    title = (String) items.get(0);
		
    if (this.titleLabel != null) {
      // Removes the previous title so repeated populate calls do not stack labels. An empty title
      // leaves no label.
      removeChild(this.titleLabel);
    }
		
    if (title != null && title.length() > 0) {
      this.titleLabel = titleLabel;
      
      if (titleLabel != null) {
        // The wrap width is at least 200, so a 150-wide dialog lays its title out at 200.
        titleLabel.layoutAuto(FontCache.getDefault(), title, getWidth() < 200 ? 200 : getWidth());
        addChild(this.titleLabel);
      }
    }
		
    itemName = (String) items.get(0);
		
    height = 0;
    
    for (int i = 1; i < rowItems.size(); i++) {
      Cursor2 row = (Cursor2) rowItems.get(i);
      // Each row wraps at the width minus 10 and is stacked below the previous one, 5 pixels from
      // the left. height ends as the sum of the row heights.
      row.setSize(0, 0);
      row.layoutAuto(FontCache.getDefault(), 
          (String) items.get(i), width - 10);
			
      row.setPosition(5, height);
      height += row.getHeight();
      listView.addChild(row);
    }

    listView.setOrientation(1);
    listView.layoutItems(100, 1, 0, 10);
    addChild(listView);

    // Short content adds 35 for the title area and 80 below it, so rows totalling 200 on a
    // 640-high screen give 315. Otherwise the height is 480, or the screen height minus 40 on
    // screens up to 480 high, for example 360 on a 400-high screen.
    if (height < GameEngine.getScreenHeight() / 2) {
      totalHeight = height + 35 + 80;
    } else {
      if (GameEngine.getScreenHeight() > 480) {
        totalHeight = 480;
      } else {
        totalHeight = GameEngine.getScreenHeight() - 40;
      }		
    }
    
    setSize(width, totalHeight);
    // The list fills what remains below y 45: a total of 315 and a 40-high header give
    // 315-40-35-25 = 215.
    listView.setSize(width - 10, getHeight() - headerText.getHeight() - 35 - 25);
    listView.setPosition(5, 45);

    if (sellButton == null) {
      sellButton = new TextPanel("出售");
    }
    
    sellButton.setVisible(showSellButton);
    
    // With the sell button, the header moves left to x 30 and the sell button takes the right
    // side. Without it, the header is centered 10 pixels above the bottom.
    if (showSellButton) {
      sellButton.setPosition(getWidth() - headerText.getWidth() - 30, 
          getHeight() - headerText.getHeight() - 10);
      addChild(sellButton);
      headerText.setPosition(30, getHeight() - sellButton.getHeight() - 10);
    } else {
      headerText.setPosition((getWidth() - headerText.getWidth()) / 2, 
          (getHeight() - headerText.getHeight()) - 10);
    }
		
    addChild(headerText);
    // the button runs only the action of the caller that opened this popup
    headerText.removePartListener(headerAction);
    headerAction = itemIcon;
		
    // A null icon still removes the previous listener and attaches none.
    if (itemIcon != null) {
      headerText.setListener(itemIcon);
    }
		
    chatButton.setImage(965, PartButton.STYLE_PRESS);
    chatButton.setSize(50, 30);
    chatButton.setPosition(8, 8);
    chatButton.setEnabled(false);
    chatButton.setActive(true);
    addChild(chatButton);
		
    // Created here only when the constructor got no listener. Either way the icon is placed at the
    // top-right, 5 pixels in.
    if (iconView == null) {
      iconView = new PartButton();		
      iconView.imageId = 834;
      int iconWidth = ResourceFacade.findImage(iconView.imageId).getWidth();
      int iconHeight = ResourceFacade.findImage(iconView.imageId).getHeight();
      iconView.setSize(iconWidth, iconHeight);
    }
    
    iconView.setPosition(this.width - iconView.getWidth()-5, 5);
    addChild(iconView);
    // restore the position saved before the relayout
    setPosition(curX, curY);
    super.setVisible(true);   
    recenter();
    setVisible(true);
  }
  
  @Override
  public final void onActivate() {
    ResourceFacade.findImage(929);
  }
  
  public final void cancelTimer() {
    // Removes the stored id from the actor's item store once. Resetting it to -1 makes later calls
    // do nothing.
    if (timerId != -1L) {
      Actor.getInstance().itemStore.removeItem(timerId);
      timerId = -1L;
    }
  }
  
  @Override
  public void onDeactivate() {
    itemName = null;
    itemId = 0L;
    canSell = false;
    count = 0;
    price = 0L;
    rowItems.clear();
    listExchanger = null;
    ResourceFacade.unloadImage(929);
  }

  public SellDialog(PartListener listener) {
    ownerView = listener;
    
    // Presses on the icon go to this listener, which DualSellPanel uses to hide itself.
    if (ownerView != null) {
      iconView = new PartButton();
      iconView.imageId = 834;
      int width = ResourceFacade.findImage(iconView.imageId).getWidth();
      int height = ResourceFacade.findImage(iconView.imageId).getHeight();
      iconView.setSize(width, height);
      addChild(iconView);
      iconView.setListener(listener);
    }
  }	
}

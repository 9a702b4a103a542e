/*
 * A popup menu for the selected relation entry. showMenu creates a MenuDialog on first use and
 * shows typeOneOptions or typeTwoOptions depending on the entry's attackType; any other type shows
 * nothing. MenuClickListener handles the presses, and the dialog's onAction callback deactivates
 * the selected entry.
 */
package com.solnonia.mentor;

import com.solnonia.ActionCallback;
import com.solnonia.MenuDialog;
import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;

/**
 * 选项菜单
 */
public final class OptionMenu implements ActionCallback {
  // 类型1师徒的菜单项
  public static final String typeOneOptions[] = new String[] { 
    "",
    "",
    "",
    "",
    "",
    "",
    ""
  };
  
  // 类型2师徒的菜单项
  public static final String typeTwoOptions[] = new String[] {
    "",
    "",
    ""
  };
  
  // 弹出式菜单
  MenuDialog menu = null;
  
  /**
   * menuType stays -1 until ConfirmCallback sets it to 1.
   */
  public byte menuType = -1;
  
  @Override
  public final void onAction() {
    MapScene.mentorScreen.mentorPanel.selected.setActive(false);
  }
  
  public final PartListenerAdapter clickListener = new MenuClickListener(this);
  
  // 显示菜单
  public final void showMenu() {
    if (menu == null) {
      menu = new MenuDialog();
      // The callback is registered only when the dialog is created, so reused dialogs keep it.
      menu.setCallback(this);
    }
    
    byte type = MapScene.mentorScreen.mentorPanel.selected.getInfo().attackType;
    String targetName = MapScene.mentorScreen.mentorPanel.selected.getInfo().name;
    switch (type) {
    case 1 :
      menu.showMenu(targetName, typeOneOptions, clickListener);
      break;
    case 2 :
      menu.showMenu(targetName, typeTwoOptions, clickListener);
      break;
    }
  }
}

/*
 * Pairs a tab's type byte with the selectable sprite button that MentorScreen shows for that tab.
 */
package com.solnonia.mentor;

import com.solnonia.ui.SpriteWidget;

/**
 * 菜单项: 类型与对应的单选按钮
 */
public final class MentorButton {
  byte type;
  SpriteWidget button = new SpriteWidget();
}

/*
 * A selectable button for one cycle in the horizontal cycle strip of QuestScreen. It is sized from
 * image 1131 and placed by its 1-based index, and it joins the PartGroup passed in. It paints one
 * of three backgrounds, chosen from its selection and from QuestScreen's progress, then draws the
 * cycle number in outlined text.
 */
package com.solnonia.quest;

import com.solnonia.KnightGameLogic;
import com.solnonia.ui.GameUtil;
import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 环数单元格组件，显示在环数列表中的单个环按钮。
 * <p>
 * 显示环数编号（如"一环"）、选中状态和进度状态，
 * 选中、已完成和未完成的环分别使用不同的背景图。
 */
final class CycleCell extends PartButton {
  // 奖励条目数组（服务端下发的完整条目数据）
  QuestEntry[] entries;

  // 环数索引（从1开始）
  final int index;

  /**
   * 构造函数，初始化指定环数索引的单元格。
   *
   * @param index 环数索引（从1开始）
   * @param group 所属按钮组（保证同一时间只有一环选中）
   */
  public CycleCell(int index, PartGroup group) {
    this.index = index;
    this.setGroup(group);
    this.setMode((byte) 2);
    // 从图片资源加载单元格尺寸
    BitmapSprite img = ResourceStore.getImage(1131);
    // The size must be set before the position below, because the x offset uses width. With a
    // 100-pixel-wide image, index 3 lands at (100 + 10) * 2 = 220.
    this.setSize(img.getImageWidth(), img.getImageHeight());
    // 横向排列：每个单元格间距10像素，从左到右依次放置
    this.setPosition((width + 10) * (index - 1), 0);
  }

  /**
   * 绘制环数按钮背景和编号文字。
   * <p>
   * 选中、已完成和未完成状态分别绘制不同的背景，
   * 文字居中绘制在按钮中心位置，使用带描边的文字。
   */
  @Override
  public final void paint(Graphics g, int x, int y, int flags) {
    super.paint(g, x, y, flags);
    // Selection wins over progress. Otherwise a cell whose index is below progress shows the
    // completed background: with progress 3, cells 1 and 2 do. The rest, including the current
    // cycle, show the unfinished one.
    if (this.isSelected()) {
      // 选中状态背景
      BitmapSprite img = ResourceStore.loadImage(1131);
      img.draw(g, x, y, 0);
    } else if (this.index < MapScene.questScreen.progress) {
      // 已完成状态背景
      BitmapSprite img = ResourceStore.loadImage(1133);
      img.draw(g, x, y, 0);
    } else {
      // 未完成状态背景
      BitmapSprite img = ResourceStore.loadImage(1132);
      img.draw(g, x, y, 0);
    }
    // 绘制环数编号文字
    FontCache font = FontCache.forSize(24);
    g.setFont(font);
    // The label looks up GameUtil.chineseDigits by the 1-based index and is anchored at the cell's
    // center point.
    KnightGameLogic.drawOutlinedString(g,
        GameUtil.chineseDigits[index] + "环",
        x + width / 2, y + height / 2,
        3, 0, 16767471);
  }
}

/*
 * A grid panel holding two lists of relation entries, for types 1 and 2, each with its own
 * VisitLimiter. listFor and stateFor map type 1 or 2 to these and return null for any other type.
 * applyGroup can re-sort and re-add a list's entries, then asks RelationManager for a refresh
 * carrying the limiter's version if the limiter allows it. removeSelected drops the selected entry
 * and restripes what remains, while sortAndRefresh orders entries with RelationComparator and
 * alternates their background flag. draw renders only a header image.
 */
package com.solnonia.mentor;

import com.solnonia.connection.MapScene;
import com.solnonia.mount.RelationManager;
import com.solnonia.throttle.VisitLimiter;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 师徒列表面板
 */
public final class MentorPanel extends GridPanel {

  // 排序比较器
  private static final RelationComparator sortOrder = new RelationComparator();

  // 师徒类型1
  public ArrayList firstGroup = new ArrayList(100);

  // 师徒类型2
  public ArrayList secondGroup = new ArrayList(100);

  // 当前选中的师徒信息面板
  public ApprenticeDetailPanel selected = null;
  
  // 类型1的访问限制
  public VisitLimiter firstGroupState = new VisitLimiter();
  
  // 类型2的访问限制
  public VisitLimiter secondGroupState = new VisitLimiter();
  
  final ArrayList listFor(byte type) {
    return 
      type == 1 ? 
        firstGroup : type == 2 ? 
          secondGroup : null;
  }
  
  @Override
  protected final void draw(Graphics g, int x, int y, int anchor) {
    BitmapSprite s = ResourceStore.loadImage(892);
    // The header image is centred horizontally and placed 10 pixels above the panel's top edge.
    if (s != null)
      s.draw(g, x + (width - s.getImageWidth()) / 2, y - s.getImageHeight() - 10, 0);
  }
  
  public final boolean applyGroup(byte type, boolean needSort) {
    boolean success = false;
    if (needSort) {
      onLayoutChanged();
      if (listFor(type) != null &&
          !listFor(type).isEmpty())
        sortAndRefresh(type);
    }
    
    VisitLimiter state = stateFor(type);
    // The return value reports only whether the refresh request was sent, not whether a sort took
    // place.
    if (state != null && state.allowVisit()) {
      RelationManager rm = RelationManager.INSTANCE;
      rm.refreshRelationList(type, state.getVersion());
      success = true;
    }
    return success;
  }

  public final void removeSelected(byte type) {
    // This reads the selection of the screen's shared mentorPanel, not this instance's own
    // selected field.
    ApprenticeDetailPanel selected = MapScene.mentorScreen.mentorPanel.selected;
    if (selected != null) {
      ArrayList relationList = listFor(type);
      if (relationList != null &&
          !relationList.isEmpty()) {
        
        // 先从列表中移除
        relationList.remove(selected);
        
        // 再从界面面板中移除
        removeChild(selected);
        // The list is re-sorted after the removal so that the stripes follow the comparator order.
        Collections.sort(relationList, sortOrder);

        // 重新设置背景
        boolean currentColor = false;
        int size = relationList.size();
        for (int i = 0; i < size; i++) {
          Container ca = (Container)relationList.get(i);
          // The flag toggles before each use, so entries 0, 2 and 4 get true and entries 1, 3 and
          // 5 get false.
          if (!currentColor) {
            currentColor = true;
          } else {
            currentColor = false;
          }
          ((ApprenticeDetailPanel)ca).setSelected2(currentColor);
        }
        setOrientation(1);
        setColumns(100);
      }
    }
  }
  
  /**
   * 根据 {@link RelationComparator 排序规则}, 
   * 对当前师徒列表进行排序, 并重新设置界面背景色
   */
  public final void sortAndRefresh(byte type) {
    onLayoutChanged();
    ArrayList relationList = listFor(type);
    if (relationList == null ||
        relationList.isEmpty()) return;
    
    // 对列表进行排序
    Collections.sort(relationList, sortOrder);
    
    // 重新设置各个列表项的背景色
    boolean currentColor = false;
    int size = relationList.size();
    for (int i = 0; i < size; i++) {
      Container ca = (Container)relationList.get(i);
      if (!currentColor) {
        currentColor = true;
      } else {
        currentColor = false;
      }
      ApprenticeDetailPanel td = (ApprenticeDetailPanel)ca;
      td.setSelected2(currentColor);
      // Entries are added as children in sorted order, each with its alternating background
      // already set.
      addChild(td);
    }
    setOrientation(1);
    setColumns(100);
  }
  
  public final VisitLimiter stateFor(byte type) {
    return 
      type == 1 ? 
        firstGroupState : type == 2 ? 
          secondGroupState : null;
  }
  
  public final void refreshSelected() {
    if (selected != null && selected.menu != null) {
      // The option buttons are rebuilt for the entry's attackType only when its menu exists.
      selected.showButtons(selected.getInfo().attackType);
    }
  }
}

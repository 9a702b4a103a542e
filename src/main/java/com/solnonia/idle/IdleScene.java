/*
 * An 800 by 480 panel of stage cards for idling, showing a scrolling description and an icon for
 * the selected card. loadPages fills the cards from a server reader. onActivate then lays them
 * out, rechecks which cards are unlocked at the actor's level and focuses one, which draw relies
 * on. Card presses go through PageClickAction to switchPage and enterMap, and the card's button
 * goes through MountClickAction to the static controller. targetMapId carries a requested map from
 * setResultCode into onActivate and enterMap, and both clear it.
 */
package com.solnonia.idle;

import com.solnonia.KnightGameLogic;
import com.solnonia.LoadingTransition;
import com.solnonia.ToastQueue;
import com.solnonia.ai.AiManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.Actor;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.SceneManager;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.Logger;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.List;

public final class IdleScene extends Widget {
  /**
   * Shared by every IdleScene and by MountClickAction; setMounted toggles its copy mode and its
   * visibility together.
   */
  public static IdleBattleScreen controller = new IdleBattleScreen();
  private String mapName;
  private String lastPageName;
  /**
   * Cards are reused across reloads: a new count reuses the first entries and appends any extra
   * ones.
   */
  List pages = null;
  RichTextView idleProgress = null;
  GridPanel pageList = null;
  PartGroup pageContainer = null;
  int currentMapId = 0;
  int targetMapId = 0;
  boolean loaded = false;
  int focusIndex = 0;
  private int infoX = 0;
  private int infoY = 0;
  int lastLevel = 0;
  IdlePageCard currentPage = null;
  boolean bobbing = false;
  /**
   * Vertical offset of the description inside its clip box. switchPage sets the start value and
   * draw moves it upward while bobbing.
   */
  int bobOffset = 125;


  final PartListener mountAction = new MountClickAction(this);
  final PartListener pageClickAction = new PageClickAction(this);

  public IdleScene() {
    this.setSize(800, 480);
    this.recenter();
  }

  public static void setMounted(boolean flag) {
    controller.startCopy(flag);
    controller.setVisible(flag);
  }

  final void switchPage(IdlePageCard i) {
    // Only a switch to a different map drops the old icon and deselects the old card, so
    // reselecting the same card keeps its press count.
    if (this.currentPage != null && this.currentPage.mapId != i.mapId) {
      if (this.currentPage.iconId != -1) {
        ResourceFacade.getInstance().discardImage(this.currentPage.iconId);
      }

      this.currentPage.setSelected(false);
    }

    this.currentPage = i;
    this.currentPage.setSelected(true);
    if (this.idleProgress == null) {
      this.idleProgress = new RichTextView();
    }

    // Wraps the subtitle to 300 pixels. At offset 105, a height above 130 would run past the clip
    // box, which ends at top + 240.
    this.idleProgress.layoutAuto(FontCache.getDefault(), i.subtitle, 300);
    // 描述过长时滚动显示
    if (this.idleProgress.getHeight() > 130) {
      this.bobOffset = 150;
      this.bobbing = true;
    } else {
      this.bobOffset = 105;
      this.bobbing = false;
    }

  }

  public final void loadPages(DataReader in) {
    // Stream layout is a byte count, then a skipped int, then for each card a boolean idle flag,
    // name, title, byte stars, short map id, int level, int icon id and subtitle. A count of zero
    // or less changes nothing.
    byte pageCount = in.readByte();
    if (pageCount > 0) {
      this.lastLevel = Actor.getInstance().level;
      if (this.pages == null) {
        this.pages = new ArrayList(pageCount);
        this.pageContainer = new PartGroup();
      }

      if (this.pageList == null) {
        this.pageList = new GridPanel();
        this.pageList.setPosition(53, 270);
        this.pageList.setSize(685, 162);
        this.addChild(this.pageList);
      } else {
        this.pageList.onLayoutChanged();
        this.pages.clear();
      }

      if (this.pageContainer != null) {
        this.pageContainer.clear();
      }

      this.currentPage = null;
      this.currentMapId = 0;
      this.targetMapId = 0;
      in.readInt();

      for (int i = 0; i < pageCount; ++i) {
        IdlePageCard pb;
        if (i < this.pages.size()) {
          pb = (IdlePageCard) this.pages.get(i);
        } else {
          pb = new IdlePageCard(this);
          this.pages.add(pb);
        }

        pb.setSelected(false);
        pb.setId(i);
        boolean idle = in.readBoolean();
        pb.name = in.readString();
        pb.title = in.readString();
        this.lastPageName = pb.title;
        pb.stars = in.readByte();
        pb.mapId = in.readShort();
        // The first locked card makes the card before it the default target, or itself when it is
        // the first card; for example, with A and B unlocked and C locked, the target is B's map.
        if (!idle && this.targetMapId == 0) {
          if (i > 0) {
            this.targetMapId = ((IdlePageCard) this.pageList.getChild(i - 1))
                .mapId;
          } else {
            this.targetMapId = pb.mapId;
          }
        }

        pb.setIdle(idle);
        pb.setLevel(in.readInt());
        pb.iconId = in.readInt();
        pb.subtitle = in.readString();
        this.pageList.addChild(pb);
        this.pageContainer.add(pb);
      }

      this.loaded = true;
    }

  }

  @Override
  public final void draw(Graphics buf, int left, int top, int frameCount) {
    super.draw(buf, left, top, frameCount);
    BitmapSprite bg = ResourceFacade.getInstance().findImage(1074);
    // draw reads currentPage with no null check, so switchPage must already have selected a card,
    // as onActivate does.
    BitmapSprite icon = ResourceFacade.getInstance().findImage(this.currentPage.iconId);
    if (bg != null) {
      buf.drawBitmap(bg.getBitmap(), left, top);
    }

    buf.setColor(0xff00);
    KnightGameLogic.drawOutlinedString(buf, this.currentPage.title, left + 80,
        top + 97 - buf.getFont().getLineHeight(), 0, 0, 0xff00);
    if (this.bobbing) {
      // The text rises one pixel every 3 frames. Once its bottom, offset plus height, is above 100
      // (the clip top), it restarts at 205; for example, a 200-pixel text restarts when the offset
      // reaches -101.
      if(frameCount%3==0){
        this.bobOffset--;
      }
      
      if (this.bobOffset + this.idleProgress.getHeight() < 100) {
        this.bobOffset = 205;
      }
    }

    buf.pushClip(left + 79, top + 100, 310, 140);
    this.idleProgress.paint(buf, left + 80, this.bobOffset + top, frameCount);
    buf.popClip();
    if (icon != null) {
      buf.drawBitmap(icon.getBitmap(), left+400, top+100);
    }

  }

  public final void enterMap(String name) {
    Actor me = Actor.getInstance();
    // With no stamina only a toast is shown. Otherwise the request is sent for targetMapId, which
    // the caller must set beforehand and which is cleared afterwards.
    if (me.stamina > 0) {
      LoadingTransition.INSTANCE.showMessage("正在进入关卡：" + name);
      this.setVisible(false);
      MapScene.uiManager.setMode((byte) 2);
      PacketHandler.sendUseItem(this.targetMapId);
      this.targetMapId = 0;
    } else {
      ToastQueue.showToast("体力不足，无法进入地图！");
    }

  }

  @Override
  public final boolean dispatchTouch(TouchEvent ie) {
    boolean handled;
    // A touch for which hitTest is true closes the panel and turns off the speech bubble clip; any
    // other touch goes to the children.
    if (this.hitTest(ie)) {
      this.setVisible(false);
      MapScene.speechBubble.setClipEnabled(false);
      handled = true;
    } else {
      handled = super.dispatchTouch(ie);
    }

    return handled;
  }

  @Override
  public final void onActivate() {
    ResourceFacade.getInstance().findImage(960);
    ResourceFacade.getInstance().findImage(961);
    ResourceFacade.getInstance().findImage(833);
    ResourceFacade.getInstance().findImage(1060);
    // Lays the cards out in a single horizontal row, once per loadPages.
    if (this.loaded) {
      this.pageList.setOrientation(0);
      this.pageList.layoutItems(1, 10000, 20, 0);
      this.loaded = false;
    }

    // After a level change, a card unlocks when the level meets its requirement and, for every
    // card but the first, the previous card has at least one star.
    if (this.lastLevel != Actor.getInstance().level) {
      this.lastLevel = Actor.getInstance().level;

      for (int i = 0; i < this.pageList.getChildCount(); ++i) {
        IdlePageCard p = (IdlePageCard) this.pageList.getChild(i);
        if (i > 0) {
          IdlePageCard r = (IdlePageCard) this.pageList.getChild(i - 1);
          p.setIdle(p.level <= this.lastLevel && r.stars > 0);
        } else {
          p.setIdle(p.level <= this.lastLevel);
        }
      }
    }

    String tip = null;
    int scrollX = 0;
    IdlePageCard curPage;
    int i;
    // When a target other than the current map is pending, the first loop keeps the title of a
    // locked card on that map for the hint. The second loop focuses the target if it is unlocked;
    // otherwise it focuses the card before the first locked card it meets.
    if (this.targetMapId != this.currentMapId && this.targetMapId != 0) {
      for (i = 0; i < this.pageList.getChildCount(); ++i) {
        curPage = (IdlePageCard) this.pageList.getChild(i);
        if (curPage.mapId == this.targetMapId && !curPage.idle) {
          tip = curPage.title;
        }
      }

      for (i = 0; i < this.pageList.getChildCount(); ++i) {
        curPage = (IdlePageCard) this.pageList.getChild(i);
        if (curPage.mapId == this.targetMapId && curPage.idle) {
          curPage.clickCount = 1;
          this.switchPage(curPage);
          // The scroll is the card width times the index; for example, the fourth card at width
          // 156 gives -468.
          scrollX = curPage.getWidth() * i;
          this.focusIndex = i;
          MapScene.speechBubble.clearSubText();
          MapScene.speechBubble.setText(mapName);
          break;
        }

        if (i > 0) {
          IdlePageCard prevPage = (IdlePageCard) this.pageList.getChild(i - 1);
          // 目标关卡未开启时停在前一关卡
          if (!curPage.idle) {
            prevPage.clickCount = 1;
            this.switchPage(prevPage);
            scrollX = prevPage.getWidth() * (i - 1);
            this.focusIndex = i - 1;
            if (tip != null) {
              MapScene.speechBubble.setTexts(HtmlTags.sizedColorFont(18,
                  "(任务点：" + tip + ")     ", "ffffff"),
                  HtmlTags.sizedColorFont(18, "请完成任务前置关卡",
                      "ffffff"));
            }
            break;
          }
        }
      }

      this.pageList.setScrollPosition(-scrollX, 0);
    } else {
      // With no target, focus goes to the card before the first locked one, or to the last card
      // when every card is unlocked; scrollX sums the widths passed.
      for (i = 0; i < this.pageList.getChildCount(); ++i) {
        curPage = (IdlePageCard) this.pageList.getChild(i);
        if (!curPage.idle && i > 0) {
          curPage = (IdlePageCard) this.pageList.getChild(i - 1);
          curPage.clickCount = 1;
          this.switchPage(curPage);
          scrollX = curPage.getWidth() * (i - 1);
          break;
        }

        if (i == this.pageList.getChildCount() - 1) {
          curPage.clickCount = 1;
          this.switchPage(curPage);
        }

        scrollX += curPage.getWidth();
      }

      this.pageList.setScrollPosition(-scrollX, 0);
    }

    // Covers the cases where neither loop selected a card after loadPages cleared the focus, such
    // as a target matching no card while all cards are unlocked.
    if (this.currentPage == null) {
      this.switchPage((IdlePageCard) this.pageList.getChild(0));
      this.pageList.setScrollPosition(0, 0);
    }

    com.cyvolia.kvm.engine.GameEngine.getSceneManager().invalidate();
    this.needsRedraw = true;
    // The request is used up, so a later activation takes the no-target branch unless a new target
    // is set.
    this.targetMapId = 0;
    MapScene.scriptRunner.reset();
  }

  @Override
  public final void update(int tick) {
    super.update(tick);
    if (this.mapName != null) {
      // Keeps the speech bubble above the focused card, following the list's scroll.
      this.infoX = this.pageList.getX() + this.pageList.getScrollX()
          + this.pageList.getChild(this.focusIndex).getX();
      // 提示框上下跳动
      if(tick%20==0){
      // Every 20 ticks the offset cycles 0, 5, -5, so the bubble hops five pixels down, then up,
      // then back to rest.
      this.shakeOffset=(this.shakeOffset!=0?(this.shakeOffset==5?-5:0):5);
      }
      MapScene.speechBubble.setPosition(this.infoX, this.infoY + this.shakeOffset);
    }

  }
  int shakeOffset=0;


  public final void setText(String mapName) {
    this.mapName = mapName;
  }

  public final void setResultCode(int targetMapId) {
    this.targetMapId = targetMapId;
    Logger.log("targetMapID = " + this.targetMapId);
  }

  /**
   * Opens the stage cards with the given map as the target, as a script step asks.
   */
  public final void showPage(int targetMapId) {
    setResultCode(targetMapId);
    showCentered();
  }

  @Override
  public final void showCentered() {
    // Does nothing when already visible. While a script is busy, the panel is nested in the speech
    // bubble, which is placed above the card row and clipped to the panel minus 55 pixels on the
    // left and 58 on the right.
    if (!this.isVisible()) {
      super.showCentered();
      boolean mounted = this.isVisible();
      if (mounted && MapScene.scriptRunner.isBusy()) {
        MapScene.speechBubble.addChild(this);
        this.infoY = this.pageList.getY() - MapScene.speechBubble.getHeight();
        MapScene.speechBubble.setVisible(mounted);
        MapScene.speechBubble.setClip(this.getX() + 55, this.getY(), this.getWidth()- 113, this.getHeight());
        MapScene.speechBubble.requestLayout();
        MapScene.speechBubble.setClipEnabled(mounted);
      } else {
        MapScene.speechBubble.setVisible(false);
        MapScene.speechBubble.setClipEnabled(false);
      }
    }

  }

  public final String getMessage() {
    return this.mapName;
  }

  /**
   * Returns the map of the card before the first locked card, or of the last card when none is
   * locked, and moves focusIndex to that card; for example, with cards 0 and 1 unlocked and card 2
   * locked, it returns card 1's map.
   */
  public final int getExp() {
    int targetId;
    for (int i = 0; i < this.pageList.getChildCount(); ++i) {
      IdlePageCard p = (IdlePageCard) this.pageList.getChild(i);
      if (!p.idle && i > 0) {
        this.focusIndex = i - 1;
        targetId = ((IdlePageCard) this.pageList.getChild(i - 1)).mapId;
        return targetId;
      }

      if (i == this.pageList.getChildCount() - 1) {
        this.focusIndex = i;
        targetId = p.mapId;
        return targetId;
      }
    }

    this.focusIndex = this.pageList.getChildCount() - 1;
    targetId = ((IdlePageCard) this.pageList.getChild(this.focusIndex)).mapId;
    return targetId;
  }

  @Override
  public final void onDeactivate() {
    // Frees the card images and the current card's icon when the panel leaves the screen.
    ResourceStore.releaseImage(833);
    ResourceStore.releaseImage(1060);
    ResourceStore.releaseImage(1074);
    if (this.currentPage != null) {
      ResourceStore.releaseImage(this.currentPage.iconId);
    }
    AiManager.enabled=false;
  }
}

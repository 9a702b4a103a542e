/*
 * Shows a rank screen: the player's current grade in a left column, a selected grade in a right
 * column, and a scrolling list of grades to pick from. onActivate builds the widgets once, reads
 * the current grade from Actor.nobility and preselects the grade one above it. onPress handles the
 * list and the upgrade button, which sends PacketHub.sendRequest7603; the reply arrives in
 * onUpgradeResult and replaces currentRank. update compares currentRank with lastShownRank and
 * redraws both columns when they differ. Hiding the page after a successful upgrade in a sub map
 * stores the current map id.
 */
package com.solnonia.battle2;

import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.data.CountdownTimer;
import com.solnonia.data.Grade;
import com.solnonia.mount.PacketHub;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.List;

public final class NobilityPage extends Widget {
  private PartPanel panel;
  private GridPanel rankList;    // rank list
  private GridPanel currentStatList;    // current rank stats
  private GridPanel nextStatList;    // next rank stats
  private TextPanel upgradeButton;    // upgrade button
  private PartButton closeButton;    // close button
  private PartButton firstInertButton;
  private PartButton secondInertButton;

  /**
   * Set to 2 after each upgrade request; further upgrade presses are ignored until it finishes.
   */
  private CountdownTimer upgradeCooldown;
  private boolean firstLoad = true;
  /**
   * The currentRank the left column last drew; null forces update to redraw it on the next call.
   */
  private Grade lastShownRank = null;
  private Grade currentRank;
  private Grade nextRank;
  /**
   * The grade in the right column, set from a list press or automatically to the grade above the
   * current one.
   */
  private Grade selectedRank = null;
  /**
   * Set by a successful upgrade and consumed by setVisible(false); cleared on each activation.
   */
  private boolean rankChanged;
  private boolean lowRank;
  private int maxStatWidth;

  public NobilityPage() {
    this.rankList = new GridPanel();
    this.currentStatList = new GridPanel();
    this.nextStatList = new GridPanel();
    this.upgradeButton = new TextPanel("升级");
    this.upgradeCooldown = new CountdownTimer();
  }

  /**
   * Fills the right column: title widget 100 is centred on x 403 (a 60-wide title goes to x 373),
   * widgets 101 to 105 get the grade's fields and nextStatList is rebuilt; a null grade leaves the
   * column as it was.
   */
  private void showRank(Grade grade) {
    if (grade != null) {
      TextWidget title = (TextWidget) this.panel.findChild(100);
      title.setText(grade.gradeName);
      title.setPosition(403 - title.getWidth() / 2, 79);
      title.color = (Integer) PacketHub.tierColors.get(grade.extraBonus);
      ((TextWidget) this.panel.findChild(101)).setText("" + grade.minScore);
      ((TextWidget) this.panel.findChild(102)).setText("" + grade.maxScore);
      ((TextWidget) this.panel.findChild(103)).setText("" + (int) grade.bonusType);
      ((TextWidget) this.panel.findChild(104)).setText("" + (int) grade.flag);
      ((TextWidget) this.panel.findChild(105)).setText("" + grade.bonus);
      buildStatList(this.nextStatList, grade);
    }

    // This reads selectedRank and currentRank rather than the argument, so both must be set before
    // any call; a gap of exactly 1 labels widget 117 as upgrade, any other gap as view.
    if (this.selectedRank.gradeId - this.currentRank.gradeId == 1) {
      ((TextWidget) this.panel.findChild(117)).setText("升级爵位");
    } else {
      ((TextWidget) this.panel.findChild(117)).setText("查看爵位");
    }
  }

  /**
   * Adds one row per positive bonus in the fixed order hp, attack, defense, speed, crit, dodge,
   * each labelled from PacketHub.stringTable and showing the bonus cast to int; a bonus of zero or
   * less adds no row.
   */
  private static void buildStatList(GridPanel list, Grade grade) {
    list.onLayoutChanged();

    if (grade.hpBonus > 0) {
      TextWidget stat = new TextWidget();
      stat.setText((String) PacketHub.stringTable.get(1) + "+" + (int) grade.hpBonus);
      list.addChild(stat);
    }

    if (grade.attackBonus > 0) {
      TextWidget stat = new TextWidget();
      stat.setText((String) PacketHub.stringTable.get(2) + "+" + (int) grade.attackBonus);
      list.addChild(stat);
    }

    if (grade.defenseBonus > 0) {
      TextWidget stat = new TextWidget();
      stat.setText((String) PacketHub.stringTable.get(3) + "+" + (int) grade.defenseBonus);
      list.addChild(stat);
    }

    if (grade.speedBonus > 0) {
      TextWidget stat = new TextWidget();
      stat.setText((String) PacketHub.stringTable.get(4) + "+" + (int) grade.speedBonus);
      list.addChild(stat);
    }

    if (grade.critBonus > 0) {
      TextWidget stat = new TextWidget();
      stat.setText((String) PacketHub.stringTable.get(19) + "+" + (int) grade.critBonus);
      list.addChild(stat);
    }

    if (grade.dodgeBonus > 0) {
      TextWidget stat = new TextWidget();
      stat.setText((String) PacketHub.stringTable.get(18) + "+" + (int) grade.dodgeBonus);
      list.addChild(stat);
    }

    list.setOrientation(1);
    list.layoutItems(2147483647, 1, 0, 0);
  }

  /**
   * A result of 0 means success. The rank one above the current one becomes current and rankChanged asks for a map
   * save on close; onTick then sees a new currentRank and refreshes. On failure the packet carries
   * the message to show.
   */
  public final void onUpgradeResult(Packet packet) {
    // The status byte comes first; the message string is only read on the failure branch.
    if (packet.readByte() == 0) {
      // Example: current gradeId 3 gives byIndex(4); the byte cast keeps the id in byte range.
      Grade upgraded = Grade.byIndex((byte) (this.currentRank.gradeId + 1));
      this.currentRank = upgraded;
      // Written back to the actor so the next onActivate starts from the new grade.
      Actor.getInstance().nobility = upgraded.gradeId;
      this.lowRank = upgraded.gradeId < 2;
      this.rankChanged = true;
      ToastQueue.showToast("升级爵位成功！");
    } else {
      ToastQueue.showToast(packet.readString());
    }
  }

  @Override
  public final void onPress(Container element, TouchEvent event) {
    if (element == this.closeButton) {
      this.setVisible(false);
    } else if (element != this.firstInertButton && element != this.secondInertButton) {
      if (element == this.upgradeButton) {
        // The gap selected minus current decides the outcome; e.g. current 3 and selected 5 give a
        // gap of 2, refused as a skipped level.
        if (this.selectedRank.gradeId - this.currentRank.gradeId == 1) {
          if (this.upgradeCooldown.isFinished()) {
            PacketHub.sendRequest7603();
            // Stops repeated requests before onUpgradeResult has answered.
            this.upgradeCooldown.setRemaining(2);
          }
        } else if (this.selectedRank.gradeId - this.currentRank.gradeId == 0) {
          ToastQueue.showToast("你已经是这个爵位了！");
        } else if (this.selectedRank.gradeId - this.currentRank.gradeId <= 0) {
          ToastQueue.showToast("你已经超越了这个爵位！");
        } else if (this.selectedRank.gradeId - this.currentRank.gradeId > 1) {
          ToastQueue.showToast("不能跨级升级爵位！");
        }
      } else if (element instanceof RankButton) {
        RankButton button = (RankButton) element;
        this.selectedRank = button.rank;
        this.showRank(button.rank);
      }

    }
  }

  @Override
  public final void setVisible(boolean visible) {
    super.setVisible(visible);
    // The map id is saved once per upgrade, since the flag is cleared right after.
    if (!visible && MapScene.instance.isSubMap() && this.rankChanged) {
      MapScene.instance.setSavedMapId(MapScene.instance.getMapId());
      this.rankChanged = false;
    }

    // Runs on both show and hide.
    MapScene.instance.setTouchable(true);
  }

  @Override
  public final void onActivate() {
    super.onActivate();
    int i;
    // Everything up to firstLoad = false builds the widget tree and must run only once per page.
    if (this.firstLoad) {
      this.panel = ResourceFacade.getSprite(10009);
      this.setSize(this.panel.getWidth(), this.panel.getHeight());

      this.rankList.setEnabled(true);
      this.rankList.setPosition(570, 115);
      this.rankList.setSize(160, 290);
      this.panel.addChild(this.rankList);

      this.closeButton = (PartButton) this.panel.findChild(11);
      this.firstInertButton = (PartButton) this.panel.findChild(39);
      this.secondInertButton = (PartButton) this.panel.findChild(40);

      PartButton upgradeHolder = (PartButton) this.panel.findChild(80);
      // The sprite's own button at id 80 is hidden and the text-panel upgrade button takes its
      // position.
      upgradeHolder.setVisible(false);
      this.upgradeButton.setPosition(upgradeHolder.getX(), upgradeHolder.getY());
      this.panel.addChild(this.upgradeButton);
      this.addChild(this.panel);

      this.currentStatList.setPosition(90, 304);
      this.currentStatList.setSize(160, 95);
      this.addChild(this.currentStatList);

      this.nextStatList.setPosition(325, 304);
      this.nextStatList.setSize(160, 95);
      this.addChild(this.nextStatList);

      List ranks = Grade.grades;

      // Index 0 is skipped and the list stops at the first grade whose name is empty.
      for (i = 1; i < ranks.size(); ++i) {
        Grade grade = (Grade) ranks.get(i);
        if (grade.gradeName.equals("")) {
          break;
        }

        RankButton button = new RankButton(grade);
        button.setTouchable(true);

        if (button.getHeight() > this.maxStatWidth) {
          this.maxStatWidth = button.getHeight();
        }

        this.rankList.addChild(button);
      }

      this.firstLoad = false;
    }

    this.rankChanged = false;
    this.recenter();
    // The upgrade button and showRank compare ids against this grade, so it must be loaded before
    // showRank runs.
    this.currentRank = Grade.byIndex(Actor.getInstance().nobility);
    if (this.currentRank != null) {
      this.nextRank = Grade.byIndex((byte) (this.currentRank.gradeId + 1));
      if (this.nextRank != null) {
        this.selectedRank = this.nextRank;
      } else {
        // At the top grade there is nothing above, so grade 1 is shown; its gap is negative and
        // the label reads view.
        this.selectedRank = Grade.byIndex(1);
      }

      this.showRank(this.selectedRank);

      // Scrolls the list so the selected grade's button is at the top and marks it selected.
      for (int index = 0; index < this.rankList.getChildCount(); ++index) {
        Container element = this.rankList.getChild(index);
        if (element instanceof RankButton
                && ((RankButton) element).rank.gradeId == this.selectedRank.gradeId) {
          this.rankList.setScrollPosition(0, -element.getY());
          ((PartButton) element).setSelected(true);
          break;
        }
      }
    }

    this.rankList.setOrientation(1);
    this.rankList.layoutItems(2147483647, 1, 0, 20);
    // Forces update to redraw the left column on its next call.
    this.lastShownRank = null;
    this.lowRank = false;
  }

  @Override
  public final void update(int delta) {
    super.update(delta);

    // An identity comparison; a successful upgrade or a fresh activation makes them differ.
    if (this.lastShownRank != this.currentRank) {
      if (this.currentRank != null) {
        this.nextRank = Grade.byIndex((byte) (this.currentRank.gradeId + 1));
        TextWidget title = (TextWidget) this.panel.findChild(110);
        title.setText(this.currentRank.gradeName);
        // Centres the current grade's title on x 154, mirroring the right column's 403.
        title.setPosition(154 - title.getWidth() / 2, 79);
        title.color = (Integer) PacketHub.tierColors.get(this.currentRank.extraBonus);
        ((TextWidget) this.panel.findChild(111)).setText("" + this.currentRank.minScore);
        ((TextWidget) this.panel.findChild(112)).setText("" + this.currentRank.maxScore);
        ((TextWidget) this.panel.findChild(113)).setText("" + (int) this.currentRank.bonusType);
        ((TextWidget) this.panel.findChild(114)).setText("" + (int) this.currentRank.flag);
        ((TextWidget) this.panel.findChild(115)).setText("" + this.currentRank.bonus);
        buildStatList(this.currentStatList, this.currentRank);
      }

      if (this.nextRank != null) {
        // After each refresh the right column moves to the grade above the current one, dropping
        // any manual list choice.
        this.selectedRank = this.nextRank;

        for (int index = 0; index < this.rankList.getChildCount(); ++index) {
          Container element = this.rankList.getChild(index);
          if (element instanceof RankButton
                  && ((RankButton) element).rank.gradeId == this.nextRank.gradeId) {
            this.rankList.setScrollPosition(0, -element.getY());
            ((PartButton) element).setSelected(true);
            break;
          }
        }
      }

      // With no grade above, nextRank is null and showRank only updates the button label.
      this.showRank(this.nextRank);
      this.lastShownRank = this.currentRank;
    }

  }

  @Override
  public final void setShown(boolean paused) {
    super.setShown(paused);
  }

  @Override
  public final void onDeactivate() {
    ResourceFacade.discardImage(969);
    this.panel.updateAll();
  }

}

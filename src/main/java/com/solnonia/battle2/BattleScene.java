/*
 * Runs a formation editor window where eight troops sit in a two-column reserve grid and can be
 * dragged into one front, three middle or three rear slots. Each troop can only go into the zone
 * its own zone byte names. Touch press lifts a troop and remembers its source box, and move makes
 * it follow the finger. Release either sends a placement or removal request through PacketHub, or
 * leaves the troop for update to slide back. Server replies in onDeployResult, onRosterUpdate and
 * onFormationData rewrite the troops array, may start that slide, and call refreshCounts;
 * boardMode, shared by touch and update, blocks new drags while a troop moves.
 */
package com.solnonia.battle2;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.data.Grade;
import com.solnonia.data.Title;
import com.solnonia.dialog.PopupDialog;
import com.solnonia.mount.PacketHub;
import com.solnonia.ui.TextPanel;
import com.solnonia.ui.UiFlags;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class BattleScene extends Widget {
    /**
     * Help texts shown by the front, middle and rear tabs in onPress; they are static, so every
     * instance shares them.
     */
    public static String frontTip = "";
    public static String middleTip = "";
    public static String rearTip = "";
    /**
     * Troop under the finger or sliding back; paint draws it last, over everything, at its own
     * position.
     */
    private Troop dragged;
    /**
     * Where dragged returns when update animates it: its source box on pickup, or its reserve tile
     * after a server reply.
     */
    private HitBox targetArea;
    /**
     * Troop whose removal request waits for onDeployResult; it still holds the zone slot it
     * leaves, which sets the start of its return slide.
     */
    private Troop pendingTroop;
    Title selectedSkill;
    /**
     * True while a troop slides or right after a release; touch press and move do nothing until
     * update clears it.
     */
    private boolean boardMode;
    private Troop swapTroop;
    private HitBox dragArea;
    private Actor playerData;
    private final PartButton tabBtn1 = new PartButton();
    private final PartButton tabBtn2 = new PartButton();
    private final PartButton tabBtn3 = new PartButton();
    private final PartButton tabBtn4 = new PartButton();
    private final PartButton tabBtn5 = new PartButton();
    private final PartButton tabBtn6 = new PartButton();
    private final PartButton tabBtn7 = new PartButton();
    // true until the first activation has built the layout
    private volatile boolean initialized = true;
    private PartButton closeButton = new PartButton();
    private PartButton headerButton = new PartButton();
    private PartButton footerButton = new PartButton();
    private PartButton markButton1 = new PartButton();
    private PartButton markButton2 = new PartButton();
    private PartButton markButton3 = new PartButton();
    private TextPanel recruitButton = new TextPanel("招募武将");
    private GridPanel troopList = new GridPanel();
    /**
     * Troops currently deployed, checked against grade.flag as the cap in dropIntoZone and shown
     * as count/cap in countLabel.
     */
    private int deployedCount = 0;
    private Grade grade = Grade.none;
    private TextWidget gradeLabel = new TextWidget("");
    private TextWidget countLabel = new TextWidget("1/1");
    /**
     * Filled only in onActivate; each troop's index is also the index of its reserve tile in
     * troopAreas, and refreshCounts re-sorts the array.
     */
    private final Troop[] troops = new Troop[8];
    /**
     * Left 50, top 100, 184 wide and 345 high, enclosing all eight 73-pixel reserve tiles (the
     * last row ends at 107 + 3 * 83 + 73 = 429).
     */
    private final HitBox reserveArea = new HitBox(50, 100, 184, 345);
    private final HitBox[] troopAreas = new HitBox[8];
    /**
     * Slot boxes per zone: a troop's zone byte picks the array (1 front, 2 middle, 3 rear) and its
     * slot byte indexes into it.
     */
    private final HitBox[] frontAreas = new HitBox[1];
    private final HitBox[] middleAreas = new HitBox[3];
    private final HitBox[] rearAreas = new HitBox[3];
    /**
     * Tab ids run 0 rear, 1 middle, 2 front, the reverse of the troop zone bytes; ZoneTab uses
     * them only as a frame argument.
     */
    private ZoneTab rearTab = new ZoneTab(0);
    private ZoneTab middleTab = new ZoneTab(1);
    private ZoneTab frontTab = new ZoneTab(2);
    private PositionPanel positionPanel = new PositionPanel(this);
    private ImageWidget deployedMark = new ImageWidget();
    private PopupDialog skillPopup = new PopupDialog();
    private SelectListener selectCallback = new SelectListener(this, (byte) 0);
    /**
     * Pixels per tick on the larger axis for the return slide; set by onTouchRelease, floored at
     * 10 in update.
     */
    private int moveStep = 10;

    /**
     * Moves value toward target by step without passing it: approach(100, 40, 25) gives 75,
     * approach(50, 40, 25) clamps to 40, and a value already at target comes back unchanged.
     */
    private static int approach(int value, int target, int step) {
        if (value > target) {
            int next = value - step;
            return next < target ? target : next;
        } else if (value < target) {
            int next = value + step;
            return next > target ? target : next;
        }
        return value;
    }

    /**
     * Handles a release inside the dragged troop's own zone by finding the slot box the troop lies
     * over, skipping the box it was lifted from, and sending a placement request for that slot. If
     * no box matches, or the cap blocks it, dragged stays set and update slides it back to
     * targetArea. After a request dragged is cleared, and the server's reply decides where the
     * troop ends up.
     */
    private void dropIntoZone(HitBox[] zoneAreas) {
        int i = 0;
        for (int idx = 0; idx < zoneAreas.length; idx++) {
            HitBox zone = zoneAreas[idx];
            if (this.targetArea != zone && zone.containsWithMargin(this.dragged.getX(), this.dragged.getY())) {
                // Dropping onto the slot it already holds sends nothing.
                if (this.dragged.deployed && this.dragged.slot == idx) {
                    return;
                }
                this.swapTroop = null;
                this.dragArea = null;
                // Looks for a troop of the same zone already in that slot; finding one makes this
                // a swap, which the cap check lets through, and swapTroop and dragArea keep that
                // occupant and its reserve tile.
                for (int j = 0; j < this.troops.length; j++) {
                    if (this.troops[j].zone == this.dragged.zone && this.troops[j].deployed && this.troops[j].slot == idx) {
                        i = 1;
                        this.swapTroop = this.troops[j];
                        this.dragArea = this.troopAreas[j];
                        break;
                    }
                }
                // Only a reserve troop dropped on an empty slot adds to the count: with grade.flag
                // 3 and three deployed, an empty slot is refused but an occupied one is still
                // requested.
                if (!this.dragged.deployed && i == 0 && this.deployedCount >= this.grade.flag) {
                    ToastQueue.showToast("已经超过了最大出战的个数！");
                    return;
                }
                Troop troopToPlace = this.dragged;
                // Sends the player key, leader flag, troop id, zone and slot index.
                PacketHub.INSTANCE.sendRequest(Actor.getInstance().key, troopToPlace.isLeader(), troopToPlace.uniqueId, this.dragged.zone, idx);
                this.dragged = null;
                return;
            }
        }
    }

    /**
     * Lifts the troop whose zone is zoneID and whose slot equals the index of the box under the
     * touch, and records that box as the return target. It matches on zone and slot alone. It
     * returns false when the touch misses every box or the box holds no troop, so onTouchPress can
     * try the next zone.
     */
    private boolean findTroopAt(HitBox[] zoneAreas, byte zoneID, int touchX, int touchY) {
        for (int j = 0; j < zoneAreas.length; j++) {
            HitBox tx = zoneAreas[j];
            if (tx.contains(touchX, touchY)) {
                for (int kdx = 0; kdx < this.troops.length; kdx++) {
                    Troop sss = this.troops[kdx];
                    if (sss.zone == zoneID && sss.slot == j) {
                        this.dragged = sss;
                        this.targetArea = tx;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Clears local state and every troop both before and after sendRequest8080, so the window
     * shows no stale troops and a zero count.
     */
    private void reset() {
        this.troopList.onLayoutChanged();
        this.deployedCount = 0;
        this.grade = Grade.none;
        this.pendingTroop = null;
        for (int i = 0; i < this.troops.length; i++) {
            this.troops[i].reset();
        }
        this.playerData = Actor.getInstance();
        this.troopList.onLayoutChanged();
        PacketHub.INSTANCE.sendRequest8080(this.playerData.key);
        for (int i2 = 0; i2 < this.troops.length; i2++) {
            this.troops[i2].reset();
        }
        this.recruitButton.setTextStyle("招募武将", 0, 13282412, 15073297);
    }

    /**
     * Re-reads the grade from the player's gradeIndex and sorts troops with Troop.compareTo, which
     * also changes which reserve tile each troop uses. It then recounts deployed troops and writes
     * the grade name and the count/cap text, for example 2/3.
     */
    private void refreshCounts() {
        Actor instance = Actor.getInstance();
        this.grade = Grade.byIndex(instance.gradeIndex);
        Arrays.sort(this.troops);
        this.deployedCount = 0;
        for (int i = 0; i < this.troops.length; i++) {
            if (this.troops[i].deployed) {
                this.deployedCount++;
            }
        }
        this.gradeLabel.setText(this.grade.gradeName);
        this.countLabel.setText(this.deployedCount + "/" + ((int) this.grade.flag));
    }

    /**
     * Reply to the removal request sent from onTouchRelease: a true flag means success, otherwise
     * a message string follows and is toasted. On success the pending troop is placed at the
     * corner of the zone slot it left, aimed at its reserve tile, and boardMode is set, so update
     * slides it back into the reserve.
     */
    public final void onDeployResult(Packet packet) {
        if (packet.readBoolean()) {
            if (this.pendingTroop != null) {
                for (int i = 0; i < this.troops.length; i++) {
                    if (this.troops[i].uniqueId == this.pendingTroop.uniqueId && this.troops[i].type == this.pendingTroop.type) {
                        this.dragged = this.pendingTroop;
                        this.targetArea = this.troopAreas[i];
                        this.boardMode = true;
                        break;
                    }
                }
                // Must run before slot is reset below, because the slot picks the starting box;
                // dragged is set only if the search above found the troop.
                if (this.pendingTroop.zone == 1) {
                    HitBox zone = this.frontAreas[this.pendingTroop.slot];
                    this.dragged.setPosition(zone.left, zone.top);
                } else if (this.pendingTroop.zone == 2) {
                    HitBox zone2 = this.middleAreas[this.pendingTroop.slot];
                    this.dragged.setPosition(zone2.left, zone2.top);
                } else if (this.pendingTroop.zone == 3) {
                    HitBox zone3 = this.rearAreas[this.pendingTroop.slot];
                    this.dragged.setPosition(zone3.left, zone3.top);
                }
                // Marks it undeployed locally, so refreshCounts drops it from the count.
                this.pendingTroop.deployed = false;
                this.pendingTroop.slot = (byte) -1;
                this.pendingTroop = null;
            }
            refreshCounts();
            return;
        }
        ToastQueue.showToast(packet.readString());
    }

    /**
     * Opcode 0 confirms the choice made from the skill popup: Title.maxCount takes the selected
     * rank, which onFormationData compares against to mark the current badge. Any other opcode
     * carries an error string.
     */
    public final void onSkillSwitch(Packet packet) {
        byte opcode = packet.readByte();
        if (opcode == 0) {
            Title.maxCount = this.selectedSkill.rank;
            ToastQueue.showToast("切换技能成功！");
            return;
        }
        ToastQueue.showToast(packet.readString());
    }

    /**
     * Applies slot changes for one zone: a zone byte, an entry count, then a flag per entry. Only
     * flagged entries carry slot, id and type, and the matching troop in that zone is marked
     * deployed in that slot.
     */
    public final void onRosterUpdate(Packet packet) {
        if (packet.readBoolean()) {
            byte kind = packet.readByte();
            byte count = packet.readByte();
            for (int i = 0; i < count; i++) {
                boolean isIn = packet.readBoolean();
                if (isIn) {
                    byte key = packet.readByte();
                    long uniqueId = packet.readLong();
                    byte type = packet.readByte();
                    int k = 0;
                    while (true) {
                        if (k >= this.troops.length) {
                            break;
                        }
                        Troop troop = this.troops[k];
                        if (troop.zone == kind && troop.uniqueId == uniqueId && troop.type == type) {
                            troop.deployed = isIn;
                            troop.slot = key;
                            break;
                        }
                        k++;
                    }
                }
            }
            // An optional displaced troop follows; it is undeployed, placed at the slot it lost
            // and slid back to its reserve tile, the same way onDeployResult does it.
            if (packet.readBoolean()) {
                byte kind2 = packet.readByte();
                byte slot2 = packet.readByte();
                long uniqueId2 = packet.readLong();
                byte type3 = packet.readByte();
                for (int i2 = 0; i2 < this.troops.length; i2++) {
                    Troop troop2 = this.troops[i2];
                    if (troop2.zone == kind2 && troop2.uniqueId == uniqueId2 && troop2.type == type3) {
                        troop2.deployed = false;
                        troop2.slot = (byte) -1;
                        this.dragged = troop2;
                        if (kind2 == 1) {
                            HitBox zone = this.frontAreas[slot2];
                            this.dragged.setPosition(zone.left, zone.top);
                        } else if (kind2 == 2) {
                            HitBox zone2 = this.middleAreas[slot2];
                            this.dragged.setPosition(zone2.left, zone2.top);
                        } else if (kind2 == 3) {
                            HitBox zone3 = this.rearAreas[slot2];
                            this.dragged.setPosition(zone3.left, zone3.top);
                        }
                        this.targetArea = this.troopAreas[i2];
                        this.boardMode = true;
                        break;
                    }
                }
            }
            refreshCounts();
            return;
        }
        ToastQueue.showToast(packet.readString());
    }

    /**
     * Fills the troops array from a full formation packet. Three groups, each after a skipped
     * byte, list slots as a position byte plus an occupied flag. Occupied ones carry id, type,
     * zone, image id and, for non-leaders, level and quality, and take the next troop entry. A
     * final list adds undeployed type-2 troops after them, then the title list and current rank
     * follow. All filled entries together must fit the eight troops.
     */
    public final void onFormationData(Packet packet) {
        if (packet.readBoolean()) {
            // Stored as the player's gradeIndex below, so refreshCounts picks the matching Grade
            // and cap.
            byte formationId = packet.readByte();
            packet.readByte();
            int troopsCount = packet.readByte();
            int idx = 0;
            for (int steps = 0; steps < troopsCount; steps++) {
                Troop curr = this.troops[idx];
                byte pos = packet.readByte();
                boolean slotOccupied = packet.readBoolean();
                if (slotOccupied) {
                    idx++;
                    curr.deployed = slotOccupied;
                    curr.slot = pos;
                    curr.uniqueId = packet.readLong();
                    curr.type = packet.readByte();
                    curr.zone = packet.readByte();
                    int rank = packet.readInt();
                    curr.setImageId(rank);
                    // Leaders (type 1) carry no level or quality and keep the -1 values from
                    // reset.
                    if (curr.type != 1) {
                        curr.level = packet.readInt();
                        curr.quality = packet.readByte();
                    }
                }
            }
            packet.readByte();
            int siegeCount = packet.readByte();
            for (int st = 0; st < siegeCount; st++) {
                Troop curr2 = this.troops[idx];
                byte st2 = packet.readByte();
                boolean isValid = packet.readBoolean();
                if (isValid) {
                    idx++;
                    curr2.deployed = isValid;
                    curr2.slot = st2;
                    curr2.uniqueId = packet.readLong();
                    curr2.type = packet.readByte();
                    curr2.zone = packet.readByte();
                    int clsNum = packet.readInt();
                    curr2.setImageId(clsNum);
                    if (curr2.type != 1) {
                        curr2.level = packet.readInt();
                        curr2.quality = packet.readByte();
                    }
                }
            }
            packet.readByte();
            int armySize = packet.readByte();
            for (int st3 = 0; st3 < armySize; st3++) {
                Troop curr3 = this.troops[idx];
                byte st4 = packet.readByte();
                boolean isValid2 = packet.readBoolean();
                if (isValid2) {
                    idx++;
                    curr3.deployed = isValid2;
                    curr3.slot = st4;
                    curr3.uniqueId = packet.readLong();
                    curr3.type = packet.readByte();
                    curr3.zone = packet.readByte();
                    curr3.setImageId(packet.readInt());
                    if (curr3.type != 1) {
                        curr3.level = packet.readInt();
                        curr3.quality = packet.readByte();
                    }
                }
            }
            int enemyCount = packet.readByte();
            for (int st5 = 0; st5 < enemyCount; st5++) {
                // Written after the filled entries without advancing idx, so these entries come
                // last in the array.
                Troop curr4 = this.troops[idx + st5];
                curr4.uniqueId = packet.readLong();
                curr4.zone = packet.readByte();
                curr4.type = (byte) 2;
                curr4.setImageId(packet.readInt());
                curr4.level = packet.readInt();
                curr4.quality = packet.readByte();
            }
            Title.titles.clear();
            int titleCount = packet.readByte();
            for (int n = 0; n < titleCount; n++) {
                String nm = packet.readString();
                int type = packet.readInt();
                int anotherType = packet.readInt();
                String anotherNm = packet.readString();
                Title sk = new Title(nm, type, anotherType, anotherNm);
                Title.titles.add(sk);
            }
            // Rank of the current title; each badge's rank is compared with it below.
            Title.maxCount = packet.readInt();
            Collections.sort(Title.titles);
            Actor.getInstance().gradeIndex = formationId;
            refreshCounts();
            if (isVisible()) {
                List trungs = Title.titles;
                boolean foundCurrent = true;
                int currentY = 0;
                // currentY adds each badge height plus the 10-pixel gap used by layoutItems until
                // the selected badge is reached, then scrolls by that sum. With 40-pixel badges
                // and the third one selected, the list scrolls to -100, so that badge sits at the
                // top.
                for (int i6 = 0; i6 < trungs.size(); i6++) {
                    Title inner = (Title) trungs.get(i6);
                    HeroBadge hb = new HeroBadge(inner);
                    if (foundCurrent) {
                        if (Title.maxCount == inner.rank) {
                            hb.setSelected(true);
                            foundCurrent = false;
                        } else {
                            currentY -= hb.getHeight() + 10;
                        }
                    }
                    hb.setSize(hb.getWidth() + 20, hb.getHeight());
                    this.troopList.addChild(hb);
                }
                this.troopList.layoutItems(Integer.MAX_VALUE, 1, 0, 10);
                this.troopList.setScrollPosition(0, currentY);
            }
        } else {
            ToastQueue.showToast(packet.readString());
        }
    }

    /**
     * Re-requests the formation only while the window is shown.
     */
    public final void reload() {
        if (isVisible()) {
            reset();
        }
    }

    /**
     * Routes taps: the close button hides the window, and a HeroBadge keeps its title in
     * selectedSkill and opens the skill popup, whose 选择 button goes to selectCallback. Each zone
     * tab shows its static tip, and the recruit button opens the quest panel.
     */
    @Override
    public final void onPress(Container touchedWidget, TouchEvent touchEvent) {
        if (this.closeButton.equals(touchedWidget)) {
            setVisible(false);
        } else if (touchedWidget.getClass() == HeroBadge.class) {
            this.selectedSkill = ((HeroBadge) touchedWidget).getHero();
            this.skillPopup.addLeftButton("选择", this.selectCallback);
            this.skillPopup.showDialog(this.selectedSkill.titleName, this.selectedSkill.description, false, true);
        } else if (this.frontTab == touchedWidget) {
            MessageDialog.showDialog("前军", frontTip);
        } else if (this.middleTab == touchedWidget) {
            MessageDialog.showDialog("中军", middleTip);
        } else if (this.rearTab == touchedWidget) {
            MessageDialog.showDialog("后军", rearTip);
        } else if (this.recruitButton == touchedWidget) {
            MapScene.questPanel.setVisible(true);
        }
    }

    /**
     * Draws the background image, then the child widgets, then each troop that has a zone.
     * Deployed troops are drawn at their zone slot, and every troop is drawn again in the reserve
     * grid, with deployedMark in the tile's bottom-right corner. During a drag or return slide,
     * image 952 covers every slot of the dragged troop's zone and the troop is drawn last. i and
     * i2 are the window origin, and i3 is passed through.
     */
    @Override
    public final void paint(Graphics graphics, int i, int i2, int i3) {
        BitmapSprite drawImage = ResourceFacade.getImage(979);
        if (drawImage != null) {
            drawImage.draw(graphics, i, i2, i3);
        }
        // The window's parts go over its background.
        super.paint(graphics, i, i2, i3);
        int idx = 0;
        for (int i6 = 0; i6 < this.troops.length; i6++) {
            Troop clz = this.troops[i6];
            byte a = clz.zone;
            byte b = clz.slot;
            if (a != -1) {
                if (clz.deployed && b >= 0) {
                    if (a == 1) {
                        HitBox zone = this.frontAreas[b];
                        clz.paint(graphics, zone.left + i, zone.top + i2, i3);
                        this.positionPanel.drawPosition(graphics, clz, zone.left + i, zone.top + i2, i3);
                    } else if (a == 2) {
                        HitBox zone2 = this.middleAreas[b];
                        clz.paint(graphics, zone2.left + i, zone2.top + i2, i3);
                        this.positionPanel.drawPosition(graphics, clz, zone2.left + i, zone2.top + i2, i3);
                    } else if (a == 3) {
                        HitBox zone3 = this.rearAreas[b];
                        clz.paint(graphics, zone3.left + i, zone3.top + i2, i3);
                        this.positionPanel.drawPosition(graphics, clz, zone3.left + i, zone3.top + i2, i3);
                    }
                }
                // The tile comes from a running count of troops with a zone, two per row: idx 3
                // gives x 56 + 92 and y 107 + 83, relative to the window.
                int dw = i + 56 + ((idx % 2) * 92);
                int dh = i2 + 107 + ((idx / 2) * 83);
                clz.paint(graphics, dw, dh, i3);
                this.positionPanel.drawPosition(graphics, clz, dw, dh, i3);
                if (clz.deployed) {
                    // 73 is the tile size, so the mark's bottom-right corner meets the tile's.
                    this.deployedMark.paint(graphics, dw + 73 - this.deployedMark.getWidth(), dh + 73 - this.deployedMark.getHeight(), i3);
                }
                idx++;
            }
        }
        if (this.dragged != null) {
            BitmapSprite dragImage = ResourceFacade.getImage(952);
            if (this.dragged.zone == 1) {
                for (int k = 0; k < this.frontAreas.length; k++) {
                    HitBox zone4 = this.frontAreas[k];
                    dragImage.drawDefault(graphics, zone4.left + i, zone4.top + i2, zone4.width, zone4.height);
                }
            }
            if (this.dragged.zone == 2) {
                for (int k2 = 0; k2 < this.middleAreas.length; k2++) {
                    HitBox zone5 = this.middleAreas[k2];
                    dragImage.drawDefault(graphics, zone5.left + i, zone5.top + i2, zone5.width, zone5.height);
                }
            }
            if (this.dragged.zone == 3) {
                for (int i7 = 0; i7 < this.rearAreas.length; i7++) {
                    HitBox zone6 = this.rearAreas[i7];
                    dragImage.drawDefault(graphics, zone6.left + i, zone6.top + i2, zone6.width, zone6.height);
                }
            }
            this.dragged.paint(graphics, this.dragged.getX() + i, this.dragged.getY() + i2, i3);
        }
    }

    /**
     * Builds the layout once. After that, each activation hides the map UI if the window covers
     * the whole screen, recentres the window and calls reset for fresh data.
     */
    @Override
    public final void onActivate() {
        if (this.initialized) {
            this.tabBtn1.setPosition(0, 0);
            this.tabBtn1.anchor = 1;
            this.tabBtn1.setSize(50, 50);
            this.tabBtn2.setPosition(50, 0);
            this.tabBtn2.anchor = 1;
            this.tabBtn2.setSize(50, 50);
            this.tabBtn3.setPosition(100, 0);
            this.tabBtn3.anchor = 1;
            this.tabBtn3.setSize(50, 50);
            this.tabBtn4.setPosition(150, 0);
            this.tabBtn4.anchor = 1;
            this.tabBtn4.setSize(50, 50);
            this.tabBtn5.setPosition(200, 0);
            this.tabBtn5.anchor = 1;
            this.tabBtn5.setSize(50, 50);
            this.tabBtn6.setPosition(250, 0);
            this.tabBtn6.anchor = 1;
            this.tabBtn6.setSize(50, 50);
            this.tabBtn7.setPosition(300, 0);
            this.tabBtn7.anchor = 1;
            this.tabBtn7.setSize(50, 50);
            // The window takes the size of the background image.
            BitmapSprite tabImage = ResourceFacade.getImage(979);
            setSize(tabImage.getImageWidth(), tabImage.getImageHeight());
            this.closeButton.setSize(80, 80);
            this.closeButton.setPosition(getWidth() - this.closeButton.getWidth(), 0);
            addChild(this.closeButton);
            this.recruitButton.setBackgroundImages(958, 959);
            this.recruitButton.setTextStyle("招募武将", 13282412, 2234129, 15073297);
            this.recruitButton.setPosition(120, 8);
            addChild(this.recruitButton);
            this.rearTab.setPosition(249, 389);
            this.rearTab.setSize(61, 63);
            addChild(this.rearTab);
            this.middleTab.setPosition(350, this.rearTab.getY());
            this.middleTab.setSize(this.rearTab.getWidth(), this.rearTab.getHeight());
            addChild(this.middleTab);
            this.frontTab.setPosition(452, this.rearTab.getY());
            this.frontTab.setSize(this.rearTab.getWidth(), this.rearTab.getHeight());
            addChild(this.frontTab);
            tabImage = ResourceFacade.getImage(979);
            this.positionPanel.setImageId(864);
            this.deployedMark.setImageId(978);
            for (int h2 = 0; h2 < this.troops.length; h2++) {
                this.troops[h2] = new Troop();
            }
            for (int h3 = 0; h3 < this.troopAreas.length; h3++) {
                // Reserve tiles sit in two columns 92 apart with rows 83 apart, matching the grid
                // formula in paint.
                this.troopAreas[h3] = new HitBox((h3 % 2 * 92) + 56, ((h3 / 2) * 83) + 107, 73, 73);
            }
            for (int h4 = 0; h4 < this.frontAreas.length; h4++) {
                // The single front slot sits at y 223, level with the middle row of the middle and
                // rear columns (142 + 81).
                this.frontAreas[h4] = new HitBox(455, h4 * 81 + 223, 73, 73);
            }
            setSize(tabImage.getImageWidth(), tabImage.getImageHeight());
            for (int i3 = 0; i3 < this.middleAreas.length; i3++) {
                this.middleAreas[i3] = new HitBox(362, i3 * 81 + 142, 73, 73);
            }
            for (int i4 = 0; i4 < this.rearAreas.length; i4++) {
                this.rearAreas[i4] = new HitBox(270, i4 * 81 + 142, 73, 73);
            }
            this.gradeLabel.setPosition(420, 78);
            addChild(this.gradeLabel);
            this.countLabel.setPosition(420, 112);
            addChild(this.countLabel);
            this.headerButton.setPosition(600, 100);
            this.headerButton.setSize(120, 30);
            addChild(this.headerButton);
            this.footerButton.setPosition(600, 410);
            this.footerButton.setSize(120, 30);
            addChild(this.footerButton);
            this.troopList.setPosition(600, 135);
            this.troopList.setSize(120, 270);
            this.troopList.setOrientation(1);
            addChild(this.troopList);
            this.markButton1.setImage(980, PartButton.DEFAULT_STYLE);
            this.markButton2.setImage(980, PartButton.DEFAULT_STYLE);
            this.markButton3.setImage(980, PartButton.DEFAULT_STYLE);
            this.initialized = false;
        }
        if (GameEngine.getScreenWidth() <= getWidth() && GameEngine.getScreenHeight() <= getHeight()) {
            MapScene.uiManager.setVisible(false);
        }
        recenter();
        reset();
    }

    /**
     * Each tick moves dragged toward targetArea, scaling the smaller axis so both axes arrive
     * together: with offsets 60 and 30 and a step of 20, x moves 20 and y moves 10 per tick. On
     * arrival dragged is cleared and boardMode ends, which unblocks touches.
     */
    @Override
    public final void update(int i) {
        if (this.boardMode) {
            if (this.dragged == null) {
                this.boardMode = false;
                return;
            }
            int currX = this.dragged.getX();
            int currY = this.dragged.getY();
            if (currX == this.targetArea.left && currY == this.targetArea.top) {
                this.boardMode = false;
                this.dragged = null;
                return;
            }
            int diffX = currX - this.targetArea.left;
            int diffY = currY - this.targetArea.top;
            int absDiffX = Math.abs(diffX);
            int absDiffY = Math.abs(diffY);
            int stepX;
            int stepY;
            if (this.moveStep < 10) {
                this.moveStep = 10;
            }
            stepX = this.moveStep;
            stepY = this.moveStep;
            if (absDiffX > absDiffY) {
                stepY = (stepX * absDiffY) / (absDiffX == 0 ? 1 : absDiffX);
            } else {
                stepX = (absDiffX * stepY) / (absDiffY == 0 ? 1 : absDiffY);
            }
            this.dragged.setPosition(approach(currX, this.targetArea.left, stepX), approach(currY, this.targetArea.top, stepY));
        }
    }

    /**
     * Showing is refused with a toast while UiFlags.flagG is false; hiding always goes through.
     */
    @Override
    public final void setShown(boolean visible) {
        // The formation's unlock: flag G of 7816 (and of 7817's unlock kind 3), a guess among the
        // flags that nothing else reads.
        if (visible && !UiFlags.flagG) {
            ToastQueue.showToast("请升级或做任务开启系统！");
        } else {
            super.setShown(visible);
        }
    }

    /**
     * Ends a drag. boardMode is set first, so update runs the return slide unless a request below
     * clears dragged. Released over the reserve, a deployed non-leader sends a removal request and
     * waits in pendingTroop. Anywhere else, the drop is tried only against the troop's own zone.
     */
    @Override
    protected final boolean onTouchRelease(TouchEvent evz) {
        if (!this.boardMode) {
            this.boardMode = true;
            if (this.dragged == null) {
                return super.onTouchRelease(evz);
            }
            // The step spreads the distance back to targetArea over frame count / 4 ticks, with at
            // least one tick: 20 frames and a 200-pixel offset give 40, and anything below 20 is
            // raised to 20.
            int steps = com.cyvolia.kvm.platform.GameEngine.getFrameCount() / 4;
            if (steps <= 0) {
                steps = 1;
            }
            if (this.targetArea != null) {
                int diffX = Math.abs(this.dragged.getX() - this.targetArea.left);
                this.moveStep = Math.max(diffX, Math.abs(this.dragged.getY() - this.targetArea.top)) / steps;
            }
            if (this.moveStep < 20) {
                this.moveStep = 20;
            }
            // A troop lifted from the reserve and released over it sends nothing and slides back.
            if (this.reserveArea.containsWithMargin(this.dragged.getX(), this.dragged.getY())) {
                if (this.dragged.isLeader()) {
                    ToastQueue.showToast("主将不能下阵！");
                } else if (this.dragged.deployed && this.dragged != null) {
                    PacketHub.INSTANCE.sendRequest8081(Actor.getInstance().key, this.dragged.isLeader(), this.dragged.uniqueId, (int) this.dragged.zone, (int) this.dragged.slot);
                    this.pendingTroop = this.dragged;
                    this.dragged = null;
                }
            } else if (this.dragged.zone == 1) {
                dropIntoZone(this.frontAreas);
            } else if (this.dragged.zone == 2) {
                dropIntoZone(this.middleAreas);
            } else if (this.dragged.zone == 3) {
                dropIntoZone(this.rearAreas);
            }
        }
        return false;
    }

    /**
     * Converts the touch to window coordinates and, unless a slide is running, lifts a troop. From
     * the reserve it lifts only a troop that has a zone and is not deployed; otherwise it takes
     * the first match in the front, middle, then rear slots. A lifted troop snaps to its source
     * box and the event is consumed; otherwise the event goes to the base widget.
     */
    @Override
    protected final boolean onTouchPress(TouchEvent evz) {
        int diffX = ((int) evz.posX) - this.screenX;
        int diffY = ((int) evz.posY) - this.screenY;
        if (!this.boardMode) {
            if (this.reserveArea.contains(diffX, diffY)) {
                int i = 0;
                while (true) {
                    if (i >= this.troopAreas.length) {
                        break;
                    }
                    HitBox zone = this.troopAreas[i];
                    if (zone.contains(diffX, diffY)) {
                        Troop tgt = this.troops[i];
                        // A deployed troop can't be lifted from its reserve tile; it is moved from
                        // its zone slot instead.
                        if (tgt.zone == -1 || tgt.deployed) {
                            break;
                        }
                        this.dragged = tgt;
                        this.targetArea = zone;
                        break;
                    }
                    i++;
                }
            } else if (!findTroopAt(this.frontAreas, (byte) 1, diffX, diffY)) {
                if (!findTroopAt(this.middleAreas, (byte) 2, diffX, diffY)) {
                    findTroopAt(this.rearAreas, (byte) 3, diffX, diffY);
                }
            }
            if (this.dragged != null) {
                this.dragged.setPosition(this.targetArea.left, this.targetArea.top);
                return false;
            }
            return super.onTouchPress(evz);
        }
        return false;
    }

    /**
     * Keeps the 73-pixel troop centred under the finger with a 36-pixel offset; touches during a
     * slide are swallowed.
     */
    @Override
    protected final boolean onTouchMove(TouchEvent evz) {
        int diffX = ((int) evz.posX) - this.screenX;
        int diffY = ((int) evz.posY) - this.screenY;
        if (!this.boardMode) {
            if (this.dragged != null) {
                this.dragged.setPosition(diffX - 36, diffY - 36);
                return false;
            }
            super.onTouchMove(evz);
            return false;
        }
        return false;
    }

    /**
     * Frees the background image used by onActivate and paint and shows the map UI again.
     */
    @Override
    public final void onDeactivate() {
        ResourceFacade.discardImage(979);
        MapScene.uiManager.setVisible(true);
    }
}

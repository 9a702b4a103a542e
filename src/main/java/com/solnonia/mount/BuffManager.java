/*
 * Keeps one shared list of guide steps sent by the server and applies server-driven UI state.
 * handleStatePacket handles packets 7816 to 7824. Packet 7816 overwrites the UiFlags booleans and
 * adds matching menu items. Packet 7819 builds a GuideStep with its StepData and appends it to
 * entries, and the remaining IDs are forwarded to scene panels. The static apply methods each map
 * one type code to a flag, panel or menu item, while the lookup methods scan entries in insertion
 * order. refreshAll re-evaluates the visibility of every stored step.
 */
package com.solnonia.mount;

import com.solnonia.connection.MapScene;
import com.solnonia.guide.step.GuideStep;
import com.solnonia.guide.step.StepData;
import com.solnonia.data.Actor;
import com.solnonia.request.Request;
import com.solnonia.ui.CorpsStatus;
import com.solnonia.ui.UiFlags;
import com.cyvolia.kvm.engine.net.Packet;

import java.util.ArrayList;

/**
 * BuffManager -- 引导步骤与 UI 标志的管理器单例.
 *
 * 持有服务端下发的引导步骤列表 (GuideStep),
 * 处理 7816~7824 区段的网络包, 并设置 UiFlags 中的标志位.
 */
public final class BuffManager {

    /**
     * Created when the class loads; getInstance returns this same object, so every caller shares
     * one entries list.
     */
    private static final BuffManager instance = new BuffManager();

    /** 全部引导步骤列表 */
    public ArrayList entries = new ArrayList();

    private BuffManager() {
    }

    public static final BuffManager getInstance() {
        return instance;
    }

    /**
     * 按类型显示对应的 UI 面板.
     */
    public static void applyUiFlag(byte type) {
        // Type codes other than 1, 5, 7, 8 and 12 do nothing; for example, type 7 opens tab 1 of
        // the gem screen.
        switch (type) {
            case 1:
                MapScene.playerPanel.enter(Actor.getInstance().key);
                break;
            case 5:
                MapScene.questPanel.setVisible(true);
                break;
            case 7:
                MapScene.gemScreen.showTab(1);
                break;
            case 8:
                MapScene.taskPanel.setVisible(true);
                break;
            case 12:
                MapScene.settingsPage.setVisible(true);
                break;
        }
    }

    /**
     * 按类型开启 UiFlags 中对应的标志位.
     */
    public static void applySettingFlag(byte type) {
        // These branches only ever set flags to true; within this file, only packet 7816 can set
        // them back to false. Codes 1, 16, 18, 20 and 22 to 24 match no branch, and flagA, flagB
        // and flagC have no code here.
        switch (type) {
            case 2:
                UiFlags.flagE = true;
                break;
            case 3:
                UiFlags.flagG = true;
                break;
            case 4:
                UiFlags.flagJ = true;
                break;
            case 5:
                UiFlags.flagD = true;
                break;
            case 6:
                UiFlags.flagH = true;
                break;
            case 7:
                UiFlags.flagF = true;
                break;
            case 8:
                UiFlags.flagN = true;
                break;
            case 9:
                UiFlags.flagL = true;
                break;
            case 10:
                UiFlags.flagI = true;
                break;
            case 11:
                UiFlags.flagK = true;
                break;
            case 12:
                UiFlags.flagR = true;
                break;
            case 13:
                UiFlags.flagM = true;
                break;
            case 14:
                UiFlags.flagO = true;
                break;
            case 15:
                UiFlags.flagP = true;
                break;
            case 17:
                UiFlags.flagQ = true;
                break;
            case 19:
                UiFlags.flagS = true;
                break;
            case 21:
                UiFlags.flagU = true;
                break;
            case 25:
                UiFlags.flagW = true;
                break;
        }
    }

    /**
     * 按类型在主/侧面板上设置对应按钮的标志.
     */
    public static void applyTaskFlag(byte type) {
        switch (type) {
            case 2:
                MapScene.uiManager.sideMenu.addItem(152, true);
                break;
            case 4:
                MapScene.uiManager.toolbar.addItem(104, true);
                break;
            case 5:
                MapScene.uiManager.sideMenu.addItem(157, true);
                break;
            case 8:
                MapScene.uiManager.sideMenu.addItem(154, true);
                break;
            case 10:
                MapScene.uiManager.sideMenu.addItem(155, true);
                break;
            case 11:
                MapScene.uiManager.toolbar.addItem(109, true);
                break;
            case 14:
                if (Actor.getInstance().mountState != 1) {
                    byte state = Actor.getInstance().mountState;
                }
                break;
        }
    }

    /**
     * 通过 ID 查找引导步骤.
     *
     * @param stepId 步骤ID
     * @return 成功返回匹配的步骤, 失败返回 null
     */
    public final GuideStep findById(int stepId) {
        // An empty list returns null at once; otherwise a linear scan returns the earliest-added
        // step with this ID, or null if none matches.
        if (this.entries.isEmpty()) {
            return null;
        }
        int size = this.entries.size();
        for (int i = 0; i < size; i++) {
            GuideStep step = (GuideStep) this.entries.get(i);
            if (step.stepId == stepId) {
                return step;
            }
        }
        return null;
    }

    /**
     * 对指定 ID 的首个引导步骤调用 show().
     *
     * @param stepId 目标步骤ID
     * @return 成功返回 true, 未找到返回 false
     */
    public final boolean pauseById(byte stepId) {
        // Shows only the first step with this ID; any later step with the same ID is left as it
        // is.
        for (int i = 0; i < this.entries.size(); i++) {
            GuideStep step = (GuideStep) this.entries.get(i);
            if (step.stepId == stepId) {
                step.show();
                return true;
            }
        }
        return false;
    }

    /**
     * 对指定 ID 的首个引导步骤调用 hide().
     *
     * @param stepId 目标步骤ID
     * @return 成功返回 true, 未找到返回 false
     */
    public final boolean finishById(byte stepId) {
        // Hides only the first step with this ID, and the step stays in entries; removeById is
        // what takes it out.
        for (int i = 0; i < this.entries.size(); i++) {
            GuideStep step = (GuideStep) this.entries.get(i);
            if (step.stepId == stepId) {
                step.hide();
                return true;
            }
        }
        return false;
    }

    /**
     * 仅对列表首条引导步骤执行 hide().
     *
     * @return 有步骤返回 true, 列表为空返回 false
     */
    public final boolean advanceFirst() {
        // Only the head of the list is hidden, and it is not removed, so repeated calls keep
        // hiding the same first step.
        if (this.entries.isEmpty()) {
            return false;
        }
        if (this.entries.size() > 0) {
            ((GuideStep) this.entries.get(0)).hide();
            return true;
        }
        return false;
    }

    /**
     * 从列表中移除指定 ID 的引导步骤.
     *
     * @param stepId 目标步骤ID
     * @return 成功返回 true, 未找到返回 false
     */
    public final boolean removeById(byte stepId) {
        if (this.entries.isEmpty()) {
            return false;
        }
        // Removes only the first step with this ID; ArrayList.remove(Object) returns true when it
        // removes the element, and any other step with the same ID stays in the list.
        for (int i = 0; i < this.entries.size(); i++) {
            GuideStep step = (GuideStep) this.entries.get(i);
            if (step.stepId == stepId) {
                return this.entries.remove(step);
            }
        }
        return false;
    }

    /**
     * 处理引导/状态相关的网络包.
     *
     * @param packet 接收到的数据包
     * @return true 已处理, false 未处理
     */
    public final boolean handleStatePacket(Packet packet) {
        // IDs 7820 to 7822, and any ID not listed, leave handled false.
        boolean handled = false;
        switch (packet.getId()) {
            case 7816: {
                // 依次读取 20 个布尔标志,
                // 部分标志置位时同步更新对应的面板
                UiFlags.flagB = packet.readBoolean();
                // Each value is stored and tested in one expression, so the flag matches the
                // packet even when false, while the menu item is added only on true. The reads
                // must keep this order, because each readBoolean consumes the next field.
                if (UiFlags.flagD = packet.readBoolean()) {
                    MapScene.uiManager.sideMenu.addItem(157, false);
                }
                if (UiFlags.flagE = packet.readBoolean()) {
                    MapScene.uiManager.sideMenu.addItem(152, false);
                }
                if (UiFlags.flagF = packet.readBoolean()) {
                    if ((Actor.getInstance()).mountState == 0) {
                        MapScene.campPage.showCentered();
                    }
                }
                UiFlags.flagG = packet.readBoolean();
                UiFlags.flagH = packet.readBoolean();
                if (UiFlags.flagI = packet.readBoolean()) {
                    MapScene.uiManager.sideMenu.addItem(155, false);
                }
                if (UiFlags.flagJ = packet.readBoolean()) {
                    MapScene.uiManager.toolbar.addItem(104, false);
                }
                if (UiFlags.flagK = packet.readBoolean()) {
                    MapScene.uiManager.toolbar.addItem(109, false);
                }
                UiFlags.flagL = packet.readBoolean();
                UiFlags.flagM = packet.readBoolean();
                if (UiFlags.flagN = packet.readBoolean()) {
                    MapScene.uiManager.sideMenu.addItem(154, false);
                }
                UiFlags.flagO = packet.readBoolean();
                UiFlags.flagP = packet.readBoolean();
                UiFlags.flagQ = packet.readBoolean();
                UiFlags.flagR = packet.readBoolean();
                // Enables the message panel from flagB, which was read first in this packet; a
                // false flagB leaves the panel as it is.
                if (UiFlags.flagB) {
                    MapScene.uiManager.messagePanel.setEnabled(true);
                }
                UiFlags.flagS = packet.readBoolean();
                UiFlags.flagU = packet.readBoolean();
                UiFlags.flagW = packet.readBoolean();
                // The last boolean is stored in both flagC and CorpsStatus.opened.
                CorpsStatus.opened = UiFlags.flagC = packet.readBoolean();
                handled = true;
                break;
            }
            case 7817: {
                // 解析请求; 子地图中直接处理, 否则交给 requestHandler
                if (MapScene.isSubMap()) {
                    Request request = new Request();
                    request.handleReply(packet);
                    if (request.dialogue.getCurrentSpeaker() != null) {
                        request.dialogue.setVisible(true);
                    } else {
                        request.menu.handleChoice();
                    }
                    MapScene.scriptRunner.checkCompletion();
                    MapScene.mapControl.clearTarget();
                } else {
                    Request request = new Request();
                    request.handleReply(packet);
                    MapScene.requestQueue.enqueue(request);
                }
                handled = true;
                break;
            }
            case 7818: {
                MapScene.campPage.onJoinResult(packet);
                handled = true;
                break;
            }
            case 7819: {
                // 引导步骤添加: 将一条完整的引导步骤对象添加到列表中.
                //
                // 包结构:
                //   stepId(byte) + count(byte)
                //   + count 个 StepData:
                //     kind(byte) + posX(int) + posY(int)
                //     + startX(int) + startY(int) + endX(int) + endY(int)
                //     + arrowDirection(byte) + trigger(byte) + layout(byte)
                //     + flip(byte) + blocking(byte) + text(UTF)
                GuideStep step = new GuideStep();
                // Duplicate IDs are not checked, so a second step with an existing ID sits behind
                // the first, and lookups by ID keep returning the older one.
                this.entries.add(step);
                step.stepId = packet.readByte();
                // The StepData count is stored in anchorX and bounds the loop; a count of zero or
                // a negative byte yields a step with no data.
                step.anchorX = packet.readByte();
                for (int i = 0; i < step.anchorX; i++) {
                    StepData data = new StepData();
                    step.steps.add(data);
                    data.kind = packet.readByte();
                    data.posX = packet.readInt();
                    data.posY = packet.readInt();
                    data.startX = packet.readInt();
                    data.startY = packet.readInt();
                    data.endX = packet.readInt();
                    data.endY = packet.readInt();
                    data.arrowDirection = packet.readByte();
                    data.trigger = packet.readByte();
                    data.layout = packet.readByte();
                    data.flip = packet.readByte();
                    data.blocking = packet.readByte();
                    data.text = packet.readString();
                }
                // IDs 15, 14 and 18 are shown at once on any map: 15 also shows the wait
                // indicator, 14 opens the spirit screen and 18 hides the indicator. Any other ID
                // is shown only on a sub-map whose current data has flip 0, the same test
                // refreshAll uses.
                if (step.stepId == 15) {
                    com.solnonia.guide.WaitIndicator.INSTANCE.setVisible(true);
                    step.show();
                } else if (step.stepId == 14) {
                    MapScene.spiritScreen.setVisible(true);
                    step.show();
                } else if (step.stepId == 18) {
                    com.solnonia.guide.WaitIndicator.INSTANCE.setVisible(false);
                    step.show();
                } else if (MapScene.isSubMap()) {
                    StepData current = step.currentData();
                    if (current != null && current.flip == 0) {
                        step.show();
                    }
                }
                handled = true;
                break;
            }
            // The rest of the payload for 7823 and 7824 is read by the task window's item detail.
            case 7823: {
                MapScene.taskWindow.statsPanel.itemDetail.readData(packet);
                handled = true;
                break;
            }
            case 7824: {
                MapScene.taskWindow.statsPanel.itemDetail.selected.handleResult(packet);
                handled = true;
                break;
            }
        }
        return handled;
    }

    /**
     * 遍历列表: 当前数据 flip==0 的引导步骤调用 show(), 其余调用 hide().
     */
    public final void refreshAll() {
        // Unlike packet 7819, this applies the flip test to every step on any map, and a step with
        // no current data is hidden; for example, current flip 1 hides the step and flip 0 shows
        // it.
        for (int i = 0; i < this.entries.size(); i++) {
            GuideStep entry = (GuideStep) this.entries.get(i);
            StepData current = entry.currentData();
            if (current != null && current.flip == 0) {
                entry.show();
            } else {
                entry.hide();
            }
        }
    }
}

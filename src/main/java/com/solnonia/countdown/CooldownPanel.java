/*
 * Keeps the cooldown and status entries of the map HUD and draws the visible ones as outlined text
 * lines down the left side. Each entry is held twice: entryMap finds it by id, and entryList sets
 * the drawing order. Entries come from two sources. The static readEntries() and setTypeVisible()
 * act on the panel held by MapScene.uiManager and are driven by server packets. draw() itself
 * refreshes entries 0 to 2 from game state every frame before painting.
 */
package com.solnonia.countdown;

import com.solnonia.KnightGameLogic;
import com.solnonia.connection.MapScene;
import com.solnonia.data.CountdownTimer;
import com.solnonia.ui.GameFlags;
import com.solnonia.ui.SpiritData;
import com.solnonia.ui.UiFlags;
import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.util.IntHashMap;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.Logger;

import java.util.ArrayList;

/**
 * CooldownPanel - HUD list of cooldown and status lines drawn at the left of the map,
 * below the top bar.
 */
public final class CooldownPanel extends BaseComponent {
    IntHashMap entryMap = new IntHashMap(4);
    ArrayList entryList = new ArrayList(4);

    public CooldownPanel() {
        // Ids 0 to 3 exist from the start, so the first four list slots, and therefore the first
        // four drawn rows, are always these.
        for (int i = 0; i < 4; i++) {
            CooldownEntry entry = new CooldownEntry();
            entryMap.put(i, entry);
            entryList.add(entry);
        }
    }

    /**
     * Read cooldown entries from packet.
     */
    public static void readEntries(Packet packet) {
        // Reads records until an id of -1. Each record is a byte id and a boolean, and when the
        // boolean is true it continues with a string label, a byte type and, for type 1, an int
        // count of seconds.
        while (true) {
            byte id = packet.readByte();
            if (id == -1) {
                return;
            }

            boolean hasEntry = packet.readBoolean();
            if (!hasEntry) {
                // Hide entry
                CooldownEntry entry = (CooldownEntry) MapScene.uiManager.cooldownPanel.entryMap.get(id);
                if (entry != null) {
                    entry.visible = false;
                } else {
                    Logger.log("MapLeftInfo ..... 错误的ID：");
                }
            } else {
                // Add/update entry
                CooldownEntry entry = (CooldownEntry) MapScene.uiManager.cooldownPanel.entryMap.get(id);
                if (entry == null) {
                    // An unknown id gets a new entry appended to the list, so it is drawn below
                    // all existing rows.
                    entry = new CooldownEntry();
                    MapScene.uiManager.cooldownPanel.entryMap.put(id, entry);
                    MapScene.uiManager.cooldownPanel.entryList.add(entry);
                }

                String label = packet.readString();
                byte timerType = packet.readByte();

                if (timerType == 1) {
                    // Timer countdown
                    int seconds = packet.readInt();
                    // The timer is created once per entry and then only has its remaining time
                    // reset on later packets.
                    if (entry.timer == null) {
                        entry.timer = new CountdownTimer(false);
                    }
                    entry.timer.setRemaining(seconds);
                    entry.update(id, true, label + ":", 0xFFFFFF);
                } else {
                    // Static text
                    entry.update(id, true, label + ":", 0xFFFFFF);
                }
            }
        }
    }

    public static void setTypeVisible(boolean visible) {
        for (CooldownEntry entry : (ArrayList<CooldownEntry>) MapScene.uiManager.cooldownPanel.entryList) {
            // The type field holds the id the entry was given, so this toggles only the entries
            // with ids 4 and 6.
            if (entry.type == 4 || entry.type == 6) {
                entry.visible = visible;
            }
        }
    }

    @Override
    public final void update() {
        for (int i = 0; i < 4; i++) {
            // Fills all four fixed entries with a placeholder green label; draw() overwrites
            // entries 0 to 2 on its first frame.
            updateEntry(i, true, "a", 0x00FF00);
        }
    }

    public final void updateEntry(int index, boolean visible, String label, int color) {
        CooldownEntry entry = (CooldownEntry) entryMap.get(index);
        // Ids without an entry are ignored.
        if (entry != null) {
            entry.update(index, visible, label, color);
        }
    }

    @Override
    public final void draw(Graphics g, int delta) {
        // Update training indicator
        if (UiFlags.flagD) {
            CountdownTimer timer = MapScene.buildingPanel.cooldownTimer;
            boolean trainerReady = MapScene.buildingPanel.isCooldownReady();
            String label;
            int color;
            if (timer.isFinished()) {
                label = "\u53ef\u70bc\u91d1"; // "Alchemy available"
                color = 0x00FF00;
            } else {
                label = "\u70bc\u91d1\u51b7\u5374\uff1a" + timer.toString(); // "Alchemy cooldown:"
                // As ARGB, -1 is opaque white and -65536 is opaque red.
                color = trainerReady ? -1 : -65536;
            }
            updateEntry(0, true, label, color);
        } else {
            updateEntry(0, false, null, 0);
        }

        // Update duel indicator
        if (GameFlags.duelEnabled) {
            CountdownTimer timer = MapScene.mountSection.getCooldownTimer();
            if (timer.isFinished()) {
                updateEntry(1, true, "\u53ef\u7ade\u6280", 0x00FF00); // "Can compete"
            } else {
                updateEntry(1, true, "\u7ade\u6280\u51b7\u5374\uff1a" + timer.toString(), 0xFF0000); // "Duel cooldown:"
            }
        } else {
            updateEntry(1, false, null, 0xFF0000);
        }

        // Update free training indicator
        if (GameFlags.freeTrainEnabled) {
            // With a count of zero the label is still built but the entry is hidden.
            if (SpiritData.freeFeedCount > 0) {
                updateEntry(2, true, "\u514d\u8d39\u57f9\u517b:" + SpiritData.freeFeedCount + "\u6b21", 0x00FF00); // "Free training:"
            } else {
                updateEntry(2, false, "\u514d\u8d39\u57f9\u517b:" + SpiritData.freeFeedCount + "\u6b21", 0x00FF00);
            }
        } else {
            updateEntry(2, false, null, 0xFF0000);
        }

        MapScene.guildPanel.refreshSoulHint();

        // Rows start 50 pixels below the toolbar and each visible entry takes 30 pixels, even one
        // with empty text. With a 40-pixel toolbar, three visible rows sit at 90, 120 and 150.
        int drawY = MapScene.uiManager.toolbar.getHeight() + 50;
        for (CooldownEntry entry : (ArrayList<CooldownEntry>) entryList) {
            if (entry != null && entry.visible) {
                if (entry.text != null && entry.text.length() > 0) {
                    if (entry.timer != null) {
                        // A timed entry always draws in white with its countdown appended, and its
                        // own colour is not used.
                        KnightGameLogic.drawOutlinedString(g, entry.text + entry.timer.toString(), 10, drawY, 0, 0, 0xFFFFFF);
                        // A timed entry hides itself once its timer shows zero hours and nothing
                        // remaining.
                        if (entry.timer.getHours() == 0 && entry.timer.getRemaining() / 60 == 0 && entry.timer.getRemaining() == 0) {
                            entry.visible = false;
                        }
                    } else {
                        KnightGameLogic.drawOutlinedString(g, entry.text, 10, drawY, 0, 0, entry.color);
                    }
                }
                drawY += 30;
            }
        }
    }
}

/*
 * Applies one server response to the map scene: first a server id and a player name, then up to
 * four sections, each led by a tag byte, that set NPC text, a timestamp, a level with its
 * subtitle, or a value range. While busy is set, later responses are ignored until reset or
 * checkCompletion clears it. A first section tagged 3 selects that level and starts preloading,
 * and any other first tag hides the data cache view.
 */
package com.solnonia.connection;

import com.solnonia.LoadingTransition;
import com.solnonia.session.GameManager;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.scene.Sprite;

public final class ProtocolReader {
    int levelId;
    int resultCode;
    int minValue;
    int maxValue;
    long timestamp;
    private String playerName;
    private int serverId;
    boolean busy = false;
    /**
     * Allocated once and reused; after a -1 marker, slots from an earlier response can remain, but
     * only slot 0 is read after the loop.
     */
    byte[] buffer = null;
    byte retryCount = 0;
    boolean pending = false;
    boolean paused = false;
    int lastState = 0;
    String lastMessage = "";
    int progress = 0;

    public final void parseResponse(DataReader dataStream) {
        if (!this.busy) {
            if (this.buffer == null) {
                this.buffer = new byte[4];
            }
            this.busy = true;
            this.pending = true;
            this.retryCount = 0;
            this.serverId = dataStream.readInt();
            this.playerName = dataStream.readString();
            MapScene.uiManager.taskGuide.updateTask(this.serverId, this.playerName);
            // Each byte tags the next section; -1 ends the list.
            for (int idx = 0; idx < this.buffer.length; ++idx) {
                boolean done = false;
                switch (this.buffer[idx] = dataStream.readByte()) {
                    case -1: {
                        done = true;
                        break;
                    }
                    // Tag 0 reads a second byte. A -1 means a result code follows, which goes to
                    // npcManager with the player name when the code is non-zero. Any other byte
                    // takes the code from npcManager's experience and shows a fixed text in the
                    // speech bubble.
                    case 0: {
                        if (dataStream.readByte() == -1) {
                            this.resultCode = dataStream.readInt();
                            if (this.resultCode == 0) break;
                            MapScene.npcManager.setResultCode(this.resultCode);
                            if (this.playerName.length() <= 0) break;
                            MapScene.npcManager.setText(this.playerName);
                            break;
                        }
                        this.resultCode = MapScene.npcManager.getExp();
                        MapScene.npcManager.setText(HtmlTags.sizedColorFont(18, "\u6302\u673a\u83b7\u53d6\u7ecf\u9a8c", "ffffff"));
                        MapScene.speechBubble.clearSubText();
                        MapScene.speechBubble.setText(MapScene.npcManager.getMessage());
                        break;
                    }
                    case 1: 
                    case 2: {
                        this.timestamp = dataStream.readLong();
                        break;
                    }
                    // Tag 3 reads a level id, then a long flag and a string; a non-zero flag sets
                    // the subtitle outright, while a zero flag sets it only when the string is not
                    // null.
                    case 3: {
                        this.levelId = dataStream.readInt();
                        if (this.playerName.length() > 0) {
                            MapScene.connection.setTitle(this.playerName);
                        }
                        if (dataStream.readLong() != 0L) {
                            String message = dataStream.readString();
                            MapScene.connection.setSubtitle(message);
                            break;
                        }
                        String message = dataStream.readString();
                        if (message == null) break;
                        MapScene.connection.setSubtitle(message);
                        break;
                    }
                    case 4: {
                        this.minValue = dataStream.readShort();
                        this.maxValue = dataStream.readShort();
                        break;
                    }
                }
                // Unknown tags read no payload, so the next byte is taken as the next tag; the
                // loop ends at -1 or after four tags.
                if (!done) continue;
                break;
            }
            // For example, tags 3, 4, -1 preload level levelId, while tags 0, 3, -1 only hide the
            // data cache view.
            if (this.buffer[0] == 3) {
                ++this.retryCount;
                MapScene.connection.setSelectedId(this.levelId);
                LoadingTransition.INSTANCE.showMessage("\u6b63\u5728\u4e3a\u4f60\u52aa\u529b\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u5019...");
                MapScene.uiManager.setMode((byte) 1);
                MapScene.connection.preload();
                this.pending = false;
            } else {
                GameManager.dataCache.setVisible(false);
            }
        }
    }

    public final boolean isBusy() {
        return this.busy;
    }

    public final void reset() {
        this.busy = false;
        this.pending = false;
    }

    public final void markPending() {
        this.pending = true;
    }

    /**
     * If setResource succeeds at the player sprite's position, only pending is cleared and busy
     * stays set. With no sprite busy is cleared, and when setResource fails busy is cleared after
     * the NPC manager is shown centered.
     */
    public final void checkCompletion() {
        Sprite playerSprite = MapScene.mapInfo.getPlayerSprite();
        if (playerSprite == null) {
            this.busy = false;
            return;
        }
        if (MapScene.mapControl.setResource(playerSprite.getX(), playerSprite.getY(), 2)) {
            this.pending = false;
            return;
        }
        MapScene.npcManager.showCentered();
        this.busy = false;
    }

    /**
     * A zero id is stored as -99, so later calls return -99 until the next parse.
     */
    public final int getServerId() {
        if (this.serverId == 0) {
            this.serverId = -99;
        }
        return this.serverId;
    }
}

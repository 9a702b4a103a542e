/*
 * Pairs a DialogueSequence with a RequestMenu for one server request. handleReply reads the kind,
 * two menu bytes and the speakers. When the dialogue ends, kind 7 opens the camp page and any
 * other kind shows the menu.
 */
package com.solnonia.request;

import com.solnonia.connection.MapScene;
import com.solnonia.dialogue.DialogueListener;
import com.solnonia.dialogue.DialogueSequence;
import com.solnonia.mount.BuffManager;
import com.cyvolia.kvm.engine.net.Packet;

public final class Request implements DialogueListener {
    public RequestMenu menu;
    public DialogueSequence dialogue;
    byte kind;

    public Request() {
        this.menu = null;
        this.dialogue = null;
        this.kind = 0;
        this.dialogue = new DialogueSequence();
        this.dialogue.setListener(this);
        this.menu = new RequestMenu();
    }

    /**
     * Byte order is kind, choice kind, tab, then speakers. The kind also sets task and setting
     * flags in BuffManager.
     */
    public final void handleReply(Packet packet) {
        this.kind = packet.readByte();
        BuffManager.applyTaskFlag(this.kind);
        BuffManager.applySettingFlag(this.kind);
        byte first = packet.readByte();
        byte second = packet.readByte();
        this.menu.setMenuState(this.kind, first, second);
        this.dialogue.loadSpeakers(packet, false);
    }

    @Override
    public final boolean canAdvance() {
        // Never blocks the dialogue from advancing.
        return true;
    }

    @Override
    public final void onSequenceEnd() {
        if (this.kind == 7) {
            MapScene.campPage.showCentered();
        } else {
            this.menu.handleChoice();
        }
    }

    @Override
    public final void onSpeakerChange() {
    }

    @Override
    public final void onPageTurn() {
    }
}

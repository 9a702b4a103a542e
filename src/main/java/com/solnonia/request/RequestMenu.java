package com.solnonia.request;

import com.solnonia.connection.MapScene;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.mount.BuffManager;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.TextButton;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class RequestMenu extends AutoCloseDialog {
    PartPanel scene = null;
    TextButton okButton = null;
    TextButton cancelButton = null;
    public byte menuState = 0;
    public byte choiceKind = 0;
    public byte tab = 0;

    public final void setMenuState(final byte menuState, final byte choice, final byte tab) {
        this.menuState = menuState;
        this.choiceKind = choice;
        this.tab = tab;
    }

    @Override
    public final void onClick(final Container container, final TouchEvent touchEvent) {
        this.setVisible(false);
    }

    @Override
    protected final void paint(final Graphics graphics, final int n, final int n2, final int n3) {
    }

    @Override
    public final void onActivate() {
        if (this.scene == null) {
            ResourceFacade.getInstance();
            this.scene = ResourceFacade.getSprite(10039);
            this.okButton = (TextButton) this.scene.getChild(2);
            this.cancelButton = (TextButton)this.scene.getChild(3);
        } else {
            this.scene.reload();
        }
        if (this.indexOf(this.scene) == -1) {
            this.addChild(this.scene);
            this.setSize(this.scene.getWidth(), this.scene.getHeight());
            this.scene.setPosition(0, 0);
            this.relayout();
        }
    }

    public final void handleChoice() {
        this.showCentered();
        ResourceFacade.getInstance();
        ResourceFacade.unloadImage(this.okButton.getImageId());
        ResourceFacade.getInstance();
        ResourceFacade.unloadImage(this.cancelButton.getImageId());

        int textId = 0;
        if (this.choiceKind == 1) {
            textId = 2575;
        } else {//assign textID
            textId  = 2576;
        }
        this.cancelButton.setTextId(textId);

        switch (this.menuState) {
            case 2:
                this.okButton.setTextId(2572);
                break;
            case 6:
                this.okButton.setTextId(2577);
                break;
            case 8:
                this.okButton.setTextId(2573);
                break;
            case 11:
                this.okButton.setTextId(2586);
                break;
            case 12:
                this.okButton.setTextId(2580);
                break;
            case 10:
                this.okButton.setTextId(2571);
                break;
            case 9:
                this.okButton.setTextId(2585);
                break;
            case 4:
                this.okButton.setTextId(2590);
                break;
            case 13:
                this.okButton.setTextId(2589);
                break;
            case 15:
                this.okButton.setTextId(2583);
                break;
            case 17:
                this.okButton.setTextId(2588);
                this.setVisible(false);
                break;
            case 5:
                this.okButton.setTextId(2584);
                break;
            case 7:
                this.setVisible(false);
                MapScene.followUpDialog.showCentered();
                break;
            case 21:
            case 19:
            case 14:
                this.setVisible(false);
                break;
            case 3:
                this.okButton.setTextId(2582);
                break;
            default:
                this.setVisible(false);
                break;
        }

    }

    @Override
    public final void onDeactivate() {
        if (this.okButton != null) {
            ResourceFacade.getInstance();
            ResourceFacade.unloadImage(this.okButton.getImageId());
        }
        this.scene.release();
        if (this.tab == 17) {
            MapScene.tabPanel.setActive(true);
            BuffManager.getInstance().advanceFirst();
            BuffManager.getInstance().finishById(this.tab);
        } else if (this.choiceKind != 1) {
            BuffManager.getInstance().advanceFirst();
            BuffManager.getInstance();
            BuffManager.applyUiFlag(this.tab);
            BuffManager.getInstance().finishById(this.tab);
        } else {
            MapScene.choiceHandler.resume();
        }
    }
}

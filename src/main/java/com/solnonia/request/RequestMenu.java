/*
 * Confirmation dialog for a request, built from scene sprite 10039 whose children 2 and 3 become
 * the ok and cancel buttons. Request.handleReply stores the state bytes through setMenuState.
 * handleChoice then shows the dialog and picks button images from those bytes, or hides it at once
 * for some states. Any press closes it, and onDeactivate uses tab and choiceKind to either finish
 * the step in BuffManager or resume input.
 */
package com.solnonia.request;

import com.solnonia.connection.MapScene;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.mount.BuffManager;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class RequestMenu extends AutoCloseDialog {
    PartPanel scene = null;
    PartButton okButton = null;
    PartButton cancelButton = null;
    /**
     * Set from the request kind, and selects the ok button image in handleChoice.
     */
    public byte menuState = 0;
    /**
     * A value of 1 selects cancel image 2575 and makes closing resume the input panel. Other
     * values use 2576 and finish the BuffManager step.
     */
    public byte choiceKind = 0;
    /**
     * Id passed to BuffManager when the dialog closes; 17 also activates the gem screen.
     */
    public byte tab = 0;

    public final void setMenuState(final byte menuState, final byte choice, final byte tab) {
        this.menuState = menuState;
        this.choiceKind = choice;
        this.tab = tab;
    }

    @Override
    public final void onPress(final Container container, final TouchEvent touchEvent) {
        // Closes on a press of any child, ok and cancel alike.
        this.setVisible(false);
    }

    @Override
    protected final void draw(final Graphics graphics, final int n, final int n2, final int n3) {
    }

    @Override
    public final void onActivate() {
        // The scene is fetched once; later activations only refresh it.
        if (this.scene == null) {
            this.scene = ResourceFacade.getSprite(10039);
            this.okButton = (PartButton) this.scene.getChild(2);
            this.cancelButton = (PartButton)this.scene.getChild(3);
        } else {
            this.scene.refreshAll();
        }
        // Adds the scene only when it is absent, so repeated activations never add it twice, and
        // sizes the dialog to it.
        if (this.indexOf(this.scene) == -1) {
            this.addChild(this.scene);
            this.setSize(this.scene.getWidth(), this.scene.getHeight());
            this.scene.setPosition(0, 0);
            this.requestLayout();
        }
    }

    public final void handleChoice() {
        this.showCentered();
        // Frees the previous images before new ones are set. The buttons are only assigned in
        // onActivate, so that must have run first.
        ResourceFacade.unloadImage(this.okButton.imageId);
        ResourceFacade.unloadImage(this.cancelButton.imageId);

        int textId = 0;
        if (this.choiceKind == 1) {
            textId = 2575;
        } else {//assign textID
            textId  = 2576;
        }
        this.cancelButton.setImage(textId, PartButton.DEFAULT_STYLE);

        // States without a case, and states 7, 14, 19 and 21, close at once. State 17 sets its
        // image and also closes, and state 7 opens the camp page instead. For example, state 6
        // gets image 2577.
        switch (this.menuState) {
            case 2:
                this.okButton.setImage(2572, PartButton.DEFAULT_STYLE);
                break;
            case 6:
                this.okButton.setImage(2577, PartButton.DEFAULT_STYLE);
                break;
            case 8:
                this.okButton.setImage(2573, PartButton.DEFAULT_STYLE);
                break;
            case 11:
                this.okButton.setImage(2586, PartButton.DEFAULT_STYLE);
                break;
            case 12:
                this.okButton.setImage(2580, PartButton.DEFAULT_STYLE);
                break;
            case 10:
                this.okButton.setImage(2571, PartButton.DEFAULT_STYLE);
                break;
            case 9:
                this.okButton.setImage(2585, PartButton.DEFAULT_STYLE);
                break;
            case 4:
                this.okButton.setImage(2590, PartButton.DEFAULT_STYLE);
                break;
            case 13:
                this.okButton.setImage(2589, PartButton.DEFAULT_STYLE);
                break;
            case 15:
                this.okButton.setImage(2583, PartButton.DEFAULT_STYLE);
                break;
            case 17:
                this.okButton.setImage(2588, PartButton.DEFAULT_STYLE);
                this.setVisible(false);
                break;
            case 5:
                this.okButton.setImage(2584, PartButton.DEFAULT_STYLE);
                break;
            case 7:
                this.setVisible(false);
                MapScene.campPage.showCentered();
                break;
            case 21:
            case 19:
            case 14:
                this.setVisible(false);
                break;
            case 3:
                this.okButton.setImage(2582, PartButton.DEFAULT_STYLE);
                break;
            default:
                this.setVisible(false);
                break;
        }

    }

    @Override
    public final void onDeactivate() {
        if (this.okButton != null) {
            ResourceFacade.unloadImage(this.okButton.imageId);
        }
        this.scene.release();
        // Tab 17 is checked before choiceKind, so it finishes the step even when choiceKind is 1.
        if (this.tab == 17) {
            MapScene.gemScreen.setActive(true);
            BuffManager.getInstance().advanceFirst();
            BuffManager.getInstance().finishById(this.tab);
        } else if (this.choiceKind != 1) {
            BuffManager.getInstance().advanceFirst();
            BuffManager.applyUiFlag(this.tab);
            BuffManager.getInstance().finishById(this.tab);
        } else {
            MapScene.inputPanel.resume();
        }
    }
}

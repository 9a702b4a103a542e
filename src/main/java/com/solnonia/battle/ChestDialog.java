/*
 * Runs the battle result view as a step machine driven by draw and onTouch. loadData reads the
 * prize bar, message, item rewards, title and star count, then starts a slide with updateCamera;
 * draw moves the header until the Mover reaches its target Y and adds 10 to the step. A touch on
 * the settled header runs a prize command, leaves the battle, or, when stars were earned, slides
 * in the chest page. On that page, picking one of three chests either sends request 1903 or, if
 * the result packet is already stored, calls updateSlots, so the pick and the result may come in
 * either order.
 */
package com.solnonia.battle;

import com.solnonia.KnightGameLogic;
import com.solnonia.MessageDialog;
import com.solnonia.UiActionDispatcher;
import com.solnonia.ai.dialog.PendingRequest;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;
import com.solnonia.ui.TextPanel;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.util.Mover;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.List;

public final class ChestDialog {
    /**
     * Set by loadState(DataReader); zero means simple mode, which picks the title and badge images
     * in drawHeader.
     */
    byte mode = 0;

    boolean ready = false;
    /**
     * When above zero, loadData reads no star count, and a touch on the settled header calls
     * exitBattle.
     */
    byte state = 0;
    /**
     * Phase of the view: 0 is the header sliding in and 10 the header settled; 1 is the chest page
     * sliding in and 11 the page settled. draw adds 10 when a slide ends.
     */
    byte step = 0;
    PartPanel page = null;
    /**
     * Stars earned, drawn 33 px apart in step 11; at zero the chest page is never offered.
     */
    int count = 0;
    /**
     * Read only after a nonzero star count, and sent back in request 1903 to name this result.
     */
    long startTime = 0;
    /**
     * Item rewards shown under the header in step 10; clearState sets this to null and loadData
     * rebuilds it only when at least one reward arrives.
     */
    List rewards = new ArrayList();
    int cursor = 0;
    StringBuilder textBuilder = new StringBuilder();
    String title = null;
    RichTextView messageText = new RichTextView();
    RichTextView rewardText = new RichTextView();
    /**
     * Per-chest reward text laid over buttons 4 to 6, created once by init.
     */
    RichTextView[] rewardLines = null;
    /**
     * SpriteState entries for the bottom prize bar; startX holds its left edge.
     */
    List boxPrizes = new ArrayList();
    int startX = 0;

    /**
     * Position of the header or page while it slides.
     */
    Mover scroll = new Mover();
    /**
     * Set by the first chest tap so that later taps send nothing until init or clearState resets
     * it.
     */
    boolean picked = false;

    BattleScene owner = null;
    TextPanel retryButton = null;
    TextPanel backButton = null;
    /**
     * One entry per chest from the result packet; an attack of -1 means no item is drawn for that
     * chest.
     */
    SlotInfo[] slots = new SlotInfo[3];
    ConfirmDialog menu = new ConfirmDialog();
    ConfirmListener listener = new StaminaCostHandler(this);
    /**
     * Chest index 0 to 2, taken from the tapped button id minus 4.
     */
    int selected = 0;
    int selectedIndex = -1;
    /**
     * Result packet, which may arrive before or after the player picks a chest.
     */
    private Packet pendingResult = null;

    public ChestDialog(BattleScene owner) {
        this.owner = owner;
    }

    /**
     * Paints the header at the Mover position in five parts: frame 939 and a title image 24 px
     * above it, then either a 30 px shift (state 0) or a badge 120 px above the frame bottom.
     * After that comes the optional message, 80 px higher, and image 941, which sits 8 px above
     * the frame bottom.
     */
    private void drawHeader(Graphics g) {
        BitmapSprite frame = ResourceStore.loadImage(939);
        int top = this.scroll.getY();
        frame.draw(g, this.scroll.getX(), top, 0);
        BitmapSprite image;
        if (this.isSimpleMode()) {
            image = ResourceStore.loadImage(940);
            image.draw(g, this.scroll.getX() + (frame.getImageWidth() - image.getImageWidth()) / 2, top - 24, 0);
        } else {
            image = ResourceStore.loadImage(938);
            image.draw(g, this.scroll.getX() + (frame.getImageWidth() - image.getImageWidth()) / 2, top - 24, 0);
        }

        // y starts at the frame bottom, and each branch below moves it upward.
        int y = top + frame.getImageHeight();
        int x;
        if (this.state == 0) {
            y -= 30;
        } else if (this.isSimpleMode()) {
            image = ResourceStore.loadImage(937);
            x = GameEngine.getPlatformLimit() - image.getImageWidth() / 2;
            image.draw(g, x, y - 120, 0);
        } else {
            image = ResourceStore.loadImage(933);
            x = GameEngine.getPlatformLimit() - image.getImageWidth() / 2;
            image.draw(g, x, y - 120, 0);
        }

        if (this.messageText.isVisible()) {
            if (this.state == 0 && this.mode != 0) {
                image = ResourceStore.loadImage(934);
                x = GameEngine.getPlatformLimit() - image.getImageWidth() / 2;
                y -= 80;
                image.draw(g, x, y, 0);
            } else {
                RichTextView text = this.messageText;
                x = this.scroll.getX() + (frame.getImageWidth() - this.messageText.getWidth()) / 2;
                y -= 80;
                text.paint(g, x, y, 0);
            }
        }

        image = ResourceStore.loadImage(941);
        x = GameEngine.getPlatformLimit() - image.getImageWidth() / 2;
        top = this.scroll.getY();
        image.draw(g, x, frame.getImageHeight() + top - image.getImageHeight() - 8, 0);
    }

    /**
     * Creates the chest page and its extra children on the first call only, then resets the page
     * for a new pick on every call.
     */
    private void init() {
        // Both are null only before the first call, so the page, the reward lines and the two
        // buttons are built once and reused.
        if (this.page == null && this.rewardLines == null) {
            this.page = ResourceFacade.getSprite(10015);

            this.rewardLines = new RichTextView[3];
            for (int i = 0; i < 3; ++i) {
                this.rewardLines[i] = new RichTextView();
                this.rewardLines[i].setVisible(false);
                // Ids 1000 to 1002 keep these apart from the ids 4 to 12 that findChild looks up
                // on this page.
                this.rewardLines[i].setId(i + 1000);
                this.rewardLines[i].setSize(100, 100);
                this.rewardLines[i].layoutAuto(FontCache.getDefault(), "可爱", 100);
                this.page.addChild(this.rewardLines[i]);
            }

            this.retryButton = new RetryChallengeListener(this, "再次挑战");
            this.retryButton.setBackgroundImages(962, 963);
            this.retryButton.setSize(100, this.retryButton.getHeight());
            this.page.addChild(this.retryButton);
            // Retry sits left of centre and back right of centre, with 50 px on each side and both
            // 15 px above the page bottom.
            this.retryButton.setPosition(this.page.getWidth() / 2 - this.retryButton.getWidth() - 50, this.page.getHeight() - this.retryButton.getHeight() - 15);
            this.retryButton.setVisible(false);
            this.backButton = new ContinueListener(this, "返回主城");
            this.backButton.setBackgroundImages(962, 963);
            this.backButton.setSize(100, this.backButton.getHeight());
            this.page.addChild(this.backButton);
            this.backButton.setPosition(this.page.getWidth() / 2 + 50, this.page.getHeight() - this.backButton.getHeight() - 15);
            this.backButton.setVisible(false);
        }

        TextWidget sceneLabel = (TextWidget) this.page.findChild(7);
        sceneLabel.setVisible(true);
        // Keeps the label centred after the text changes: with x 100 and width 60 the centre is
        // 130, so a new width of 80 gives x = 90.
        int centerX = sceneLabel.getX() + sceneLabel.getWidth() / 2;
        sceneLabel.setTextWithFont(MapScene.mapLayer.getName(), FontCache.getDefault().getTextSize());
        sceneLabel.setPosition(centerX - sceneLabel.getWidth() / 2, sceneLabel.getY());
        this.picked = false;

        // Icons 10 to 12 go back to image 931 and buttons 4 to 6 are deselected, so all three
        // chests look unopened.
        for (int i = 0; i < 3; ++i) {
            ImageWidget icon = (ImageWidget) this.page.findChild(i + 10);
            icon.setImageId(931);
            icon.setVisible(true);
            ((PartButton) this.page.findChild(i + 4)).setSelected(false);
        }

        for (int i = 0; i < 3; ++i) {
            this.rewardLines[i].setVisible(false);
        }

        if (this.slots != null) {
            for (int i = 0; i < this.slots.length; ++i) {
                if (this.slots[i] != null) {
                    // Hides any item from the previous result in step 11.
                    this.slots[i].attack = -1;
                }
            }
        }

    }

    /**
     * Resets the per-result state for both dispose and onHide; the pending packet is closed here,
     * and loadState(DataReader) clears the reference.
     */
    private void clearState() {
        if (this.rewards != null) {
            this.rewards.clear();
        }

        // draw and loadData both check for null, and loadData recreates the list when rewards
        // arrive.
        this.rewards = null;
        if (this.pendingResult != null) {
            this.pendingResult.close();
        }

        if (this.rewardText != null) {
            this.rewardText.requestLayout();
            this.rewardText.onLayoutChanged();
        }

        this.picked = false;
        this.step = 0;
        this.count = 0;
        this.startTime = 0L;
    }

    /**
     * Starts a vertical slide in the Mover: the start y is the negative of the centred y, and the
     * target is the centred y.
     */
    private void updateCamera() {
        int x;
        int y;
        if (this.step == 1) {
            x = (GameEngine.getScreenWidth() - this.page.getWidth()) / 2;
            y = -(GameEngine.getScreenHeight() - this.page.getHeight()) / 2;
            this.page.setPosition(x, y);
        } else {
            // Outside step 1 the fixed 518x175 header size sets the centred position.
            x = (GameEngine.getScreenWidth() - 518) / 2;
            y = -(GameEngine.getScreenHeight() - 175) / 2;
        }

        // With a screen 480 high and a height of 175, y = -152, so the slide runs from -152 down
        // to 152.
        this.scroll.start(x, y);
        this.scroll.setTarget(x, -y);
        this.scroll.startAccelerating();
    }

    /**
     * Applies the result packet to the chest page. It reads a leading byte, then, for each of
     * three chests, four reward ints and an item flag followed by the item fields. It fills slots
     * and reward texts, marks the picked chest and shows the retry and back buttons.
     */
    private void updateSlots() {
        Packet packet = this.pendingResult;
        StringBuilder builder = new StringBuilder();
        String[] texts = new String[3];
        // The leading byte is read and dropped to keep the stream aligned.
        packet.readByte();

        // Only positive amounts add a line, so a chest with no stamina, silver, exp or coupons
        // gets empty text.
        for (int i = 0; i < 3; ++i) {
            int stamina = packet.readInt();
            if (stamina > 0) {
                builder.append(HtmlTags.font("体力: +" + stamina)).append("<br>");
            }

            int silver = packet.readInt();
            if (silver > 0) {
                builder.append(HtmlTags.font("银币: +" + silver)).append("<br>");
            }

            int experience = packet.readInt();
            if (experience > 0) {
                builder.append(HtmlTags.font("经验: +" + experience)).append("<br>");
            }

            int coupons = packet.readInt();
            if (coupons > 0) {
                builder.append(HtmlTags.font("礼券: +" + coupons)).append("<br>");
            }

            // One builder serves all three chests and is emptied after each.
            texts[i] = builder.toString();
            builder.delete(0, builder.length());

            SlotInfo slot = this.slots[i];
            if (slot == null) {
                SlotInfo[] all = this.slots;
                slot = new SlotInfo(this);
                all[i] = slot;
            }

            // The second string is read and dropped; the quantity byte is kept in height and shown
            // as the X suffix.
            if (packet.readByte() > 0) {
                slot.attack = packet.readInt();
                slot.defense = packet.readShort();
                String name = packet.readString();
                packet.readString();
                slot.height = packet.readByte();
                slot.primaryText = name + " X" + slot.height;
                slot.width = FontCache.getDefault().measureText(slot.primaryText);
            } else {
                slot.attack = -1;
            }

            ImageWidget icon = (ImageWidget) this.page.findChild(i + 10);
            if (i == this.selected) {
                PartButton button = (PartButton) this.page.findChild(i + 4);
                button.setSelected(true);
                // the picked chest's reward arrives in slot 0; move it under the chosen button
                if (this.slots[0].attack != -1) {
                    icon.setVisible(false);
                    SlotInfo swap = this.slots[i];
                    this.slots[i] = this.slots[0];
                    this.slots[0] = swap;
                    // speed and cost hold the picked button's x plus 20 and its bottom edge; step
                    // 11 places the item there. For a button at x 200, y 150 and height 60, these
                    // are 220 and 210.
                    this.slots[i].speed = button.getX() + 20;
                    SlotInfo moved = this.slots[i];
                    int buttonY = button.getY();
                    moved.cost = button.getHeight() + buttonY;
                } else {
                    // With no item in the picked chest, only the open-chest image 932 is shown.
                    icon.setImageId(932);
                }
            } else {
                // Chests not picked show image 1039.
                icon.setImageId(1039);
            }
        }

        this.rewardLines[this.selected].layoutFixedWidth(FontCache.getDefault(), texts[0], 90);
        this.rewardLines[this.selected].setSize(this.rewardLines[this.selected].getContentWidth(), this.rewardLines[this.selected].getContentHeight());
        this.rewardLines[this.selected].setVisible(true);

        int next = 1;
        for (int i = 0; i < 3; ++i) {
            if (i != this.selected) {
                this.rewardLines[i].layoutFixedWidth(FontCache.getDefault(), texts[next], 90);
                this.rewardLines[i].setSize(this.rewardLines[i].getContentWidth(), this.rewardLines[i].getContentHeight());
                this.rewardLines[i].setVisible(true);
                ++next;
            }

            Container box = this.page.findChild(i + 4);
            // Each line sits 15 px inside the top-left corner of its chest button.
            this.rewardLines[i].setPosition(box.getX() + 15, box.getY() + 15);
        }

        this.retryButton.setVisible(true);
        this.backButton.setVisible(true);
        // Hides the loading text that onTouch shows while request 1903 is pending.
        MessageDialog.hideAll();
    }

    /**
     * Calls updateAll on the page if it exists, then resets the result state.
     */
    final void dispose() {
        if (this.page != null) {
            this.page.updateAll();
        }

        this.clearState();
    }

    /**
     * Starts a new result: it clears the step, stars, pick and pending packet, then reads the mode
     * byte.
     */
    final void loadState(DataReader reader) {
        this.step = 0;
        this.count = 0;
        this.startTime = 0L;
        this.pendingResult = null;
        this.picked = false;
        this.mode = 0;
        this.mode = reader.readByte();
    }

    /**
     * If the player already picked while the input panel is visible, the result is applied now;
     * otherwise the next chest tap applies it.
     */
    public final void loadState(Packet result) {
        this.pendingResult = result;
        if (this.picked && MapScene.inputPanel.isVisible()) {
            this.updateSlots();
        }

    }

    /**
     * Draws the current phase: steps 0 and 1 advance the Mover each frame and add 10 on arrival,
     * and steps 10 and 11 draw the settled view.
     */
    final void draw(Graphics g) {
        switch (this.step) {
            case 0:
                this.drawHeader(g);
                this.scroll.step();
                if (this.scroll.isAtTargetY()) {
                    // Step 0 becomes 10, and touches are then handled.
                    this.step += 10;
                }
                break;
            case 1:
                if (this.page != null) {
                    this.page.paint(g, 0);
                    this.scroll.step();
                    // The page follows the Mover, so it slides with the same motion as the header.
                    this.page.setPosition(this.scroll.getX(), this.scroll.getY());
                    if (this.scroll.isAtTargetY()) {
                        this.step += 10;
                    }
                }
                break;
            case 10:
                this.drawHeader(g);
                if (this.rewards != null && this.rewards.size() > 0) {
                    // The rewards strip starts 171 px below the header top.
                    int top = this.scroll.getY() + 171;
                    ResourceFacade.findImage(935).draw(g, this.scroll.getX(), top, 0);
                    int size = this.rewards.size();

                    for (int i = 0; i < size; ++i) {
                        BitmapSprite icon = ResourceFacade.findImage(((SlotInfo) this.rewards.get(i)).defense);
                        // Icons are spaced by their width plus 42, starting 113 px from the
                        // header's left edge.
                        icon.draw(g, this.scroll.getX() + (icon.getImageWidth() + 42) * i + 113, top + 12, 0);
                        String text = ((SlotInfo) this.rewards.get(i)).primaryText + " X" + ((SlotInfo) this.rewards.get(i)).height;
                        g.drawText(text, this.scroll.getX() + (icon.getImageWidth() - g.getFont().measureText(text)) / 2 + (i + 1) * 113, icon.getImageHeight() + top + 18, 0);
                    }
                }

                if (this.boxPrizes != null && this.boxPrizes.size() > 0) {
                    // The prize bar starts at startX and fills the bottom 90 px of the screen.
                    int x = this.startX;
                    int y = GameEngine.getScreenHeight() - 90;
                    BitmapSprite background = ResourceStore.loadImage(929);
                    if (background != null) {
                        for (int i = 0; i < this.boxPrizes.size(); ++i) {
                            SpriteState prize = (SpriteState) this.boxPrizes.get(i);
                            // Each prize box is a nine-slice of image 929, prize.tick wide and 88
                            // high.
                            g.drawNineSlice(background.getBitmap(), x, y, prize.tick, 88, 20, 20);
                            BitmapSprite icon = ResourceStore.loadImage(prize.currentFrame);
                            if (icon != null) {
                                icon.draw(g, x + 10, y + 10, 0);
                                // pulse the highlight alpha between 10 and 255
                                if (prize.paused) {
                                    // frameDelay serves as the alpha and paused as the direction
                                    // flag; at steps of 10, each half of the cycle takes about 25
                                    // frames.
                                    prize.frameDelay += 10;
                                    if (prize.frameDelay >= 255) {
                                        prize.frameDelay = 255;
                                        prize.paused = false;
                                    }
                                } else {
                                    prize.frameDelay -= 10;
                                    if (prize.frameDelay <= 10) {
                                        prize.frameDelay = 10;
                                        prize.paused = true;
                                    }
                                }

                                g.setAlpha(prize.frameDelay);
                                ResourceStore.loadImage(952).drawDefault(g, x + 5, y + 5, icon.getImageWidth() + 10, icon.getImageHeight() + 10);
                                g.setAlpha(255);
                            }

                            // The label starts 88 px into the box, right of the icon.
                            prize.sprite.setPosition(x + 20 + 68, y + 10);
                            prize.sprite.paint(g, 0);
                            // The advance matches the one in loadData and onTouch, so the hit
                            // areas line up with the drawn boxes.
                            x += prize.tick + 5;
                        }
                    }
                }
                break;
            case 11:
                if (this.page != null) {
                    this.page.paint(g, 0);
                    int x = this.page.getX() + 260;
                    BitmapSprite star = ResourceStore.loadImage(1060);

                    // One star per count, 33 px apart, starting at the page x plus 260.
                    for (int i = 0; i < this.count; ++i) {
                        star.drawFrame(g, x, this.page.getY() + 100, 0, 0);
                        x += 33;
                    }

                    // The prompt shows until a chest is picked or a result is stored.
                    if (!this.picked && this.pendingResult == null) {
                        g.drawText("选择开启宝箱获取奖励", GameEngine.getPlatformLimit(), GameEngine.getPlatformFlags() + this.page.getHeight() / 2 - 35, 3);
                    } else {
                        MapScene.uiManager.textList.drawAt(g, GameEngine.getScreenWidth(), com.cyvolia.kvm.platform.GameEngine.getTickCount());
                    }

                    for (int i = 0; i < this.slots.length; ++i) {
                        SlotInfo slot = this.slots[i];
                        if (slot != null && slot.attack != -1) {
                            int left = this.page.getX();
                            int top = this.page.getY();
                            if (slot.attack != -1) {
                                BitmapSprite icon = ResourceStore.loadImage(slot.defense);
                                if (icon != null) {
                                    // The item icon is centred in a 110 px column and its bottom
                                    // sits 10 px above the button bottom, with the name drawn at
                                    // the same height.
                                    icon.draw(g, slot.speed + left + (110 - icon.getImageWidth()) / 2, slot.cost + top - icon.getImageHeight() - 10, 0);
                                    KnightGameLogic.drawOutlinedString(g, slot.primaryText, left + slot.speed + (110 - slot.width) / 2, slot.cost + top - g.getFont().getLineHeight() - 10, 0, 0, 16777215);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles touches: a release on the settled header (step 10) or any event on the chest page
     * (step 11).
     */
    final void onTouch(TouchEvent event) {
        if (this.step == 10 && event.action == 1) {
            // The hit test repeats draw's layout from startX, so each touch maps to the prize
            // drawn there.
            if (this.boxPrizes.size() > 0 && event.posY >= GameEngine.getScreenHeight() - 90) {
                int x = this.startX;
                int y = GameEngine.getScreenHeight() - 90;

                for (int i = 0; i < this.boxPrizes.size(); ++i) {
                    SpriteState prize = (SpriteState) this.boxPrizes.get(i);
                    if (event.posX >= x && event.posX <= prize.tick + x && event.posY >= y) {
                        // The first hit runs the prize command and consumes the touch.
                        UiActionDispatcher.onCommand(prize.loop);
                        return;
                    }

                    x += prize.tick + 5;
                }
            }

            if (this.state == 1) {
                MapScene.inputPanel.exitBattle();
            } else if (this.count > 0 && this.page != null) {
                this.step = 1;
                this.updateCamera();
            } else {
                PendingRequest request = MapScene.pendingRequest;
                // A pending request that needs soul is reset before leaving.
                if (request.getRequiredSoul() > 0) {
                    request.reset();
                }

                MapScene.inputPanel.leaveBattle();
            }
        } else if (this.step == 11) {
            // The page resolves which child was touched.
            this.page.dispatchTouch(event);
            Container pressed = this.page.getTouchedChild();
            if (pressed != null) {
                int id = pressed.getId();
                // Ids 4 to 6 are the chest buttons; picked blocks a second request.
                if ((id == 4 || id == 5 || id == 6) && !this.picked) {
                    this.picked = true;
                    this.selected = pressed.getId() - 4;
                    if (this.pendingResult == null) {
                        MessageDialog.showLoadingText("请稍后...");
                        // Request 1903 carries startTime; updateSlots then runs when
                        // loadState(Packet) brings the result.
                        OutgoingMessage request = PacketHandler.createPacket(1903);
                        request.writeLong(this.startTime);
                        ConnectionManager.sendToGame(request);
                    } else {
                        this.updateSlots();
                    }
                }
            }
        }
    }

    final void onHide() {
        this.clearState();
    }

    /**
     * Reads the result in this order: prize entries ended by short -2, then the message, the item
     * rewards and the title, and then, only when state is 0, the star count and, if nonzero, the
     * start time.
     */
    final void loadData(DataReader reader) {
        this.boxPrizes.clear();
        int remaining = 100;

        this.startX = 0;
        // The pre-decrement allows at most 99 prize entries even if -2 never comes.
        while (--remaining > 0) {
            short imageId = reader.readShort();
            if (imageId == -2) {
                break;
            }

            String label = reader.readString();
            SpriteState prize = new SpriteState(this);
            prize.currentFrame = imageId;
            ResourceStore.loadImage(prize.currentFrame);
            prize.sprite = new RichTextView();
            // The layout width is estimated from the label: a 6-character label with line height
            // 20 gets 6 * 20 / 2 + 20 = 80.
            prize.sprite.layoutWithFont(FontCache.getDefault(), label, label.length() * FontCache.getDefault().getLineHeight() / 2 + 20);
            // tick is the box width, the label width plus 98, which leaves room for the icon
            // before the label at offset 88.
            prize.tick = prize.sprite.getWidth() + 98;
            this.boxPrizes.add(prize);
            this.startX += prize.tick + 5;
            // The command id comes after the label in the stream.
            prize.loop = reader.readShort();
        }

        // Centres the bar: ticks of 138 and 158 give a total of 138 + 5 + 158 + 5 = 306, so startX
        // = limit - 153.
        this.startX = GameEngine.getPlatformLimit() - this.startX / 2;
        this.textBuilder.setLength(0);
        String message = reader.readString();
        if (message != null && message.length() > 0) {
            this.messageText.layoutAutoWrap(message);
            this.messageText.setVisible(true);
        } else {
            this.messageText.setVisible(false);
        }

        // The count is a signed byte; zero or negative hides the reward text and leaves rewards
        // untouched.
        byte rewardCount = reader.readByte();
        if (rewardCount > 0) {
            if (this.rewards == null) {
                this.rewards = new ArrayList();
            } else {
                this.rewards.clear();
            }

            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < rewardCount; ++i) {
                SlotInfo reward = new SlotInfo(this);
                reward.attack = reader.readInt();
                reward.defense = reader.readInt();
                reward.primaryText = reader.readString();
                reward.secondaryText = reader.readString();
                reward.height = reader.readByte();
                this.rewards.add(reward);
                HtmlTags.appendColorFont(builder, reward.primaryText + " X" + reward.height, "ffffff");
                // Five spaces separate entries, with none after the last.
                if (rewardCount > 1 && i < rewardCount - 1) {
                    builder.append("     ");
                }
            }

            this.rewardText.layoutUnbounded(builder.toString());
            this.rewardText.setVisible(true);
        } else {
            this.rewardText.setVisible(false);
        }

        if (this.retryButton != null) {
            this.retryButton.setVisible(false);
        }

        if (this.backButton != null) {
            this.backButton.setVisible(false);
        }

        this.title = reader.readString();
        // When state is above zero the stream holds no star count, so count keeps its value and
        // init is not called.
        if (this.state > 0) {
            this.updateCamera();
        } else {
            this.count = reader.readByte();
            if (this.count > 0) {
                this.startTime = reader.readLong();
                this.init();
            }

            this.updateCamera();
        }
    }

    public final boolean isSimpleMode() {
        return mode == 0;
    }

}

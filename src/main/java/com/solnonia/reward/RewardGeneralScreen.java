/*
 * Lets the player browse generals page by page and recruit or dismiss them, driven by server
 * replies. onActivate builds the layout once and asks for the page list. onListReceived fills the
 * paged list. onScrollEnd moves the shared detail panel onto the visible page and either requests
 * that page's entries or selects its first one. onEntriesReceived and onDetailReceived then fill
 * the entries and the selected general's stats. The press handler and the recruit and dismiss
 * replies share the selection, the deputy count and the hired flag. onHide frees the images and
 * panel and restores the main UI.
 */
package com.solnonia.reward;

import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.data.Grade;
import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;
import com.solnonia.mount.PacketHub;
import com.solnonia.ui.PageIndicator;
import com.solnonia.ui.TextPanel;
import com.solnonia.ui.UiState;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.SpriteView;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.ScrollList;
import com.cyvolia.kvm.engine.widget.ScrollListener;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class RewardGeneralScreen extends Widget implements ConfirmListener, ScrollListener {
    private final PartButton header;
    private final ScrollList pageList;
    /**
     * True until the first onActivate has built the layout; the widgets are created once and
     * reused on later activations.
     */
    private boolean firstShow;
    private ImageWidget grid;
    /**
     * The general whose detail is shown and on which recruit, dismiss and the detail reply act; it
     * is cleared on each activation.
     */
    private General selected;
    /**
     * Recruit and dismiss sit at the same spot on the detail panel, but updateButtons never shows
     * both: dismiss needs a hired general and recruit needs one that is not hired.
     */
    private TextPanel recruitButton;
    private TextPanel dismissButton;
    private TextWidget attackLabel;
    private TextWidget defenseLabel;
    private TextWidget speedLabel;
    private RichTextView labelA;
    private RichTextView labelB;
    private RichTextView labelC;
    /**
     * Page indicator bound to pageList once the page list arrives; onScrollEnd keeps its current
     * page in step with the list.
     */
    private PageIndicator statsPanel;
    private ConfirmDialog dialog;
    /**
     * Set when a recruit or dismiss succeeds during this visit and cleared on activation, so
     * onHide refreshes the player panel only when the roster changed.
     */
    private boolean hired;
    /**
     * Deputies currently carried, read from the page list reply and moved by one on each
     * successful recruit or dismiss; recruiting is refused once it reaches the grade's extraBonus.
     */
    private byte deputyCount;

    public RewardGeneralScreen() {
        header = new PartButton();
        pageList = new ScrollList();
        firstShow = true;
        recruitButton = new TextPanel();
        dismissButton = new TextPanel();
        attackLabel = new TextWidget(String.valueOf(0));
        defenseLabel = new TextWidget(String.valueOf(0));
        speedLabel = new TextWidget(String.valueOf(0));
        labelA = new RichTextView();
        labelB = new RichTextView();
        labelC = new RichTextView();
        statsPanel = new PageIndicator();
        dialog = new ConfirmDialog(false);
    }

    /**
     * Marks the general selected and shows its detail; a general without stats shows blank text
     * fields until its detail reply arrives.
     */
    private void select(final General selected) {
        (this.selected = selected).setSelected(true);
        this.showDetail(selected);
    }

    private void updateButtons(final General general, final boolean b) {
        final TextPanel recruitButton = this.recruitButton;
        // b forces recruit hidden, which happens when the general has no stats or costs nothing;
        // otherwise recruit shows only for a general not yet hired, and dismiss only for a hired
        // one.
        final boolean b2 = b || general.hired;
        recruitButton.setVisible(!b2);
        this.dismissButton.setVisible(general.hired);
    }

    private void showDetail(final General general) {
        // The detail panel is one shared sprite (10025) fetched by id on every call; its children
        // 200 to 211 are the text fields filled below.
        final PartPanel panelSprite = ResourceFacade.getSprite(10025);
        if (general != null) {
            final GeneralStats stats = general.stats;
            // Step values arrive as thousandths and are shown divided by 1000, so an attackStep of
            // 1250 prints as 1.25; child 209 shows the PacketHub.unusedTable entry for the stats
            // kind.
            if (stats != null) {
                ((TextWidget) panelSprite.findChild(200)).setText(stats.attack + "");
                ((TextWidget) panelSprite.findChild(201)).setText(stats.attackStep / 1000.0f + "");
                ((TextWidget) panelSprite.findChild(202)).setText(stats.defense + "");
                ((TextWidget) panelSprite.findChild(203)).setText(stats.defenseStep / 1000.0f + "");
                ((TextWidget) panelSprite.findChild(204)).setText(stats.speed + "");
                ((TextWidget) panelSprite.findChild(205)).setText(stats.speedStep / 1000.0f + "");
                ((TextWidget) panelSprite.findChild(206)).setText(stats.intellect + "");
                ((TextWidget) panelSprite.findChild(207)).setText(stats.intellectStep / 1000.0f + "");
                ((TextWidget) panelSprite.findChild(208)).setText(stats.name);
                ((TextWidget) panelSprite.findChild(209)).setText((String) PacketHub.unusedTable.get(stats.kind));
                final TextWidget textWidget = (TextWidget) panelSprite.findChild(210);
                textWidget.setText(stats.cost + "");
                // The cost is colored by the general's rank through PacketHub.tierColors, the same
                // table that colors the three top counters.
                textWidget.color = (Integer) PacketHub.tierColors.get(general.rank);
                ((TextWidget) panelSprite.findChild(211)).setText(stats.skill);
                // The rich text labels are laid out at the widths given to them in onActivate, 290
                // and 170.
                this.labelB.layoutWithWidth(290, HtmlTags.largeFont(stats.detailA));
                this.labelC.layoutWithWidth(170, HtmlTags.largeFont(stats.detailB));
            } else {
                // Without stats, only fields 200 to 210 are blanked; the rank icon, image and
                // buttons below are still set from the general itself.
                for (int i = 200; i <= 210; ++i) {
                    ((TextWidget) panelSprite.findChild(i)).setText("");
                }
            }
            final SpriteView rankIcon = (SpriteView) panelSprite.findChild(350);
            // Ranks 1 to 3 pick frames 0 to 2; any other rank leaves the icon on the frame it last
            // showed.
            if (general.rank == 1) {
                rankIcon.setFrame(0);
            } else if (general.rank == 2) {
                rankIcon.setFrame(1);
            } else if (general.rank == 3) {
                rankIcon.setFrame(2);
            }
            // The general's position value is used as the image id of the panel's image child 300.
            this.grid.setImageId(general.position);
            this.refreshHireState(general);
        } else {
            // With no general, every text field including the skill is blanked, the image is
            // cleared with -1 and both buttons are hidden.
            for (int j = 200; j <= 211; ++j) {
                ((TextWidget) panelSprite.findChild(j)).setText("");
            }
            this.labelB.onLayoutChanged();
            this.labelC.onLayoutChanged();
            this.grid.setImageId(-1);
            this.recruitButton.setVisible(false);
            this.dismissButton.setVisible(false);
        }
    }

    private void refreshHireState(final General general) {
        // A general whose stats are missing or whose cost is 0 never offers recruit; the dismiss
        // button still follows its hired flag.
        this.updateButtons(general, general.stats == null || general.stats.cost == 0L);
    }

    private void sendSelection() {
        if (this.selected != null) {
            // Asks for the selected general's detail by its price field; the panel stays blank
            // until onDetailReceived fills it.
            PacketHub.sendRequest8027(Actor.getInstance().key, this.selected.price);
            this.showDetail((General) null);
        } else {
            ToastQueue.showToast("\u8bf7\u9009\u62e9\u4e00\u4e2a\u6b66\u5c06\uff01");
        }
    }

    /**
     * Copies the actor's three soul ranks into the top counters; draw calls this on every frame,
     * so the counters follow the actor after any update.
     */
    private void refreshStats() {
        final Actor instance = Actor.getInstance();
        this.attackLabel.setText(String.valueOf(instance.soulRank1));
        this.defenseLabel.setText(String.valueOf(instance.soulRank2));
        this.speedLabel.setText(String.valueOf(instance.soulRank3));
    }

    @Override
    public final void onYes(final ConfirmDialog confirmDialog) {
        if (this.selected != null) {
            // Confirming the dismiss dialog sends request 8016 with the selected general's exp
            // value, the field that the recruit reply stores.
            PacketHub.sendRequest8016(Actor.getInstance().key, this.selected.exp);
        } else {
            ToastQueue.showToast("\u8bf7\u9009\u62e9\u4e00\u4e2a\u6b66\u5c06\uff01");
        }
    }

    public final void onListReceived(final Packet packet) {
        // The first boolean is the success flag; on failure, the only field left is a message
        // shown as a toast, and every reply handler here follows this pattern.
        if (packet.readBoolean()) {
            this.pageList.onLayoutChanged();
            // minLevel and maxLevel start at opposite extremes so the first page read replaces
            // both; minLevel covers every page, but maxLevel covers only the pages added.
            GeneralPage.minLevel = Short.MAX_VALUE;
            GeneralPage.maxLevel = Short.MIN_VALUE;
            final Actor instance = Actor.getInstance();
            // The reply must be read in exactly this order and width: grade index, deputy count,
            // page count, then for each page an index byte and a level short.
            instance.gradeIndex = packet.readByte();
            this.deputyCount = packet.readByte();
            final byte pageCount = packet.readByte();
            for (int i = 0; i < pageCount; ++i) {
                final GeneralPage generalPage = new GeneralPage();
                generalPage.pageIndex = packet.readByte();
                generalPage.generalLevel = packet.readShort();
                GeneralPage.minLevel = (short) Math.min(GeneralPage.minLevel, generalPage.generalLevel);
                // only pages up to one level band above the actor are shown
                if (instance.level / 10 + 1 >= generalPage.generalLevel / 10) {
                    // For an actor of level 25 the limit is 25/10+1 = 3, so a page of level 39
                    // (band 3) is added and one of level 40 (band 4) is left out.
                    this.pageList.addChild(generalPage);
                    GeneralPage.maxLevel = (short) Math.max(GeneralPage.maxLevel, generalPage.generalLevel);
                }
            }
            // Three soul rank counts follow the pages; they feed the top counters and the
            // rank-based cost check in onPress.
            instance.soulRank1 = packet.readLong();
            instance.soulRank2 = packet.readLong();
            instance.soulRank3 = packet.readLong();
            final int currentPage = packet.readByte();
            // A counted list of strings is read and dropped only to move the packet past it.
            for (byte skipCount = packet.readByte(), k = 0; k < skipCount; ++k) {
                packet.readString();
            }
            // The page byte is shifted by one before the jump, so page byte 0 jumps to list item
            // 1.
            this.pageList.jumpToItem(currentPage + 1);
            this.refreshStats();
            this.statsPanel.bind(this.pageList);
            // The indicator is centered horizontally at y 456, using this screen's width, which
            // onActivate took from the background.
            this.statsPanel.setPosition((this.width - this.statsPanel.getWidth()) / 2, 456);
        } else {
            ToastQueue.showToast(packet.readString());
        }
    }

    @Override
    public final void onPress(final Container source, final TouchEvent event) {
        // The header button in the top right corner closes the screen through setVisible(false).
        if (this.header.equals(source)) {
            this.setVisible(false);
        } else {
            if (source.equals(this.recruitButton)) {
                if (this.selected != null) {
                    // Level check against the current page: with level 25 and minLevel 10,
                    // (25-10)/10 = 1, so pages 0 to 2 pass (page 2 gives 1-2+1 = 0) and page 3
                    // fails (1-3+1 = -1).
                    if ((Actor.getInstance().level - GeneralPage.minLevel) / 10 - this.pageList.getCurrentItem() + 1 >= 0) {
                        final byte rank = this.selected.rank;
                        // The soul rank matching the general's rank 1, 2 or 3 must cover the stats
                        // cost; any other rank counts as 0 soul.
                        if ((rank == 1 ? Actor.getInstance().soulRank1
                                : rank == 2 ? Actor.getInstance().soulRank2
                                : rank == 3 ? Actor.getInstance().soulRank3 : 0L) >= this.selected.stats.cost) {
                            // The deputy limit comes from the actor's grade: recruiting is refused
                            // when deputyCount already equals or exceeds that grade's extraBonus.
                            if (this.deputyCount < Grade.byIndex(Actor.getInstance().gradeIndex).extraBonus) {
                                PacketHub.sendRequest8039(Actor.getInstance().key, this.selected.price);
                            } else {
                                ToastQueue.showToast("\u8d85\u51fa\u643a\u5e26\u7684\u526f\u5c06\u6700\u5927\u6570\u76ee\uff01");
                            }
                        } else {
                            ToastQueue.showToast("\u6307\u5b9a\u7684\u9700\u8981\u7684\u9152\u9b42\u4e0d\u8db3\uff01");
                        }
                    } else {
                        ToastQueue.showToast("\u89d2\u8272\u7b49\u7ea7\u4e0d\u8db3\uff01");
                    }
                } else {
                    ToastQueue.showToast("\u8bf7\u9009\u62e9\u4e00\u4e2a\u6b66\u5c06\uff01");
                }
            } else if (source.equals(this.dismissButton) && this.selected != null) {
                // Dismissing asks for confirmation first, with the general's title as the message;
                // onYes sends the request.
                this.dialog.showConfirm("", "" + this.selected.title + "", this);
            }
            // This runs after the button checks, not instead of them: pressing a General entry
            // selects it, and one without stats triggers a detail request. The exact class is
            // compared, so subclasses of General are not treated as entries.
            if (source.getClass() == General.class) {
                final General general = (General) source;
                this.select(general);
                if (general.stats == null) {
                    this.sendSelection();
                }
            }
        }
    }

    @Override
    public final void onScrollEnd(final ScrollList scrollList) {
        // Keeps the page indicator on the item where the list stopped.
        this.statsPanel.setCurrentPage(scrollList.getCurrentItem());
        final PartPanel panelSprite = ResourceFacade.getSprite(10025);
        final Container current = scrollList.getCurrentChild();
        // move the shared detail panel onto the visible page
        if (panelSprite.getParent() != current) {
            // Reparenting only when the parent differs avoids adding the panel again when a scroll
            // ends on the same page; inside the page it always sits at 140,25.
            panelSprite.removeFromParent();
            panelSprite.setPosition(140, 25);
            current.addChild(panelSprite);
        }
        final GeneralPage generalPage = (GeneralPage) this.pageList.getCurrentChild();
        // A page's entries are requested by its level with 8015 until onEntriesReceived marks it
        // loaded; after that, returning to it selects its first entry without a new request.
        if (!generalPage.loaded) {
            PacketHub.sendRequest8015(Actor.getInstance().key, generalPage.generalLevel);
            this.showDetail((General) null);
        } else {
            this.select(generalPage.firstEntry());
        }
    }

    @Override
    public final void draw(final Graphics g, final int x, final int y, final int clip) {
        // Background 1025 is drawn only when findImage returns it; onHide unloads that image.
        super.draw(g, x, y, clip);
        final BitmapSprite background = ResourceFacade.findImage(1025);
        if (background != null) {
            background.draw(g, x, y, 0);
        }
        this.refreshStats();
    }

    @Override
    public final void onActivate() {
        // On first activation, the screen takes the background's size, and the header, shared
        // detail panel, buttons, labels, paged list and indicator are attached.
        if (this.firstShow) {
            final BitmapSprite background = ResourceFacade.getImage(1025);
            this.setSize(background.getImageWidth(), background.getImageHeight());
            this.header.setSize(80, 80);
            // An 80 by 80 header in the top right corner acts as the close area.
            this.header.setPosition(this.getWidth() - this.header.getWidth(), 0);
            this.addChild(this.header);
            final PartPanel panelSprite = ResourceFacade.getSprite(10025);
            this.addChild(panelSprite);
            // grid is the detail panel's child 300, which later takes each general's position as
            // its image id.
            this.grid = (ImageWidget) panelSprite.findChild(300);
            this.recruitButton.setBackgroundImages(962, 963);
            this.recruitButton.setTextOnly("");
            this.recruitButton.setPosition(354, 310);
            panelSprite.addChild(this.recruitButton);
            this.dismissButton.setBackgroundImages(962, 963);
            this.dismissButton.setTextOnly("");
            this.dismissButton.setPosition(354, 310);
            panelSprite.addChild(this.dismissButton);
            final GridPanel textList = new GridPanel();
            textList.setPosition(0, 285);
            textList.setSize(130, 110);
            textList.addChild(this.labelA);
            textList.setOrientation(1);
            textList.setColumns(200);
            panelSprite.addChild(textList);
            this.labelB.setPosition(248, 175);
            this.labelB.setSize(290, 100);
            panelSprite.addChild(this.labelB);
            this.labelC.setPosition(32, 280);
            this.labelC.setSize(170, 100);
            panelSprite.addChild(this.labelC);
            this.addChild(this.attackLabel);
            this.addChild(this.defenseLabel);
            this.addChild(this.speedLabel);
            this.attackLabel.setPosition(270, 15);
            // The three counters are colored with tier colors 1 to 3, matching the rank colors
            // used for cost in showDetail.
            this.attackLabel.color = (Integer) PacketHub.tierColors.get(1);
            this.defenseLabel.setPosition(395, 15);
            this.defenseLabel.color = (Integer) PacketHub.tierColors.get(2);
            this.speedLabel.setPosition(520, 15);
            this.speedLabel.color = (Integer) PacketHub.tierColors.get(3);
            this.pageList.setPosition(30, 50);
            this.pageList.setSize(750, 425);
            this.addChild((Container) this.pageList);
            // The list is paged and reports its scroll ends to this screen, which drives
            // onScrollEnd.
            this.pageList.enablePaging();
            this.pageList.addScrollListener((ScrollListener) this);
            this.addChild(this.statsPanel);
            this.firstShow = false;
        }
        // hide the main UI while this screen covers the whole display
        if (GameEngine.getScreenWidth() <= this.getWidth() && GameEngine.getScreenHeight() <= this.getHeight()) {
            // onHide sets the main UI visible again whether or not it was hidden here.
            MapScene.uiManager.setVisible(false);
        }
        this.recenter();
        // Each activation starts with no selection and no roster change, clears the detail panel
        // and requests the page list with 8025.
        this.hired = false;
        this.selected = null;
        this.refreshStats();
        this.showDetail((General) null);
        PacketHub.sendRequest8025(Actor.getInstance().key);
    }

    @Override
    public final void refresh() {
    }

    public final void onDetailReceived(final Packet packet) {
        if (this.selected != null) {
            // A detail reply is ignored when nothing is selected; otherwise the new stats are
            // attached to the selected general, replacing any earlier ones.
            if (packet.readBoolean()) {
                final General selected = this.selected;
                final GeneralStats stats = new GeneralStats();
                selected.stats = stats;
                // Fields are read in wire order: the kind byte, then a value int and a step short
                // for attack, defense, speed and intellect, then four strings, the cost long and a
                // last string.
                stats.kind = packet.readByte();
                stats.attack = packet.readInt();
                stats.attackStep = packet.readShort();
                stats.defense = packet.readInt();
                stats.defenseStep = packet.readShort();
                stats.speed = packet.readInt();
                stats.speedStep = packet.readShort();
                stats.intellect = packet.readInt();
                stats.intellectStep = packet.readShort();
                stats.name = packet.readString();
                stats.icon = packet.readString();
                stats.skill = packet.readString();
                stats.detailA = packet.readString();
                stats.cost = packet.readLong();
                stats.detailB = packet.readString();
                this.showDetail(this.selected);
            } else {
                ToastQueue.showToast(packet.readString());
            }
        }
    }

    @Override
    public final void setVisible(final boolean visible) {
        // Showing is refused with a toast until UiState.unlocked is set; hiding always goes
        // through.
        if (visible && !UiState.unlocked) {
            ToastQueue.showToast("");
        } else {
            super.setVisible(visible);
        }
    }

    public final void onDismissed(final Packet packet) {
        // The dismiss reply is applied only while the screen is visible.
        if (this.isVisible()) {
            if (packet.readBoolean()) {
                // A successful dismiss marks the roster changed, clears the selected general's
                // hired flag so recruit can show again, and frees one deputy slot.
                this.hired = true;
                if (this.selected != null) {
                    this.selected.hired = false;
                    this.refreshHireState(this.selected);
                }
                --this.deputyCount;
                this.refreshStats();
                ToastQueue.showToast("\u89e3\u96c7\u6b66\u5c06\u6210\u529f\uff01");
            } else {
                ToastQueue.showToast(packet.readString());
            }
        }
    }

    public final void onRecruited(final Packet packet) {
        if (packet.readBoolean()) {
            this.hired = true;
            // The long in the recruit reply replaces the general's exp, the value onYes later
            // sends to dismiss it.
            this.selected.exp = packet.readLong();
            this.selected.hired = true;
            // Passing false lets updateButtons hide recruit and show dismiss from the newly set
            // hired flag.
            this.updateButtons(this.selected, false);
            ++this.deputyCount;
            this.refreshStats();
            ToastQueue.showToast("\u62db\u52df\u6b66\u5c06\u6210\u529f\uff01");
        } else {
            ToastQueue.showToast(packet.readString());
        }
    }

    public final void onEntriesReceived(final Packet packet) {
        if (packet.readBoolean()) {
            // Entries go to the page currently shown, and reset is called on it before they are
            // added.
            final GeneralPage generalPage = (GeneralPage) this.pageList.getCurrentChild();
            generalPage.reset();
            final byte total = packet.readByte();
            // Slots whose presence flag is false are skipped, so the array is sized for total but
            // only its first count entries are filled; a total of 4 with one empty slot gives a
            // count of 3.
            final General[] array = new General[total];
            int count = 0;
            for (int i = 0; i < total; ++i) {
                if (packet.readBoolean()) {
                    final General general = array[count++] = new General();
                    general.hired = packet.readBoolean();
                    // A hired entry carries a counted block of index, exp, price, rank and title;
                    // an unhired one carries price, rank and title once. Both end with the
                    // position int.
                    if (general.hired) {
                        general.count = packet.readByte();
                        for (int j = 0; j < general.count; ++j) {
                            general.index = packet.readInt();
                            general.exp = packet.readLong();
                            general.price = packet.readInt();
                            general.rank = packet.readByte();
                            general.title = packet.readString();
                        }
                    } else {
                        general.price = packet.readInt();
                        general.rank = packet.readByte();
                        general.title = packet.readString();
                    }
                    general.position = packet.readInt();
                }
            }
            generalPage.loaded = true;
            generalPage.addEntries(array, count);
            // When the page has any slots, its first entry is selected and its detail requested at
            // once.
            if (total > 0) {
                this.select(generalPage.firstEntry());
                this.sendSelection();
            }
        } else {
            ToastQueue.showToast(packet.readString());
        }
    }

    @Override
    public final void onHide() {
        // Hiding frees background images 1025 and 1023 and the shared detail panel, which
        // getSprite fetches again on later use.
        ResourceFacade.unloadImage(1025);
        ResourceFacade.unloadImage(1023);
        ResourceFacade.getSprite(10025).release();
        this.pageList.onLayoutChanged();
        MapScene.uiManager.setVisible(true);
        // The player panel is refreshed only if a recruit or dismiss succeeded during this visit.
        if (this.hired) {
            MapScene.playerPanel.refresh();
        }
    }

    /**
     * Cancelling the dismiss dialog does nothing.
     */
    @Override
    public final void onNo() {
    }

    @Override
    public final void onDismiss() {
    }
}

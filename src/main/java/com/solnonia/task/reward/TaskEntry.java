/*
 * A 580×48 list entry laid out left to right: an effect frame, a name text that opens the player
 * panel when pressed, then flower and egg buttons. The constructor builds every child and sizes
 * each button to its icon and caption. update() sets the name and counts and positions the
 * children. The owner id given to setOwnerId() is what the name press uses, and both gift buttons
 * read it from this entry as their parent.
 */
package com.solnonia.task.reward;

import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;

/** 列表项控件：图标、名称、送花与扔鸡蛋按钮 */
public final class TaskEntry extends TextPanel {

    EffectItem effect = null;

    long ownerId;

    private String title;

    private int level;
    private int reward;

    RichTextView list = null;

    FlowerItem flower = null;

    EggItem egg = null;

    private final PartListener listener;

    public TaskEntry() {
        super();
        this.listener = new ReceiveListener(this);
        setEnabled(true);
        setSize(580, 48);

        this.effect = new EffectItem();
        this.effect.setImageId(0x4a4);
        // The widget is cut to a tenth of its image's width; a 400-pixel-wide image gives a widget
        // 40 wide, and draw() picks the frame to show.
        this.effect.setSize(this.effect.getWidth() / 10, this.effect.getHeight());
        addChild(this.effect);

        this.list = new RichTextView();
        this.list.setListener(this.listener);
        addChild(this.list);

        this.flower = new FlowerItem();
        this.flower.resId = 0x460;
        BitmapSprite img = ResourceFacade.getInstance().findImage(0x460);
        // Button width is the measured caption text plus 20 pixels plus the icon width; the "(n)"
        // count that draw() appends is not included in the measurement.
        int w = FontCache.getDefault().measureText("\u9001\u9C9C\u82B1") + 20 + img.getImageWidth();
        this.flower.setSize(w, img.getImageHeight());
        addChild(this.flower);

        this.egg = new EggItem();
        this.egg.resId = 0x44f;
        img = ResourceFacade.getInstance().findImage(0x44f);
        w = FontCache.getDefault().measureText("\u6254\u9e21\u86cb") + 20 + img.getImageWidth();
        this.egg.setSize(w, img.getImageHeight());
        addChild(this.egg);
    }

    public final void update(int effectId, String taskName, int levelVal, int rewardVal) {
        // An effectId of 0 or less leaves the entry untouched, including its name, counts and
        // positions.
        if (effectId > 0) {
            this.title = taskName;
            this.level = levelVal;
            this.reward = rewardVal;
            this.effect.setFrame(effectId);
            this.effect.setPosition(5, (this.height - this.effect.getHeight()) / 2);

            // Columns: the name starts 35 pixels past the effect, the flower 200 pixels later and
            // the egg another 200 after that; with an effect 40 wide they sit at x = 75, 275 and
            // 475.
            int x = this.effect.getWidth() + 35;

            this.list.layoutAuto(FontCache.getDefault(), taskName, Integer.MAX_VALUE);
            this.list.setPosition(x, (this.height - this.list.getContentHeight()) / 2);
            x += 200;

            // levelVal and rewardVal become the flower and egg counts shown; a later matching
            // onGift() reply replaces them.
            this.flower.setCount(levelVal);
            this.flower.setPosition(x, (this.height - this.flower.getHeight()) / 2);
            x += 200;

            this.egg.setCount(rewardVal);
            this.egg.setPosition(x, (this.height - this.egg.getHeight()) / 2);
        }
    }

    public final void setOwnerId(long id) {
        this.ownerId = id;
    }

    public final long getOwnerId() {
        return this.ownerId;
    }
}

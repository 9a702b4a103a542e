package com.solnonia.challenge;

import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

final class Entry
    extends PartButton
{
    String name;
    String label = null;
    int labelWidth = 0;
    int iconId;
    int count;
    long id;
    final ChallengeScreen owner;

    public Entry(ChallengeScreen paramChallengeScreen, int paramInt)
    {
        owner = paramChallengeScreen;
        // Entries sit 151 pixels apart and are 125 wide. The ids 200+index match ChallengeScreen's
        // checks.
        setPosition(paramInt * 151, 1);
        setSize(125, 100);
        setId(paramInt + 200);
    }

    @Override
    public final void draw(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3)
    {
        // labelWidth 0 means not yet measured, and loadEntries resets it whenever the label
        // changes.
        if (labelWidth == 0) {
            labelWidth = paramGraphics.getFont().measureText(label);
        }
        paramGraphics.setColor(16777215);
        paramGraphics.drawText(label + "", paramInt1 + getWidth() - labelWidth - 84, paramInt2 - paramGraphics.getFont().getLineHeight() + 38, 0);
        BitmapSprite localImage = ResourceStore.loadImage(iconId);
        if (localImage != null) {
            localImage.draw(paramGraphics, paramInt1 + 51, paramInt2 + 4, 0);
        }
        paramGraphics.setColor(16117004);
        int i = paramGraphics.getFont().measureText(name);
        // 图标未加载时按宽度 0 居中
        int j = ((localImage != null ? localImage.getImageWidth() : 0) - i) / 2;
        paramGraphics.drawText(name, paramInt1 + j + 51, paramInt2 + height - paramGraphics.getFont().getLineHeight(), 0);
        localImage = ResourceStore.loadImage(1188);
        String str2 = count + "";
        // Digits are taken as 13 pixels wide and centred in 50, so "25" gives k = 24 and m = 12.
        int k = 50 - 13 * str2.length();
        int m = k / 2;
        localImage.drawNumber(paramGraphics, paramInt1 + 15 + m, paramInt2 + 43, count, 1, 0);
        // Active entries get image 952 drawn 5 pixels outside the box.
        if (super.isActive())
        {
            BitmapSprite localImage1 = ResourceStore.loadImage(952);
            localImage1.drawDefault(paramGraphics, paramInt1 - 5, paramInt2 - 5, width + 10, height + 10);
        }
    }
}

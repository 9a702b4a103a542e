/*
 * Formats per-battle results from a DataReader into rich-text rows stacked in a panel, each row
 * followed by a divider, while summing coins, level experience and bonus across calls. rowY is the
 * running vertical cursor shared by addResultRow and addDivider. battleIndex counts the rows and
 * picks the ordinal word from the ten-entry numerals table.
 */
package com.solnonia.idle;

import com.cyvolia.html.HtmlTags;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.widget.FillRect;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.platform.FontCache;

public final class BattleLog
{
    String[] numerals = { "\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d", "\u4e03", "\u516b", "\u4e5d", "\u5341" };
    int battleIndex;
    int totalCoins;
    int totalLevelExp;
    int totalBonus;
    int rowY;
    int startX;
    
    public BattleLog()
    {
        battleIndex = 0;
        totalCoins = 0;
        totalLevelExp = 0;
        totalBonus = 0;
        rowY = 3;
        startX = 0;
    }
    
    public final void addDivider(RichTextView panel)
    {
        FillRect divider = new FillRect();
        divider.setDarkColor();
        int index = panel.getChildCount();
        int spacing = panel.getY();
        int height = panel.getChild(index - 1).getHeight();
        rowY = spacing + height + rowY;
        divider.setBounds(panel.getX(), rowY + 2, startX, rowY + 2);
        panel.addChild(divider);
    }
    
    public final void addResultRow(RichTextView panel, DataReader reader)
    {
        RichTextView row = new RichTextView();
        String text = HtmlTags.sizedColorFont(16, "\u7b2c" + numerals[battleIndex] + "\u6b21\u6218\u6597\uff1a", "ffd384");
        
        // The stream order is fixed: a boolean, then three ints only if it is true, then a byte
        // item count and that many string/byte pairs.
        if (reader.readBoolean())
        {
            int coins = reader.readInt();
            int exp = reader.readInt();
            int bonus = reader.readInt();
            
            text = text + HtmlTags.sizedColorFont(16, "\u94f6\u5e01\uff1a", "ffffff")
                         + HtmlTags.sizedColorFont(16, "+" + coins, "ff0000")
                         + HtmlTags.sizedColorFont(16, ", \u7ea7\u9a8c\uff1a", "ffffff")
                         + HtmlTags.sizedColorFont(16, "+" + exp, "ff0000");
            
            // The bonus text appears only for positive values; a zero or negative bonus is still
            // added to the total.
            if (bonus > 0)
            {
                text = text + HtmlTags.sizedColorFont(16, " (\u526f\u53cc\uff1a", "ffffff")
                             + HtmlTags.sizedColorFont(16, "+" + bonus, "ff0000")
                             + HtmlTags.sizedColorFont(16, ")", "ffffff");
            }
            
            totalCoins = coins + totalCoins;
            totalLevelExp += exp;
            totalBonus += bonus;
        }
        
        byte itemCount = reader.readByte();
        String itemName = "";
        byte itemQuantity = 0;
        
        // Only the last item read is shown
        for (int i = 0; i < itemCount; i++)
        {
            itemName = reader.readString();
            itemQuantity = reader.readByte();
        }
        
        // A count of zero or less leaves the text without an item part.
        if (itemCount > 0)
        {
            text = text + HtmlTags.sizedColorFont(16, ", ", "ffffff")
                         + itemName
                         + HtmlTags.sizedColorFont(16, " x" + itemQuantity, "ff0000");
        }
        
        row.layoutAuto(FontCache.getDefault(), text, 400);
        
        int index = panel.getChildCount();
        int rowHeight = panel.getChild(index - 1).getHeight();
        int spacing = panel.getY();
        // For example, rowY 3, panel y 10 and a 20 px last child put the row at 33. addDivider
        // then adds 10 plus this row's height, so a 40 px row gives 83 and a divider at 85.
        rowY = rowHeight + spacing + rowY;
        row.setPosition(panel.getX(), rowY);
        panel.addChild(row);
        addDivider(panel);
        // Incremented after the row is built, so the first call uses the first numeral.
        battleIndex++;
    }
}

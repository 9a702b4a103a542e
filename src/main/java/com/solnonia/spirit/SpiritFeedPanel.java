/*
 * Dialog that trains the spirit a chosen number of times in one request. onActivate loads the
 * panel sprite once, labels the four count buttons and refreshes the free-use tip. onPress maps a
 * button to a count; it sends the training request at once when today's free uses cover the count,
 * and otherwise first checks that the player can pay silver for the extra uses. refreshTip reads
 * panel, so onActivate must run before it.
 */
package com.solnonia.spirit;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.mount.MountManager;
import com.solnonia.ui.SpiritData;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * 圣灵培养面板。
 * 功能:
 *      --- 1次, 10次, 50次, 100次培养
 */
public final class SpiritFeedPanel
extends AutoCloseDialog {

    /**
     * Loaded from sprite 10027 on first activation and reused after that; the count buttons and
     * the tip label are its children.
     */
    PartPanel panel;

    // 培养次数按钮
    TextWidget[] amountButtons
    = new TextWidget[4];

    // 本次请求的培养次数
    int amount
    = 0;

    /**
     * Labels for child widgets 13 to 16, in array order.
     */
    private static final String[] amountTexts = {
        "1",
        "10",
        "50",
        "100"
    };

    /**
     * 响应点击事件
     */
    @Override
    public final void onPress(
        Container part,
        TouchEvent trigger
    ) {
        if (null != part) {
            int id = part.getId();
            // Child ids: 6 closes the dialog and 2 to 5 pick a count; any other id does nothing.
            if (id == 6) { // CLOSE
                setVisible(false);
            } else if (id >= 2 && id <= 5) {
                switch(id) {
                // Ids 2 and 3 give 1 and 10, while id 4 gives 100 and id 5 gives 50.
                case 2:
                    amount = 1;
                    break;
                case 3:
                    amount = 10;
                    break;
                case 4:
                    amount = 100;
                    break;
                case 5:
                    amount = 50;
                    break;
                default:
                    break;
                }
                // 检查今日剩余免费次数
                if (SpiritData.freeFeedCount - amount >= 0) {
                    // 一次性培养amount次
                    MountManager.requestTrain((byte) 0, amount);
                    // Free uses cover the whole count here, e.g. 10 free uses and amount 10, so
                    // the request is sent without a coin check.
                    MessageDialog.showLoading();
                } else {
                    // 超出免费次数的部分需要花费银币
                    int cost = MapScene.spiritScreen.itemData
                    .coinTrainCost * amount - MapScene.spiritScreen.itemData.coinTrainCost * SpiritData.freeFeedCount;
                    // The paid part is coinTrainCost times (amount minus free uses). With 3 free
                    // uses, amount 10 and a cost of 5, that is 50 − 15 = 35 silver; the full count
                    // still goes in one request.
                    boolean isEnough = MapScene.spiritScreen
                    .canAfford(cost, true);
                    if (!isEnough) {
                        ToastQueue.showToast("您没有足够的银币!");
                    } else {
                        // 一次性培养amount次
                        MountManager.requestTrain((byte) 0, amount);
                        MessageDialog.showLoading();
                    }
                }
            }
        }
    }

    @Override
    public final void onActivate() {
        if (null == panel) {
            // Sprite 10027 is loaded only on first activation; later activations refresh the
            // existing panel instead of loading it again.
            panel = ResourceFacade.getSprite(10027);
        } else {
            panel.refreshAll();
        }

        // 填充按钮标签
        for(int i = 0, j = 13; i < amountButtons.length; i++, j++) {
            // Button i is child 13 + i, so amountTexts must keep the same order as those children.
            amountButtons[i] = (TextWidget)panel.findChild(j);
            amountButtons[i].setText(amountTexts[i]);
        }

        // The panel is added only once; the dialog takes the panel's size and is then recentred
        // around it.
        if (indexOf(panel) == -1) {
            addChild(panel);
            setSize(
                panel.getWidth(), panel.getHeight()
            );
            panel.setPosition(0, 0);
            recenter();
        }

        refreshTip();
    }

    /**
     * 更新"今日可免费培养圣灵%d次"文字
     */
    public final void refreshTip() {
        // Child 18 is looked up again on each call. With no free uses left, the tip is hidden
        // rather than showing zero.
        tipLabel = (TextWidget)panel.findChild(18);
        if (SpiritData.freeFeedCount > 0) {
            tipLabel.setVisible(true);
            tipLabel.setText(
            "今日可免费培养圣灵" + SpiritData.freeFeedCount + "次");
        } else {
            tipLabel.setVisible(false);
        }
    }
    TextWidget tipLabel;

    @Override
    public final void onDeactivate() {
    }

    public SpiritFeedPanel() {}
}

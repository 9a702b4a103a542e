package cn.solvario.ui;

import android.os.Handler;
import android.os.Message;

import cn.solvario.sdk.util.AssetUtil;

/**
 * Handler that highlights the loading-screen dot whose index is given
 * in the message.
 */
class DotIndicatorHandler extends Handler {
    final Loading owner;

    DotIndicatorHandler(Loading owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what is the dot index. An index outside the dots array leaves every dot with the
        // plain image.
        int index = msg.what;
        // Highlight only the current dot; all others get the plain image
        for (int i = 0; i < owner.dots.length; i++) {
            if (i == index) {
                owner.dots[i].setImageDrawable(AssetUtil.loadDrawable(owner.context, "solvario_res/dian_03.png"));
            } else {
                owner.dots[i].setImageDrawable(AssetUtil.loadDrawable(owner.context, "solvario_res/dian_05.png"));
            }
        }
    }
}

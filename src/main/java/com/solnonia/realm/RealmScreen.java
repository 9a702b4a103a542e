/*
 * Builds the realm prompt: a MessageBox with a fixed title and an HTML description of eight
 * numbered rules, each fragment wrapped in one of two font colours and the lines joined by <br>.
 * show() fills the box and offers two buttons, whose result is handled by RealmCallback.
 */
package com.solnonia.realm;

import com.solnonia.session.MessageBox;
import com.solnonia.session.ResultListener;
import com.cyvolia.html.HtmlTags;

public final class RealmScreen {
    /**
     * Package-visible so RealmCallback can hide it after a choice.
     */
    MessageBox panel = new MessageBox();
    // 描述文本
    private String description = HtmlTags.colorFont("1、永恒幻境内可通过", "efd672")
    + HtmlTags.colorFont("击杀对方掠夺对方资源", "f40f0f") + "<br>"
    + HtmlTags.colorFont("2、永恒幻境内除击杀怪物不耗血外，", "efd672")
    + HtmlTags.colorFont("击杀任何玩家均耗血", "f40f0f") + "<br>"
    + HtmlTags.colorFont("3、战斗双方等级差距限制为", "efd672")
    + HtmlTags.colorFont("10级", "f40f0f")
    + HtmlTags.colorFont("以内", "efd672") + "<br>"
    + HtmlTags.colorFont("4、攻击方：胜利，掠夺对方身上", "efd672")
    + HtmlTags.colorFont("3%银币", "f40f0f") + "<br>"
    + HtmlTags.colorFont("      失败，损失", "efd672")
    + HtmlTags.colorFont("5%银币", "f40f0f")
    + HtmlTags.colorFont("，损失", "efd672")
    + HtmlTags.colorFont("2%经验", "f40f0f") + "<br>"
    + HtmlTags.colorFont("5、被攻击方：胜利，掠夺对方", "efd672")
    + HtmlTags.colorFont("3%银币", "f40f0f") + "<br>"
    + HtmlTags.colorFont("      失败，损失", "efd672")
    + HtmlTags.colorFont("5%银币", "f40f0f")
    + HtmlTags.colorFont("，损失", "efd672")
    + HtmlTags.colorFont("2%经验", "f40f0f") + "<br>"
    + HtmlTags.colorFont("6、战斗结束，获胜方按剩余血量参加下场战斗", "efd672") + "<br>"
    + HtmlTags.colorFont("      直至停止战斗,", "efd672")
    + HtmlTags.colorFont("30分钟后自动回血", "f40f0f") + "<br>"
    + HtmlTags.colorFont("7、战斗结束，被击杀方","efd672")
    + HtmlTags.colorFont("一定时间内免疫他人挑战","f40f0f")
    + HtmlTags.colorFont("，并且立刻回满血","efd672") + "<br>"
    + HtmlTags.colorFont("8、","efd672") + HtmlTags.colorFont("击杀怪物","f40f0f") + HtmlTags.colorFont("可完成永恒幻境循环任务","efd672");
    private String title = "永恒幻境";
    /**
     * Created together with this screen so the callback can reach panel.
     */
    private final ResultListener callback = new RealmCallback(this);

    public final void show()
    {
        panel.setTitle(title);
        // Only button 0 leads to any action in RealmCallback.
        panel.showOptions(description,"进入幻境", "返回", callback);
    }
}

/*
 * Text panel that holds one RewardRecord through setRecord() and getRecord(); the record starts
 * null, and the constructor sets mode to 2.
 */
package com.solnonia.task.reward;

import com.solnonia.ui.TextPanel;

/** 关联一条记录的面板控件 */
public final class RewardHolder extends TextPanel {

    private RewardRecord record = null;

    public RewardHolder() {
        mode = 2;
    }

    public final void setRecord(RewardRecord rec) {
        this.record = rec;
    }

    public final RewardRecord getRecord() {
        return this.record;
    }
}

/*
 * Keeps the recommended roles and opens RecommendView for them. It also opens the confirmation box
 * whose answer ConfirmListener handles according to state.
 */
package com.solnonia.mentor;

import com.solnonia.ToastQueue;
import com.solnonia.data.RoleData;
import com.solnonia.session.MessageBox;
import com.solnonia.session.ResultListener;
import com.cyvolia.kvm.platform.Logger;

import java.util.ArrayList;

public final class Recommendation {
    String name;

    /**
     * Read by ConfirmListener when the user answers: 1 only logs, and 2 sends the dissolve
     * request.
     */
    int state;

    private RecommendView view = new RecommendView(this);

    private MessageBox request = new MessageBox();

    ArrayList items = new ArrayList();

    private final ResultListener listener = new ConfirmListener(this);

    /**
     * state becomes 2 even when the description is missing and no box is shown.
     */
    public final void requestRecommend(String description) {
        this.state = 2;
        if(description != null && description.length() > 0) {
            this.request.showOkCancel(description, this.listener);
        } else {
            Logger.log("\u63cf\u8ff0\u4fe1\u606f\u51fa\u9519:" + description);
        }

    }

    public final void setRecommendations(String title, ArrayList roles) {
        // Both a non-empty title and a non-empty role list are required; otherwise the inputs are
        // printed and a fixed toast is shown.
        if(title != null && title.length() > 0 && roles != null && !roles.isEmpty()) {
            this.name = title;

            int index;
            for(index = 0; index < roles.size(); ++index) {
                RoleData role = (RoleData)roles.get(index);
                // References are copied into items by index and any extras are trimmed. For
                // example, 5 held and 3 roles removes indices 4 and 3, so the view never shares
                // the caller's list.
                if(index < this.items.size()) {
                    this.items.set(index, role);
                } else {
                    this.items.add(role);
                }
            }

            if(this.items.size() > roles.size()) {
                for(index = this.items.size(); --index >= roles.size(); this.items.remove(index)) {
                    ;
                }
            }

            this.view.showRecommendations(this.name, this.items);
        } else {
            System.out.println("" + title + "," + roles);
            ToastQueue.showToast("\u6682\u65f6\u6ca1\u6709\u9002\u5408\u4eba\u9009\u63a8\u8350\u7ed9\u60a8,\u8bf7\u7a0d\u540e\u518d\u8bd5!!!");
        }
    }
}

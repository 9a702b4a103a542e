package com.solnonia.mount;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.campaign.CampaignScreen;
import com.solnonia.campaign.ConstructionList;
import com.solnonia.campaign.ConstructionPanel;
import com.solnonia.campaign.TeamListPanel;
import com.solnonia.campaign.item.ApplyListPager;
import com.solnonia.campaign.item.JoinRequestItem;
import com.solnonia.campaign.item.MemberItem;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.data.RoleData;
import com.solnonia.ui.CorpsStatus;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.RichTextView;

/**
 * Routes the corps replies to the panels of the corps screen: the replies to GuildManager's
 * requests (2801 to 2813), apply for leader (2805), the daily build (2817) to the construction
 * panel, 2819 (corps list) and 2820 (reports) to the army panel.
 * <p>
 * A corps record (city list, found corps): long id, int level, name, short power, leader, short
 * members, short member limit, bool applied. Replies that can fail start with a status byte; a
 * status other than 0 is followed by the server's message.
 */
public final class GeneralPacketHandler {
  public static final GeneralPacketHandler INSTANCE = new GeneralPacketHandler();

  private GeneralPacketHandler() {
  }

  /**
   * Each id is read and shown on its panel. Any other id returns false unread.
   */
  public static boolean handlePacket(final Packet pkt) {
    CampaignScreen screen = MapScene.uiRoot;
    switch (pkt.getId()) {
      case 2801:
        // Create: the new corps' info is asked for on its tab.
        if (ok(pkt)) {
          ToastQueue.showToast("创建军团成功");
          CorpsStatus.joined = true;
          screen.getConstructionPanel().tick();
          screen.switchTab(screen.getConstructionPanel());
        }
        return true;
      case 2802: {
        // One page of the city list: page, page count, its version, the corps on it.
        ConstructionList list = screen.getConstructionList();
        short page = pkt.readShort();
        list.pageCount = pkt.readShort();
        ApplyListPager pager = list.getOrCreateCategory(page);
        pager.request.setVersion(pkt.readLong());
        pager.entries.clear();
        byte count = pkt.readByte();
        for (int i = 0; i < count; i++) {
          JoinRequestItem item = new JoinRequestItem(i % 2 == 0);
          readCorps(pkt, item);
          pager.entries.add(item);
        }
        if (page == list.currentPage) {
          list.showCategory(page);
        }
        return true;
      }
      case 2803: {
        // Apply: the corps' id, then the status; the corps applied to is marked.
        JoinRequestItem item = (JoinRequestItem) screen.getConstructionList().pages.remove(pkt.readLong());
        if (ok(pkt) && item != null) {
          item.setApplied(true);
          item.refreshApplyButton();
          ToastQueue.showToast("申请已发出");
        }
        return true;
      }
      case 2804:
        readInfo(pkt, screen);
        return true;
      case 2805:
        // Apply for leader: the server's answer.
        pkt.readByte();
        ToastQueue.showToast(pkt.readString());
        MessageDialog.hideLoading();
        return true;
      case 2806: {
        // Members: the list's version, whether all may apply for leader, then each member: long
        // key, name, int power, post, int level, int star, int contribution, bool online, long
        // last login (ms), byte rank (5 leader, 4 deputy, 3 elite, 2 member).
        TeamListPanel panel = screen.getMemberPanel();
        panel.teamSelector.setVersion(pkt.readLong());
        CorpsStatus.leaderApplyOpen = pkt.readBoolean();
        panel.teams.clear();
        byte count = pkt.readByte();
        for (int i = 0; i < count; i++) {
          RoleData member = new RoleData();
          member.key = pkt.readLong();
          member.text = pkt.readString();
          member.power = pkt.readInt();
          member.name = pkt.readString();
          member.level = pkt.readInt();
          member.star = pkt.readInt();
          member.contribution = pkt.readInt();
          member.unlocked = pkt.readBoolean();
          member.exp = pkt.readLong();
          member.rank = member.defenseType = pkt.readByte();
          MemberItem item = new MemberItem();
          item.setIcons(849, 850);
          item.setMember(member);
          panel.teams.add(item);
        }
        // On the shown members tab the tab is laid out again, with its apply-for-leader button.
        if (panel.getParent() == screen) {
          screen.switchTab(panel);
        }
        return true;
      }
      case 2807:
      case 2808:
        // Approve or reject: the chosen applicant leaves the list; an approved one is a member.
        if (ok(pkt)) {
          ConstructionPanel corps = screen.getConstructionPanel();
          corps.removeSelected();
          if (pkt.getId() == 2807) {
            corps.state.memberCount++;
            screen.getMemberPanel().resetSelection();
          }
        }
        return true;
      case 2809:
      case 2810:
        // A member's rank changed or the member expelled: the members and the info are asked
        // for again.
        if (ok(pkt)) {
          screen.getConstructionPanel().tick();
          screen.getMemberPanel().resetSelection();
          screen.getMemberPanel().confirmSelection();
        }
        return true;
      case 2811:
        // Leave: back to the city list.
        if (ok(pkt)) {
          ToastQueue.showToast("你已退出军团");
          CorpsStatus.joined = false;
          screen.getMemberPanel().clearList();
          screen.getConstructionPanel().tick();
          screen.resetCityPanel();
          screen.switchTab(screen.getConstructionList());
        }
        return true;
      case 2812:
        // Notice: the next edit waits from now.
        if (ok(pkt)) {
          screen.getConstructionPanel().lastEditTime = System.currentTimeMillis();
          ToastQueue.showToast("公告修改成功");
        }
        return true;
      case 2813:
        // Search by name: the corps found shows alone.
        if (ok(pkt)) {
          readCorps(pkt, screen.getConstructionList().list);
          screen.getConstructionList().goBack();
        }
        return true;
      case 2817:
        screen.getConstructionPanel().onBuildResult(pkt);
        return true;
      case 2819:
        screen.getArmyPanel().readCorps(pkt);
        return true;
      case 2820:
        screen.getArmyPanel().readReports(pkt);
        return true;
      default:
        return false;
    }
  }

  /**
   * Reads the status byte; on a failure also the message, which shows.
   */
  private static boolean ok(Packet pkt) {
    if (pkt.readByte() == 0) {
      return true;
    }
    ToastQueue.showToast(pkt.readString());
    return false;
  }

  private static void readCorps(Packet pkt, JoinRequestItem item) {
    item.setIcons(841, 842);
    item.guildId = pkt.readLong();
    item.level = pkt.readInt();
    item.guildName = pkt.readString();
    item.power = pkt.readShort();
    item.leaderName = pkt.readString();
    item.memberCount = pkt.readShort();
    item.memberLimit = pkt.readShort();
    item.setApplied(pkt.readBoolean());
  }

  /**
   * The own corps (2804): status 0, the info's version, id, int level, name, leader, short members
   * and limit, long progress and its target, int rates (tenths of a percent), notice, builds left
   * today, the build's cost in silver, the build cooldown (ms), then the deputies' names, the
   * applicants (long key, name, int power) and the corps' news, each a byte count first. Another
   * status means no corps: its message shows and the city list opens.
   */
  private static void readInfo(Packet pkt, CampaignScreen screen) {
    if (!ok(pkt)) {
      CorpsStatus.joined = false;
      screen.switchTab(screen.getConstructionList());
      return;
    }
    CorpsStatus.joined = true;
    ConstructionPanel panel = screen.getConstructionPanel();
    JoinRequestItem state = panel.state;
    panel.messageBox.setVersion(pkt.readLong());
    state.guildId = pkt.readLong();
    state.level = pkt.readInt();
    state.guildName = pkt.readString();
    state.leaderName = pkt.readString();
    state.memberCount = pkt.readShort();
    state.memberLimit = pkt.readShort();
    state.progress = pkt.readLong();
    state.maxProgress = pkt.readLong();
    state.primaryRate = pkt.readInt();
    state.secondaryRate = pkt.readInt();
    panel.notice = pkt.readString();
    panel.setBuildCount(pkt.readInt());
    panel.setCoinCost(pkt.readInt());
    panel.addCooldown(pkt.readLong());
    state.records.clear();
    for (int i = pkt.readByte(); i > 0; i--) {
      panel.addRecord(pkt.readString());
    }
    panel.clearLists();
    for (int i = pkt.readByte(); i > 0; i--) {
      RoleData applicant = new RoleData();
      applicant.key = pkt.readLong();
      applicant.text = pkt.readString();
      applicant.power = pkt.readInt();
      state.applicants.add(applicant);
    }
    state.history.clear();
    for (int i = pkt.readByte(); i > 0; i--) {
      RichTextView line = new RichTextView();
      line.layoutAutoWrap(pkt.readString());
      state.history.add(line);
    }
    panel.updateView();
    if (Actor.getInstance().text.equals(state.leaderName)) {
      panel.openEditor();
    }
  }
}

/*
 * Sends exchange, buy-info and coin-rate requests, and handles their replies along with actor
 * value updates. Requests 8701, 8702 and 8703 go straight to the game connection and show a
 * loading dialog that the matching reply hides; 8401, 8402 and 8651 go through PacketHub. An 8703
 * reply stores a cost pair and opens a confirm dialog whose listener sends 8702 and sets
 * pendingRefresh, so the next successful 8702 reply writes that pair into the exchange page.
 * Replies 8701 and 8702 share one layout: a remaining count, followed by either two strings or two
 * costs.
 */
package com.solnonia.mount;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.data.Actor;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.session.MessageBox;
import com.solnonia.exchange.ExchangePage;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.html.HtmlTags;

/**
 * Handles exchange requests and responses, and actor value updates.
 * Delegates to the exchange screen, exchange page and shop panel of
 * {@link MapScene}.
 */
public final class ExchangeHandler {
  public static final ExchangeHandler INSTANCE = new ExchangeHandler();
  /**
   * Whether a confirmed exchange is awaiting its result; the stored costs are
   * applied on the next successful 8702 response.
   */
  boolean pendingRefresh = false;
  /**
   * The cost pair read from the last successful 8703 reply. It is copied into the exchange page
   * when a pending 8702 succeeds.
   */
  long coinCost;
  long coinBalance;

  private final PartListenerAdapter yesCallback = new MountNoopListener(this);
  private final PartListenerAdapter noCallback = new MountEndListener(this);

  /**
   * Requests the current exchange info.
   */
  public static void requestExchangeInfo() {
    // Sends an empty 8401. Its reply hides all dialogs and goes to the recharge screen's load
    // handler.
    PacketHub.sendBuilder(PacketHandler.createPacket(8401));
  }

  /**
   * Requests an exchange with the given count.
   */
  public static void requestExchange(int count) {
    // Sends 8402 with the count. The reply is passed to the recharge screen's claim handler.
    final OutgoingMessage pkt = PacketHandler.createPacket(8402);
    pkt.writeInt(count);
    PacketHub.sendBuilder(pkt);
  }

  /**
   * Sends 8702 with the item key, a confirmation flag and a flags byte. ExchangeConfirmListener
   * calls this with the actor key, true and the exchange page multiplier.
   */
  public static void requestExchangeWithConfirm(long itemId, boolean confirmed,
      byte confirmFlags) {
    final OutgoingMessage pkt = PacketHandler.createPacket(8702);
    pkt.writeLong(itemId);
    pkt.writeBoolean(confirmed);
    pkt.writeByte(confirmFlags);
    ConnectionManager.sendToGame(pkt);
    MessageDialog.showLoading();
  }

  /**
   * Asks for 8701 for the item. The reply sets the exchange page's ready flag, its remaining count
   * and its cost text.
   */
  public static void requestExchangeRecord(long itemId) {
    final OutgoingMessage pkt = PacketHandler.createPacket(8701);
    pkt.writeLong(itemId);
    ConnectionManager.sendToGame(pkt);
    MessageDialog.showLoading();
  }

  public static void requestBuyInfo() {
    // Sends an empty 8651. Its reply hides all dialogs and goes to the guild panel.
    PacketHub.sendBuilder(PacketHandler.createPacket(8651));
  }

  /**
   * Sends 8703 for a coin quote. A successful reply opens the confirm dialog.
   */
  public static void requestCoinRate(long itemId, byte rate) {
    final OutgoingMessage pkt = PacketHandler.createPacket(8703);
    pkt.writeLong(itemId);
    pkt.writeByte(rate);
    ConnectionManager.sendToGame(pkt);
    MessageDialog.showLoading();
  }

  /**
   * Returns true for the ids below and false otherwise. Each branch reads fields in the server's
   * order, so the reads must not be reordered.
   */
  public final boolean handlePacket(final Packet pkt) {
    switch (pkt.getId()) {
      case 8401:
        MessageDialog.hideAll();
        MapScene.rechargeScreen.onLoadReply(pkt);
        return true;

      case 8402:
        MessageDialog.hideAll();
        MapScene.rechargeScreen.onClaimReply(pkt);
        return true;

      // Carries a success flag, then count type-value pairs. Types 1 to 3 are narrowed to int,
      // types 4 to 6 keep the full long, and other types have their value read and dropped so the
      // stream stays aligned. For example, count 2 with pairs (2, 500) and (9, 7) sets spent to
      // 500 and skips the second pair.
      case 8601: {
        if (pkt.readBoolean()) {
          Actor actor = Actor.getInstance();
          byte count = pkt.readByte();
          for (int i = 0; i < count; i++) {
            byte type = pkt.readByte();
            long value = pkt.readLong();
            switch (type) {
              case 1:
                actor.limit = (int) value;
                break;
              case 2:
                actor.spent = (int) value;
                break;
              case 3:
                actor.refund = (int) value;
                break;
              case 4:
                actor.valueA = value;
                break;
              case 5:
                actor.valueB = value;
                break;
              case 6:
                actor.valueC = value;
                break;
              default:
                break;
            }
          }
        }
        return true;
      }

      case 8651:
        MessageDialog.hideAll();
        MapScene.guildPanel.onClaimReply(pkt);
        return true;

      case 8652:
        MapScene.guildPanel.onClaimStateUpdate(pkt);
        return true;

      case 8701: {
        ExchangePage page = MapScene.exchangePage;
        if (pkt.readBoolean()) {
          page.ready = pkt.readBoolean();
          int remaining = pkt.readInt();
          page.setRemainingCount(remaining);
          // With no exchanges left, the reply carries two lines shown in red instead of costs.
          // Otherwise two longs follow, and the text ends with the remaining count.
          if (remaining == 0) {
            String refreshH = pkt.readString();
            String refreshM = pkt.readString();
            String text = HtmlTags.sizedColorFont(14, refreshH, "ff0000")
                + "<br>"
                + HtmlTags.sizedColorFont(14, refreshM, "ff0000");
            page.batchButton.layoutAuto(FontCache.getDefault(), text, 230);
          } else {
            long costGold = pkt.readLong();
            long costBook = pkt.readLong();
            page.setCosts(costGold, costBook);
            String text = HtmlTags.sizedColorFont(14, "消耗", "ffffff")
                + HtmlTags.sizedColorFont(14, costGold + "", "ff0000")
                + HtmlTags.sizedColorFont(14, "金币兑换", "ffffff")
                + HtmlTags.sizedColorFont(14, costBook + "", "ff0000")
                + HtmlTags.sizedColorFont(14, "银币", "ffffff")
                + "<br>"
                + HtmlTags.sizedColorFont(14, "今天还能兑换次数", "ffffff")
                + HtmlTags.sizedColorFont(14, remaining + "", "ff0000");
            page.batchButton.layoutAuto(FontCache.getDefault(), text, 230);
          }
        } else {
          ToastQueue.showToast(pkt.readString());
        }
        MessageDialog.hideLoading();
        return true;
      }

      case 8702: {
        ExchangePage page = MapScene.exchangePage;
        if (pkt.readBoolean()) {
          // The quote stored by 8703 is applied first. When remaining is nonzero, setCosts below
          // overwrites it with this reply's costs, so the stored pair only stays when remaining is
          // 0.
          if (pendingRefresh) {
            page.setCosts(coinCost, coinBalance);
            pendingRefresh = false;
          }
          page.showExchangeResult();
          int remaining = pkt.readInt();
          page.setRemainingCount(remaining);
          if (remaining == 0) {
            String refreshH = pkt.readString();
            String refreshM = pkt.readString();
            String text = HtmlTags.sizedColorFont(14, refreshH, "ff0000")
                + "<br>"
                + HtmlTags.sizedColorFont(14, refreshM, "ff0000");
            page.batchButton.layoutAuto(FontCache.getDefault(), text, 230);
          } else {
            long costGold = pkt.readLong();
            long costBook = pkt.readLong();
            page.setCosts(costGold, costBook);
            String text = HtmlTags.sizedColorFont(14, "消耗", "ffffff")
                + HtmlTags.sizedColorFont(14, costGold + "", "ff0000")
                + HtmlTags.sizedColorFont(14, "金币兑换", "ffffff")
                + HtmlTags.sizedColorFont(14, costBook + "", "ff0000")
                + HtmlTags.sizedColorFont(14, "银币", "ffffff")
                + "<br>"
                + HtmlTags.sizedColorFont(14, "今天还能兑换", "ffffff")
                + HtmlTags.sizedColorFont(14, remaining + "", "ff0000");
            page.batchButton.layoutAuto(FontCache.getDefault(), text, 230);
          }
          // This is set only on success; the failure branch leaves it unchanged.
          page.effectActive = true;
        } else {
          // A failed exchange also drops the pending refresh, so a later 8702 reply cannot apply
          // an old quote.
          pendingRefresh = false;
          ToastQueue.showToast(pkt.readString());
        }
        MessageDialog.hideLoading();
        return true;
      }

      // On success, stores the two longs for a later 8702 reply and asks the user to confirm the
      // exchange before anything is sent.
      case 8703:
        if (pkt.readBoolean()) {
          coinCost = pkt.readLong();
          coinBalance = pkt.readLong();
          String text = HtmlTags.sizedColorFont(14, "消耗", "ffffff")
              + HtmlTags.sizedColorFont(14, coinCost + "", "ff0000")
              + HtmlTags.sizedColorFont(14, "金币兑换", "ffffff")
              + HtmlTags.sizedColorFont(14, coinBalance + "", "ff0000");
          MessageBox dialog = new MessageBox();
          // The listener gets this instance so it can set pendingRefresh on this handler.
          dialog.showOkCancel(text, new ExchangeConfirmListener(this));
          dialog.showCentered();
        } else {
          ToastQueue.showToast(pkt.readString());
        }
        // Hides the loading dialog shown by requestCoinRate, on both branches.
        MessageDialog.hideLoading();
        return true;

      default:
        return false;
    }
  }
}

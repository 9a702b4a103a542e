package com.solnonia.mount;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.data.Actor;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.shop2.Item;
import com.solnonia.shop2.ItemGridPanel;
import com.solnonia.shop2.ShopSaveData;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.util.IntHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Handles the request/record exchange along with its cached text lists and
 * pending-request queue. Branches to separate responses based on packet id:
 * <ul>
 *   <li>{@code 8001} -> forwarded to {@link MapScene#recordPanel}
 *   <li>{@code 8002} -> processed locally (list + pending queue sync)
 *   <li>{@code 8004} -> shows the error message on failure
 *   <li>{@code 8033} -> forwarded to {@link MapScene#recordPanel}
 *   <li>{@code 8034} -> forwarded to {@link MapScene#recordPanel}
 * </ul>
 * All related state (pendingById, cache, pending) is encapsulated here.
 */
public final class RequestHandler {
  public static final RequestHandler INSTANCE = new RequestHandler();

  /**
   * Cached entries of non-special requests, keyed by id.
   */
  private final IntHashMap pendingById = new IntHashMap();

  /**
   * Cached entries of special requests, keyed by slot index.
   */
  private final HashMap cache = new HashMap();

  /** Queue of entries waiting for their 8002 response. */
  private final LinkedList pending = new LinkedList();

  /** Number of pending entries queued by each sent 8002 request, in send order. */
  private final LinkedList pendingSizes = new LinkedList();

  private RequestHandler() {
  }

  /** Clears the cached entries of special requests. */
  public final void clear() {
    // Only the slot-keyed cache is cleared. Id-keyed entries and the pending queue are kept.
    cache.clear();
  }

  /**
   * Same as {@link #requestPaired} without a second entry.
   */
  public final void request(long itemKey, boolean isSpecial,
      int itemId, long slotIndex) {
    requestPaired(itemKey, isSpecial, itemId, slotIndex, false, 0L);
  }

  /**
   * Shows the text lists of the given entries from the cache when present,
   * otherwise queues pending entries and sends an 8002 request.
   *
   * @param itemKey      key written first into the request
   * @param isSpecial    whether the entry is cached by slot index rather than by id
   * @param itemId       entry id
   * @param slotIndex    slot index looked up in the actor's registry
   * @param hasPair      whether a second entry is requested alongside
   * @param secondKey    slot index of the second entry (only used when hasPair)
   */
  public final void requestPaired(long itemKey, boolean isSpecial,
      int itemId, long slotIndex,
      boolean hasPair, long secondKey) {
    // A special request, other than ids 10001 and 10006, becomes an id-keyed request when the
    // registry holds an item at slotIndex with a non-zero quantity. That quantity then replaces
    // itemId.
    if (isSpecial && itemId != 10001 && itemId != 10006) {
      Item item = Actor.getInstance().itemStore.getItem(slotIndex);
      if (item != null && item.quantity != 0) {
        isSpecial = false;
        itemId = item.quantity;
      }
    }

    // A cache hit returns before anything is queued or sent, so no loading dialog appears.
    if (isSpecial) {
      ShopSaveData pendingData;
      // slotIndex is boxed to Long, which matches the keys the 8002 handler puts. An int key would
      // never match.
      ShopSaveData cachedData = (ShopSaveData) cache.get(slotIndex);
      // A paired request is served from the cache only when both entries are cached. Otherwise
      // both are queued and requested again.
      if (hasPair) {
        ShopSaveData secondCached = (ShopSaveData) cache.get(secondKey);
        if (cachedData != null && secondCached != null) {
          ItemGridPanel.rowLayout.populate(
              secondCached.records, cachedData.records);
          return;
        }
        pendingData = new ShopSaveData();
        pendingData.updateTime = itemKey;
        // enabled tells the 8002 handler which cache to fill: the slot-keyed one when true, and
        // the id-keyed one when false.
        pendingData.enabled = isSpecial;
        pendingData.count = itemId;
        pendingData.totalValue = slotIndex;
        // The queue order (slotIndex first, then secondKey) must match the 8002 handler, which
        // gives the first polled entry the first list.
        pending.offer(pendingData);

        pendingData = new ShopSaveData();
        pendingData.updateTime = itemKey;
        pendingData.enabled = isSpecial;
        pendingData.count = itemId;
        pendingData.totalValue = secondKey;
        pending.offer(pendingData);
      } else {
        if (cachedData != null) {
          ItemGridPanel.columnLayout.populate(cachedData.records);
          return;
        }
        pendingData = new ShopSaveData();
        pendingData.updateTime = itemKey;
        pendingData.enabled = isSpecial;
        pendingData.count = itemId;
        pendingData.totalValue = slotIndex;
        pending.offer(pendingData);
      }
    } else {
      // Id-keyed lookup uses itemId, which may have been replaced from the registry above.
      ShopSaveData pendingData = (ShopSaveData) pendingById.get(itemId);
      if (pendingData != null) {
        ItemGridPanel.columnLayout.populate(pendingData.records);
        return;
      }
      pendingData = new ShopSaveData();
      pendingData.updateTime = itemKey;
      pendingData.enabled = isSpecial;
      pendingData.count = itemId;
      pendingData.totalValue = slotIndex;
      pending.offer(pendingData);
    }

    pendingSizes.offer(Integer.valueOf(isSpecial && hasPair ? 2 : 1));
    // The wire layout is key, the special flag and id, then slotIndex only when special, then the
    // pair flag, then secondKey only when paired.
    final OutgoingMessage pkt = PacketHandler.createPacket(8002);
    pkt.writeLong(itemKey);
    pkt.writeBoolean(isSpecial);
    if (isSpecial) {
      pkt.writeInt(itemId);
      pkt.writeLong(slotIndex);
    } else {
      pkt.writeInt(itemId);
    }
    pkt.writeBoolean(hasPair);
    if (hasPair) {
      pkt.writeLong(secondKey);
    }
    ConnectionManager.sendToGame(pkt);
    MessageDialog.showLoading();
  }

  /**
   * Requests the record view for the given key.
   */
  public static void requestRecord(long itemKey) {
    // Sent through PacketHub with no loading dialog. The reply arrives as 8034.
    final OutgoingMessage pkt = PacketHandler.createPacket(8034);
    pkt.writeLong(itemKey);
    PacketHub.sendBuilder(pkt);
  }

  /**
   * Sends 8001 without a loading dialog. The reply goes to the record panel.
   */
  public static void sendRequest(long key, int value) {
    final OutgoingMessage pkt = PacketHandler.createPacket(8001);
    pkt.writeLong(key);
    pkt.writeInt(value);
    ConnectionManager.sendToGame(pkt);
  }

  /**
   * Processes an incoming packet. Returns true if the packet was consumed by
   * this module.
   */
  public final boolean handlePacket(final Packet pkt) {
    boolean handled = false;
    switch (pkt.getId()) {
      case 8001:
        MapScene.bagScreen.onBuyResult(pkt);
        handled = true;
        break;

      // Entries are matched to responses purely by queue order, so replies must arrive in the
      // order the requests were queued.
      case 8002: {
        MessageDialog.hideAll();
        if (pkt.readBoolean()) {
          pendingSizes.poll();
          byte count = pkt.readByte();
          ArrayList items = new ArrayList(count);
          for (int i = 0; i < count; i++) {
            items.add(pkt.readString());
          }
          // A second list marks a paired reply. Two entries are polled and both are cached under
          // their slot keys.
          if (pkt.readBoolean()) {
            byte count2 = pkt.readByte();
            ArrayList items2 = new ArrayList(count2);
            for (int i = 0; i < count2; i++) {
              items2.add(pkt.readString());
            }
            ShopSaveData data = (ShopSaveData) pending.poll();
            if (data != null) {
              data.records = items;
              cache.put(data.totalValue, data);
            }
            data = (ShopSaveData) pending.poll();
            if (data != null) {
              data.records = items2;
              cache.put(data.totalValue, data);
            }
            // The argument order (second list first) matches the cache-hit path in requestPaired.
            ItemGridPanel.rowLayout.populate(
                items2, items);
          } else {
            // A single list is shown at once, then stored by slot when enabled, or by id (count)
            // otherwise.
            ShopSaveData data = (ShopSaveData) pending.poll();
            if (data != null) {
              data.records = items;
              ItemGridPanel.columnLayout.populate(items);
              if (data.enabled) {
                cache.put(data.totalValue, data);
              } else {
                pendingById.put(data.count, data);
              }
            }
          }
        } else {
          Integer size = (Integer) pendingSizes.poll();
          for (int i = 0; size != null && i < size.intValue(); i++) {
            pending.poll();
          }
          ToastQueue.showToast(pkt.readString());
        }
        handled = true;
        break;
      }

      case 8004:
        MessageDialog.hideAll();
        if (!pkt.readBoolean()) {
          ToastQueue.showToast(pkt.readString());
        }
        handled = true;
        break;

      case 8033:
        MessageDialog.hideAll();
        MapScene.bagScreen.onSellResult(pkt);
        handled = true;
        break;

      case 8034:
        MessageDialog.hideAll();
        MapScene.bagScreen.onLoadPrices(pkt);
        handled = true;
        break;
    }

    return handled;
  }

  /**
   * Drops one slot-keyed entry, so the next request for it goes to the server.
   */
  public final void remove(long key) {
    cache.remove(key);
  }
}

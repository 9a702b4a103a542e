/*
 * Sends a flower or an egg to a player after a cost confirmation and reports the server's answer.
 * sendWithCallback stores the target and callback, then shows one of two ConfirmDialog instances.
 * onYes tells the dialogs apart by identity and calls applyGift, which sends the request and
 * records the gift kind. onResult reads the reply using targetId, callback and useFlower as they
 * stand, so a second send before the reply overwrites them. setAmount must be called before
 * sending so the prompt quotes the right coin amount.
 */
package com.solnonia.dialog;

import com.solnonia.ToastQueue;
import com.solnonia.data.Actor;
import com.solnonia.mount.PacketHub;
import com.cyvolia.kvm.engine.net.Packet;

public final class GiftSender implements ConfirmListener {
   /**
    * Shared instance; PlayerMenu reaches it through this field.
    */
   public static final GiftSender INSTANCE = new GiftSender();
   private long targetId;
   private long amount;
   private GiftCallback callback;
   /**
    * Separate dialogs keep the skip-prompt choice for flowers and for eggs apart.
    */
   private final ConfirmDialog flowerConfirm = new ConfirmDialog();
   private final ConfirmDialog eggConfirm = new ConfirmDialog();
   private boolean useFlower;

   private GiftSender() {
   }

   private void applyGift(long targetId, boolean flower) {
      Actor actor = Actor.getInstance();
      PacketHub.sendRequest(actor.key, targetId, flower);
      this.useFlower = flower;
   }

   public final void setAmount(long amount) {
      this.amount = amount;
   }

   public final void send(long targetId, boolean flower) {
      this.sendWithCallback(targetId, flower, (GiftCallback)null);
   }

   public final void sendWithCallback(long targetId, boolean flower, GiftCallback callback) {
      this.targetId = targetId;
      this.callback = callback;
      if(flower) {
         this.flowerConfirm.showConfirm("送鲜花", "在背包中的鲜花不足的情况下，将会直接扣除" + this.amount + "金币，是否继续？", this);
      } else {
         this.eggConfirm.showConfirm("扔鸡蛋", "在背包中的鸡蛋不足的情况下，将会直接扣除" + this.amount + "金币，是否继续？", this);
      }

   }

   @Override
   public final void onYes(ConfirmDialog dialog) {
      if(this.flowerConfirm == dialog) {
         this.applyGift(this.targetId, true);
      } else if(this.eggConfirm == dialog) {
         this.applyGift(this.targetId, false);
      }

   }

   /**
    * Reply layout: a success flag; on success, message, local-target flag, flower count, egg
    * count, popularity, free-use flag and a remaining byte; on failure, only a message. Fields
    * must be read in this order.
    */
   public final void onResult(Packet packet) {
      if(packet.readBoolean()) {
         String message = packet.readString();
         boolean toSelf = packet.readBoolean();
         int flowers = packet.readInt();
         int eggs = packet.readInt();
         int popularity = packet.readInt();
         boolean free = packet.readBoolean();
         byte remaining = packet.readByte();
         ToastQueue.showToast(message);
         if(free) {
            ToastQueue.showToast("本次使用免费！");
         }

         ToastQueue.showToast("当前者鲜花：" + flowers + " 鸡蛋：" + eggs + " 人气值：" + popularity);
         Actor actor = Actor.getInstance();
         if(this.callback != null) {
            // When the gift landed on the local player, its own counts are updated and the
            // callback receives the local key instead of the stored target.
            if(toSelf) {
               actor.flowerCount = flowers;
               actor.eggCount = eggs;
               this.callback.onGift(actor.key, flowers, eggs, popularity);
            } else {
               this.callback.onGift(this.targetId, flowers, eggs, popularity);
            }
         }

         // useFlower, set in applyGift, chooses which free counter receives the remaining byte.
         if(this.useFlower) {
            actor.freeFlowerCount = remaining;
         } else {
            actor.freeEggCount = remaining;
         }
      } else {
         ToastQueue.showToast(packet.readString());
         if(this.callback != null) {
            GiftCallback pending = this.callback;
            long target = this.targetId;
         }
      }

   }

   @Override
   public final void onNo() {
   }

   @Override
   public final void onDismiss() {
   }
}

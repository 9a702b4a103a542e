/*
 * Crafting screen: group buttons on the left and right pick a recipe group, the middle list shows
 * that group's recipes up to the player's level, and the detail area shows the chosen recipe's
 * materials and cost. A group's recipes are requested only while its RecipeGroup has none cached;
 * picking a recipe requests its material slots, and onGroupReply, onSlotsReply and onCraftReply
 * fill the widgets from the packets. The craft button opens a confirmation whose CraftConfirm
 * sends the craft request, and a successful craft reloads the materials. Deactivating drops each
 * group's loaded slots but keeps the recipe lists.
 */
package com.solnonia.craft;

import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.mount.PacketHub;
import com.solnonia.session.MessageBox;
import com.solnonia.shop2.Item;
import com.solnonia.shop2.ItemGridPanel;
import com.solnonia.ui.FeatureGate;
import com.solnonia.ui.SpriteWidget;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.util.IntHashMap;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.Arrays;

public final class CraftScreen extends Widget {

   /**
    * True until the first onActivate has built the layout; later activations skip that setup.
    */
   private boolean firstOpen;
   private RecipeGroup group;
   /**
    * Recipe whose details are shown; read by CraftConfirm, and null when no recipe is chosen.
    */
   CraftRecipe selected;
   private GridPanel craftList;
   private TextWidget titleText;
   private TextWidget levelText;
   private TextWidget materialText2;
   private TextWidget materialText1;
   private TextWidget costText;
   private PartButton slot1;
   private PartButton slot2;
   private SpriteWidget craftButton;
   /**
    * Shared by all twenty group buttons through setGroup.
    */
   private PartGroup slotPool;
   /**
    * Maps group ids 1 to 20 to their RecipeGroup buttons, filled on the first activation.
    */
   private final IntHashMap groupMap;
   private MessageBox messageBox;
   private final PartButton closeButton;
   /**
    * #equipName# is replaced in onPress by the selected item's label coloured with its tier
    * colour.
    */
   private static final String confirmTemplate = HtmlTags.font("打造装备需要消耗一定的金钱和材料，并且不可恢复，确定要打造#equipName#") + "<font fcolor=ffffff>" + "吗？";


   public CraftScreen() {
      this.closeButton = new PartButton();
      this.firstOpen = true;
      this.craftList = new GridPanel();
      this.titleText = new TextWidget();
      this.levelText = new TextWidget();
      this.materialText1 = new TextWidget();
      this.materialText2 = new TextWidget();
      this.costText = new TextWidget();
      this.slot1 = new PartButton();
      this.slot2 = new PartButton();
      this.craftButton = new SpriteWidget();
      this.slotPool = new PartGroup();
      this.groupMap = new IntHashMap();
      this.messageBox = new MessageBox();
   }

   /**
    * Fills the detail area from a recipe, or blanks every text and both slots when given null; a
    * slot's userData holds its Material so a press on that slot can find the item.
    */
   private void showRecipe(CraftRecipe recipe) {
      if(recipe != null) {
         this.titleText.setText(recipe.item.label);
         // PacketHub.tierColors needs an entry for every priority, or the unboxing throws.
         this.titleText.color = ((Integer)PacketHub.tierColors.get(recipe.item.priority)).intValue();
         this.levelText.setText("" + (int)recipe.item.level);
         // While slots is still null the material texts and icons keep what they last showed; with
         // fewer than two slots the second is blanked.
         if(recipe.slots != null) {
            if(recipe.slots.length > 0) {
               // Shows owned over needed, so 3 owned of 5 needed gives 3/5.
               this.materialText1.setText(recipe.slots[0].owned + "/" + recipe.slots[0].needed);
               this.slot1.imageId = recipe.slots[0].item.iconId;
               this.slot1.userData = recipe.slots[0];
            }

            if(recipe.slots.length > 1) {
               this.materialText2.setText(recipe.slots[1].owned + "/" + recipe.slots[1].needed);
               this.slot2.imageId = recipe.slots[1].item.iconId;
               this.slot2.userData = recipe.slots[1];
            } else {
               this.materialText2.setText("");
               this.slot2.imageId = -1;
               this.slot2.userData = null;
            }
         }

         this.costText.setText("消耗银币：" + recipe.cost);
      } else {
         this.titleText.setText("");
         this.levelText.setText("");
         this.materialText1.setText("");
         this.materialText2.setText("");
         this.costText.setText("");
         this.slot1.imageId = -1;
         this.slot1.userData = null;
         this.slot2.imageId = -1;
         this.slot2.userData = null;
      }

   }

   /**
    * Passes the item's quantity field with the player's key to ItemGridPanel.columnLayout.show;
    * used for a second press on a recipe and for a press on a material slot.
    */
   private static void sendItemRequest(Item item) {
      ItemGridPanel.columnLayout.show(Actor.getInstance().key, false, item.quantity, 0L);
   }

   /**
    * Each recipe is deselected and restyled every time, since cached recipes come back here on
    * later visits.
    */
   private void fillRecipes(CraftRecipe[] recipes) {
      this.craftList.onLayoutChanged();

      for(int i = 0; i < recipes.length; ++i) {
         CraftRecipe recipe = recipes[i];
         recipe.setSelected(false);
         recipe.setImage(recipe.item.iconId, PartButton.DEFAULT_STYLE);
         recipe.setStyle(1430);
         recipe.setSize(68, 68);
         // Only recipes up to the player's level are listed
         if(recipe.item.level <= Actor.getInstance().level) {
            this.craftList.addChild(recipe);
         }
      }

      // When no recipe passes the level filter the list stays empty and a toast is shown instead.
      if(this.craftList.getChildCount() > 0) {
         this.craftList.layoutItems(555555, 1, 68, 10);
      } else {
         ToastQueue.showToast("当前等级没有可打造的装备！");
      }

   }

   /**
    * Deselects the group's cached recipes and drops their slots, so materials are requested again
    * next time; the recipe array itself is kept. The group id must be present in groupMap.
    */
   private void clearGroup(int groupId) {
      CraftRecipe[] recipes = ((RecipeGroup)this.groupMap.get(groupId)).recipes;
      if(recipes != null) {
         for(int i = 0; i < recipes.length; ++i) {
            CraftRecipe recipe = recipes[i];
            recipe.setSelected(false);
            recipe.slots = null;
         }
      }

   }

   /**
    * Sends the material request for the selected recipe with its item's quantity field, or shows a
    * toast when nothing is selected.
    */
   private void loadSelectedMaterials() {
      if(this.selected != null) {
         PacketHub.sendRequest8012(Actor.getInstance().key, this.selected.item.quantity);
      } else {
         ToastQueue.showToast("请选择一个装备！");
      }

   }

   /**
    * Lists the current group's cached recipes if present; otherwise sends a request with the group
    * id and lists nothing yet.
    */
   private void refreshGroup() {
      if(this.group != null) {
         if(this.group.recipes == null) {
            PacketHub.sendRequest8013(Actor.getInstance().key, this.group.groupId);
         } else {
            this.fillRecipes(this.group.recipes);
         }
      }

   }

   /**
    * Reads a success flag, then a slot count byte and four ints per slot (item quantity, needed,
    * owned, icon), then the count byte; the order must match the packet. Nothing is read when no
    * recipe is selected.
    */
   public final void onSlotsReply(Packet packet) {
      if(this.selected != null) {
         if(packet.readBoolean()) {
            CraftRecipe recipe = this.selected;
            Material[] materials = recipe.allocSlots(packet.readByte());

            for(int i = 0; i < materials.length; ++i) {
               Material material = materials[i];
               material.item.quantity = packet.readInt();
               material.needed = packet.readInt();
               material.owned = packet.readInt();
               material.item.iconId = packet.readInt();
            }

            recipe.count = packet.readByte();
            this.showRecipe(recipe);
         } else {
            // On failure the packet carries a message that is shown as a toast.
            ToastQueue.showToast(packet.readString());
         }
      }

   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      // Presses are routed by source: close, craft, a group or recipe button, or one of the two
      // material slots.
      if(this.closeButton.equals(source)) {
         this.setVisible(false);
      } else if(this.craftButton == source) {
         // Crafting needs a selected recipe; the confirmation is answered by a CraftConfirm bound
         // to this screen.
         if(this.selected != null) {
            CraftConfirm confirm = new CraftConfirm(this);
            String name = HtmlTags.colorFontHex(this.selected.item.label, ((Integer)PacketHub.tierColors.get(this.selected.item.priority)).intValue());
            String message = confirmTemplate.replace("#equipName#", name);
            this.messageBox.showOptions(message, "是", "否", confirm);
         } else {
            ToastQueue.showToast("请选择一个装备！");
         }
      } else if(this.slot1 != source && this.slot2 != source) {
         // Exact class comparison, so a subclass of RecipeGroup or CraftRecipe matches neither
         // branch.
         Class type = source.getClass();
         // Pressing the already active group does nothing.
         if(type == RecipeGroup.class && this.group != source) {
            this.group = (RecipeGroup)source;
            // The group is refreshed before the selection is cleared, so the detail area ends
            // blank.
            this.refreshGroup();
            this.selected = null;
            this.showRecipe(this.selected);
         } else if(type == CraftRecipe.class) {
            CraftRecipe recipe = (CraftRecipe)source;
            // A first press selects the recipe and loads its materials; a second press on the same
            // recipe shows its item instead.
            if(source != this.selected) {
               this.selected = recipe;
               this.loadSelectedMaterials();
            } else {
               sendItemRequest(recipe.item);
            }
         }
      } else {
         // userData is null when showRecipe blanked the slot, and then the press is ignored.
         Material material = (Material)source.userData;
         if(material != null) {
            sendItemRequest(material.item);
         }
      }

   }

   @Override
   public final void paint(Graphics graphics, int x, int y, int flags) {
      super.paint(graphics, x, y, flags);
      // Image 1020 is the background sized in onActivate and unloaded in onDeactivate.
      BitmapSprite background = ResourceFacade.findImage(1020);
      if(background != null) {
         background.draw(graphics, x, y, 0);
      }

   }

   @Override
   public final void onActivate() {
      // Layout is built only on the first activation; widget positions are fixed pixel coordinates
      // within the background.
      if(this.firstOpen) {
         BitmapSprite background = ResourceStore.getImage(1020);
         this.setSize(background.getImageWidth(), background.getImageHeight());
         this.closeButton.setSize(80, 80);
         // Keeps the 80 by 80 close button in the top-right corner.
         this.closeButton.setPosition(this.getWidth() - this.closeButton.getWidth(), 0);
         this.addChild(this.closeButton);
         this.craftList.setPosition(199, 90);
         this.craftList.setOrientation(1);
         this.craftList.setSize(100, 335);
         this.addChild(this.craftList);
         this.titleText.setPosition(430, 97);
         this.addChild(this.titleText);
         this.levelText.setPosition(430, 137);
         this.addChild(this.levelText);
         this.materialText1.setPosition(377, 324);
         this.addChild(this.materialText1);
         this.materialText2.setPosition(515, 324);
         this.addChild(this.materialText2);
         this.costText.setPosition(400, 365);
         this.addChild(this.costText);
         this.craftButton.setPosition(422, 400);
         this.craftButton.setOverlay(996, 1, 996, 0);
         this.craftButton.setSpriteIds(958, 958);
         this.addChild(this.craftButton);
         this.slot1.setPosition(371, 243);
         this.slot1.setSize(68, 68);
         this.slot2.setPosition(505, 243);
         this.slot2.setSize(68, 68);
         this.slot1.setImage(-1, PartButton.DEFAULT_STYLE);
         this.slot2.setImage(-1, PartButton.DEFAULT_STYLE);
         this.addChild(this.slot1);
         this.addChild(this.slot2);

         // Twenty group buttons are registered and added, but only ids 1 to 7 get overlays and
         // positions below, and only those seven are cleared in onDeactivate.
         for(int id = 1; id <= 20; ++id) {
            RecipeGroup recipeGroup = new RecipeGroup((byte)id);
            recipeGroup.setMode((byte)2);
            recipeGroup.setGroup(this.slotPool);
            recipeGroup.setSize(68, 68);
            this.groupMap.put(id, recipeGroup);
            this.addChild(recipeGroup);
         }

         ((RecipeGroup)this.groupMap.get(7)).setOverlay(1021, 0, 1021, 7);
         ((RecipeGroup)this.groupMap.get(6)).setOverlay(1021, 1, 1021, 8);
         ((RecipeGroup)this.groupMap.get(5)).setOverlay(1021, 2, 1021, 9);
         ((RecipeGroup)this.groupMap.get(1)).setOverlay(1021, 3, 1021, 10);
         ((RecipeGroup)this.groupMap.get(2)).setOverlay(1021, 4, 1021, 11);
         ((RecipeGroup)this.groupMap.get(3)).setOverlay(1021, 5, 1021, 12);
         ((RecipeGroup)this.groupMap.get(4)).setOverlay(1021, 6, 1021, 13);
         ((RecipeGroup)this.groupMap.get(7)).setPosition(55, 110);
         ((RecipeGroup)this.groupMap.get(6)).setPosition(55, 200);
         ((RecipeGroup)this.groupMap.get(5)).setPosition(55, 290);
         ((RecipeGroup)this.groupMap.get(1)).setPosition(675, 65);
         ((RecipeGroup)this.groupMap.get(2)).setPosition(675, 155);
         ((RecipeGroup)this.groupMap.get(3)).setPosition(675, 245);
         ((RecipeGroup)this.groupMap.get(4)).setPosition(675, 335);
         this.firstOpen = false;
      }

      // Every activation resets the detail area and the selection and starts on group 7.
      this.requestLayout();
      this.showRecipe((CraftRecipe)null);
      this.selected = null;
      this.group = (RecipeGroup)this.groupMap.get(7);
      this.group.setSelected(true);
      this.refreshGroup();
      // The screen covers the whole display, so the scene behind it is hidden
      if(GameEngine.getScreenWidth() <= this.getWidth() && GameEngine.getScreenHeight() <= this.getHeight()) {
         MapScene.uiManager.setVisible(false);
      }

   }

   /**
    * On success the packet's item list is read by PacketHub.readItems and the selected recipe's
    * materials are requested again so owned counts refresh.
    */
   public final void onCraftReply(Packet packet) {
      if(packet.readBoolean()) {
         ToastQueue.showToast("打造装备成功！");
         PacketHub.readItems(packet);
         this.loadSelectedMaterials();
      } else {
         ToastQueue.showToast(packet.readString());
      }

   }

   @Override
   public final void setVisible(boolean visible) {
      // Hiding is always allowed; showing is refused with a toast while crafting is locked.
      if(visible && !FeatureGate.craftUnlocked) {
         ToastQueue.showToast("请升级或做任务开启系统！");
      } else {
         super.setVisible(visible);
      }

   }

   /**
    * Reads a success flag, a recipe count, then per recipe its quantity field, label, priority,
    * category, level, cost and icon, in that order; the recipes are stored in the current group,
    * sorted and listed.
    */
   public final void onGroupReply(Packet packet) {
      if(this.group != null) {
         if(packet.readBoolean()) {
            int count = packet.readInt();
            CraftRecipe[] recipes = this.group.allocRecipes(count);

            // Loops to count, which equals the length of the array allocRecipes returns.
            for(int i = 0; i < count; ++i) {
               CraftRecipe recipe = recipes[i];
               recipe.item.quantity = packet.readInt();
               recipe.item.label = packet.readString();
               recipe.item.priority = packet.readByte();
               recipe.item.category = packet.readByte();
               recipe.item.level = packet.readShort();
               recipe.cost = packet.readLong();
               recipe.item.iconId = packet.readInt();
            }

            // Sorting uses CraftRecipe.compareTo, so higher levels come first, then higher
            // priority.
            Arrays.sort(recipes);
            this.fillRecipes(recipes);
         } else {
            ToastQueue.showToast(packet.readString());
         }
      }

   }

   @Override
   public final void onDeactivate() {
      // Clears groups 7, 6, 5 and 1 to 4, the ones positioned in onActivate, then shows the map UI
      // that activation may have hidden.
      ResourceFacade.unloadImage(1020);
      this.clearGroup(7);
      this.clearGroup(6);
      this.clearGroup(5);
      this.clearGroup(1);
      this.clearGroup(2);
      this.clearGroup(3);
      this.clearGroup(4);
      MapScene.uiManager.setVisible(true);
   }

}

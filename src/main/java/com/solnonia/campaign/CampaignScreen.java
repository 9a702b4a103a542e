/*
 * Builds and runs a four-tab corps screen: a city list, a corps page, a member list and an army
 * page. Each is reached through a row of four tab icons whose modes, 100 to 103,
 * UnitSelectListener maps back to these panels. onActivate must run before any tab is used,
 * because it sizes the screen and creates the back button, the tab icons and each panel as needed.
 * switchTab swaps the single attached panel, strips every action button and re-adds only those the
 * new tab needs, then starts that tab's data load. The listener classes hold this screen and read
 * or replace its package-private fields.
 */
package com.solnonia.campaign;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.campaign.item.ApplyListPager;
import com.solnonia.campaign.panel.CreateGuildPanel;
import com.solnonia.campaign.panel.MemberOperationMenu;
import com.solnonia.campaign.panel.MemberSearchPanel;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.Actor;
import com.solnonia.ui.CorpsStatus;
import com.solnonia.ui.SpriteWidget;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

public final class CampaignScreen extends Widget
{
   /**
    * Each value is added to 100 to give a tab icon its mode, so index 0 maps to mode 100 and index
    * 3 to 103.
    */
   public static final byte[] ICON_INDICES = new byte[] {0, 1, 2, 3};
   public PartGroup tabContainer = null;
   ConstructionList cityPanel = null;
   ConstructionPanel corpsPanel = null;
   TeamListPanel teamPanel = null;
   ArmyInfoPanel armyPanel = null;
   /**
    * This is the panel attached as a child; draw picks its footer by comparing this field against
    * each panel.
    */
   Container currentTab = null;
   TextPanel createCorpsButton = null;
   TextPanel exitCorpsButton = null;
   TextPanel applyLeaderButton = null;
   PartButton backButton = null;
   public GridPanel rootLayer = null;
   TextPanel searchButton = null;
   TextPanel prevPageButton = null;
   TextPanel nextPageButton = null;
   /**
    * Holds the selected tab icon; it is null after returnToCityList, which lets UnitSelectListener
    * treat any press as a change.
    */
   SpriteWidget currentUnit = null;
   /**
    * Stays true until the first showing, and that first showing always opens the corps tab.
    */
   boolean firstVisit = true;
   /**
    * These handlers are created once and reused each time switchTab builds the matching button.
    */
   private PartListenerAdapter createCorpsHandler = new CreateCorpsListener(this);
   private PartListenerAdapter exitCorpsHandler = new ExitCorpsListener(this);
   private PartListenerAdapter applyLeaderHandler = new ApplyLeaderListener(this);
   private final PartListenerAdapter searchHandler = new SearchListener(this);
   /**
    * SearchListener opens messageBox, and CreateCorpsListener opens resultBox.
    */
   public MemberSearchPanel messageBox = new MemberSearchPanel();
   public CreateGuildPanel resultBox = new CreateGuildPanel();
   public MemberOperationMenu memberMenu = new MemberOperationMenu();

   public CampaignScreen()
   {
      this.rootLayer = new GridPanel();
      this.tabContainer = new PartGroup();
   }

   /**
    * Detaches each action button that exists, so switchTab can start from an empty row; the null
    * checks skip buttons not yet created.
    */
   private void removeButtons()
   {
      if(this.prevPageButton != null) this.removeChild(this.prevPageButton);
      if(this.nextPageButton != null) this.removeChild(this.nextPageButton);
      if(this.applyLeaderButton != null) this.removeChild(this.applyLeaderButton);
      if(this.createCorpsButton != null) this.removeChild(this.createCorpsButton);
      if(this.exitCorpsButton != null) this.removeChild(this.exitCorpsButton);
      if(this.applyLeaderButton != null) this.removeChild(this.applyLeaderButton);
      if(this.searchButton != null) this.removeChild(this.searchButton);
   }

   @Override
   public final void draw(Graphics g, int x, int y, int anchor)
   {
      super.draw(g, x, y, anchor);
      BitmapSprite background = ResourceFacade.findImage(853);
      if(background != null) background.draw(g, x, y, 0);
      g.setColor('\uff00');
      // The footer depends on the active tab: a centered hint line for the team and army tabs, and
      // a page counter for the city list.
      if(this.currentTab == this.teamPanel)
      {
         // Centering starts the text at x plus (screen width minus text width) / 2; an 800 wide
         // screen with 500 wide text starts at x + 150.
         g.drawText("团长超过三天不上线,团内所有人可申请团长位置", (this.width - g.getFont().measureText("团长超过三天不上线,团内所有人可申请团长位置")) / 2 + x, y + 435, 0);
      } else if(this.currentTab == this.armyPanel)
      {
         g.drawText("获得据点的公会,每日上限将获得征收资格,占领的城市越多,税收越多", (this.width - g.getFont().measureText("获得据点的公会,每日上限将获得征收资格,占领的城市越多,税收越多")) / 2 + x, y + 445, 0);
      } else if(this.currentTab == this.cityPanel)
      {
         // Shows 0 as the page when there are no pages, so an empty list reads 0/0; page 2 of 5
         // reads 2/5.
         int m_page1 = this.cityPanel.pageCount == 0?0:this.cityPanel.currentPage;
         // The counter is centered between the right edge of the previous-page button and the left
         // edge of the next-page button. Vertically it is centered on the previous-page button.
         // switchTab creates both buttons before this tab can be current.
         int m_posX1 = x + this.prevPageButton.getX() + this.prevPageButton.getWidth();
         int m_posY = y + this.prevPageButton.getY() + (this.prevPageButton.getHeight() - g.getFont().getLineHeight()) / 2;
         String pageText = m_page1 + "/" + this.cityPanel.pageCount;
         g.drawText(pageText, m_posX1 + (x + this.nextPageButton.getX() - m_posX1 - FontCache.getDefault().measureText(pageText)) / 2, m_posY, 0);
      }

   }

   public final void setSearchText(String text)
   {
      this.searchButton.setTextOnly(text);
   }

   @Override
   public final void setVisible(boolean state)
   {
      // Until the corps feature is opened, any show or hide is refused and only a toast appears,
      // so visibility stays as it was.
      if(!CorpsStatus.opened)
      {
         ToastQueue.showToast("你还没有开启军团");
      } else
      {
         super.setVisible(state);
         if(state)
         {
            // Later showings send players outside a corps to the city list through
            // MapScene.uiRoot, and send all others to the corps tab.
            if(this.firstVisit)
            {
               this.switchTab(this.corpsPanel);
               this.firstVisit = false;
            } else if(!CorpsStatus.joined)
            {
               MapScene.uiRoot.switchTab(this.cityPanel);
            } else
            {
               this.switchTab(this.corpsPanel);
            }
         } else
         {
            // Hiding removes the action buttons, resets the city list to page 1 and clears the
            // selected icon.
            this.returnToCityList();
         }
      }

   }

   @Override
   public final void onActivate()
   {
      // The size comes from background image 853, so recenter runs a second time after setSize to
      // center on the real size.
      this.setAttached(true);
      this.recenter();
      BitmapSprite background = ResourceStore.getImage(853);
      this.setSize(background.getImageWidth(), background.getImageHeight());
      this.recenter();
      // The back button is created once and sits in the top-right corner as an 80 by 80 area.
      if(this.backButton == null)
      {
         this.backButton = new PartButton();
         this.backButton.setSize(80, 80);
         this.backButton.setPosition(this.width - this.backButton.getWidth(), 0);
         this.addChild(this.backButton);
         this.backButton.setListener(new BackListener(this));
      }

      // The tab icons are built only while the group is empty, so repeated activations keep the
      // first set.
      if(this.tabContainer.size() <= 0)
      {
         this.tabContainer.clear();

         for(int index = 0; index < this.tabContainer.size(); ++index)
         {
            this.removeChildAt(index);
         }

         int overlayFrame = 0;

         // Each icon gets mode 100 plus its index and an overlay frame equal to its index. Icons
         // are spaced by their width plus 20, starting at x = 200; 100 wide icons land at 200,
         // 320, 440 and 560.
         for(int index = 0; index < 4; ++index)
         {
            SpriteWidget m_quadView = new SpriteWidget();
            m_quadView.setMode(ICON_INDICES[index] + 100);
            m_quadView.setSpriteIds(955, 956);
            m_quadView.setOverlay(852, overlayFrame, 851, overlayFrame);
            ++overlayFrame;
            m_quadView.setPosition((m_quadView.getWidth() + 20) * index + 200, 20);
            this.addChild(m_quadView);
            // switchTab and UnitSelectListener later read these icons back from tabContainer by
            // index.
            m_quadView.setGroup(this.tabContainer);
            m_quadView.setListener(new UnitSelectListener(this));
         }
      }

      // Each panel is created once and kept across activations, but it is resized or set up again
      // on every activation.
      if(this.cityPanel == null)
      {
         this.cityPanel = new ConstructionList();
      }

      ConstructionList cityList = this.cityPanel;
      BitmapSprite cityBackground = ResourceStore.getImage(840);
      cityList.setSize(cityBackground.getImageWidth(), cityBackground.getImageHeight());
      if(this.corpsPanel == null)
      {
         this.corpsPanel = new ConstructionPanel();
      }

      this.corpsPanel.initWidgets();
      if(this.teamPanel == null)
      {
         this.teamPanel = new TeamListPanel();
      }

      this.teamPanel.layoutList();
      if(this.armyPanel == null)
      {
         this.armyPanel = new ArmyInfoPanel();
      }

      ArmyInfoPanel army = this.armyPanel;
      BitmapSprite armyBackground = ResourceStore.getImage(843);
      army.setSize(armyBackground.getImageWidth(), armyBackground.getImageHeight());
      // The army grids are created and attached once; ArmyInfoPanel's layout methods need them to
      // be non-null.
      if(army.corpsContainer == null)
      {
         army.corpsContainer = new GridPanel();
         army.addChild(army.corpsContainer);
      }

      if(army.reportContainer == null)
      {
         army.reportContainer = new GridPanel();
         army.addChild(army.reportContainer);
      }

      // A screen covering the full width hides the main HUD.
      if(GameEngine.getScreenWidth() <= this.width)
      {
         MapScene.uiManager.setVisible(false);
      }

   }

   /**
    * A null component is ignored. The new panel replaces the old one as a child at (30, 80), then
    * removeButtons empties the action row before the branches below add this tab's buttons back.
    */
   public final void switchTab(Container component)
   {
      if(component != null)
      {
         if(this.currentTab != null)
         {
            this.removeChild(this.currentTab);
         }

         this.currentTab = component;
         this.addChild(this.currentTab);
         component.setPosition(30, 80);
         this.removeButtons();
         if(component == this.cityPanel)
         {
            // Marks icon 0 as selected to match the city tab, even when the switch did not come
            // from an icon press.
            this.currentUnit = (SpriteWidget)this.tabContainer.get(0);
            this.tabContainer.get(0).setSelected(true);
            // The create-corps button appears only for players not in a corps.
            if(!CorpsStatus.joined)
            {
               if(this.createCorpsButton == null)
               {
                  this.createCorpsButton = new TextPanel();
                  this.createCorpsButton.setListener(this.createCorpsHandler);
                  this.createCorpsButton.setBackgroundImages(960, 961);
                  this.createCorpsButton.setTextOnly("创建军团");
                  this.createCorpsButton.setPosition(655, 425);
               }

               this.addChild(this.createCorpsButton);
            }

            if(this.prevPageButton == null)
            {
               this.prevPageButton = new TextPanel();
               this.prevPageButton.setTextOnly("上一页");
               this.prevPageButton.setBackgroundImages(960, 961);
               this.prevPageButton.setPosition(145, 425);
               this.prevPageButton.setListener(new PrevPageListener(this));
            }

            this.addChild(this.prevPageButton);
            if(this.nextPageButton == null)
            {
               this.nextPageButton = new TextPanel();
               this.nextPageButton.setTextOnly("下一页");
               this.nextPageButton.setBackgroundImages(960, 961);
               this.nextPageButton.setPosition(350, 425);
               this.nextPageButton.setListener(new NextPageListener(this));
            }

            this.addChild(this.nextPageButton);
            if(this.searchButton == null)
            {
               this.searchButton = new TextPanel();
               this.searchButton.setBackgroundImages(960, 961);
               this.searchButton.setPosition(35, 425);
               this.searchButton.setTextOnly("查找");
               this.searchButton.setListener(this.searchHandler);
            }

            this.addChild(this.searchButton);
            // Runs on every switch to this tab, just as the pager listeners do after a page turn.
            this.cityPanel.getOrCreateCategory(this.cityPanel.currentPage).submit();
         } else if(component == this.corpsPanel)
         {
            this.currentUnit = (SpriteWidget)this.tabContainer.get(1);
            this.tabContainer.get(1).setSelected(true);
            this.corpsPanel.updateView();
            // The editor opens only for the player whose actor text equals the stored leader name.
            if(Actor.getInstance().text.equals(this.corpsPanel.state.leaderName))
            {
               this.corpsPanel.openEditor();
            }

            this.corpsPanel.tryEditNotice();
         } else if(component == this.teamPanel)
         {
            this.currentUnit = (SpriteWidget)this.tabContainer.get(2);
            this.tabContainer.get(2).setSelected(true);
            if(this.exitCorpsButton == null)
            {
               this.exitCorpsButton = new TextPanel();
               this.exitCorpsButton.setListener(this.exitCorpsHandler);
               this.exitCorpsButton.setBackgroundImages(960, 961);
               this.exitCorpsButton.setPosition(630, 425);
            }

            this.addChild(this.exitCorpsButton);
            this.exitCorpsButton.setTextOnly("退出军团");
            // The label has 4 characters, so the width is twice its measured text width; a 60
            // pixel label gives a 120 pixel button.
            int buttonWidth = "退出军团".length() > 2?FontCache.getDefault().measureText("退出军团") << 1:this.exitCorpsButton.getWidth();
            this.exitCorpsButton.setSize(buttonWidth, this.exitCorpsButton.getHeight());
            // The apply-for-leader button is added only while CorpsStatus.leaderApplyOpen is set.
            if(CorpsStatus.leaderApplyOpen)
            {
               if(this.applyLeaderButton == null)
               {
                  this.applyLeaderButton = new TextPanel();
                  this.applyLeaderButton.setListener(this.applyLeaderHandler);
                  this.applyLeaderButton.setTextOnly("申请团长");
                  this.applyLeaderButton.setBackgroundImages(960, 961);
                  this.applyLeaderButton.setPosition(60, 415);
               }

               this.addChild(this.applyLeaderButton);
            }

            // Rebuilds the member grid and, if the team panel's limiter allows, asks for fresh
            // members.
            this.teamPanel.confirmSelection();
         } else if(component == this.armyPanel)
         {
            this.currentUnit = (SpriteWidget)this.tabContainer.get(3);
            this.tabContainer.get(3).setSelected(true);
            ArmyInfoPanel army = this.armyPanel;
            // Lays out the cached lists right away. If the limiter allows, it then asks for both
            // lists again, and each request shows the loading indicator that ArmyInfoPanel's read
            // methods hide.
            army.layoutCorps();
            army.layoutReports();
            if(army.entryLoader.allowVisit())
            {
               ConnectionManager.sendToGame(PacketHandler.createPacket(2819));
               MessageDialog.showLoading();
               ConnectionManager.sendToGame(PacketHandler.createPacket(2820));
               MessageDialog.showLoading();
            }
         }
      }

   }

   /**
    * Shows the screen on a tab, in the order of the tab tags: 0 city list, 1 corps, 2 team, 3
    * army. Players outside a corps stay on the city list, as a tab press keeps them.
    */
   public final void setMode(int tab)
   {
      this.setVisible(true);
      if(this.isVisible() && CorpsStatus.joined)
      {
         // The order matches icon modes 100 to 103; a tab outside 0 to 3 throws
         // ArrayIndexOutOfBoundsException.
         Container[] panels = {this.cityPanel, this.corpsPanel, this.teamPanel, this.armyPanel};
         this.switchTab(panels[tab]);
      }
   }

   /**
    * Needs cityPanel, so it must follow onActivate. Afterwards the next city tab visit starts at
    * page 1, and any icon press counts as a change.
    */
   final void returnToCityList()
   {
      this.removeButtons();
      this.cityPanel.currentPage = 1;
      this.currentUnit = null;
   }

   public final ConstructionList getConstructionList()
   {
      return this.cityPanel;
   }

   public final ConstructionPanel getConstructionPanel()
   {
      return this.corpsPanel;
   }

   public final TeamListPanel getMemberPanel()
   {
      return this.teamPanel;
   }

   public final ArmyInfoPanel getArmyPanel()
   {
      return this.armyPanel;
   }

   @Override
   public final void onDeactivate()
   {
      // Releases each cached image by id, then shows the HUD again, undoing the hide that
      // onActivate applies on wide screens.
      ResourceStore.releaseImage(853);
      ResourceStore.releaseImage(840);
      ResourceStore.releaseImage(837);
      ResourceStore.releaseImage(843);
      ResourceStore.releaseImage(848);
      ResourceStore.releaseImage(2571);
      ResourceStore.releaseImage(847);
      ResourceStore.releaseImage(846);
      ResourceStore.releaseImage(850);
      ResourceStore.releaseImage(849);
      ResourceStore.releaseImage(838);
      ResourceStore.releaseImage(839);
      ResourceStore.releaseImage(841);
      ResourceStore.releaseImage(842);
      MapScene.uiManager.setVisible(true);
      MapScene.uiManager.setVisible(true);
   }

   /**
    * Empties every cached page slot and resets paging. draw then shows 0/0 until pageCount is set
    * again, and the next request is for page 1.
    */
   public final void resetCityPanel()
   {
      this.cityPanel.onLayoutChanged();

      for(int index = 0; index < this.cityPanel.slots.size(); ++index)
      {
         ApplyListPager slot;
         // Null slots are skipped; each slot's entries are cleared before the slot list itself.
         if((slot = (ApplyListPager)this.cityPanel.slots.get(index)) != null)
         {
            slot.entries.clear();
         }
      }

      this.cityPanel.slots.clear();
      this.cityPanel.pageCount = 0;
      this.cityPanel.currentPage = 1;
   }
}

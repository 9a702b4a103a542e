/*
 * Plays a list of speakers read from a packet as a bottom panel with a name line, paged body text
 * and a portrait that slides in from the left or right edge. setVisible(true) shows the current
 * speaker. Each later tap in dispatchTouch first turns a page, then moves to the next speaker and
 * swaps portraits through switchSide, and after the last speaker it calls setVisible(false). Three
 * tweens (backdrop, left, right) are stepped in update, which also finishes deferred re-entries
 * and deactivates the widget. A DialogueListener can block taps and is told about page turns,
 * speaker changes and the end.
 */
package com.solnonia.dialogue;

import com.solnonia.ui.PagedList;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.util.Tween;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;

/**
 * DialogueSequence - Manages a dialogue sequence
 * 
 * Features:
 * - Speaker switching (left/right)
 * - Slide animations
 * - Content pagination
 */
public final class DialogueSequence extends Widget
{

	//发言者列表
    private int currentIndex = 0;          //当前发言者索引
    /**
     * SpeakerInfo entries in packet order; currentIndex points into this list, and the list is
     * emptied when the sequence is hidden.
     */
    private ArrayList speakers = new ArrayList(20);
    /**
     * Integer avatar ids saved just before the speaker list is cleared, so onDeactivate can still
     * unload them once speakers is empty.
     */
    private ArrayList hiddenAvatarIds = new ArrayList(20); //隐藏后待释放的头像id
	//三大动画
	private Tween backdrop     = null;     //背景板动画    Y坐标
    private PagedList contentPanel = null;     //正文面板
    private RichTextView namePanel    = null;     //名字面板
    /**
     * Image drawn at leftAnim's position; it is -1 until a left-side speaker is shown, and draw
     * skips any image that findImage does not return.
     */
    private int leftAnimId = -1;              //发言者是左边 直接显示形象
    private Tween leftAnim = null;            // 左边动画
    private int rightAnimId = -1;             //发言者是右边 直接显示形象
    private Tween rightAnim = null;           // 右边动画
    //自己处理的信息
    private byte side = 0;//1---左边  2----右边
    private int backgroundId = -1;  //背景板图片资源id
    /**
     * Set by switchSide when the same side gets a different avatar; update waits for leftAnim to
     * reach its exit target, then swaps leftAnimId and slides it back in.
     */
    private boolean pendingLeftExit = false; //左边动画退场后等待重新入场
    private boolean pendingRightExit = false;//右边动画退场后等待重新入场
    //聊天功能
    private DialogueListener listener = null;
	StringBuilder builder = new StringBuilder();
	public DialogueSequence() {
		
		//--------------------------UI初始化--------------------------
		setSize(GameEngine.getScreenWidth(), 140);    // 背景面板大小 宽度与屏幕相同,高度140
        active   = false;                             //初始隐藏
        backgroundId = 831;        // 背景板图片资源id 
        backdrop = new Tween(); // 背景板动画
        leftAnim = new Tween();      
        rightAnim = new Tween();   
        
        namePanel = new RichTextView();
        addChild(namePanel); // 把名字面板添加到容器
        
        contentPanel = new PagedList();
        addChild(contentPanel);
        
        
        
	}
	
	
	// Compute bottom alignment based on current speaker avatar height
    private int computeBaseY()
    {
    	return (getCurrentSpeaker() != null && getCurrentSpeaker().getAvatarId() > 0)? 
    		   ResourceStore.getImage(getCurrentSpeaker().getAvatarId()).getImageHeight() : 
    		   (GameEngine.getScreenHeight() / 2);
    }
    
    
    
    /**
     * Called after currentIndex has moved to the new speaker, so getCurrentSpeaker and the slide
     * offset already refer to that speaker.
     */
    private void switchSide(byte newSide)
    {
        if (side == newSide)
        {
            // Same side - check whether the previous speaker uses the same avatar
            boolean isLastInGroup = !speakers.isEmpty() &&
                                    currentIndex < speakers.size() && currentIndex > 0 ? 
                                    ((SpeakerInfo)speakers.get(currentIndex - 1)).getAvatarId() == ((SpeakerInfo)speakers.get(currentIndex)).getAvatarId() : false;

            if(!isLastInGroup) 
            {
	            switch(side)
	            {
	                // One tween cannot exit and enter at the same time, so the entry is deferred
	                // to update through the pending flag.
	                case 1: animateLeftOut(); pendingLeftExit = true; break;
	                case 2: animateRightOut();pendingRightExit = true; break;
	                default: break;
	            }
            }
        }
        else
        {
            // Side changed - animate out the other side, animate in new side
        	side = newSide;
            if(newSide == 1)
            {
                animateRightOut();
                // Only the entering side gets the new avatar id; the leaving side keeps drawing
                // its old image while it slides off.
                leftAnimId = getCurrentSpeaker().getAvatarId();
                animateLeftIn();
            }
            else if(newSide == 2)
            {
                animateLeftOut();
                rightAnimId = getCurrentSpeaker().getAvatarId();
                animateRightIn();
            }
        }
    }
    
    /**
     * Both panels wrap to the width minus the slide offset and a 30-pixel margin; e.g. width 480
     * with a 120-pixel avatar gives 330. Left-side text starts at the offset, right-side text ends
     * offset pixels before the right edge, and the body starts below one font line, 5 pixels and
     * the height of image 1080.
     */
    private void showSpeech(String name, String text)
    {
    	namePanel.layoutWrapped(name, width - getSlideOffset() - 30);   
    	contentPanel.layoutWrapped(text, width - getSlideOffset() - 30);
    	// Four rows per page; dispatchTouch pages through them before it moves to the next
    	// speaker.
    	contentPanel.setRowsPerPage(4);
        BitmapSprite imgspr = ResourceStore.getImage(1080);
		int x = (side == 1) ? getSlideOffset() : (width - contentPanel.getWidth() - getSlideOffset()); 
		int y = FontCache.getDefault().getLineHeight() + 5 
		        + (imgspr.getImageHeight());    //名字标签高度+间距+图片高度
    	namePanel.setPosition(x, 0);
    	contentPanel.setPosition(x,y);
    }
    

    // ==================== ANIMATION METHODS ====================
    // 左边动画进入
    private void animateLeftIn()
    {
    	// The tween's x runs from -offset, just past the left edge, to 0, while y is held at the
    	// baseline, so the portrait slides in horizontally.
    	int offset = getSlideOffset();
    	int baseline = computeBaseY();
        leftAnim.setTarget(true, -offset, 0, GameEngine.getScreenHeight() - baseline, GameEngine.getScreenHeight() - baseline);
    }
    //  右边动画进入
    private void animateRightIn()
    {
        int offset = getSlideOffset();
        int baseline = computeBaseY();
        // Mirror of the left entry: x runs from offset pixels past the right edge to screenWidth -
        // offset.
        rightAnim.setTarget(true,  GameEngine.getScreenWidth() + offset, GameEngine.getScreenWidth() - offset, GameEngine.getScreenHeight() - baseline, GameEngine.getScreenHeight() - baseline);
    }
    //  背景面板进入
    private void animateBackdropIn()   
    {
        // Runs from screenHeight + 140 to screenHeight - 140, the same 140 pixels as the widget
        // height set in the constructor.
        backdrop.setTarget(true, 0, 0, GameEngine.getScreenHeight() + 140, GameEngine.getScreenHeight() - 140);
    }
    //  左边退场实现
    private void animateLeftOut()
    {
        int offset = getSlideOffset();
        int baseline = computeBaseY();
        // Reverse of animateLeftIn; the offset and baseline come from whichever speaker is current
        // when this is called.
        leftAnim.setTarget(false, 0, -offset, GameEngine.getScreenHeight() - baseline, GameEngine.getScreenHeight() - baseline);
    }
    //右边退场实现
    private void animateRightOut()
    {
        int offset = getSlideOffset();
        int baseline = computeBaseY();
        rightAnim.setTarget(false, GameEngine.getScreenWidth() - offset,  GameEngine.getScreenWidth(), GameEngine.getScreenHeight() - baseline, GameEngine.getScreenHeight() - baseline);
    }
    // Get slide offset based on avatar or default
    private int getSlideOffset()
    {
    	return (getCurrentSpeaker() != null && getCurrentSpeaker().getAvatarId() > 0)? 
    		    ResourceStore.getImage(getCurrentSpeaker().getAvatarId()).getImageWidth() : 
    		    (GameEngine.getScreenWidth() / 4);
    	
    }
    
    // ==================== PUBLIC METHODS ====================
    
    public final void setListener(DialogueListener l) 
    {
    	listener = l;
    }
        
    //加载数据---有顺序
    public final void loadSpeakers(Packet response, boolean check)
    {
    	int size = response.readShort();   //发言人数量
    	for(int i = 0; i < size; i++) 
    	{
    		SpeakerInfo info = new SpeakerInfo();             //创建新的发言者
    		speakers.add(info);
    		
    		//读取基本信息
    		int side = response.readByte();         //发言者的位置        
    		int avatarId = response.readInt();      //发言者的头像id
    		String name = response.readString();    //发言者的名字
    		String text = response.readString();    //发言者的正文
    		info.setSide(side);
    		info.setAvatarId(avatarId);
    		info.setName(name);//发言者名字
    		info.setText(text);    //发言者正文
    		
    		//读取携带随从
    		if(check) 
    		{
	    		int anim_size = response.readByte(); //发言者携带随从的长度
	    		for(int j = 0; j < anim_size; j++) 
	    		{
	    			SpeakerAnim anim_info= new SpeakerAnim();
	    			info.animations.add(anim_info);
	    			int action = response.readByte(); //发言者携带随从的动作
	    			int avatar_id = response.readInt(); //发言者携带随从的形象id
	    			anim_info.setAction((byte)action);
	    			anim_info.setAnimId(avatar_id);
	    			if(anim_info.getAction() == 0) //说明是新增的
	    			{
	    				int place = response.readByte();  //发言者携带随从的位置
	    				int location = response.readInt();//发言者携带随从的站位
	    				anim_info.setSide((byte)place);
	    				anim_info.setPosition(location);
	    			}
	    		}
    		}
    	}
    }
    
    @Override
    public final void draw(Graphics g, int drawOffsetX, int drawOffsetY, int anchor)
    {
        // Use the tween's computed X/Y as the origin for all subsequent drawing
        setPosition(backdrop.getX(), backdrop.getY());

        // 绘制背景图
        BitmapSprite backdropImg = ResourceFacade.findImage(backgroundId);
        if (backdropImg != null)
        {
            // Stretched to 20 pixels wider than the panel and 150 tall, starting 10 pixels left of
            // and 5 pixels above the panel origin.
            backdropImg.drawDefault(g, drawOffsetX - 10,  drawOffsetY - 5, width + 20, 150);
        }

        // 绘制名字面板边框
        BitmapSprite namePanel = ResourceFacade.findImage(1080);    
        if (namePanel != null)
        {
        	// Centered horizontally, one font line below the panel top.
        	namePanel.draw(g, width / 2 - namePanel.getImageWidth() / 2 + drawOffsetX, FontCache.getDefault().getLineHeight() + drawOffsetY, 0);
        }

        // 绘制左边图片
        BitmapSprite leftImg = ResourceFacade.findImage(leftAnimId);
        if (leftImg != null)
        {
        	// Portraits use the tween coordinates, not drawOffsetX/Y, so they do not follow the
        	// panel's position.
        	leftImg.draw(g, leftAnim.getX(), leftAnim.getY(), 0);
        }

        // 绘制右边图片
        BitmapSprite rightImg = ResourceFacade.findImage(rightAnimId);
        if (rightImg != null)
        {
        	rightImg.draw(g, rightAnim.getX(), rightAnim.getY(), -2);
        }
    }
    @Override
    public final void  setVisible(boolean visible)
    {
    	// With no speakers, both showing and hiding do nothing, so a second hide does not call
    	// onSequenceEnd again.
    	if(speakers.isEmpty())
    	{
    		return;
    	}
    	
    	if (visible) 
    	{
    		// Any side value other than 1 is shown on the right.
    		if(getCurrentSpeaker().getSide() == 1) 
    		{
    			side = 1;
    			leftAnimId = getCurrentSpeaker().getAvatarId();
    			// side is set before showSpeech because showSpeech reads it to place the text.
    			showSpeech(getCurrentSpeaker().getName(), getCurrentSpeaker().getText());
            	animateBackdropIn();
    			animateLeftIn();
    		}else
    		{
    			side = 2;
    			rightAnimId = getCurrentSpeaker().getAvatarId();
    			showSpeech(getCurrentSpeaker().getName(), getCurrentSpeaker().getText());
            	animateBackdropIn();
    			animateRightIn();
    		}
    		setActive(true);
    	}
    	else
    	{
			 
			 // Only the current side slides out; the other portrait is either not shown or was
			 // already sent out by switchSide.
			 switch(side) 
			 {
			 	case 1:
			 		animateLeftOut();
			 		break;
			 	case 2:
			 		animateRightOut();
			 		break;
			 	default:
			 		break;
			 }
			 
			 backdrop.setTarget(false, 0, 0, GameEngine.getScreenHeight() - 140, GameEngine.getScreenHeight() + 140);
			 currentIndex = 0;
    		
    		for(int i = 0; i < speakers.size(); i++) 
    		{
    			((SpeakerInfo)speakers.get(i)).animations.clear();
    			// Avatar ids are kept for onDeactivate before speakers.clear() drops the entries;
    			// companion lists are emptied as well.
    			hiddenAvatarIds.add(Integer.valueOf(((SpeakerInfo)speakers.get(i)).getAvatarId()));
    		}
    		speakers.clear();
    		// The listener is told as the exit animation starts; the widget goes inactive later,
    		// in update.
    		if (listener != null)
        	{
            	listener.onSequenceEnd();
        	}
    	}
    }
    //对话框的事件
    @Override
    public final boolean dispatchTouch(TouchEvent evt)
    {
    	// Action 0 is consumed without advancing, only action 1 can advance, and any other action
    	// is passed on by returning false.
    	if(evt.action == 0) {
    		return true;
    	}
    	if(evt.action != 1) 
    	{
    		return false;
    	}
    	if (listener != null && !listener.canAdvance())
        {

            // A blocked tap is still consumed, so it neither advances nor reaches other widgets.
            return true;
        }
        // Animation must be completed
        if (!backdrop.isAtTarget() || !leftAnim.isAtTarget() ||   !rightAnim.isAtTarget() || 
            !leftAnim.isAtTarget() || !rightAnim.isAtTarget())
        {
            return true;
        }
        
        if (getCurrentSpeaker() == null)
        {
            return true;
        }
        
        //下一页
        if (contentPanel.scrollToNextPage())
        {
            // Remaining pages of the current speaker are shown before currentIndex moves.
            if (listener != null) listener.onPageTurn();
            return true;
        }
    	
        boolean hasNext = false;

          // Example: with three speakers at index 2, 2 >= 2, so there is no next speaker and the
          // sequence hides; at index 1 it moves to 2.
          if (currentIndex >= speakers.size() - 1)
          {
              hasNext = false;
          }
          else
          {
        	  currentIndex++;
              hasNext = true;
          }
        if(hasNext) 
        {
        	if (listener != null)
            {
                // Runs after currentIndex moves, so the listener sees the new speaker, and before
                // switchSide starts the portraits.
                listener.onSpeakerChange();
            }
        	//下一个发言者
        	if(getCurrentSpeaker().getSide() == 1) 
        	{
        		switchSide((byte)1);  // 相反面退场，新面入场
        		
        	}else
        	{
        		switchSide((byte)2);
        		
        	}
        	// The new text is laid out after switchSide so it uses the updated side and the new
        	// speaker's slide offset.
        	showSpeech(getCurrentSpeaker().getName(), getCurrentSpeaker().getText());
        }
        else
        {
        	//所有发言者结束
        	setVisible(false);		
        }
    	return true;
    }
    
    @Override
    public final void update(int delta)
    {
        backdrop.moveTowardsEased(80, 1);
        leftAnim.moveTowardsEased(80, 1);      
        rightAnim.moveTowardsEased(80, 1);  
        
        // Begin enter animation if requested
        if (pendingLeftExit && leftAnim.isAtTarget())
		{
			// currentIndex has already moved, so the re-entering portrait takes the new speaker's
			// avatar.
			leftAnimId = getCurrentSpeaker().getAvatarId();
			animateLeftIn();
			pendingLeftExit = false;
		}
		else if (pendingRightExit && rightAnim.isAtTarget())
		{
            rightAnimId = getCurrentSpeaker().getAvatarId();
			animateRightIn();
			pendingRightExit = false;
		}
		else if (!backdrop.isMoving())
		{
			// The branches are exclusive, so a frame that starts a re-entry does not also check
			// for deactivation; this check looks only at the current side's tween and the
			// backdrop.
			switch(side)
			{
				case 1: if(leftAnim.isAtTarget() && !leftAnim.isMoving()&& backdrop.isAtTarget()) setActive(false); break;
				case 2: if(rightAnim.isAtTarget() && !rightAnim.isMoving() && backdrop.isAtTarget()) setActive(false); break;
				default: break;
			}
		}
    }

    public final void clearListener() 
	{
		listener = null;
	}

	public final SpeakerInfo getCurrentSpeaker() 
	{
		// Null for an empty list or when currentIndex is past the end; dispatchTouch checks for
		// this before advancing.
		return (currentIndex < speakers.size() && !speakers.isEmpty()) ? 
				(SpeakerInfo) speakers.get(currentIndex) : null;
	}
	@Override
	public final void onDeactivate()
    {
        // Unloads the two fixed images, then any avatars still listed and those saved in
        // hiddenAvatarIds; the same id may be passed more than once when speakers share an avatar.
        ResourceFacade.unloadImage(831);
        ResourceFacade.unloadImage(1080);
        for (int i = 0; i < speakers.size(); i++) 
        {
            ResourceFacade.unloadImage(((SpeakerInfo)speakers.get(i)).getAvatarId());
        }
        for (int i = 0; i < hiddenAvatarIds.size(); i++) 
        {
            ResourceFacade.unloadImage(((Integer)hiddenAvatarIds.get(i)).intValue());
        }
        hiddenAvatarIds.clear();
    }
	 @Override  
	public final String toString() 
	{
		builder.setLength(0);
		builder.append("参与对话的人数:");
		builder.append("||").append(speakers.size());
	    for(SpeakerInfo speakerinfo : (ArrayList<SpeakerInfo>)speakers) {
	    	builder.append("所有发言者:");
	    	builder.append("||").append(speakerinfo.toString());
	    	for(SpeakerAnim speakeranim : (ArrayList<SpeakerAnim>)speakerinfo.animations) {
	    		builder.append("每个发言者携带的动画:");
	    		builder.append("||").append(speakeranim.toString());
	    	}
	    }
		return builder.toString();
	}
	
}

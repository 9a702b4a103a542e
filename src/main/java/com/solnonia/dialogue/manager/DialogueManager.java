/*
 * Loads the two dialogue sequences of a scene from one packet into slots 1 and 2, and starts one
 * of them by slot when the current map matches the scene. As the listener of the running sequence,
 * it spawns FadeEffect sprites on the map for each speaker's companion entries and refuses taps
 * while any sprite is in state 1 or 2. When a sequence ends it fades the sprites out and restores
 * the map UI, and after slot 2 it also resets the scene.
 */
package com.solnonia.dialogue.manager;

import com.solnonia.ai.FadeEffect;
import com.solnonia.connection.MapScene;
import com.solnonia.dialogue.DialogueListener;
import com.solnonia.dialogue.DialogueSequence;
import com.solnonia.dialogue.SpeakerAnim;
import com.solnonia.dialogue.SpeakerInfo;
import com.solnonia.guide.WaitIndicator;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.util.IntHashMap;

import java.util.ArrayList;

public final class DialogueManager implements DialogueListener
{
	
    /**
     * Maps a slot number to a DialogueSequence; startSequence removes the entry it starts, so each
     * slot plays at most once per loadScene.
     */
    private IntHashMap sequences = new IntHashMap(); //最多两个
    private DialogueSequence currentSequence = null;
    private int sceneId          = -1;
    private int currentSlot      = -1;

    /**
     * Every FadeEffect spawned for the scene, kept after fading so that later action -1 entries
     * and canAdvance can still find them; only loadScene or a failed start clears it.
     */
    private ArrayList sprites    = new ArrayList(18);
    /**
     * Id source for new effects; it is reset to 0 only after slot 2 ends.
     */
    private int spriteCounter    = 0;
	
	
   
    
    /**
     * Action 0 adds a new effect at a grid spot, action -1 puts every existing effect with the
     * same anim id into state 2, and other actions are ignored.
     */
    private void spawnSprites(SpeakerInfo info)
    {
    	int size = info.animations.size();
    	for(int i = 0; i < size; i++) 
    	{
    		SpeakerAnim anim = (SpeakerAnim)info.animations.get(i);
    		int avatar_id = anim.getAnimId();
    		int     action = anim.getAction();
    		// bubbleId holds the entry's side: 1 selects state index 4 and a base x of a quarter
    		// of the screen width; any other value uses half the width, and 2 also selects state
    		// index 3.
    		int   bubbleId = anim.getSide();
    		int   position = anim.getPosition();
    		if(action == 0) 
    		{
    			FadeEffect effect = new FadeEffect(spriteCounter++);
    			effect.setAnimId(avatar_id);
 		        effect.setState(1);
	            sprites.add(effect);
                MapScene.mapLayer.getObjectLayer().addItem(effect);
                if(bubbleId == 1) 
                {
                    effect.getAnimation().setStateIndex(4);
                }else if(bubbleId == 2) 
                {	
                	effect.getAnimation().setStateIndex(3);
                }
               
                
                int baseX =  (bubbleId == 1) ? GameEngine.getScreenWidth() / 4 : GameEngine.getScreenWidth() / 2; //基本位置
                int baseY = GameEngine.getScreenHeight() / 4; //基本位置
                // Positions fill rows of three, 80 pixels apart; on a 480x320 screen with side 1,
                // position 4 lands at (200, 160). Positions from 6 up all use the third row, so 9
                // and above extend past the third column.
                if(position < 3) 
                {
                	effect.setPosition(baseX + position * 80, baseY); //80为间距
                }else if(position >= 3 && position < 6)
                {
                	effect.setPosition(baseX + (position - 3) * 80, baseY + 80); 
                }else
                {
                	effect.setPosition(baseX + (position - 6) * 80, baseY + 160);
                }
    		}else if(action == -1) 
    		{
    			for (int j = 0; j < sprites.size(); j++) 
    			{
                    FadeEffect effect = (FadeEffect)sprites.get(j);
                    if (effect.getAnimId() == avatar_id) 
                    {
                        effect.setState(2);
                    }
                }
    		}
    	}
   
    }
    private static void setUiVisible(boolean visible)
    {
        MapScene.uiManager.setVisible(visible);
        MapScene.mapInfo.setNpcsVisible(visible);
        MapScene.mapControl.setVisible(visible);
    }
    
    /**
     * Returns the live list, the same one that getSprites returns.
     */
    public final ArrayList getEffects()
    {
        return sprites;
    }

    /**
     * Reads an int scene id and then two sequences back to back, both with companion data, so each
     * loadSpeakers call must consume exactly its own bytes; unplayed sequences and sprites from
     * before are discarded.
     */
    public final void loadScene(Packet response)
    {
       
        sequences.clear();
        sprites.clear();
        sceneId = response.readInt();       //加载sceneId
        DialogueSequence sequence = new DialogueSequence();
        sequence.loadSpeakers(response, true);
        sequences.put(1, sequence);
        
        sequence = new DialogueSequence();
        sequence.loadSpeakers(response, true);
        sequences.put(2, sequence);      
    }
    //对话之间是否能过渡
    @Override
    public final boolean canAdvance()
    {
        // Block advancement while sprites are fading in/out
        if (!sprites.isEmpty())
        {
            for (int i = 0; i < sprites.size(); i++)
            {
                FadeEffect effect = (FadeEffect)sprites.get(i);
                // States 1 and 2 are the ones spawnSprites sets on creation and on removal; taps
                // are refused while any effect is in either state.
                if (effect.getState() == 1 || effect.getState() == 2)
                {
                	System.out.println("<dev>动画没有显示完毕,屏蔽点击事件");
                    return false;
                }
            }
        }
        return true;
    }
    
    public final boolean startSequence(int slot)
    {
        // A map change since loadScene drops all loaded sequences and sprites, not just this slot.
        if (sequences.count() <= 0 || MapScene.getMapId() != sceneId)
        {
            sequences.clear();
            sprites.clear();
            return false;
        }
        
        // The sequence is removed before the speaker check, so a slot whose sequence has no
        // speakers is used up anyway.
        DialogueSequence sequence = (DialogueSequence)sequences.remove(slot);
        if (sequence == null)
        {
            return false;
        }
        currentSequence = sequence;
        SpeakerInfo speaker = currentSequence.getCurrentSpeaker();
        if(speaker == null)
        {
            return false;
        }
        
        currentSlot = slot;
        currentSequence.setListener(this);
        
        // Create sprites for the current speaker's animations
    	spawnSprites(speaker);
        
        setUiVisible(false);  // 隐藏ui界面
        currentSequence.setVisible(true);

        if (MapScene.chatManager.isVisible())
        {
            MapScene.chatManager.setVisible(false);
        }
        
        return true;
    }
    
    @Override
    public final void onSequenceEnd()
    {
        // Fade out any remaining sprites
    	 for (int i = 0; i < sprites.size(); i++)
         {
             FadeEffect effect = (FadeEffect)sprites.get(i);
             // Sprites are only told to fade; the list keeps them until the next loadScene.
             effect.setState(2);
         }
        
         setUiVisible(true);
        
         if (currentSequence != null)
         {
        	 currentSequence.clearListener();
        	 currentSequence = null;
         }
        
         // Only the end of slot 2 pauses input and resets the slot, the scene id and the counter;
         // after slot 1 the scene stays loaded for startSequence(2).
         if (currentSlot == 2)
         {
        	 MapScene.inputPanel.pause();
        	 currentSlot = -1;
             sceneId = -1;
             spriteCounter = 0;
         }
         
        if (!MapScene.isSubMap())
        {
        	WaitIndicator.INSTANCE.setState(1);
        }
    }

    @Override
    public final void onSpeakerChange()
    {
    	// Runs after the sequence has moved currentIndex, so the new speaker's companions are the
    	// ones spawned.
    	SpeakerInfo speaker = currentSequence.getCurrentSpeaker();
    	
    	if(speaker != null)
        {
    		spawnSprites(speaker);  // 生成新的动画
        }
        else
        {
            System.out.println("<dev>错误:已经没有发言者了!");
        }
    }

    @Override
    public final void onPageTurn()
    {

            System.out.println("内容翻页");

    }
    
    public final ArrayList getSprites()
    {
        return sprites;
    }
	
    public final boolean isPlaying()
    {
		// False once onSequenceEnd has cleared currentSequence, even while the panel is still
		// sliding out.
		return currentSequence == null ? false : currentSequence.active;
    }
}

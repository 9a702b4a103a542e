/*
 * Plays one numbered animation over an entity. start picks the animation, stop must be called once
 * per tick to advance it until it finishes, and draw renders it at the entity's position minus the
 * map camera offset; any level of zero or below means idle.
 */
package com.solnonia.ai.anim;

import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.scene.Entity;
import com.cyvolia.kvm.engine.sprite.AnimationPlayer;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 角色动画效果
 */
public final class SpriteEffect
{
	/**
	 * 动画编号
	 */
	int level;

	/**
	 * 动画播放器
	 */
	AnimationPlayer sprite;

	public SpriteEffect()
	{
		level = -1;
		sprite = null;
	}

	/**
	 * 推进动画，播放结束后复位
	 */
	public final void stop()
	{
		// Only a positive level is advanced; when the player reports finished, -1 makes isStopped
		// true and draw skip it.
		if (level > 0)
		{
			sprite.advance();
			if (sprite.finished)
			{
				level = -1;
			}
		}
	}

	/**
	 * 开始动画播放
	 * 
	 * @param id 动画编号
	 */
	public final void start(int id)
	{
		level = id;
		// An id of zero or less only sets level, leaving the effect idle; the player is built on
		// first use and then reused through setSprite.
		if (level > 0)
		{
			if (sprite == null)
			{
				sprite = new AnimationPlayer(level);
			}
			else
			{
				sprite.setSprite(level);
			}
		}
	}

	/**
	 * 绘制动画
	 * 
	 * @param g 画笔
	 * @param k 实体
	 */
	public final void draw(Graphics g, Entity k)
	{
		if (k != null && level > 0)
		{
			int i = MapScene.mapLayer.getCameraX();
			int j = MapScene.mapLayer.getCameraY();
			sprite.draw(g, k.getX() - i, k.getY() - j);
		}
	}

	/**
	 * 判断是否已停止播放
	 */
	public final boolean isStopped()
	{
		return level <= 0;
	}
}

package com.cylaza.gwlm.game.single.base;

/**
 * 场景的基类，提供基础的框架
 */
public abstract class FatherGroup extends BaseGroup{
//	初始化素材，包括Image、Table、Button等
	public abstract void initTexture();
	
//	添加点击监听器
	public abstract void addListener();
	
//	设置位置
	public abstract void setPosition();
	
//	将素材添加至Table/Group等
	public abstract void addToGroup();
	
//	添加动画
	public abstract void addAction();
}

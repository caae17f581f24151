/*
 * An Image drawn through a blur shader. The shader is compiled once and shared by every instance,
 * while each instance keeps its own normalized Gaussian weight grid and radius. The draw method
 * passes these as uniforms, then restores the batch's previous shader.
 */
package com.cylaza.gwlm.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 高斯模糊后的图片
 *
 */
public class GaussianImage extends Image {
	/** 着色器资源*/
	static ShaderProgram myShader;  
	/** 模糊权重数组*/
	private float[] weights;  
	/** 采样半径*/
	private int radius;  
	
	public GaussianImage (Texture texture){
		super(texture);
		// The shader is loaded on first construction only, and a compile failure throws with the
		// shader log.
		if (myShader == null) {  
			FileHandle vertexShader = Gdx.files.internal("shader/vertexShader");  
			FileHandle fragmentShader = Gdx.files.internal("shader/fragmentShader");  
			myShader = new ShaderProgram(vertexShader,fragmentShader);  
			if (myShader.isCompiled()==false)
				throw new IllegalArgumentException("Error compiling myShader: " + myShader.getLog());  
        }
		// The defaults, sigma 1.5 and radius 1, give a 3x3 grid of 9 weights.
		setWeights(1.5f, 1);
    }
	/**设置模糊权重
	 * @param sigma 标准方差，越大结果越模糊
	 * @param r 进行模糊的半径大小
	 */
	public void setWeights(float sigma,int r) {  
        this.radius=r;  
        int count=1+r*2;
        weights=new float[count*count];  
        int i=0;  
        float totalW=0.0f;  
        // Weights are stored with x in the outer loop, so the index is (x + r) * count + (y + r).
        for(int x=-r;x<=r;x++) {
        	for(int y=-r;y<=r;y++) {
	            float w=getWeight(new Vector2(x,y),sigma);  
	            totalW+=w;  
	            weights[i]=w;  
	            i++;  
        	}
        }
        // Dividing by the total makes the weights sum to 1, so the constant factor in getWeight
        // cancels out.
        for(int j=0;j<weights.length;j++) {  
            weights[j]/=totalW;   
        }
    }  
  
    /**计算高斯值*/
    private float getWeight(Vector2 offset,float sigma) {  
		return (float) (1.0/(2*Math.PI*sigma*sigma) * Math.pow(Math.E, -offset.dst2(0, 0)/(2*sigma*sigma)));
    }
    
	/**重写绘制*/
	@Override
    public void draw(Batch batch,float parentAlpha) {
		//保存旧的shader
		ShaderProgram oldShader=batch.getShader();
		//应用自定义shader
		batch.setShader(myShader);
		//传递入权重数组
		myShader.setUniform1fv("weights",weights,0,weights.length);
		//传递入权重采样半径
		myShader.setUniformi("radius", radius);
		//传递入图片大小uniform参数
		myShader.setUniformf("size", new Vector2(getPrefWidth(),getPrefHeight()));
		//绘制
		super.draw(batch, parentAlpha);
		//恢复正常绘制的shader
		batch.setShader(oldShader);
    }
}

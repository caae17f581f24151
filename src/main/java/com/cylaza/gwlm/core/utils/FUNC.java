/*
 * Plane geometry helpers: getAngle and getAngle_ return the angle in degrees of the line between
 * two points using atan2, and getX and getY split a length along an angle given in radians.
 */
package com.cylaza.gwlm.core.utils;

public class FUNC {
	/**获得两点连线与X轴之间的夹角（角度）*/
	public static double getAngle(float x1,float y1,float x2,float y2){
		return Math.atan2((y2-y1)*1000, (x2-x1)*1000)*180/Math.PI;
	}
	public static double getAngle_(float x1,float y1,float x2,float y2){
		return Math.atan2((y2-y1)*1000, (x2-x1)*1000)*180/Math.PI;
	}
	/**按弧度和长度获得X方向分量*/
	public static float getX(double angle, float len){
		return (float) (Math.cos(angle)*len);
	}
	/**按弧度和长度获得Y方向分量*/
	public static float getY(double angle, float len){
		return (float) (Math.sin(angle)*len);
	}
}

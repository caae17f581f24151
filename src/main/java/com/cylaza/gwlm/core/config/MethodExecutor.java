/*
 * Defers reflective method calls until a target object is available. Calls made while obj is null
 * are stored by method name, and invoke() replays them once setObj has supplied the object. With a
 * target set, each call looks up a public method by exact parameter types and invokes it.
 */
package com.cylaza.gwlm.core.config;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 方法执行者，以防在初始化obj时就执行对该obj的操作
 */
public class MethodExecutor {

	/**
	 * Holds one queued call's parameter types and arguments.
	 */
	class Pair {
		public Class<?>[] types;
		public Object[] args;
		
		public Pair(Class<?>[] types ,Object[] args){
			this.types = types;
			this.args = args;
		}
	}

	private Object obj;
	/**
	 * Keyed by method name, so queuing the same method twice keeps only the last arguments. Being
	 * a HashMap, it replays calls in no particular order rather than the order they were made.
	 */
	private Map<String, Pair> mapping = new HashMap<String, Pair>();

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void invoke() {
		for (String s : mapping.keySet()) {
			Pair p = mapping.get(s);
			invoke(s, p.types, p.args);
		}
		mapping.clear();
	}
	
	public boolean invoke(String methodName){
		return invoke(methodName, new Class<?>[0], new Object[0]);
	}
	
	public boolean invoke(String methodName,Class<?> types,Object args){
		return invoke(methodName, new Class<?>[] { types }, new Object[] { args });
	}
	
	public boolean invoke(String methodName,Class<?>[] types,Object[] args){
		if (obj == null) {
			Pair p = new Pair(types ,args);
			mapping.put(methodName, p);
			// false here means the call was queued, not that it failed.
			return false;
		}
		try {
			// getMethod matches only public methods with exactly these declared types, for example
			// int.class, not Integer.class, for an int parameter.
			Method m = obj.getClass().getMethod(methodName, types);
			m.invoke(obj, args);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public Object getInvoke(String methodName){
		return getInvoke(methodName, new Class<?>[0], new Object[0]);
	}
	
	public Object getInvoke(String methodName,Class<?> types,Object args){
		return getInvoke(methodName, new Class<?>[] { types }, new Object[] { args });
	}
	
	public Object getInvoke(String methodName,Class<?>[] types,Object[] args){
		if (obj == null) {
			// The queued call runs later through invoke(), whose replay discards return values.
			Pair p = new Pair(types ,args);
			mapping.put(methodName, p);
			return null;
		}
		try {
			Method m = obj.getClass().getMethod(methodName, types);
			return m.invoke(obj, args);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}

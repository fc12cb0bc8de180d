/*
 * Public side of the swiper: error codes, the abstract session and transfer operations, and a
 * single shared instance that obtain creates and close discards.
 */
package com.newland.swiper;

import android.content.Context;

import com.swiper.sdk.api.CSwiperControllerState;
import com.swiper.sdk.api.SwiperListener;

public abstract class SwiperControllerBase {
	
	/**
	 * SDK版本号
	 */
	public static final String SDK_VERSION = "ME11_20141031";
	
	/**
	 * 未知错误
	 */
	public static final int ERR_UNKNOWN    	=	-1;

	/**
	 * 上电响应超时。
	 */
	public static final int ERR_TIMEOUT    	=	-2;

	/**
	 * 密钥尚未设置。
	 */
	public static final int ERR_KEY_NOT_SET		=	-3;
	
	private static SwiperControllerBase instance = null;

	/**
	 * 耳机口是否已插入设备。
	 */
	public abstract boolean isHeadsetPlugged();

	/*
	 * 释放资源并关闭刷卡器
	 */
	public void close() {
		stop();

		// Clearing the instance makes the next obtain build a new controller.
		instance = null;
	}

	/**
	 * 获取当前的状态。
	 * @return 返回刷卡器的当前状态
	 */
	public abstract CSwiperControllerState getStatus();

	/**
	 * 打开刷卡器。
	 */
	public abstract void start();

	/**
	 * 停止刷卡器识别。
	 */
	public abstract void stop();
	
	/**
	 * 设置监听接口。
	 * @param listener 监听接口
	 */
	protected void setListener(SwiperListener listener) {
	}
	
	/**
	 * 获取当前的监听接口。
	 * @return 返回当前的监听接口
	 */
	protected SwiperListener getListener() {
		return null;		
	}
	
	/**
	 * 设置数据包大小。
	 * @param size 数据包大小
	 */
	public abstract void setPacketSize(int size);

	/**
	 * 发送数据。
	 */
	public abstract boolean sendData(byte[] data);

	/**
	 * 获取刷卡器对象(内部使用)。
	 * @param listener 监听接口
	 * @return 刷卡器对象，该对象可以由继承该抽象类的对象强制类型转换得到
	 */
	protected static SwiperControllerBase obtain(Context context, SwiperListener listener) {
		// Creates the shared SwiperController with double-checked locking. When an instance
		// already exists and the listener passed is not equal to the current one, the running
		// session is stopped before the listener is replaced.
		if(instance == null) {
		    synchronized(SwiperControllerBase.class) {
		        if(instance == null) {
					instance = new SwiperController(context, listener);					
				}
			}
		}
		else {
			if(!instance.getListener().equals(listener)){
			    instance.stop();
			    instance.setListener(listener);					
			}
		}
		
		return instance;
	}
}

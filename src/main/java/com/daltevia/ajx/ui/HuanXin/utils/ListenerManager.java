/*
 * Process-wide registry that fans events out to IListener callbacks. A listener is added at most
 * once and can be removed again. sendBroadCast calls notifyEvent on each registered listener in
 * registration order, synchronously on the caller's thread.
 */
package com.daltevia.ajx.ui.HuanXin.utils;

import com.daltevia.ajx.ui.HuanXin.interfaces.IListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerManager {
    public static ListenerManager instance;

    /**
     * The shared instance is created lazily on the first call and reused afterwards.
     */
    public static ListenerManager getInstance(){
        if(instance==null){
            instance = new ListenerManager();
        }
        return instance;
    }
    /**
     * Iteration works on a snapshot, so a listener that registers or unregisters inside
     * notifyEvent neither throws nor changes the dispatch already in progress.
     */
    private List<IListener> iListenerList = new CopyOnWriteArrayList<>();

    /**
     * 注册 监听器
     * @param iListener
     */
    public void registerListener(IListener iListener){
        // contains compares with equals, so an equal listener registered twice is still called
        // only once per event.
        if(!iListenerList.contains(iListener)){
            iListenerList.add(iListener);
        }

    }


    /**
     * 取消注册 监听器
     * @param iListener
     */
    public void unRegisterListener(IListener iListener){
        if(iListenerList.contains(iListener)){
            iListenerList.remove(iListener);
        }
    }

    /**
     * 发送广播
     * @param action
     */
    public void sendBroadCast(String action, Object param){
        for(IListener iListener : iListenerList){
            iListener.notifyEvent(action, param);
        }
    }
}

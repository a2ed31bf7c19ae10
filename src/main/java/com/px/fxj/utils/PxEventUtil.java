/*
 * Routes events within the process through one enum singleton, which keeps a SparseArray from
 * event type to a single listener for each class key. registEvent stores or replaces the listener
 * for a class and type pair. postEvent looks that pair up and calls its listener at once with a
 * new EventSubscribe. unRegistEvent drops one type or, when type is -1, the whole class entry. A
 * post with no matching registration does nothing.
 */
package com.px.fxj.utils;

import android.util.SparseArray;

import java.util.HashMap;

public enum PxEventUtil {
    //进行单例处理
    INSTANCE;
    //设计一个Map，这个map为每一个activity都设计了一个消息订阅
    private HashMap<Class<?>, SparseArray<EventSubscribeListener>> mEvents = new HashMap<>();


    /**
     * 发布消息
     */
    public void postEvent(Class<?> clz, int type, Object data) {
        if (mEvents.containsKey(clz)) {
            //获取当前clz的订阅事件集合
            SparseArray<EventSubscribeListener> e = mEvents.get(clz);
            //判断clz的订阅事件集合中是否有type
            if (e.indexOfKey(type) != -1) {
                EventSubscribeListener listener = e.get(type);
                if (listener != null) {
                    // The listener runs synchronously on the posting thread, so postEvent returns
                    // only after the listener has finished.
                    listener.eventSubscribe(new EventSubscribe(type, data));
                }
            }
        }
    }

    /***
     * @param clz      class
     * @param listener
     * @param type     event type
     */
    public void registEvent(Class<?> clz, EventSubscribeListener listener, int type) {
        //验证Map中是否有clz这个activity
        if (!mEvents.containsKey(clz)) {
            //若没有，将type和对应的listener存入到SparseArray中，再将SparseArray和clz存入Map
            SparseArray<EventSubscribeListener> event = new SparseArray<>();
            event.put(type, listener);
            mEvents.put(clz, event);
        }
        //若有，再存入SparseArray中
        SparseArray<EventSubscribeListener> e = mEvents.get(clz);
        // SparseArray.put replaces any listener already stored for this type, so only the last
        // registration for each class and type receives events.
        e.put(type, listener);
    }

    public void unRegistEvent(Class<?> clz, int type) {
        //判断当前class中是否已经订阅了消息
        if (mEvents.containsKey(clz)) {
            //获取当前class订阅的消息集合
            SparseArray<EventSubscribeListener> e = mEvents.get(clz);
            //判断是否要删除clz的所有订阅消息，-1为删除所有订阅的消息
            if (type == -1) {
                //clear所有订阅消息
                e.clear();
                //从Map中移除clz的订阅消息集合
                mEvents.remove(clz);
            } else {
                // Removing a single type keeps the class's SparseArray in the map, even when that
                // array becomes empty.
                e.remove(type);
            }
        }
    }

    public interface EventSubscribeListener {
        void eventSubscribe(EventSubscribe eventSubscribe);
    }

    /**
     * This is an inner class, not a static one, so instances are created from the enum instance,
     * as postEvent does.
     */
    public class EventSubscribe {
        //消息事件type
        private int mEventType;
        //消息数据，可以为null
        private Object mData;

        public EventSubscribe(int eventType, Object data) {
            this.mEventType = eventType;
            this.mData = data;
        }

        public int getmEventType() {
            return mEventType;
        }

        public void setmEventType(int mEventType) {
            this.mEventType = mEventType;
        }

        public Object getmData() {
            return mData;
        }

        public void setmData(Object mData) {
            this.mData = mData;
        }
    }
}

/*
 * Maps each MsgType constant to a chat-list view type by reading the interface's fields once,
 * through reflection, in the constructor. getItemViewType turns a message type and its direction
 * into a number from 0 to 2n-1, where n is the count of distinct constant values. getViewTypeCount
 * returns 2n, which is one more than the largest type produced.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root;

import android.util.Log;

import com.x52im.rainbowchat.im.dto.MsgType;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 聊天消息列表特定类型的消息的展示itemType管理器。
 */
public class ChattingListItemTypeManager {
	private static final String TAG = "ChattingListItemTypeManager";
	
	private static ChattingListItemTypeManager instance = null;
	
	/**
	 * MsgType中各常量值到其声明顺序索引的映射。
	 * fromSender为false时itemViewType = 索引，为true时itemViewType = 索引 + 常量总数。
	 */
	private HashMap<Integer, Integer> fieldIndexForValue = new HashMap<Integer, Integer>();
	
	public static ChattingListItemTypeManager getInstance() {
		if(instance == null) {
			instance = new ChattingListItemTypeManager();
		}
		
		return instance;
	}

	public ChattingListItemTypeManager() {
		try {
			MsgTypeClass pojo =  new MsgTypeClass();   
			// Indices follow the order getDeclaredFields returns. A repeated constant value
			// overwrites the earlier index and lowers the map size.
			Field[] fs = MsgType.class.getDeclaredFields();    
			for (int i=0; i<fs.length; i++) {    
			    Field f = fs[i];    
			    int msgTypeValue = f.getInt(pojo);
			    fieldIndexForValue.put(msgTypeValue, i);

                Log.i(TAG, "【聊天列表type管理器】>>>> 聊天消息类型常量名="+f.getName()
						+", 常量值="+msgTypeValue+", 索引值="+i);
			}
		} catch (Exception e) {
			Log.e(TAG, "【聊天列表type管理器】【致命错误！】在自动计算聊天列表itemType和itemCount过程中发生错误，请检查您的 com.x52im.rainbowchat.im.dto.MsgType 接口中定义的常量值！", e);
		}
	}

	public int getItemViewType(int msgType, boolean fromSender) {
	    try
        {
            if (!fromSender) {
				return fieldIndexForValue.get(msgType);
            }
                // Example: with 3 entries, a type at index 1 gives 1 when fromSender is false and
                // 4 when it is true.
                return fieldIndexForValue.get(msgType) + fieldIndexForValue.size();

        }
        catch(Exception e)
        {
			Log.e(TAG, "【聊天列表type管理器】【致命错误！】getItemViewType()时发生错误，请检查您的 com.x52im.rainbowchat.im.dto.MsgType 接口中定义的常量值！", e);
        }
		
		// Reached when msgType is not in the map: get returns null, unboxing it throws, and the
		// catch above logs the error.
		return 0;
	}
	
	public int getViewTypeCount() {
		return fieldIndexForValue.size() * 2;
	}

	/**
	 * 用于通过反射读取MsgType接口中常量值的实例。
	 */
	public class MsgTypeClass implements MsgType{

	}
}

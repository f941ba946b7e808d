/*
 * Keeps one static Toast across calls, so repeated messages reuse a single toast instead of
 * stacking new ones. The text is replaced only when the message differs from the one stored last.
 */
package com.cn21.yj.app.base.view;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	
	private static Toast toast = null;  
    private static String lastMessage; 
    private static long lastShowTime = 0;
    private static long currentTime = 0;
    
    /**
     * 显示Toast同时不阻断操作
     * 连续点击时，同一条消息显示消下去继续显示
     */
	public static void show(Context context, String message){  
        // The first call creates the toast from its context; later calls reuse that toast whatever
        // context they pass.
        if(toast == null){  
            toast = Toast.makeText(context,"", Toast.LENGTH_SHORT);
            toast.setText(message);  
            toast.show();
            lastShowTime = System.currentTimeMillis();
        }else {
        	currentTime = System.currentTimeMillis();
        	if(message.equals(lastMessage)){
        		 if(currentTime - lastShowTime > 0){
        			 toast.show();  
                 }
        	}else{
        		lastMessage = message;
        		toast.setText(message);  
        		toast.show(); 
        	}
        }
        lastShowTime = currentTime;
   }
}

/*
 * Hides an AlertDialog after a delay by posting a Message whose obj is a Runnable; handleMessage
 * casts obj back and runs it on this handler's thread.
 */
package com.sollelix.android.framework.dialog;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

public class HideDialogHandler extends Handler {
   @Override
   public final void handleMessage(Message msg) {
      
      Runnable r = (Runnable) msg.obj; 
      r.run();
   }
   
   public final void hideDialog(final AlertDialog dialog, long delay){
      Message msg = Message.obtain();
      msg.obj = new Runnable() {
         public void run() {
            dialog.hide();
         }
      };
      
      sendMessageDelayed(msg, delay);
   }
}

/*
 * A static initializer captures the application context and builds one Handler that turns messages
 * 6, 9 and 10 into the transfer-begin, new-phone-start and clone-end reports. registerHandlers
 * then registers that handler with MessageDispatcher once for each code in messageWhats. Because
 * the handler is created with no Looper argument, it binds to the thread that loads this class.
 */
package app.clone.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.quavalix.MessageDispatcher;
import app.resources.AppActivityManager;

public class ReportHandlerHub {
   public static Context appContext;
   public static final int[] messageWhats;
   public static Handler messageHandler;

   static {
      // Must match the switch cases below, since a registered code without a case is received but
      // ignored.
      messageWhats = new int[]{6, 9, 10};
      appContext = AppActivityManager.getInstance().getApplication();
      messageHandler = new Handler() {
         @Override
         public void handleMessage(Message message) {
            switch(message.what) {
            case 6:
               // Reads the context captured when the class loaded rather than one carried by the
               // message.
               BiTranUtil.reportTransferBegin(ReportHandlerHub.getAppContext());
               break;
            case 9:
               BiTranUtil.reportNewPhoneStart(ReportHandlerHub.getAppContext());
               break;
            case 10:
               BiTranUtil.reportCloneEnd(ReportHandlerHub.getAppContext());
            }

         }
      };
   }

   public static Context getAppContext() {
      return appContext;
   }

   public static void registerHandlers() {
      int[] whats = messageWhats;
      int count = whats.length;

      for(int index = 0; index < count; ++index) {
         MessageDispatcher.getInstance().register(whats[index], messageHandler);
      }

   }
}

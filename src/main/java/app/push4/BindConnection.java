/*
 * Service connection whose behavior is chosen by its type code, with the owner cast to match. Type
 * 0 reads an open device id from the binder into an OpenIdProvider, then unbinds, sets state 2 and
 * wakes waiters. Type 1 starts a background runnable when no id is known yet. Any other type gives
 * an IntentSender a Messenger and flushes the messages it queued while unbound.
 */
package app.push4;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.Iterator;

import app.dispatch.LifecycleRunnable;
import app.push.job.IntentSender;
import logging.PushLog;

public final class BindConnection implements ServiceConnection {
   /**
    * Picks the branch in both callbacks and so decides what the owner is cast to: 0 or 1 need an
    * OpenIdProvider, anything else an IntentSender.
    */
   public final int type;
   public final Object owner;

   public BindConnection(Object owner, int type) {
      this.type = type;
      this.owner = owner;
   }

   private void handleConnectionClosed(ComponentName name) {
   }

   private void handleConnectionLost(ComponentName name) {
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      switch(this.type) {
      case 0:
         // A failure here leaves openId unset, but the finally block still unbinds, moves state to
         // 2 and wakes threads waiting in getOpenId.
         try {
            ((OpenIdProvider)this.owner).openId = PushReportUtils.getOpenDeviceId(binder);
            PushReportUtils.sendDeviceOpCommand(binder);
         } catch (Exception e) {
            ;
         } finally {
            try {
               ((OpenIdProvider)this.owner).context.unbindService((BindConnection)((OpenIdProvider)this.owner).connection);
            } catch (Exception e) {
               ;
            }

            ((OpenIdProvider)this.owner).state = 2;
            // notifyAll must be called while holding the lock, so the monitor is taken first.
            synchronized(((OpenIdProvider)this.owner).lock) {

               try {
                  ((OpenIdProvider)this.owner).lock.notifyAll();
               } catch (Exception e) {
                  ;
               }
            }
         }
         break;
      case 1:
         if(((OpenIdProvider)this.owner).openId == null) {
            (new Thread(new LifecycleRunnable(29, this, binder, false))).start();
         }
         break;
      default:
         synchronized((IntentSender)this.owner) {
            ((IntentSender)this.owner).messenger = new Messenger(binder);
            ((IntentSender)this.owner).connected = false;
            // Messages are sent in queue order and the queue is cleared afterwards. A
            // RemoteException is logged for that message and does not stop the loop.
            Iterator iterator = ((IntentSender)this.owner).queue.iterator();

            while(iterator.hasNext()) {
               Message message = (Message)iterator.next();

               try {
                  ((IntentSender)this.owner).messenger.send(message);
               } catch (RemoteException e) {
                  PushLog.error(e);
               }
            }

            ((IntentSender)this.owner).queue.clear();
         }
      }

   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      switch(this.type) {
      case 0:
      case 1:
         return;
      // Types 0 and 1 ignore the disconnect. Here the messenger is dropped, so a later connect
      // must supply a new one.
      default:
         ((IntentSender)this.owner).messenger = null;
         ((IntentSender)this.owner).connected = false;
      }
   }
}

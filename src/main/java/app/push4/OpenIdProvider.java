/*
 * Binds to one of two open-ID services, chosen by type, and gives callers the id it obtains. The
 * constructor binds through a BindConnection of the matching type and records state 1 if the bind
 * was accepted, or 2 if not. For type 0, the connection later stores openId, sets state 2 and
 * notifies lock. getOpenId waits on lock for up to three seconds while state is 1 and the caller
 * is off the main thread. getSignatureSha1 hashes the app's signing certificate and needs only the
 * context.
 */
package app.push4;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.Signature;
import android.os.Looper;

import java.security.MessageDigest;

import logging.PushLog;
import openid.OpenIdResult;

public final class OpenIdProvider implements OpenIdSource {
   public static boolean huaweiSupported;
   public static boolean oppoSupported;
   public final int type;
   /**
    * 0 before binding, 1 while the bind is outstanding, 2 after a failed bind or a finished type 0
    * connection. Volatile so a waiting thread sees the callback's write.
    */
   public volatile int state;
   /**
    * Holds a String for type 0 and an OpenIdResult for type 1, matching the casts in getOpenId.
    */
   public volatile Object openId;
   public final Context context;
   public final Object lock;
   public final ServiceConnection connection;

   public OpenIdProvider(Context context, int type) {
      this.type = type;
      this.state = 0;
      this.openId = null;
      this.lock = new Object();
      this.context = context;
      boolean bound = false;
      switch(type) {
      case 1:
         this.connection = new BindConnection(this, 1);
         Intent heytapIntent = new Intent();
         heytapIntent.setClassName("com.heytap.openid", "com.heytap.openid.IdentifyService");
         heytapIntent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");

         try {
            bound = context.bindService(heytapIntent, (ServiceConnection)this.connection, 1);
         } catch (Exception e) {
            ;
         }

         // bound ^ true is !bound, so a refused or throwing bind goes straight to state 2 and
         // getOpenId never waits.
         this.state = bound ^ true?2:1;
         break;
      default:
         this.connection = new BindConnection(this, 0);
         Intent huaweiIntent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
         huaweiIntent.setPackage("com.huawei.hwid");

         try {
            bound = context.bindService(huaweiIntent, (ServiceConnection)this.connection, 1);
         } catch (Exception e) {
            ;
         }

         this.state = bound ^ true?2:1;
      }

   }

   // Hex SHA-1 of the app's first signing certificate, or "" on failure.
   public static String getSignatureSha1(OpenIdProvider provider) {
      Context context = provider.context;
      String result = "";

      String hex;
      try {
         // Any failure here returns the empty result, including a missing package or an empty
         // signature array at index 0.
         Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;
         MessageDigest digest = MessageDigest.getInstance("SHA1");
         StringBuilder builder = new StringBuilder();
         byte[] bytes = digest.digest(signatures[0].toByteArray());

         for(int i = 0; i < bytes.length; ++i) {
            // OR with 256 forces three hex digits and substring keeps the last two, giving
            // zero-padded pairs. For example, byte 0x0A becomes 10a, then 0a.
            String pair = Integer.toHexString(bytes[i] & 255 | 256).substring(1, 3);
            builder.append(pair);
         }

         hex = builder.toString();
      } catch (Exception e) {
         return result;
      }

      result = hex;
      return result;
   }

   @Override
   public final String getOpenId() {
      switch(this.type) {
      case 0:
         // The main thread never blocks and gets the current value, possibly null. Other threads
         // wake early on notifyAll, or return whatever is there after the timeout.
         if(this.state == 1 && Looper.myLooper() != Looper.getMainLooper()) {
            Object monitor = this.lock;
            synchronized(monitor) {
               try {
                  PushLog.debug("huawei's getOAID wait...");
                  this.lock.wait(3000L);
               } catch (Exception e) {
                  ;
               }
            }
         }

         return (String)this.openId;
      default:
         if(this.state == 1 && Looper.myLooper() != Looper.getMainLooper()) {
            Object monitor = this.lock;
            synchronized(monitor) {
               try {
                  PushLog.debug("oppo's getOAID wait...");
                  this.lock.wait(3000L);
               } catch (Exception e) {
                  ;
               }
            }
         }

         // A null result maps to null; otherwise the result's id is returned.
         return (OpenIdResult)this.openId == null?null:(String)((OpenIdResult)this.openId).id;
      }
   }

   @Override
   public final boolean isSupported() {
      switch(this.type) {
      case 0:
         return huaweiSupported;
      default:
         return oppoSupported;
      }
   }
}

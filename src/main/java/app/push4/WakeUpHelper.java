/*
 * One class serves several unrelated roles, and its generic fields mean different things under
 * each constructor. The roles are a wake-up dispatcher over a WakeType-to-WakeHandler map, a
 * system bar styler for an activity window, a parser for a transport stream section that lists a
 * program's streams, and a type-parameter resolver. Each method works only on an instance built by
 * the matching constructor, because it casts handlers, pending, counts and config to that role's
 * types. handleWakeUp reports through PushUtils.submitTask, and handleSection fills a
 * SectionState's readers and seen-id sets.
 */
package app.push4;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import extractor.ExtractorOutput;
import extractor.ReaderArgs;
import entry.Entry;
import resolve.ResolverContext;
import insets.InsetsApi30;
import insets.InsetsBase;
import compat.InsetsController;
import host.ActivityWrapper;
import kotlin.jvm.internal.Intrinsics;
import media.BitReader;
import media.SourceBuffer;
import media.TimestampAdjuster;
import java.nio.charset.StandardCharsets;
import memo.Resolver;
import loaders.TypeParamLoader;
import modes.BarIconStyle;
import style.WindowStyle;
import types.ContainerInfo;
import types.ResolvedType;
import javatypes.JavaTypeParameter;
import ts.TsDescriptor;
import ts.TsPacket;
import ts.TsStream;
import ts.TsStreamTypes;
import resolvers.ComponentHolder;
import resolvers.TypeResolver;
import typeimpl.ResolvedTypeImpl;
import owners.TypeParameterOwner;
import sections.RegistrationDescriptor;
import sections.SectionHandler;
import sections.SectionReader;
import sections.SectionState;
import app.push3.ChannelHolder;
import io.flutter.plugin.platform.PlatformPluginCallback;

public final class WakeUpHelper implements TypeResolver, SectionHandler {
   /**
    * Singleton built by getInstance with the wake-up constructor only.
    */
   public static volatile WakeUpHelper instance;
   /**
    * Role-dependent: the WakeType map, the activity wrapper, a five-byte BitReader used as
    * scratch, a SourceBuffer, or the ResolverContext.
    */
   public final Object handlers;
   /**
    * Role-dependent: the system UI visibility flags reapplyWindowStyle restores, the pid
    * handleSection removes from readers, a count, or an offset.
    */
   public  int mode;
   /**
    * Per-section key-to-pid scratch map for the parser, type-parameter indices for the resolver,
    * or the delegate activity.
    */
   public Object counts;
   /**
    * Per-section key-to-reader scratch map for the parser, the channel holder, the container info,
    * or the extractor output.
    */
   public Object pending;
   /**
    * The SectionState for the parser, the last applied WindowStyle, or the cached resolver used by
    * resolveTypeParameter.
    */
   public Object config;
   // Wake-up report settings, filled in by push.PushUtils.handleIntent.
   public io.WakeUpConfig wakeUpConfig;
   public String appId;
   public String packageName;
   public int configValue;

   /**
    * Maps each type parameter to its position in iteration order; LinkedHashMap keeps that order,
    * so [T, U] gives {T=0, U=1}.
    */
   public WakeUpHelper(ResolverContext context, ContainerInfo containerInfo, TypeParameterOwner typeParameterOwner, int offset) {
      Intrinsics.checkNotNullParameter(context, "c");
      Intrinsics.checkNotNullParameter(typeParameterOwner, "typeParameterOwner");
      this.handlers = context;
      this.pending = containerInfo;
      this.mode = offset;
      Iterable typeParameters = typeParameterOwner.typeParameters();
      LinkedHashMap indices = new LinkedHashMap();
      Iterator iterator = typeParameters.iterator();
      int index = 0;

      while(iterator.hasNext()) {
         indices.put(iterator.next(), index);
         ++index;
      }

      this.counts = indices;
      // The resolver comes from the components' cache, so an existing entry is reused rather than
      // rebuilt.
      this.config = ((ComponentHolder)((ResolverContext)this.handlers).components).cache.getOrCreate(new TypeParamLoader(this, 19));
   }

   /**
    * The callback is registered on the channel before it is stored. mode starts at 1280, the flags
    * reapplyWindowStyle sets.
    */
   public WakeUpHelper(ActivityWrapper activity, ChannelHolder channel, ActivityWrapper delegate) {
      PlatformPluginCallback listener = new PlatformPluginCallback(this, 1);
      this.handlers = activity;
      this.pending = channel;
      channel.listener = listener;
      this.counts = delegate;
      this.mode = 1280;
   }

   /**
    * The BitReader's five bytes fit the largest read, the five-byte stream entry header in
    * handleSection.
    */
   public WakeUpHelper(SectionState state, int pid) {
      this.config = state;
      this.handlers = new BitReader(new byte[5], 5);
      this.pending = new SparseArray();
      this.counts = new SparseIntArray();
      this.mode = pid;
   }

   public WakeUpHelper(SourceBuffer source, ExtractorOutput output, byte[] data, Entry[] entries, int count) {
      this.handlers = source;
      this.pending = output;
      this.counts = data;
      this.config = entries;
      this.mode = count;
   }

   /**
    * context is not stored. Each WakeType gets a handler whose code picks the branch in
    * handleWakeUp: ACTIVITY 0, PROVIDER 1, SERVICE_ACTION 2, SERVICE_COMPONENT 3.
    */
   public WakeUpHelper(Context context) {
      this.handlers = new HashMap();
      ((HashMap)this.handlers).put(WakeType.SERVICE_ACTION, new WakeHandler(2));
      ((HashMap)this.handlers).put(WakeType.SERVICE_COMPONENT, new WakeHandler(3));
      ((HashMap)this.handlers).put(WakeType.ACTIVITY, new WakeHandler(0));
      ((HashMap)this.handlers).put(WakeType.PROVIDER, new WakeHandler(1));
   }

   /**
    * Double-checked locking on a volatile field, so only one helper is built. Contexts passed on
    * later calls are ignored.
    */
   public static WakeUpHelper getInstance(Context context) {
      if(instance == null) {
         synchronized(WakeUpHelper.class) {
            if(instance == null) {
               instance = new WakeUpHelper(context);
            }
         }
      }

      return instance;
   }

   public void applyWindowStyle(WindowStyle style) {
      Window window = ((ActivityWrapper)this.handlers).getWindow();
      window.getDecorView();
      InsetsController controller;
      // Picks the API 30 insets controller on R and newer, and the base one before that.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         controller = new InsetsApi30(window);
      } else {
         controller = new InsetsBase(window);
      }

      int ordinal;
      Boolean enforced;
      // Before R the window must draw bar backgrounds and drop the translucent flags, or the bar
      // colors set below would not show.
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
         window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
         window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      }

      // Style 0 leaves the icon appearance alone. A resolved value of 0 clears light status bar
      // icons, 1 sets them, and any other value changes nothing.
      if(style.statusBarStyle != 0) {
         ordinal = BarIconStyle.resolveMode(style.statusBarStyle);
         if(ordinal != 0) {
            if(ordinal == 1) {
               controller.setAppearanceLightStatusBars(true);
            }
         } else {
            controller.setAppearanceLightStatusBars(false);
         }
      }

      Integer color = (Integer)style.statusBarColor;
      if(color != null) {
         window.setStatusBarColor(color.intValue());
      }

      enforced = (Boolean)style.statusBarContrastEnforced;
      if(enforced != null) {
         // Contrast enforcement is applied only on Q and newer; older systems skip it.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setStatusBarContrastEnforced(enforced.booleanValue());
         }
      }

      if(style.navigationBarStyle != 0) {
         ordinal = BarIconStyle.resolveMode(style.navigationBarStyle);
         if(ordinal != 0) {
            if(ordinal == 1) {
               controller.setAppearanceLightNavigationBars(true);
            }
         } else {
            controller.setAppearanceLightNavigationBars(false);
         }
      }

      color = (Integer)style.navigationBarColor;
      if(style.navigationBarColor != null) {
         window.setNavigationBarColor(color.intValue());
      }

      color = (Integer)style.navigationBarDividerColor;
      if(style.navigationBarDividerColor != null) {
         // Divider color exists only from P, so older systems skip it.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(color.intValue());
         }
      }

      enforced = (Boolean)style.navigationBarContrastEnforced;
      if(enforced != null) {
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(enforced.booleanValue());
         }
      }

      // Kept so reapplyWindowStyle can apply it again later.
      this.config = style;
   }

   @Override
   public void handleSection(TsPacket packet) {
      // Only sections whose first byte is 2 are parsed; anything else returns at once.
      if(packet.readUnsignedByte() != 2) {
         return;
      }

      SectionState state = (SectionState)this.config;
      int stateMode = state.mode;
      List streams = state.streams;
      TsStream stream;
      // Unless mode is 1 or 2 or streamCount is 1, each section gets a new TsStream built from the
      // first stream's data and appended. Otherwise the first stream is reused.
      if(stateMode != 1 && stateMode != 2 && state.streamCount != 1) {
         stream = new TsStream(((TsStream)streams.get(0)).getData());
         streams.add(stream);
      } else {
         stream = (TsStream)streams.get(0);
      }

      // A clear top bit ends parsing here, after any new stream has already been added to the
      // list.
      if((packet.readUnsignedByte() & 128) == 0) {
         return;
      }

      packet.skipBytes(1);
      int programNumber = packet.readUnsignedShort();
      packet.skipBytes(3);
      BitReader bits = (BitReader)this.handlers;
      packet.readBytes(0, 2, bits.data);
      bits.setBytePosition(0);
      bits.skipBits(3);
      // Three reserved bits are skipped, and the next 13 bits become pcrPid.
      state.pcrPid = bits.readBits(13);
      packet.readBytes(0, 2, bits.data);
      bits.setBytePosition(0);
      bits.skipBits(4);
      // Four reserved bits, then a 12-bit length of program-level descriptors, which are skipped
      // whole.
      packet.skipBytes(bits.readBits(12));
      SectionFactory factory = state.factory;
      int currentMode = state.mode;
      // In mode 2, one fallback reader for stream type 21 is created once. Every later type 21
      // entry reuses it, and it is initialised here only.
      if(currentMode == 2 && state.fallbackReader == null) {
         SectionReader fallback = factory.createReader(21, new TsDescriptor(21, null, 0, null, TsStreamTypes.DEFAULT));
         state.fallbackReader = fallback;
         if(fallback != null) {
            fallback.init(stream, state.timestampAdjuster, new ReaderArgs(programNumber, 21, 8192));
         }
      }

      // Both maps are scratch for this section. pending maps key to reader and counts maps key to
      // pid, filled in step so indices line up when committed.
      SparseArray pendingReaders = (SparseArray)this.pending;
      pendingReaders.clear();
      SparseIntArray pendingPids = (SparseIntArray)this.counts;
      pendingPids.clear();

      // remaining counts the bytes of stream entries still to read.
      int remaining = packet.bytesLeft();
      while(remaining > 0) {
         // Stream entry header: type, pid and length of its descriptors.
         packet.readBytes(0, 5, bits.data);
         bits.setBytePosition(0);
         int streamType = bits.readBits(8);
         bits.skipBits(3);
         // Same layout as above: three reserved bits, a 13-bit pid, four reserved bits, then a
         // 12-bit descriptor length.
         int pid = bits.readBits(13);
         bits.skipBits(4);
         int infoLength = bits.readBits(12);
         int start = packet.position;
         int end = start + infoLength;
         ArrayList registrations = null;
         String language = null;
         int audioType = 0;
         int descriptorType = -1;

         // Each descriptor is tag, length and body. next is the offset just past the body, and a
         // length reaching past end stops the loop.
         while(packet.position < end) {
            int tag = packet.readUnsignedByte();
            int next = packet.readUnsignedByte() + packet.position;
            if(next > end) {
               break;
            }

            // Each recognised tag sets descriptorType. A later match overwrites an earlier one, so
            // the last recognised descriptor wins.
            if(tag == 5) {
               long format = packet.readLong();
               if(format == 1094921523L) {
                  descriptorType = 129;
               } else if(format == 1161904947L) {
                  descriptorType = 135;
               } else if(format == 1094921524L) {
                  descriptorType = 172;
               } else if(format == 1212503619L) {
                  descriptorType = 36;
               }
            } else if(tag == 106) {
               descriptorType = 129;
            } else if(tag == 122) {
               descriptorType = 135;
            } else if(tag == 127) {
               int extensionTag = packet.readUnsignedByte();
               if(extensionTag != 21) {
                  if(extensionTag == 14) {
                     descriptorType = 136;
                  } else if(extensionTag == 33) {
                     descriptorType = 139;
                  }
               } else {
                  descriptorType = 172;
               }
            } else if(tag == 123) {
               descriptorType = 138;
            } else if(tag == 10) {
               // The language is three ASCII characters, trimmed, followed by one audio type byte.
               language = packet.readString(3, StandardCharsets.US_ASCII).trim();
               audioType = packet.readUnsignedByte();
            } else if(tag == 89) {
               // Reads repeated entries until next: a three-character name, one ignored byte and
               // four bytes. registrations becomes the list even when no entry fits.
               ArrayList entries = new ArrayList();

               while(true) {
                  registrations = entries;
                  if(packet.position >= next) {
                     break;
                  }

                  String name = packet.readString(3, StandardCharsets.US_ASCII).trim();
                  packet.readUnsignedByte();
                  byte[] bytes = new byte[4];
                  packet.readBytes(0, 4, bytes);
                  entries.add(new RegistrationDescriptor(name, bytes));
               }

               descriptorType = 89;
            } else if(tag == 111) {
               descriptorType = 257;
            }

            // Skips any unread body so the next descriptor starts at next, however much the branch
            // consumed.
            packet.skipBytes(next - packet.position);
         }

         // Jumps to end even when the loop broke early on a length that ran past it.
         packet.setPosition(end);
         TsDescriptor descriptor = new TsDescriptor(descriptorType, language, audioType, registrations, Arrays.copyOfRange(packet.data, start, end));
         // Stream types 5 and 6 take their type from the descriptors. For example, type 6 with tag
         // 106 becomes 129; with no recognised tag it becomes -1.
         if(streamType == 6 || streamType == 5) {
            streamType = descriptorType;
         }

         // Each entry costs five header bytes plus its descriptors. For example, infoLength 6
         // takes 11 bytes off remaining.
         remaining -= infoLength + 5;
         int key;
         // Mode 2 keys by stream type, so one reader per type is kept. Other modes key by pid.
         if(currentMode == 2) {
            key = streamType;
         } else {
            key = pid;
         }

         // Keys already given a track by an earlier section are skipped.
         if(!state.trackIds.get(key)) {
            SectionReader reader;
            if(currentMode == 2 && streamType == 21) {
               reader = state.fallbackReader;
            } else {
               reader = factory.createReader(streamType, descriptor);
            }

            // In mode 2 the lowest pid for a key wins. The default 8192 is above any 13-bit pid,
            // so the first entry always gets in; for example, pids 0x101 then 0x100 of the same
            // type keep 0x100. Other modes always store.
            if(currentMode != 2 || pid < pendingPids.get(key, 8192)) {
               pendingPids.put(key, pid);
               pendingReaders.put(key, reader);
            }
         }
      }

      SparseArray readers = state.readers;

      SectionReader reader;
      // Commits this section's keys. Each key and pid is marked seen even when the factory gave no
      // reader, and each reader except the shared fallback is initialised with the program number
      // and key.
      for(int i = 0; i < pendingPids.size(); ++i) {
         int key = pendingPids.keyAt(i);
         int pid = pendingPids.valueAt(i);
         state.trackIds.put(key, true);
         state.seenIds.put(pid, true);
         reader = (SectionReader)pendingReaders.valueAt(i);
         if(reader != null) {
            if(reader != state.fallbackReader) {
               reader.init(stream, state.timestampAdjuster, new ReaderArgs(programNumber, key, 8192));
            }

            readers.put(pid, reader);
         }
      }

      // Mode 2 resets the timestamp adjuster and zeroes streamCount once. Other modes drop this
      // section's own pid from readers and count streamCount down; mode 1 goes straight to 0, and
      // reaching 0 triggers the reset.
      if(currentMode == 2) {
         if(!state.resetDone) {
            state.timestampAdjuster.reset();
            state.streamCount = 0;
            state.resetDone = true;
         }
      } else {
         readers.remove(this.mode);
         int count;
         if(currentMode == 1) {
            count = 0;
         } else {
            count = state.streamCount - 1;
         }

         state.streamCount = count;
         if(count == 0) {
            state.timestampAdjuster.reset();
            state.resetDone = true;
         }
      }

   }

   /**
    * The handler's code chooses how the payload is read. Failures report 1008 with the source
    * kind. Decoded payloads report 1007, as do the waker package and the old-version case in the
    * last branch.
    */
   public void handleWakeUp(WakeType type, Context context, Intent intent, String path) {
      // A WakeType missing from the map would throw NullPointerException here. Only the
      // map-building constructor fills all four.
      switch(((WakeHandler)((HashMap)this.handlers).get(type)).type) {
      case 0:
         if(context != null && context instanceof Activity && intent != null) {
            Activity activity = (Activity)context;
            String awakeInfo = intent.getStringExtra("awake_info");
            if(!TextUtils.isEmpty(awakeInfo)) {
               // awake_info is Base64 without line wraps. An empty decoded result counts as
               // failure and falls through to the 1008 report.
               String decoded = CommonUtils.bytesToString(Base64.decode(awakeInfo, Base64.NO_WRAP));
               if(!TextUtils.isEmpty(decoded)) {
                  PushUtils.submitTask(activity.getApplicationContext(), 1007, decoded, "play with activity successfully");
                  return;
               }
            }

            PushUtils.submitTask(activity.getApplicationContext(), 1008, "activity", "B get incorrect message");
         } else {
            PushUtils.submitTask(context, 1008, "activity", "B receive incorrect message");
         }
         break;
      case 1:
         try {
            if(!TextUtils.isEmpty(path) && context != null) {
               // Only the last path segment carries the payload. It is URL-decoded, then
               // Base64-decoded, so a segment ending in %3D turns back into = before decoding.
               String[] parts = path.split("/");
               if(parts.length > 0 && !TextUtils.isEmpty(parts[parts.length - 1])) {
                  String last = parts[parts.length - 1];
                  if(!TextUtils.isEmpty(last)) {
                     String unescaped = Uri.decode(last);
                     if(!TextUtils.isEmpty(unescaped)) {
                        String decoded = CommonUtils.bytesToString(Base64.decode(unescaped, Base64.NO_WRAP));
                        if(!TextUtils.isEmpty(decoded)) {
                           PushUtils.submitTask(context, 1007, decoded, "play with provider successfully");
                           return;
                        }
                     }
                  }
               }
            }

            PushUtils.submitTask(context, 1008, "provider", "B get a incorrect message");
         } catch (Exception e) {
            PushUtils.submitTask(context, 1008, "provider", "B meet a exception" + e.getMessage());
         }
         break;
      case 2:
         if(context != null && context instanceof Service) {
            Service service = (Service)context;
            String awakeInfo = intent.getStringExtra("awake_info");
            if(!TextUtils.isEmpty(awakeInfo)) {
               String decoded = CommonUtils.bytesToString(Base64.decode(awakeInfo, Base64.NO_WRAP));
               if(!TextUtils.isEmpty(decoded)) {
                  PushUtils.submitTask(service.getApplicationContext(), 1007, decoded, "play with service successfully");
                  return;
               }
            }

            PushUtils.submitTask(service.getApplicationContext(), 1008, "service", "B get a incorrect message");
         } else {
            PushUtils.submitTask(context, 1008, "service", "A receive incorrect message");
         }
         break;
      default:
         if(context != null && context instanceof Service) {
            Service service = (Service)context;
            // Only this action is handled. Other actions, and contexts that are not services,
            // report nothing.
            if("com.xiaomi.mipush.sdk.WAKEUP".equals(intent.getAction())) {
               String wakerPackage = intent.getStringExtra("waker_pkgname");
               String awakeInfo = intent.getStringExtra("awake_info");
               // No waker package counts as an old sender and succeeds at once. A package without
               // awake_info reports the package. Otherwise the decoded awake_info replaces the
               // package in the report.
               if(TextUtils.isEmpty(wakerPackage)) {
                  PushUtils.submitTask(service.getApplicationContext(), 1007, "service", "old version message");
                  return;
               }

               if(TextUtils.isEmpty(awakeInfo)) {
                  PushUtils.submitTask(service.getApplicationContext(), 1007, wakerPackage, "play with service ");
                  return;
               }

               wakerPackage = CommonUtils.bytesToString(Base64.decode(awakeInfo, Base64.NO_WRAP));
               if(!TextUtils.isEmpty(wakerPackage)) {
                  PushUtils.submitTask(service.getApplicationContext(), 1007, wakerPackage, "old version message ");
                  return;
               }

               PushUtils.submitTask(service.getApplicationContext(), 1008, "service", "B get a incorrect message");
            }
         }
         break;
      }

   }

   @Override
   public void onInit(TsStream stream, TimestampAdjuster adjuster, ReaderArgs args) {
   }

   /**
    * Restores the stored visibility flags, then reapplies the last style if one was set.
    */
   public void reapplyWindowStyle() {
      ((ActivityWrapper)this.handlers).getWindow().getDecorView().setSystemUiVisibility(this.mode);
      if(this.config != null) {
         this.applyWindowStyle((WindowStyle)this.config);
      }
   }

   @Override
   public ResolvedType resolveTypeParameter(JavaTypeParameter javaTypeParameter) {
      Intrinsics.checkNotNullParameter(javaTypeParameter, "javaTypeParameter");
      ResolvedType resolved = (ResolvedTypeImpl)((Resolver)this.config).invoke(javaTypeParameter);
      return resolved == null ? ((TypeResolver)((ResolverContext)this.handlers).typeResolver).resolveTypeParameter(javaTypeParameter) : resolved;
   }
}

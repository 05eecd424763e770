/*
 * Static helpers for the push code that turn exceptions into numbered ErrorResult codes, order
 * lists, maps and primitives, convert between bytes, strings, hashes and JSON, and submit timing
 * and error records to the StatsHolder manager. The error mappers build a "SimpleName:message"
 * detail and attach it only for a few result codes. markStatStart and markStatEnd share the
 * StatsStartTimes table, so for a given key the start must come before the end. The other methods
 * fetch an advertising ID over a binder, sample users by the last digit of their user ID and
 * schedule service work.
 */
package app.push4;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;

import com.xiaomi.push.service.XMPushService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import account.AppInfo;
import comparators.ComparatorWrapper;
import errors.ErrorCodeMapper;
import logging.PushLog;
import results.AdIdResult;
import service.AppUtils;
import service.ServiceActionType;
import service.ServiceListener;

public abstract class CommonUtils {
	public static long lastStatTime = 0;
	/**
	 * Shared ordering used by compareLists for list elements and by compareMaps for map keys and
	 * values.
	 */
	public static final ComparatorWrapper comparator = new ComparatorWrapper(5);
	public static volatile boolean initialized = false;

	/**
	 * Returns null for both a null and an empty array, and falls back to the platform charset only
	 * if UTF-8 is unsupported.
	 */
	public static String bytesToString(byte[] bytes) {
		if(bytes != null && bytes.length > 0) {
			try {
				return new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return new String(bytes);
			}
		} else {
			return null;
		}
	}

	public static ErrorResult errorFromException(Exception exception) {
		// A JablutStateException is replaced by its stored cause when one is set, so the code and
		// detail describe the underlying failure; the cast assumes that cause is an Exception.
		if (exception instanceof JablutStateException) {
			Throwable wrapped = ((JablutStateException) exception).cause;
			if (wrapped != null) {
				exception = (Exception) wrapped;
			}
		}

		ErrorResult errorResult = new ErrorResult(1);
		String message = exception.getMessage();
		// The cause's message takes priority over the outer one, so a wrapper around an
		// UnknownHostException reports the host-lookup text.
		if(exception.getCause() != null) {
			message = exception.getCause().getMessage();
		}

		int code = ExceptionCodes.getCode(exception);
		String type = exception.getClass().getSimpleName();
		message = type + ":" + message;
		// A non-zero code is moved into the 20000 range before mapping, e.g. code 7 is looked up
		// as 20007; a zero code becomes 31.
		if(code != 0) {
			errorResult.code = ErrorCodeMapper.fromErrorCode(20000 + code);
			// A mapped 33 becomes 32 when the direct cause is an UnknownHostException.
			if(errorResult.code == 33) {
				Throwable cause = exception.getCause();
				if(cause != null && cause instanceof UnknownHostException) {
					errorResult.code = 32;
				}
			}
		} else {
			errorResult.code = 31;
		}

		// Only codes 30, 31 and 33 carry the detail text; every other result carries just the
		// code.
		if(errorResult.code == 30 || errorResult.code == 31 || errorResult.code == 33) {
			errorResult.detail = message;
		}

		return errorResult;
	}

	public static ErrorResult errorFromConnectionException(Exception exception) {
		if (exception instanceof JablutStateException) {
			Throwable wrapped = ((JablutStateException) exception).cause;
			if (wrapped != null) {
				exception = (Exception) wrapped;
			}
		}
		ErrorResult errorResult = new ErrorResult(1);
		String errorMessage = exception.getMessage();
		if (exception.getCause() != null) {
			errorMessage = exception.getCause().getMessage();
		}

		int errorNumber = ExceptionCodes.getCode(exception);
		String errorType = exception.getClass().getSimpleName();
		String detailedMessage = errorType + ":" + errorMessage;

		// Known codes map one to one: 105 to 38, 109 to 39, 110 to 40, 199 to 41 and 499 to 44;
		// any other code, including 0, gives 42.
		switch (errorNumber) {
			case 105:
				errorResult.code = 38;
				break;
			case 109:
				errorResult.code = 39;
				break;
			case 110:
				errorResult.code = 40;
				break;
			case 199:
				errorResult.code = 41;
				break;
			case 499:
				errorResult.code = 44;
				// Within 499, a message starting with the item-not-found binding condition becomes
				// 43; this is the cause's message when a cause exists.
				if (errorMessage.startsWith("Terminal binding condition encountered: item-not-found")) {
					errorResult.code = 43;
				}
				break;
			default:
				errorResult.code = 42;
				break;
		}

		if (errorResult.code == 41 || errorResult.code == 42 || errorResult.code == 44) {
			errorResult.detail = detailedMessage;
		}

		return errorResult;
	}

	public static ErrorResult errorFromServiceException(Exception exception) {
		if (exception instanceof JablutStateException) {
			Throwable wrapped = ((JablutStateException) exception).cause;
			if (wrapped != null) {
				exception = (Exception) wrapped;
			}
		}
		ErrorResult errorResult = new ErrorResult(1);
		// Uses the same scheme as errorFromConnectionException, shifted to 50 through 56, but the
		// message always comes from the exception itself and never from its cause.
		String errorMessage = exception.getMessage();

		int errorNumber = ExceptionCodes.getCode(exception);
		String errorType = exception.getClass().getSimpleName();
		String detailedMessage = errorType + ":" + errorMessage;

		switch (errorNumber) {
			case 105:
				errorResult.code = 50;
				break;
			case 109:
				errorResult.code = 51;
				break;
			case 110:
				errorResult.code = 52;
				break;
			case 199:
				errorResult.code = 53;
				break;
			case 499:
				errorResult.code = 56;
				if (errorMessage.startsWith("Terminal binding condition encountered: item-not-found")) {
					errorResult.code = 55;
				}
				break;
			default:
				errorResult.code = 54;
				break;
		}

		if (errorResult.code == 53 || errorResult.code == 54 || errorResult.code == 56) {
			errorResult.detail = detailedMessage;
		}

		return errorResult;
	}

	/**
	 * Returns -1, 0 or 1 by comparison rather than subtraction, so extreme pairs such as
	 * Integer.MIN_VALUE and 1 cannot overflow.
	 */
	public static int compareInts(int first, int second) {
		if (first < second) {
			return -1;
		} else {
			return (second < first) ? 1 : 0;
		}
	}

	public static int compareLongs(long l, long l2) {
		if(l < l2) {
			return -1;
		} else {
			return l2 < l?1:0;
		}
	}

	/**
	 * Null, empty or unparseable text yields defaultValue, e.g. "12a" or " 5" both return the
	 * default because the parse exception is swallowed.
	 */
	public static int parseIntOrDefault(String text, int defaultValue) {
		if (!TextUtils.isEmpty(text)) {
			try {
				defaultValue = Integer.parseInt(text);
			} catch (Exception e) {
			}
		}
		return defaultValue;
	}

	public static int compareLists(List first, List second) {
		// Size decides first, so a shorter list always orders before a longer one; lists of equal
		// size are compared element by element.
		int result = compareInts(first.size(), second.size());
		if(result != 0) {
			return result;
		}

		for(int index = 0; index < first.size(); index++) {
			result = comparator.compare(first.get(index), second.get(index));
			if(result != 0) {
				return result;
			}
		}

		return 0;
	}

	public static int compareMaps(Map first, Map second) {
		int result = compareInts(first.size(), second.size());
		if(result != 0) {
			return result;
		}

		// Both maps are copied into TreeMaps ordered by the shared comparator, so entries are
		// walked in the same sorted order whatever the inputs' own iteration order; the inputs are
		// left untouched.
		TreeMap firstSorted = new TreeMap(comparator);
		firstSorted.putAll(first);
		Iterator firstIterator = firstSorted.entrySet().iterator();
		TreeMap secondSorted = new TreeMap(comparator);
		secondSorted.putAll(second);
		Iterator secondIterator = secondSorted.entrySet().iterator();

		// The sizes already match, so both iterators run out together; at each position the keys
		// are compared before the values.
		while(firstIterator.hasNext() && secondIterator.hasNext()) {
			Map.Entry firstEntry = (Map.Entry) firstIterator.next();
			Map.Entry secondEntry = (Map.Entry) secondIterator.next();

			result = comparator.compare(firstEntry.getKey(), secondEntry.getKey());
			if(result != 0) {
				return result;
			}

			result = comparator.compare(firstEntry.getValue(), secondEntry.getValue());
			if(result != 0) {
				return result;
			}
		}

		return 0;
	}

	public static int compareBooleans(boolean first, boolean second) {
		// false orders before true.
		return Boolean.valueOf(first).compareTo(Boolean.valueOf(second));
	}

	public static int bytesToInt(byte[] bytes) {
		if (bytes.length != 4) {
			throw new IllegalArgumentException("the length of bytes must be 4");
		} else {
			// Big-endian decode; masking with 255 stops sign extension, e.g. {0, 0, 1, (byte)
			// 0xFF} gives 256 + 255 = 511.
			return ((bytes[0] & 255) << 24) |
					((bytes[1] & 255) << 16) |
					((bytes[2] & 255) << 8) |
					(bytes[3] & 255);
		}
	}

	public static String randomAlphanumeric(int length) {
		// Each character is drawn independently from the 62-character alphabet using a new Random
		// per call; a length of 0 or less gives an empty string.
		Random random = new Random();
		StringBuffer buffer = new StringBuffer();
		String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

		for (int i=0;i< length;i++) {
			int randomIndex = random.nextInt(characters.length());
			char randomChar = characters.charAt(randomIndex);
			buffer.append(randomChar);
		}

		return buffer.toString();
	}

	public static String md5Hex(String input) {
		if(!TextUtils.isEmpty(input)) {
			try {
				// Signum 1 makes BigInteger read the digest as unsigned, and %032X puts back the
				// leading zeros BigInteger drops, so a successful hash is always 32 uppercase hex
				// digits.
				String hexString = String.format("%1$032X", new Object[]{new BigInteger(1, MessageDigest.getInstance("MD5").digest(getUTF8Bytes(input)))});
				return hexString;
			} catch (NoSuchAlgorithmException e) {
			}
			// Reached only when MD5 is unavailable, in which case the input is returned unhashed;
			// null or empty input instead returns an empty string.
			return input;
		}

		return "";
	}

	public static String joinWithComma(Collection collection) {
		// A null collection gives null and an empty one gives an empty string; null elements
		// become empty slots, e.g. [a, null, b] joins to "a,,b".
		if(collection == null) {
			return null;
		} else {
			Iterator iterator = collection.iterator();
			if(iterator == null) {
				return null;
			} else if(!iterator.hasNext()) {
				return "";
			} else {
				Object item = iterator.next();
				String joined;
				if(!iterator.hasNext()) {
					joined = item == null ? "" : item.toString();
					return joined;
				} else {
					StringBuffer buffer = new StringBuffer(256);
					if(item != null) {
						buffer.append(item);
					}

					while(iterator.hasNext()) {
						buffer.append(",");
						item = iterator.next();
						if(item != null) {
							buffer.append(item);
						}
					}

					joined = buffer.toString();
					return joined;
				}
			}
		}
	}

	public static String mapToJsonString(HashMap map) {
		JSONObject json = new JSONObject();
		Set keys = map.keySet();

		try {
			Iterator iterator = keys.iterator();

			while(iterator.hasNext()) {
				// Keys are cast to String, so a map with any other key type throws
				// ClassCastException, which is not caught here.
				String key = (String)iterator.next();
				json.put(key, map.get(key));
			}
		} catch (JSONException e) {
			PushLog.error(e);
		}

		return json.toString();
	}

	public static ByteBuffer ensureArrayBuffer(ByteBuffer byteBuffer) {
		// A buffer that already covers its whole backing array is returned as is. Otherwise the
		// remaining bytes, starting at arrayOffset plus position, are copied into a new array and
		// wrapped. The buffer must be array-backed, because array() throws for other buffers, and
		// its position is not moved.
		if (isFullArray(byteBuffer)) return byteBuffer;
		int remaining = byteBuffer.remaining();
		byte[] extractedArray = new byte[remaining];
		byte[] underlyingArray = isFullArray(byteBuffer) ? byteBuffer.array() : extractedArray;
		System.arraycopy(byteBuffer.array(), byteBuffer.arrayOffset() + byteBuffer.position(), underlyingArray, 0, remaining);
		return ByteBuffer.wrap(underlyingArray);
	}

	public static AdIdResult getAdvertisingId(Context context) {
		try {
			// Calls on the main looper are rejected before any binding is attempted.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				throw new IllegalStateException("Cannot be called from the main thread");
			}

			// getPackageInfo throws when this package is not installed, and that exception leaves
			// the method through sneakyThrow.
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			BlockingServiceConnection serviceConnection = new BlockingServiceConnection();
			Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
			intent.setPackage("com.google.android.gms");

			// If bindService returns false, control skips to the IOException after this block; if
			// it returns true, the finally below always pairs it with unbindService.
			if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)){
				IBinder binder = null;

				try {
					binder = serviceConnection.takeBinder();

					// A null binder from the connection is reported as a connection failure.
					if (binder == null) {
						throw new IOException("Google Play connection failed");
					}

					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					String advertisingId = null;

					try {
						// Sends transaction 1 with the identifier interface token; readException
						// rethrows a remote failure before the string is read, and both parcels
						// are recycled whatever happens.
						data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
						binder.transact(1, data, reply, 0);
						reply.readException();
						advertisingId = reply.readString();
					} finally {
						reply.recycle();
						data.recycle();
					}

					AdIdResult result=new AdIdResult(advertisingId, 4);

					return result;
				} catch (Exception e) {
					throw e;
				} finally {
					context.unbindService(serviceConnection);
				}
			}

			throw new IOException("Google Play connection failed");
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	public static ErrorResult errorFromIoException(IOException iOException) {
		ErrorResult errorResult = new ErrorResult(1);
		String message = iOException.getMessage();
		if (iOException.getCause() != null) {
			message = iOException.getCause().getMessage();
		}
		String detail = iOException.getClass().getSimpleName() + ":" + message;
		int code = ExceptionCodes.getCode(iOException);

		// Works like errorFromException but in the 10000 range, e.g. code 3 is looked up as 10003;
		// a code still 0 after this becomes 20, the only code that keeps the detail.
		if (code != 0) {
			errorResult.code = ErrorCodeMapper.fromErrorCode(10000 + code);
		}
		if (errorResult.code == 0) {
			errorResult.code = 20;
		}
		if (errorResult.code == 20) {
			errorResult.detail = detail;
		}

		return errorResult;
	}

	public static synchronized void markStatStart(int type) {
		// Keys must stay below 16777215; larger keys are only logged. Calling start again for the
		// same key overwrites the earlier time.
		if (type < 16777215) {
			Hashtable hashtable = StatsStartTimes.startTimes;
			hashtable.put(Integer.valueOf(type), System.currentTimeMillis());
		} else {
			PushLog.info("stats key should less than 16777215");
		}
	}

	public static synchronized void markStatEnd(int statKey, int networkType, String additionalData) {
		long currentTime = System.currentTimeMillis();
		Hashtable hashtable = StatsStartTimes.startTimes;

		// Only a key with a recorded start produces a record; the entry is removed after
		// submission, so a second end for the same key just logs "stats key not found".
		if (hashtable.containsKey(statKey)) {
			StatsManager manager = StatsHolder.manager;
			StatRecord statRecord = manager.createRecord();
			statRecord.setType(statKey);

			// elapsed time since markStatStart for this key
			statRecord.value = (int) (currentTime - ((Long) hashtable.get(statKey)).longValue());

			statRecord.issetBits.set(2, true);
			statRecord.extra = additionalData;

			// A negative network type leaves the record's network type unset.
			if (networkType > -1) {
				statRecord.setNetworkType(networkType);
			}

			manager.submit(statRecord);

			hashtable.remove(Integer.valueOf(statKey));
		} else {
			PushLog.info("stats key not found");
		}
	}

	public static void recordException(String extra, Exception exception) {
		// Network type is 1 when connected and 0 when not, and is set only when a current
		// StatsManager with a context exists; a NullPointerException anywhere in this block drops
		// the record without logging.
		try {
			ErrorResult errorFromException = errorFromException(exception);
			StatsManager statsManager = StatsHolder.manager;
			StatRecord record = statsManager.createRecord();
			record.setType(ErrorCodeMapper.toStatType(errorFromException.code));
			record.errorDetail = errorFromException.detail;
			record.extra = extra;
			if (StatsManager.current() != null && StatsManager.current().context != null) {
				record.setNetworkType(NetworkUtils.isConnected(StatsManager.current().context) ? 1 : 0);
			}
			statsManager.submit(record);
		} catch (NullPointerException e) {
		}
	}

	// Samples roughly one in ten users: a random digit is compared with the last digit of the user id
	public static boolean shouldSample(Context context) {
		boolean z = false;
		if (context != null) {
			String str = null;
			AppInfo appInfo = AppUtils.getAppInfo(context);
			if (appInfo == null || TextUtils.isEmpty(appInfo.userId)) {

			} else {
				// Only the part before the first "@" counts, and its last character must be a
				// digit to ever match: "1234@x" matches when nextInt(10) returns 4, while a
				// trailing letter parses to -1 and never matches.
				String[] split = appInfo.userId.split("@");
				if (split.length > 0) {
					str = split[0];
				}

				if (!TextUtils.isEmpty(str)) {
					// The random draw happens on every call, so the same user can be sampled on
					// one call and not on the next.
					Random random = RandomHolder.random;
					int abs = Math.abs(10);
					int nextInt = random.nextInt(abs);
					int parseIntOrDefault = parseIntOrDefault(str.substring(str.length() - 1, str.length()), -1);
					if (nextInt == parseIntOrDefault) {
						z = true;
					}
				}
			}
		}

		return z;
	}

	/**
	 * A positive value is recorded as type 10000, and the exception is ignored.
	 */
	public static void recordIoError(int value, IOException iOException, String extra) {
		ErrorResult errorFromIoException;

		StatsManager statsManager = StatsHolder.manager;

		StatRecord statRecord = statsManager.createRecord();
		// Network type is set before the branch, so the count record and the error record both
		// carry it.
		if (!(StatsManager.current() == null || StatsManager.current().context == null)) {
			statRecord.setNetworkType(NetworkUtils.isConnected(StatsManager.current().context) ? 1 : 0);
		}

		if (value > 0) {
			statRecord.setType(10000);
			statRecord.extra = extra;
			statRecord.value = value;
			statRecord.issetBits.set(2, true);
			statsManager.submit(statRecord);
		} else {
			// A null exception throws a NullPointerException inside errorFromIoException, which is
			// swallowed, so nothing is submitted.
			try {
				errorFromIoException = errorFromIoException(iOException);
				statRecord.setType(ErrorCodeMapper.toStatType(errorFromIoException.code));
				statRecord.errorDetail = errorFromIoException.detail;
				statRecord.extra = extra;
				statsManager.submit(statRecord);
			} catch (NullPointerException e) {
			}
		}
	}

	public static void recordStat(int type, String additionalData, int statDuration, int networkType) {
		StatsManager statsManager = StatsHolder.manager;
		StatRecord statRecord = statsManager.createRecord();
		// Category 0 and the value are each set together with their issetBits flags, 0 and 2.
		statRecord.category = (byte) 0;
		statRecord.issetBits.set(0, true);
		statRecord.setType(type);
		statRecord.value = statDuration;
		statRecord.issetBits.set(2, true);
		statRecord.extra = additionalData;
		statRecord.setNetworkType(networkType);
		statsManager.submit(statRecord);
	}

	public static void notifyServiceBinding(XMPushService xMPushService, ServiceListener serviceListener) {
		// The action starts inactive, and it is registered with the listener before the service's
		// connection is stored as its attachment.
		ServiceAction serviceAction = new ServiceAction();
		serviceAction.active = false;
		serviceAction.service = xMPushService;
		serviceAction.actionType = ServiceActionType.binding;
		serviceAction.listener = serviceListener;
		serviceListener.register(serviceAction);
		serviceAction.attachment = xMPushService.connection;
	}

	public static boolean isFullArray(ByteBuffer byteBuffer) {
		// True only for an array-backed buffer at position 0 and array offset 0 whose remaining
		// bytes span its whole capacity.
		return byteBuffer.hasArray() && byteBuffer.position() == 0 &&
				byteBuffer.arrayOffset() == 0 &&
				byteBuffer.remaining() == byteBuffer.capacity();
	}

	public static byte[] intToBytes(int num) {
		byte[] bytes = new byte[4];
		// Big-endian inverse of bytesToInt, e.g. 511 gives {0, 0, 1, (byte) 0xFF}.
		bytes[0] = (byte) (num >> 24);
		bytes[1] = (byte) (num >> 16);
		bytes[2] = (byte) (num >> 8);
		bytes[3] = (byte) num;
		return bytes;
	}

	public static byte[] getUTF8Bytes(String str) {
		try {
			return str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str.getBytes();
		}
	}

	// Replaces every third character with '*' (every character for strings shorter than 3)
	public static String maskString(String str) {
		// Null or empty input gives an empty string. For length 2, 2 / 3 is 0, so the interval
		// drops to 1 and both characters are masked. From length 3 on the interval stays 3, e.g.
		// "abcdef" becomes "ab*de*".
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int length = str.length();
		int maskingInterval = 3;
		if (length < 3) {
			int calculatedInterval = length / 3;
			if (calculatedInterval <= 1) {
				maskingInterval = 1;
			} else if (calculatedInterval <= 3) {
				maskingInterval = calculatedInterval;
			}
		}
		for (int i = 0; i < length; i++) {
			if ((i + 1) % maskingInterval == 0) {
				sb.append("*");
			} else {
				sb.append(str.charAt(i));
			}
		}
		return sb.toString();
	}

	public static String sha1Hex(String input) {
		// Unlike md5Hex, only null is rejected (it returns null) and an empty string is still
		// hashed; %040X pads the result to 40 uppercase hex digits, and when SHA1 is unavailable
		// the input comes back unhashed.
		if (input != null) {
			try {
				String hexString = String.format("%1$040X", new Object[]{new BigInteger(1, MessageDigest.getInstance("SHA1").digest(getUTF8Bytes(input)))});
				return hexString;
			} catch (NoSuchAlgorithmException e) {
				return input;
			}
		}
		return null;
	}

	// Rethrows a checked throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
		// the method never returns, and callers write "throw sneakyThrow(t)" only to satisfy the
		// compiler.
		throw (T) thrown;
	}


	// Report gate of PushJob's coord_up trace: the same one-in-ten user sampling.
	public static boolean isReportEnabled(XMPushService service) {
		// The service is passed as the Context, so the answer is the same per-call random draw
		// that shouldSample makes.
		return shouldSample(service);
	}

	// After a BIND is sent the channel falls back to unbind unless the server answers in time.
	public static void afterBind(XMPushService service, app.push.job.ChannelClient client) {
		// The job runs after 30000 ms, which is 30 seconds, through the service's delayed
		// executor.
		service.executeJobDelayed(new app.push.job.BindTimeoutJob(client), 30000L);
	}
}

/*
 * Keeps one shared map from return-code strings to message strings, filled from an asset file.
 * getInstance creates the single object lazily under a class lock. init reads the asset as text,
 * passes it through ReturnCodeMobile.decode and parses the result as a JSON object into the map,
 * replacing the empty map from the constructor. getMessageMap looks codes up. clear empties the
 * map and drops the instance, so the next getInstance starts over with an empty map that needs
 * init again.
 */
package gnnt.MEBS.HttpTrade.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HttpCommunicateMemoryData {
	private static HttpCommunicateMemoryData mInstance;
	private Map<String, String> messageMap;

	private HttpCommunicateMemoryData() {
		messageMap = new HashMap<String, String>();
	}

	public static HttpCommunicateMemoryData getInstance() {
		if (mInstance == null) {
			synchronized (HttpCommunicateMemoryData.class) {
				if (mInstance == null) {
					mInstance = new HttpCommunicateMemoryData();
				}
			}
		}
		return mInstance;
	}

	public void init(Context context) throws Exception {
		InputStream is = context.getAssets().open("jiami.txt");
		if (is == null) {
			return;
		}
		byte[] b = new byte[1024];
		int index = 0;
		StringBuffer buffer = new StringBuffer();
		while ((index = is.read(b)) != -1) {
			buffer.append(new String(b, 0, index));
			b = new byte[1024];
		}
		is.close();
		if (buffer != null) {
			String result = buffer.toString();
			String resultJson = ReturnCodeMobile.decode(result);
			Gson gson = new Gson();
			messageMap = gson.fromJson(resultJson, new TypeToken<Map<String, String>>() {
			}.getType());
		}
	}

	public void clear() {
		if (messageMap != null) {
			messageMap.clear();
			messageMap = null;
		}
		if (mInstance != null) {
			mInstance = null;
		}
	}

	/**
	 * Returns null after clear, before a successful init, or when the code has no entry.
	 */
	public String getMessageMap(String retCode) {
		if (messageMap == null) {
			return null;
		}
		return messageMap.get(retCode);
	}
}

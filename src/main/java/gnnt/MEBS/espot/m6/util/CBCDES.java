/*
 * Encrypts and decrypts strings with DES in CBC mode and PKCS5 padding, turning text into bytes
 * with GBK and the ciphertext into Base64 text. One static key string drives both directions. Its
 * bytes serve as both the DES key and the CBC initialization vector, so encode and decode only
 * round-trip while that key and the Base64 flag are unchanged between them. setKeyCode validates
 * and stores the key. setNeedBase64Coder converts the stored key between raw and Base64 form, so
 * either call order leaves a consistent key. Because all state is static, every caller in the
 * process shares one key.
 */
package gnnt.MEBS.espot.m6.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * CBC模式的DES 加密解密类
 * 
 */
public class CBCDES {
	// 编码
	private static String _encoding = "GBK";
	// 是否需要BASE64编码
	private static boolean _needBase64Coder = true;
	// 加密钥匙, 原始的 8个字节 或 被 BASE64转换的 12个字节
	private static String _keyCode = "CHANGEME";

	/**
	 * DES 加密
	 * 
	 * @param source
	 *            待加密字符串
	 * @return 加密后的字符串
	 */
	public static String encode(String source) {
		// Stays null if any step throws, so callers get null rather than an exception.
		String result = null;
		try {

			SecretKey sKey = initKey(_keyCode);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

			// The key bytes are reused as the IV, and a DES CBC IV must be exactly 8 bytes, so a
			// key longer than 8 bytes makes init throw and encode return null.
			byte[] bytes = getByteCode(_keyCode);
			IvParameterSpec iv = new IvParameterSpec(bytes);
			cipher.init(Cipher.ENCRYPT_MODE, sKey, iv);

			// Plaintext bytes come from GBK; decode must use the same charset to rebuild the text.
			result = baseEncode(cipher.doFinal(source.getBytes(_encoding)));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解密指定字符串
	 * 
	 * @return 解密后的字符串, 如果报错则返回 null
	 */
	public static String decode(String pwd) {
		String result = null;
		try {

			SecretKey sKey = initKey(_keyCode);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

			byte[] bytes = getByteCode(_keyCode);
			IvParameterSpec iv = new IvParameterSpec(bytes);
			cipher.init(Cipher.DECRYPT_MODE, sKey, iv);

			// Base64 text is turned back to ciphertext bytes first; wrong key, wrong IV or bad
			// padding makes doFinal throw, and the method returns null.
			byte[] b_orgStr = cipher.doFinal(baseDecode(pwd));
			result = new String(b_orgStr, _encoding);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 设置加密钥匙, DES 支持 原始加密钥匙 8个字节的字符串, 或被 BASE64转换后的 12个字节的字符串
	 * 
	 * @param keyCode
	 *            原始加密钥匙
	 */
	public static void setKeyCode(String keyCode) {
		if (keyCode == null) {
			throw new IllegalArgumentException("DES 加密设置的 key 码为空");
		}
		// A length that is not a multiple of 8 is rejected before any state changes, so the
		// previous key stays in force.
		if (keyCode.length() % 8 != 0) {
			throw new IllegalArgumentException("DES 加密设置的 key 码长度必须是 8 的倍数");
		}
		if (_needBase64Coder) {
			try {
				// Stored in Base64 form to match the current flag, e.g. an 8-character key becomes
				// 12 Base64 characters.
				_keyCode = baseEncode(keyCode.getBytes(_encoding));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			_keyCode = keyCode;
		}
	}

	/**
	 * 设置是否需要 BASE64 转换
	 * 
	 * @param needBase64Coder
	 */
	public static void setNeedBase64Coder(boolean needBase64Coder) {
		// Only a real change of the flag converts the key; setting the same value twice leaves it
		// untouched.
		if ( _needBase64Coder != needBase64Coder ) {
			_needBase64Coder = needBase64Coder;
			reSetKeyCode();
		}
	}

	// 重新定义 keyCode ; 当 _needBase64Coder 发生改变的时候
	private static void reSetKeyCode() {
		try {
			if (_needBase64Coder) { // 表示需要 BASE64 转换
				_keyCode = baseEncode(_keyCode.getBytes(_encoding));
			} else {
				// Reverses the Base64 form back to raw text, so the key bytes seen by getByteCode
				// stay the same after the flag flips.
				_keyCode = new String(baseDecode(_keyCode), _encoding);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("重新定义 keyCode 异常", e);
		}
	}

	/**
	 * Yields the raw key bytes from the stored string in either form; returns null on failure,
	 * which makes the later key construction fail too.
	 */
	private static byte[] getByteCode(String encode_key) {
		byte[] code = null;
		try {
			if (_needBase64Coder) { // 表示需要 BASE64 转换
				code = baseDecode(encode_key);
			} else {
				code = encode_key.getBytes(_encoding);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	// 根据密钥编码进行初始化
	private static SecretKey initKey(String encode_key) {
		SecretKey result = null;
		try {
			byte[] code = getByteCode(encode_key);
			result = new SecretKeySpec(code, "DES");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// base64 编码
	private static String baseEncode(byte[] bytes) throws Exception {
		BASE64Encoder base64E = new BASE64Encoder();
		return base64E.encode(bytes);
	}

	// base64 解码
	private static byte[] baseDecode(String text) throws Exception {
		BASE64Decoder base64D = new BASE64Decoder();
		return base64D.decodeBuffer(text);
	}
	
	/**
	 * Benchmark: switches to the raw key, encrypts the same string 100000 times, decrypts the
	 * result 100000 times, then prints ciphertext, plaintext, whether they match, and both timings
	 * in milliseconds.
	 */
	public static void main(String[] args) throws Exception {
		CBCDES.setNeedBase64Coder(false);
		String str = "123sd432321";
		String en = null;
		String de = null;
		long t1 = System.currentTimeMillis();
		for(int i=0; i<100000; i++ ){
			en = CBCDES.encode(str);
		}
		long t2 = System.currentTimeMillis();
		for(int i=0; i<100000; i++ ){
			de = CBCDES.decode(en);
		}
		long t3 = System.currentTimeMillis();

		System.out.println(en);
		System.out.println(de);
		System.out.println(str.equals(de));
		System.out.println((t2-t1)+"  "+(t3-t2));
	}

}

/*
 * Holds a user's account fields and persists them to and from the private preferences file named
 * user_config. saveUserToCache writes every field under a fixed key and getUserFromCache reads the
 * same keys back, so a key renamed on one side must be renamed on the other. Only the password is
 * transformed: it is encrypted with an AES-GCM key kept in the Android Keystore before storing and
 * decrypted after loading, and a failure at either step leaves it null.
 */
package com.melmerio.anxintou.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.daldelor.raf.util.LogUtil;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class User extends BaseModel {

	private int user_id;
	private int user_role;
	private String user_realname;
	private String mobileid;
	private String password;
	private String disableDate;
	private String user_nickname;
	private int status;
	private boolean isBindCard;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getUser_role() {
		return user_role;
	}

	public void setUser_role(int user_role) {
		this.user_role = user_role;
	}

	public String getDisableDate() {
		return disableDate;
	}

	public void setDisableDate(String disableDate) {
		this.disableDate = disableDate;
	}

	public String getUser_realname() {
		return user_realname;
	}

	public void setUser_realname(String user_realname) {
		this.user_realname = user_realname;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getMobileid() {
		return mobileid;
	}

	public void setMobileid(String mobileid) {
		this.mobileid = mobileid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isBindCard() {
		return isBindCard;
	}

	public void setIsBindCard(boolean isBindCard) {
		this.isBindCard = isBindCard;
	}

	/**
	 * Does nothing when context is null, while a null user throws NullPointerException at the
	 * first getter. commit writes synchronously, and a failed encryption stores null, replacing
	 * any password saved before.
	 */
	public static void saveUserToCache(Context context, User user) {
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences("user_config",
					Context.MODE_PRIVATE).edit();
			editor.putInt("user_id", user.getUser_id());
			editor.putInt("user_role", user.getUser_role());
			editor.putString("mobileid", user.getMobileid());
			editor.putString("disableDate", user.getDisableDate());
			editor.putString("password", sealPassword(user.getPassword()));
			editor.putString("user_realname", user.getUser_realname());
			editor.putString("nickname", user.getUser_nickname());
			editor.putInt("status", user.getStatus());
			editor.putBoolean("isBindCard", user.isBindCard());
			editor.commit();
		}
	}

	/**
	 * Returns null only when context is null; otherwise it returns a User, using defaults (id 0,
	 * role 1, status 0, no bound card, null strings) for any key never saved. A returned User
	 * therefore does not prove that anything was cached.
	 */
	public static User getUserFromCache(Context context) {

		User userAccount = null;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("user_config",
					Context.MODE_PRIVATE);
			userAccount = new User();
			userAccount.setUser_id(sp.getInt("user_id", 0));
			userAccount.setUser_role(sp.getInt("user_role",
					1));
			userAccount.setMobileid(sp.getString("mobileid",
					null));
			userAccount.setDisableDate(sp.getString("disableDate",
					null));
			userAccount.setPassword(openPassword(sp.getString("password",
					null)));
			userAccount.setUser_realname(sp.getString("user_realname",
					null));
			userAccount.setUser_nickname(sp.getString("nickname",
					null));
			userAccount.setStatus(sp.getInt("status", 0));
			userAccount.setIsBindCard(sp.getBoolean("isBindCard", false));
		}
		return userAccount;
	}

	/**
	 * Changing this alias points at a different key, so passwords sealed under the old one can no
	 * longer be opened and load as null.
	 */
	private static final String PASSWORD_KEY_ALIAS = "user_config_password";

	/**
	 * The password as it is kept in the preferences: encrypted (AES-GCM, "iv:data" in Base64) with
	 * a key that stays in the Android Keystore. Null when there is no password or no key store.
	 */
	public static String sealPassword(String password) {
		if (password == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, passwordKey());
			byte[] sealed = cipher.doFinal(password.getBytes("UTF-8"));
			// No IV is passed to init, so the cipher supplies a fresh one on each call. It is
			// stored before the colon because decryption needs it, and Base64 never emits a colon,
			// which keeps the later split unambiguous.
			return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
					+ Base64.encodeToString(sealed, Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtil.e("DATA", "密码加密失败", e);
			return null;
		}
	}

	private static String openPassword(String stored) {
		if (stored == null) {
			return null;
		}
		try {
			// Input without a colon leaves parts with one element, so parts[1] throws and the
			// catch returns null. The same happens for a wrong key or a tampered value that fails
			// the GCM tag check.
			String[] parts = stored.split(":");
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, passwordKey(),
					new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
			return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			LogUtil.e("DATA", "密码解密失败", e);
			return null;
		}
	}

	private static SecretKey passwordKey() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
		keyStore.load(null);
		if (keyStore.containsAlias(PASSWORD_KEY_ALIAS)) {
			return (SecretKey) keyStore.getKey(PASSWORD_KEY_ALIAS, null);
		}
		// Runs only when the alias is absent; the key is restricted to GCM with no padding,
		// matching the AES/GCM/NoPadding transformation that both methods request.
		KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
		generator.init(new KeyGenParameterSpec.Builder(PASSWORD_KEY_ALIAS,
				KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).build());
		return generator.generateKey();
	}

}

package com.register_try.checkcode.ui;

import android.content.Context;

import com.fendatia.core.ToolUtil;
import com.ixdato.dangbei.mahjong.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The account service's client: registration (with the check code the service hands out for
 * it), guest accounts, nicknames and the QR login. Answers are key=value lines.
 */
public final class CheckCodeHelper {
	private static CheckCodeHelper instance;
	private final Context context;
	private String checkCode;

	private CheckCodeHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized CheckCodeHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CheckCodeHelper(context);
		}
		return instance;
	}

	/** One call of the account service; empty when it can't be reached. */
	public Map<String, String> call(String path, Map<String, String> params) {
		Map<String, String> values = new HashMap<String, String>();
		String text = ToolUtil.streamToString(ToolUtil.postForm(context.getString(R.string.account_service_url) + path, params, "UTF-8"));
		for (String line : text == null ? new String[0] : text.split("\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		return values;
	}

	/** Registers an account; null when it went through, else the reason. */
	public synchronized String register(String name, String nickname, String password) {
		if (checkCode == null) {
			checkCode = call("/checkcode", new HashMap<String, String>()).get("code");
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("nickname", nickname);
		params.put("password", password);
		params.put("code", String.valueOf(checkCode));
		Map<String, String> answer = call("/register", params);
		if ("1".equals(answer.get("result"))) {
			return null;
		}
		checkCode = null;
		return answer.containsKey("reason") ? answer.get("reason") : "注册失败,请检查网络";
	}

	/** The check code is used up: the next registration asks for a new one. */
	public synchronized void reset() {
		checkCode = null;
	}
}

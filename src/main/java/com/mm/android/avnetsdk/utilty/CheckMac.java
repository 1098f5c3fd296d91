package com.mm.android.avnetsdk.utilty;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * MAC list loaded by the caller (AV_LoadMAC), one MAC per line; the login's last MAC check looks
 * a device up in it.
 */
public class CheckMac {
	private static final Set<String> s_setMac = new HashSet<String>();

	/**
	 * Adds to the MACs already loaded, so call clean first to replace the list. Blank lines are
	 * skipped.
	 */
	public static void LoadMac(InputStream in) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Stored in the form lookups compare against: "aa:bb:cc" becomes "AABBCC".
				// CheckMacValid compares strMac as given, so it must already be in this form to
				// match.
				String mac = line.trim().replaceAll(":", "").toUpperCase(Locale.US);
				if (mac.length() > 0) {
					synchronized (s_setMac) {
						s_setMac.add(mac);
					}
				}
			}
		} catch (IOException e) {
			// A read error keeps the MACs added before it.
			e.printStackTrace();
		}
	}

	public static boolean CheckMacValid(String strMac) {
		synchronized (s_setMac) {
			return s_setMac.contains(strMac);
		}
	}

	public static void clean() {
		synchronized (s_setMac) {
			s_setMac.clear();
		}
	}
}

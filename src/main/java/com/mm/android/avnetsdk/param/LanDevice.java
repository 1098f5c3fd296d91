/*
 * Record of one device found by a LAN search: identity strings, port, management flags, IPv4 and
 * IPv6 network blocks and login credentials. Credentials are stored as given and handed out
 * Base64-encoded through the two getters; toString prints everything except them.
 */
package com.mm.android.avnetsdk.param;

import com.mm.android.avnetsdk.utilty.Base64;

public class LanDevice {
	
	/**
	 * Inner, non-static class, so each instance needs an enclosing LanDevice and is created as
	 * device.new NetWorkInfo().
	 */
	public class NetWorkInfo{
		public boolean DHCPEnable;
		public String IPAddress;
		public String subnetMask;
		public String gateway;
		
		@Override
		public String toString() {
			return "NetWorkInfo [DHCPEnable=" + DHCPEnable + ", IPAddress="
					+ IPAddress + ", subnetMask=" + subnetMask + ", gateway="
					+ gateway + "]";
		}
	}
	
	public String machineName;
	public String deviceClass;
	public String deviceType;
	public String serialNo;
	public String hardwareID;
	public String version;
	public String online;
	public String uuid;
	public String MAC;
	public String definition;
	public String audioInputChannels;
	public String videoInputChannels;
	public String machineAddress;
	public String machineGroup;
	public String manufacturer;
	public int port;
	public String vendor;
	public boolean centralizationManager;
	public String managedCMS;
	public NetWorkInfo IPV4;
	public NetWorkInfo IPV6;
	
	public String username;
	public String password;
	
	public String getEncryptedUsername()
	{
		// Delegates to the project's Base64.encode; username is passed as is, with no null check
		// here.
		return Base64.encode(username);
	}
	
	/**
	 * The method name is spelled Passwrod, and callers must use that spelling.
	 */
	public String getEncryptedPasswrod()
	{
		return Base64.encode(password);
	}
	
	@Override
	public String toString() {
		// IPV4 appears in the prefix and IPV6 in the bracketed list; username and password are
		// left out.
		return "LanDevice (" + this.IPV4 + ")[machineName=" + machineName
				+ ", deviceClass=" + deviceClass + ", deviceType=" + deviceType
				+ ", serialNo=" + serialNo + ", hardwareID=" + hardwareID
				+ ", version=" + version + ", online=" + online + ", uuid="
				+ uuid + ", MAC=" + MAC + ", definition=" + definition
				+ ", audioInputChannels=" + audioInputChannels
				+ ", videoInputChannels=" + videoInputChannels
				+ ", machineAddress=" + machineAddress + ", machineGroup="
				+ machineGroup + ", manufacturer=" + manufacturer + ", port="
				+ port + ", vendor=" + vendor + ", centralizationManager="
				+ centralizationManager + ", managedCMS=" + managedCMS
				+ ", IPV6=" + IPV6 + "]";
	}
}

/*
 * Parses a device-discovery reply into a LanDevice. The packet has a 32-byte header, with the
 * little-endian length of the JSON body at offset 16, followed by UTF-8 JSON. Deserialize checks
 * the header and body sizes, cuts out the body and accepts only a "client.notifyDevInfo" message.
 * It copies optional fields from params.deviceInfo and from its IPv4Address and IPv6Address
 * objects. The result is left in the public lanDevice field, which callers read after a true
 * return.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.param.LanDevice;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class MulticastDeviceSearchResponse implements IPDU{
    private final static String KEY_NAME_UUID = "Uuid"; // 设备唯一标识
    private final static String KEY_NAME_MachineName = "MachineName"; // 设备名称
    private final static String KEY_NAME_DeviceClass = "DeviceClass"; // 设备类型
    private final static String KEY_NAME_DeviceType = "DeviceType"; // 设备产品型号
    private final static String KEY_NAME_SerialNo = "SerialNo"; // 序列号
    private final static String KEY_NAME_MAC = "mac"; // 设备MAC地址
    private final static String KEY_NAME_Port = "Port"; // 设备端口
    private final static String KEY_NAME_DhcpEnable = "DhcpEnable"; // 开启或禁用动态分配IP地址
    private final static String KEY_NAME_IPAddress = "IPAddress"; // IP地址
    private final static String KEY_NAME_SubnetMask = "SubnetMask"; // 子网掩码
    private final static String KEY_NAME_DefaultGateway = "DefaultGateway"; // 默认网关
    private final static String KEY_NAME_IPv4Address = "IPv4Address"; // IP v4地址配置
    private final static String KEY_NAME_IPv6Address = "IPv6Address"; // IP v6地址配置
    /**
     * Replaced on every call that gets past the size checks, so after a false return it may hold a
     * partly filled device from the rejected packet.
     */
    public LanDevice lanDevice;

    @Override
    public byte[] Serialize() {
        return null;
    }

    @Override
    public boolean Deserialize(byte[] serialize) {
        // A packet shorter than the 32-byte header cannot hold the length field read next, so it
        // is rejected before getInt could throw.
        if (serialize == null || serialize.length < 32) {
            return false;
        }
        ByteBuffer buf = ByteBuffer.wrap(serialize);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        // An absolute read at offset 16 leaves the buffer position alone and relies on the
        // little-endian order set above; bytes 10 00 00 00 give 16.
        int jsonSize = buf.getInt(16);// 获取包的json数据长度
        // The body must fit after the header: for a 100-byte packet jsonSize may be 0 to 68, and a
        // negative length would make the String constructor throw.
        if (jsonSize < 0 || serialize.length - 32 < jsonSize) {
            return false;
        }

        String jsonString;
        try {
            jsonString = new String(serialize, 32, jsonSize, "utf-8"); // 初始化一个JSON数据的字符串缓冲区
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            return false;
        }
        // Created before parsing, so fields copied before a JSONException stay in this instance
        // even though false is returned.
        lanDevice = new LanDevice();
        try{
            JSONObject json = new JSONObject(jsonString);
            // A missing "method" key throws JSONException, which the handler below turns into a
            // false return.
            String method = json.getString("method");
            if (method != null && method.equals("client.notifyDevInfo")){
                // A top-level "mac" is copied first, and a "mac" inside deviceInfo, read later,
                // overwrites it.
                if (json.has(KEY_NAME_MAC)){
                    lanDevice.MAC = json.getString(KEY_NAME_MAC);
                }
                // params, deviceInfo, IPv4Address and IPv6Address are required, because
                // getJSONObject throws when any is absent and the call returns false. The fields
                // inside them are optional and keep LanDevice's defaults when missing.
                JSONObject params = json.getJSONObject("params");
                JSONObject deviceInfo = params.getJSONObject("deviceInfo");
                if (deviceInfo.has(KEY_NAME_MachineName)) {
                    lanDevice.machineName = deviceInfo.getString(KEY_NAME_MachineName);
                }
                if (deviceInfo.has(KEY_NAME_DeviceClass)) {
                    lanDevice.deviceClass = deviceInfo.getString(KEY_NAME_DeviceClass);
                }
                if (deviceInfo.has(KEY_NAME_DeviceType)) {
                    lanDevice.deviceType = deviceInfo.getString(KEY_NAME_DeviceType);
                }
                if (deviceInfo.has(KEY_NAME_SerialNo)) {
                    lanDevice.serialNo = deviceInfo.getString(KEY_NAME_SerialNo);
                }
                if (deviceInfo.has(KEY_NAME_UUID)) { // 全球唯一标识码
                    lanDevice.uuid = deviceInfo.getString(KEY_NAME_UUID);
                }
                if (deviceInfo.has(KEY_NAME_MAC)) {
                    lanDevice.MAC = deviceInfo.getString(KEY_NAME_MAC);
                }
                if (deviceInfo.has(KEY_NAME_Port)) {
                    // The port is fetched as text and then parsed, so "8080" becomes 8080. A
                    // non-numeric value throws NumberFormatException, which the JSONException
                    // handler does not catch.
                    lanDevice.port = Integer.parseInt(deviceInfo.getString(KEY_NAME_Port));
                }
                JSONObject ipV4Info = deviceInfo.getJSONObject(KEY_NAME_IPv4Address);
                // NetWorkInfo is an inner class of LanDevice, so it is created through the
                // lanDevice instance.
                lanDevice.IPV4 = lanDevice.new NetWorkInfo();
                if (ipV4Info.has(KEY_NAME_DhcpEnable)){
                    lanDevice.IPV4.DHCPEnable = ipV4Info.getBoolean(KEY_NAME_DhcpEnable);
                }
                if (ipV4Info.has(KEY_NAME_IPAddress)){
                    lanDevice.IPV4.IPAddress = ipV4Info.getString(KEY_NAME_IPAddress);
                }
                if (ipV4Info.has(KEY_NAME_SubnetMask)){
                    lanDevice.IPV4.subnetMask = ipV4Info.getString(KEY_NAME_SubnetMask);
                }
                if (ipV4Info.has(KEY_NAME_DefaultGateway)){
                    lanDevice.IPV4.gateway = ipV4Info.getString(KEY_NAME_DefaultGateway);
                }
                // For IPv6, only the DHCP flag, address and gateway are copied; no subnet mask is
                // read.
                JSONObject ipV6Info = deviceInfo.getJSONObject(KEY_NAME_IPv6Address);
                lanDevice.IPV6 = lanDevice.new NetWorkInfo();
                if (ipV6Info.has(KEY_NAME_DhcpEnable)){
                    lanDevice.IPV6.DHCPEnable = ipV6Info.getBoolean(KEY_NAME_DhcpEnable);
                }
                if (ipV6Info.has(KEY_NAME_IPAddress)){
                    lanDevice.IPV6.IPAddress = ipV6Info.getString(KEY_NAME_IPAddress);
                }
                if (ipV6Info.has(KEY_NAME_DefaultGateway)){
                    lanDevice.IPV6.gateway = ipV6Info.getString(KEY_NAME_DefaultGateway);
                }
            }else{
                // Any other method value is rejected, but lanDevice has already been replaced by
                // an empty instance.
                return false;
            }
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
        return true;

    }
}

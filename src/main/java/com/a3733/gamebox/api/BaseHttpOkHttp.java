/*
 * Supplies the box's request fields. buildCommonParams gives the client facts each request starts
 * from, and callers add their own keys. prepareRequest then adds the user's token before handing
 * the map to buildServerObj. A LinkedHashMap keeps the fields in the order they were put.
 */
package com.a3733.gamebox.api;

import android.os.Build;
import android.text.TextUtils;

import com.a3733.gamebox.app.App;
import com.a3733.gamebox.magic.ChannelMagic;
import com.a3733.gamebox.magic.DeviceEncodeMagic;
import com.a3733.gamebox.magic.SharedPreferMagic;
import com.a3733.gamebox.magic.UserMagic;

import cn.luhaoming.libraries.util.ApkUtils;

import java.util.LinkedHashMap;

/**
 * The box's requests: its own common fields and the logged-in user's token.
 */
public abstract class BaseHttpOkHttp extends BaseHttp {

    @Override
    public LinkedHashMap<String, String> buildCommonParams() {
        // A new map on each call, so one request's keys never leak into another.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("versionCode", String.valueOf(ApkUtils.getVersionCode(App.instance())));
        map.put("channel", ChannelMagic.getInstance().getChannel());
        map.put("uuid", SharedPreferMagic.getInstance().getUUID());
        map.put("uuid_b", SharedPreferMagic.getInstance().getUUID_B());
        map.put("model", Build.MODEL);
        map.put("packageName", App.instance().getPackageName());
        String rawChannel = ChannelMagic.getInstance().getRawChannel(App.instance());
        // raw_channel is left out when it is null or empty. The other fields are put
        // unconditionally.
        if (!TextUtils.isEmpty(rawChannel)) {
            map.put("raw_channel", rawChannel);
        }
        map.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        map.put("manufacturer", Build.MANUFACTURER);
        DeviceEncodeMagic device = DeviceEncodeMagic.getInstance();
        map.put("r", device.getR());
        map.put("e", device.getE());
        map.put("d", device.getD());
        map.put("i", device.getI());
        map.put("v", device.getV());
        return map;
    }

    @Override
    public ApiServerObj prepareRequest(String url, LinkedHashMap<String, String> map) {
        // The token goes in last and overwrites any token key a caller put, keeping that key's
        // original position. The caller's map is changed in place.
        map.put("token", UserMagic.getInstance().getToken());
        return buildServerObj(url, map, initialized, false);
    }
}

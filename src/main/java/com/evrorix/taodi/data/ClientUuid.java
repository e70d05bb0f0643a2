/*
 * Returns a random UUID created on first use and stored under "client_uuid", so later calls return
 * that same value.
 */
package com.evrorix.taodi.data;

import com.evrorix.taodi.util.StringUtils;

import java.util.UUID;

public class ClientUuid {

    public static String getClientUuid() {
        String uuid = AppConfig.getConfig("client_uuid", null);
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            AppConfig.setConfig("client_uuid", uuid);
        }
        return uuid;
    }
}

/*
 * Drives VpnEventService through onStartCommand with VPN manager event intents and checks what it
 * records for each event. It stores the session key and message in the "vpn-events" shared
 * preferences, and the category, code and message as JSON in vpn-event.json under the files
 * directory. An intent with any other action is answered START_NOT_STICKY without creating that
 * file.
 */
package org.elnodex.skynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnManager;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import s3.TextFiles;

@RunWith(RobolectricTestRunner.class)
public class VpnEventServiceTest {

    @Test
    public void eachEventIsRecordedWithItsCategoryCodeAndMessage() throws Exception {
        VpnEventService service = Robolectric.buildService(VpnEventService.class).create().get();
        File file = new File(service.getFilesDir(), "vpn-event.json");
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent("other"), 0, 1));
        assertFalse(file.exists());

        // Each row is the intent category, the error code, the expected category word and the
        // expected message. The row with code -1 is sent without an error code, and the service
        // must then record code -1 and an empty message.
        Object[][] events = {
                {VpnManager.CATEGORY_EVENT_IKE_ERROR, 14, "ike", "服务器不接受系统 IKEv2 的加密组合（IKE 14）"},
                {VpnManager.CATEGORY_EVENT_IKE_ERROR, 24, "ike", "IKEv2 认证失败，请核对服务器身份、证书及账号（IKE 24）"},
                {VpnManager.CATEGORY_EVENT_IKE_ERROR, 9, "ike", "IKEv2 协议错误（IKE 9）"},
                {VpnManager.CATEGORY_EVENT_NETWORK_ERROR, 0, "network", "无法解析 VPN 服务器"},
                {VpnManager.CATEGORY_EVENT_NETWORK_ERROR, 1, "network", "IKEv2 握手超时，请换节点或网络"},
                {VpnManager.CATEGORY_EVENT_NETWORK_ERROR, 2, "network", "底层网络已断开"},
                {VpnManager.CATEGORY_EVENT_NETWORK_ERROR, 7, "network", "VPN 网络通信失败（7）"},
                {VpnManager.CATEGORY_EVENT_DEACTIVATED_BY_USER, -1, "state", ""}};
        for (Object[] event : events) {
            // The session key carries the row's code, for example "session-14", so each row
            // expects a different stored value and a leftover value from the previous row would
            // fail.
            Intent intent = new Intent(VpnManager.ACTION_VPN_MANAGER_EVENT).addCategory((String) event[0])
                    .putExtra(VpnManager.EXTRA_SESSION_KEY, "session-" + event[1]);
            // Only rows with a code of zero or more carry EXTRA_ERROR_CODE.
            if ((int) event[1] >= 0) {
                intent.putExtra(VpnManager.EXTRA_ERROR_CODE, (int) event[1]);
            }
            assertEquals(Service.START_NOT_STICKY, service.onStartCommand(intent, 0, 1));
            SharedPreferences recorded = service.getSharedPreferences("vpn-events", 0);
            assertEquals("session-" + event[1], recorded.getString("session", null));
            assertEquals(event[3], recorded.getString("message", null));
            // The file is read back after every event, so it must already hold this event's fields
            // when onStartCommand returns.
            JSONObject written = new JSONObject(TextFiles.read(file));
            assertEquals(event[2], written.getString("category"));
            assertEquals(event[1], written.getInt("code"));
            assertEquals(event[3], written.getString("message"));
        }
    }
}

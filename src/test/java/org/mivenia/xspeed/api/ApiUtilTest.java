/*
 * Tests the request utility in two ways: a request falls through a failing gateway to the next one
 * on its list, and parsing a reply whose data is null keeps its status and message.
 */
package org.mivenia.xspeed.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.mivenia.xspeed.AppTest;
import org.mivenia.xspeed.model.UserVo;

public class ApiUtilTest extends AppTest {

    @Test
    public void aFailingGatewayPassesTheRequestToTheNextOne() throws Exception {
        // A one-slot array lets the anonymous callback store its result. A network error leaves
        // the slot null, and the wait then fails after 10 s.
        final ApiResult[] answer = new ApiResult[1];
        ApiRequest request = new ApiRequest();
        request.setGateways(new ArrayList<>(Arrays.asList("127.0.0.1:1", api.baseUrl())));
        request.setPath(ApiRequest.PATH_AUTO_REGISTER);
        ApiUtil.sendRequest(request, new ApiCallback() {
            public void onResult(ApiResult result) {
                answer[0] = result;
            }

            public void onNetworkError() {
            }
        });
        assertTrue(host.await(() -> answer[0] != null, 10000));
        assertTrue(answer[0].isSuccess());
        assertTrue(((UserVo) answer[0].getData()).username.length() > 0);
    }

    @Test
    public void aReplyWithNullDataKeepsItsStatusAndMessage() throws Exception {
        ApiRequest request = new ApiRequest();
        request.setPath(ApiRequest.PATH_ACQUIRE_GATEWAY);
        ApiResult result = ApiUtil.parseResult(request, "{\"status\":-11,\"msg\":\"expired\",\"data\":null}");
        // Status -11 in the reply is expected to come out as STATUS_VIP_EXPIRED.
        assertEquals(ApiResult.STATUS_VIP_EXPIRED, result.getStatus());
        assertEquals("expired", result.getErrorMsg());
        assertNull(result.getData());
    }
}

/*
 * Sends requests through the app's network layer to the test cloud, then checks both what the
 * cloud received (lastParams) and what reached the callback. Each callback is an Answer whose
 * await blocks until a result arrives, and it records the id, data, code, message and number of
 * calls. setUp signs the account in and registers the test on EventBus, and onEvent keeps the last
 * RefreshTokenErrorEvent for the refresh and session tests to poll. The tests cover request
 * signing, leaving out null parameters, error delivery, token refresh with retry, clock-difference
 * correction and the event posted when a refresh fails.
 */
package com.calsalio.common.business.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.api.UserApi;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.event.RefreshTokenErrorEvent;
import com.calsalio.common.utils.SecurityUtils;
import com.calsalio.yd.testing.TestCloud;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

/** The signed request path: HetNetworkBuilder + HetBaseNetwork over Volley to the cloud stand-in, HetJsonCodeParse, TokenManager. */
@RunWith(RobolectricTestRunner.class)
public class HetBaseNetworkTest extends TestCloud {
    private static final String ACCOUNT = "13800000001";

    /**
     * JUnit makes a new instance for each test, so every test starts with a fresh Answer.
     */
    private final Answer<String> answer = new Answer<>();
    private RefreshTokenErrorEvent refreshError;

    @Before
    public void setUp() {
        signIn(ACCOUNT, SecurityUtils.encrypt("123456"));
        // Registration is what lets onEvent below receive posted events.
        EventBus.getDefault().register(this);
    }

    /**
     * greenrobot EventBus delivers to public methods named onEvent, matched by parameter type.
     */
    public void onEvent(RefreshTokenErrorEvent event) {
        refreshError = event;
    }

    @Test
    public void signedRequestRoundTrip() throws Exception {
        // The id given to setId comes back unchanged as answer.id.
        new HetNetworkBuilder(new HetBaseNetwork()).setMethod(0).setHttps().setSign().setId(7)
                .setUrl(ComUrls.SERVER_HOST + "v1/user/get").setCallBack(answer).commit();
        answer.await();

        assertTrue(answer.data, answer.data.contains("\"userId\":\"" + cloud().userId(ACCOUNT) + "\""));
        assertEquals(7, answer.id);
        Map<String, String> sent = cloud().lastParams("v1/user/get");
        assertEquals(AppContext.getAppId(), sent.get("appId"));
        assertEquals(TokenManager.getInstance().getAuthModel().getAccessToken(), sent.get("accessToken"));
        // The timestamp must lie within one minute of the local clock.
        assertTrue(Math.abs(Long.parseLong(sent.get("timestamp")) - System.currentTimeMillis()) < 60000);
        // The signature is checked only for its form: 32 lowercase hexadecimal characters.
        assertTrue(sent.get("sign").matches("[0-9a-f]{32}"));
    }

    @Test
    public void nullParametersAreLeftOut() throws Exception {
        // Only the user name is set, so every other field of the model stays null.
        UserModel model = new UserModel();
        model.setUserName("小明");
        UserApi.updateUser(answer, model, 4);
        answer.await();

        assertEquals(4, answer.id);
        // An update that succeeds comes back with empty data rather than null.
        assertEquals("", answer.data);
        Map<String, String> sent = cloud().lastParams("v1/user/update");
        assertEquals("小明", sent.get("userName"));
        assertFalse(sent.containsKey("birthday"));
    }

    @Test
    public void errorCodeReachesOnFailureWithItsMessage() throws Exception {
        UserApi.getUserByAccount(answer, "13900000009", 3);
        answer.await();

        // The error code and message reach onFailure together with the request id, and data is
        // left null.
        assertEquals(100021004, answer.code);
        assertEquals("该账号未注册", answer.msg);
        assertEquals(3, answer.id);
        assertNull(answer.data);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestSentAgain() throws Exception {
        String oldToken = TokenManager.getInstance().getAuthModel().getAccessToken();
        // Only the server side of the token is expired; the app still holds the old token when it
        // sends.
        cloud().expireAccessToken(ACCOUNT);
        UserApi.getUser(answer, 5);
        answer.await();

        // Exactly one callback arrives even though the request is sent twice, once refused and
        // once after the refresh.
        assertEquals(1, answer.calls);
        assertTrue(answer.data, answer.data.contains(cloud().userId(ACCOUNT)));
        String newToken = TokenManager.getInstance().getAuthModel().getAccessToken();
        assertNotEquals(oldToken, newToken);
        assertEquals(newToken, cloud().lastParams("v1/user/get").get("accessToken"));
    }

    /** Runs once per test JVM: the first refusal opens the 20-second window in which refusals are not sent again. */
    @Test
    public void aClockTheServerRefusesIsSetRightAndEveryCallerIsAnswered() throws Exception {
        // a login is not queued: the caller gets the refusal, and the stored difference lets the next login through
        TimeDiffDeal.putTimeDiff(10 * 60 * 1000L);
        // With the clock ten minutes off, the login is refused with 100010104 and that refusal is
        // passed to the caller.
        LoginApi.login(answer, ACCOUNT, "123456", 5);
        answer.await();
        assertEquals(100010104, answer.code);
        assertTrue(Math.abs(TimeDiffDeal.getTimeDiff()) < 60000);
        Answer<String> login = new Answer<>();
        LoginApi.login(login, ACCOUNT, "123456", 6);
        assertTrue(login.await().ok);

        // a second refusal within 20 seconds is not sent again: the caller gets it
        Answer<String> again = new Answer<>();
        // The same ten-minute offset again, inside the 20-second window, gets the refusal back
        // without a correction.
        TimeDiffDeal.putTimeDiff(10 * 60 * 1000L);
        UserApi.getUser(again, 7);
        again.await();
        assertEquals(100010104, again.code);
    }

    @Test
    public void failedRefreshPostsRefreshTokenErrorEvent() throws Exception {
        // The refresh token is expired on the server, so the refresh attempt itself fails.
        cloud().expireRefreshToken(ACCOUNT);
        UserApi.getUser(answer, 5);
        // The event is posted after the network round trip, so the test polls until onEvent has
        // stored it.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return refreshError != null;
            }
        });

        assertEquals(100010102, refreshError.code);
        assertEquals("登录已过期，请重新登录", refreshError.message);
    }

    @Test
    public void aLoginElsewherePostsRefreshTokenErrorEventWithItsTime() throws Exception {
        // Opening another session for the account on the cloud invalidates this device's session.
        cloud().openSession(ACCOUNT);
        UserApi.getUser(answer, 5);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return refreshError != null;
            }
        });

        assertEquals(100021006, refreshError.code);
        // The message includes the time of the other login as hh:mm.
        assertTrue(refreshError.message, refreshError.message.matches("您的账号于\\d\\d:\\d\\d在其他设备登录.*"));
    }
}

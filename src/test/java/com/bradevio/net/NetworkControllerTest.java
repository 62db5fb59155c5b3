/*
 * Checks the network controller against the local test backend: the shared parameters a request
 * carries before and after sign-in, that a config fetch hands its caller the backend's own body,
 * and that a port with nothing listening reaches the caller as an error. All three tests share one
 * callback and wait until it fills the answer slot.
 */
package com.bradevio.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.bradevio.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetworkControllerTest {

	private final String[] answer = new String[1];

	private final NetworkCallBack callBack = new NetworkCallBack() {
		@Override
		public void response(String response) {
			answer[0] = response;
		}

		@Override
		public void error(int code, String message) {
			// The prefix keeps a failure distinguishable from a successful body when the slot is
			// compared.
			answer[0] = "error: " + message;
		}
	};

	@Test
	public void requestsCarryTheCommonParametersAndTheTokenOnceLoggedIn() {
		Backend.server();
		NetworkController.getInstance().banner(callBack);
		Backend.await(() -> answer[0] != null);
		Map<String, String> sent = Backend.server().lastParams("bbs/banner");
		assertEquals("android", sent.get("os"));
		assertEquals("1", sent.get("version_code"));
		assertEquals("playclub", sent.get("channel"));
		assertFalse(sent.get("device").isEmpty());
		// With nobody signed in, no token parameter is sent at all.
		assertNull(sent.get("token"));

		String token = Backend.signIn("13800000001");
		// Cleared so the wait below ends on the second response, not on the first one still in the
		// slot.
		answer[0] = null;
		NetworkController.getInstance().banner(callBack);
		Backend.await(() -> answer[0] != null);
		assertEquals(token, Backend.server().lastParams("bbs/banner").get("token"));
	}

	@Test
	public void theConfigFetchAnswersItsCaller() {
		Backend.server();
		// Waits until isRequestConfig is false before calling getConfig, so the slot receives this
		// call's answer.
		Backend.await(() -> !NetworkController.getInstance().isRequestConfig);
		NetworkController.getInstance().getConfig(callBack);
		Backend.await(() -> answer[0] != null);
		assertEquals(Backend.post("game/config", ""), answer[0]);
	}

	@Test
	public void aServerThatDoesNotAnswerEndsInTheNetworkErrorText() throws Exception {
		Backend.server();
		String banner = API.banner;
		int port;
		// Port 0 asks for any free port; the socket closes at the end of the try block, so nothing
		// listens there afterwards.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		API.banner = "http://127.0.0.1:" + port + "/bbs/banner";
		try {
			NetworkController.getInstance().banner(callBack);
			Backend.await(() -> answer[0] != null);
		} finally {
			// API.banner is static, so it is put back even if the wait fails, and later tests keep
			// the working address.
			API.banner = banner;
		}
		assertEquals("error: \u7f51\u7edc\u9519\u8bef", answer[0]);
	}
}

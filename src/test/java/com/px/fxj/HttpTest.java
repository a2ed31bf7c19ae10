/*
 * Checks that PxHttp posts a topic and an event to the stub server, parses the reply into the
 * requested class and delivers it to the listener on the main thread. It covers a good reply and a
 * stopped server.
 */
package com.px.fxj;

import android.os.Looper;

import com.px.fxj.http.PxHttp;
import com.px.fxj.http.response.GetRestaurantTypesResponse;
import com.px.fxj.http.PxHttpResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

public class HttpTest extends AppTest {

	/**
	 * Records both the result and the listener's thread, polls until a result arrives, then
	 * asserts that the thread is the main looper's, so every caller checks the delivery thread
	 * too.
	 */
	private <T> AtomicReference<T> post(Class<T> cls, String topic, String event) throws Exception {
		final AtomicReference<T> reply = new AtomicReference<>();
		final AtomicReference<Thread> thread = new AtomicReference<>();
		PxHttp<T> http = new PxHttp<>(RuntimeEnvironment.getApplication(), cls);
		http.setOnResponseListener((result, isCache) -> {
			thread.set(Thread.currentThread());
			reply.set(result);
		});
		http.startPost(topic, event);
		waitFor(() -> reply.get() != null);
		assertSame(Looper.getMainLooper().getThread(), thread.get());
		return reply;
	}

	@Test
	public void theParsedReplyReachesTheListenerOnTheMainThread() throws Exception {
		GetRestaurantTypesResponse types = post(GetRestaurantTypesResponse.class, "hotel", "listCaixi").get();
		assertEquals(PxHttpResponse.OK, types.getCode());
		assertFalse(types.getRestaurantTypes().isEmpty());
	}

	@Test
	public void noServerGivesFailWithTheCodesMessage() throws Exception {
		// With the server stopped the reply is still non-null, a FAIL-coded response carrying a
		// message, so the wait in post still ends.
		server.stop();
		PxHttpResponse reply = post(PxHttpResponse.class, "hotel", "listCaixi").get();
		assertEquals(PxHttpResponse.FAIL, reply.getCode());
		assertEquals("网络不给力", reply.getMessage());
	}
}

package com.sollelix.android.framework.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.sollelix.android.framework.LocalServer;
import com.sollelix.android.framework.R;
import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.http.PersistenceManager;
import com.sollelix.android.framework.model.Response;
import com.sollelix.android.framework.util.SystemUtil;
import com.sollelix.android.framework.view.WebImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

	private final Context context = ContextHolder.getInstance().getContext();

	@Test
	public void clientRequestTurnsTheJsonAnswerIntoItsObject() throws Exception {
		LocalServer server = new LocalServer((exchange, body) -> LocalServer.reply(exchange, "application/json",
				("{\"rcode\":7,\"rdesc\":\"" + exchange.getRequestMethod() + " " + body + "\"}").getBytes()));
		try {
			LocalServer.restart(PersistenceManager.class);
			Response got = new Response(Client.getInstance().request(server.url("/profile"), null));
			assertEquals(7, got.getStatus());
			assertEquals("GET ", got.getErrorMessage());
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", 12);
			got = new Response(Client.getInstance().request(server.url("/profile"), params));
			assertEquals("POST id=12", got.getErrorMessage());
		} finally {
			server.stop();
		}
	}

	@Test
	public void imageIsDownloadedIntoAWebImageViewWithProgress() throws Exception {
		final byte[] png = LocalServer.png(40, 30);
		LocalServer server = new LocalServer((exchange, body) -> LocalServer.reply(exchange, "image/png", png));
		try {
			ImageView imageView = new ImageView(context);
			final WebImageView web = new WebImageView(imageView);
			web.setImageUrl(server.url("/a.png"));
			assertNotNull(imageView.getTag(R.id.tagLoading));
			LocalServer.waitFor(() -> web.getBitmap() != null);
			assertEquals(40, web.getBitmap().getWidth());
			assertSame(web.getBitmap(), ((BitmapDrawable) imageView.getDrawable()).getBitmap());
			assertNull(imageView.getTag(R.id.tagLoading));

			final List<int[]> progress = new ArrayList<int[]>();
			Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					progress.add(new int[] { msg.what, msg.arg1, msg.arg2 });
				}
			};
			final WebImageView gallery = new WebImageView(new ImageView(context));
			gallery.setImageUrl(server.url("/b.png"), handler);
			LocalServer.waitFor(() -> gallery.getBitmap() != null);
			assertEquals(30, gallery.getBitmap().getHeight());
			int[] last = progress.get(progress.size() - 1);
			assertEquals(109, last[0]);
			assertEquals(png.length, last[1]);
			assertEquals(png.length, last[2]);

			// A loaded image comes from the cache, without another request.
			WebImageView again = new WebImageView(new ImageView(context));
			again.setImageUrl(server.url("/a.png"));
			assertSame(web.getBitmap(), again.getBitmap());
			assertEquals(2, server.requests.size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void pageIsCachedFoundExpiredAndCleared() throws Exception {
		LocalServer.restart(PageCacheManager.class);
		PageCacheManager pages = PageCacheManager.getInstance();
		pages.setPage("http://apps.example/faq", "<p>faq</p>\n");
		assertEquals("<p>faq</p>\n", pages.getPage("http://apps.example/faq"));

		long expiration = Long.parseLong(context.getString(R.string.cacheImageExpirationTime));
		for (File file : SystemUtil.getCacheDir(context).listFiles()) {
			file.setLastModified(System.currentTimeMillis() - expiration - 1000);
		}
		assertNull(pages.getPage("http://apps.example/faq"));

		pages.setPage("http://apps.example/faq", "<p>new</p>\n");
		pages.clearPageCache(0);
		assertNull(pages.getPage("http://apps.example/faq"));
	}
}

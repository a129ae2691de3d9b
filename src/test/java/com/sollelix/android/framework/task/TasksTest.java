package com.sollelix.android.framework.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;

import com.sollelix.android.framework.LocalServer;
import com.sollelix.android.framework.R;
import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.constants.Constants;
import com.sollelix.android.framework.http.PersistenceManager;
import com.sollelix.android.framework.listener.UploaderListener;
import com.sollelix.android.framework.manager.Client;
import com.sollelix.android.framework.manager.DataManager;
import com.sollelix.android.framework.model.Response;
import com.sollelix.android.framework.model.UploadImage;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

	private Context context;
	private LocalServer server;
	private final List<DataEvent> events = new ArrayList<DataEvent>();
	private final DataConsumer consumer = new DataConsumer() {
		@Override
		public void handleEvent(DataEvent event) {
			events.add(event);
		}

		@Override
		public void invalidate() {
		}
	};

	@Before
	public void setUp() throws Exception {
		context = ContextHolder.getInstance().getContext();
		LocalServer.restart(PersistenceManager.class);
		server = new LocalServer((exchange, body) -> LocalServer.reply(exchange, "application/json",
				(exchange.getRequestURI().getPath().equals("/upload")
						? "{\"url\":\"http://img.example/1.jpg\"}" : "{\"rcode\":0,\"rdesc\":\"fine\"}").getBytes()));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void addTask(final String url) {
		DataManager.getInstance().addTask(consumer, new DataOperation() {
			@Override
			public Object launch() throws IOException, JSONException {
				return new Response(Client.getInstance().request(new URL(url).toString(), null));
			}

			@Override
			public int getEventType() {
				return DataEvent.GET_PROFILE;
			}
		});
	}

	@Test
	public void dataTaskDeliversItsEventToTheConsumer() throws Exception {
		addTask(server.url("/status"));
		LocalServer.waitFor(() -> !events.isEmpty());
		assertEquals(DataEvent.GET_PROFILE, events.get(0).getType());
		assertEquals("fine", ((Response) events.get(0).getData()).getErrorMessage());
	}

	@Test
	public void failuresShowTheirMessages() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ContextHolder.getInstance().setCurrentActivity(activity);
		ExceptionHandler.getInstance().clearHaveEx();
		// A malformed address is a server problem, not a network one.
		addTask("no address");
		LocalServer.waitFor(() -> !events.isEmpty());
		assertNull(events.get(0).getData());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.serverProblem), shadowOf(dialog).getMessage().toString());
		ContextHolder.getInstance().setCurrentActivity(null);
		ExceptionHandler.getInstance().clearHaveEx();

		assertEquals(context.getString(R.string.unknownIdOrPasswordMessage),
				Constants.getErrMessage(Constants.UNKNOWN_ID_OR_PASSWORD));
		assertEquals(context.getString(R.string.deleteFailMessage), Constants.getErrMessage(Constants.DELETE_FAIL));
		assertEquals(context.getString(R.string.unKnownErrorMessage), Constants.getErrMessage(Constants.NEED_TO_LOGIN));
	}

	@Test
	public void uploadReportsProgressAndParsesItsAnswer() throws Exception {
		File photo = new File(context.getCacheDir(), "photo.png");
		Files.write(photo.toPath(), LocalServer.png(800, 600));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("title", "sea");
		HttpUploadTask task = new HttpUploadTask(context, params, DataEvent.UPLOAD_CONTENTS, server.url("/upload"));
		final List<int[]> progress = new ArrayList<int[]>();
		final Object[] result = new Object[1];
		task.setListener(new UploaderListener() {
			@Override
			public void uploadingComplete(Object obj) {
				result[0] = obj;
			}

			@Override
			public void progressUpdate(int percent, int total) {
				progress.add(new int[] { percent, total });
			}
		});
		task.execute(Uri.fromFile(photo));
		LocalServer.waitFor(() -> result[0] != null);

		DataEvent event = (DataEvent) result[0];
		assertEquals(DataEvent.UPLOAD_CONTENTS, event.getType());
		assertEquals("http://img.example/1.jpg", ((UploadImage) event.getData()).getString("url"));
		String upload = server.requests.get(0);
		assertTrue(upload.contains("name=\"Filedata\"") && upload.contains("name=\"title\""));
		int[] last = progress.get(progress.size() - 1);
		assertTrue(progress.size() > 1 && progress.get(0)[0] < last[0] && last[0] >= 100);
	}
}

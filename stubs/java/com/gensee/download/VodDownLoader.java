/*
 * Stand-in for the Gensee SDK's recording downloader (not served by any registry). It knows the
 * recordings in the stand-in's data file (see com.gensee.entity.VodRecordings) and keeps its
 * download list in the app's files dir, so a new instance sees the entries and their status.
 * download(id) answers 0 when queued, 1 when the id is already queued here, 4 when no recording has
 * that id, 5 when the id is null or empty. One background thread takes the queued ids one at a time
 * and calls onDLPrepare, onDLStart, onDLPosition (20..100) and onDLFinish with the local file
 * (written under the app's files dir, or the dir given to instance), or onDLError when that file
 * cannot be written; after each (finished, failed or stopped) it goes on to the next only when
 * auto-download-next is on (otherwise the next download call starts it again).
 * stop(id) marks a queued or running id stopped and calls onDLStop on the caller's thread.
 * After release() no more callbacks are made.
 */
package com.gensee.download;

import android.content.Context;

import com.gensee.entity.VodRecordings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VodDownLoader {

	public interface OnDownloadListener {
		void onDLFinish(String downLoadId, String localPath);

		void onDLPosition(String downLoadId, int percent);

		void onDLPrepare(String downLoadId);

		void onDLStart(String downLoadId);

		void onDLStop(String downLoadId);

		void onDLError(String downLoadId, int errorCode);
	}

	private static final long STEP_MS = 100;

	private final File listFile;
	private final File dir;
	private OnDownloadListener listener;
	private final List<VodDownLoadEntity> entities = new ArrayList<VodDownLoadEntity>();
	private final List<String> queue = new ArrayList<String>();
	private String current;
	private boolean autoDownloadNext;
	private boolean released;
	private Thread worker;

	public static VodDownLoader instance(Context context, OnDownloadListener listener, String dir) {
		return new VodDownLoader(context, listener, dir);
	}

	private VodDownLoader(Context context, OnDownloadListener listener, String dir) {
		this.listener = listener;
		this.listFile = new File(context.getFilesDir(), "gensee-vod-downloads.json");
		this.dir = new File(dir != null ? dir : context.getFilesDir().getPath(), "gensee-vod");
		load();
	}

	public synchronized void setAutoDownloadNext(boolean autoDownloadNext) {
		this.autoDownloadNext = autoDownloadNext;
	}

	public synchronized List<VodDownLoadEntity> getDownloadList() {
		return new ArrayList<VodDownLoadEntity>(entities);
	}

	public synchronized int download(String id) {
		if (id == null || id.length() == 0) {
			return 5;
		}
		if (queue.contains(id) || id.equals(current)) {
			startWorker();
			return 1;
		}
		JSONObject recording = VodRecordings.find(id);
		if (recording == null) {
			return 4;
		}
		VodDownLoadEntity entity = find(id);
		if (entity == null) {
			entity = new VodDownLoadEntity();
			entity.downLoadId = id;
			entities.add(entity);
		}
		entity.vodSubject = recording.optString("subject");
		entity.nickName = recording.optString("nickName");
		entity.nLength = recording.optInt("length");
		entity.nPercent = 0;
		entity.nStatus = VodDownLoadStatus.WAIT.getStatus();
		queue.add(id);
		save();
		startWorker();
		return 0;
	}

	private void startWorker() {
		if (worker == null) {
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					work();
				}
			}, "VodDownLoader");
			worker.start();
		}
	}

	public synchronized void stop(String id) {
		VodDownLoadEntity entity = find(id);
		if (entity == null || !(queue.contains(id) || id.equals(current))) {
			return;
		}
		queue.remove(id);
		if (id.equals(current)) {
			current = null;
		}
		entity.nStatus = VodDownLoadStatus.STOP.getStatus();
		save();
		listener.onDLStop(id);
	}

	public synchronized void delete(List<String> ids) {
		if (ids == null) {
			return;
		}
		for (String id : ids) {
			VodDownLoadEntity entity = find(id);
			if (entity == null) {
				continue;
			}
			queue.remove(id);
			if (id.equals(current)) {
				current = null;
			}
			if (entity.localPath != null) {
				new File(entity.localPath).delete();
			}
			entities.remove(entity);
		}
		save();
	}

	public synchronized void release() {
		released = true;
		listener = null;
		queue.clear();
		current = null;
		save();
	}

	private void work() {
		while (true) {
			String id;
			synchronized (this) {
				if (released || queue.isEmpty()) {
					worker = null;
					return;
				}
				id = queue.remove(0);
				current = id;
				find(id).nStatus = VodDownLoadStatus.BEGIN.getStatus();
				save();
				listener.onDLPrepare(id);
			}
			// step 0 starts, steps 1..5 report 20..100 percent, step 6 finishes
			for (int step = 0; step <= 6; step++) {
				pause();
				synchronized (this) {
					if (!id.equals(current)) {
						break;
					}
					VodDownLoadEntity entity = find(id);
					if (step == 0) {
						entity.nStatus = VodDownLoadStatus.START.getStatus();
						save();
						listener.onDLStart(id);
					} else if (step <= 5) {
						entity.nPercent = step * 20;
						listener.onDLPosition(id, entity.nPercent);
					} else {
						current = null;
						finish(entity);
					}
				}
			}
			synchronized (this) {
				if (!autoDownloadNext) {
					worker = null;
					return;
				}
			}
		}
	}

	private void finish(VodDownLoadEntity entity) {
		File file = new File(dir, entity.downLoadId);
		try {
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(VodRecordings.find(entity.downLoadId).toString().getBytes("UTF-8"));
			out.close();
			entity.nStatus = VodDownLoadStatus.FINISH.getStatus();
			entity.localPath = file.getPath();
			save();
			listener.onDLFinish(entity.downLoadId, file.getPath());
		} catch (IOException e) {
			entity.nStatus = VodDownLoadStatus.FAILED.getStatus();
			save();
			listener.onDLError(entity.downLoadId, 1);
		}
	}

	private void pause() {
		try {
			Thread.sleep(STEP_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private VodDownLoadEntity find(String id) {
		for (VodDownLoadEntity entity : entities) {
			if (entity.downLoadId.equals(id)) {
				return entity;
			}
		}
		return null;
	}

	private void load() {
		if (!listFile.exists()) {
			return;
		}
		try {
			JSONArray list = new JSONArray(VodRecordings.read(listFile));
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				VodDownLoadEntity entity = new VodDownLoadEntity();
				entity.downLoadId = o.getString("id");
				entity.nStatus = o.optInt("status");
				entity.nPercent = o.optInt("percent");
				entity.nLength = o.optInt("length");
				entity.vodSubject = o.optString("subject");
				entity.nickName = o.optString("nickName");
				entity.localPath = o.has("localPath") ? o.optString("localPath") : null;
				entities.add(entity);
			}
		} catch (IOException e) {
			throw new IllegalStateException(listFile.getPath(), e);
		} catch (JSONException e) {
			throw new IllegalStateException(listFile.getPath(), e);
		}
	}

	private void save() {
		try {
			JSONArray list = new JSONArray();
			for (VodDownLoadEntity entity : entities) {
				JSONObject o = new JSONObject();
				o.put("id", entity.downLoadId);
				o.put("status", entity.nStatus);
				o.put("percent", entity.nPercent);
				o.put("length", entity.nLength);
				o.put("subject", entity.vodSubject);
				o.put("nickName", entity.nickName);
				if (entity.localPath != null) {
					o.put("localPath", entity.localPath);
				}
				list.put(o);
			}
			FileOutputStream out = new FileOutputStream(listFile);
			out.write(list.toString().getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			throw new IllegalStateException(listFile.getPath(), e);
		} catch (JSONException e) {
			throw new IllegalStateException(listFile.getPath(), e);
		}
	}
}

/*
 * Runs downloads of recorded live sessions in the background and keeps a local database and
 * listening screens in step with them. On create it queues again the entries in the downloader's
 * list that are in certain states, and registers a receiver whose add, delete, begin and stop
 * actions drive the downloader. The downloader reports back through the listener callbacks, which
 * write the new status (and, on finish, the local path) to the database row for that download id.
 * Both the receiver branches and the callbacks end in notifyData, which broadcasts a snapshot of
 * the whole download list.
 */
package com.solvito.tiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.vod.VodDownEntity;
import com.gensee.download.VodDownLoadEntity;
import com.gensee.download.VodDownLoadStatus;
import com.gensee.download.VodDownLoader;
import com.gensee.rtlib.ChatResource;
import com.gensee.utils.GenseeLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Started only, since onBind returns no binder; the service passes itself to the downloader as its
 * listener.
 */
public class LiveDownloadService extends Service implements
        VodDownLoader.OnDownloadListener {

    private static final String TAG = "DownloadService";

    private DatabaseUtil baseUtil;
    private LiveReceiver receiver;
    private IntentFilter filter;
    private VodDownLoader mVodDownLoader;

    private String currentVodId;
    private static final int DURTIME = 2000;

    /**
     * Shared by every instance in the process; each broadcast takes the current value and then
     * increments it, so consecutive snapshots carry different index extras.
     */
    private static int index = 0;


    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        baseUtil = new DatabaseUtil(this);
        ChatResource.initChatResource(this);
        mVodDownLoader = VodDownLoader.instance(this, this, null);
        mVodDownLoader.setAutoDownloadNext(true);

        List<VodDownLoadEntity> downloadList = mVodDownLoader
                .getDownloadList();

        // Entries whose status is START, BEGIN, WAIT or DENY are handed to download again, so they
        // are queued on every create; any other status is left as it is.
        for (int i = 0; i < downloadList.size(); i++) {
            if (downloadList.get(i).getnStatus() == VodDownLoadStatus.START
                    .getStatus() || downloadList.get(i).getnStatus() == VodDownLoadStatus.BEGIN
                    .getStatus() || downloadList.get(i).getnStatus() == VodDownLoadStatus.WAIT
                    .getStatus() || downloadList.get(i).getnStatus() == VodDownLoadStatus.DENY
                    .getStatus()) {
                mVodDownLoader.download(downloadList.get(i).getDownLoadId());
            }
        }

        // 初始化广播和广播过滤器
        receiver = new LiveReceiver();
        filter = new IntentFilter();
        filter.addAction("com.solvito.fslevel.tiku.live.vod.add");
        filter.addAction("com.solvito.fslevel.tiku.live.vod.delete");
        filter.addAction("com.solvito.fslevel.tiku.live.vod.begin");
        filter.addAction("com.solvito.fslevel.tiku.live.vod.stop");
        filter.addAction("com.solvito.fslevel.tiku.live.vod.notifylist.service");
        // Only senders holding the custom permission can reach this receiver, and it stays
        // registered until onDestroy.
        registerReceiver(receiver, filter, "com.solvito.custom.permission", null);

    }


    @Override
    public void onDLFinish(String downLoadId, String localPath) {
        // The row is read, changed and written back by id; the callbacks below repeat this
        // read-modify-write, each with its own status value.
        LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
        vodBean.status = VodDownLoadStatus.FINISH.getStatus() + "";
        vodBean.localPath = localPath;
        baseUtil.UpdateVodId(vodBean, downLoadId);

        // 发送广播改变当前列表状态
        notifyData(5);
        Log.v("LiveLoad", "vodBean.status -- " + vodBean.status + ", localPath= " + localPath);


    }

    @Override
    public void onDLPosition(String downLoadId, int percent) {

        // The percent is not stored; the fresh snapshot from the downloader carries each entry's
        // nPercent instead.
        notifyData(6);

    }

    @Override
    public void onDLPrepare(String downLoadId) {
        GenseeLog.i(TAG, "onDLPrepare downLoadId = " + downLoadId);
        currentVodId = downLoadId;
        LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
        vodBean.status = 100 + "";  //表示视频信息准备中
        baseUtil.UpdateVodId(vodBean, downLoadId);

        // 发送广播改变当前列表状态
        notifyData(7);

    }

    @Override
    public void onDLStart(String downLoadId) {
        GenseeLog.i(TAG, "onDLStart downLoadId = " + downLoadId);
        LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
        vodBean.status = VodDownLoadStatus.START.getStatus() + "";
        baseUtil.UpdateVodId(vodBean, downLoadId);

        // 发送广播改变当前列表状态
        notifyData(8);

    }

    @Override
    public void onDLStop(String downLoadId) {

        LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
        // Rows whose status is the empty string are neither updated nor announced; a null status
        // still passes, because "".equals(null) is false.
        if (!"".equals(vodBean.status)) {
            vodBean.status = VodDownLoadStatus.STOP.getStatus() + "";
            baseUtil.UpdateVodId(vodBean, downLoadId);

            // 发送广播改变当前列表状态
            notifyData(9);
        }

    }

    @Override
    public void onDLError(String downLoadId, int errorCode) {

        LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
        vodBean.status = VodDownLoadStatus.FAILED.getStatus() + "";
        baseUtil.UpdateVodId(vodBean, downLoadId);

        // 发送广播改变当前列表状态
        notifyData(10);

    }


    @Override
    public void onDestroy() {
        // Unregistering first keeps a late broadcast from calling into the downloader after
        // release.
        unregisterReceiver(receiver);

        mVodDownLoader.release();
        mVodDownLoader = null;
        super.onDestroy();
    }

    protected class LiveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.v("LiveLoad", "action: " + action);

            if ("com.solvito.fslevel.tiku.live.vod.add".equals(action)) {
                String vodId = intent.getStringExtra("vodId");
                // Unlike begin, this path goes through download(), which may show a toast but
                // sends no list broadcast itself.
                download(vodId);
            } else if ("com.solvito.fslevel.tiku.live.vod.delete".equals(action)) {
                // The extra is a list of download ids, and a list broadcast follows at once.
                mVodDownLoader.delete(intent.getStringArrayListExtra("vodlist"));
                notifyData(1);
            } else if ("com.solvito.fslevel.tiku.live.vod.begin".equals(action)) {
                mVodDownLoader.download(intent.getStringExtra("vodId"));
                notifyData(2);
            } else if ("com.solvito.fslevel.tiku.live.vod.stop".equals(action)) {
                mVodDownLoader.stop(intent.getStringExtra("vodId"));
                notifyData(3);
            } else if ("com.solvito.fslevel.tiku.live.vod.notifylist.service".equals(action)) {
                // Sends the current snapshot on request without changing any download.
                notifyData(4);
            }
        }
    }

    private void download(String vodId) // 启动视频下载
    {
        mVodDownLoader.setAutoDownloadNext(true);
        // Holding the service's monitor makes concurrent calls through this method run one at a
        // time.
        synchronized (this) {
            int ret = mVodDownLoader.download(vodId);
            // Only the listed return codes show a toast; any other code shows nothing.
            switch (ret) {
                case 1:
                    Toast.makeText(this, "录制件已在下载队列中", DURTIME).show();
                    break;
                case 4:
                    Toast.makeText(this, "目标不存在", DURTIME).show();
                    break;
                case 3:
                    Toast.makeText(this, "SD卡异常", DURTIME).show();
                    break;
                case 6:
                    Toast.makeText(this, "下载地址为空", DURTIME).show();
                    break;
                case 5:
                    Toast.makeText(this, "传入参数为空", DURTIME).show();
                    break;
                default:
                    break;
            }
        }
    }

    private void notifyData(int tag) {
        List<VodDownLoadEntity> downloadList = mVodDownLoader
                .getDownloadList();
        List<VodDownEntity> downlist = new ArrayList<VodDownEntity>();
        // The tag changes only logging: just 5 adds an extra log of the list, and the tag itself
        // is not put in the broadcast.
        if (tag == 5) {
            Log.v("LiveLoad", "downloadList : " + downloadList.size());
            for (int i = 0; i < downloadList.size(); i++) {
                Log.e("LiveLoadDownload", "downloadList : " + downloadList.get(i).getNickName());
            }
        }
        // Each downloader entry is copied into a VodDownEntity with its status, subject, percent,
        // id and length, in the downloader's order.
        for (int i = 0; i < downloadList.size(); i++) {
            VodDownEntity entity = new VodDownEntity();
            Log.e("LiveLoadDownload", "downloadList : " + downloadList.get(i).getNickName());
            entity.nStatus = downloadList.get(i).getnStatus();
            entity.vodSubject = downloadList.get(i).getVodSubject();
            entity.nPercent = downloadList.get(i).getnPercent();
            entity.downloadId = downloadList.get(i).getDownLoadId();
            entity.nLength = downloadList.get(i).getnLength();
            downlist.add(entity);
        }
        Intent intent = new Intent("com.solvito.fslevel.tiku.live.vod.notifyWTKlist");
        // ArrayList implements Serializable, so the cast holds and receivers get the full list
        // under "vodentity"; flag is always 0 here.
        intent.putExtra("vodentity", (Serializable) downlist);
        intent.putExtra("flag", 0);
        intent.putExtra("index", index++);  //区分每次发送的广播
        sendBroadcast(intent);
    }
}

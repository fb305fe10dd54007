/*
 * Tests two services. CoreService shows one notification once started. It uploads offline
 * UploadOffDao records to the login-log URL, either when a "bus_off_data_change" bus event carries
 * a record id or when a connectivity broadcast finds Wi-Fi active. Each record's state becomes
 * DONE and a row appears on the AppTest server. DownLoadMapService returns a binder from onBind
 * and destroys its offline map when the service is destroyed.
 */
package com.ixlevel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.blankj.utilcode.util.BusUtils;
import com.ixlevel.chat.db.UploadOffDao;
import com.ixlevel.service.upload.UploadObserver;
import com.ixlevel.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTest {

    private UploadOffDao saveRecord(String leType) {
        UploadOffDao upload = new UploadOffDao();
        // The record is sent to the login-log URL from resources, with the login and the given
        // leType in its JSON parameters, which the server stores as a row.
        upload.setUrl(RuntimeEnvironment.getApplication().getString(com.ixlevel.kuaixiao.R.string.send_login_log));
        upload.setParamsJson("{\"sjhm\":\"" + LOGIN + "\",\"leType\":\"" + leType + "\"}");
        // Type 15 is passed as the upload kind the service dispatches on.
        upload.setType(15);
        upload.save();
        return upload;
    }

    @Test
    public void offlineRecordsAreUploadedWhenPostedOnTheBusOrTheNetworkReturns() {
        ServiceController<CoreService> core = Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
        try {
            NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Exactly one notification is shown once the service has started.
            assertEquals(1, shadowOf(notifications).size());

            UploadOffDao first = saveRecord("openNet_wifi");
            // The bus event carries the record id as a string, and the service uploads that
            // record.
            BusUtils.post("bus_off_data_change", String.valueOf(first.getId()));
            // Waits until the stored record reaches DONE, so the server row can then be checked.
            idleUntil(() -> UploadOffDao.find(first.getId()).getState() == UploadObserver.State.DONE);
            assertEquals("openNet_wifi", server.rows("loginLog").get(0).get("leType").getAsString());

            UploadOffDao second = saveRecord("closeNet");
            // ShadowNetworkInfo.newInstance has no type-name parameter, so "WIFI" is written into
            // mTypeName by reflection on the next step.
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                    true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(wifi);
            // The connectivity broadcast, with Wi-Fi now active, must upload the record that was
            // never posted on the bus.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idleUntil(() -> UploadOffDao.find(second.getId()).getState() == UploadObserver.State.DONE);
            // Two rows in total: one from the bus path and one from the network path.
            assertEquals(2, server.rows("loginLog").size());
        } finally {
            // Destroyed in finally so the running service does not outlive a failing assertion.
            core.destroy();
        }
    }

    @Test
    public void mapServiceBindsAndDestroysItsOfflineMap() {
        ServiceController<DownLoadMapService> map = Robolectric.buildService(DownLoadMapService.class).create();
        assertNotNull(map.get().onBind(new Intent()));
        // The private offlineMap field is read before destroy, so the same object can be checked
        // after it.
        MKOfflineMap offlineMap = ReflectionHelpers.getField(map.get(), "offlineMap");
        map.destroy();
        assertTrue(offlineMap.isDestroyed());
    }
}

/*
 * Runs the update flow. UpdateMainService checks the version and, when an update exists, starts
 * UpdateDialogActivity with an UpdateBean under updatebean. Confirming an ordinary update starts
 * FenvarexDownloadService, which writes carnt.apk into the image loader's cache directory and then
 * starts an install activity. A forced update, UPDATE_TYPE 1, downloads inside the dialog itself.
 * The tests also cover a quiet automatic check, a failed download and an unreachable server, and
 * they read started activities and services from the shared application shadow in the order they
 * were queued.
 */
package com.fenvarex.carnt.app.update;

import android.content.Intent;
import android.widget.Button;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.update.bean.UpdateBean;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.StorageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTestBase {

    private final MyApplication app = MyApplication.getInstance();

    /** Runs one check as HomeMainActivity (automatic) or the settings (by hand) start it. */
    private Intent check(Boolean autoUpdate) throws Exception {
        Intent intent = new Intent(app, UpdateMainService.class);
        // A null flag leaves the auto_update extra out entirely, as the automatic check does;
        // false stands for a check by hand.
        if (autoUpdate != null) {
            intent.putExtra("auto_update", autoUpdate);
        }
        Robolectric.buildService(UpdateMainService.class, intent).create().startCommand(0, 1);
        // Either a started activity or a toast ends the wait; peek leaves the activity queued so
        // the following get still returns it, and get gives null when only a toast appeared.
        await(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aCheckByHandShowsTheUpdateAndDownloadsIt() throws Exception {
        Intent dialogIntent = check(false);
        assertEquals(UpdateDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, dialogIntent).setup().get();
        assertEquals("1. 修复已知问题\n2. 优化体验", ((android.widget.TextView) dialog.findViewById(R.id.tv_notice_content)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(FenvarexDownloadService.class.getName(), download.getComponent().getClassName());
        FenvarexDownloadService service = Robolectric.buildService(FenvarexDownloadService.class, download).create().get();
        // onHandleIntent is called directly, so the download runs on the test thread and the file
        // exists when the next line reads it.
        service.onHandleIntent(download);
        File apk = new File(StorageUtils.getCacheDirectory(app), "carnt.apk");
        assertEquals("stand-in update package\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // The download ends by starting an activity with the Android package MIME type, the
        // install request.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void anAutomaticCheckWithinTwelveHoursOfTheLastPromptStaysQuiet() throws Exception {
        Intent first = check(null);
        // Showing and then destroying the first dialog counts as the last prompt; a second
        // automatic check with no auto_update extra must then stop itself and start nothing.
        Robolectric.buildActivity(UpdateDialogActivity.class, first).setup().destroy();
        UpdateMainService second = Robolectric.buildService(UpdateMainService.class, new Intent(app, UpdateMainService.class))
                .create().startCommand(0, 2).get();
        await(() -> shadowOf(second).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aForcedUpdateDownloadsInTheDialogAndOffersInstall() throws Exception {
        Intent dialogIntent = check(false);
        UpdateBean offered = dialogIntent.getParcelableExtra("updatebean");
        // Builds a forced bean by hand, reusing only the download address the server offered, so
        // the dialog downloads from the same place as the ordinary update.
        UpdateBean forced = new Gson().fromJson("{\"UPDATE_TYPE\":1,\"TITLE\":\"t\",\"CONTENT\":\"c\",\"CONFIRM_TEXT\":\"立即更新\",\"DOWNLOAD_URL\":\""
                + offered.getDownloadUrl() + "\"}", UpdateBean.class);
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class,
                new Intent(app, UpdateDialogActivity.class).putExtra("updatebean", forced)).setup().get();
        // A forced update hides the cancel button; after the download the confirm button becomes
        // the install button and the completion toast appears.
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.btn_cancle).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        await(() -> "安  装".equals(((Button) dialog.findViewById(R.id.btn_ok)).getText().toString()));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(StorageUtils.getCacheDirectory(app), "carnt.apk").exists());
    }

    @Test
    public void aForcedUpdateWhoseDownloadFailsSaysSoAndOffersItAgain() throws Exception {
        // Port 1 on the local host is expected to refuse the connection, so this download fails.
        UpdateBean forced = new Gson().fromJson("{\"UPDATE_TYPE\":1,\"TITLE\":\"t\",\"CONTENT\":\"c\",\"CONFIRM_TEXT\":\"立即更新\",\"DOWNLOAD_URL\":"
                + "\"http://127.0.0.1:1/update/carnt.apk\"}", UpdateBean.class);
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class,
                new Intent(app, UpdateDialogActivity.class).putExtra("updatebean", forced)).setup().get();
        dialog.findViewById(R.id.btn_ok).performClick();
        await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a failure the confirm button keeps its original text and stays visible, so the
        // download can be tried again.
        assertEquals("立即更新", ((Button) dialog.findViewById(R.id.btn_ok)).getText().toString());
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.btn_ok).getVisibility());
    }

    @Test
    public void aCheckThatCannotReachTheServerSaysSo() throws Exception {
        // Pointing the version check at an unreachable local port makes the request fail, which
        // must end in the network-exception toast with no dialog started.
        com.fenvarex.carnt.global.UrlConfig.updateVersionUrl = "http://127.0.0.1:1/CARNT/Version/updateVersion.action";
        Robolectric.buildService(UpdateMainService.class, new Intent(app, UpdateMainService.class).putExtra("auto_update", false))
                .create().startCommand(0, 1);
        await(() -> app.getString(R.string.network_exception).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

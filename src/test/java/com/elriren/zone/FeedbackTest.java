/*
 * Drives the feedback screen end to end. One test fills in a problem and a contact, picks pictures
 * from the album and the camera, and checks what the backend stored. The others check the picture
 * limits, the refusal of a blank problem and the album reload after a permission grant. Each test
 * first seeds the device's pictures through openFeedbackWithPictures.
 */
package com.elriren.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.elriren.zone.album.PhotoAlbumShowActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackTest extends ReturningUserTest {

    /**
     * Source pictures that are pushed into the device's storage.
     */
    private static final File FILES = new File("stubs/server/data/files");

    /** Newest first in the album: the tall banner, then three icons in Camera, the same three in Pictures. */
    private void openFeedbackWithPictures() throws Exception {
        String[] names = {"splash_banner.png", "icon_puzzle.png", "icon_runner.png", "icon_google.png"};
        long now = System.currentTimeMillis();
        // At i=0, splash_banner goes to Pictures. At i=1..3, icon_puzzle, icon_runner and
        // icon_google go to DCIM/Camera. At i=4..6, the same three go to Pictures, picked by
        // 1+(i-1)%3.
        for (int i = 0; i < 7; i++) {
            File f = driver.push(new File(FILES, names[i == 0 ? 0 : 1 + (i - 1) % 3]), i == 0 || i > 3 ? "Pictures" : "DCIM/Camera");
            // Each picture is one minute older than the one before, so the album's order by date
            // follows i.
            f.setLastModified(now - i * 60_000L);
        }
        launchHome();
        driver.waitFor("iv_close", 5000).tap("iv_close").tap("img_return").tap("advice_feedback_ly");
    }

    private int formItems() {
        return ((RecyclerView) driver.require("rv_pic")).getAdapter().getItemCount();
    }

    @Test
    public void feedbackWithPicturesReachesTheServerAsOneRequest() throws Exception {
        openFeedbackWithPictures();
        driver.type("feedback_problemEditText", "启动后闪退");
        // The five characters typed count as 5 of the 500 allowed.
        assertEquals("5/500", driver.text("feedback_problemEditTextLength"));
        driver.type("feedback_lianXiEditText", "qq 10001");

        driver.tap("item_recycler_pic_select_img_add").answerPermissions(true);
        assertEquals(PhotoAlbumShowActivity.class, driver.top().getClass());
        driver.tap("center_titlebar_tv").tap("Camera");
        assertEquals("Camera", driver.text("center_titlebar_tv"));
        // Grid item 0 is the camera tile, so items 1 and 2 are the two newest Camera pictures. The
        // title counts 2 of at most 5.
        driver.tapItem("album_gv", 1, "photo_iv").tapItem("album_gv", 2, "photo_iv").tap("完成 2/5");
        // Two pictures plus the add tile.
        assertEquals(3, formItems());

        // The camera tile: the camera app writes the picture where it was asked to.
        driver.tap("item_recycler_pic_select_img_add").tapItem("album_gv", 0, "photograph_iv").answerPermissions(true);
        // The camera request is the last intent sent out of the app.
        Intent capture = driver.externalIntents().get(driver.externalIntents().size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = driver.app().getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(new File(FILES, "icon_google.png").toPath()));
        }
        // Ends the camera activity with RESULT_OK and no data, after the picture was written to
        // EXTRA_OUTPUT.
        driver.finishOutside(Activity.RESULT_OK, null);
        assertEquals(FunctionActivity.class, driver.top().getClass());
        // Three pictures plus the add tile.
        assertEquals(4, formItems());

        int windows = driver.windows().size();
        driver.tapItem("rv_pic", 0, "item_recycler_pic_select_img");
        // Tapping a picture opens one more window, and back closes it again.
        assertEquals(windows + 1, driver.windows().size());
        driver.back();
        assertEquals(windows, driver.windows().size());
        driver.tapItem("rv_pic", 0, "item_recycler_pic_select_del");
        assertEquals(3, formItems());

        driver.tap("btn_commit").waitFor("tv_close", 10000);
        // Two pictures reach the server, since one of the three was deleted.
        Matcher answer = Pattern.compile("反馈编号 (\\d+)，共收到图片 2 张").matcher(driver.text("tv_content"));
        assertTrue(driver.text("tv_content"), answer.find());
        File stored = new File(server.getFeedbackDir(), answer.group(1));
        JsonObject fields = JsonParser.parseString(new String(Files.readAllBytes(new File(stored, "feedback.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("fields");
        assertEquals("启动后闪退", fields.get("content").getAsString());
        assertEquals("qq 10001", fields.get("contact").getAsString());
        for (String name : new String[]{"feedback_pic_0.jpg", "feedback_pic_1.jpg"}) {
            byte[] jpeg = Files.readAllBytes(new File(stored, name).toPath());
            // The bytes FF D8 begin a JPEG, so the pictures arrive as JPEG even though the sources
            // are PNG.
            assertTrue(name, (jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8);
        }
        driver.tap("tv_close");
        assertEquals(XuMiSettingActivity.class, driver.top().getClass());
    }

    @Test
    public void pictureLimitsAndTheEmptyProblemRefusal() throws Exception {
        openFeedbackWithPictures();
        // With no problem typed, the commit button is disabled.
        assertFalse(driver.require("btn_commit").isEnabled());
        driver.type("feedback_problemEditText", "   ");
        int stored = server.getFeedbackDir().list().length;
        // Clears earlier toasts so that the next call returns only new ones.
        driver.newToasts();
        driver.tap("btn_commit").waitFor(500);
        assertEquals(Collections.singletonList("请输入问题描述"), driver.newToasts());
        // Spaces alone enable the button, but the text is refused with a toast and the server
        // stores nothing new.
        assertEquals(stored, server.getFeedbackDir().list().length);

        driver.tap("item_recycler_pic_select_img_add").answerPermissions(true);
        // In the newest-first album, item 1 is the tall banner, which is refused.
        driver.tapItem("album_gv", 1, "photo_iv");
        assertEquals(Collections.singletonList("不支持添加长图"), driver.newToasts());
        for (int i = 2; i <= 7; i++) {
            driver.tapItem("album_gv", i, "photo_iv");
        }
        // Six icons are tapped at items 2 to 7, but the count stops at 5.
        assertEquals("完成 5/5", driver.text("right_titlebar_tv"));
        driver.tap("right_titlebar_tv");
        // At five pictures, the form shows no add tile.
        assertEquals(5, formItems());

        // Back in the album with four, all of them given up: the form keeps none.
        driver.tapItem("rv_pic", 0, "item_recycler_pic_select_del");
        driver.tap("item_recycler_pic_select_img_add");
        assertEquals("完成 4/5", driver.text("right_titlebar_tv"));
        for (int i = 3; i <= 6; i++) {
            driver.tapItem("album_gv", i, "photo_iv");
        }
        // Items 3 to 6 are the four pictures still chosen, and tapping each one unchecks it,
        // leaving 0 of 5.
        driver.tap("完成 0/5");
        // Only the add tile is left.
        assertEquals(1, formItems());
    }

    /** Pictures readable but not writable: the album title asks for the rest, and the album loads again. */
    @Test
    public void albumLoadedTwiceListsEachPictureOnceAndKeepsNoPictureOpen() throws Exception {
        // Only read is granted, so opening the album asks for the remaining permission.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openFeedbackWithPictures();
        driver.tap("item_recycler_pic_select_img_add").tap("center_titlebar_tv").answerPermissions(true).waitFor(500);
        // The camera tile and the seven pictures of 最新照片.
        assertEquals(8, ((GridView) driver.require("album_gv")).getAdapter().getCount());
        String storage = Environment.getExternalStorageDirectory().getCanonicalPath();
        // No open file descriptor of this process may point into external storage, so every
        // picture the album read has been closed.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath(), fd.getCanonicalPath().startsWith(storage));
        }
    }
}

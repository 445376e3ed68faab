/*
 * Runs the download flow end to end against stub servers. A link on the clipboard makes home offer
 * a game, a tap starts FeDownloadManager, and completion ends either in an install into
 * BlackBoxCore or, for files that are no APK, in home's failure toast. Some tests write
 * GameDownloadBean, BlockData and BlockChildData rows by hand, as an earlier run would leave them,
 * and others read those rows back to check offsets and states. A Stall server sends part of a file
 * and then hangs, so a download is cut at a known byte; a second BackendServer on the same port
 * later serves the rest.
 */
package com.elriren.zone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;

import com.activeandroid.query.Select;
import com.elriren.zone.db.BlockChildData;
import com.elriren.zone.db.BlockData;
import com.elriren.zone.db.GameDownloadBean;
import com.elriren.zone.download.strategy.FeDownloadManager;
import com.elriren.zone.utils.AppUtils;
import com.elriren.zone.utils.SpUtil;
import com.elriren.zone.view.CircleProgressImageView;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import top.drararen.blackbox.BEnvironment;
import top.drararen.blackbox.BlackBoxCore;
import welvizo.djw.com.R;

/** Issue 6: game links from the clipboard, the download engine, resume, install on completion. */
public class ShareLinkDownloadTest extends AppTestSupport {

    /**
     * The shared server's file directory; its parent also holds the private key that is copied
     * into each second server's data dir.
     */
    private static final File FILES = new File("stubs/server/data/files");
    /** Home's toast when a finished download is no APK: the tile handed the file on to be installed. */
    private static final String NOT_AN_APK = "应用安装失败，可到设置页面反馈问题";

    /** A second server over a temp data dir, for files made by the test and for stopping mid-download. */
    private File dataDir;
    /**
     * Started by serveFiles and stopped in stopFiles; a test may restart it on the same port,
     * which replaces this reference.
     */
    private BackendServer files;

    /**
     * The download manager's tasks, blocks and listeners are static, and a failed download stays there with
     * the row ids of its test's database: each test starts, and leaves, as a new process would.
     */
    @Before
    public void forgetDownloads() throws ReflectiveOperationException {
        // Tasks go first, through the public list.
        FeDownloadManager.with().getTaskList().clear();
        // These fields are static, so field.get(null) reads them; each one is a Map or a List, and
        // both kinds are emptied.
        for (String name : new String[]{"blockMap", "blockChildMap", "listenerList"}) {
            Field field = FeDownloadManager.class.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else {
                ((List<?>) value).clear();
            }
        }
    }

    @After
    public void stopFiles() throws Exception {
        // Cleared again after the test so no leftovers reach the next test class.
        forgetDownloads();
        if (files != null) {
            files.stop();
        }
        // Files.walk lists a directory before its contents; reverse order deletes the files first,
        // so each directory is empty when its turn comes.
        if (dataDir != null) {
            Files.walk(dataDir.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    private File dataDir() throws IOException {
        if (dataDir == null) {
            // Created once per test; the files subdirectory and the copied key mirror the layout
            // of the shared server's data dir.
            dataDir = Files.createTempDirectory("i6-data").toFile();
            new File(dataDir, "files").mkdirs();
            Files.copy(new File(FILES.getParentFile(), "rsa_private_key.pem").toPath(), new File(dataDir, "rsa_private_key.pem").toPath());
        }
        return dataDir;
    }

    private BackendServer serveFiles(int port) throws IOException {
        // Port 0 takes any free port. Passing a Stall's port puts the server where the cut
        // download's URL already points.
        files = BackendServer.start(port, dataDir());
        return files;
    }

    /** A file of {@code size} random bytes for the second server. */
    private byte[] put(String name, int size) throws IOException {
        byte[] data = new byte[size];
        // Seeding with the size gives the same bytes on every run for a given size.
        new Random(size).nextBytes(data);
        Files.write(new File(dataDir(), "files/" + name).toPath(), data);
        return data;
    }

    /** Answers each request (its Range too) with the head and {@code part} bytes of {@code data}, then sends nothing more. */
    private static class Stall implements Closeable {
        /**
         * Bound to loopback on a free port; the backlog of 50 lets connections queue for the
         * single accept loop.
         */
        final ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final int port = listener.getLocalPort();
        /**
         * Sockets stay open so the client blocks in its read, and close shuts them to cut each
         * download. The accept thread adds to this list while close iterates on the test thread,
         * hence the copy-on-write list.
         */
        final List<Socket> open = new CopyOnWriteArrayList<>();

        Stall(byte[] data, int part) throws IOException {
            new Thread(() -> {
                try {
                    while (true) {
                        Socket s = listener.accept();
                        open.add(s);
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        int from = 0;
                        int to = data.length - 1;
                        String status = "200 OK";
                        // Reads the request head up to the blank line; only a Range header changes
                        // the answer, to 206 with its bounds.
                        for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                            if (line.toLowerCase().startsWith("range: bytes=")) {
                                String[] range = line.substring(13).split("-");
                                from = Integer.parseInt(range[0]);
                                to = Integer.parseInt(range[1]);
                                status = "206 Partial Content";
                            }
                        }
                        // Content-Length promises the whole range (65536 for the 64 KiB file when
                        // no Range is sent), but only part bytes follow, so the client keeps
                        // waiting for the rest.
                        s.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: " + (to - from + 1) + "\r\n\r\n").getBytes());
                        // Sends part bytes from the range's start, so a request resumed at 16384
                        // with part 16384 gets bytes 16384 to 32767.
                        s.getOutputStream().write(data, from, part);
                    }
                } catch (IOException closed) {
                }
            }).start();
        }

        @Override
        public void close() throws IOException {
            // Closing the listener makes accept throw, which ends the thread through the empty
            // catch.
            listener.close();
            for (Socket s : open) {
                s.close();
            }
        }
    }

    /** A returning user opens the app with {@code clip} on the clipboard; Home reads it 1 s after it resumes. */
    private void openHome(String clip) {
        // These are the flags a returning user has, so the splash goes on to home.
        SpUtil.getInstance().setBooleanValue("first_use", false);
        SpUtil.getInstance().setBooleanValue("is_watched", true);
        if (clip != null) {
            driver.setClipboard(clip);
        }
        // 3 s covers the launch and home's 1 s delay before it reads the clipboard.
        driver.launch().waitFor(3000);
        assertEquals(XuMiHomeActivity.class, driver.top().getClass());
    }

    private static String link(String url, String title, String pkg) {
        // Five comma-separated parts after the scheme: URL, title, package and an icon from the
        // shared server. For example, link(u, "方块拼图", "com.demo.puzzle") ends with the
        // icon_puzzle.png URL.
        return "welvizo:," + url + "," + title + "," + pkg + "," + server.fileUrl("icon_puzzle.png");
    }

    private static byte[] bytes(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }

    /** Lets real time pass, the main looper running, until {@code done} holds (at most 20 s). */
    private void until(Callable<Boolean> done) throws Exception {
        // Each pass runs 20 ms of looper time, so 1000 passes make the 20 s limit.
        for (int i = 0; !done.call(); i++) {
            assertTrue("timed out", i < 1000);
            driver.waitFor(20);
        }
    }

    private float ring(String tileName) throws ReflectiveOperationException {
        // The ring is the icon beside the tile's name view, found through that view's parent.
        View icon = ((View) driver.require(tileName).getParent()).findViewById(R.id.img_grid_app_icon);
        // The progress value is private and is read by reflection.
        Field percent = CircleProgressImageView.class.getDeclaredField("percent");
        percent.setAccessible(true);
        return percent.getFloat(icon);
    }

    private static <T extends com.activeandroid.Model> List<T> rows(Class<T> type, String pkg) {
        // All three row classes have a pkgName column, which is matched here.
        return new Select().from(type).where("pkgName=?", pkg).execute();
    }

    /** Job 1 and 4: link, confirm, a download tile, then the installed clone and its files in the engine. */
    @Test
    public void sharedLinkIsConfirmedDownloadedAndCloned() throws Exception {
        openHome(link(server.fileUrl("com.demo.puzzle-1.apk"), "方块拼图", "com.demo.puzzle"));
        assertEquals("方块拼图", driver.text("tv_game_name"));
        // The clipboard is emptied once the link has been read.
        assertEquals("", AppUtils.getClipboarText(driver.top()));

        driver.tap("立即启动");
        // The loop ends when the download row is gone; the install is checked after that.
        until(() -> rows(GameDownloadBean.class, "com.demo.puzzle").isEmpty());
        assertNotNull(BlackBoxCore.get().getInstalledPackage("com.demo.puzzle", 0));
        // The engine's base APK must be byte-identical to the served file.
        assertArrayEquals(bytes(new File(FILES, "com.demo.puzzle-1.apk")), bytes(BEnvironment.getBaseApkDir("com.demo.puzzle")));
        assertNotNull(driver.find("方块拼图"));
        assertNull(driver.find("tv_game_name"));
        // The block rows are gone too once the game is installed.
        assertTrue(rows(BlockData.class, "com.demo.puzzle").isEmpty());
    }

    /** Link rules: fewer than five parts is ignored, Base64 parts, close on a first clip, an upgrade of a clone. */
    @Test
    public void linkPartsBase64FirstClipAndUpgrade() throws Exception {
        // Version 1 of the puzzle is installed first, so the later version-2 link is an upgrade.
        BlackBoxCore.get().installPackageAsUser(new File(FILES, "com.demo.puzzle-1.apk"), 0);
        // With only four parts the link is ignored: no dialog shows and the clip stays on the
        // clipboard.
        String four = "welvizo:," + server.fileUrl("com.demo.runner-1.apk") + ",奔跑小子,com.demo.runner";
        openHome(four);
        assertNull(driver.find("tv_game_name"));
        assertEquals(four, AppUtils.getClipboarText(driver.top()));

        // The Base64 form uses _&xumi&_ as the separator instead of commas, and the whole string
        // is encoded.
        String parts = "welvizo:_&xumi&_" + server.fileUrl("com.demo.runner-1.apk") + "_&xumi&_奔跑小子_&xumi&_com.demo.runner_&xumi&_icon";
        driver.setClipboard(Base64.encodeToString(parts.getBytes("UTF-8"), Base64.NO_WRAP));
        // Leaving home and coming back resumes it, and home reads the new clip on resume.
        driver.tap("img_return").back().waitFor(1500);
        assertEquals("奔跑小子", driver.text("tv_game_name"));
        assertEquals("立即启动", driver.text("tv_open_game"));
        driver.tap("img_close");
        assertEquals(XuMiLocalAppListActivity.class, driver.top().getClass());
        assertTrue(driver.top().getIntent().getBooleanExtra("isFirstClone", false));

        // A sixth part, 2, for an installed package makes the button read 立即升级 instead of 立即启动.
        driver.setClipboard(link(server.fileUrl("com.demo.puzzle-2.apk"), "方块拼图", "com.demo.puzzle") + ",2");
        driver.back().waitFor(1500);
        // The runner dialog was closed, so it left no download row.
        assertTrue(rows(GameDownloadBean.class, "com.demo.runner").isEmpty());
        driver.tap("立即升级");
        until(() -> rows(GameDownloadBean.class, "com.demo.puzzle").isEmpty());
        // The engine now holds version 2 of the puzzle.
        assertEquals(2, BlackBoxCore.get().getInstalledPackage("com.demo.puzzle", 0).versionCode);
    }

    /** Job 2 and 3: the server stops mid-download (one block); once it is back a tap resumes to the same file. */
    @Test
    public void downloadCutByTheServerResumesOnTapToAnIdenticalFile() throws Exception {
        String pkg = "test.cut.one";
        // 64 << 10 = 65536 bytes, below the split size, so one block.
        byte[] served = put("one.bin", 64 << 10);
        // Stalls after 65536 / 4 = 16384 bytes, which leaves the ring at 25.
        Stall stall = new Stall(served, served.length / 4);
        openHome(link("http://127.0.0.1:" + stall.port + "/files/one.bin", "大文件", pkg));
        driver.tap("立即启动");
        until(() -> ring("大文件") == 25);
        // Cut while the client still waits for the remaining bytes.
        stall.close();
        BlockData block = FeDownloadManager.with().getBlockList(pkg).get(0);
        // The in-memory block reaches state 11 once the read fails.
        until(() -> block.getdlState() == 11);
        // Gives the saved row time to catch up before it is read from the database.
        driver.waitFor(300);
        // The saved block holds the 16384 bytes that arrived.
        assertEquals(served.length / 4, rows(BlockData.class, pkg).get(0).getCurrLength());

        // Same port, so the saved URL now reaches the full server, which honours Range.
        serveFiles(stall.port);
        driver.tap("大文件");
        // one.bin is random bytes, so the finished file fails as an APK and home shows its toast;
        // the bytes are still checked in full.
        until(() -> NOT_AN_APK.equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(served, bytes(BEnvironment.getBaseApkDir(pkg)));
    }

    /** Block splitting: above 30485760 bytes two child blocks; paused and cut, a tap resumes them from their offsets. */
    @Test
    public void largeDownloadSplitsInTwoBlocksAndResumesFromTheirOffsets() throws Exception {
        String pkg = "test.cut.multi";
        // 32 << 20 = 33554432 bytes, above the split size, so two child blocks of 16777216 bytes
        // each.
        byte[] served = put("multi.bin", 32 << 20);
        int half = served.length / 2;
        // Each child stalls after half / 4 = 4194304 bytes; 8388608 of 33554432 bytes puts the
        // ring at 25.
        Stall stall = new Stall(served, half / 4);
        openHome(link("http://127.0.0.1:" + stall.port + "/files/multi.bin", "双块文件", pkg));
        driver.tap("立即启动");
        until(() -> ring("双块文件") == 25);
        // The pause comes before the cut, so the saved state follows from the pause.
        FeDownloadManager.with().pauseMultiBlockTask(pkg);
        stall.close();
        driver.waitFor(500);

        assertEquals(13, rows(BlockData.class, pkg).get(0).getdlState());
        List<BlockChildData> children = rows(BlockChildData.class, pkg);
        children.sort(Comparator.comparingLong(BlockChildData::getStartOffset));
        assertEquals(2, children.size());
        // Each child is checked for start, end, seek and current length. For example, the second
        // child spans 16777216 to 33554432, seeks to 16777216 and holds 4194304 bytes.
        long[][] blocks = {{0, half, 0, half / 4}, {half, served.length, half, half / 4}};
        for (int i = 0; i < 2; i++) {
            BlockChildData c = children.get(i);
            assertArrayEquals(blocks[i], new long[]{c.getStartOffset(), c.getEndOffset(), c.getSeek(), c.getCurrLength()});
        }

        serveFiles(stall.port);
        // Stall is gone, so the full server answers each child's resumed range, and the joined
        // file must match.
        driver.tap("双块文件");
        until(() -> NOT_AN_APK.equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(served, bytes(BEnvironment.getBaseApkDir(pkg)));
    }

    /** Job 3 and 4: rows left by an earlier run show as a tile with its progress; a tap resumes at the saved offset and installs. */
    @Test
    public void unfinishedDownloadOfAnEarlierRunResumesFromItsOffsetAndInstalls() throws Exception {
        String pkg = "com.demo.runner";
        byte[] apk = bytes(new File(FILES, "com.demo.runner-1.apk"));
        // Half the APK is written at the engine's base path and the block row is saved at that
        // offset, as an earlier run would leave them.
        int offset = apk.length / 2;
        String url = server.fileUrl("com.demo.runner-1.apk");
        File base = BEnvironment.getBaseApkDir(pkg);
        base.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(base, "rw")) {
            f.write(apk, 0, offset);
        }
        new GameDownloadBean(url, pkg, server.fileUrl("icon_runner.png"), "奔跑小子", "apk_file").save();
        BlockData block = new BlockData(pkg, url, base.getPath(), 2, 0, apk.length);
        block.setCurrLength(offset);
        // Saved as state 14; when home opens, the row reads 13.
        block.setdlState(14);
        block.save();

        openHome(null);
        assertEquals(13, rows(BlockData.class, pkg).get(0).getdlState());
        // The ring is offset * 100 / (length - 64) in integer math; for example, 500 of 1000 bytes
        // gives 50000 / 936 = 53.
        assertEquals(offset * 100 / (apk.length - 64), ring("奔跑小子"), 0.01);

        driver.tap("奔跑小子");
        // The first half is kept and the rest is fetched from the offset, so the whole file must
        // equal the APK again.
        until(() -> rows(GameDownloadBean.class, pkg).isEmpty());
        assertArrayEquals(apk, bytes(base));
        assertNotNull(BlackBoxCore.get().getInstalledPackage(pkg, 0));
        assertTrue(rows(BlockData.class, pkg).isEmpty());
    }

    /** Job 5: a long press on a download tile offers a new download, which starts from the first byte. */
    @Test
    public void failedItemIsDownloadedAgainFromTheStart() throws Exception {
        String pkg = "com.demo.runner";
        byte[] apk = bytes(new File(FILES, "com.demo.runner-2.apk"));
        String url = server.fileUrl("com.demo.runner-2.apk");
        File base = BEnvironment.getBaseApkDir(pkg);
        base.getParentFile().mkdirs();
        // 100 zero bytes with a block row at 100 and state 11 act as a broken earlier download of
        // version 2.
        Files.write(base.toPath(), new byte[100]);
        new GameDownloadBean(url, pkg, null, "奔跑小子", "apk_file").save();
        BlockData block = new BlockData(pkg, url, base.getPath(), 2, 0, apk.length);
        block.setCurrLength(100);
        block.setdlState(11);
        block.save();

        openHome(null);
        // The long press opens the confirm dialog; its sure button starts again from byte 0, so
        // the zeros are replaced.
        driver.longTap("奔跑小子");
        assertEquals("是否重新下载《奔跑小子》?", driver.text("tv_content"));
        driver.tap("btn_sure");
        // Waits both for the install and for the block rows to go.
        until(() -> BlackBoxCore.get().getInstalledPackage(pkg, 0) != null && rows(BlockData.class, pkg).isEmpty());
        assertArrayEquals(apk, bytes(base));
        // Version 2 shows that the new file was installed, not the old prefix.
        assertEquals(2, BlackBoxCore.get().getInstalledPackage(pkg, 0).versionCode);
    }

    /** ErrorCode to the tile's toasts: 9008 no connection, 9007 no room for the file, 9000 an HTTP error status (resumed or first request). */
    @Test
    public void downloadErrorsReachTheTileAsToasts() throws Exception {
        // A second server on a free port; the port is kept for the restart later.
        int port = serveFiles(0).getPort();
        try (RandomAccessFile huge = new RandomAccessFile(new File(dataDir, "files/huge.bin"), "rw")) {
            // Twice the usable space makes the file too large for the disk; setLength extends it
            // without writing the bytes.
            huge.setLength(BEnvironment.getDataRoot().getUsableSpace() * 2);
        }
        // Each row holds package, URL, tile title and expected toast. The first URL is built from
        // the port because files is stopped before its tap.
        String[][] tiles = {
                {"test.err.net", "http://127.0.0.1:" + port + "/files/huge.bin", "断网", "网络异常，下载失败"},
                {"test.err.disk", files.fileUrl("huge.bin"), "大过磁盘", "磁盘空间不足"},
                {"test.err.http", files.fileUrl("gone.bin"), "已删除", "网络异常，下载失败"},
                {"test.err.first", files.fileUrl("gone.bin"), "已下架", "网络异常，下载失败"}};
        for (String[] t : tiles) {
            new GameDownloadBean(t[1], t[0], null, t[2], "apk_file").save();
        }
        // Only test.err.http gets a saved block, so its request is a resumed one; test.err.first
        // asks for the same missing file from the start.
        new BlockData("test.err.http", tiles[2][1], BEnvironment.getBaseApkDir("test.err.http").getPath(), 2, 0, 1000).save();

        openHome(null);
        for (String[] t : tiles) {
            // Compares references on purpose: the server is stopped before the first tap and
            // restarted on the same port before the second, and the last two taps reuse it.
            if (t == tiles[0]) {
                files.stop();
            } else if (t == tiles[1]) {
                serveFiles(port);
            }
            driver.tap(t[2]);
            until(() -> t[3].equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** A server that ignores Range and sends the whole file with 200: two blocks and a resumed block fail, the file keeps its bytes. */
    @Test
    public void wholeFileAnswerToARangeIsAnError() throws Exception {
        String pkg = "test.norange.one";
        byte[] one = put("one.bin", 64 << 10);
        put("multi.bin", 32 << 20);
        // With ranges off, the server answers every request with the whole file and status 200.
        serveFiles(0).ranges = false;
        File base = BEnvironment.getBaseApkDir(pkg);
        base.getParentFile().mkdirs();
        // Half of one.bin is on disk, with its block at that offset and state 14, so the tile is a
        // download to resume.
        Files.write(base.toPath(), Arrays.copyOf(one, one.length / 2));
        new GameDownloadBean(files.fileUrl("one.bin"), pkg, null, "一半", "apk_file").save();
        BlockData block = new BlockData(pkg, files.fileUrl("one.bin"), base.getPath(), 2, 0, one.length);
        block.setCurrLength(one.length / 2);
        block.setdlState(14);
        block.save();

        // multi.bin is above the split size, so its block requests carry ranges and get 200 back.
        openHome(link(files.fileUrl("multi.bin"), "双块文件", "test.norange.multi"));
        driver.tap("立即启动");
        until(() -> "网络异常，下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The resume of 一半 also gets 200 with the whole file, and it fails the same way.
        driver.tap("一半");
        until(() -> "网络异常，下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The half on disk is unchanged: nothing of the whole-file answer was written into it.
        assertArrayEquals(Arrays.copyOf(one, one.length / 2), bytes(base));
    }
}

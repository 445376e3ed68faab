package com.elriren.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.activeandroid.query.Select;
import com.elriren.zone.bean.GoogleInfoBean;
import com.elriren.zone.bean.UpdateBean;
import com.elriren.zone.db.CacheBean;
import com.elriren.zone.http.TCallback;
import com.elriren.zone.other.Constant;
import com.elriren.zone.utils.OkhttpRequestUtil;
import com.elriren.zone.utils.SpUtil;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import backend.BackendServer;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Type;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public class RequestPathTest extends AppTestSupport {

    private final String HOST = server.baseUrl().replace("v3/", "");

    static class Rec<T> extends TCallback<T> {
        final List<String> calls = new ArrayList<>();
        final List<T> data = new ArrayList<>();
        boolean done;

        Rec(Type type) {
            super(VApp.getApp(), type);
        }

        @Override
        public void onSuccess(T response, int id) {
            data.add(response);
            calls.add("success " + id);
        }

        @Override
        public void onFaild(int code, String errorMsg) {
            calls.add("faild " + code + " " + errorMsg);
        }

        @Override
        public void onNoData(int code, String errorMsg) {
            calls.add("nodata " + code + " " + errorMsg);
        }

        @Override
        public void onAfter(int id) {
            done = true;
        }
    }

    private <T> Rec<T> get(boolean cache, ServiceInterface api, Map<String, Object> params, Type type) {
        Rec<T> rec = new Rec<>(type);
        OkhttpRequestUtil.get(VApp.getApp(), cache, api, params, rec);
        for (int i = 0; i < 200 && !rec.done; i++) {
            driver.waitFor(50);
        }
        assertTrue("no answer", rec.done);
        return rec;
    }

    private Rec<UpdateBean> update(Object versionCode, Object platform) {
        Map<String, Object> params = new HashMap<>();
        params.put("version_code", versionCode);
        params.put("platform", platform);
        return get(false, ServiceInterface.updateApk, params, UpdateBean.class);
    }

    private static BackendServer serverOn(File data, boolean ownKey) throws Exception {
        if (ownKey) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            String der = Base64.getMimeEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
            String pem = "-----BEGIN PRIVATE KEY-----\n" + der + "\n-----END PRIVATE KEY-----\n";
            Files.write(new File(data, "rsa_private_key.pem").toPath(), pem.getBytes(StandardCharsets.US_ASCII));
        }
        return BackendServer.start(0, data);
    }

    private static File copyOfServerData() throws Exception {
        File dir = Files.createTempDirectory("backend-data").toFile();
        for (File f : new File("stubs/server/data").listFiles()) {
            if (f.isFile()) {
                Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
            }
        }
        return dir;
    }

    @Test
    public void splashAndHomeTakeTheirSettingsFromTheServer() {
        driver.launch().waitFor(1500);
        driver.tap("btn_agree").answerPermissions(true).waitFor(8000);
        assertTrue(((ImageView) driver.require("image")).getDrawable() instanceof BitmapDrawable);
        assertEquals("1200000001", SpUtil.getInstance().getStringValue("appid"));
        assertEquals("8800000001", SpUtil.getInstance().getStringValue("adcode"));
        assertEquals(HOST + "pages/privacy.html", SpUtil.getInstance().getStringValue("privacy_url"));
        assertEquals(HOST + "pages/protocol.html", SpUtil.getInstance().getStringValue("protocol_url"));

        driver.tap("textView3").tap("跳过").waitFor(1500).tap("tv_menu_item");
        assertEquals(FunctionActivity.class, driver.top().getClass());
        assertEquals(33, driver.top().getIntent().getIntExtra("type", 0));
        assertEquals("一键汉化？", driver.top().getIntent().getStringExtra("content"));
        assertEquals(HOST + "pages/translate.html", driver.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void getSendsItsParametersAndParsesTheAnswer() {
        Rec<UpdateBean> rec = update("118", 2);
        assertEquals(Arrays.asList("success 2"), rec.calls);
        UpdateBean bean = rec.data.get(0);
        assertEquals("119", bean.getVersionCode());
        assertEquals("1.1.9", bean.getVersionName());
        assertEquals(1, bean.getForce());
        assertEquals(HOST + "files/welvizo.djw.com-119.apk", bean.getUrl());
    }

    @Test
    public void errorCodesAndTransportFailuresReachTheirBranches() throws Exception {
        assertEquals(Arrays.asList("nodata 40004 当前为最新版本"), update("120", 2).calls);
        assertEquals(Arrays.asList("faild 50000 缺少参数: version_code"), update(null, 2).calls);
        // a value holding "/" splits the /key/value path, so the server's request sign no longer fits
        assertEquals(Arrays.asList("faild 40001 签名校验失败"), update("119", "2/3").calls);
        // an answer that is neither the envelope nor its ciphertext
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> chain.proceed(chain.request()).newBuilder()
                .body(ResponseBody.create(MediaType.parse("text/html"), "<html>busy</html>")).build()).build());
        try {
            assertEquals(Arrays.asList("faild -1 数据有误"), update("118", 2).calls);
        } finally {
            OkHttpUtils.initClient(client);
        }

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Constant.BASE_URL = "http://127.0.0.1:" + closedPort + "/v3/";
        List<String> calls = update("118", 2).calls;
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("faild 0 接口请求失败：http://127.0.0.1:" + closedPort + "/v3/update/apk/"));
    }

    @Test
    public void answerDataIsCutFromTheEnvelopeAndItsSignChecked() throws Exception {
        Rec<String> rec = get(false, ServiceInterface.sys_d, new HashMap<>(), String.class);
        assertEquals("{\"title\":\"一键汉化？\",\"link\":\"" + HOST + "pages/translate.html\"}", rec.data.get(0));

        BackendServer other = serverOn(copyOfServerData(), true);
        try {
            Constant.BASE_URL = other.baseUrl();
            assertEquals(Arrays.asList("nodata 20000 sign校验不一致！"),
                    get(false, ServiceInterface.sys_d, new HashMap<>(), String.class).calls);
        } finally {
            other.stop();
        }
    }

    @Test
    public void cachedGetIsStoredAndDeliveredFirst() throws Exception {
        File data = copyOfServerData();
        BackendServer copy = serverOn(data, false);
        Type type = new TypeToken<ArrayList<GoogleInfoBean>>() {
        }.getType();
        Map<String, Object> params = new HashMap<>();
        params.put("arch", 2);
        params.put("api_version", 35);
        try {
            Constant.BASE_URL = copy.baseUrl();
            Rec<ArrayList<GoogleInfoBean>> first = get(true, ServiceInterface.getGoogleService, new HashMap<>(params), type);
            assertEquals(Arrays.asList("success 0"), first.calls);
            List<CacheBean> rows = new Select().from(CacheBean.class).execute();
            assertEquals(1, rows.size());
            assertTrue(rows.get(0).getValue().contains("\"apk_pack_title\":\"Google Play 商店\""));

            Rec<ArrayList<GoogleInfoBean>> again = get(true, ServiceInterface.getGoogleService, new HashMap<>(params), type);
            assertEquals(Arrays.asList("success 2", "success 2"), again.calls);
            assertEquals("Google Play 商店", again.data.get(0).get(0).getApkPackTitle());

            File google = new File(data, "google.json");
            String text = new String(Files.readAllBytes(google.toPath()), StandardCharsets.UTF_8);
            Files.write(google.toPath(), text.replace("Google Play 商店", "Play 商店").getBytes(StandardCharsets.UTF_8));
            Rec<ArrayList<GoogleInfoBean>> changed = get(true, ServiceInterface.getGoogleService, new HashMap<>(params), type);
            assertEquals(Arrays.asList("success 2", "success 0"), changed.calls);
            assertEquals("Google Play 商店", changed.data.get(0).get(0).getApkPackTitle());
            assertEquals("Play 商店", changed.data.get(1).get(0).getApkPackTitle());
            rows = new Select().from(CacheBean.class).execute();
            assertEquals(1, rows.size());
            assertTrue(rows.get(0).getValue().contains("\"apk_pack_title\":\"Play 商店\""));
        } finally {
            copy.stop();
        }
    }
}

package com.elriren.zone;

import static org.junit.Assert.assertEquals;

import backend.BackendServer;
import host.AppHost;

import com.elriren.zone.other.Constant;
import com.elriren.zone.utils.SpUtil;
import com.elriren.zone.utils.UrlAuthUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class DomainLookupTest extends AppTestSupport {

    private final AtomicInteger asked = new AtomicInteger();

    @Test
    public void startLooksUpTheBaseUrlAndStoresIt() {
        assertEquals(server.baseUrl(), Constant.BASE_URL);
        assertEquals(server.baseUrl(), SpUtil.getInstance().getStringValue("Base_Url", null));
    }

    @Test
    public void answersPickTheBaseUrlOrRetryOnBothProtocols() throws Exception {
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(chain -> {
                    asked.incrementAndGet();
                    return chain.proceed(chain.request());
                }).build());
        try {
            // no use_domain: the domain as it is
            assertEquals("http://127.0.0.1:P/d/", lookup(false, "{'domain':'http://{host}/d/','use_domain':'','port':'8080','protocol':'http://'}"));
            // port 80 or 443: use_domain as it is, no port put in
            assertEquals("http://127.0.0.1:P/v3/", lookup(false, "{'domain':'x','use_domain':'{host}/v3/','port':'443','protocol':'http://'}"));
            assertEquals(1, asked.get());
            // empty domain: three tries, then three more on the second protocol, nothing stored
            assertEquals("none", lookup(false, "{'domain':'','use_domain':'{host}/v3/','port':'80','protocol':'http://'}"));
            assertEquals(6, asked.get());
            // test model without use_domain: the first backup domain
            assertEquals("http://m.gateway.app.example/v3/", lookup(true, "{'domain':'x','use_domain':'','port':'80','protocol':'http://'}"));
        } finally {
            Constant.BASE_URL = server.baseUrl();
        }
    }

    /** Runs one check against a server whose lookup gives this answer; returns the base URL it set, its port as P. */
    private String lookup(boolean testModel, String answer) throws Exception {
        File dir = Files.createTempDirectory("lookup").toFile();
        Files.copy(new File("stubs/server/data/rsa_private_key.pem").toPath(), new File(dir, "rsa_private_key.pem").toPath());
        Files.write(new File(dir, "lookup.json").toPath(), answer.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        BackendServer other = BackendServer.start(0, dir);
        String port = String.valueOf(other.getPort());
        Constant.BASE_URL = "none";
        SpUtil.getInstance().setStringValue("Base_Url", "none");
        asked.set(0);
        AppHost.useServer(other);
        // okhttp keeps the connection to the former proxy for the same host: drop it
        OkHttpUtils.getInstance().getOkHttpClient().connectionPool().evictAll();
        try {
            if (testModel) {
                new UrlAuthUtils().testModelDomainStateCheck(driver.app());
            } else {
                new UrlAuthUtils().normalModelDomainStateCheck(driver.app(), 0);
            }
            driver.waitFor(1000);
        } finally {
            AppHost.useServer(server);
            other.stop();
            OkHttpUtils.getInstance().getOkHttpClient().connectionPool().evictAll();
        }
        assertEquals(Constant.BASE_URL, SpUtil.getInstance().getStringValue("Base_Url", null));
        return Constant.BASE_URL.replace(port, "P");
    }
}

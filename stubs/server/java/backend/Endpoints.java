/*
 * Part of the small working replacement for the app's backend (see BackendServer), written for
 * local runs and tests.
 */
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The answer of each endpoint, worked out from the request and the JSON files under the data
 * directory (read on every call, so an edited file takes effect at once).
 */
class Endpoints {

    interface Endpoint {
        ApiAnswer answer(ApiRequest request) throws IOException, ApiRequest.MissingParam;
    }

    private final File dataDir;
    private final File feedbackDir;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final Map<String, AtomicInteger> launchTimes = new ConcurrentHashMap<>();

    Endpoints(File dataDir, File feedbackDir) {
        this.dataDir = dataDir;
        this.feedbackDir = feedbackDir;
        endpoints.put("banner/gsp", this::bannerGsp);
        endpoints.put("ad/oa", this::adOa);
        endpoints.put("sys/i", this::sysI);
        endpoints.put("sys/d", this::sysD);
        endpoints.put("user/protocol", this::userProtocol);
        endpoints.put("update/apk", this::updateApk);
        endpoints.put("app/abl", this::appAbl);
        endpoints.put("game/gbg", this::gameGbg);
        endpoints.put("game/start", this::gameStart);
        endpoints.put("model/action", this::modelAction);
        endpoints.put("google/service", this::googleService);
        endpoints.put("plugin/translate", this::pluginTranslate);
        endpoints.put("plugin/ad", this::pluginAd);
        endpoints.put("plugin/pcs", this::pluginPcs);
        endpoints.put("arch/gsp", this::archGsp);
        endpoints.put("feedback/fb", this::feedback);
    }

    int launchTimes(String pkgName) {
        AtomicInteger times = launchTimes.get(pkgName);
        return times == null ? 0 : times.get();
    }

    Endpoint get(String model, String action) {
        return endpoints.get(model + "/" + action);
    }

    JsonElement read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text);
    }

    // banner_gsp: the enabled splash pictures, in their sort order.
    private ApiAnswer bannerGsp(ApiRequest request) throws IOException {
        List<JsonObject> banners = objects(read("banners.json").getAsJsonArray());
        banners.removeIf(b -> intOf(b, "status") != 1);
        banners.sort(Comparator.comparingInt(b -> intOf(b, "sort")));
        JsonArray data = new JsonArray();
        for (JsonObject banner : banners) {
            JsonObject item = new JsonObject();
            item.addProperty("pic", request.fileUrl(banner.get("pic").getAsString()));
            data.add(item);
        }
        return data.size() == 0 ? ApiAnswer.noData("暂无引导图") : ApiAnswer.ok(data);
    }

    // ad_oa: the enabled ad slots with their app id and code id.
    private ApiAnswer adOa(ApiRequest request) throws IOException {
        JsonArray data = new JsonArray();
        for (JsonObject ad : objects(read("ads.json").getAsJsonArray())) {
            if (intOf(ad, "status") == 1) {
                JsonObject item = new JsonObject();
                item.add("ad_name", ad.get("ad_name"));
                item.add("ad_app_id", ad.get("ad_app_id"));
                item.add("code_id", ad.get("code_id"));
                data.add(item);
            }
        }
        return data.size() == 0 ? ApiAnswer.noData("暂无广告配置") : ApiAnswer.ok(data);
    }

    // sys_i: the app's web pages, served by this server.
    private ApiAnswer sysI(ApiRequest request) throws IOException {
        JsonObject links = read("sys.json").getAsJsonObject().getAsJsonObject("links");
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : links.entrySet()) {
            data.addProperty(entry.getKey(), request.url(entry.getValue().getAsString()));
        }
        return ApiAnswer.ok(data);
    }

    // sys_d: the home screen's menu page, title and link.
    private ApiAnswer sysD(ApiRequest request) throws IOException {
        JsonObject menu = read("sys.json").getAsJsonObject().getAsJsonObject("menu");
        JsonObject data = new JsonObject();
        data.add("title", menu.get("title"));
        data.addProperty("link", request.url(menu.get("link").getAsString()));
        return ApiAnswer.ok(data);
    }

    // userProtocol: the protocol text of the requested type.
    private ApiAnswer userProtocol(ApiRequest request) throws IOException, ApiRequest.MissingParam {
        String type = request.require("type");
        JsonElement protocol = read("protocols.json").getAsJsonObject().get(type);
        if (protocol == null) {
            return ApiAnswer.noData("没有该协议: " + type);
        }
        return ApiAnswer.ok(protocol);
    }

    // updateApk: the newest version for the platform, unless the one sent is newer still (the app
    // compares the codes itself: the same code means up to date).
    private ApiAnswer updateApk(ApiRequest request) throws IOException, ApiRequest.MissingParam {
        int versionCode = request.requireInt("version_code");
        Integer platform = request.optInt("platform");
        List<JsonObject> updates = objects(read("updates.json").getAsJsonArray());
        updates.removeIf(u -> platform != null && intOf(u, "platform") != platform);
        JsonObject newest = newest(updates, "version_code");
        if (newest == null || intOf(newest, "version_code") < versionCode) {
            return ApiAnswer.noData("当前为最新版本");
        }
        JsonObject data = new JsonObject();
        data.add("versionCode", newest.get("version_code"));
        data.add("versionName", newest.get("version_name"));
        data.add("updateInfo", newest.get("update_info"));
        data.add("force", newest.get("force"));
        data.addProperty("url", request.fileUrl(newest.get("file").getAsString()));
        return ApiAnswer.ok(data);
    }

    // app_abl: one page of the packages that may not be cloned in the given scene.
    private ApiAnswer appAbl(ApiRequest request) throws IOException, ApiRequest.MissingParam {
        int scene = request.requireInt("scene");
        Integer pageParam = request.optInt("page");
        int page = pageParam == null ? 1 : pageParam;
        JsonObject filters = read("filters.json").getAsJsonObject();
        int pageSize = filters.get("page_size").getAsInt();
        List<JsonObject> list = objects(filters.getAsJsonArray("list"));
        list.removeIf(f -> intOf(f, "scene") != scene);
        int lastPage = (list.size() + pageSize - 1) / pageSize;
        if (page < 1 || page > lastPage) {
            return ApiAnswer.noData("暂无数据");
        }
        JsonArray data = new JsonArray();
        for (JsonObject filter : list.subList((page - 1) * pageSize, Math.min(page * pageSize, list.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", filter.get("id").getAsString());
            item.add("apk_name", filter.get("apk_name"));
            data.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("current_page", page);
        result.addProperty("last_page", lastPage);
        result.addProperty("total", list.size());
        result.add("expire_time", filters.get("expire_time"));
        result.add("data", data);
        return ApiAnswer.ok(result);
    }

    // game_gbg: which of the sent package names (comma separated) are games this server knows.
    private ApiAnswer gameGbg(ApiRequest request) throws IOException, ApiRequest.MissingParam {
        String names = request.require("apk_name");
        List<String> known = new ArrayList<>();
        for (JsonObject game : objects(read("games.json").getAsJsonArray())) {
            known.add(game.get("pkg_name").getAsString());
        }
        JsonArray data = new JsonArray();
        for (String name : names.split(",")) {
            name = name.trim();
            if (known.contains(name) && !data.contains(new JsonPrimitive(name))) {
                data.add(name);
            }
        }
        return data.size() == 0 ? ApiAnswer.noData("没有匹配的游戏") : ApiAnswer.ok(data);
    }

    // startGame: counts the launches of each package.
    private ApiAnswer gameStart(ApiRequest request) throws ApiRequest.MissingParam {
        String pkgName = request.require("pkg_name");
        int times = launchTimes.computeIfAbsent(pkgName, k -> new AtomicInteger()).incrementAndGet();
        JsonObject data = new JsonObject();
        data.addProperty("pkg_name", pkgName);
        data.addProperty("launch_times", times);
        return ApiAnswer.ok(data);
    }

    // model_action (the search address): the games whose name or package holds the keyword,
    // each with its newest version.
    private ApiAnswer modelAction(ApiRequest request) throws IOException, ApiRequest.MissingParam {
        String keyword = request.require("keyword").toLowerCase();
        JsonArray data = new JsonArray();
        for (JsonObject game : objects(read("games.json").getAsJsonArray())) {
            String name = game.get("name").getAsString();
            String pkgName = game.get("pkg_name").getAsString();
            if (!name.toLowerCase().contains(keyword) && !pkgName.toLowerCase().contains(keyword)) {
                continue;
            }
            JsonObject newest = newest(objects(game.getAsJsonArray("versions")), "version_code");
            JsonObject item = new JsonObject();
            item.addProperty("name", name);
            item.addProperty("pkg_name", pkgName);
            item.addProperty("icon", request.fileUrl(game.get("icon").getAsString()));
            item.add("version_code", newest.get("version_code"));
            item.add("version_name", newest.get("version_name"));
            item.addProperty("url", request.fileUrl(newest.get("file").getAsString()));
            data.add(item);
        }
        return data.size() == 0 ? ApiAnswer.noData("没有找到相关游戏") : ApiAnswer.ok(data);
    }

    // getGoogleService: for each of the service packages, in order (store, account, framework,
    // service), the newest build that fits the device's arch and API level.
    private ApiAnswer googleService(ApiRequest request) throws IOException, ApiRequest.MissingParam {
        int arch = request.requireInt("arch");
        int api = request.requireInt("api_version");
        JsonArray data = new JsonArray();
        for (JsonObject pack : objects(read("google.json").getAsJsonArray())) {
            JsonObject best = null;
            for (JsonObject variant : objects(pack.getAsJsonArray("variants"))) {
                boolean fits = variant.getAsJsonArray("arch").contains(new JsonPrimitive(arch))
                        && api >= intOf(variant, "min_api")
                        && (!variant.has("max_api") || api <= intOf(variant, "max_api"));
                if (fits && (best == null || intOf(variant, "apk_pack_version") > intOf(best, "apk_pack_version"))) {
                    best = variant;
                }
            }
            if (best == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("apk_pack_name", pack.get("apk_pack_name"));
            item.add("apk_pack_title", pack.get("apk_pack_title"));
            item.addProperty("apk_pack_icon", request.fileUrl(pack.get("apk_pack_icon").getAsString()));
            item.add("apk_pack_version", best.get("apk_pack_version"));
            item.addProperty("apk_pack_url", request.fileUrl(best.get("file").getAsString()));
            data.add(item);
        }
        return data.size() == 0 ? ApiAnswer.noData("该设备暂不支持谷歌服务") : ApiAnswer.ok(data);
    }

    // getTranslatePlugin: the newest translate plug-in.
    private ApiAnswer pluginTranslate(ApiRequest request) throws IOException {
        JsonObject plugin = newest(objects(read("plugins.json").getAsJsonObject().getAsJsonArray("translate")), "version_code");
        if (plugin == null) {
            return ApiAnswer.noData("暂无翻译插件");
        }
        JsonObject data = new JsonObject();
        data.add("plugin_name", plugin.get("plugin_name"));
        data.add("pkg_name", plugin.get("pkg_name"));
        data.add("version_code", plugin.get("version_code"));
        data.addProperty("downurl", request.fileUrl(plugin.get("file").getAsString()));
        return ApiAnswer.ok(data);
    }

    // getLocalGameAdPlugin: the newest ad plug-in for the platform.
    private ApiAnswer pluginAd(ApiRequest request) throws IOException, ApiRequest.MissingParam {
        int platform = request.requireInt("platform");
        List<JsonObject> plugins = objects(read("plugins.json").getAsJsonObject().getAsJsonArray("ad"));
        plugins.removeIf(p -> intOf(p, "platform") != platform);
        JsonObject plugin = newest(plugins, "version_code");
        if (plugin == null) {
            return ApiAnswer.noData("暂无广告插件");
        }
        JsonObject data = new JsonObject();
        data.add("name", plugin.get("name"));
        data.add("pkg_name", plugin.get("pkg_name"));
        data.add("version_code", plugin.get("version_code"));
        data.addProperty("plugin_url", request.fileUrl(plugin.get("file").getAsString()));
        return ApiAnswer.ok(data);
    }

    // plugin_pcs: the hover plug-in's switches for one game: the plug-in's defaults, then the
    // channel's and the package's own settings over them.
    private ApiAnswer pluginPcs(ApiRequest request) throws IOException, ApiRequest.MissingParam {
        String pluginId = request.require("plugin_id");
        String pkgName = request.require("pkg_name");
        String channel = request.param("channel");
        JsonObject plugin = read("plugins.json").getAsJsonObject().getAsJsonObject("hover").getAsJsonObject(pluginId);
        if (plugin == null) {
            return ApiAnswer.noData("没有该插件: " + pluginId);
        }
        Map<String, JsonElement> switches = new TreeMap<>();
        merge(switches, plugin.getAsJsonObject("default"));
        if (channel != null && plugin.has("channels")) {
            merge(switches, plugin.getAsJsonObject("channels").getAsJsonObject(channel));
        }
        if (plugin.has("packages")) {
            merge(switches, plugin.getAsJsonObject("packages").getAsJsonObject(pkgName));
        }
        JsonObject data = new JsonObject();
        data.add("platform_name", plugin.get("platform_name"));
        data.add("version", plugin.get("version"));
        for (Map.Entry<String, JsonElement> entry : switches.entrySet()) {
            data.add(entry.getKey(), entry.getValue());
        }
        return ApiAnswer.ok(data);
    }

    // arch_gsp: the companion plug-in that runs a game of the given arch.
    private ApiAnswer archGsp(ApiRequest request) throws IOException, ApiRequest.MissingParam {
        request.require("pkg_name");
        int arch = request.requireInt("arch");
        List<JsonObject> plugins = objects(read("plugins.json").getAsJsonObject().getAsJsonArray("arch"));
        plugins.removeIf(p -> intOf(p, "arch") != arch);
        JsonObject plugin = newest(plugins, "version_code");
        if (plugin == null) {
            return ApiAnswer.noData("暂无该架构的插件");
        }
        JsonObject data = new JsonObject();
        data.add("id", plugin.get("id"));
        data.add("name", plugin.get("name"));
        data.add("pkg_name", plugin.get("pkg_name"));
        data.add("version_code", plugin.get("version_code"));
        data.addProperty("plugin_url", request.fileUrl(plugin.get("file").getAsString()));
        return ApiAnswer.ok(data);
    }

    // fb: stores the feedback's fields and pictures under a new numbered directory and answers
    // with the message to show.
    private ApiAnswer feedback(ApiRequest request) throws IOException, ApiRequest.MissingParam {
        request.require("content");
        File dir;
        int number;
        synchronized (this) {
            number = 1;
            String[] existing = feedbackDir.list();
            if (existing != null) {
                for (String name : existing) {
                    if (name.matches("\\d+")) {
                        number = Math.max(number, Integer.parseInt(name) + 1);
                    }
                }
            }
            dir = new File(feedbackDir, String.valueOf(number));
            if (!dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
        }
        JsonObject record = new JsonObject();
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> entry : new TreeMap<>(request.params).entrySet()) {
            fields.addProperty(entry.getKey(), entry.getValue());
        }
        record.add("fields", fields);
        JsonArray data = new JsonArray();
        data.add("感谢您的反馈！反馈编号 " + number + "，共收到图片 " + request.files.size() + " 张");
        for (Map.Entry<String, ApiRequest.FilePart> entry : request.files.entrySet()) {
            String fileName = storedName(entry.getKey(), entry.getValue().fileName);
            Files.write(new File(dir, fileName).toPath(), entry.getValue().bytes);
        }
        String json = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(record);
        Files.write(new File(dir, "feedback.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        return ApiAnswer.ok(data);
    }

    /** "feedback_pic[2]" with "a.jpg" is stored as "feedback_pic_2.jpg". */
    private static String storedName(String field, String fileName) {
        String base = field.replaceAll("[^A-Za-z0-9_]+", "_").replaceAll("_+$", "");
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
        return base + ext;
    }

    private static void merge(Map<String, JsonElement> into, JsonObject from) {
        if (from == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
            into.put(entry.getKey(), entry.getValue());
        }
    }

    private static JsonObject newest(List<JsonObject> list, String key) {
        JsonObject newest = null;
        for (JsonObject item : list) {
            if (newest == null || intOf(item, key) > intOf(newest, key)) {
                newest = item;
            }
        }
        return newest;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    private static int intOf(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }
}

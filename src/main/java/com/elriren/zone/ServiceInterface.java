package com.elriren.zone;

/**
 * The backend endpoints. A request goes to BASE_URL + model + "/" + action (model_action to
 * BASE_SEARCH_URL), with the header method "model.action", and its answer carries the data under
 * "model_action_response".
 */
public enum ServiceInterface {

    userProtocol("user", "protocol", "1.0"),
    model_action("model", "action", "1.0"),
    updateApk("update", "apk", "1.0"),
    look("look", "up", "1.0"),
    app_abl("app", "abl", "1.0"),
    getGoogleService("google", "service", "1.0"),
    game_gbg("game", "gbg", "1.0"),
    fb("feedback", "fb", "1.0"),
    sys_d("sys", "d", "1.0"),
    startGame("game", "start", "1.0"),
    banner_gsp("banner", "gsp", "1.0"),
    ad_oa("ad", "oa", "1.0"),
    sys_i("sys", "i", "1.0"),
    getTranslatePlugin("plugin", "translate", "1.0"),
    getLocalGameAdPlugin("plugin", "ad", "1.0"),
    plugin_pcs("plugin", "pcs", "1.0"),
    arch_gsp("arch", "gsp", "1.0");

    private final String model;
    private final String action;
    private final String version;

    ServiceInterface(String model, String action, String version) {
        this.model = model;
        this.action = action;
        this.version = version;
    }

    public String getModel() {
        return model;
    }

    public String getAction() {
        return action;
    }

    public String getVersion() {
        return version;
    }
}

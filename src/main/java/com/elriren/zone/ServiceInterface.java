package com.elriren.zone;

/**
 * The backend endpoints. A request goes to BASE_URL + model + "/" + action (model_action to
 * BASE_SEARCH_URL), with the header method "model.action", and its answer carries the data under
 * "model_action_response".
 */
public enum ServiceInterface {

    userProtocol("user", "protocol"),
    model_action("model", "action"),
    updateApk("update", "apk"),
    look("look", "up"),
    app_abl("app", "abl"),
    getGoogleService("google", "service"),
    game_gbg("game", "gbg"),
    fb("feedback", "fb"),
    sys_d("sys", "d"),
    startGame("game", "start"),
    banner_gsp("banner", "gsp"),
    ad_oa("ad", "oa"),
    sys_i("sys", "i"),
    getTranslatePlugin("plugin", "translate"),
    getLocalGameAdPlugin("plugin", "ad"),
    plugin_pcs("plugin", "pcs"),
    arch_gsp("arch", "gsp");

    private final String model;
    private final String action;

    ServiceInterface(String model, String action) {
        this.model = model;
        this.action = action;
    }

    public String getModel() {
        return model;
    }

    public String getAction() {
        return action;
    }

    public String getVersion() {
        return "1.0";
    }
}

/*
 * Part of the small working replacement for the app's backend (see BackendServer), written for
 * local runs and tests.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * What an endpoint answers: code 20000 with its data, or an error code whose data holds sub_code
 * and sub_msg (40004 no data, 40001 bad request sign, 50000 failure).
 */
class ApiAnswer {

    static final int SUCCESS = 20000;
    static final int BAD_SIGN = 40001;
    static final int NO_DATA = 40004;
    static final int FAILURE = 50000;

    final int code;
    final String msg;
    final JsonElement data;

    private ApiAnswer(int code, String msg, JsonElement data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    static ApiAnswer ok(JsonElement data) {
        return new ApiAnswer(SUCCESS, "success", data);
    }

    static ApiAnswer noData(String subMsg) {
        return error(NO_DATA, "no data", "empty.data", subMsg);
    }

    static ApiAnswer failure(String subCode, String subMsg) {
        return error(FAILURE, "failure", subCode, subMsg);
    }

    static ApiAnswer badSign() {
        return error(BAD_SIGN, "invalid request", "invalid.sign", "签名校验失败");
    }

    private static ApiAnswer error(int code, String msg, String subCode, String subMsg) {
        JsonObject data = new JsonObject();
        data.addProperty("sub_code", subCode);
        data.addProperty("sub_msg", subMsg);
        return new ApiAnswer(code, msg, data);
    }
}

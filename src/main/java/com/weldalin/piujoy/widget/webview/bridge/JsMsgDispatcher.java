/*
 * Parses one message string from the page as a JSON object and builds a WebBean over it. The
 * WebBean's dealJsBridge override routes by msgId to the matching JsMsgParser callback. Ids it
 * does not know go to error with the text "error".
 */
package com.weldalin.piujoy.widget.webview.bridge;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldalin.piujoy.util.LogUtil;
import com.weldalin.piujoy.widget.webview.bean.WebBean;
import com.weldalin.piujoy.widget.webview.impl.JsMsgParser;

/**
 * Holds one parser and is used for a single message by JsBridge.
 */
public class JsMsgDispatcher {

    private JsMsgParser jsMsgParser;

    public JsMsgDispatcher(JsMsgParser jsMsgParser) {
        this.jsMsgParser = jsMsgParser;
    }

    public void parserMsg(String json) {
        if (jsMsgParser == null) {
            LogUtil.e("js调用Android", "JSMsgParser==null !");
            return;
        }
        dealParserPushMsg(json);
    }

    private void dealParserPushMsg(String json) {
        JsonParser parser = new JsonParser();
        try {
            JsonObject object = parser.parse(json).getAsJsonObject();
             new WebBean(object) {
                @Override
                public void dealJsBridge(String msgId, String token, JsonObject params) {
                    // Ids are case sensitive, so "id_Init" would go to error.
                    switch (msgId) {
                        case "netRequest":
                            jsMsgParser.netRequest(msgId, token, params);
                            break;
                        case "pageRouter":
                            jsMsgParser.pageRouter(msgId, token, params);
                            break;
                        case "id_init":
                            jsMsgParser.jsInit(msgId, token, params);
                            break;
                        case "native_method":
                            jsMsgParser.nativeMethod(msgId, token, params);
                            break;
                        default:
                            jsMsgParser.error(msgId, token, "error");
                            break;
                    }

                }
            };
        } catch (Exception e) {
            // Any exception thrown while parsing or handling is only printed. Malformed JSON or a
            // root that is not an object therefore never reaches the error callback.
            e.printStackTrace();
        }
    }
}

/*
 * Extracts the id of the public chat named "en" from a publicChats reply and posts it to the tip
 * screen as a "ChID" message.
 */
package app.response;

import javax.json.JsonArray;
import javax.json.JsonObject;
import org.greenrobot.eventbus.EventBus;

import app.profit.TipFragment;

public final class ChatIdsResponse extends BaseResponse {
    public String enChatId;

    @Override
    public final void handleResponse(JsonObject json) {
        super.handleResponse(json);
        if (json.containsKey("data")) {
            if (!json.isNull("data")) {
                // Set even when super.handleResponse reported errors, since one reply may carry
                // both errors and data.
                dataReceived = true;
                JsonObject json2 = json.getJsonObject("data");
                if (json2 != null) {
                    JsonArray publicChats = json2.getJsonArray("publicChats");
                    if (publicChats != null) {
                        int i;
                        for (i = 0; i < publicChats.size(); i++) {
                            JsonObject chatJsonObject = publicChats.getJsonObject(i);
                            // Only "en" is kept. For "id", "pt", "ru" and "fil" the id is read and
                            // discarded, and any other name is skipped. With two "en" entries the
                            // later id wins.
                            switch (chatJsonObject.getString("name")) {
                                case "en":
                                    this.enChatId = chatJsonObject.getString("id");
                                    break;
                                case "id":
                                case "pt":
                                case "ru":
                                case "fil":
                                    chatJsonObject.getString("id");
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Posted once after the loop whenever publicChats is present; enChatId is
                        // still null here if no "en" chat was listed.
                        EventBus.getDefault().post(new TipFragment.ServerMessage("ChID", this.enChatId));
                    }
                }
            }
        }
    }
}

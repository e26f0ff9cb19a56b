package app.response;

import app.profit.TipFragment;

/**
 * Keeps only the id of the public chat named "en". The other language entries listed below are
 * read but not stored.
 */
public final class ChatIdsResponse extends BaseResponse {
    public String enChatId;

    @Override
    public final void handleResponse(u8.d json) {
        super.handleResponse(json);
        if (json.containsKey("data")) {
            if (!json.m("data")) {
                dataReceived = true;
                u8.d json2 = json.t("data");
                if (json2 != null) {
                    u8.a_2 publicChats = json2.i("publicChats");
                    if (publicChats != null) {
                        int i;
                        for (i = 0; i < publicChats.size(); i++) {
                            u8.d chatJsonObject = publicChats.A(i);
                            switch (chatJsonObject.r("name")) {
                                case "en":
                                    this.enChatId = chatJsonObject.r("id");
                                    break;
                                case "id":
                                case "pt":
                                case "ru":
                                case "fil":
                                    chatJsonObject.r("id");
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Posted once per publicChats array, after the loop. Listeners get a null
                        // id when there is no "en" entry, including when the array is empty.
                        ia.b_2.b().f(new TipFragment.ServerMessage("ChID", this.enChatId));
                    }
                }
            }
        }
    }
}

package app.response;

import app.profit.BetSettingsFragment;
import ia.b_2;
import pretty.ResponseModels.ResponseWrapper;
import u8.JsonObject;

/**
 * Reads the new seed pair after a rotation: the previous server seed, the client seed, both server
 * seed hashes and the nonce.
 */
public final class RotateSeedResponse extends BaseResponse {

    public String previousServerSeed;
    public String clientSeed;
    public String seedHash;
    public String nextSeedHash;
    /**
     * This stays 0 when the reply carries no nonce.
     */
    public int nonce;

    @Override
    public final void handleResponse(JsonObject json) {
        super.handleResponse(json);
        JsonObject data = ((ResponseWrapper) json).t("data");
        if (data != null) {
            JsonObject rotateSeedPair = data.t("rotateSeedPair");
            if (rotateSeedPair != null) {
                JsonObject clientSeed = rotateSeedPair.t("clientSeed");
                if (clientSeed != null) {
                    JsonObject user = clientSeed.t("user");
                    if (user != null) {
                        if (!user.m("previousServerSeed")) {
                            JsonObject previousServerSeed = user.t("previousServerSeed");
                            if (previousServerSeed.containsKey("seed")) {
                                this.previousServerSeed = previousServerSeed.r("seed");
                            }
                        }
                        JsonObject activeClientSeed = user.t("activeClientSeed");
                        if (activeClientSeed != null && activeClientSeed.containsKey("seed")) {
                            this.clientSeed = activeClientSeed.r("seed");
                        }
                        JsonObject activeServerSeed = user.t("activeServerSeed");
                        if (activeServerSeed != null) {
                            if (activeServerSeed.containsKey("seedHash")) {
                                this.seedHash = activeServerSeed.r("seedHash");
                            }
                            if (activeServerSeed.containsKey("nextSeedHash")) {
                                this.nextSeedHash = activeServerSeed.r("nextSeedHash");
                            }
                            if (activeServerSeed.containsKey("nonce")) {
                                this.nonce = activeServerSeed.k("nonce").j();
                            }
                        }
                        // dataReceived is set and the event posted only when the nested user
                        // object is present. A missing level anywhere leaves every field untouched
                        // and posts nothing.
                        dataReceived = true;
                        b_2.b().f(new BetSettingsFragment.SeedUpdateEvent());
                    }
                }
            }
        }
    }
}

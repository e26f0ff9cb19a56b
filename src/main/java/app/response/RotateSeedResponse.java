/*
 * Parses the reply to a seed rotation and reads seed and nonce data from
 * data.rotateSeedPair.clientSeed.user into public fields. Each field changes only when its key is
 * present. Once a user object is found, dataReceived is set and a
 * BetSettingsFragment.SeedUpdateEvent is posted on the default EventBus.
 */
package app.response;

import org.greenrobot.eventbus.EventBus;

import app.profit.BetSettingsFragment;
import javax.json.JsonObject;

public final class RotateSeedResponse extends BaseResponse {

    public String previousServerSeed;
    public String clientSeed;
    public String seedHash;
    public String nextSeedHash;
    public int nonce;

    @Override
    public final void handleResponse(JsonObject json) {
        super.handleResponse(json);
        // There is no containsKey or isNull guard here: an absent data key yields null and skips
        // everything, while an explicit JSON null value makes getJsonObject throw
        // ClassCastException.
        JsonObject data = json.getJsonObject("data");
        if (data != null) {
            JsonObject rotateSeedPair = data.getJsonObject("rotateSeedPair");
            if (rotateSeedPair != null) {
                JsonObject clientSeed = rotateSeedPair.getJsonObject("clientSeed");
                if (clientSeed != null) {
                    JsonObject user = clientSeed.getJsonObject("user");
                    if (user != null) {
                        // An explicit JSON null for previousServerSeed skips the block and keeps
                        // the earlier value. isNull expects the name to be present.
                        if (!user.isNull("previousServerSeed")) {
                            JsonObject previousServerSeed = user.getJsonObject("previousServerSeed");
                            if (previousServerSeed.containsKey("seed")) {
                                this.previousServerSeed = previousServerSeed.getString("seed");
                            }
                        }
                        JsonObject activeClientSeed = user.getJsonObject("activeClientSeed");
                        if (activeClientSeed != null && activeClientSeed.containsKey("seed")) {
                            this.clientSeed = activeClientSeed.getString("seed");
                        }
                        JsonObject activeServerSeed = user.getJsonObject("activeServerSeed");
                        if (activeServerSeed != null) {
                            if (activeServerSeed.containsKey("seedHash")) {
                                this.seedHash = activeServerSeed.getString("seedHash");
                            }
                            if (activeServerSeed.containsKey("nextSeedHash")) {
                                this.nextSeedHash = activeServerSeed.getString("nextSeedHash");
                            }
                            if (activeServerSeed.containsKey("nonce")) {
                                // Converted with intValue, so the nonce is not range-checked.
                                this.nonce = activeServerSeed.getJsonNumber("nonce").intValue();
                            }
                        }
                        // Set, and the event posted, even when none of the seed keys were present,
                        // as long as the user object exists.
                        dataReceived = true;
                        EventBus.getDefault().post(new BetSettingsFragment.SeedUpdateEvent());
                    }
                }
            }
        }
    }
}

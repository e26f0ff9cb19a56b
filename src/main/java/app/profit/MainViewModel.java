/*
 * Keeps app state in LiveData holders. Some are typed and some are raw, and each one is created
 * once, either by a field initializer or in the constructor. A set of thin setters forwards values
 * to setValue for only some of the holders. Other code uses the public fields directly, both to
 * observe and to write the holders that have no setter. Because each setter calls setValue, setter
 * calls must come from the main thread; background code would have to call postValue on the field
 * itself.
 */
package app.profit;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds one MutableLiveData per value. All references are final and created once, so code holding a field
 * keeps the same instance for this object's lifetime.
 */
public final class MainViewModel extends ViewModel {
    /**
     * Fields with initializers, here and near the end of the class, are set in written order
     * before the constructor body runs; the constructor then assigns only the blank finals.
     */
    public final MutableLiveData<Boolean> loggedIn = new MutableLiveData<>();
    public final MutableLiveData<String> username = new MutableLiveData<>();
    public final MutableLiveData<String> password = new MutableLiveData<>();
    public final MutableLiveData<String> pendingBet = new MutableLiveData<>();
    public final MutableLiveData<String> message = new MutableLiveData<>();
    /**
     * From result onward these are blank finals: the constructor must assign each exactly once. A
     * new field therefore gets either an initializer or a constructor assignment, never both, or
     * the class will not compile.
     */
    public final MutableLiveData<String> result;
    public final MutableLiveData<String> errorText;
    public final MutableLiveData<String> sessionToken;
    public final MutableLiveData<String> balanceText;
    public final MutableLiveData<String> profileName;
    public final MutableLiveData<String> currency;
    public final MutableLiveData<String> rollHistory;
    public final MutableLiveData<String> seedHash;
    public final MutableLiveData<String> serverSeed;
    public final MutableLiveData<String> clientSeed;
    public final MutableLiveData<String> nonce;
    public final MutableLiveData<String> winAmount;
    public final MutableLiveData<String> lossAmount;
    public final MutableLiveData<String> betAmount;
    public final MutableLiveData<String> multiplier;
    public final MutableLiveData<String> chance;
    public final MutableLiveData<String> payout;
    public final MutableLiveData<String> rollOver;
    public final MutableLiveData<String> lastProfit;
    public final MutableLiveData<String> bonusText;
    public final MutableLiveData<String> seedPair;
    /**
     * Raw holders from here on store plain Object. setRollCount and setStreak put Integer values
     * in, but a reader's cast is checked only at run time, so casting to the wrong type throws
     * ClassCastException.
     */
    public final MutableLiveData rollCount;
    public final MutableLiveData streak;
    public final MutableLiveData wagerLimit;
    public final MutableLiveData maxBet;
    /**
     * slot1 to slot19 have no setter in this class; they change only through setValue or postValue
     * on the public field.
     */
    public final MutableLiveData slot1;
    public final MutableLiveData slot2;
    public final MutableLiveData slot3;
    public final MutableLiveData slot4;
    public final MutableLiveData slot5;
    public final MutableLiveData slot6;
    public final MutableLiveData slot7;
    public final MutableLiveData slot8;
    public final MutableLiveData slot9;
    public final MutableLiveData slot10;
    public final MutableLiveData slot11;
    public final MutableLiveData slot12;
    public final MutableLiveData slot13;
    public final MutableLiveData slot14;
    public final MutableLiveData slot15;
    public final MutableLiveData slot16;
    public final MutableLiveData slot17;
    public final MutableLiveData slot18;
    public final MutableLiveData slot19;
    /**
     * chanceMin through lowBalance also lack setters here, and nothing in this class fixes what
     * type they hold.
     */
    public final MutableLiveData chanceMin;
    public final MutableLiveData chanceMax;
    public final MutableLiveData autoStopWin;
    public final MutableLiveData autoStopLoss;
    public final MutableLiveData autoIncrease;
    public final MutableLiveData autoDecrease;
    public final MutableLiveData stakeBaseline;
    public final MutableLiveData stakeCurrent;
    public final MutableLiveData maxProfit;
    public final MutableLiveData resetStreak;
    public final MutableLiveData gameMode;
    public final MutableLiveData transferAmount;
    public final MutableLiveData lastHash;
    public final MutableLiveData lastSeed;
    public final MutableLiveData lastNonce;
    public final MutableLiveData totalBets;
    public final MutableLiveData totalWins;
    public final MutableLiveData totalLosses;
    public final MutableLiveData netProfit;
    public final MutableLiveData peakBalance;
    public final MutableLiveData lowBalance;

    /**
     * Raw, although setHintText only ever passes a String.
     */
    public final MutableLiveData hintText;
    public final MutableLiveData apiKey;
    public final MutableLiveData apiSecret;
    public final MutableLiveData themeName;
    /**
     * Typed Boolean; setAutoBet boxes its primitive argument, so that path never stores null.
     */
    public final MutableLiveData<Boolean> autoBet;
    /**
     * Raw: setSoundEnabled stores a boxed Boolean as Object. minWin and maxWinRecord below have no
     * setter.
     */
    public final MutableLiveData soundEnabled;
    public final MutableLiveData minWin;
    public final MutableLiveData maxWinRecord;
    /**
     * Typed String but without a setter, like houseEdge and cashoutValue next to it.
     */
    public final MutableLiveData<String> minBet;
    public final MutableLiveData<String> houseEdge;
    public final MutableLiveData cashoutValue;
    public final MutableLiveData<String> lastRoll;
    public final MutableLiveData<String> headerText;
    public final MutableLiveData<String> infoText;
    /**
     * setTimestamp takes a boxed Long, so null can be stored and observers must allow for it.
     */
    public final MutableLiveData<Long> timestamp;
    public final MutableLiveData<String> tipText;
    /**
     * Seed values that no older holder carries, the account name, the Rest box, and the auto
     * chance options of the settings tab.
     */
    public final MutableLiveData<String> currentNonce = new MutableLiveData<>();
    public final MutableLiveData<String> previousServerSeed = new MutableLiveData<>();
    public final MutableLiveData<String> accountName = new MutableLiveData<>();
    /**
     * restFlag and autoChance hold Boolean but have no setter; until something writes them,
     * getValue returns null.
     */
    public final MutableLiveData<Boolean> restFlag = new MutableLiveData<>();
    public final MutableLiveData<Boolean> autoChance = new MutableLiveData<>();
    public final MutableLiveData<String> lowChance = new MutableLiveData<>();
    public final MutableLiveData<String> hiChance = new MutableLiveData<>();
    /**
     * sessionStats through pendingFlag are likewise written only through the public fields.
     */
    public final MutableLiveData<String> sessionStats = new MutableLiveData<>();
    public final MutableLiveData<String> statusText = new MutableLiveData<>();
    public final MutableLiveData<String> noticeText = new MutableLiveData<>();
    public final MutableLiveData<String> pendingFlag = new MutableLiveData<>();

    /**
     * Runs after the field initializers, so loggedIn, username and the other initialized holders
     * already exist when this body starts.
     */
    public MainViewModel() {
        new MutableLiveData<>();
        new MutableLiveData<>();
        // Each blank final gets its own new holder. No two fields share one, so an observer on one
        // field never sees writes made to another.
        result = new MutableLiveData<>();
        errorText = new MutableLiveData<>();
        sessionToken = new MutableLiveData<>();
        balanceText = new MutableLiveData<>();
        profileName = new MutableLiveData<>();
        currency = new MutableLiveData<>();
        rollHistory = new MutableLiveData<>();
        seedHash = new MutableLiveData<>();
        serverSeed = new MutableLiveData<>();
        clientSeed = new MutableLiveData<>();
        nonce = new MutableLiveData<>();
        winAmount = new MutableLiveData<>();
        lossAmount = new MutableLiveData<>();
        betAmount = new MutableLiveData<>();
        multiplier = new MutableLiveData<>();
        chance = new MutableLiveData<>();
        payout = new MutableLiveData<>();
        rollOver = new MutableLiveData<>();
        lastProfit = new MutableLiveData<>();
        bonusText = new MutableLiveData<>();
        seedPair = new MutableLiveData<>();
        new MutableLiveData<>();
        rollCount = new MutableLiveData<>();
        streak = new MutableLiveData<>();
        wagerLimit = new MutableLiveData<>();
        maxBet = new MutableLiveData<>();
        slot1 = new MutableLiveData<>();
        slot2 = new MutableLiveData<>();
        slot3 = new MutableLiveData<>();
        slot4 = new MutableLiveData<>();
        slot5 = new MutableLiveData<>();
        slot6 = new MutableLiveData<>();
        slot7 = new MutableLiveData<>();
        slot8 = new MutableLiveData<>();
        slot9 = new MutableLiveData<>();
        slot10 = new MutableLiveData<>();
        slot11 = new MutableLiveData<>();
        slot12 = new MutableLiveData<>();
        slot13 = new MutableLiveData<>();
        slot14 = new MutableLiveData<>();
        slot15 = new MutableLiveData<>();
        slot16 = new MutableLiveData<>();
        slot17 = new MutableLiveData<>();
        slot18 = new MutableLiveData<>();
        slot19 = new MutableLiveData<>();
        chanceMin = new MutableLiveData<>();
        chanceMax = new MutableLiveData<>();
        autoStopWin = new MutableLiveData<>();
        autoStopLoss = new MutableLiveData<>();
        autoIncrease = new MutableLiveData<>();
        autoDecrease = new MutableLiveData<>();
        stakeBaseline = new MutableLiveData<>();
        stakeCurrent = new MutableLiveData<>();
        maxProfit = new MutableLiveData<>();
        resetStreak = new MutableLiveData<>();
        gameMode = new MutableLiveData<>();
        transferAmount = new MutableLiveData<>();
        lastHash = new MutableLiveData<>();
        lastSeed = new MutableLiveData<>();
        lastNonce = new MutableLiveData<>();
        totalBets = new MutableLiveData<>();
        totalWins = new MutableLiveData<>();
        totalLosses = new MutableLiveData<>();
        netProfit = new MutableLiveData<>();
        peakBalance = new MutableLiveData<>();
        lowBalance = new MutableLiveData<>();
        new MutableLiveData<>();
        hintText = new MutableLiveData<>();
        apiKey = new MutableLiveData<>();
        apiSecret = new MutableLiveData<>();
        themeName = new MutableLiveData<>();
        autoBet = new MutableLiveData<>();
        new MutableLiveData<>();
        soundEnabled = new MutableLiveData<>();
        minWin = new MutableLiveData<>();
        maxWinRecord = new MutableLiveData<>();
        minBet = new MutableLiveData<>();
        houseEdge = new MutableLiveData<>();
        cashoutValue = new MutableLiveData<>();
        lastRoll = new MutableLiveData<>();
        new MutableLiveData<>();
        headerText = new MutableLiveData<>();
        infoText = new MutableLiveData<>();
        new MutableLiveData<>();
        timestamp = new MutableLiveData<>();
        tipText = new MutableLiveData<>();
    }

    /**
     * Each setter passes its value straight to the matching holder's setValue, null included, with no
     * conversion.
     */
    public final void setStreak(Integer value) {
        // LiveData asserts that setValue runs on the main thread. It notifies active observers at
        // once, even when the new value equals the old one.
        streak.setValue(value);
    }

    public final void setRollOver(String value) {
        rollOver.setValue(value);
    }

    public final void setUsername(String value) {
        username.setValue(value);
    }

    public final void setPassword(String value) {
        password.setValue(value);
    }

    public final void setLastProfit(String value) {
        lastProfit.setValue(value);
    }

    /**
     * The boolean is boxed to Boolean.TRUE or Boolean.FALSE, so observers never receive null from
     * this path.
     */
    public final void setAutoBet(boolean value) {
        autoBet.setValue(value);
    }

    public final void setSeedHash(String value) {
        seedHash.setValue(value);
    }

    public final void setBonusText(String value) {
        bonusText.setValue(value);
    }

    public final void setWinAmount(String value) {
        winAmount.setValue(value);
    }

    public final void setNonce(String value) {
        // nonce and currentNonce are separate holders; writing one leaves the other unchanged.
        this.nonce.setValue(value);
    }

    public final void setRollHistory(String value) {
        rollHistory.setValue(value);
    }

    public final void setLoggedIn(boolean value) {
        // Boxed the same way as in setAutoBet, so loggedIn gets a non-null Boolean from this path.
        loggedIn.setValue(value);
    }

    public final void setHeaderText(String value) {
        headerText.setValue(value);
    }

    public final void setResult(String value) {
        result.setValue(value);
    }

    public final void setErrorText(String value) {
        errorText.setValue(value);
    }

    public final void setCurrency(String value) {
        currency.setValue(value);
    }

    public final void setSeedPair(String value) {
        seedPair.setValue(value);
    }

    public final void setHintText(String value) {
        hintText.setValue(value);
    }

    public final void setLastRoll(String value) {
        lastRoll.setValue(value);
    }

    public final void setClientSeed(String value) {
        clientSeed.setValue(value);
    }

    public final void setLossAmount(String value) {
        lossAmount.setValue(value);
    }

    public final void setMessage(String value) {
        message.setValue(value);
    }

    public final void setTimestamp(Long value) {
        timestamp.setValue(value);
    }

    public final void setBetAmount(String value) {
        betAmount.setValue(value);
    }

    public final void setMultiplier(String value) {
        multiplier.setValue(value);
    }

    public final void setSessionToken(String value) {
        sessionToken.setValue(value);
    }

    public final void setProfileName(String value) {
        profileName.setValue(value);
    }

    public final void setServerSeed(String value) {
        // serverSeed and previousServerSeed are independent. Moving a seed from one to the other
        // takes two calls, and observers of each see its own update separately.
        serverSeed.setValue(value);
    }

    public final void setSoundEnabled(boolean value) {
        // soundEnabled is raw, so the boxed Boolean is stored as Object and readers must cast it.
        soundEnabled.setValue(value);
    }

    public final void setRollCount(Integer value) {
        // Integer, as in setStreak; a null is stored as is, and an observer that unboxes it would
        // throw NullPointerException.
        rollCount.setValue(value);
    }

    public final void setBalanceText(String value) {
        balanceText.setValue(value);
    }

    public final void setChance(String value) {
        chance.setValue(value);
    }

    public final void setPayout(String value) {
        payout.setValue(value);
    }

    public final void setWagerLimit(String value) {
        // wagerLimit is raw but receives a String, while rollCount and streak receive Integer; a
        // reader must cast each one accordingly.
        wagerLimit.setValue(value);
    }

    public final void setInfoText(String value) {
        infoText.setValue(value);
    }

    public final void setTipText(String value) {
        tipText.setValue(value);
    }

    public final void setCurrentNonce(String value) {
        currentNonce.setValue(value);
    }

    public final void setPreviousServerSeed(String value) {
        previousServerSeed.setValue(value);
    }
}

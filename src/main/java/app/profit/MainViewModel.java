package app.profit;

import androidx.lifecycle.b0_2;
import androidx.lifecycle.o_2;

/**
 * Holds one o_2 per value. All references are final and created once, so code holding a field
 * keeps the same instance for this object's lifetime.
 */
public final class MainViewModel extends b0_2 {
    /**
     * Initializers at the declaration run before the constructor body.
     */
    public final o_2<Boolean> loggedIn = new o_2<>();
    public final o_2<String> username = new o_2<>();
    public final o_2<String> password = new o_2<>();
    public final o_2<String> pendingBet = new o_2<>();
    public final o_2<String> message = new o_2<>();
    public final o_2<String> result;
    public final o_2<String> errorText;
    public final o_2<String> sessionToken;
    public final o_2<String> balanceText;
    public final o_2<String> profileName;
    public final o_2<String> currency;
    public final o_2<String> rollHistory;
    public final o_2<String> seedHash;
    public final o_2<String> serverSeed;
    public final o_2<String> clientSeed;
    public final o_2<String> nonce;
    public final o_2<String> winAmount;
    public final o_2<String> lossAmount;
    public final o_2<String> betAmount;
    public final o_2<String> multiplier;
    public final o_2<String> chance;
    public final o_2<String> payout;
    public final o_2<String> rollOver;
    public final o_2<String> lastProfit;
    public final o_2<String> bonusText;
    public final o_2<String> seedPair;
    /**
     * These have no type argument, so reads return Object and callers must cast. setRollCount and
     * setStreak store Integer values, while setWagerLimit stores a String.
     */
    public final o_2 rollCount;
    public final o_2 streak;
    public final o_2 wagerLimit;
    public final o_2 maxBet;
    public final o_2 slot1;
    public final o_2 slot2;
    public final o_2 slot3;
    public final o_2 slot4;
    public final o_2 slot5;
    public final o_2 slot6;
    public final o_2 slot7;
    public final o_2 slot8;
    public final o_2 slot9;
    public final o_2 slot10;
    public final o_2 slot11;
    public final o_2 slot12;
    public final o_2 slot13;
    public final o_2 slot14;
    public final o_2 slot15;
    public final o_2 slot16;
    public final o_2 slot17;
    public final o_2 slot18;
    public final o_2 slot19;
    public final o_2 chanceMin;
    public final o_2 chanceMax;
    public final o_2 autoStopWin;
    public final o_2 autoStopLoss;
    public final o_2 autoIncrease;
    public final o_2 autoDecrease;
    public final o_2 stakeBaseline;
    public final o_2 stakeCurrent;
    public final o_2 maxProfit;
    public final o_2 resetStreak;
    public final o_2 gameMode;
    public final o_2 transferAmount;
    public final o_2 lastHash;
    public final o_2 lastSeed;
    public final o_2 lastNonce;
    public final o_2 totalBets;
    public final o_2 totalWins;
    public final o_2 totalLosses;
    public final o_2 netProfit;
    public final o_2 peakBalance;
    public final o_2 lowBalance;

    public final o_2 hintText;
    public final o_2 apiKey;
    public final o_2 apiSecret;
    public final o_2 themeName;
    /**
     * Typed Boolean, and setAutoBet boxes its primitive argument into it.
     */
    public final o_2<Boolean> autoBet;
    public final o_2 soundEnabled;
    public final o_2 minWin;
    public final o_2 maxWinRecord;
    public final o_2<String> minBet;
    public final o_2<String> houseEdge;
    public final o_2 cashoutValue;
    public final o_2<String> lastRoll;
    public final o_2<String> headerText;
    public final o_2<String> infoText;
    /**
     * Holds Long values; setTimestamp takes a boxed Long, so null can be passed.
     */
    public final o_2<Long> timestamp;
    public final o_2<String> tipText;

    /**
     * Each final field must be assigned exactly once here or the class will not compile. Any new
     * holder has to be created in this constructor.
     */
    public MainViewModel() {
        new o_2<>();
        new o_2<>();
        result = new o_2<>();
        errorText = new o_2<>();
        sessionToken = new o_2<>();
        balanceText = new o_2<>();
        profileName = new o_2<>();
        currency = new o_2<>();
        rollHistory = new o_2<>();
        seedHash = new o_2<>();
        serverSeed = new o_2<>();
        clientSeed = new o_2<>();
        nonce = new o_2<>();
        winAmount = new o_2<>();
        lossAmount = new o_2<>();
        betAmount = new o_2<>();
        multiplier = new o_2<>();
        chance = new o_2<>();
        payout = new o_2<>();
        rollOver = new o_2<>();
        lastProfit = new o_2<>();
        bonusText = new o_2<>();
        seedPair = new o_2<>();
        new o_2<>();
        rollCount = new o_2<>();
        streak = new o_2<>();
        wagerLimit = new o_2<>();
        maxBet = new o_2<>();
        slot1 = new o_2<>();
        slot2 = new o_2<>();
        slot3 = new o_2<>();
        slot4 = new o_2<>();
        slot5 = new o_2<>();
        slot6 = new o_2<>();
        slot7 = new o_2<>();
        slot8 = new o_2<>();
        slot9 = new o_2<>();
        slot10 = new o_2<>();
        slot11 = new o_2<>();
        slot12 = new o_2<>();
        slot13 = new o_2<>();
        slot14 = new o_2<>();
        slot15 = new o_2<>();
        slot16 = new o_2<>();
        slot17 = new o_2<>();
        slot18 = new o_2<>();
        slot19 = new o_2<>();
        chanceMin = new o_2<>();
        chanceMax = new o_2<>();
        autoStopWin = new o_2<>();
        autoStopLoss = new o_2<>();
        autoIncrease = new o_2<>();
        autoDecrease = new o_2<>();
        stakeBaseline = new o_2<>();
        stakeCurrent = new o_2<>();
        maxProfit = new o_2<>();
        resetStreak = new o_2<>();
        gameMode = new o_2<>();
        transferAmount = new o_2<>();
        lastHash = new o_2<>();
        lastSeed = new o_2<>();
        lastNonce = new o_2<>();
        totalBets = new o_2<>();
        totalWins = new o_2<>();
        totalLosses = new o_2<>();
        netProfit = new o_2<>();
        peakBalance = new o_2<>();
        lowBalance = new o_2<>();
        new o_2<>();
        hintText = new o_2<>();
        apiKey = new o_2<>();
        apiSecret = new o_2<>();
        themeName = new o_2<>();
        autoBet = new o_2<>();
        new o_2<>();
        soundEnabled = new o_2<>();
        minWin = new o_2<>();
        maxWinRecord = new o_2<>();
        minBet = new o_2<>();
        houseEdge = new o_2<>();
        cashoutValue = new o_2<>();
        lastRoll = new o_2<>();
        new o_2<>();
        headerText = new o_2<>();
        infoText = new o_2<>();
        new o_2<>();
        timestamp = new o_2<>();
        tipText = new o_2<>();
    }

    /**
     * Each setter passes its value straight to the matching holder's j, null included, with no
     * conversion.
     */
    public final void setStreak(Integer value) {
        streak.j(value);
    }

    public final void setRollOver(String value) {
        rollOver.j(value);
    }

    public final void setUsername(String value) {
        username.j(value);
    }

    public final void setPassword(String value) {
        password.j(value);
    }

    public final void setLastProfit(String value) {
        lastProfit.j(value);
    }

    /**
     * The boolean is autoboxed before it is stored.
     */
    public final void setAutoBet(boolean value) {
        autoBet.j(value);
    }

    public final void setSeedHash(String value) {
        seedHash.j(value);
    }

    public final void setBonusText(String value) {
        bonusText.j(value);
    }

    public final void setWinAmount(String value) {
        winAmount.j(value);
    }

    public final void setNonce(String value) {
        this.nonce.j(value);
    }

    public final void setRollHistory(String value) {
        rollHistory.j(value);
    }

    public final void setLoggedIn(boolean value) {
        loggedIn.j(value);
    }

    public final void setHeaderText(String value) {
        headerText.j(value);
    }

    public final void setResult(String value) {
        result.j(value);
    }

    public final void setErrorText(String value) {
        errorText.j(value);
    }

    public final void setCurrency(String value) {
        currency.j(value);
    }

    public final void setSeedPair(String value) {
        seedPair.j(value);
    }

    public final void setHintText(String value) {
        hintText.j(value);
    }

    public final void setLastRoll(String value) {
        lastRoll.j(value);
    }

    public final void setClientSeed(String value) {
        clientSeed.j(value);
    }

    public final void setLossAmount(String value) {
        lossAmount.j(value);
    }

    public final void setMessage(String value) {
        message.j(value);
    }

    public final void setTimestamp(Long value) {
        timestamp.j(value);
    }

    public final void setBetAmount(String value) {
        betAmount.j(value);
    }

    public final void setMultiplier(String value) {
        multiplier.j(value);
    }

    public final void setSessionToken(String value) {
        sessionToken.j(value);
    }

    public final void setProfileName(String value) {
        profileName.j(value);
    }

    public final void setServerSeed(String value) {
        serverSeed.j(value);
    }

    /**
     * soundEnabled is raw, so the boxed Boolean is stored as a plain Object.
     */
    public final void setSoundEnabled(boolean value) {
        soundEnabled.j(value);
    }

    public final void setRollCount(Integer value) {
        rollCount.j(value);
    }

    public final void setBalanceText(String value) {
        balanceText.j(value);
    }

    public final void setChance(String value) {
        chance.j(value);
    }

    public final void setPayout(String value) {
        payout.j(value);
    }

    /**
     * The holder is raw, so this String shares it with no type check. Readers must cast to String.
     */
    public final void setWagerLimit(String value) {
        wagerLimit.j(value);
    }

    public final void setInfoText(String value) {
        infoText.j(value);
    }

    public final void setTipText(String value) {
        tipText.j(value);
    }
}

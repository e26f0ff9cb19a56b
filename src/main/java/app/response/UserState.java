/*
 * Holds one account snapshot that UserDataResponse fills field by field: seed and nonce data, the
 * hasTfaEnabled flag, and an available balance per currency code. Balances start at
 * BigDecimal.ZERO, so codes absent from a reply read as zero. String fields stay null and nonce
 * stays 0 until set.
 */
package app.response;

import java.math.BigDecimal;

public final class UserState {
    public String clientSeed;
    public String nextSeedHash;
    public int nonce;
    public String previousServerSeed;
    public String seedHash;
    public boolean tfaEnabled;
    public String username;
    public BigDecimal apeBalance = BigDecimal.ZERO;
    public BigDecimal btcBalance = BigDecimal.ZERO;
    public BigDecimal dogeBalance = BigDecimal.ZERO;
    public BigDecimal ltcBalance = BigDecimal.ZERO;
    public BigDecimal ethBalance = BigDecimal.ZERO;
    public BigDecimal bchBalance = BigDecimal.ZERO;
    public BigDecimal trxBalance = BigDecimal.ZERO;
    public BigDecimal eosBalance = BigDecimal.ZERO;
    public BigDecimal bnbBalance = BigDecimal.ZERO;
    public BigDecimal busdBalance = BigDecimal.ZERO;
    public BigDecimal croBalance = BigDecimal.ZERO;
    public BigDecimal daiBalance = BigDecimal.ZERO;

    public BigDecimal linkBalance = BigDecimal.ZERO;

    public BigDecimal maticBalance = BigDecimal.ZERO;

    public BigDecimal sandBalance = BigDecimal.ZERO;

    public BigDecimal shibBalance = BigDecimal.ZERO;

    public BigDecimal uniBalance = BigDecimal.ZERO;

    public BigDecimal usdcBalance = BigDecimal.ZERO;

    public BigDecimal xrpBalance = BigDecimal.ZERO;

    public BigDecimal usdtBalance = BigDecimal.ZERO;

    /**
     * Only the username is set here, and it can be null when the reply had no name key.
     */
    public UserState(String str) {
        this.username = str;
    }
}

/*
 * Describes protocol-level support: seven EnumSets of function groups, a plain Set of protocol
 * levels, three three-valued Support settings and eleven boolean flags. All 22 values are final
 * and set once by the constructor. The constructor stores the sets as given, so a caller that
 * later adds to or removes from one of them changes what the matching getter reports.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.AdminFunctions;
import com.velneria.timapi.constants.DialogFunctions;
import com.velneria.timapi.constants.FinancialTransactions;
import com.velneria.timapi.constants.Guides;
import com.velneria.timapi.constants.NonFinancialTransactions;
import com.velneria.timapi.constants.ProtocolLevel;
import com.velneria.timapi.constants.RemoteFunctions;
import com.velneria.timapi.constants.StatusFunctions;
import java.util.EnumSet;
import java.util.Set;

/** SIXml protocol features of the terminal. */
public class FeaturesSixml {
    /**
     * Each EnumSet field keeps the caller's instance. The constructor also accepts null, and an
     * empty set is a different value from null.
     */
    private final EnumSet<AdminFunctions> adminFunctions;
    /**
     * The Support fields hold one of three levels rather than a boolean, so a test against one
     * constant alone leaves out the other two cases.
     */
    private final Support autoCommit;
    private final Support autoShiftManagement;
    private final Support autoShutterManagement;
    private final boolean requestRepetition;
    private final EnumSet<FinancialTransactions> financialFunctions;
    private final EnumSet<Guides> guides;
    private final EnumSet<NonFinancialTransactions> nonFinancialFunctions;
    /**
     * protocolLevels is typed as a plain Set, not an EnumSet like its neighbours, so any Set
     * implementation may be passed, with its own ordering and null handling.
     */
    private final Set<ProtocolLevel> protocolLevels;
    private final boolean sleepTimer;
    private final EnumSet<StatusFunctions> statusFunctions;
    private final EnumSet<DialogFunctions> dialogFunctions;
    private final boolean allowClosedCardInsertion;
    private final boolean fastNotificationMode;
    private final boolean persistentState;
    /**
     * The ep2-prefixed flags are separate fields from their unprefixed counterparts, such as
     * ep2DeferredAuthorisation and deferredAuthorisation, and nothing here links the two.
     */
    private final boolean ep2ReferencedTransactions;
    private final boolean ep2DeferredAuthorisation;
    private final boolean deferredAuthorisation;
    private final boolean ep2CredentialOnFile;
    private final boolean credentialOnFile;
    private final EnumSet<RemoteFunctions> remoteFunctions;
    private final boolean customInitTransactionScreen;

    /**
     * There are 22 arguments in field order. A swap between EnumSets of different element types
     * fails to compile, but a swap among the eleven booleans or the three Support values still
     * compiles and must be caught by the caller.
     */
    public FeaturesSixml(EnumSet<AdminFunctions> adminFunctions, Support autoCommit, Support autoShiftManagement, Support autoShutterManagement, boolean requestRepetition, EnumSet<FinancialTransactions> financialFunctions, EnumSet<Guides> guides, EnumSet<NonFinancialTransactions> nonFinancialFunctions, Set<ProtocolLevel> protocolLevels, boolean sleepTimer, EnumSet<StatusFunctions> statusFunctions, EnumSet<DialogFunctions> dialogFunctions, boolean allowClosedCardInsertion, boolean fastNotificationMode, boolean persistentState, boolean ep2ReferencedTransactions, boolean ep2DeferredAuthorisation, boolean deferredAuthorisation, boolean ep2CredentialOnFile, boolean credentialOnFile, EnumSet<RemoteFunctions> remoteFunctions, boolean customInitTransactionScreen) {
        this.adminFunctions = adminFunctions;
        this.autoCommit = autoCommit;
        this.autoShiftManagement = autoShiftManagement;
        this.autoShutterManagement = autoShutterManagement;
        this.requestRepetition = requestRepetition;
        this.financialFunctions = financialFunctions;
        this.guides = guides;
        this.nonFinancialFunctions = nonFinancialFunctions;
        this.protocolLevels = protocolLevels;
        this.sleepTimer = sleepTimer;
        this.statusFunctions = statusFunctions;
        this.dialogFunctions = dialogFunctions;
        this.allowClosedCardInsertion = allowClosedCardInsertion;
        this.fastNotificationMode = fastNotificationMode;
        this.persistentState = persistentState;
        this.ep2ReferencedTransactions = ep2ReferencedTransactions;
        this.ep2DeferredAuthorisation = ep2DeferredAuthorisation;
        this.deferredAuthorisation = deferredAuthorisation;
        this.ep2CredentialOnFile = ep2CredentialOnFile;
        this.credentialOnFile = credentialOnFile;
        this.remoteFunctions = remoteFunctions;
        this.customInitTransactionScreen = customInitTransactionScreen;
    }

    public EnumSet<AdminFunctions> getAdminFunctions() {
        return adminFunctions;
    }

    public Support getAutoCommit() {
        return autoCommit;
    }

    public Support getAutoShiftManagement() {
        return autoShiftManagement;
    }

    public Support getAutoShutterManagement() {
        return autoShutterManagement;
    }

    public boolean getRequestRepetition() {
        return requestRepetition;
    }

    public EnumSet<FinancialTransactions> getFinancialFunctions() {
        return financialFunctions;
    }

    public EnumSet<Guides> getGuides() {
        return guides;
    }

    public EnumSet<NonFinancialTransactions> getNonFinancialFunctions() {
        return nonFinancialFunctions;
    }

    public Set<ProtocolLevel> getProtocolLevels() {
        return protocolLevels;
    }

    public boolean getSleepTimer() {
        return sleepTimer;
    }

    public EnumSet<StatusFunctions> getStatusFunctions() {
        return statusFunctions;
    }

    public EnumSet<DialogFunctions> getDialogFunctions() {
        return dialogFunctions;
    }

    public boolean getAllowClosedCardInsertion() {
        return allowClosedCardInsertion;
    }

    public boolean getFastNotificationMode() {
        return fastNotificationMode;
    }

    public boolean getPersistentState() {
        return persistentState;
    }

    public boolean getEp2ReferencedTransactions() {
        return ep2ReferencedTransactions;
    }

    public boolean getEp2DeferredAuthorisation() {
        return ep2DeferredAuthorisation;
    }

    public boolean getDeferredAuthorisation() {
        return deferredAuthorisation;
    }

    public boolean getEp2CredentialOnFile() {
        return ep2CredentialOnFile;
    }

    public boolean getCredentialOnFile() {
        return credentialOnFile;
    }

    public EnumSet<RemoteFunctions> getRemoteFunctions() {
        return remoteFunctions;
    }

    public boolean getCustomInitTransactionScreen() {
        return customInitTransactionScreen;
    }

    /** How far the terminal supports a feature. */
    public enum Support {
        /**
         * Declaration order fixes ordinal() and compareTo: DISABLED is 0, SUPPORTED is 1 and
         * MANDATORY is 2, so reordering the constants changes those results.
         */
        DISABLED,
        SUPPORTED,
        MANDATORY
    }
}

/*
 * Serves as the shared base for terminal backends, where subclasses supply the connection and
 * terminal operations. It caches terminal state behind synchronized accessors: status, brands,
 * features, config data, terminal id and a sequence counter. It also records the single request
 * type currently running. Results and events go out through the notify methods. Each completion
 * notify clears the running request if its type matches, wraps the exception in a TimEvent and
 * calls every registered TerminalListener. Listener changes made during a notification are staged
 * in a copy and swapped in when the outermost notification ends. failRunningRequest and
 * failRequest turn an error into the matching completion callback with a null result, and a static
 * daemon Timer runs delayed tasks for all instances.
 */
package com.velneria.timapi.backends;

import com.velneria.timapi.ActivateResponse;
import com.velneria.timapi.Amount;
import com.velneria.timapi.AmountDiscount;
import com.velneria.timapi.BalanceInquiryResponse;
import com.velneria.timapi.BalanceResponse;
import com.velneria.timapi.Brands;
import com.velneria.timapi.CardData;
import com.velneria.timapi.ClientIdentificationResponse;
import com.velneria.timapi.CommandRequest;
import com.velneria.timapi.CommandResponse;
import com.velneria.timapi.ConfigData;
import com.velneria.timapi.Counters;
import com.velneria.timapi.DeactivateResponse;
import com.velneria.timapi.Features;
import com.velneria.timapi.HardwareInformationResponse;
import com.velneria.timapi.InitTransactionResponse;
import com.velneria.timapi.LoyaltyCoupon;
import com.velneria.timapi.LoyaltyInformation;
import com.velneria.timapi.LoyaltyItem;
import com.velneria.timapi.PrintData;
import com.velneria.timapi.ReceiptRequestResponse;
import com.velneria.timapi.ReconciliationResponse;
import com.velneria.timapi.ScreenshotInformation;
import com.velneria.timapi.ShowDialogRequest;
import com.velneria.timapi.ShowDialogResponse;
import com.velneria.timapi.ShowSignatureCaptureRequest;
import com.velneria.timapi.ShowSignatureCaptureResponse;
import com.velneria.timapi.SystemInformationResponse;
import com.velneria.timapi.Terminal;
import com.velneria.timapi.TerminalListener;
import com.velneria.timapi.TerminalStatus;
import com.velneria.timapi.TimEvent;
import com.velneria.timapi.TimException;
import com.velneria.timapi.TransactionRequest;
import com.velneria.timapi.TransactionResponse;
import com.velneria.timapi.VasCheckoutInformation;
import com.velneria.timapi.VasResult;
import com.velneria.timapi.constants.AdminFunctions;
import com.velneria.timapi.constants.CardReaderStatus;
import com.velneria.timapi.constants.ConnectionStatus;
import com.velneria.timapi.constants.CounterType;
import com.velneria.timapi.constants.DialogFunctions;
import com.velneria.timapi.constants.FinancialTransactions;
import com.velneria.timapi.constants.FunctionHint;
import com.velneria.timapi.constants.Guides;
import com.velneria.timapi.constants.LoyaltyFunctionType;
import com.velneria.timapi.constants.MaintenanceType;
import com.velneria.timapi.constants.ManagementStatus;
import com.velneria.timapi.constants.NonFinancialTransactions;
import com.velneria.timapi.constants.Reason;
import com.velneria.timapi.constants.ReceiptRequestType;
import com.velneria.timapi.constants.RemoteFunctions;
import com.velneria.timapi.constants.RequestType;
import com.velneria.timapi.constants.SettingType;
import com.velneria.timapi.constants.StatusFunctions;
import com.velneria.timapi.constants.TransactionStatus;
import com.velneria.timapi.constants.TransactionType;
import com.velneria.timapi.constants.UpdateStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Backend {

    /**
     * Passed as the source class to every entering/exiting log call, so all trace records from
     * subclasses carry this base class name rather than the subclass name.
     */
    public final static String CLASS_NAME = Backend.class.getCanonicalName();
    /**
     * Assigned exactly once in the constructor; protected so subclasses log through the same
     * backend-specific logger.
     */
    protected Logger logger = null;

    /**
     * Final and checked non-null in the constructor, so every notify method and capability check
     * can dereference it without a guard.
     */
    private final Terminal terminal;

    /**
     * Starts null until a subclass or setDisconnectedTerminalStatus stores a status;
     * getTerminalStatus returns null before that.
     */
    private TerminalStatus terminalStatus = null;
    /**
     * Holds an unmodifiable view once setBrands has run; null before the first call.
     */
    private List<Brands> brands = null;
    private Features features = null;
    /**
     * Starts at 0; this class only stores and returns it, so subclasses own how it advances.
     */
    private int actSeqCounter = 0;
    private ConfigData configData = null;
    /**
     * Starts as an empty string rather than null, so callers reading it before it is set get a
     * non-null value.
     */
    private String terminalId = "";
    /**
     * Null means no request is running. Subclasses set it through setRunningRequest, and each
     * completion notify clears it only when the completed type matches. Its accessors, unlike
     * those above, are not synchronized.
     */
    private RequestType runningRequest = null;
    private TransactionType failTransactionType = null;

    /**
     * The live list that every notify loop iterates. unlockListeners may replace it with a
     * different object, so keep no reference to it outside this class.
     */
    private List<TerminalListener> listeners = new ArrayList<TerminalListener>();
    /**
     * Depth of notifications now in progress. While it is above zero, addListener and
     * removeListener leave the live list alone and edit lockedListeners instead.
     */
    private int lockCountListeners = 0;
    /**
     * Null unless a listener was added or removed during a notification. It then holds a copy of
     * listeners with those edits applied, waiting for unlockListeners to install it.
     */
    private List<TerminalListener> lockedListeners;


    /**
     * Binds the backend to its terminal and derives a logger whose name extends the terminal's
     * logger name with this backend's package suffix.
     */
    public Backend(Terminal terminal) {
        // Rejected before any field is set, so a failed construction leaves no half-built backend
        // and the exception carries no message.
        if (terminal == null) {
            throw new IllegalArgumentException();
        }

        this.terminal = terminal;

        // construct backend-specific logger name
        String loggerName = terminal.getLoggerName() + getClass().getPackage().getName().substring(Terminal.LOGGER_NAME.length());
        // getClass() is the concrete subclass, so the suffix comes from the subclass's package.
        // The first Terminal.LOGGER_NAME.length() characters of the package name are cut off. For
        // example, if LOGGER_NAME were "com.velneria.timapi", the package
        // "com.velneria.timapi.backends" would leave ".backends" to append. A package name shorter
        // than LOGGER_NAME would make substring throw StringIndexOutOfBoundsException.
        logger = Logger.getLogger(loggerName);

        // Construction does no work to trace, so the two calls only mark entry and exit at
        // java.util.logging's FINER level.
        logger.entering(CLASS_NAME, "<constructor>");
        logger.exiting(CLASS_NAME, "<constructor>");
    }

    public Terminal getTerminal() {
        return terminal;
    }

    /**
     * Synchronized on this backend, like the other cached-state accessors, so a reader on one
     * thread sees the value a setter on another thread stored.
     */
    public synchronized TerminalStatus getTerminalStatus() {
        return terminalStatus;
    }

    public synchronized void setTerminalStatus(TerminalStatus terminalStatus) {
        logger.entering(CLASS_NAME, "setTerminalStatus", terminalStatus);

        // Overwrites the stored status without notifying listeners; a caller that wants listeners
        // informed must also call notifyTerminalStatusChanged.
        this.terminalStatus = terminalStatus;

        logger.exiting(CLASS_NAME, "setTerminalStatus");
    }

    public synchronized List<Brands> getBrands() {
        return brands;
    }

    public synchronized void setBrands(List<Brands> brands) {
        logger.entering(CLASS_NAME, "setBrands", brands);

        // Collections.unmodifiableList wraps rather than copies, so callers of getBrands cannot
        // modify the list but still see later changes made by whoever owns the original. A null
        // argument makes unmodifiableList throw NullPointerException, and the stored value is then
        // left unchanged.
        this.brands = Collections.unmodifiableList(brands);

        logger.exiting(CLASS_NAME, "setBrands");
    }

    public synchronized Features getFeatures() {
        return features;
    }

    public synchronized void setFeatures(Features features) {
        logger.entering(CLASS_NAME, "setFeatures", features);

        // Stored only here; the has...Function checks below read terminal.getFeatures() and never
        // consult this field.
        this.features = features;

        logger.exiting(CLASS_NAME, "setFeatures");
    }

    public synchronized int getActSeqCounter() {
        return actSeqCounter;
    }

    public synchronized void setActSeqCounter(int actSeqCounter) {
        logger.entering(CLASS_NAME, "setActSeqCounter", actSeqCounter);

        // Accepts any int, including negative values; no range is enforced here.
        this.actSeqCounter = actSeqCounter;

        logger.exiting(CLASS_NAME, "setActSeqCounter");
    }

    public synchronized ConfigData getConfigData() {
        return configData;
    }

    public synchronized void setConfigData(ConfigData configData) {
        logger.entering(CLASS_NAME, "setConfigData", configData);

        this.configData = configData;

        logger.exiting(CLASS_NAME, "setConfigData");
    }

    public synchronized String getTerminalId() {
        return terminalId;
    }

    public synchronized void setTerminalId(String terminalId) {
        logger.entering(CLASS_NAME, "setTerminalId", terminalId);

        // Null is accepted and replaces the empty-string default, after which getTerminalId
        // returns null.
        this.terminalId = terminalId;

        logger.exiting(CLASS_NAME, "setTerminalId");
    }

    /**
     * Not synchronized, so the value must be read and written on the same thread or with outside
     * coordination to stay consistent.
     */
    public RequestType getRunningRequest() {
        return runningRequest;
    }

    /**
     * True from setRunningRequest until a completion notify of the same RequestType, or
     * clearRunningRequestIf, resets the field to null.
     */
    public boolean hasRunningRequest() {
        return runningRequest != null;
    }

    public void setRunningRequest(RequestType runningRequest) {
        // Replaces any request already recorded without checking it; the earlier type is simply
        // forgotten and will not be cleared or failed.
        this.runningRequest = runningRequest;
    }

    public void clearRunningRequestIf(RequestType requestType) {
        // Enum identity compare, so only a matching completion clears the field. For example, with
        // TRANSACTION running, notifyCommitCompleted leaves TRANSACTION in place and
        // hasRunningRequest stays true.
        if (runningRequest == requestType) {
            runningRequest = null;
        }
    }

    public TransactionType getFailTransactionType() {
        return failTransactionType;
    }

    /**
     * Only stored and returned here; this class never reads it itself.
     */
    public void setFailTransactionType(TransactionType failTransactionType) {
        this.failTransactionType = failTransactionType;
    }


    /**
     * Cleanup resources used by the backend instance.
     */
    public void dispose() {
        // Leaves the terminal and cached state untouched and resets only the listener bookkeeping.
        logger.entering(CLASS_NAME, "dispose");

        // Empties the live list, so later notifications reach no listener until addListener is
        // called again.
        listeners.clear();

        // Resetting the depth to 0 and dropping any staged copy makes later add or remove calls
        // edit the live list directly again.
        lockCountListeners = 0;
        lockedListeners = null;

        logger.exiting(CLASS_NAME, "dispose");
    }

    // Listener methods

    public void addListener(TerminalListener listener) {
        // The listener object is passed to the log record only when FINEST is enabled, so its
        // toString output appears only in the most detailed logs.
        if (logger.isLoggable(Level.FINEST)) {
            logger.entering(CLASS_NAME, "addListener", listener);
        } else {
            logger.entering(CLASS_NAME, "addListener");
        }

        // Checked before touching either list, so a null argument leaves both lists unchanged.
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        // With no notification running, the live list is edited in place. ArrayList accepts
        // duplicates, so a listener added twice is called twice per event.
        if (lockCountListeners == 0) {
            listeners.add(listener);
        } else {
            // The first edit during a notification copies the live list. Later edits under the
            // same lock reuse that copy, so several adds and removes accumulate in one staged
            // list.
            if (lockedListeners == null) {
                lockedListeners = new ArrayList<TerminalListener>(listeners);
            }
            // The new listener is not called by the notification now running, because the loop
            // iterates the old list; it first hears the next notification after the lock is fully
            // released.
            lockedListeners.add(listener);
        }

        logger.exiting(CLASS_NAME, "addListener");
    }

    public void removeListener(TerminalListener listener) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.entering(CLASS_NAME, "removeListener", listener);
        } else {
            logger.entering(CLASS_NAME, "removeListener");
        }

        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        if (lockCountListeners == 0) {
            // ArrayList.remove(Object) removes only the first element equal to the argument, so a
            // listener added twice needs two removals. Removing an absent listener does nothing.
            listeners.remove(listener);
        } else {
            if (lockedListeners == null) {
                // Same staging as in addListener: a listener removed from inside a callback still
                // receives the rest of the notification now running and drops out afterwards.
                lockedListeners = new ArrayList<TerminalListener>(listeners);
            }
            lockedListeners.remove(listener);
        }

        logger.exiting(CLASS_NAME, "removeListener");
    }

    /**
     * Each operation comes as a pair: the plain form and an Async form. The completion notify
     * methods below report results for requests by RequestType; notifyConnectCompleted is the one
     * for CONNECT.
     */
    public abstract void connect() throws TimException;

    public abstract void connectAsync() throws TimException;

    public abstract void disconnect() throws TimException;

    public abstract void disconnectAsync() throws TimException;


    // Callback methods

    /**
     * Call terminalStatusChanged() from all registered listeners.
     * Listeners are locked during the notification.
     *
     */
    public void notifyTerminalStatusChanged() {
        // Logs at INFO rather than through entering/exiting, so these notifications show up
        // without FINER tracing.
        logger.info("ENTER");

        // Locking before the loop makes any add or remove done by a listener during its callback
        // go to the staged copy. That keeps the list being iterated unchanged.
        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                // Status change events carry only the terminal; the listener has to read the new
                // state through its own getters.
                listener.terminalStatusChanged(terminal);
            }
        } finally {
            // Unlocking in finally keeps the depth balanced even if a listener throws. The
            // exception still propagates and skips the listeners after the one that threw.
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Call licenseChanged() from all registered listeners.
     * Listeners are locked during the notification.
     */
    public void notifyLicenseChanged() {
        // Same lock, loop and unlock pattern as notifyTerminalStatusChanged, calling
        // licenseChanged with only the terminal.
        logger.info("ENTER");

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.licenseChanged(terminal);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Call disconnected() from all registered listeners.
     * Listeners are locked during the notification.
     *
     * @param e exception
     */
    public void notifyDisconnected(TimException e) {
        // Unlike the completion notifies, this passes the exception straight through without a
        // TimEvent and leaves runningRequest as it is; failing the pending request is a separate
        // call to failRunningRequest.
        logger.info("ENTER: exception=" + e);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.disconnected(terminal, e);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Call connectCompleted() from all registered listeners.
     * Listeners are locked during the notification.
     *
     * @param e exception
     */
    public void notifyConnectCompleted(TimException e) {
        logger.info("ENTER: exception=" + e);

        // Cleared before listeners run, so a listener checking hasRunningRequest inside
        // connectCompleted already sees no CONNECT pending. A request it sets from the callback is
        // not wiped afterwards.
        clearRunningRequestIf(RequestType.CONNECT);

        // One event object is built and shared by all listeners, tagged with CONNECT so a listener
        // handling several request types can tell them apart.
        TimEvent event = new TimEvent(terminal, e, RequestType.CONNECT);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.connectCompleted(event);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    public abstract void holdCommit() throws TimException;

    /**
     * Locks listeners. Listeners will only be unlocked again when unlockListeners() has been called
     * the same number of times as this method.
     */
    private void lockListeners() {
        // Counts nested notifications. If a listener's callback triggers another notify, the depth
        // goes from 1 to 2, and staged changes wait until both have finished.
        lockCountListeners++;
    }

    private void unlockListeners() {
        // Only the outermost unlock, the one that brings the depth to 0, installs staged changes.
        // For example, depth 2 drops to 1 and returns at once, and the later drop from 1 to 0 does
        // the swap.
        lockCountListeners--;
        if (lockCountListeners > 0) {
            // still locked
            return;
        }

        // Without staged edits the live list object stays the same; a swap happens only if some
        // add or remove ran while locked.
        if (lockedListeners != null) {
            // The live list becomes the staged copy; the old list object, which any finished loops
            // iterated, is discarded unchanged.
            listeners = lockedListeners;
            lockedListeners = null;
        }
    }

    public abstract ActivateResponse activate() throws TimException;

    public abstract void activateAsync() throws TimException;

    public abstract DeactivateResponse deactivate() throws TimException;

    public abstract void deactivateAsync() throws TimException;

    public abstract void login() throws TimException;

    public abstract void loginAsync() throws TimException;

    public abstract void logout() throws TimException;

    public abstract void logoutAsync() throws TimException;

    /**
     * Two overloads: one takes only an Amount, the other a full TransactionRequest. Completion of
     * either reaches listeners through notifyTransactionCompleted.
     */
    public abstract TransactionResponse transaction(TransactionType transactionType, Amount amount) throws TimException;

    public abstract TransactionResponse transaction(TransactionType transactionType, TransactionRequest request) throws TimException;

    public abstract void transactionAsync(TransactionType transactionType, Amount amount) throws TimException;

    public abstract void transactionAsync(TransactionType transactionType, TransactionRequest request) throws TimException;

    public abstract TransactionResponse transactionTip(TransactionType transactionType, Amount amount, Amount tipAmount) throws TimException;

    public abstract void transactionTipAsync(TransactionType transactionType, Amount amount, Amount tipAmount) throws TimException;

    public abstract TransactionResponse transactionCashback(TransactionType transactionType, Amount amount, Amount cashbackAmount) throws TimException;

    public abstract void transactionCashbackAsync(TransactionType transactionType, Amount amount, Amount cashbackAmount) throws TimException;

    public abstract ClientIdentificationResponse clientIdentification() throws TimException;

    public abstract void clientIdentificationAsync() throws TimException;

    /**
     * Returns the CardData that notifyInitTransactionCompleted also forwards to listeners under
     * INIT_TRANSACTION.
     */
    public abstract CardData initTransaction(boolean useColdStartVA, Amount amount, FunctionHint functionHint) throws TimException;

    public abstract void initTransactionAsync(boolean useColdStartVA, Amount amount, FunctionHint functionHint) throws TimException;

    public abstract InitTransactionResponse initTransactionWithDialog(Amount amount, FunctionHint functionHint, ShowDialogRequest showDialogRequest) throws TimException;

    public abstract void initTransactionWithDialogAsync(Amount amount, FunctionHint functionHint, ShowDialogRequest initTransactionShowDialogRequest) throws TimException;

    public abstract void cancel() throws TimException;

    /**
     * The overload with two flags exists only as a plain call; cancel has no Async form and no
     * completion notify in this class.
     */
    public abstract void cancel(boolean nCType, boolean withCancel) throws TimException;

    public abstract void amtAdjustment(Amount amount) throws TimException;

    /**
     * Extended form taking promotion, coupon and loyalty lists; like the one-argument overload it
     * has no completion notify here.
     */
    public abstract void amtAdjustment(Amount amount,
            AmountDiscount amtPromotion, List<LoyaltyCoupon> couponList,
            List<LoyaltyInformation> loyaltyInfoList) throws TimException;

    public abstract void commit() throws TimException;

    public abstract void commitAsync() throws TimException;

    /**
     * The overload with an Amount returns PrintData, which matches the value notifyCommitCompleted
     * passes on; the no-argument commit returns nothing.
     */
    public abstract PrintData commit(Amount amount) throws TimException;

    public abstract void commitAsync(Amount amount) throws TimException;

    public abstract BalanceResponse balance() throws TimException;

    public abstract void balanceAsync() throws TimException;

    public abstract ReconciliationResponse reconciliation() throws TimException;

    public abstract void reconciliationAsync() throws TimException;

    public abstract ReceiptRequestResponse receiptRequest(ReceiptRequestType receiptRequestType) throws TimException;

    public abstract void receiptRequestAsync(ReceiptRequestType receiptRequestType) throws TimException;

    public abstract void applicationInformation() throws TimException;

    public abstract void applicationInformationAsync() throws TimException;

    public abstract SystemInformationResponse systemInformation() throws TimException;

    public abstract void systemInformationAsync() throws TimException;

    public abstract HardwareInformationResponse hardwareInformation() throws TimException;

    public abstract void hardwareInformationAsync() throws TimException;

    public abstract Counters counterRequest(CounterType counterType) throws TimException;

    public abstract void counterRequestAsync(CounterType counterType) throws TimException;

    public abstract void changeSettings(Map<SettingType, String> setList) throws TimException;

    public abstract void changeSettingsAsync(Map<SettingType, String> setList) throws TimException;

    /**
     * No Async pair and no completion notify in this class, unlike most operations.
     */
    public abstract void changeLanguageForRequest(String language) throws TimException;

    public abstract void reboot() throws TimException;

    public abstract void rebootAsync() throws TimException;

    public abstract UpdateStatus softwareUpdate() throws TimException;

    public abstract void softwareUpdateAsync() throws TimException;

    public abstract PrintData reconfig() throws TimException;

    public abstract void reconfigAsync() throws TimException;

    public abstract PrintData rollback() throws TimException;

    public abstract void rollbackAsync() throws TimException;

    public abstract PrintData dccRates() throws TimException;

    public abstract void dccRatesAsync() throws TimException;

    /**
     * Has no Async form; notifyScreenshot further down is the listener path carrying
     * ScreenshotInformation.
     */
    public abstract void screenshot() throws TimException;

    public abstract void activateServiceMenu() throws TimException;

    public abstract void activateServiceMenuAsync() throws TimException;

    public abstract ShowDialogResponse showDialog(ShowDialogRequest showDialogRequest) throws TimException;

    public abstract void showDialogAsync(ShowDialogRequest showDialogRequest) throws TimException;

    public abstract ShowSignatureCaptureResponse showSignatureCapture(ShowSignatureCaptureRequest showSignatureCaptureRequest) throws TimException;

    public abstract void showSignatureCaptureAsync(ShowSignatureCaptureRequest capture) throws TimException;

    public abstract void openDialogMode() throws TimException;

    public abstract void openDialogModeAsync() throws TimException;

    public abstract void closeDialogMode() throws TimException;

    public abstract void closeDialogModeAsync() throws TimException;

    public abstract void openReader() throws TimException;

    public abstract void openReaderAsync() throws TimException;

    public abstract void closeReader() throws TimException;

    public abstract void closeReaderAsync() throws TimException;

    public abstract void ejectCard() throws TimException;

    public abstract void ejectCardAsync() throws TimException;

    public abstract void openMaintenanceWindow() throws TimException;

    public abstract void openMaintenanceWindowAsync() throws TimException;

    public abstract void closeMaintenanceWindow() throws TimException;

    public abstract void closeMaintenanceWindowAsync() throws TimException;

    public abstract List<CommandResponse> sendCardCommand(List<CommandRequest> commandRequestList) throws TimException;

    public abstract void sendCardCommandAsync(List<CommandRequest> commandRequestList) throws TimException;

    public abstract void printOnTerminal(String text) throws TimException;

    public abstract void printOnTerminalAsync(String text) throws TimException;

    public abstract BalanceInquiryResponse balanceInquiry() throws TimException;

    public abstract void balanceInquiryAsync() throws TimException;

    /**
     * The transactionFollows flag goes through to the subclass unchanged; completion reaches
     * listeners via notifyLoyaltyDataCompleted under LOYALTY_DATA.
     */
    public abstract CardData loyaltyData(LoyaltyFunctionType loyaltyFunction, String alias, byte[] data, boolean transactionFollows) throws TimException;

    public abstract void loyaltyDataAsync(LoyaltyFunctionType loyaltyFunction, String alias, byte[] data, boolean transactionFollows) throws TimException;

    public abstract void startCheckout() throws TimException;

    public abstract void startCheckoutAsync() throws TimException;

    public abstract VasCheckoutInformation finishCheckout() throws TimException;

    public abstract void finishCheckoutAsync() throws TimException;

    public abstract List<LoyaltyItem> provideLoyaltyBasket(List<LoyaltyItem> loyaltyBasketList) throws TimException;

    public abstract void provideLoyaltyBasketAsync(List<LoyaltyItem> loyaltyBasketList) throws TimException;

    public abstract VasResult provideVasResult(VasResult vasResult) throws TimException;

    public abstract void provideVasResultAsync(VasResult vasResult) throws TimException;

    /**
     * The alias result matches the String that notifyRequestAliasCompleted forwards to listeners.
     */
    public abstract String requestAlias(String clientAddress) throws TimException;

    public abstract void requestAliasAsync(String clientAddress) throws TimException;

    public abstract void deviceMaintenance(MaintenanceType maintenanceType) throws TimException;

    public abstract void deviceMaintenanceAsync(MaintenanceType maintenanceType) throws TimException;

    /**
     * Clears ACTIVATE if it is the running request, then gives each listener the shared event and
     * the response. When called from failRequest the response is null.
     */
    public void notifyActivateCompleted(TimException e, ActivateResponse val) {
        logger.info("ENTER: exception=" + e + " data=" + val);

        // Cleared before the listener loop so callbacks observe the backend as idle for ACTIVATE.
        clearRunningRequestIf(RequestType.ACTIVATE);

        TimEvent event = new TimEvent(terminal, e, RequestType.ACTIVATE);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.activateCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Same shape as notifyActivateCompleted, for DEACTIVATE and its DeactivateResponse.
     */
    public void notifyDeactivateCompleted(TimException e, DeactivateResponse val) {
        logger.info("ENTER: exception=" + e + " data=" + val);

        clearRunningRequestIf(RequestType.DEACTIVATE);

        TimEvent event = new TimEvent(terminal, e, RequestType.DEACTIVATE);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.deactivateCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Login completion carries only the event: clears LOGIN, then calls loginCompleted on every
     * listener.
     */
    public void notifyLoginCompleted(TimException e) {
        logger.info("ENTER: exception=" + e);

        clearRunningRequestIf(RequestType.LOGIN);

        TimEvent event = new TimEvent(terminal, e, RequestType.LOGIN);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.loginCompleted(event);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Mirrors notifyLoginCompleted for LOGOUT.
     */
    public void notifyLogoutCompleted(TimException e) {
        logger.info("ENTER: exception=" + e);

        clearRunningRequestIf(RequestType.LOGOUT);

        TimEvent event = new TimEvent(terminal, e, RequestType.LOGOUT);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.logoutCompleted(event);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Clears APPLICATION_INFORMATION and reports only the event, since applicationInformation()
     * returns nothing.
     */
    public void notifyApplicationInformationCompleted(TimException e) {
        logger.info("ENTER: exception=" + e);

        clearRunningRequestIf(RequestType.APPLICATION_INFORMATION);

        TimEvent event = new TimEvent(terminal, e, RequestType.APPLICATION_INFORMATION);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.applicationInformationCompleted(event);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    public void notifyInitTransactionCompleted(TimException e, CardData val) {
        // Logs only the exception; the CardData value is passed to listeners but kept out of the
        // INFO log.
        logger.info("ENTER: exception=" + e);

        clearRunningRequestIf(RequestType.INIT_TRANSACTION);

        TimEvent event = new TimEvent(terminal, e, RequestType.INIT_TRANSACTION);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.initTransactionCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    public void notifyInitTransactionWithDialogCompleted(TimException e, InitTransactionResponse val) {
        // Like notifyInitTransactionCompleted, the InitTransactionResponse is left out of the INFO
        // log and only reaches listeners.
        logger.info("ENTER: exception=" + e);

        clearRunningRequestIf(RequestType.INIT_TRANSACTION_WITH_DIALOG);

        TimEvent event = new TimEvent(terminal, e, RequestType.INIT_TRANSACTION_WITH_DIALOG);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.initTransactionWithDialogCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Clears TRANSACTION and forwards the response. This is the single completion path for every
     * transaction overload, including the tip and cashback forms.
     */
    public void notifyTransactionCompleted(TimException e, TransactionResponse val) {
        logger.info("ENTER: exception=" + e + " data=" + val);

        clearRunningRequestIf(RequestType.TRANSACTION);

        TimEvent event = new TimEvent(terminal, e, RequestType.TRANSACTION);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.transactionCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Clears COMMIT and forwards the PrintData, which is null when reached from failRequest.
     */
    public void notifyCommitCompleted(TimException e, PrintData val) {
        logger.info("ENTER: exception=" + e + " data=" + val);

        clearRunningRequestIf(RequestType.COMMIT);

        TimEvent event = new TimEvent(terminal, e, RequestType.COMMIT);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.commitCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Balance completion: clears BALANCE, then forwards the BalanceResponse to balanceCompleted.
     */
    public void notifyBalanceCompleted(TimException e, BalanceResponse val) {
        logger.info("ENTER: exception=" + e + " data=" + val);

        clearRunningRequestIf(RequestType.BALANCE);

        TimEvent event = new TimEvent(terminal, e, RequestType.BALANCE);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.balanceCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Reconciliation completion: clears RECONCILIATION and forwards its response.
     */
    public void notifyReconciliationCompleted(TimException e, ReconciliationResponse val) {
        logger.info("ENTER: exception=" + e + " data=" + val);

        clearRunningRequestIf(RequestType.RECONCILIATION);

        TimEvent event = new TimEvent(terminal, e, RequestType.RECONCILIATION);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.reconciliationCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Clears RECEIPT_REQUEST and forwards the ReceiptRequestResponse.
     */
    public void notifyReceiptRequestCompleted(TimException e, ReceiptRequestResponse val) {
        logger.info("ENTER: exception=" + e + " data=" + val);

        clearRunningRequestIf(RequestType.RECEIPT_REQUEST);

        TimEvent event = new TimEvent(terminal, e, RequestType.RECEIPT_REQUEST);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.receiptRequestCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Clears SYSTEM_INFORMATION and forwards the SystemInformationResponse.
     */
    public void notifySystemInformationCompleted(TimException e, SystemInformationResponse val) {
        logger.info("ENTER: exception=" + e + " data=" + val);

        clearRunningRequestIf(RequestType.SYSTEM_INFORMATION);

        TimEvent event = new TimEvent(terminal, e, RequestType.SYSTEM_INFORMATION);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.systemInformationCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    public void notifyHardwareInformationCompleted(TimException e, HardwareInformationResponse val) {
        // Logs the response after a comma without the "data=" label the other notify methods use,
        // so log searches on that label miss this one.
        logger.info("ENTER: exception=" + e + ", " + val);

        clearRunningRequestIf(RequestType.HARDWARE_INFORMATION);

        TimEvent event = new TimEvent(terminal, e, RequestType.HARDWARE_INFORMATION);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.hardwareInformationCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Clears COUNTER_REQUEST and forwards the Counters result.
     */
    public void notifyCounterRequestCompleted(TimException e, Counters val) {
        logger.info("ENTER: exception=" + e + " data=" + val);

        clearRunningRequestIf(RequestType.COUNTER_REQUEST);

        TimEvent event = new TimEvent(terminal, e, RequestType.COUNTER_REQUEST);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.counterRequestCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }
    /**
     * Settings change completion carries only the event, under CHANGE_SETTINGS.
     */
    public void notifyChangeSettingsCompleted(TimException e) {
        logger.info("ENTER: exception=" + e);

        clearRunningRequestIf(RequestType.CHANGE_SETTINGS);

        TimEvent event = new TimEvent(terminal, e, RequestType.CHANGE_SETTINGS);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.changeSettingsCompleted(event);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Clears REBOOT and reports only the event.
     */
    public void notifyRebootCompleted(TimException e) {
        logger.info("ENTER: exception=" + e);

        clearRunningRequestIf(RequestType.REBOOT);

        TimEvent event = new TimEvent(terminal, e, RequestType.REBOOT);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.rebootCompleted(event);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Clears SOFTWARE_UPDATE and forwards the UpdateStatus, which is null on the failRequest path.
     */
    public void notifySoftwareUpdateCompleted(TimException e, UpdateStatus val) {
        logger.info("ENTER: exception=" + e + " data=" + val);

        clearRunningRequestIf(RequestType.SOFTWARE_UPDATE);

        TimEvent event = new TimEvent(terminal, e, RequestType.SOFTWARE_UPDATE);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.softwareUpdateCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Reconfig, rollback and DCC rate completions all carry PrintData and differ only in
     * RequestType and listener method.
     */
    public void notifyReconfigCompleted(TimException e, PrintData val) {
        logger.info("ENTER: exception=" + e + " data=" + val);

        clearRunningRequestIf(RequestType.RECONFIG);

        TimEvent event = new TimEvent(terminal, e, RequestType.RECONFIG);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.reconfigCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Clears ROLLBACK and forwards its PrintData to rollbackCompleted.
     */
    public void notifyRollbackCompleted(TimException e, PrintData val) {
        logger.info("ENTER: exception=" + e + " data=" + val);

        clearRunningRequestIf(RequestType.ROLLBACK);

        TimEvent event = new TimEvent(terminal, e, RequestType.ROLLBACK);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.rollbackCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Clears DCC_RATES and forwards its PrintData to dccRatesCompleted.
     */
    public void notifyDccRatesCompleted(TimException e, PrintData val) {
        logger.info("ENTER: exception=" + e + " data=" + val);

        clearRunningRequestIf(RequestType.DCC_RATES);

        TimEvent event = new TimEvent(terminal, e, RequestType.DCC_RATES);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.dccRatesCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Clears ACTIVATE_SERVICE_MENU and reports only the event.
     */
    public void notifyActivateServiceMenuCompleted(TimException e) {
        logger.info("ENTER: exception=" + e);

        clearRunningRequestIf(RequestType.ACTIVATE_SERVICE_MENU);

        TimEvent event = new TimEvent(terminal, e, RequestType.ACTIVATE_SERVICE_MENU);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.activateServiceMenuCompleted(event);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Clears SHOW_DIALOG and forwards the ShowDialogResponse.
     */
    public void notifyShowDialogCompleted(TimException e, ShowDialogResponse val) {
        logger.info("ENTER: exception=" + e + " data=" + val);

        clearRunningRequestIf(RequestType.SHOW_DIALOG);

        TimEvent event = new TimEvent(terminal, e, RequestType.SHOW_DIALOG);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.showDialogCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Clears SHOW_SIGNATURE_CAPTURE and forwards the capture response.
     */
    public void notifyShowSignatureCaptureCompleted(TimException e, ShowSignatureCaptureResponse val) {
        logger.info("ENTER: exception=" + e + " data=" + val);

        clearRunningRequestIf(RequestType.SHOW_SIGNATURE_CAPTURE);

        TimEvent event = new TimEvent(terminal, e, RequestType.SHOW_SIGNATURE_CAPTURE);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.showSignatureCaptureCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Dialog mode open and close completions carry only the event, under OPEN_DIALOG_MODE and
     * CLOSE_DIALOG_MODE respectively.
     */
    public void notifyOpenDialogModeCompleted(TimException e) {
        logger.info("ENTER: exception=" + e);

        clearRunningRequestIf(RequestType.OPEN_DIALOG_MODE);

        TimEvent event = new TimEvent(terminal, e, RequestType.OPEN_DIALOG_MODE);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.openDialogModeCompleted(event);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    public void notifyCloseDialogModeCompleted(TimException e) {
        logger.info("ENTER: exception=" + e);

        clearRunningRequestIf(RequestType.CLOSE_DIALOG_MODE);

        TimEvent event = new TimEvent(terminal, e, RequestType.CLOSE_DIALOG_MODE);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.closeDialogModeCompleted(event);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Reader open, reader close and card eject completions each clear their own RequestType and
     * report only the event.
     */
    public void notifyOpenReaderCompleted(TimException e) {
        logger.info("ENTER: exception=" + e);

        clearRunningRequestIf(RequestType.OPEN_READER);

        TimEvent event = new TimEvent(terminal, e, RequestType.OPEN_READER);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.openReaderCompleted(event);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    public void notifyCloseReaderCompleted(TimException e) {
        logger.info("ENTER: exception=" + e);

        clearRunningRequestIf(RequestType.CLOSE_READER);

        TimEvent event = new TimEvent(terminal, e, RequestType.CLOSE_READER);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.closeReaderCompleted(event);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    public void notifyEjectCardCompleted(TimException e) {
        logger.info("ENTER: exception=" + e);

        clearRunningRequestIf(RequestType.EJECT_CARD);

        TimEvent event = new TimEvent(terminal, e, RequestType.EJECT_CARD);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.ejectCardCompleted(event);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Maintenance window open and close completions follow the same event-only shape.
     */
    public void notifyOpenMaintenanceWindowCompleted(TimException e) {
        logger.info("ENTER: exception=" + e);

        clearRunningRequestIf(RequestType.OPEN_MAINTENANCE_WINDOW);

        TimEvent event = new TimEvent(terminal, e, RequestType.OPEN_MAINTENANCE_WINDOW);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.openMaintenanceWindowCompleted(event);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    public void notifyCloseMaintenanceWindowCompleted(TimException e) {
        logger.info("ENTER: exception=" + e);

        clearRunningRequestIf(RequestType.CLOSE_MAINTENANCE_WINDOW);

        TimEvent event = new TimEvent(terminal, e, RequestType.CLOSE_MAINTENANCE_WINDOW);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.closeMaintenanceWindowCompleted(event);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Clears SEND_CARD_COMMAND and forwards the list of CommandResponse objects, or null on
     * failure.
     */
    public void notifySendCardCommandCompleted(TimException e, List<CommandResponse> val) {
        logger.info("ENTER: exception=" + e + " data=" + val);

        clearRunningRequestIf(RequestType.SEND_CARD_COMMAND);

        TimEvent event = new TimEvent(terminal, e, RequestType.SEND_CARD_COMMAND);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.sendCardCommandCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Clears BALANCE_INQUIRY and forwards the BalanceInquiryResponse.
     */
    public void notifyBalanceInquiryCompleted(TimException e, BalanceInquiryResponse val) {
        logger.info("ENTER: exception=" + e + " data=" + val);

        clearRunningRequestIf(RequestType.BALANCE_INQUIRY);

        TimEvent event = new TimEvent(terminal, e, RequestType.BALANCE_INQUIRY);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.balanceInquiryCompleted(event, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Pushed information rather than a request completion: no TimEvent is built and runningRequest
     * is not touched. Listeners receive the terminal and the checkout information directly.
     */
    public void notifyVasInfo(VasCheckoutInformation val) {
        logger.info("ENTER");

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.vasInfo(terminal, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Another pushed event: the TransactionResponse reaches deferredAuth without clearing
     * TRANSACTION from runningRequest.
     */
    public void notifyDeferredAuth(TransactionResponse val) {
        logger.info("ENTER");

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.deferredAuth(terminal, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Forwards the key Reason with the terminal and leaves runningRequest as it is.
     */
    public void notifyKeyPressed(Reason reason) {
        logger.info("ENTER");

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.keyPressed(terminal, reason);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Delivers screenshot data to listeners without any RequestType bookkeeping.
     */
    public void notifyScreenshot(ScreenshotInformation val) {
        logger.info("ENTER");

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.screenshot(terminal, val);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Reports an error to listeners without failing the running request; failRunningRequest is the
     * path that closes a pending request with an error.
     */
    public void notifyErrorNotification(TimException e) {
        logger.info("ENTER");

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.errorNotification(terminal, e);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Call printOnTerminal() from all registered listeners.
     * Listeners are locked during the notification.
     *
     * @param e exception
     */
    public void notifyPrintOnTerminalCompleted(TimException e) {
        // Clears PRINT_ON_TERMINAL; the listener method is named printOnTerminal rather than
        // following the ...Completed pattern.
        logger.info("ENTER: exception=" + e);

        clearRunningRequestIf(RequestType.PRINT_ON_TERMINAL);

        TimEvent event = new TimEvent(terminal, e, RequestType.PRINT_ON_TERMINAL);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.printOnTerminal(event);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Call loyaltyDataCompleted() from all registered listeners.
     * Listeners are locked during the notification.
     *
     * @param e exception
     */
    public void notifyLoyaltyDataCompleted(TimException e, CardData cardData) {
        // Clears LOYALTY_DATA and forwards the CardData read by the loyalty call.
        logger.info("ENTER: exception=" + e + " data=" + cardData);

        clearRunningRequestIf(RequestType.LOYALTY_DATA);

        TimEvent event = new TimEvent(terminal, e, RequestType.LOYALTY_DATA);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.loyaltyDataCompleted(event, cardData);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Call startCheckoutCompleted() from all registered listeners.
     * Listeners are locked during the notification.
     *
     * @param e exception
     */
    public void notifyStartCheckoutCompleted(TimException e) {
        // Clears START_CHECKOUT and reports only the event.
        logger.info("ENTER: exception=" + e);

        clearRunningRequestIf(RequestType.START_CHECKOUT);

        TimEvent event = new TimEvent(terminal, e, RequestType.START_CHECKOUT);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.startCheckoutCompleted(event);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Call finishCheckoutCompleted() from all registered listeners.
     * Listeners are locked during the notification.
     *
     * @param e exception
     */
    public void notifyFinishCheckoutCompleted(TimException e, VasCheckoutInformation vasCheckoutInformation) {
        // Clears FINISH_CHECKOUT and forwards the checkout information. That is the same type
        // notifyVasInfo pushes, but here it is tied to a request.
        logger.info("ENTER: exception=" + e + " data=" + vasCheckoutInformation);

        clearRunningRequestIf(RequestType.FINISH_CHECKOUT);

        TimEvent event = new TimEvent(terminal, e, RequestType.FINISH_CHECKOUT);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.finishCheckoutCompleted(event, vasCheckoutInformation);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Call provideLoyaltyBasketCompleted() from all registered listeners.
     * Listeners are locked during the notification.
     *
     * @param e exception
     */
    public void notifyProvideLoyaltyBasketCompleted(TimException e, List<LoyaltyItem> items) {
        // Clears PROVIDE_LOYALTY_BASKET and forwards the item list returned for the basket.
        logger.info("ENTER: exception=" + e + " data=" + items);

        clearRunningRequestIf(RequestType.PROVIDE_LOYALTY_BASKET);

        TimEvent event = new TimEvent(terminal, e, RequestType.PROVIDE_LOYALTY_BASKET);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.provideLoyaltyBasketCompleted(event, items);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Call provideVasResultCompleted() from all registered listeners.
     * Listeners are locked during the notification.
     *
     * @param e exception
     */
    public void notifyProvideVasResultCompleted(TimException e, VasResult result) {
        // Clears PROVIDE_VAS_RESULT and forwards the VasResult.
        logger.info("ENTER: exception=" + e + " data=" + result);

        clearRunningRequestIf(RequestType.PROVIDE_VAS_RESULT);

        TimEvent event = new TimEvent(terminal, e, RequestType.PROVIDE_VAS_RESULT);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.provideVasResultCompleted(event, result);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Call requestAliasCompleted() from all registered listeners.
     * Listeners are locked during the notification.
     *
     * @param e exception
     */
    public void notifyRequestAliasCompleted(TimException e, String alias) {
        // Clears REQUEST_ALIAS and forwards the alias string, which is null on failure.
        logger.info("ENTER: exception=" + e + " data=" + alias);

        clearRunningRequestIf(RequestType.REQUEST_ALIAS);

        TimEvent event = new TimEvent(terminal, e, RequestType.REQUEST_ALIAS);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.requestAliasCompleted(event, alias);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Call deviceMaintenanceCompleted() from all registered listeners.
     * Listeners are locked during the notification.
     *
     * @param e exception
     */
    public void notifyDeviceMaintenanceCompleted(TimException e) {
        // Clears DEVICE_MAINTENANCE and reports only the event.
        logger.info("ENTER: exception=" + e);

        clearRunningRequestIf(RequestType.DEVICE_MAINTENANCE);

        TimEvent event = new TimEvent(terminal, e, RequestType.DEVICE_MAINTENANCE);

        lockListeners();
        try {
            for (TerminalListener listener : listeners) {
                listener.deviceMaintenanceCompleted(event);
            }
        } finally {
            unlockListeners();
        }

        logger.info("EXIT");
    }

    /**
     * Call clientIdentificationCompleted() from all registered listeners.
     * Listeners are locked during the notification.
     *
     * @param e exception
     */
    public void notifyClientIdentificationCompleted(TimException e, ClientIdentificationResponse val) {
        // Unlike the other completion notifies, this one traces with entering/exiting at FINER
        // rather than INFO, passing the exception and response as the parameters.
        logger.entering(CLASS_NAME, "notifyClientIdentificationCompleted", new Object[] {
                        e, val });

        clearRunningRequestIf(RequestType.CLIENT_IDENTIFICATION);

        TimEvent event = new TimEvent(terminal, e, RequestType.CLIENT_IDENTIFICATION);

        lockListeners();
      try {
            for( TerminalListener listener : listeners){
                listener.clientIdentificationCompleted(event, val);
        }
    } finally {
        unlockListeners();
    }

        logger.exiting(CLASS_NAME, "notifyClientIdentificationCompleted");
    }

// Guide checking methods

    /**
     * Check whether the given guide exists at the terminal.
     *
     * @return true, if guide exists
     */
    public boolean hasGuide(Guides guide) {
        // Reads the terminal's settings rather than this backend's cached state. There is no null
        // fallback, unlike the function checks below, so it needs getSettings() and its guide
        // collection to be present.
        return terminal.getSettings().getGuides().contains(guide);
    }

// Function checking methods

    public boolean hasAdminFunction(AdminFunctions function) {
        // A null feature set counts as "everything supported". For example, before features are
        // known, hasAdminFunction returns true for any argument. Once features exist, only
        // functions listed in that category's collection return true.
        return (terminal.getFeatures() == null ||
                terminal.getFeatures().getSixml().getAdminFunctions().contains(function));
    }

    public boolean hasStatusFunction(StatusFunctions function) {
        // Same rule as hasAdminFunction, applied to the status function collection.
        return (terminal.getFeatures() == null ||
                terminal.getFeatures().getSixml().getStatusFunctions().contains(function));
    }

    public boolean hasFinancialFunction(FinancialTransactions function) {
        // Same null-means-supported rule, checked against financial functions.
        return (terminal.getFeatures() == null ||
                terminal.getFeatures().getSixml().getFinancialFunctions().contains(function));
    }

    public boolean hasNonFinancialFunction(NonFinancialTransactions function) {
        // Same rule for non-financial transactions.
        return (terminal.getFeatures() == null ||
                terminal.getFeatures().getSixml().getNonFinancialFunctions().contains(function));
    }

    public boolean hasDialogFunction(DialogFunctions function) {
        // Same rule for dialog functions.
        return (terminal.getFeatures() == null ||
                terminal.getFeatures().getSixml().getDialogFunctions().contains(function));
    }

    public boolean hasRemoteFunction(RemoteFunctions function) {
        // Same rule for remote functions.
        return (terminal.getFeatures() == null ||
                terminal.getFeatures().getSixml().getRemoteFunctions().contains(function));
    }

    // Exception handling

    public void failRunningRequest(TimException e)
    {
        // The running request is logged before any change, so the trace shows which request the
        // failure was applied to.
        logger.entering(CLASS_NAME, "failRunningRequest", new Object[] {
                        e, getRunningRequest() });

    // Nothing is notified when no request is running. Otherwise the matching notify clears
    // runningRequest, because the types match.
    if (runningRequest != null){
        failRequest(runningRequest, e);
    }

        logger.exiting(CLASS_NAME, "failRunningRequest");
    }

    public void failRequest(RequestType requestType, TimException e)
    {
        logger.entering(CLASS_NAME, "failRequest", new Object[] {
                        requestType, e });

        // Logged at INFO so failures show up even when FINER tracing is off.
        logger.info("Fail request " + requestType);
        // A null requestType makes the enum switch throw NullPointerException. A RequestType with
        // no case below is only logged and reaches no listener.
        switch(requestType) {
            case ACTIVATE:
                // Every case passes the exception and, for methods that take a result, null.
                // Listeners must therefore expect a null value alongside a failed event.
                notifyActivateCompleted(e, null);
                break;
            case APPLICATION_INFORMATION:
                notifyApplicationInformationCompleted(e);
                break;
            case BALANCE:
                notifyBalanceCompleted(e, null);
                break;
            case COMMIT:
                notifyCommitCompleted(e, null);
                break;
            case COUNTER_REQUEST:
                notifyCounterRequestCompleted(e, null);
                break;
            case DCC_RATES:
                notifyDccRatesCompleted(e, null);
                break;
            case DEACTIVATE:
                notifyDeactivateCompleted(e, null);
                break;
            case HARDWARE_INFORMATION:
                notifyHardwareInformationCompleted(e, null);
                break;
            case CHANGE_SETTINGS:
                notifyChangeSettingsCompleted(e);
                break;
            case INIT_TRANSACTION:
                notifyInitTransactionCompleted(e, null);
                break;
            case INIT_TRANSACTION_WITH_DIALOG:
                notifyInitTransactionWithDialogCompleted(e, null);
                break;
            case LOGIN:
                notifyLoginCompleted(e);
                break;
            case LOGOUT:
                notifyLogoutCompleted(e);
                break;
            case REBOOT:
                notifyRebootCompleted(e);
                break;
            case RECEIPT_REQUEST:
                notifyReceiptRequestCompleted(e, null);
                break;
            case RECONCILIATION:
                notifyReconciliationCompleted(e, null);
                break;
            case RECONFIG:
                notifyReconfigCompleted(e, null);
                break;
            case ROLLBACK:
                notifyRollbackCompleted(e, null);
                break;
            case SOFTWARE_UPDATE:
                notifySoftwareUpdateCompleted(e, null);
                break;
            case SYSTEM_INFORMATION:
                notifySystemInformationCompleted(e, null);
                break;
            case TRANSACTION:
                notifyTransactionCompleted(e, null);
                break;
            case OPEN_READER:
                notifyOpenReaderCompleted(e);
                break;
            case CLOSE_READER:
                notifyCloseReaderCompleted(e);
                break;
            case EJECT_CARD:
                notifyEjectCardCompleted(e);
                break;
            case OPEN_MAINTENANCE_WINDOW:
                notifyOpenMaintenanceWindowCompleted(e);
                break;
            case CLOSE_MAINTENANCE_WINDOW:
                notifyCloseMaintenanceWindowCompleted(e);
                break;
            case ACTIVATE_SERVICE_MENU:
                notifyActivateServiceMenuCompleted(e);
                break;
            case OPEN_DIALOG_MODE:
                notifyOpenDialogModeCompleted(e);
                break;
            case CLOSE_DIALOG_MODE:
                notifyCloseDialogModeCompleted(e);
                break;
            case SHOW_SIGNATURE_CAPTURE:
                notifyShowSignatureCaptureCompleted(e, null);
                break;
            case SHOW_DIALOG:
                notifyShowDialogCompleted(e, null);
                break;
            case SEND_CARD_COMMAND:
                notifySendCardCommandCompleted(e, null);
                break;
            case BALANCE_INQUIRY:
                notifyBalanceInquiryCompleted(e, null);
                break;
            case LOYALTY_DATA:
                notifyLoyaltyDataCompleted(e, null);
                break;
            case START_CHECKOUT:
                notifyStartCheckoutCompleted(e);
                break;
            case FINISH_CHECKOUT:
                notifyFinishCheckoutCompleted(e, null);
                break;
            case PROVIDE_LOYALTY_BASKET:
                notifyProvideLoyaltyBasketCompleted(e, null);
                break;
            case PROVIDE_VAS_RESULT:
                notifyProvideVasResultCompleted(e, null);
                break;
            // CONNECT is routed here too, so a failed connect reaches listeners through
            // connectCompleted just like the other requests.
            case CONNECT:
                notifyConnectCompleted(e);
                break;
            case REQUEST_ALIAS:
                notifyRequestAliasCompleted(e, null);
                break;
            case PRINT_ON_TERMINAL:
                notifyPrintOnTerminalCompleted(e);
                break;
            case DEVICE_MAINTENANCE:
                notifyDeviceMaintenanceCompleted(e);
                break;
            case CLIENT_IDENTIFICATION:
                // Reaches the only notify that traces at FINER, so this failure path appears under
                // the INFO "Fail request" line but not under an INFO ENTER line.
                notifyClientIdentificationCompleted(e, null);
                break;
        }

        logger.exiting(CLASS_NAME, "failRequest");
    }

    public void setDisconnectedTerminalStatus()
    {
        // Builds a fresh status with an empty list, DISCONNECTED, CLOSED, an empty card reader,
        // IDLE, and null or false for the remaining fields. It stores the status under the
        // synchronized setter but does not notify listeners.
        setTerminalStatus(new TerminalStatus(
                new ArrayList<>(),
                ConnectionStatus.DISCONNECTED,
                ManagementStatus.CLOSED,
                CardReaderStatus.CARD_READER_EMPTY,
                TransactionStatus.IDLE,
                null,
                false,
                null,
                false,
                null));
    }

    // Timer tasks

    private static Timer sharedTimer = null;

    /**
     * Static and synchronized on the class, so every backend instance shares one timer and
     * creation or replacement of it happens under a single lock.
     */
    public static synchronized void sharedTimerSchedule(TimerTask task, long delay)
    {
        if (sharedTimer == null) {
            // Created lazily on first use as a daemon timer, so its thread does not keep the JVM
            // alive on its own.
            sharedTimer = new Timer(true);
        }

        try {
            // Timer.schedule throws IllegalArgumentException for a negative delay, and that is not
            // caught here. It throws IllegalStateException when the timer was cancelled or its
            // thread ended, and also when the task was already scheduled or cancelled.
            sharedTimer.schedule(task, delay);
        } catch (IllegalStateException e) {
            // The timer has been cancelled
            sharedTimer.cancel();
            // The old timer is cancelled, which discards any tasks still pending on it, and a new
            // daemon timer replaces it. If the task itself was the cause, the retry below throws
            // IllegalStateException again to the caller.
            sharedTimer = new Timer(true);
            sharedTimer.schedule(task, delay);
        }
    }
}

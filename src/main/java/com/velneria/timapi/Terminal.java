/*
 * Facade that owns one Backend and forwards every public operation to it, while keeping only
 * configuration itself. The constructor picks the backend once from the settings and passes this
 * to it, giving the backend access to the getters for settings, user id, POS id, ECR data,
 * transaction data and print options. Most requests come as a blocking form that returns the
 * result and an Async form that returns void. Both forms let a TimException from the backend pass
 * through unchanged. Listener registration and dispose are forwarded the same way.
 */
package com.velneria.timapi;

import com.velneria.timapi.backends.Backend;
import com.velneria.timapi.backends.BackendSaferpay;
import com.velneria.timapi.backends.BackendSixml;
import com.velneria.timapi.constants.CounterType;
import com.velneria.timapi.constants.FunctionHint;
import com.velneria.timapi.constants.LoyaltyFunctionType;
import com.velneria.timapi.constants.MaintenanceType;
import com.velneria.timapi.constants.PrintFlag;
import com.velneria.timapi.constants.ReceiptRequestType;
import com.velneria.timapi.constants.Recipient;
import com.velneria.timapi.constants.SettingType;
import com.velneria.timapi.constants.TransactionType;
import com.velneria.timapi.constants.UpdateStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * The library's entry point. A terminal is built from its settings and hands every request and the
 * listener registration to its backend: BackendSaferpay when the Saferpay settings are given,
 * BackendSixml otherwise.
 */
public class Terminal {

	/**
	 * Public so other code can name the same logger; it also seeds the loggerName field.
	 */
	public final static String LOGGER_NAME = "com.velneria.timapi";

	/**
	 * Final and assigned before the backend is built, so a backend constructor that calls
	 * getSettings on the terminal it receives already sees it.
	 */
	private final TerminalSettings settings;
	/**
	 * Fixed for the terminal's lifetime; nothing here can swap backends after construction.
	 */
	private final Backend backend;
	/**
	 * Has no setter in this class, so getLoggerName keeps returning LOGGER_NAME.
	 */
	private String loggerName = LOGGER_NAME;
	/**
	 * Field initializers run before the constructor body, so the backend created there already
	 * finds user id 0 and the other defaults below.
	 */
	private int userId = 0;
	private String posId = "";
	/**
	 * The setter stores the caller's list itself and the getter returns the live list, so later
	 * edits on either side change what this terminal holds. Null is accepted.
	 */
	private List<EcrInfo> ecrData = new ArrayList<EcrInfo>();
	/**
	 * Replaced as a whole by setTransactionData; the getter hands out the same object, so changing
	 * it in place also changes this terminal's state.
	 */
	private TransactionData transactionData = new TransactionData();
	/** Receipts are formatted for the merchant and the cardholder unless the caller sets others. */
	private List<PrintOption> printOptions = new ArrayList<PrintOption>(Arrays.asList(
			new PrintOption(Recipient.MERCHANT, 40, EnumSet.noneOf(PrintFlag.class)),
			new PrintOption(Recipient.CARDHOLDER, 40, EnumSet.noneOf(PrintFlag.class))));

	/**
	 * Example of the choice: any non-null Saferpay base URL gives BackendSaferpay, and null gives
	 * BackendSixml. A null settings argument makes getSaferpayBaseUrl throw NullPointerException
	 * before any backend exists.
	 */
	public Terminal(TerminalSettings settings) {
		this.settings = settings;
		// This line passes this out before the constructor returns. It must stay after the
		// settings assignment; otherwise getSettings would return null during backend
		// construction.
		backend = settings.getSaferpayBaseUrl() != null ? new BackendSaferpay(this) : new BackendSixml(this);
	}

	public TerminalSettings getSettings() {
		return settings;
	}

	public String getLoggerName() {
		return loggerName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public List<EcrInfo> getEcrData() {
		return ecrData;
	}

	public void setEcrData(List<EcrInfo> ecrData) {
		this.ecrData = ecrData;
	}

	public TransactionData getTransactionData() {
		return transactionData;
	}

	public void setTransactionData(TransactionData transactionData) {
		this.transactionData = transactionData;
	}

	/**
	 * Returns the live list. The default is a resizable ArrayList copy of the fixed-size
	 * Arrays.asList result, so add and remove work on it until setPrintOptions replaces it.
	 */
	public List<PrintOption> getPrintOptions() {
		return printOptions;
	}

	/**
	 * Stores the given list as is; if it is fixed-size or unmodifiable, later in-place edits
	 * through getPrintOptions fail in the way that list type defines.
	 */
	public void setPrintOptions(List<PrintOption> printOptions) {
		this.printOptions = printOptions;
	}

	/**
	 * This getter and the next four ask the backend each time; no value is cached in this class.
	 */
	public TerminalStatus getTerminalStatus() {
		return backend.getTerminalStatus();
	}

	public List<Brands> getBrands() {
		return backend.getBrands();
	}

	public Features getFeatures() {
		return backend.getFeatures();
	}

	public ConfigData getConfigData() {
		return backend.getConfigData();
	}

	public String getTerminalId() {
		return backend.getTerminalId();
	}

	/**
	 * Registration is forwarded, so the listener list lives in the backend chosen at construction.
	 */
	public void addTerminalListener(TerminalListener listener) {
		backend.addListener(listener);
	}

	public void removeTerminalListener(TerminalListener listener) {
		backend.removeListener(listener);
	}

	/**
	 * Terminal keeps no disposed state of its own, so whether calls after dispose still work is
	 * decided by the backend.
	 */
	public void dispose() {
		backend.dispose();
	}

	/**
	 * The blocking and Async forms differ only in which backend method they call; no timeout,
	 * retry or state is added here.
	 */
	public void connect() throws TimException {
		backend.connect();
	}

	public void connectAsync() throws TimException {
		backend.connectAsync();
	}

	public void disconnect() throws TimException {
		backend.disconnect();
	}

	public void disconnectAsync() throws TimException {
		backend.disconnectAsync();
	}

	/**
	 * Has no Async counterpart in this class and returns nothing.
	 */
	public void holdCommit() throws TimException {
		backend.holdCommit();
	}

	/**
	 * The blocking form returns the backend's ActivateResponse, while activateAsync is void and
	 * gives back no response from this method.
	 */
	public ActivateResponse activate() throws TimException {
		return backend.activate();
	}

	public void activateAsync() throws TimException {
		backend.activateAsync();
	}

	public DeactivateResponse deactivate() throws TimException {
		return backend.deactivate();
	}

	public void deactivateAsync() throws TimException {
		backend.deactivateAsync();
	}

	/**
	 * Login and logout are plain forwards; this class records nothing about whether a login has
	 * happened.
	 */
	public void login() throws TimException {
		backend.login();
	}

	public void loginAsync() throws TimException {
		backend.loginAsync();
	}

	public void logout() throws TimException {
		backend.logout();
	}

	public void logoutAsync() throws TimException {
		backend.logoutAsync();
	}

	/**
	 * Overloaded with a TransactionRequest form below. Java picks by the static argument type, so
	 * passing a bare null literal is ambiguous and needs a cast to Amount or TransactionRequest.
	 */
	public TransactionResponse transaction(TransactionType transactionType, Amount amount) throws TimException {
		return backend.transaction(transactionType, amount);
	}

	public TransactionResponse transaction(TransactionType transactionType, TransactionRequest request) throws TimException {
		return backend.transaction(transactionType, request);
	}

	/**
	 * The Async overloads follow the same Amount or TransactionRequest split, and have the same
	 * null-literal ambiguity.
	 */
	public void transactionAsync(TransactionType transactionType, Amount amount) throws TimException {
		backend.transactionAsync(transactionType, amount);
	}

	public void transactionAsync(TransactionType transactionType, TransactionRequest request) throws TimException {
		backend.transactionAsync(transactionType, request);
	}

	/**
	 * Amount and tip travel as separate arguments; they are not summed or checked for matching
	 * currency here.
	 */
	public TransactionResponse transactionTip(TransactionType transactionType, Amount amount, Amount tipAmount) throws TimException {
		return backend.transactionTip(transactionType, amount, tipAmount);
	}

	public void transactionTipAsync(TransactionType transactionType, Amount amount, Amount tipAmount) throws TimException {
		backend.transactionTipAsync(transactionType, amount, tipAmount);
	}

	/**
	 * Like the tip form, the cashback amount is forwarded beside the main amount without any
	 * arithmetic or checks.
	 */
	public TransactionResponse transactionCashback(TransactionType transactionType, Amount amount, Amount cashbackAmount) throws TimException {
		return backend.transactionCashback(transactionType, amount, cashbackAmount);
	}

	public void transactionCashbackAsync(TransactionType transactionType, Amount amount, Amount cashbackAmount) throws TimException {
		backend.transactionCashbackAsync(transactionType, amount, cashbackAmount);
	}

	/**
	 * The blocking form returns the backend's ClientIdentificationResponse; the Async form returns
	 * nothing.
	 */
	public ClientIdentificationResponse clientIdentification() throws TimException {
		return backend.clientIdentification();
	}

	public void clientIdentificationAsync() throws TimException {
		backend.clientIdentificationAsync();
	}

	/**
	 * Returns CardData directly, unlike initTransactionWithDialog, which wraps card data with a
	 * Reason in InitTransactionResponse. The flag and hint go to the backend unchanged.
	 */
	public CardData initTransaction(boolean useColdStartVA, Amount amount, FunctionHint functionHint) throws TimException {
		return backend.initTransaction(useColdStartVA, amount, functionHint);
	}

	public void initTransactionAsync(boolean useColdStartVA, Amount amount, FunctionHint functionHint) throws TimException {
		backend.initTransactionAsync(useColdStartVA, amount, functionHint);
	}

	public InitTransactionResponse initTransactionWithDialog(Amount amount, FunctionHint functionHint, ShowDialogRequest showDialogRequest) throws TimException {
		return backend.initTransactionWithDialog(amount, functionHint, showDialogRequest);
	}

	/**
	 * The dialog request is forwarded in the same position as in the blocking form, without being
	 * copied.
	 */
	public void initTransactionWithDialogAsync(Amount amount, FunctionHint functionHint, ShowDialogRequest initTransactionShowDialogRequest) throws TimException {
		backend.initTransactionWithDialogAsync(amount, functionHint, initTransactionShowDialogRequest);
	}

	/**
	 * The no-argument cancel calls its own backend method rather than filling in default flags for
	 * the two-argument form.
	 */
	public void cancel() throws TimException {
		backend.cancel();
	}

	public void cancel(boolean nCType, boolean withCancel) throws TimException {
		backend.cancel(nCType, withCancel);
	}

	/**
	 * amtAdjustment has no Async form. The four-argument overload passes the promotion, coupon
	 * list and loyalty list untouched, so null or empty lists reach the backend as they are.
	 */
	public void amtAdjustment(Amount amount) throws TimException {
		backend.amtAdjustment(amount);
	}

	public void amtAdjustment(Amount amount, AmountDiscount amtPromotion, List<LoyaltyCoupon> couponList, List<LoyaltyInformation> loyaltyInfoList) throws TimException {
		backend.amtAdjustment(amount, amtPromotion, couponList, loyaltyInfoList);
	}

	/**
	 * commit() returns nothing, while commit(Amount) returns PrintData; they are distinct backend
	 * calls, not one built on the other.
	 */
	public void commit() throws TimException {
		backend.commit();
	}

	public void commitAsync() throws TimException {
		backend.commitAsync();
	}

	public PrintData commit(Amount amount) throws TimException {
		return backend.commit(amount);
	}

	public void commitAsync(Amount amount) throws TimException {
		backend.commitAsync(amount);
	}

	/**
	 * The blocking form returns the BalanceResponse from the backend.
	 */
	public BalanceResponse balance() throws TimException {
		return backend.balance();
	}

	public void balanceAsync() throws TimException {
		backend.balanceAsync();
	}

	/**
	 * The blocking form returns counters and print data together in one ReconciliationResponse.
	 */
	public ReconciliationResponse reconciliation() throws TimException {
		return backend.reconciliation();
	}

	public void reconciliationAsync() throws TimException {
		backend.reconciliationAsync();
	}

	/**
	 * The response carries a Boolean hasMoreReceipts that may be null. This class does not loop on
	 * it, so any repeat requests are the caller's to make.
	 */
	public ReceiptRequestResponse receiptRequest(ReceiptRequestType receiptRequestType) throws TimException {
		return backend.receiptRequest(receiptRequestType);
	}

	public void receiptRequestAsync(ReceiptRequestType receiptRequestType) throws TimException {
		backend.receiptRequestAsync(receiptRequestType);
	}

	/**
	 * Void in both forms, unlike systemInformation and hardwareInformation, whose blocking forms
	 * return their responses.
	 */
	public void applicationInformation() throws TimException {
		backend.applicationInformation();
	}

	public void applicationInformationAsync() throws TimException {
		backend.applicationInformationAsync();
	}

	public SystemInformationResponse systemInformation() throws TimException {
		return backend.systemInformation();
	}

	public void systemInformationAsync() throws TimException {
		backend.systemInformationAsync();
	}

	public HardwareInformationResponse hardwareInformation() throws TimException {
		return backend.hardwareInformation();
	}

	public void hardwareInformationAsync() throws TimException {
		backend.hardwareInformationAsync();
	}

	/**
	 * The counter type is forwarded as given, and the blocking form returns the backend's
	 * Counters.
	 */
	public Counters counterRequest(CounterType counterType) throws TimException {
		return backend.counterRequest(counterType);
	}

	public void counterRequestAsync(CounterType counterType) throws TimException {
		backend.counterRequestAsync(counterType);
	}

	/**
	 * The settings map is passed by reference; its keys and values are neither copied nor
	 * validated here.
	 */
	public void changeSettings(Map<SettingType, String> setList) throws TimException {
		backend.changeSettings(setList);
	}

	public void changeSettingsAsync(Map<SettingType, String> setList) throws TimException {
		backend.changeSettingsAsync(setList);
	}

	/**
	 * Has no Async form; the language string goes to the backend as given.
	 */
	public void changeLanguageForRequest(String language) throws TimException {
		backend.changeLanguageForRequest(language);
	}

	public void reboot() throws TimException {
		backend.reboot();
	}

	public void rebootAsync() throws TimException {
		backend.rebootAsync();
	}

	/**
	 * The blocking form returns the UpdateStatus reported by the backend; the Async form returns
	 * nothing.
	 */
	public UpdateStatus softwareUpdate() throws TimException {
		return backend.softwareUpdate();
	}

	public void softwareUpdateAsync() throws TimException {
		backend.softwareUpdateAsync();
	}

	/**
	 * reconfig, rollback and dccRates each return PrintData in the blocking form, so their
	 * receipts come back as the return value.
	 */
	public PrintData reconfig() throws TimException {
		return backend.reconfig();
	}

	public void reconfigAsync() throws TimException {
		backend.reconfigAsync();
	}

	public PrintData rollback() throws TimException {
		return backend.rollback();
	}

	public void rollbackAsync() throws TimException {
		backend.rollbackAsync();
	}

	public PrintData dccRates() throws TimException {
		return backend.dccRates();
	}

	public void dccRatesAsync() throws TimException {
		backend.dccRatesAsync();
	}

	/**
	 * Has no Async form and returns void; no ScreenshotInformation is returned by this class.
	 */
	public void screenshot() throws TimException {
		backend.screenshot();
	}

	/**
	 * Both forms are void and forward with no arguments.
	 */
	public void activateServiceMenu() throws TimException {
		backend.activateServiceMenu();
	}

	public void activateServiceMenuAsync() throws TimException {
		backend.activateServiceMenuAsync();
	}

	/**
	 * The request object is not copied, so the backend receives the caller's own
	 * ShowDialogRequest.
	 */
	public ShowDialogResponse showDialog(ShowDialogRequest showDialogRequest) throws TimException {
		return backend.showDialog(showDialogRequest);
	}

	public void showDialogAsync(ShowDialogRequest showDialogRequest) throws TimException {
		backend.showDialogAsync(showDialogRequest);
	}

	/**
	 * The blocking form returns the backend's ShowSignatureCaptureResponse, with its image bytes
	 * as the backend provides them.
	 */
	public ShowSignatureCaptureResponse showSignatureCapture(ShowSignatureCaptureRequest showSignatureCaptureRequest) throws TimException {
		return backend.showSignatureCapture(showSignatureCaptureRequest);
	}

	public void showSignatureCaptureAsync(ShowSignatureCaptureRequest capture) throws TimException {
		backend.showSignatureCaptureAsync(capture);
	}

	/**
	 * Open and close are independent forwards. Nothing here tracks whether dialog mode is open, so
	 * pairing the calls is up to the caller.
	 */
	public void openDialogMode() throws TimException {
		backend.openDialogMode();
	}

	public void openDialogModeAsync() throws TimException {
		backend.openDialogModeAsync();
	}

	public void closeDialogMode() throws TimException {
		backend.closeDialogMode();
	}

	public void closeDialogModeAsync() throws TimException {
		backend.closeDialogModeAsync();
	}

	/**
	 * As with dialog mode, no reader state is kept here, so openReader and closeReader are not
	 * checked against each other.
	 */
	public void openReader() throws TimException {
		backend.openReader();
	}

	public void openReaderAsync() throws TimException {
		backend.openReaderAsync();
	}

	public void closeReader() throws TimException {
		backend.closeReader();
	}

	public void closeReaderAsync() throws TimException {
		backend.closeReaderAsync();
	}

	/**
	 * Both forms forward with no arguments and return nothing.
	 */
	public void ejectCard() throws TimException {
		backend.ejectCard();
	}

	public void ejectCardAsync() throws TimException {
		backend.ejectCardAsync();
	}

	/**
	 * No record of an open maintenance window is kept in this class; the open and close calls are
	 * forwarded independently.
	 */
	public void openMaintenanceWindow() throws TimException {
		backend.openMaintenanceWindow();
	}

	public void openMaintenanceWindowAsync() throws TimException {
		backend.openMaintenanceWindowAsync();
	}

	public void closeMaintenanceWindow() throws TimException {
		backend.closeMaintenanceWindow();
	}

	public void closeMaintenanceWindowAsync() throws TimException {
		backend.closeMaintenanceWindowAsync();
	}

	/**
	 * The request list is handed over uncopied, and the blocking form returns the list of
	 * CommandResponse that the backend builds.
	 */
	public List<CommandResponse> sendCardCommand(List<CommandRequest> commandRequestList) throws TimException {
		return backend.sendCardCommand(commandRequestList);
	}

	public void sendCardCommandAsync(List<CommandRequest> commandRequestList) throws TimException {
		backend.sendCardCommandAsync(commandRequestList);
	}

	/**
	 * The text is forwarded as is; no width or print option from printOptions is applied to it
	 * here.
	 */
	public void printOnTerminal(String text) throws TimException {
		backend.printOnTerminal(text);
	}

	public void printOnTerminalAsync(String text) throws TimException {
		backend.printOnTerminalAsync(text);
	}

	/**
	 * The blocking form returns the backend's BalanceInquiryResponse.
	 */
	public BalanceInquiryResponse balanceInquiry() throws TimException {
		return backend.balanceInquiry();
	}

	public void balanceInquiryAsync() throws TimException {
		backend.balanceInquiryAsync();
	}

	/**
	 * The alias and byte array reach the backend uncopied, and transactionFollows is passed
	 * through untouched.
	 */
	public CardData loyaltyData(LoyaltyFunctionType loyaltyFunction, String alias, byte[] data, boolean transactionFollows) throws TimException {
		return backend.loyaltyData(loyaltyFunction, alias, data, transactionFollows);
	}

	public void loyaltyDataAsync(LoyaltyFunctionType loyaltyFunction, String alias, byte[] data, boolean transactionFollows) throws TimException {
		backend.loyaltyDataAsync(loyaltyFunction, alias, data, transactionFollows);
	}

	/**
	 * startCheckout and finishCheckout share no state in this class; the blocking finishCheckout
	 * returns VasCheckoutInformation.
	 */
	public void startCheckout() throws TimException {
		backend.startCheckout();
	}

	public void startCheckoutAsync() throws TimException {
		backend.startCheckoutAsync();
	}

	public VasCheckoutInformation finishCheckout() throws TimException {
		return backend.finishCheckout();
	}

	public void finishCheckoutAsync() throws TimException {
		backend.finishCheckoutAsync();
	}

	/**
	 * The basket list is passed by reference, and the blocking form returns whatever list the
	 * backend gives back.
	 */
	public List<LoyaltyItem> provideLoyaltyBasket(List<LoyaltyItem> loyaltyBasketList) throws TimException {
		return backend.provideLoyaltyBasket(loyaltyBasketList);
	}

	public void provideLoyaltyBasketAsync(List<LoyaltyItem> loyaltyBasketList) throws TimException {
		backend.provideLoyaltyBasketAsync(loyaltyBasketList);
	}

	/**
	 * The blocking form returns a VasResult from the backend in exchange for the one passed in.
	 */
	public VasResult provideVasResult(VasResult vasResult) throws TimException {
		return backend.provideVasResult(vasResult);
	}

	public void provideVasResultAsync(VasResult vasResult) throws TimException {
		backend.provideVasResultAsync(vasResult);
	}

	/**
	 * The client address is forwarded as given, and the blocking form returns the backend's alias
	 * string.
	 */
	public String requestAlias(String clientAddress) throws TimException {
		return backend.requestAlias(clientAddress);
	}

	public void requestAliasAsync(String clientAddress) throws TimException {
		backend.requestAliasAsync(clientAddress);
	}

	/**
	 * The maintenance type is forwarded unchanged, and both forms are void.
	 */
	public void deviceMaintenance(MaintenanceType maintenanceType) throws TimException {
		backend.deviceMaintenance(maintenanceType);
	}

	public void deviceMaintenanceAsync(MaintenanceType maintenanceType) throws TimException {
		backend.deviceMaintenanceAsync(maintenanceType);
	}
}

package com.velneria.timapi.statemachine.sixml;
import com.velneria.timapi.FeaturesSixml;
import com.velneria.timapi.Terminal;
import com.velneria.timapi.backends.BackendSixml;
import com.velneria.timapi.constants.ManagementStatus;
import com.velneria.timapi.constants.RequestType;
import com.velneria.timapi.constants.StatusFunctions;
import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;
import com.velneria.timapi.protocol.constants.sixml.Function;
import com.velneria.timapi.protocol.sixml.Notification_AmtAdjustment;
import com.velneria.timapi.protocol.sixml.Notification_Cancel;
import com.velneria.timapi.protocol.sixml.Notification_ChangeLanguage;
import com.velneria.timapi.protocol.sixml.Request_Activate;
import com.velneria.timapi.protocol.sixml.Request_ApplicationInformation;
import com.velneria.timapi.protocol.sixml.Request_Balance;
import com.velneria.timapi.protocol.sixml.Request_BalanceInquiry;
import com.velneria.timapi.protocol.sixml.Request_ChangeSettings;
import com.velneria.timapi.protocol.sixml.Request_Commit;
import com.velneria.timapi.protocol.sixml.Request_CounterRequest;
import com.velneria.timapi.protocol.sixml.Request_DccRates;
import com.velneria.timapi.protocol.sixml.Request_Deactivate;
import com.velneria.timapi.protocol.sixml.Request_DeviceMaintenance;
import com.velneria.timapi.protocol.sixml.Request_HardwareInformation;
import com.velneria.timapi.protocol.sixml.Request_InitTransaction;
import com.velneria.timapi.protocol.sixml.Request_Login;
import com.velneria.timapi.protocol.sixml.Request_LoyaltyData;
import com.velneria.timapi.protocol.sixml.Request_PrintOnTerminal;
import com.velneria.timapi.protocol.sixml.Request_ProvideLoyaltyBasket;
import com.velneria.timapi.protocol.sixml.Request_ProvideVasResult;
import com.velneria.timapi.protocol.sixml.Request_ReceiptRequest;
import com.velneria.timapi.protocol.sixml.Request_Reconciliation;
import com.velneria.timapi.protocol.sixml.Request_SendCardCommand;
import com.velneria.timapi.protocol.sixml.Request_ShowDialog;
import com.velneria.timapi.protocol.sixml.Request_ShowSignatureCapture;
import com.velneria.timapi.statemachine.sixml.states.ErrorState;
import java.util.Date;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Drives the SIXML protocol for one backend. Requests are staged in fields by the setters, then
 * taken and cleared by the matching action, so each staged request is sent at most once. Timer
 * tasks lock on this instance before firing events.
 */
public class StateMachine extends AbstractContext {

	private RequestType pendingRequest = null;
	private boolean hasPendingCancel = false;
	private Request_ChangeSettings requestChangeSettings = null;
	private Request_CounterRequest requestCounterRequest = null;
	private Request_Login requestLogin = null;
	private Request_ReceiptRequest requestReceiptRequest = null;
	private Request_ShowSignatureCapture requestShowSignatureCapture = null;
	private Request_ShowDialog requestShowDialog = null;
	private Request_SendCardCommand requestSendCardCommand = null;
	private Notification_Cancel notificationCancel = null;
	private Request_InitTransaction requestInitTransaction = null;
	private Request_Commit requestCommit = null;
	private Notification_AmtAdjustment notificationAmtAdjustment = null;
	private Notification_ChangeLanguage notificationChangeLanguage = null;
	/**
	 * Typed as SixmlMessage, not a specific request class, so any transaction message can be
	 * staged.
	 */
	private SixmlMessage requestTransaction = null;
	private Request_BalanceInquiry requestBalanceInquiry = null;
	private Request_LoyaltyData requestLoyaltyData = null;
	private Request_ProvideLoyaltyBasket requestProvideLoyaltyData = null;
	private Request_ProvideVasResult requestProvideVasResult = null;
	private Request_PrintOnTerminal requestPrintOnTerminal;
	private Request_Reconciliation requestReconciliation;
	private Request_DeviceMaintenance requestDeviceMaintenance;
	private SixmlMessage repeatMessage = null;
	private XmlNode lastReceivedMessage = null;
	/**
	 * Time in milliseconds since the epoch, compared against the current time by
	 * conditionRunAwayProtection. Null means no protection window is active.
	 */
	private Long runAwayTime = null;
	/**
	 * While true, the keep-alive tasks skip their events.
	 */
	private boolean sleepModeActive = false;
	private boolean trxStateChangedBusyToIdle = false;

	/**
	 * Named after this package; CLASS_NAME is the source name used in the entering and exiting log
	 * records.
	 */
	public static final String LOGGER_NAME = StateMachine.class.getPackage().getName();
	public static final String CLASS_NAME = StateMachine.class.getCanonicalName();

	private final BackendSixml backend;

	/**
	 * TaskTimeout is run when a request expires without a response.
	 */
	private class TaskTimeout extends TimerTask {
		@Override
		public void run() {
			// The timeout is cancelled before taking the lock, so the task is cleared even if
			// another thread holds the lock for a long time. Only the event itself runs under the
			// lock.
			cancelTaskTimeout();
			try {
				synchronized (StateMachine.this) {
					eventTimeout();
				}
			}
			catch (Exception e) {
				// Any exception in a timer task moves the machine to ErrorState. This call runs
				// outside the lock that guarded the event.
				logger.log(Level.SEVERE, "Exception while running TaskTimer", e);
				setState(new ErrorState(StateMachine.this));
			}
		}
	}

	/**
	 * TaskKeepAliveDisconnect is run when the keep-alive request times out.
	 */
	private class TaskKeepAliveDisconnect extends TimerTask {
		@Override
		public void run() {
			try {
				synchronized (StateMachine.this) {
					// Here the cancel happens inside the lock, unlike TaskTimeout. While sleep
					// mode is active the disconnect is dropped, not postponed.
					cancelTaskKeepAliveDisconnect();
					if (!sleepModeActive) {
						eventKeepAliveTimeout();
					}
				}
			}
			catch (Exception e) {
				logger.log(Level.SEVERE, "Exception while running TaskKeepAliveDisconnect", e);
				setState(new ErrorState(StateMachine.this));
			}
		}
	}

	/**
	 * TaskKeepAliveCheck is run when it's time to send a keep-alive request.
	 */
	private class TaskKeepAliveCheck extends TimerTask {
		@Override
		public void run() {
			try {
				synchronized (StateMachine.this) {
					if (!sleepModeActive) {
						// Re-arming comes before the event, so the arm is in place even if
						// eventKeepAliveTimer throws. In sleep mode neither happens.
						armKeepAliveTimer();
						eventKeepAliveTimer();
					}
				}
			}
			catch (Exception e) {
				logger.log(Level.SEVERE, "Exception while running TaskKeepAliveCheck", e);
				setState(new ErrorState(StateMachine.this));
			}
		}
	}

	/**
	 * Constructor.
	 */
	public StateMachine(BackendSixml backend) {
		super();

		// Checked before anything else because the logger name below is read through the backend.
		if (backend == null) {
			throw new IllegalArgumentException();
		}

		this.backend = backend;

		// create logger
		this.logger = Logger.getLogger(backend.getTerminal().getLoggerName() + this.getClass().getPackage().getName().substring(Terminal.LOGGER_NAME.length()));
		logger.entering(CLASS_NAME, "<constructor>");
		logger.exiting(CLASS_NAME, "<constructor>");
	}

	/**
	 * Deletes pending tasks.
	 */
	public void dispose() {
		// Only cancels the three timers; staged requests and pending flags are left untouched.
		// This method does not take the lock the timer tasks use.
		logger.entering(CLASS_NAME, "dispose");

		cancelTaskTimeout();
		cancelTaskKeepAliveCheck();
		cancelTaskKeepAliveDisconnect();

		logger.exiting(CLASS_NAME, "dispose");
	}

	public BackendSixml getBackend() {
		return backend;
	}

	public XmlNode getLastReceivedMessage() {
		return lastReceivedMessage;
	}

	public void setLastReceivedMessage(XmlNode lastReceivedMessage) {
		this.lastReceivedMessage = lastReceivedMessage;
	}

	/**
	 * This is a helper method that stores the request in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise the communication engine does not know which request to send.
	 *
	 * @param requestChangeSettings
	 */
	public void setRequestChangeSettings(Request_ChangeSettings requestChangeSettings) {
		this.requestChangeSettings = requestChangeSettings;
	}

	/**
	 * This is a helper method that stores the request in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise the communication engine does not know which request to send.
	 *
	 * @param requestCounterRequest
	 */
	public void setRequestCounterRequest(Request_CounterRequest requestCounterRequest) {
		this.requestCounterRequest = requestCounterRequest;
	}

	/**
	 * This is a helper method that stores the request in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise the communication engine does not know which request to send.
	 *
	 * @param requestLogin
	 */
	public void setRequestLogin(Request_Login requestLogin) {
		this.requestLogin = requestLogin;
	}

	/**
	 * This is a helper method that stores the request in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise the communication engine does not know which request to send.
	 *
	 * @param requestReceiptRequest
	 */
	public void setRequestReceiptRequest(Request_ReceiptRequest requestReceiptRequest) {
		this.requestReceiptRequest = requestReceiptRequest;
	}

	/**
	 * This is a helper method that stores the request in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise the communication engine does not know which request to send.
	 *
	 * @param requestShowSignatureCapture
	 */
	public void setRequestShowSignatureCapture(Request_ShowSignatureCapture requestShowSignatureCapture) {
		this.requestShowSignatureCapture = requestShowSignatureCapture;
	}

	/**
	 * This is a helper method that stores the request in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise the communication engine does not know which request to send.
	 *
	 * @param requestShowDialog
	 */
	public void setRequestShowDialog(Request_ShowDialog requestShowDialog) {
		this.requestShowDialog = requestShowDialog;
	}

	/**
	 * This is a helper method that stores the request in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise the communication engine does not know which request to send.
	 *
	 * @param requestSendCardCommand
	 */
	public void setRequestSendCardCommand(Request_SendCardCommand requestSendCardCommand) {
		this.requestSendCardCommand = requestSendCardCommand;
	}

	/**
	 * This is a helper method that stores the request in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise the communication engine does not know which request to send.
	 *
	 * @param requestPrintOnTerminal
	 */
	public void setRequestPrintOnTerminal(Request_PrintOnTerminal requestPrintOnTerminal) {
		this.requestPrintOnTerminal = requestPrintOnTerminal;
	}

	/**
	 * Stores the request for a later action. As with the other setters, it has to be set before
	 * the event is fired.
	 */
	public void setRequestReconciliation(Request_Reconciliation requestReconciliation) {
		this.requestReconciliation = requestReconciliation;
	}

	/**
	 * Stores the request for a later action. As with the other setters, it has to be set before
	 * the event is fired.
	 */
	public void setRequestDeviceMaintenance(Request_DeviceMaintenance requestDeviceMaintenance) {
		this.requestDeviceMaintenance = requestDeviceMaintenance;
	}

	/**
	 * This is a helper method that stores the notification in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise, the communication engine does not know which notification to send.
	 *
	 * @param notificationCancel
	 */
	public void setNotificationCancel(Notification_Cancel notificationCancel) {
		this.notificationCancel = notificationCancel;
	}

	/**
	 * This is a helper method that stores the request in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise the communication engine does not know which request to send.
	 *
	 * @param requestInitTransaction
	 */
	public void setRequestInitTransaction(Request_InitTransaction requestInitTransaction) {
		this.requestInitTransaction = requestInitTransaction;
	}

	/**
	 * This is a helper method that stores the request in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise the communication engine does not know which request to send.
	 *
	 * @param requestTransaction
	 */
	public void setRequestTransaction(SixmlMessage requestTransaction) {
		this.requestTransaction = requestTransaction;
	}

	/**
	 * This is a helper method that stores the request in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise the communication engine does not know which request to send.
	 *
	 * @param requestBalanceInquiry
	 */
	public void setRequestBalanceInquiry(Request_BalanceInquiry requestBalanceInquiry) {
		this.requestBalanceInquiry = requestBalanceInquiry;
	}

	/**
	 * This is a helper method that stores the request in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise the communication engine does not know which request to send.
	 *
	 * @param requestLoyaltyData
	 */
	public void setRequestLoyaltyData(Request_LoyaltyData requestLoyaltyData) {
		this.requestLoyaltyData = requestLoyaltyData;
	}

	/**
	 * This is a helper method that stores the request in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise the communication engine does not know which request to send.
	 *
	 * @param requestProvideLoyaltyData
	 */
	public void setRequestProvideLoyaltyData(Request_ProvideLoyaltyBasket requestProvideLoyaltyData) {
		this.requestProvideLoyaltyData = requestProvideLoyaltyData;
	}

	/**
	 * This is a helper method that stores the request in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise the communication engine does not know which request to send.
	 *
	 * @param requestProvideVasResult
	 */
	public void setRequestProvideVasResult(Request_ProvideVasResult requestProvideVasResult) {
		this.requestProvideVasResult = requestProvideVasResult;
	}

	/**
	 * This is a helper method that stores the request in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise the communication engine does not know which request to send.
	 *
	 * @param requestCommit
	 */
	public void setRequestCommit(Request_Commit requestCommit) {
		this.requestCommit = requestCommit;
	}

	/**
	 * This is a helper method that stores the notification in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise, the communication engine does not know which notification to send.
	 *
	 * @param notificationAmtAdjustment
	 */
	public void setNotificationAmtAdjustment(Notification_AmtAdjustment notificationAmtAdjustment) {
		this.notificationAmtAdjustment = notificationAmtAdjustment;
	}

	/**
	 * This is a helper method that stores the notification in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise, the communication engine does not know which notification to send.
	 *
	 * @param notificationChangeLanguage
	 */
	public void setNotificationChangeLanguage(Notification_ChangeLanguage notificationChangeLanguage) {
		this.notificationChangeLanguage = notificationChangeLanguage;
	}

	/**
	 * Returns the flag as stored. The caller resets it with clearTrxStateChangeBusyToIdle.
	 */
	public boolean trxStateChangedBusyToIdle() {
		return trxStateChangedBusyToIdle;
	}

	public void clearTrxStateChangeBusyToIdle() {
		trxStateChangedBusyToIdle = false;
	}

	/***** guard conditions *****/

	@Override
	public boolean conditionIsEnabledAutoConnect() {
		// Auto connect, auto login, auto activate, auto deactivate, auto logout and auto
		// disconnect are always off here. Fetching brands and auto commit follow the terminal
		// settings.
		return false;
	}

	@Override
	public boolean conditionIsEnabledAutoLogin() {
		return false;
	}

	@Override
	public boolean conditionIsEnabledFetchBrands() {
		return backend.getTerminal().getSettings().isFetchBrands();
	}

	@Override
	public boolean conditionIsEnabledAutoActivate() {
		return false;
	}

	@Override
	public boolean conditionIsEnabledAutoCommit() {
		return backend.getTerminal().getSettings().isAutoCommit();
	}

	@Override
	public boolean conditionIsEnabledAutoDeactivate() {
		return false;
	}

	@Override
	public boolean conditionIsEnabledAutoLogout() {
		return false;
	}

	@Override
	public boolean conditionIsEnabledAutoDisconnect() {
		return false;
	}

	@Override
	public boolean conditionHasTerminalFeatures() {
		return backend.getFeatures() != null;
	}

	/**
	 * @see FeaturesSixml#getAutoCommit()
	 */
	@Override
	public boolean conditionSupportedFeatureAutoCommit() {
		// Returns false while terminal features are unknown, as does the MANDATORY check below.
		return backend.getFeatures() != null
			&& backend.getFeatures().getSixml().getAutoCommit() == FeaturesSixml.Support.SUPPORTED;
	}

	/**
	 * @see FeaturesSixml#getAutoCommit()
	 */
	@Override
	public boolean conditionMandatoryFeatureAutoCommit() {
		return backend.getFeatures() != null
			&& backend.getFeatures().getSixml().getAutoCommit() == FeaturesSixml.Support.MANDATORY;
	}

	/**
	 * @see FeaturesSixml#getStatusFunctions()
	 */
	@Override
	public boolean conditionIsApplicationInformationNotSupported() {
		// When the terminal features are still unknown this returns false, so application
		// information is treated as supported.
		return backend.getFeatures() != null
			&& !(backend.getFeatures().getSixml().getStatusFunctions().contains((StatusFunctions.APPLICATION_INFORMATION)));
	}

	/**
	 * @see FeaturesSixml#getRequestRepetition()
	 */
	@Override
	public boolean conditionCanRepeatRequest() {
		// Only actionCommit sets repeatMessage, so only a commit can be repeated.
		return repeatMessage != null;
	}

	/**
	 * @see FeaturesSixml#getPersistentState()
	 */
	@Override
	public boolean conditionLoginNextOpen() {
		// All four must hold: terminal features known, persistent state supported by the terminal,
		// persistent state enabled in settings, and management status OPEN. The check below is the
		// same but requires DIALOG.
		return backend.getFeatures() != null
			&& backend.getFeatures().getSixml().getPersistentState()
			&& backend.getTerminal().getSettings().isPersistentState()
			&& backend.getTerminalStatus().getManagementStatus() == ManagementStatus.OPEN;
	}

	/**
	 * @see FeaturesSixml#getPersistentState()
	 */
	@Override
	public boolean conditionLoginNextDialogMode() {
		return backend.getFeatures() != null
			&& backend.getFeatures().getSixml().getPersistentState()
			&& backend.getTerminal().getSettings().isPersistentState()
			&& backend.getTerminalStatus().getManagementStatus() == ManagementStatus.DIALOG;
	}

	@Override
	public boolean conditionHasPendingEvent() {
		// A single field holds the pending request, so at most one request type is pending at a
		// time. A cancel is tracked separately by hasPendingCancel and can be pending at the same
		// time.
		return pendingRequest != null;
	}

	@Override
	public boolean conditionHasPendingActivate() {
		return pendingRequest == RequestType.ACTIVATE;
	}

	@Override
	public boolean conditionHasPendingApplicationInformation() {
		return pendingRequest == RequestType.APPLICATION_INFORMATION;
	}

	@Override
	public boolean conditionHasPendingBalance() {
		return pendingRequest == RequestType.BALANCE;
	}

	@Override
	public boolean conditionHasPendingChangeSettings() {
		return pendingRequest == RequestType.CHANGE_SETTINGS;
	}

	@Override
	public boolean conditionHasPendingCommit() {
		return pendingRequest == RequestType.COMMIT;
	}

	@Override
	public boolean conditionHasPendingCounterRequest() {
		return pendingRequest == RequestType.COUNTER_REQUEST;
	}

	@Override
	public boolean conditionHasPendingDccRates() {
		return pendingRequest == RequestType.DCC_RATES;
	}

	@Override
	public boolean conditionHasPendingDeactivate() {
		return pendingRequest == RequestType.DEACTIVATE;
	}

	@Override
	public boolean conditionHasPendingHardwareInformation() {
		return pendingRequest == RequestType.HARDWARE_INFORMATION;
	}

	@Override
	public boolean conditionHasPendingInitTransaction() {
		return pendingRequest == RequestType.INIT_TRANSACTION;
	}

	@Override
	public boolean conditionHasPendingInitTransactionWithDialog() {
		return pendingRequest == RequestType.INIT_TRANSACTION_WITH_DIALOG;
	}

	@Override
	public boolean conditionHasPendingClientIdentification() {
		return pendingRequest == RequestType.CLIENT_IDENTIFICATION;
	}

	@Override
	public boolean conditionHasPendingLogin() {
		return pendingRequest == RequestType.LOGIN;
	}

	@Override
	public boolean conditionHasPendingLogout() {
		return pendingRequest == RequestType.LOGOUT;
	}

	@Override
	public boolean conditionHasPendingReboot() {
		return pendingRequest == RequestType.REBOOT;
	}

	@Override
	public boolean conditionHasPendingReceiptRequest() {
		return pendingRequest == RequestType.RECEIPT_REQUEST;
	}

	@Override
	public boolean conditionHasPendingReconfig() {
		return pendingRequest == RequestType.RECONFIG;
	}

	@Override
	public boolean conditionHasPendingReconciliation() {
		return pendingRequest == RequestType.RECONCILIATION;
	}

	@Override
	public boolean conditionHasPendingSoftwareUpdate() {
		return pendingRequest == RequestType.SOFTWARE_UPDATE;
	}

	@Override
	public boolean conditionHasPendingSystemInformation() {
		return pendingRequest == RequestType.SYSTEM_INFORMATION;
	}

	@Override
	public boolean conditionHasPendingTransaction() {
		return pendingRequest == RequestType.TRANSACTION;
	}

	@Override
	public boolean conditionHasPendingLoyaltyData() {
		return pendingRequest == RequestType.LOYALTY_DATA;
	}

	@Override
	public boolean conditionHasPendingStartCheckout() {
		return pendingRequest == RequestType.START_CHECKOUT;
	}

	@Override
	public boolean conditionHasPendingFinishCheckout() {
		return pendingRequest == RequestType.FINISH_CHECKOUT;
	}

	@Override
	public boolean conditionHasPendingProvideLoyaltyBasket() {
		return pendingRequest == RequestType.PROVIDE_LOYALTY_BASKET;
	}

	@Override
	public boolean conditionHasPendingProvideVasResult() {
		return pendingRequest == RequestType.PROVIDE_VAS_RESULT;
	}

	@Override
	public boolean conditionHasPendingCancel() {
		return hasPendingCancel;
	}

	@Override
	public boolean conditionTransactionNoCommit() {
		// With no received message the transaction is treated as needing no commit.
		if (lastReceivedMessage == null) {
			return true;
		}

		// Functions not listed in either group reach the throw below.
		switch (Function.withValue(lastReceivedMessage.getAttributes().get("Function"))) {
			case ADJUST_RESERVATION:
			case BALANCE_INQUIRY:
			case CANCEL_RESERVATION:
			case PRE_AUTHORIZATION:
			case RESERVATION:
			case REVERSAL:
			case ACCOUNT_VERIFICATION:
				return true;

			// These functions return false, meaning the transaction still needs a commit.
			case CREDIT:
			case COMBINED:
			case GIRO:
			case FINALIZE_PURCHASE:

			case PURCHASE:
			case PURCHASE_FORCED_ACCEPTANCE:
			case PURCHASE_PHONE_AUTHORIZED:
			case PURCHASE_PHONE_ORDERED:
			case PURCHASE_MAIL_ORDERED:
			case PURCHASE_RESERVATION:
			case PURCHASE_WITH_CASHBACK:
			case PURCHASE_RESERVATION_PHONE_AUTHORIZED:
			case CASH_ADVANCE:
			case COLLECT_POINTS:
			case LOAD_VOUCHER:
			case DEBT_RECOVERY:
			case ACTIVATE_CARD:
			case FUNDING:
			case LOAD:
			case REFUNDING:
			case UNLOAD:
			case AUTHORIZE_CREDIT:
			case AUTHORIZE_DEPOSIT:
				return false;
		}

		throw new IllegalArgumentException();
	}

	@Override
	public boolean conditionRunAwayProtection() {
		// True only while less than 1000 ms have passed since runAwayTime. Example: set at 5000
		// ms, checked at 5600 gives 600, so true; checked at 6000 gives 1000, so false. While
		// runAwayTime is null it is always false.
		return runAwayTime != null && (new Date().getTime() - runAwayTime) < 1000;
	}

	/***** actions *****/

	@Override
	public void actionActivate() throws Exception {
		logger.entering(CLASS_NAME, "actionActivate");

		// send request
		Request_Activate request = new Request_Activate();
		// Every action takes a new sequence number from the backend. The number is used up even if
		// the send fails.
		request.setSequenceNumber(backend.consumeNextSequenceNumber());
		// The terminal user id is widened to long for the request.
		request.setUsrId((long) backend.getTerminal().getUserId());

		backend.sendMessage(request);

		// The keep-alive timer is armed after each request is sent; the cancel notification does
		// not arm it.
		armKeepAliveTimer();

		logger.exiting(CLASS_NAME, "actionActivate");
	}

	@Override
	public void actionApplicationInformation() throws Exception {
		logger.entering(CLASS_NAME, "actionApplicationInformation");

		// send request
		Request_ApplicationInformation request = new Request_ApplicationInformation();
		request.setSequenceNumber(backend.consumeNextSequenceNumber());

		backend.sendMessage(request);

		armKeepAliveTimer();

		logger.exiting(CLASS_NAME, "actionApplicationInformation");
	}

	@Override
	public void actionBalance() throws Exception {
		logger.entering(CLASS_NAME, "actionBalance");

		// send request
		Request_Balance request = new Request_Balance();
		request.setSequenceNumber(backend.consumeNextSequenceNumber());

		backend.sendMessage(request);

		armKeepAliveTimer();

		logger.exiting(CLASS_NAME, "actionBalance");
	}

	@Override
	public void actionCancel() throws Exception {
		logger.entering(CLASS_NAME, "actionCancel");

		// send notification
		Notification_Cancel notification = notificationCancel;
		// Clear the notification reference
		notificationCancel = null;

		backend.sendNotification(notification);

		logger.exiting(CLASS_NAME, "actionCancel");
	}

	@Override
	public void actionChangeSettings() throws Exception {
		logger.entering(CLASS_NAME, "actionChangeSettings");

		// Store the request and remove the class property
		Request_ChangeSettings request = requestChangeSettings;
		// Clear the request reference
		requestChangeSettings = null;

		// send request
		request.setSequenceNumber(backend.consumeNextSequenceNumber());

		backend.sendMessage(request);

		armKeepAliveTimer();

		logger.exiting(CLASS_NAME, "actionChangeSettings");
	}

	@Override
	public void actionCommit() throws Exception {
		logger.entering(CLASS_NAME, "actionCommit");

		// Store the request and remove the class property
		Request_Commit request = requestCommit;
		// Clear the request reference
		requestCommit = null;

		// Unlike the other staged requests, a missing commit is not an error. A default
		// Request_Commit is sent instead.
		if (request == null) {
			// No commit request was set, so create one
			request = new Request_Commit();
		}

		// send request
		request.setSequenceNumber(backend.consumeNextSequenceNumber());

		backend.sendMessage(request);

		armKeepAliveTimer();

		// Kept for repetition only when the terminal supports request repetition and the
		// configured repetition count is above zero. The kept object already carries the sequence
		// number assigned above.
		if (getBackend().getFeatures() != null && getBackend().getFeatures().getSixml().getRequestRepetition()
				&& getBackend().getTerminal().getSettings().getRequestRepetition() > 0) {
			repeatMessage = request;
		}

		logger.exiting(CLASS_NAME, "actionCommit");
	}

	@Override
	public void actionCounterRequest() throws Exception {
		logger.entering(CLASS_NAME, "actionCounterRequest");

		// Store the request and remove the class property
		Request_CounterRequest request = requestCounterRequest;
		// Clear the request reference
		requestCounterRequest = null;

		// send request
		request.setSequenceNumber(backend.consumeNextSequenceNumber());

		backend.sendMessage(request);

		armKeepAliveTimer();

		logger.exiting(CLASS_NAME, "actionCounterRequest");
	}

	@Override
	public void actionDccRates() throws Exception {
		logger.entering(CLASS_NAME, "actionDccRates");

		// send request
		Request_DccRates request = new Request_DccRates();
		request.setSequenceNumber(backend.consumeNextSequenceNumber());

		backend.sendMessage(request);

		armKeepAliveTimer();

		logger.exiting(CLASS_NAME, "actionDccRates");
	}

	@Override
	public void actionDeactivate() throws Exception {
		logger.entering(CLASS_NAME, "actionDeactivate");

		// send request
		Request_Deactivate request = new Request_Deactivate();
		request.setSequenceNumber(backend.consumeNextSequenceNumber());

		backend.sendMessage(request);

		armKeepAliveTimer();

		logger.exiting(CLASS_NAME, "actionDeactivate");
	}

	@Override
	public void actionHardwareInformation() throws Exception {
		logger.entering(CLASS_NAME, "actionHardwareInformation");

		// send request
		Request_HardwareInformation request = new Request_HardwareInformation();
		request.setSequenceNumber(backend.consumeNextSequenceNumber());

		backend.sendMessage(request);

		armKeepAliveTimer();

		logger.exiting(CLASS_NAME, "actionHardwareInformation");
	}

}

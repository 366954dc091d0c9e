package com.velneria.timapi.statemachine.sixml;
import com.velneria.timapi.ActivateResponse;
import com.velneria.timapi.Amount;
import com.velneria.timapi.BalanceInquiryResponse;
import com.velneria.timapi.BalanceResponse;
import com.velneria.timapi.Brands;
import com.velneria.timapi.CardData;
import com.velneria.timapi.ClientIdentificationResponse;
import com.velneria.timapi.ConfigData;
import com.velneria.timapi.Counters;
import com.velneria.timapi.DeactivateResponse;
import com.velneria.timapi.EcrInfo;
import com.velneria.timapi.ErrorMessages;
import com.velneria.timapi.Features;
import com.velneria.timapi.FeaturesHardware;
import com.velneria.timapi.FeaturesPayment;
import com.velneria.timapi.FeaturesSixml;
import com.velneria.timapi.FeaturesSixml.Support;
import com.velneria.timapi.HardwareInformationResponse;
import com.velneria.timapi.InitTransactionResponse;
import com.velneria.timapi.NetworkInformation;
import com.velneria.timapi.PrintData;
import com.velneria.timapi.ReceiptRequestResponse;
import com.velneria.timapi.ReconciliationResponse;
import com.velneria.timapi.ScreenshotInformation;
import com.velneria.timapi.ShowDialogResponse;
import com.velneria.timapi.ShowSignatureCaptureResponse;
import com.velneria.timapi.SystemInformationResponse;
import com.velneria.timapi.Terminal;
import com.velneria.timapi.TerminalStatus;
import com.velneria.timapi.TimException;
import com.velneria.timapi.TransactionResponse;
import com.velneria.timapi.VasResult;
import com.velneria.timapi.backends.Backend;
import com.velneria.timapi.backends.BackendSixml;
import com.velneria.timapi.constants.AdminFunctions;
import com.velneria.timapi.constants.Currency;
import com.velneria.timapi.constants.DialogFunctions;
import com.velneria.timapi.constants.FinancialTransactions;
import com.velneria.timapi.constants.Guides;
import com.velneria.timapi.constants.ManagementStatus;
import com.velneria.timapi.constants.NonFinancialTransactions;
import com.velneria.timapi.constants.ProtocolLevel;
import com.velneria.timapi.constants.RemoteFunctions;
import com.velneria.timapi.constants.RequestType;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.constants.StatusFunctions;
import com.velneria.timapi.constants.TransactionType;
import com.velneria.timapi.constants.UpdateStatus;
import com.velneria.timapi.constants.VasInfoListType;
import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;
import com.velneria.timapi.protocol.constants.sixml.CardReaderStatus;
import com.velneria.timapi.protocol.constants.sixml.ConnectionStatus;
import com.velneria.timapi.protocol.constants.sixml.CurrencyType;
import com.velneria.timapi.protocol.constants.sixml.EcrInfoType;
import com.velneria.timapi.protocol.constants.sixml.FeatureType;
import com.velneria.timapi.protocol.constants.sixml.Function;
import com.velneria.timapi.protocol.constants.sixml.HardwareType;
import com.velneria.timapi.protocol.constants.sixml.ImageFileFormat;
import com.velneria.timapi.protocol.constants.sixml.KernelType;
import com.velneria.timapi.protocol.constants.sixml.OptionType;
import com.velneria.timapi.protocol.constants.sixml.PaymentProtocol;
import com.velneria.timapi.protocol.constants.sixml.Reason;
import com.velneria.timapi.protocol.constants.sixml.SecurityStatus;
import com.velneria.timapi.protocol.constants.sixml.SettingType;
import com.velneria.timapi.protocol.constants.sixml.SleepModeStatus;
import com.velneria.timapi.protocol.constants.sixml.TransactionStatus;
import com.velneria.timapi.protocol.constants.sixml.VasInfoType;
import com.velneria.timapi.protocol.sixml.AdditionalErrorInfo;
import com.velneria.timapi.protocol.sixml.Application;
import com.velneria.timapi.protocol.sixml.Brand;
import com.velneria.timapi.protocol.sixml.CurrencyItem;
import com.velneria.timapi.protocol.sixml.DisplayLine;
import com.velneria.timapi.protocol.sixml.EcrData;
import com.velneria.timapi.protocol.sixml.Feature;
import com.velneria.timapi.protocol.sixml.Hardware;
import com.velneria.timapi.protocol.sixml.KernelVersion;
import com.velneria.timapi.protocol.sixml.LoyaltyItem;
import com.velneria.timapi.protocol.sixml.Notification_AmtAdjustment;
import com.velneria.timapi.protocol.sixml.Notification_Cancel;
import com.velneria.timapi.protocol.sixml.Notification_ChangeLanguage;
import com.velneria.timapi.protocol.sixml.Notification_DeferredAuth;
import com.velneria.timapi.protocol.sixml.Notification_Error;
import com.velneria.timapi.protocol.sixml.Notification_HoldCommit;
import com.velneria.timapi.protocol.sixml.Notification_KeepAlive;
import com.velneria.timapi.protocol.sixml.Notification_KeyPress;
import com.velneria.timapi.protocol.sixml.Notification_Screenshot;
import com.velneria.timapi.protocol.sixml.Notification_TerminalStatus;
import com.velneria.timapi.protocol.sixml.Notification_VasInfo;
import com.velneria.timapi.protocol.sixml.ProtocolOption;
import com.velneria.timapi.protocol.sixml.ReceiptHeader;
import com.velneria.timapi.protocol.sixml.Request_AccountVerification;
import com.velneria.timapi.protocol.sixml.Request_Activate;
import com.velneria.timapi.protocol.sixml.Request_ActivateCard;
import com.velneria.timapi.protocol.sixml.Request_ActivateServiceMenu;
import com.velneria.timapi.protocol.sixml.Request_AdjustReservation;
import com.velneria.timapi.protocol.sixml.Request_ApplicationInformation;
import com.velneria.timapi.protocol.sixml.Request_AuthorizeCredit;
import com.velneria.timapi.protocol.sixml.Request_AuthorizeDeposit;
import com.velneria.timapi.protocol.sixml.Request_Balance;
import com.velneria.timapi.protocol.sixml.Request_BalanceInquiry;
import com.velneria.timapi.protocol.sixml.Request_CancelReservation;
import com.velneria.timapi.protocol.sixml.Request_CashAdvance;
import com.velneria.timapi.protocol.sixml.Request_ChangeSettings;
import com.velneria.timapi.protocol.sixml.Request_ClientIdentification;
import com.velneria.timapi.protocol.sixml.Request_CloseDialogMode;
import com.velneria.timapi.protocol.sixml.Request_CloseMaintenanceWindow;
import com.velneria.timapi.protocol.sixml.Request_CloseReader;
import com.velneria.timapi.protocol.sixml.Request_CollectPoints;
import com.velneria.timapi.protocol.sixml.Request_Combined;
import com.velneria.timapi.protocol.sixml.Request_Commit;
import com.velneria.timapi.protocol.sixml.Request_CounterRequest;
import com.velneria.timapi.protocol.sixml.Request_Credit;
import com.velneria.timapi.protocol.sixml.Request_DccRates;
import com.velneria.timapi.protocol.sixml.Request_Deactivate;
import com.velneria.timapi.protocol.sixml.Request_DebtRecovery;
import com.velneria.timapi.protocol.sixml.Request_DeviceMaintenance;
import com.velneria.timapi.protocol.sixml.Request_EjectCard;
import com.velneria.timapi.protocol.sixml.Request_FeatureRequest;
import com.velneria.timapi.protocol.sixml.Request_FinalizePurchase;
import com.velneria.timapi.protocol.sixml.Request_FinishCheckout;
import com.velneria.timapi.protocol.sixml.Request_Funding;
import com.velneria.timapi.protocol.sixml.Request_Giro;
import com.velneria.timapi.protocol.sixml.Request_HardwareInformation;
import com.velneria.timapi.protocol.sixml.Request_InitTransaction;
import com.velneria.timapi.protocol.sixml.Request_Load;
import com.velneria.timapi.protocol.sixml.Request_LoadVoucher;
import com.velneria.timapi.protocol.sixml.Request_Login;
import com.velneria.timapi.protocol.sixml.Request_Logout;
import com.velneria.timapi.protocol.sixml.Request_LoyaltyData;
import com.velneria.timapi.protocol.sixml.Request_OpenDialogMode;
import com.velneria.timapi.protocol.sixml.Request_OpenMaintenanceWindow;
import com.velneria.timapi.protocol.sixml.Request_OpenReader;
import com.velneria.timapi.protocol.sixml.Request_PreAuthorization;
import com.velneria.timapi.protocol.sixml.Request_PrintOnTerminal;
import com.velneria.timapi.protocol.sixml.Request_ProvideLoyaltyBasket;
import com.velneria.timapi.protocol.sixml.Request_ProvideVasResult;
import com.velneria.timapi.protocol.sixml.Request_Purchase;
import com.velneria.timapi.protocol.sixml.Request_PurchaseForcedAcceptance;
import com.velneria.timapi.protocol.sixml.Request_PurchaseMailOrdered;
import com.velneria.timapi.protocol.sixml.Request_PurchasePhoneAuthorized;
import com.velneria.timapi.protocol.sixml.Request_PurchasePhoneOrdered;
import com.velneria.timapi.protocol.sixml.Request_PurchaseReservation;
import com.velneria.timapi.protocol.sixml.Request_PurchaseReservationPhoneAuthorized;
import com.velneria.timapi.protocol.sixml.Request_PurchaseWithCashback;
import com.velneria.timapi.protocol.sixml.Request_Reboot;
import com.velneria.timapi.protocol.sixml.Request_ReceiptRequest;
import com.velneria.timapi.protocol.sixml.Request_Reconciliation;
import com.velneria.timapi.protocol.sixml.Request_Reconfig;
import com.velneria.timapi.protocol.sixml.Request_Refunding;
import com.velneria.timapi.protocol.sixml.Request_Reservation;
import com.velneria.timapi.protocol.sixml.Request_Reversal;
import com.velneria.timapi.protocol.sixml.Request_Rollback;
import com.velneria.timapi.protocol.sixml.Request_SendCardCommand;
import com.velneria.timapi.protocol.sixml.Request_ShowDialog;
import com.velneria.timapi.protocol.sixml.Request_ShowSignatureCapture;
import com.velneria.timapi.protocol.sixml.Request_SoftwareUpdate;
import com.velneria.timapi.protocol.sixml.Request_StartCheckout;
import com.velneria.timapi.protocol.sixml.Request_SystemInformation;
import com.velneria.timapi.protocol.sixml.Request_Unload;
import com.velneria.timapi.protocol.sixml.ResourceInformation;
import com.velneria.timapi.protocol.sixml.Response_AccountVerification;
import com.velneria.timapi.protocol.sixml.Response_Activate;
import com.velneria.timapi.protocol.sixml.Response_ActivateCard;
import com.velneria.timapi.protocol.sixml.Response_AdjustReservation;
import com.velneria.timapi.protocol.sixml.Response_ApplicationInformation;
import com.velneria.timapi.protocol.sixml.Response_AuthorizeCredit;
import com.velneria.timapi.protocol.sixml.Response_AuthorizeDeposit;
import com.velneria.timapi.protocol.sixml.Response_Balance;
import com.velneria.timapi.protocol.sixml.Response_BalanceInquiry;
import com.velneria.timapi.protocol.sixml.Response_CancelReservation;
import com.velneria.timapi.protocol.sixml.Response_CashAdvance;
import com.velneria.timapi.protocol.sixml.Response_ClientIdentification;
import com.velneria.timapi.protocol.sixml.Response_CollectPoints;
import com.velneria.timapi.protocol.sixml.Response_Combined;
import com.velneria.timapi.protocol.sixml.Response_Commit;
import com.velneria.timapi.protocol.sixml.Response_CounterRequest;
import com.velneria.timapi.protocol.sixml.Response_Credit;
import com.velneria.timapi.protocol.sixml.Response_DccRates;
import com.velneria.timapi.protocol.sixml.Response_Deactivate;
import com.velneria.timapi.protocol.sixml.Response_DebtRecovery;
import com.velneria.timapi.protocol.sixml.Response_Error;
import com.velneria.timapi.protocol.sixml.Response_FeatureRequest;
import com.velneria.timapi.protocol.sixml.Response_FinalizePurchase;
import com.velneria.timapi.protocol.sixml.Response_FinishCheckout;
import com.velneria.timapi.protocol.sixml.Response_Funding;
import com.velneria.timapi.protocol.sixml.Response_Giro;
import com.velneria.timapi.protocol.sixml.Response_HardwareInformation;
import com.velneria.timapi.protocol.sixml.Response_InitTransaction;
import com.velneria.timapi.protocol.sixml.Response_Load;
import com.velneria.timapi.protocol.sixml.Response_LoadVoucher;
import com.velneria.timapi.protocol.sixml.Response_LoyaltyData;
import com.velneria.timapi.protocol.sixml.Response_PreAuthorization;
import com.velneria.timapi.protocol.sixml.Response_PrintOnTerminal;
import com.velneria.timapi.protocol.sixml.Response_ProvideLoyaltyBasket;
import com.velneria.timapi.protocol.sixml.Response_ProvideVasResult;
import com.velneria.timapi.protocol.sixml.Response_Purchase;
import com.velneria.timapi.protocol.sixml.Response_PurchaseForcedAcceptance;
import com.velneria.timapi.protocol.sixml.Response_PurchaseMailOrdered;
import com.velneria.timapi.protocol.sixml.Response_PurchasePhoneAuthorized;
import com.velneria.timapi.protocol.sixml.Response_PurchasePhoneOrdered;
import com.velneria.timapi.protocol.sixml.Response_PurchaseReservation;
import com.velneria.timapi.protocol.sixml.Response_PurchaseReservationPhoneAuthorized;
import com.velneria.timapi.protocol.sixml.Response_PurchaseWithCashback;
import com.velneria.timapi.protocol.sixml.Response_ReceiptRequest;
import com.velneria.timapi.protocol.sixml.Response_Reconciliation;
import com.velneria.timapi.protocol.sixml.Response_Reconfig;
import com.velneria.timapi.protocol.sixml.Response_Refunding;
import com.velneria.timapi.protocol.sixml.Response_Reservation;
import com.velneria.timapi.protocol.sixml.Response_Reversal;
import com.velneria.timapi.protocol.sixml.Response_Rollback;
import com.velneria.timapi.protocol.sixml.Response_SendCardCommand;
import com.velneria.timapi.protocol.sixml.Response_ShowDialog;
import com.velneria.timapi.protocol.sixml.Response_ShowSignatureCapture;
import com.velneria.timapi.protocol.sixml.Response_SoftwareUpdate;
import com.velneria.timapi.protocol.sixml.Response_StartCheckout;
import com.velneria.timapi.protocol.sixml.Response_SystemInformation;
import com.velneria.timapi.protocol.sixml.Response_Unload;
import com.velneria.timapi.protocol.sixml.Setting;
import com.velneria.timapi.protocol.sixml.SignatureInformation;
import com.velneria.timapi.protocol.sixml.Statistic;
import com.velneria.timapi.protocol.sixml.VasInformation;
import com.velneria.timapi.statemachine.sixml.states.ErrorState;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StateMachine extends AbstractContext {

	/**
	 * The one request type waiting to be routed. Each actionSetPending* overwrites it, every
	 * conditionHasPending* type guard compares against it, and only actionClearPendingEvent sets
	 * it back to null. It also feeds the busy-to-idle test in
	 * actionProcessNotificationStatusChanged and the isPendingRequestAllowed check at the end of
	 * actionProcessResponseFeatureRequest.
	 */
	private RequestType pendingRequest = null;
	/**
	 * Cancel is tracked apart from pendingRequest, so a cancel can be waiting at the same time as
	 * a request type; actionSetPendingCancel sets it and actionClearPendingCancel clears it.
	 */
	private boolean hasPendingCancel = false;
	/**
	 * Like the other request and notification holders below, this keeps a caller-built message
	 * from its setter until the action that sends it. That action copies it into a local and nulls
	 * the field, so one stored message is sent at most once, and a second set before that action
	 * replaces the first.
	 */
	private Request_ChangeSettings requestChangeSettings = null;
	private Request_CounterRequest requestCounterRequest = null;
	private Request_Login requestLogin = null;
	private Request_ReceiptRequest requestReceiptRequest = null;
	private Request_ShowSignatureCapture requestShowSignatureCapture = null;
	private Request_ShowDialog requestShowDialog = null;
	private Request_SendCardCommand requestSendCardCommand = null;
	/**
	 * Held for actionCancel, which reads it, nulls the field and sends it as a notification.
	 */
	private Notification_Cancel notificationCancel = null;
	private Request_InitTransaction requestInitTransaction = null;
	private Request_Commit requestCommit = null;
	private Notification_AmtAdjustment notificationAmtAdjustment = null;
	private Notification_ChangeLanguage notificationChangeLanguage = null;
	/**
	 * Typed as the common SixmlMessage because it can hold any of the transaction request classes
	 * that actionTransaction tells apart with instanceof.
	 */
	private SixmlMessage requestTransaction = null;
	private Request_BalanceInquiry requestBalanceInquiry = null;
	private Request_LoyaltyData requestLoyaltyData = null;
	private Request_ProvideLoyaltyBasket requestProvideLoyaltyBasket = null;
	private Request_ProvideVasResult requestProvideVasResult = null;
	private Request_PrintOnTerminal requestPrintOnTerminal;
	private Request_Reconciliation requestReconciliation;
	private Request_DeviceMaintenance requestDeviceMaintenance;
	/**
	 * Commit or rollback request kept for resending. actionRepeatRequest raises its Repeat count,
	 * resends it, and drops it once the count reaches the configured repetition number.
	 */
	private SixmlMessage repeatMessage = null;
	/**
	 * Raw XML of the most recent incoming message. Every actionProcess* method and
	 * conditionTransactionNoCommit parse it, so it has to be set through setLastReceivedMessage
	 * before the matching event fires.
	 */
	private XmlNode lastReceivedMessage = null;
	/**
	 * Epoch milliseconds stamped by actionRunAwayProtection. It stays null until the first stamp,
	 * which keeps conditionRunAwayProtection false.
	 */
	private Long runAwayTime = null;
	/**
	 * Set when a status notification reports ENTERING_SLEEP and cleared on WAKING_UP; while it is
	 * true, both keep-alive tasks skip their events and the check stops re-arming itself.
	 */
	private boolean sleepModeActive = false;
	/**
	 * Result of the busy-to-idle test made by the latest status notification; recomputed on every
	 * status notification and also reset by clearTrxStateChangeBusyToIdle.
	 */
	private boolean trxStateChangedBusyToIdle = false;

	/**
	 * The package name. The constructor does not use it; it derives the instance logger from the
	 * terminal's logger name instead.
	 */
	public static final String LOGGER_NAME = StateMachine.class.getPackage().getName();
	/**
	 * Fully qualified class name passed as the source class to every logger.entering and
	 * logger.exiting call.
	 */
	public static final String CLASS_NAME = StateMachine.class.getCanonicalName();

	/**
	 * Fixed at construction. Every send, sequence number, feature lookup, setting read and result
	 * callback goes through it.
	 */
	private final BackendSixml backend;

	/**
	 * TaskTimeout is run when a request expires without a response.
	 */
	private class TaskTimeout extends TimerTask {
		@Override
		public void run() {
			// Clears taskTimeout before the event is handled, so an arm performed while the
			// timeout is being handled starts from an empty slot.
			cancelTaskTimeout();
			try {
				// The timer thread takes this object's monitor, so the timeout event is handled
				// under the same lock as any other code synchronized on the machine.
				synchronized (StateMachine.this) {
					eventTimeout();
				}
			}
			catch (Exception e) {
				// Any exception while handling the timeout is logged and the machine is moved into
				// an ErrorState instead of letting the exception escape the timer task.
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
					// Clears the deadline under the lock before anything else, so the next
					// keep-alive check sees no pending deadline and may arm a new one.
					cancelTaskKeepAliveDisconnect();
					// While the terminal sleeps, an expiring deadline is dropped silently and no
					// keep-alive timeout event is raised.
					if (!sleepModeActive) {
						eventKeepAliveTimeout();
					}
				}
			}
			catch (Exception e) {
				// As in TaskTimeout, a failure while handling the deadline ends in an ErrorState
				// rather than leaving the timer task.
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
					// While sleep mode is active the task does nothing, not even re-arming itself,
					// so keep-alive checks stop until a WAKING_UP status calls armKeepAliveTimer
					// again.
					if (!sleepModeActive) {
						// Re-arming first makes the checks repeat every 10 seconds. With a request
						// sent at t=0, checks run at 10 s, 20 s, 30 s and so on, and each later
						// send pushes the next check back to 10 seconds after that send.
						armKeepAliveTimer();
						// The keep-alive sent now is answered by the terminal, or it counts as gone.
						if (taskKeepAliveDisconnect == null) {
							// Only the first unanswered check arms the 22-second deadline; later
							// checks find it pending and leave it. A check at 10 s therefore sets
							// a deadline at 32 s that the checks at 20 s and 30 s do not move.
							armKeepAliveTimeout();
						}
						// Raises the keep-alive timer event only after both timers are set, so the
						// keep-alive handling runs with the next check and the deadline already
						// scheduled.
						eventKeepAliveTimer();
					}
				}
			}
			catch (Exception e) {
				// Failures in the check are handled as in the other two tasks: logged, then the
				// machine goes to an ErrorState.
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

		// A null backend is rejected with IllegalArgumentException before any field is set, since
		// the logger name and every later action read it.
		if (backend == null) {
			throw new IllegalArgumentException();
		}

		// The logger built next is named by appending, to the terminal's logger name, the package
		// name with its first Terminal.LOGGER_NAME.length() characters removed, so its name
		// follows the terminal's logger. The package name must be at least that long, or substring
		// throws.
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
		logger.entering(CLASS_NAME, "dispose");

		// Only the three timer tasks are cancelled; the pending request, the parked messages and
		// repeatMessage are left as they are.
		cancelTaskTimeout();
		cancelTaskKeepAliveCheck();
		cancelTaskKeepAliveDisconnect();

		logger.exiting(CLASS_NAME, "dispose");
	}

	public BackendSixml getBackend() {
		return backend;
	}

	public XmlNode getLastReceivedMessage() {
		// Returns the stored reference as it is; it is whatever setLastReceivedMessage last
		// stored.
		return lastReceivedMessage;
	}

	public void setLastReceivedMessage(XmlNode lastReceivedMessage) {
		// Must run before the event whose actionProcess* method or guard reads the message; the
		// reference is stored, not copied.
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
		// Read and cleared by actionChangeSettings, which stamps a fresh sequence number on this
		// same object before sending it.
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
		// Read and cleared by actionCounterRequest, which stamps and sends it.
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
		// Read and cleared by actionLogin. actionSetDefaultLoginRequest fills it through this
		// setter, and actionProcessResponseFeatureRequest edits its protocol options while it is
		// still parked.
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
		// Read and cleared by actionReceiptRequest.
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
		// Read and cleared by actionShowSignatureCapture.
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
		// Read and cleared by actionShowDialog.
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
		// Read and cleared by actionSendCardCommand.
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
		// Read and cleared by actionPrintOnTerminal.
		this.requestPrintOnTerminal = requestPrintOnTerminal;
	}

	/**
	 * Parks the request for actionReconciliation, which reads it, clears the field, stamps a
	 * sequence number and sends it; it has to be set before the event that runs that action.
	 */
	public void setRequestReconciliation(Request_Reconciliation requestReconciliation) {
		this.requestReconciliation = requestReconciliation;
	}

	/**
	 * Parks the request for actionDeviceMaintenance, which consumes it the same way: read, clear,
	 * stamp, send.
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
		// Read and cleared by actionCancel; as a notification it is sent without a sequence
		// number.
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
		// Shared by actionInitTransaction and actionInitTransactionWithDialog; whichever of the
		// two runs first consumes it.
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
		// Consumed by actionTransaction, which picks the send path by the object's runtime class
		// and throws IllegalArgumentException for a class it does not list.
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
		// Read and cleared by actionBalanceInquiry.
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
		// Read and cleared by actionLoyaltyData.
		this.requestLoyaltyData = requestLoyaltyData;
	}

	/**
	 * This is a helper method that stores the request in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise the communication engine does not know which request to send.
	 *
	 * @param requestProvideLoyaltyBasket
	 */
	public void setRequestProvideLoyaltyBasket(Request_ProvideLoyaltyBasket requestProvideLoyaltyBasket) {
		// Read and cleared by actionProvideLoyaltyBasket.
		this.requestProvideLoyaltyBasket = requestProvideLoyaltyBasket;
	}

	/**
	 * This is a helper method that stores the request in a temporary variable.
	 * It has to be set before event will be called.
	 * Otherwise the communication engine does not know which request to send.
	 *
	 * @param requestProvideVasResult
	 */
	public void setRequestProvideVasResult(Request_ProvideVasResult requestProvideVasResult) {
		// Read and cleared by actionProvideVasResult.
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
		// Optional: actionCommit builds a default Request_Commit when this is still null at the
		// time it runs.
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
		// Read and cleared by actionAmtAdjustment, which sends it as a notification and restarts
		// the keep-alive check.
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
		// Read and cleared by actionChangeLanguage, handled the same way as the amount adjustment.
		this.notificationChangeLanguage = notificationChangeLanguage;
	}

	public boolean trxStateChangedBusyToIdle() {
		// Reports whether the latest status notification showed the transaction going from BUSY to
		// IDLE while a request was pending and the backend had no message pending.
		return trxStateChangedBusyToIdle;
	}

	public void clearTrxStateChangeBusyToIdle() {
		// Besides this call, the next status notification also overwrites the flag, so a true
		// value lasts at most until then.
		trxStateChangedBusyToIdle = false;
	}

	/***** guard conditions *****/

	@Override
	public boolean conditionIsEnabledAutoConnect() {
		// Fixed to false, so transitions guarded by automatic connect are never taken by this
		// machine.
		return false;
	}

	@Override
	public boolean conditionIsEnabledAutoLogin() {
		// Fixed to false; automatic login is never chosen here.
		return false;
	}

	@Override
	public boolean conditionIsEnabledFetchBrands() {
		// Read from the terminal settings on every evaluation, so a settings change affects the
		// next transition that asks.
		return backend.getTerminal().getSettings().isFetchBrands();
	}

	@Override
	public boolean conditionIsEnabledAutoActivate() {
		// Fixed to false; automatic activation is never chosen here.
		return false;
	}

	@Override
	public boolean conditionIsEnabledAutoCommit() {
		// Reads the configured wish for auto commit; what the terminal offers is checked
		// separately by conditionSupportedFeatureAutoCommit and
		// conditionMandatoryFeatureAutoCommit.
		return backend.getTerminal().getSettings().isAutoCommit();
	}

	@Override
	public boolean conditionIsEnabledAutoDeactivate() {
		// Fixed to false; automatic deactivation is never chosen here.
		return false;
	}

	@Override
	public boolean conditionIsEnabledAutoLogout() {
		// Fixed to false; automatic logout is never chosen here.
		return false;
	}

	@Override
	public boolean conditionIsEnabledAutoDisconnect() {
		// Fixed to false; automatic disconnect is never chosen here.
		return false;
	}

	@Override
	public boolean conditionHasTerminalFeatures() {
		// True once actionProcessResponseFeatureRequest has stored features in the backend; the
		// guards below that read features repeat this null test themselves.
		return backend.getFeatures() != null;
	}

	/**
	 * @see FeaturesSixml#getAutoCommit()
	 */
	@Override
	public boolean conditionSupportedFeatureAutoCommit() {
		// Matches SUPPORTED only. A MANDATORY auto commit makes this false and
		// conditionMandatoryFeatureAutoCommit true, and DISABLED makes both false, so at most one
		// of the two holds.
		return backend.getFeatures() != null
			&& backend.getFeatures().getSixml().getAutoCommit() == FeaturesSixml.Support.SUPPORTED;
	}

	/**
	 * @see FeaturesSixml#getAutoCommit()
	 */
	@Override
	public boolean conditionMandatoryFeatureAutoCommit() {
		// True only for MANDATORY, and false while features are unknown.
		return backend.getFeatures() != null
			&& backend.getFeatures().getSixml().getAutoCommit() == FeaturesSixml.Support.MANDATORY;
	}

	/**
	 * @see FeaturesSixml#getStatusFunctions()
	 */
	@Override
	public boolean conditionIsApplicationInformationNotSupported() {
		// Unknown features make this false, so application information is not treated as
		// unsupported before the feature response has arrived.
		return backend.getFeatures() != null
			&& !(backend.getFeatures().getSixml().getStatusFunctions().contains((StatusFunctions.APPLICATION_INFORMATION)));
	}

	/**
	 * @see FeaturesSixml#getRequestRepetition()
	 */
	@Override
	public boolean conditionCanRepeatRequest() {
		// Only actionCommit and actionRollback set repeatMessage, so only they can be repeated.
		return repeatMessage != null;
	}

	/**
	 * @see FeaturesSixml#getPersistentState()
	 */
	@Override
	public boolean conditionLoginNextOpen() {
		// All four must hold: features known, the terminal reports persistent state, the settings
		// ask for it, and the management status is OPEN. conditionLoginNextDialogMode differs only
		// in expecting DIALOG.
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
		// Same test as conditionLoginNextOpen but for the DIALOG management status; the two can
		// never both be true.
		return backend.getFeatures() != null
			&& backend.getFeatures().getSixml().getPersistentState()
			&& backend.getTerminal().getSettings().isPersistentState()
			&& backend.getTerminalStatus().getManagementStatus() == ManagementStatus.DIALOG;
	}

	@Override
	public boolean conditionHasPendingEvent() {
		// True for any waiting request type; it does not look at hasPendingCancel.
		return pendingRequest != null;
	}

	@Override
	public boolean conditionHasPendingActivate() {
		// All type guards like this one compare the single pendingRequest slot with distinct
		// constants, so at most one of them is true at a time.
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
		// A commit waiting here is sent by actionCommit, which accepts a null parked commit.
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
		// Covers every transaction class that actionTransaction can send, since they all share the
		// single TRANSACTION type.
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
		// Independent of the request-type guards: a cancel and a request type can be pending at
		// once.
		return hasPendingCancel;
	}

	@Override
	public boolean conditionTransactionNoCommit() {
		// Without a received message, the guard answers true.
		if (lastReceivedMessage == null) {
			return true;
		}

		// Decides by the Function attribute of the last received message; a function listed in
		// neither group below falls through to the IllegalArgumentException after the switch.
		switch (Function.withValue(lastReceivedMessage.getAttributes().get("Function"))) {
			case ADJUST_RESERVATION:
			case BALANCE_INQUIRY:
			case CANCEL_RESERVATION:
			case PRE_AUTHORIZATION:
			case RESERVATION:
			case REVERSAL:
			case ACCOUNT_VERIFICATION:
				// These reservation, inquiry, pre-authorization, reversal and verification
				// functions make the guard return true.
				return true;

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
				// Every function here returns false. A new transaction type needs an entry in one
				// of the two groups, or this guard throws for it.
				return false;
		}

		// Reached for any function the switch does not list.
		throw new IllegalArgumentException();
	}

	@Override
	public boolean conditionRunAwayProtection() {
		// True only within one second of the last actionRunAwayProtection stamp: a stamp at 5000
		// ms gives true at 5400 ms (400 < 1000) and false at 6100 ms (1100); at exactly 1000 ms it
		// is already false.
		return runAwayTime != null && (new Date().getTime() - runAwayTime) < 1000;
	}

	/***** actions *****/

	@Override
	public void actionActivate() throws Exception {
		logger.entering(CLASS_NAME, "actionActivate");

		// send request
		Request_Activate request = new Request_Activate();
		// Takes the backend's next sequence number for this request, as every request sender in
		// this class does right before sending.
		request.setSequenceNumber(backend.consumeNextSequenceNumber());
		// The configured user id is cast to long for the request's user id field.
		request.setUsrId((long) backend.getTerminal().getUserId());

		backend.sendMessage(request);

		// Restarting the keep-alive check after every request means keep-alives only go out after
		// 10 seconds without a request; this does not move a pending disconnect deadline.
		armKeepAliveTimer();

		logger.exiting(CLASS_NAME, "actionActivate");
	}

	@Override
	public void actionApplicationInformation() throws Exception {
		logger.entering(CLASS_NAME, "actionApplicationInformation");

		// send request
		Request_ApplicationInformation request = new Request_ApplicationInformation();
		// Application information carries nothing but the sequence number.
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
		// Balance, like the other empty requests, is built fresh on every call instead of being
		// parked.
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

		// Sent as a notification, without a sequence number and without restarting the keep-alive
		// check.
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

		// Unlike the other parked requests, a commit may be absent; a plain Request_Commit is
		// built here in that case.
		if (request == null) {
			// No commit request was set, so create one
			request = new Request_Commit();
		}

		// send request
		request.setSequenceNumber(backend.consumeNextSequenceNumber());

		backend.sendMessage(request);

		armKeepAliveTimer();

		// The commit is kept for repetition only when the terminal's features allow request
		// repetition and the settings ask for at least one repeat.
		if (getBackend().getFeatures() != null && getBackend().getFeatures().getSixml().getRequestRepetition()
				&& getBackend().getTerminal().getSettings().getRequestRepetition() > 0) {
			// The same object is kept, so actionRepeatRequest resends it with its sequence number
			// unchanged and only its Repeat count raised.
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
		// DCC rates carry no caller input besides the sequence number.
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
		// Deactivation is built fresh; its reply is handled by actionProcessResponseDeactivate
		// with optional counters.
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
		// Hardware information needs no caller input; the reply is unpacked in
		// actionProcessResponseHardwareInformation.
		request.setSequenceNumber(backend.consumeNextSequenceNumber());

		backend.sendMessage(request);

		armKeepAliveTimer();

		logger.exiting(CLASS_NAME, "actionHardwareInformation");
	}

   @Override
   public void actionInitTransaction() throws Exception {
      logger.entering(CLASS_NAME, "actionInitTransaction");

      // Reads and clears the parked init-transaction request; the dialog variant consumes the same
      // field.
      Request_InitTransaction r = requestInitTransaction;
      requestInitTransaction = null;
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionInitTransaction");
   }

   @Override
   public void actionInitTransactionWithDialog() throws Exception {
      logger.entering(CLASS_NAME, "actionInitTransactionWithDialog");

       // Same parked request as actionInitTransaction; only the pending type and the reply
       // handling differ.
       Request_InitTransaction r = requestInitTransaction;
      requestInitTransaction = null;
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionInitTransactionWithDialog");
   }

   @Override
   public void actionClientIdentification() throws Exception {
      logger.entering(CLASS_NAME, "actionClientIdentification");

      // Client identification needs no caller input, so a fresh empty request is sent.
      final Request_ClientIdentification r = new Request_ClientIdentification();
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionClientIdentification");
   }

   @Override
   public void actionLogin() throws Exception {
      logger.entering(CLASS_NAME, "actionLogin");

      // The login request is normally filled by actionSetDefaultLoginRequest and may have had its
      // protocol options adjusted by the feature response before it is sent here.
      Request_Login r = requestLogin;
      requestLogin = null;
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionLogin");
   }

   @Override
   public void actionLogout() throws Exception {
      logger.entering(CLASS_NAME, "actionLogout");

      // Logout carries no payload; actionSimulateLogoutCompleted reports the same completion
      // without sending anything.
      final Request_Logout r = new Request_Logout();
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionLogout");
   }

   @Override
   public void actionReboot() throws Exception {
      logger.entering(CLASS_NAME, "actionReboot");

      // Reboot is built fresh and its reply only triggers notifyRebootCompleted.
      final Request_Reboot r = new Request_Reboot();
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionReboot");
   }

   @Override
   public void actionReconciliation() throws Exception {
      logger.entering(CLASS_NAME, "actionReconciliation");

      // Reads and clears the parked reconciliation request before stamping and sending it.
      Request_Reconciliation r = requestReconciliation;
      requestReconciliation = null;
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionReconciliation");
   }

   @Override
   public void actionReconfig() throws Exception {
      logger.entering(CLASS_NAME, "actionReconfig");

      // Reconfig carries no payload; its reply may bring print data.
      final Request_Reconfig r = new Request_Reconfig();
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionReconfig");
   }

   @Override
   public void actionReceiptRequest() throws Exception {
      logger.entering(CLASS_NAME, "actionReceiptRequest");

      // Reads and clears the parked receipt request before stamping and sending it.
      Request_ReceiptRequest r = requestReceiptRequest;
      requestReceiptRequest = null;
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionReceiptRequest");
   }

   @Override
   public void actionRequestFeatures() throws Exception {
      logger.entering(CLASS_NAME, "actionRequestFeatures");

      // The feature request carries nothing but the sequence number; its reply fills the terminal
      // id and features.
      final Request_FeatureRequest r = new Request_FeatureRequest();
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionRequestFeatures");
   }

   @Override
   public void actionRollback() throws Exception {
      logger.entering(CLASS_NAME, "actionRollback");

      // Rollback always uses a fresh empty request, unlike commit, which can be parked by the
      // caller.
      final Request_Rollback r = new Request_Rollback();
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();
      // Same repetition rule as actionCommit: kept only when both the terminal feature and the
      // settings allow a repeat.
      if (getBackend().getFeatures() != null &&
          getBackend().getFeatures().getSixml().getRequestRepetition() &&
          getBackend().getTerminal().getSettings().getRequestRepetition() > 0)
      {
         repeatMessage = r;
      }

      logger.exiting(CLASS_NAME, "actionRollback");
   }

   @Override
   public void actionSoftwareUpdate() throws Exception {
      logger.entering(CLASS_NAME, "actionSoftwareUpdate");

      final Request_SoftwareUpdate r = new Request_SoftwareUpdate();
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionSoftwareUpdate");
   }

   @Override
   public void actionSystemInformation() throws Exception {
      logger.entering(CLASS_NAME, "actionSystemInformation");

      final Request_SystemInformation r = new Request_SystemInformation();
      // EcrData is attached only when the terminal has ECR entries; with none, the request goes
      // out without that element.
      if(!backend.getTerminal().getEcrData().isEmpty())
      {
         final EcrData ed = new EcrData();
         for(EcrInfo i : backend.getTerminal().getEcrData())
         {
            // Each API-side EcrInfo is copied field by field into the protocol class of the same
            // name.
            final com.velneria.timapi.protocol.sixml.EcrInfo ei = new com.velneria.timapi.protocol.sixml.EcrInfo();
            ei.setEcrInfoArchitecture(i.getArchitecture());
            ei.setEcrInfoManufacturerName(i.getManufacturerName());
            ei.setEcrInfoName(i.getName());
            ei.setEcrInfoSerialNumber(i.getSerialNumber());

            // Only the type needs converting between the API and protocol enums; the other fields
            // pass through as they are.
            ei.setEcrInfoType(EcrInfoType.convert(i.getType()));

            ei.setEcrInfoVers(i.getVersion());
            ei.setIntegratorSolution(i.getIntegratorSolution());
            ei.setRemoteIp(i.getRemoteIp());

            // Entries are added in the terminal's list order.
            ed.getEcrInfo().add(ei);
         }
         r.setEcrData(ed);
      }
      // The sequence number is taken after the ECR data is built, right before sending.
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionSystemInformation");
   }

   @Override
   public void actionTransaction() throws Exception {
      logger.entering(CLASS_NAME, "actionTransaction");

      // Dispatches on the parked request's runtime class; every branch performs the same clear,
      // stamp, send and re-arm steps with its own cast. The first matching instanceof wins, so
      // branch order matters only if one request class extends another.
      if ( requestTransaction instanceof Request_Purchase ) {
         final Request_Purchase r = (Request_Purchase) requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_Credit ) {
         final Request_Credit r = (Request_Credit) requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_Reversal ) {
         final Request_Reversal r = (Request_Reversal) requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_PreAuthorization ) {
         final Request_PreAuthorization r = (Request_PreAuthorization)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_FinalizePurchase ) {
         final Request_FinalizePurchase r = (Request_FinalizePurchase)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_PurchaseForcedAcceptance ) {
         final Request_PurchaseForcedAcceptance r = (Request_PurchaseForcedAcceptance)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_CashAdvance ) {
         final Request_CashAdvance r = (Request_CashAdvance)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_PurchaseWithCashback ) {
         final Request_PurchaseWithCashback r = (Request_PurchaseWithCashback)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_PurchasePhoneAuthorized ) {
         final Request_PurchasePhoneAuthorized r = (Request_PurchasePhoneAuthorized)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_Reservation ) {
         final Request_Reservation r = (Request_Reservation)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_AdjustReservation ) {
         final Request_AdjustReservation r = (Request_AdjustReservation)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_CancelReservation ) {
         final Request_CancelReservation r = (Request_CancelReservation)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_PurchaseReservation ) {
         final Request_PurchaseReservation r = (Request_PurchaseReservation)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_PurchaseReservationPhoneAuthorized ) {
         final Request_PurchaseReservationPhoneAuthorized r = (Request_PurchaseReservationPhoneAuthorized)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_Giro ) {
         final Request_Giro r = (Request_Giro)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_Combined ) {
         final Request_Combined r = (Request_Combined)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_AuthorizeCredit ) {
         final Request_AuthorizeCredit r = (Request_AuthorizeCredit)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_AuthorizeDeposit ) {
         final Request_AuthorizeDeposit r = (Request_AuthorizeDeposit)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_LoadVoucher ) {
         final Request_LoadVoucher r = (Request_LoadVoucher)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_CollectPoints ) {
         final Request_CollectPoints r = (Request_CollectPoints)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_PurchasePhoneOrdered ) {
         final Request_PurchasePhoneOrdered r = (Request_PurchasePhoneOrdered)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_PurchaseMailOrdered ) {
         final Request_PurchaseMailOrdered r = (Request_PurchaseMailOrdered)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_DebtRecovery ) {
         final Request_DebtRecovery r = (Request_DebtRecovery)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_AccountVerification ) {
         final Request_AccountVerification r = (Request_AccountVerification)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_Load ) {
         final Request_Load r = (Request_Load)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_Unload ) {
         final Request_Unload r = (Request_Unload)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_Funding ) {
         final Request_Funding r = (Request_Funding)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_Refunding ) {
         final Request_Refunding r = (Request_Refunding)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if( requestTransaction instanceof Request_ActivateCard ) {
          final Request_ActivateCard r = (Request_ActivateCard)requestTransaction;
          requestTransaction = null;
          r.setSequenceNumber(backend.consumeNextSequenceNumber());
          backend.sendMessage(r);
          armKeepAliveTimer();
      } else {
         // Reached when nothing is parked, since null fails every instanceof, or when the class is
         // not listed; the field is left untouched in that case.
         throw new IllegalArgumentException();
      }

      logger.exiting(CLASS_NAME, "actionTransaction");
   }

   @Override
   public void actionSetDefaultLoginRequest() throws Exception {
      logger.entering(CLASS_NAME, "actionSetDefaultLoginRequest");

      // Builds the login request from the terminal's configuration and parks it through
      // setRequestLogin for a later actionLogin.
      setRequestLogin(ConvertTimApi2SIXml.createLoginRequest(getBackend().getTerminal()));

      logger.exiting(CLASS_NAME, "actionSetDefaultLoginRequest");
   }

   @Override
   public void actionConnect() throws Exception {
      logger.entering(CLASS_NAME, "actionConnect");

      // Opening the link is left to the backend; no message is sent here.
      backend.commConnect();

      logger.exiting(CLASS_NAME, "actionConnect");
   }

   @Override
   public void actionDisconnect() throws Exception {
      logger.entering(CLASS_NAME, "actionDisconnect");

      // Closes the link first, then marks the terminal status as disconnected and publishes it,
      // and finally reports the disconnect with a null error.
      backend.commDisconnect();

      backend.setDisconnectedTerminalStatus();
      backend.notifyTerminalStatusChanged();

      backend.notifyDisconnected(null);

      logger.exiting(CLASS_NAME, "actionDisconnect");
   }

   @Override
   public void actionSendKeepAliveNotification() throws Exception {
      logger.entering(CLASS_NAME, "actionSendKeepAliveNotification");

      // Sent without a sequence number and without restarting the keep-alive check, so the check
      // keeps its 10-second rhythm.
      backend.sendNotification(new Notification_KeepAlive());

      logger.exiting(CLASS_NAME, "actionSendKeepAliveNotification");
   }

    @Override
    public void actionSendErrorResponseDisconnect() throws Exception  {
        logger.entering(CLASS_NAME, "actionSendErrorResponseDisconnect");

        // Fails whatever request is running with API_CONNECTION_LOST_TERMINAL; nothing is sent to
        // the terminal.
        backend.failRunningRequest(new TimException(ResultCode.API_CONNECTION_LOST_TERMINAL));

        logger.exiting(CLASS_NAME, "actionSendErrorResponseDisconnect");
    }

    @Override
    public void actionProcessResponseActivate() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseActivate");

        ActivateResponse response;
        try {
            Response_Activate rsp = new Response_Activate(lastReceivedMessage);
            // The activation sequence counter read from the reply is passed to the response and
            // stored in the backend.
            response = new ActivateResponse(ConvertSIXml2TimApi.convertPrintDataOrNull(rsp.getPrintData()), rsp.getActSeqCounter().intValue());
            getBackend().setActSeqCounter(rsp.getActSeqCounter().intValue());
        } catch (Exception e) {
            // The shared pattern of the response handlers: any exception during parsing or
            // conversion fails the running request with API_INVALID_ANSWER, is logged, and is
            // rethrown so the caller of the action also sees it.
            backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));

            logger.log(Level.SEVERE, "actionProcessResponseActivate: exception", e);
            throw e;
        }
        // Reached only after conversion succeeded; the null first argument means no error.
        backend.notifyActivateCompleted(null, response);

        logger.exiting(CLASS_NAME, "actionProcessResponseActivate");
    }

    @Override
    public void actionProcessResponseApplicationInformation() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseApplicationInformation");

        // Filled inside the try but handed to the backend only after it, so a failure on any brand
        // stores nothing.
        List<Brands> brands = new ArrayList<Brands>();
        try {
            Response_ApplicationInformation rsp = new Response_ApplicationInformation(lastReceivedMessage);
            // Each protocol brand yields one Brands entry with its applications and currencies. An
            // absent DccAvailable or AcqId makes the unboxing throw, and the whole answer then
            // counts as invalid.
            for (Brand brand : rsp.getBrandList().getBrand()) {
                List<com.velneria.timapi.Application> applications = new ArrayList<com.velneria.timapi.Application>();
                for (Application application : brand.getApplication()) {
                    applications.add(new com.velneria.timapi.Application(application.getAid(), application.getApplicationLabel()));
                }
                List<com.velneria.timapi.CurrencyItem> currencyItems = new ArrayList<com.velneria.timapi.CurrencyItem>();
                for (CurrencyItem currencyItem : brand.getCurrencyList().getCurrencyItem()) {
                    // The currency is looked up by the code in the item's value, and the currency
                    // type is converted separately.
                    currencyItems.add(new com.velneria.timapi.CurrencyItem(Currency.withCode(currencyItem.getValue()),
                            CurrencyType.convert(currencyItem.getCurrencyType())));
                }
                brands.add(new Brands(brand.getBrandName(), brand.getDccAvailable().booleanValue(),
                        PaymentProtocol.convert(brand.getPaymentProtocol()),
                        brand.getAcqId().intValue(),
                        ConvertSIXml2TimApi.convertTimeDate(brand.getLastInitDate()), applications, currencyItems));
            }

        } catch (Exception e) {
            backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));

            logger.log(Level.SEVERE, "actionProcessResponseApplicationInformation: exception", e);
            throw e;
        }
        // The brand list is stored before completion is reported, so listeners can already read
        // it.
        backend.setBrands(brands);
        backend.notifyApplicationInformationCompleted(null);

        logger.exiting(CLASS_NAME, "actionProcessResponseApplicationInformation");
    }

    @Override
    public void actionProcessResponseBalance() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseBalance");

        BalanceResponse response;
        try {
            Response_Balance rsp = new Response_Balance(lastReceivedMessage);
            // The third argument is always an empty list here.
            response = new BalanceResponse(ConvertSIXml2TimApi.convertPrintDataOrNull(rsp.getPrintData()),
                    ConvertSIXml2TimApi.convertCounters(rsp.getCounters()),
                    new ArrayList<>());
        } catch (Exception e) {
            backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));

            logger.log(Level.SEVERE, "actionProcessResponseBalance: exception", e);
            throw e;
        }
        backend.notifyBalanceCompleted(null, response);

        logger.exiting(CLASS_NAME, "actionProcessResponseBalance");
    }

    @Override
    public void actionProcessResponseChangeSettings() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseChangeSettings");

        // The reply is not parsed; success is reported directly.
        backend.notifyChangeSettingsCompleted(null);

        logger.exiting(CLASS_NAME, "actionProcessResponseChangeSettings");
    }

    @Override
    public void actionProcessResponseCommit() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseCommit");

        PrintData printData;
        try {
            Response_Commit rsp = new Response_Commit(lastReceivedMessage);
            // Only the print data of the commit reply is used.
            printData = ConvertSIXml2TimApi.convertPrintDataOrNull(rsp.getPrintData());
        } catch (Exception e) {
            backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));

            logger.log(Level.SEVERE, "actionProcessResponseCommit: exception", e);
            throw e;
        }
        backend.notifyCommitCompleted(null, printData);

        logger.exiting(CLASS_NAME, "actionProcessResponseCommit");
    }

    @Override
    public void actionProcessResponseCounterRequest() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseCounterRequest");

        Counters response;
        try {
            Response_CounterRequest rsp = new Response_CounterRequest(lastReceivedMessage);
            // The counters of the reply are converted with convertCounters.
            response = ConvertSIXml2TimApi.convertCounters(rsp.getCounters());
        } catch (Exception e) {
            backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));

            logger.log(Level.SEVERE, "actionProcessResponseCounterRequest: exception", e);
            throw e;
        }
        backend.notifyCounterRequestCompleted(null, response);

        logger.exiting(CLASS_NAME, "actionProcessResponseCounterRequest");
    }

    @Override
    public void actionProcessResponseDeactivate() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseDeactivate");

        DeactivateResponse response;
        try {
            Response_Deactivate rsp = new Response_Deactivate(lastReceivedMessage);
            // Counters go through convertCountersOrNull, unlike actionProcessResponseBalance,
            // which uses convertCounters.
            response = new DeactivateResponse(ConvertSIXml2TimApi.convertPrintDataOrNull(rsp.getPrintData()), ConvertSIXml2TimApi.convertCountersOrNull(rsp.getCounters()));
        } catch (Exception e) {
            backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));

            logger.log(Level.SEVERE, "actionProcessResponseDeactivate: exception", e);
            throw e;
        }
        backend.notifyDeactivateCompleted(null, response);

        logger.exiting(CLASS_NAME, "actionProcessResponseDeactivate");
    }

    @Override
    public void actionProcessResponseDccRates() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseDccRates");

        PrintData printData;
        try {
            Response_DccRates rsp = new Response_DccRates(lastReceivedMessage);
            // Uses convertPrintData rather than the OrNull variant used by the other handlers.
            printData = ConvertSIXml2TimApi.convertPrintData(rsp.getPrintData());
        } catch (Exception e) {
            backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));

            logger.log(Level.SEVERE, "actionProcessResponseDccRates: exception", e);
            throw e;
        }

        backend.notifyDccRatesCompleted(null, printData);

        logger.exiting(CLASS_NAME, "actionProcessResponseDccRates");
    }

    @Override
    public void actionProcessResponseError() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseError");

        // Parsed outside a try block: an exception here propagates to the caller without a
        // failRunningRequest call in this method.
        Response_Error rsp = new Response_Error(lastReceivedMessage);

        // When convertIfValid yields null, the code falls back to SIXML_GENERAL_ERROR, so the
        // exception always carries a code.
        ResultCode code = com.velneria.timapi.protocol.constants.sixml.ResultCode.convertIfValid(rsp.getResultCode().intValue());
        if (code == null) {
            code = ResultCode.SIXML_GENERAL_ERROR;
        }

        // Keyed by error-info type; if the terminal sends one type twice, the later value replaces
        // the earlier one.
        Map<String,String> additionalErrors = new HashMap<String,String>();
        if (rsp.getAdditionalErrorInfoList() != null) {
            for (AdditionalErrorInfo error : rsp.getAdditionalErrorInfoList().getAdditionalErrorInfo()) {
                additionalErrors.put(error.getAdditionalErrorInfoType(), error.getValue());
            }
        }

        // The message text comes from ErrorMessages for the resolved code and the terminal, not
        // from the reply; the error notification handler does the opposite and uses the terminal's
        // own text.
        backend.failRunningRequest(new TimException(code,
                ErrorMessages.getErrorMessage(code, backend.getTerminal()),
                ConvertSIXml2TimApi.convertNativeErrorOrNull(rsp.getNativeError()),
                ConvertSIXml2TimApi.convertPpInfoOrNull(rsp.getPpInfo()),
                additionalErrors,
                ConvertSIXml2TimApi.convertPrintDataOrNull(rsp.getPrintData()),
                ConvertSIXml2TimApi.convertBasketOrNull(rsp.getBasket())));

        logger.exiting(CLASS_NAME, "actionProcessResponseError");
    }

    @Override
    public void actionProcessResponseFeatureRequest() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseFeatureRequest");

        // Declared outside the try so it can be stored after it; it is stored only when the whole
        // answer converted.
        String terminalId = "";
        Features features;
        try {

            Response_FeatureRequest rsp = new Response_FeatureRequest(lastReceivedMessage);
            terminalId = rsp.getTerminalId();

            // Maps the three wire digits used by the auto-commit, auto-shift and auto-shutter
            // features onto Support: "0" DISABLED, "1" SUPPORTED, "2" MANDATORY.
            Map<String, Support> suppValues = new HashMap<String, Support>();
            suppValues.put("0", Support.DISABLED);
            suppValues.put("1", Support.SUPPORTED);
            suppValues.put("2", Support.MANDATORY);

            // These defaults stand for features absent from the response: flags false, Support
            // values DISABLED and sets empty.
            boolean hwCardholder = false;
            boolean hwMerchant = false;
            boolean hwPrinter = false;
            boolean hwSetBrightness = false;
            boolean hwSetContrast = false;
            boolean hwSetTonesAlert = false;
            boolean hwSetTonesKeypad = false;
            List<String> displayLanguages = new ArrayList<String>();

            boolean PayDCC = false;
            boolean PayDecReceipts = false;
            boolean PayPartAppr = false;
            boolean PayPartCommit = false;

            boolean ep2Available = false;
            boolean ep2DCC = false;
            boolean ep2DecReceipts = false;
            boolean ep2MultiAccountSel = false;
            boolean ep2MultiContrSel = false;

            EnumSet<AdminFunctions> sixmlAdminFunctions = EnumSet.noneOf(AdminFunctions.class);
            Support sixmlAutoCommit = Support.DISABLED;
            Support sixmlAutoShift = Support.DISABLED;
            Support sixmlAutoShutter = Support.DISABLED;
            boolean sixmlRequestRepeat = false;
            EnumSet<FinancialTransactions> sixmlFinancialTypes = EnumSet.noneOf(FinancialTransactions.class);
            EnumSet<Guides> sixmlGuideTypes = EnumSet.noneOf(Guides.class);
            EnumSet<NonFinancialTransactions> sixmlNonFinancialTypes = EnumSet.noneOf(NonFinancialTransactions.class);
            Set<ProtocolLevel> sixmlProtocolLevels = new HashSet<ProtocolLevel>();
            boolean sixmlSleepTimer = false;
            EnumSet<StatusFunctions> sixmlStatusFunctions = EnumSet.noneOf(StatusFunctions.class);
            EnumSet<DialogFunctions> sixmlDialogFunctions = EnumSet.noneOf(DialogFunctions.class);
            boolean sixmlClosedCardInsertion = false;
            boolean sixmlFastNotificationMode = false;
            boolean sixmlPersistentState = false;
            boolean ep2ReferencedTransactions = false;
            boolean ep2DeferredAuthorisation = false;
            boolean deferredAuthorisation = false;
            boolean ep2CredentialOnFile = false;
            boolean credentialOnFile = false;
            boolean sixmlPowerManagementMode = false;
            boolean sixmlCustomInitTransactionScreen = false;
            EnumSet<RemoteFunctions> sixmlRemoteFunctions = EnumSet.noneOf(RemoteFunctions.class);
            // A later entry of the same feature type overwrites an earlier one, except for
            // protocol levels, which accumulate in a set.
            for (Feature feature : rsp.getFeatures().getFeature()) {
                FeatureType fType = FeatureType.withValueIfValid(feature.getFeatureType());
                if (fType == null) {
                    continue; // Skip unknown feature types
                }

                switch (fType) {
                case HARDWARE_DISPLAY_CARDHOLDER_INSTALLED:
                    // Boolean features are true only for the exact string "1"; "0", "true" or any
                    // other text gives false.
                    hwCardholder = feature.getValue().equals("1");
                    break;
                case HARDWARE_DISPLAY_MERCHANT_INSTALLED:
                    hwMerchant = feature.getValue().equals("1");
                    break;
                case HARDWARE_PRINTER_INSTALLED:
                    hwPrinter = feature.getValue().equals("1");
                    break;
                case HARDWARE_SETTING_DISPLAY_BRIGHTNESS:
                    hwSetBrightness = feature.getValue().equals("1");
                    break;
                case HARDWARE_SETTING_DISPLAY_CONTRAST:
                    hwSetContrast = feature.getValue().equals("1");
                    break;
                case HARDWARE_SETTING_TONES_ALERT:
                    hwSetTonesAlert = feature.getValue().equals("1");
                    break;
                case HARDWARE_SETTING_TONES_KEYPAD:
                    hwSetTonesKeypad = feature.getValue().equals("1");
                    break;
                case PAYMENT_DCC:
                    PayDCC = feature.getValue().equals("1");
                    break;
                case PAYMENT_DECLINED_RECEIPTS:
                    PayDecReceipts = feature.getValue().equals("1");
                    break;
                case PAYMENT_PARTIAL_APPROVAL:
                    PayPartAppr = feature.getValue().equals("1");
                    break;
                case PAYMENT_PARTIAL_COMMIT:
                    PayPartCommit = feature.getValue().equals("1");
                    break;
                case EP2_AVAILABLE:
                    ep2Available = feature.getValue().equals("1");
                    break;
                case EP2_DCC:
                    ep2DCC = feature.getValue().equals("1");
                    break;
                case EP2_DECLINED_RECEIPTS:
                    ep2DecReceipts = feature.getValue().equals("1");
                    break;
                case EP2_MULTI_ACCOUNT_SELECTION:
                    ep2MultiAccountSel = feature.getValue().equals("1");
                    break;
                case EP2_MULTI_CONTRACT_SELECTION:
                    ep2MultiContrSel = feature.getValue().equals("1");
                    break;
                case SIXML_ADMIN_FUNCTIONS:
                    // Bitmask features arrive as hexadecimal text: "1F" parses to 31, which the
                    // protocol-side converter turns into an enum set. Non-hex text throws
                    // NumberFormatException, and the answer then counts as invalid.
                    sixmlAdminFunctions = com.velneria.timapi.protocol.constants.sixml.AdminFunctions.convert(Integer.parseInt(feature.getValue(),16));
                    break;
                case SIXML_AUTO_COMMIT:
                    // Looked up by the raw value string in the digit map above.
                    sixmlAutoCommit = suppValues.get(feature.getValue());
                    break;
                case SIXML_AUTO_SHIFT_MANAGEMENT:
                    sixmlAutoShift = suppValues.get(feature.getValue());
                    break;
                case SIXML_AUTO_SHUTTER_MANAGEMENT:
                    sixmlAutoShutter = suppValues.get(feature.getValue());
                    break;
                case SIXML_DIALOG_FUNCTIONS:
                    sixmlDialogFunctions = com.velneria.timapi.protocol.constants.sixml.DialogFunctions.convert(Integer.parseInt(feature.getValue(),16));
                    break;
                case SIXML_FINANCIAL_TRANSACTIONS:
                    sixmlFinancialTypes = com.velneria.timapi.protocol.constants.sixml.FinancialTransactions.convert(Integer.parseInt(feature.getValue(),16));
                    break;
                case SIXML_GUIDES:
                    sixmlGuideTypes = com.velneria.timapi.protocol.constants.sixml.Guides.convert(Integer.parseInt(feature.getValue(),16));
                    break;
                case SIXML_NON_FINANCIAL_TRANSACTIONS:
                    sixmlNonFinancialTypes = com.velneria.timapi.protocol.constants.sixml.NonFinancialTransactions.convert(Integer.parseInt(feature.getValue(),16));
                    break;
                case SIXML_PROTOCOL_LEVEL:
                    // The protocol level is parsed as decimal, unlike the bitmasks; a level for
                    // which convertIfValid yields null is dropped, and each other level is added
                    // to the set.
                    ProtocolLevel level = com.velneria.timapi.protocol.constants.sixml.ProtocolLevel.convertIfValid(Integer.parseInt(feature.getValue()));
                    if (level != null) {
                        sixmlProtocolLevels.add(level);
                    }
                    break;
                case SIXML_REMOTE_FUNCTIONS:
                    sixmlRemoteFunctions = com.velneria.timapi.protocol.constants.sixml.RemoteFunctions.convert(Integer.parseInt(feature.getValue(),16));
                    break;
                case SIXML_SLEEP_TIMER:
                    sixmlSleepTimer = feature.getValue().equals("1");
                    break;
                case SIXML_STATUS_FUNCTIONS:
                    sixmlStatusFunctions = com.velneria.timapi.protocol.constants.sixml.StatusFunctions.convert(Integer.parseInt(feature.getValue(),16));
                    break;
                case SIXML_REQUEST_REPETITION:
                    sixmlRequestRepeat = feature.getValue().equals("1");
                    break;
                case HARDWARE_LIST_SUPPORTED_DISPLAY_LANGUAGES:
                    // A comma list such as "de, fr,en" becomes ["de", "fr", "en"] after trimming
                    // each part.
                    String[] languageArr = feature.getValue().split(",");
                    for (String language : languageArr) {
                        displayLanguages.add(language.trim());
                    }
                    break;
                case SIXML_ALLOW_CLOSED_CARD_INSERTION:
                    sixmlClosedCardInsertion = feature.getValue().equals("1");
                    break;
                case SIXML_FAST_NOTIFICATION_MODE:
                    sixmlFastNotificationMode = feature.getValue().equals("1");
                    break;
                case SIXML_PERSISTENT_STATE:
                	sixmlPersistentState = feature.getValue().equals("1");
                    break;
                case HARDWARE_SETTING_POWER_MANAGEMENT_MODE:
                    sixmlPowerManagementMode = feature.getValue().equals("1");
                    break;
                case CREDENTIAL_ON_FILE:
                    credentialOnFile = feature.getValue().equals("1");
                    break;
                case DEFERRED_AUTHORISATION:
                    deferredAuthorisation = feature.getValue().equals("1");
                    break;
                case EP2_CREDENTIAL_ON_FILE:
                    ep2CredentialOnFile = feature.getValue().equals("1");
                    break;
                case EP2_DEFERRED_AUTHORISATION:
                    ep2DeferredAuthorisation = feature.getValue().equals("1");
                    break;
                case EP2_REFERENCED_TRANSACTIONS:
                    ep2ReferencedTransactions = feature.getValue().equals("1");
                    break;
                case SIXML_CUSTOM_INIT_TRANSACTION_SCREEN:
                    sixmlCustomInitTransactionScreen = feature.getValue().equals("1");
                    break;
                }
            }

            // The hardware group also takes the power-management flag, which is collected with the
            // SIXML variables above.
            FeaturesHardware featuresHw = new FeaturesHardware(hwCardholder, hwMerchant, hwPrinter, hwSetBrightness,
                    hwSetContrast, hwSetTonesAlert, hwSetTonesKeypad, sixmlPowerManagementMode, displayLanguages.toArray(new String[displayLanguages.size()]));
            FeaturesPayment featuresPayment = new FeaturesPayment(PayDCC, PayDecReceipts, PayPartAppr, PayPartCommit,
                    ep2Available, ep2DCC, ep2DecReceipts, ep2MultiAccountSel, ep2MultiContrSel);
            FeaturesSixml featuresSixml = new FeaturesSixml(sixmlAdminFunctions, sixmlAutoCommit, sixmlAutoShift,
                    sixmlAutoShutter, sixmlRequestRepeat, sixmlFinancialTypes, sixmlGuideTypes, sixmlNonFinancialTypes,
                    sixmlProtocolLevels, sixmlSleepTimer, sixmlStatusFunctions, sixmlDialogFunctions,
                    sixmlClosedCardInsertion, sixmlFastNotificationMode, sixmlPersistentState,
                    ep2ReferencedTransactions, ep2DeferredAuthorisation, deferredAuthorisation,
                    ep2CredentialOnFile, credentialOnFile, sixmlRemoteFunctions, sixmlCustomInitTransactionScreen);
            // The three groups are combined only after every feature entry has been read.
            features = new Features(featuresHw, featuresPayment, featuresSixml);
        } catch (Exception e) {
            backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));

            logger.log(Level.SEVERE, "actionProcessResponseFeatureRequest: exception", e);
            throw e;
        }
        // Terminal id and features reach the backend only after the whole response converted; the
        // guards that read features see them from their next evaluation on.
        backend.setTerminalId(terminalId);
        backend.setFeatures(features);

        // Switch off login options the terminal does not support
        if (requestLogin != null) {
        	// With auto commit asked for in the settings but DISABLED by the terminal, the parked
        	// login's auto-commit option is set to "0" before the login goes out.
        	if (backend.getTerminal().getSettings().isAutoCommit() && (features.getSixml().getAutoCommit() == Support.DISABLED)) {
                for (ProtocolOption protocolOption : requestLogin.getProtocolOptionList().getProtocolOption()) {
                    if (protocolOption.getOptionType().equals(OptionType.SIXML_AUTO_COMMIT.value)) {
                    	protocolOption.setValue("0");
                    	}
                	}
            	}

        	// Same downgrade for persistent state when the terminal does not offer it.
        	if (backend.getTerminal().getSettings().isPersistentState() && !features.getSixml().getPersistentState()) {
                for (ProtocolOption protocolOption : requestLogin.getProtocolOptionList().getProtocolOption()) {
                    if (protocolOption.getOptionType().equals(OptionType.SIXML_PERSISTENT_STATE.value)) {
                    	protocolOption.setValue("0");
                    	}
                	}
            	}

            // A result of 0 means no protocol level is shared with the terminal; the running
            // request is failed and the same error is thrown to the caller.
            int highestMatchingLevel = ConvertTimApi2SIXml.findMatchingProtocolLevel(backend.getTerminal());
            if (highestMatchingLevel == 0) {
                backend.failRunningRequest(new TimException(ResultCode.API_FUNCTION_DISALLOWED));
                throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
            }

            for (ProtocolOption protocolOption : requestLogin.getProtocolOptionList().getProtocolOption()) {
                if (protocolOption.getOptionType().equals(OptionType.SIXML_PROTOCOL_LEVEL.value)) {
                    // The chosen level is written as plain decimal text, for example 3 becomes
                    // "3", into every protocol-level option of the login.
                    protocolOption.setValue(String.format("%d", highestMatchingLevel));
                }
            }
        }

        // Runs after setFeatures, so isPendingRequestAllowed is asked with the new features in
        // place; a waiting request that is not allowed fails the running request and throws
        // API_FUNCTION_DISALLOWED.
        if ((pendingRequest != null) && !backend.isPendingRequestAllowed()) {
            backend.failRunningRequest(new TimException(ResultCode.API_FUNCTION_DISALLOWED));
            throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
        }

        logger.exiting(CLASS_NAME, "actionProcessResponseFeatureRequest");
    }

	@Override
	public void actionProcessResponseHardwareInformation() throws Exception {
		logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseHardwareInformation");

		HardwareInformationResponse hardwareInformationResponse = null;
		try {
			Response_HardwareInformation responseHardwareInformation
					= new Response_HardwareInformation(this.lastReceivedMessage);

			List<com.velneria.timapi.Hardware> hardwareList = new ArrayList<>();
			// Each hardware entry is converted one to one; type, dates and security status go
			// through converters, and the remaining strings pass through.
			for (com.velneria.timapi.protocol.sixml.Hardware hardware : responseHardwareInformation.getHardwareList().getHardware()) {
				hardwareList.add(
						new com.velneria.timapi.Hardware(
								HardwareType.convert(hardware.getHardwareType()),
								hardware.getSerialNumber(),
								ConvertSIXml2TimApi.convertTimeDateOrNull(hardware.getProductionDate()),
								hardware.getProductVersion(),
								hardware.getFirmwareVersion(),
								SecurityStatus.convertIfValid(hardware.getSecurityStatus()),
								ConvertSIXml2TimApi.convertTimeDateOrNull(hardware.getLastCleaningDate()),
								hardware.getImsi(),
								hardware.getImei(),
								hardware.getIccid(),
								hardware.getHardwareAddress(),
								hardware.getHardwareDescription()));
			}
			Map<com.velneria.timapi.constants.KernelType, String> kernelVersions = new HashMap<>();
			for (KernelVersion kernelVersion : responseHardwareInformation.getKernelVersionList().getKernelVersion()) {
				// Kernel versions are keyed by converted type; a repeated type keeps the last
				// value.
				kernelVersions.put(KernelType.convert(kernelVersion.getKernelType().intValue()), kernelVersion.getValue());
			}
			Map<com.velneria.timapi.constants.SettingType, String> settings = new HashMap<>();
			for (Setting setting : responseHardwareInformation.getSettingsList().getSetting()) {
				// Settings are keyed the same way; a repeated setting type keeps the last value.
				settings.put(SettingType.convert(setting.getSettingType()), setting.getValue());
			}
			Map<String, String> statistics = new HashMap<>();
			// Statistics are collected only for terminals configured with the UNATTENDED guide and
			// only when the reply has a statistics list; otherwise the map stays empty.
			if (this.backend.getTerminal().getSettings().getGuides().contains(Guides.UNATTENDED)) {
				if (responseHardwareInformation.getStatisticsList() != null) {
					for (Statistic statistic : responseHardwareInformation.getStatisticsList().getStatistic()) {
						statistics.put(statistic.getStatisticType(), statistic.getValue());
					}
				}
			}
			// Without battery information the response reports a level of 100 and charging true.
			int batteryLevel = 100;
			boolean batteryChargingFlag = true;
			if (responseHardwareInformation.getBatteryInformation() != null) {
				batteryLevel = responseHardwareInformation.getBatteryInformation().getBatteryLevel().intValue();
				batteryChargingFlag = responseHardwareInformation.getBatteryInformation().getBatteryChargingFlag();
			}

			hardwareInformationResponse = new HardwareInformationResponse(
					hardwareList,
					kernelVersions,
					settings,
					statistics,
					batteryLevel,
					batteryChargingFlag);
		} catch (Exception e) {
			this.backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			logger.log(Level.SEVERE, "actionProcessResponseHardwareInformation: exception", e);
			throw e;
		}

		// Reported only after every list and map above converted.
		this.backend.notifyHardwareInformationCompleted(null, hardwareInformationResponse);

		logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseHardwareInformation");
	}

	@Override
	public void actionProcessResponseInitTransaction() throws Exception {
		logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseInitTransaction");

		CardData cardData = null;
		try {
			// Only the card data of the init-transaction reply is used here.
			cardData = ConvertSIXml2TimApi.convertCardDataOrNull(
					new Response_InitTransaction(this.lastReceivedMessage).getCardData());
		} catch (Exception e) {
			this.backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			logger.log(Level.SEVERE, "actionProcessResponseInitTransaction: exception", e);
			throw e;
		}

		this.backend.notifyInitTransactionCompleted(null, cardData);

		logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseInitTransaction", cardData);
	}

	@Override
	public void actionProcessResponseInitTransactionWithDialog() throws Exception {
		logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseInitTransactionWithDialog");

		InitTransactionResponse response = null;
		try {
			Response_InitTransaction responseInitTransaction = new Response_InitTransaction(this.lastReceivedMessage);
			// The dialog variant also returns the reason, converted through Reason.
			response = new InitTransactionResponse(
					Reason.convert(responseInitTransaction.getReason()),
					ConvertSIXml2TimApi.convertCardDataOrNull(responseInitTransaction.getCardData()));
		} catch (Exception e) {
			this.backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			logger.log(Level.SEVERE, "actionProcessResponseInitTransactionWithDialog: exception", e);
			throw e;
		}

		this.backend.notifyInitTransactionWithDialogCompleted(null, response);

		logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseInitTransactionWithDialog", response);
	}

	@Override
	public void actionProcessResponseLogin() throws Exception {
		logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseLogin");

		// Nothing is parsed or reported here; login completion goes through
		// actionNotifyLoginCompleted.
		logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseLogin");
	}

	@Override
	public void actionProcessResponseLogout() throws Exception {
		logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseLogout");

		// Logout reports success without reading the reply.
		this.backend.notifyLogoutCompleted(null);

		logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseLogout");
	}

	@Override
	public void actionProcessResponseReboot() throws Exception {
		logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseReboot");

		// Reboot also reports success without reading the reply.
		this.backend.notifyRebootCompleted(null);

		logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseReboot");
	}

	@Override
	public void actionProcessResponseRollback() throws Exception {
		logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseRollback");

		PrintData printData = null;
		try {
			// Only the print data of the rollback reply is passed on.
			printData = ConvertSIXml2TimApi.convertPrintDataOrNull(
					new Response_Rollback(this.lastReceivedMessage).getPrintData());
		} catch (Exception e) {
			this.backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			logger.log(Level.SEVERE, "actionProcessResponseRollback: exception", e);
			throw e;
		}

		this.backend.notifyRollbackCompleted(null, printData);

		logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseRollback");
	}

	@Override
	public void actionProcessResponseReceiptRequest() throws Exception {
		logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseReceiptRequest");

		ReceiptRequestResponse response = null;
		try {
			Response_ReceiptRequest responseReceiptRequest = new Response_ReceiptRequest(this.lastReceivedMessage);
			// The has-more-receipts flag is passed through unchanged beside the print data.
			response = new ReceiptRequestResponse(
					ConvertSIXml2TimApi.convertPrintDataOrNull(responseReceiptRequest.getPrintData()),
					responseReceiptRequest.getHasMoreReceipts());
		} catch (Exception e) {
			this.backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			logger.log(Level.SEVERE, "actionProcessResponseReceiptRequest: exception", e);
			throw e;
		}

		this.backend.notifyReceiptRequestCompleted(null, response);

		logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseReceiptRequest");
	}

	@Override
	public void actionProcessResponseReconciliation() throws Exception {
		logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseReconciliation");

		ReconciliationResponse response = null;
		try {
			Response_Reconciliation responseReconciliation = new Response_Reconciliation(this.lastReceivedMessage);
			// Counters and print data both go through their OrNull converters.
			response = new ReconciliationResponse(
					ConvertSIXml2TimApi.convertCountersOrNull(responseReconciliation.getCounters()),
					ConvertSIXml2TimApi.convertPrintDataOrNull(responseReconciliation.getPrintData()));
		} catch (Exception e) {
			this.backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			logger.log(Level.SEVERE, "actionProcessResponseReconciliation: exception", e);
			throw e;
		}

		this.backend.notifyReconciliationCompleted(null, response);

		logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseReconciliation");
	}

	@Override
	public void actionProcessResponseReconfig() throws Exception {
		logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseReconfig");

		PrintData printData = null;
		try {
			printData = ConvertSIXml2TimApi.convertPrintDataOrNull(
					new Response_Reconfig(this.lastReceivedMessage).getPrintData());
		} catch (Exception e) {
			this.backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			logger.log(Level.SEVERE, "actionProcessResponseReconfig: exception", e);
			throw e;
		}

		this.backend.notifyReconfigCompleted(null, printData);

		logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseReconfig");
	}

	@Override
	public void actionProcessResponseSoftwareUpdate() throws Exception {
		logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseSoftwareUpdate");

		UpdateStatus updateStatus = null;
		try {
			// The protocol update status is converted to the API's UpdateStatus.
			updateStatus = com.velneria.timapi.protocol.constants.sixml.UpdateStatus.convert(
					new Response_SoftwareUpdate(this.lastReceivedMessage).getUpdateStatus());
		} catch (Exception e) {
			this.backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			logger.log(Level.SEVERE, "actionProcessResponseSoftwareUpdate: exception", e);
			throw e;
		}

		this.backend.notifySoftwareUpdateCompleted(null, updateStatus);

		logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseSoftwareUpdate");
	}

	@Override
	public void actionProcessResponseSystemInformation() throws Exception {
		logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseSystemInformation");

		SystemInformationResponse systemInformationResponse = null;
		try {
			Response_SystemInformation responseSystemInformation = new Response_SystemInformation(this.lastReceivedMessage);
			List<String> pages = new ArrayList<>();
			for (ReceiptHeader header : responseSystemInformation.getConfigData().getReceiptHeader()) {
				// pad with empty lines up to the line number
				while (pages.size() < header.getLineNum().intValue()) {
					pages.add("");
				}
				// line numbers are 1-based
				pages.set(header.getLineNum().intValue() - 1, header.getValue());
			}
			// The header pages and language are stored in the backend before the network
			// information is read.
			this.backend.setConfigData(new ConfigData(pages, responseSystemInformation.getConfigData().getLanguage()));

			// The network information is passed on as four raw values: address, mask, gateway and
			// DNS.
			systemInformationResponse = new SystemInformationResponse(
					new NetworkInformation(
							responseSystemInformation.getNetworkInformation().getTerminalIp(),
							responseSystemInformation.getNetworkInformation().getTerminalIpMask(),
							responseSystemInformation.getNetworkInformation().getTerminalIpGw(),
							responseSystemInformation.getNetworkInformation().getTerminalIpDns()));
		} catch (Exception e) {
			this.backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			logger.log(Level.SEVERE, "actionProcessResponseSystemInformation: exception", e);
			throw e;
		}

		this.backend.notifySystemInformationCompleted(null, systemInformationResponse);

		logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseSystemInformation");
	}

    /**
     * Process the response message of a transaction.
     *
     * <p>
     * This is an action method.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void actionProcessResponseTransaction() throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseTransaction");

        final TransactionResponse response;
        try {
            // Read once before the switch; only the cases that report a tip use it.
            final EnumSet<Guides> guides = getBackend().getTerminal().getSettings().getGuides();

            // create Response object (depends on function)
            String function = lastReceivedMessage.getAttributes().get("Function");
            // One case per transaction reply; each builds a TransactionResponse with the same
            // thirteen positions after the type, filling only those that reply carries.
            switch (Function.withValue(function)) {
            case CREDIT: {
                Response_Credit responseObject = new Response_Credit(lastReceivedMessage);
                // Credit uses convertAmountOrNull for the main amount where most cases use
                // convertAmount, and it is one of the few cases that pass a basket on.
                response = new TransactionResponse(
                        TransactionType.CREDIT,
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        null,   // -> amountDue nicht bei Credit
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(),
                                responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null,   // -> amountTip nicht bei Credit
                        new HashMap<>(),
                        ConvertSIXml2TimApi.convertBasketOrNull(responseObject.getBasket()),
                        null    // -> loyaltyAmount only bei purchase
                );
                break;
            }
            case COMBINED: {
                Response_Combined responseObject = new Response_Combined(lastReceivedMessage);
                // Combined reports no due amount, DCC amount, disclaimer, tip or basket.
                response = new TransactionResponse(
                        TransactionType.COMBINED,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        null,   // -> amountDue nicht bei Combined
                        null,   // -> amountDcc nicht bei Combined
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(),
                                responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        null,   // -> dccDisclaimer nicht bei Combined
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null,   // -> amountTip nicht bei Combined
                        new HashMap<>(),
                        null, // -> basket nicht bei Combined
                        null    // -> loyaltyAmount only bei purchase
                );
                break;
            }
            case GIRO: {
                Response_Giro responseObject = new Response_Giro(lastReceivedMessage);
                // Giro has the same shape as Combined: amount, saldo, transaction information,
                // card data and print data.
                response = new TransactionResponse(
                        TransactionType.GIRO,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        null,   // -> amountDue nicht bei Giro
                        null,   // -> amountDcc nicht bei Giro
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(),
                                responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        null,   // -> dccDisclaimer nicht bei Giro
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null,   // -> amountTip nicht bei Giro
                        new HashMap<>(),
                        null, // -> basket nicht bei Giro
                        null    // -> loyaltyAmount only bei purchase
                );
                break;
            }
            case FINALIZE_PURCHASE: {
                Response_FinalizePurchase responseObject = new Response_FinalizePurchase(lastReceivedMessage);
                // FinalizePurchase passes null as card data to the transaction-information
                // converter and reports no card data, but it does carry a basket.
                response = new TransactionResponse(
                        TransactionType.FINALIZE_PURCHASE,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        null,   // -> amountDue nicht bei FinalizePurchase
                        null,   // -> amountDcc nicht bei FinalizePurchase
                        null,   // -> amountSaldo nicht bei FinalizePurchase
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(),
                                responseObject.getTransactionInformation(), true, null),
                        null,   // -> dccDisclaimer nicht bei FinalizePurchase
                        null,   // -> cardData  nicht bei FinalizePurchase
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null,   // -> amountTip nicht bei FinalizePurchase
                        new HashMap<>(),
                        ConvertSIXml2TimApi.convertBasketOrNull(responseObject.getBasket()),
                        null    // -> loyaltyAmount only bei purchase
                );
                break;
            }
            case PURCHASE: {
                Response_Purchase responseObject = new Response_Purchase(lastReceivedMessage);

                // the tip is only reported with the gastro guide
                Amount amountTip = null;
                if (guides.contains(Guides.GASTRO)) {
                    amountTip = ConvertSIXml2TimApi.convertAmountTipOrNull(responseObject.getAmountTip());
                }

                // Purchase alone fills the loyalty cashback amount; like pre-authorization it also
                // fills the additional-info map from the reply, and it carries a basket.
                response = new TransactionResponse(
                        TransactionType.PURCHASE,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        amountTip,
                        ConvertSIXml2TimApi.convertAdditionalInfoOrEmpty(responseObject.getAdditionalInfoList()),
                        ConvertSIXml2TimApi.convertBasketOrNull(responseObject.getBasket()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getLoyaltyCashbackAmount())
                );
                break;
            }
            case PURCHASE_FORCED_ACCEPTANCE: {
                Response_PurchaseForcedAcceptance responseObject = new Response_PurchaseForcedAcceptance(lastReceivedMessage);
                // The forced-acceptance, phone and mail purchases share this shape: no tip, an
                // empty additional-info map and no basket.
                response = new TransactionResponse(
                        TransactionType.PURCHASE_FORCED_ACCEPTANCE,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<Long, String>(),
                        null,   // -> basket only bei purchase
                        null    // -> loyaltyAmount only bei purchase
                );
                break;
            }
            case PURCHASE_PHONE_AUTHORIZED: {
                Response_PurchasePhoneAuthorized responseObject = new Response_PurchasePhoneAuthorized(lastReceivedMessage);
                // Phone-authorized purchase: the same fields as forced acceptance.
                response = new TransactionResponse(
                        TransactionType.PURCHASE_PHONE_AUTHORIZED,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<Long, String>(),
                        null,   // -> basket only bei purchase
                        null    // -> loyaltyAmount only bei purchase
                );
                break;
            }
            case PURCHASE_PHONE_ORDERED: {
                Response_PurchasePhoneOrdered responseObject = new Response_PurchasePhoneOrdered(lastReceivedMessage);
                // Phone-ordered purchase: the same fields again.
                response = new TransactionResponse(
                        TransactionType.PURCHASE_PHONE_ORDERED,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<Long, String>(),
                        null,   // -> basket only bei purchase
                        null    // -> loyaltyAmount only bei purchase
                );
                break;
            }
            case PURCHASE_MAIL_ORDERED: {
                Response_PurchaseMailOrdered responseObject = new Response_PurchaseMailOrdered(lastReceivedMessage);
                // Mail-ordered purchase: the same fields again.
                response = new TransactionResponse(
                        TransactionType.PURCHASE_MAIL_ORDERED,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<Long, String>(),
                        null,   // -> basket only bei purchase
                        null    // -> loyaltyAmount only bei purchase
                );
                break;
            }
            case PURCHASE_RESERVATION: {
                Response_PurchaseReservation responseObject = new Response_PurchaseReservation(lastReceivedMessage);

                Amount amountTip = null;
                if (guides.contains(Guides.GASTRO)) {
                    amountTip = ConvertSIXml2TimApi.convertAmountTipOrNull(responseObject.getAmountTip());
                }

                // As with Purchase, the tip is set only for the gastro guide; a purchase
                // reservation carries no saldo.
                response = new TransactionResponse(
                        TransactionType.PURCHASE_RESERVATION,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        null,   // -> amountSaldo nicht bei purchaseReservation
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        amountTip,
                        new HashMap<Long, String>(),
                        null,   // -> basket only bei purchase
                        null    // -> loyaltyAmount only bei purchase
                );
                break;
            }
            case PURCHASE_WITH_CASHBACK: {
                Response_PurchaseWithCashback responseObject = new Response_PurchaseWithCashback(lastReceivedMessage);
                // Cashback is the only case with a second amount, converted with the non-OrNull
                // convertAmount.
                response = new TransactionResponse(
                        TransactionType.PURCHASE_WITH_CASHBACK,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmountOther()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case PURCHASE_RESERVATION_PHONE_AUTHORIZED: {
                Response_PurchaseReservationPhoneAuthorized responseObject = new Response_PurchaseReservationPhoneAuthorized(lastReceivedMessage);

                Amount amountTip = null;
                if (guides.contains(Guides.GASTRO)) {
                    amountTip = ConvertSIXml2TimApi.convertAmountTipOrNull(responseObject.getAmountTip());
                }

                // Same as the purchase reservation, with the tip again limited to the gastro guide
                // and no saldo.
                response = new TransactionResponse(
                        TransactionType.PURCHASE_RESERVATION_PHONE_AUTHORIZED,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        null,
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        amountTip,
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case CASH_ADVANCE: {
                Response_CashAdvance responseObject = new Response_CashAdvance(lastReceivedMessage);
                // Cash advance carries due, DCC and saldo amounts but no tip or basket.
                response = new TransactionResponse(
                        TransactionType.CASH_ADVANCE,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case COLLECT_POINTS: {
                Response_CollectPoints responseObject = new Response_CollectPoints(lastReceivedMessage);
                // Collect points converts the saldo with convertAmount rather than the OrNull
                // variant and passes null, not an empty map, for additional info; load voucher,
                // debt recovery and account verification also pass null there.
                response = new TransactionResponse(
                        TransactionType.COLLECT_POINTS,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        null, // no due
                        null, // no dcc
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        null,  // no dcc disclaimer
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        null, // no additional infos
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case LOAD_VOUCHER: {
                Response_LoadVoucher responseObject = new Response_LoadVoucher(lastReceivedMessage);
                // Load voucher has the same shape as collect points, with the saldo converted by
                // convertAmount.
                response = new TransactionResponse(
                        TransactionType.LOAD_VOUCHER,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        null, // no due
                        null, // no dcc
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        null,  // no dcc disclaimer
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        null, // no additional infos
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case DEBT_RECOVERY: {
                Response_DebtRecovery responseObject = new Response_DebtRecovery(lastReceivedMessage);
                // Debt recovery reports a due amount but no DCC amount or disclaimer.
                response = new TransactionResponse(
                        TransactionType.DEBT_RECOVERY,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        null, // no dcc
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        null,  // no dcc disclaimer
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        null, // no additional infos
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case ACTIVATE_CARD: {
                Response_ActivateCard responseObject = new Response_ActivateCard(lastReceivedMessage);
                // Card activation carries the full set of amounts, including DCC and its
                // disclaimer.
                response = new TransactionResponse(
                        TransactionType.ACTIVATE_CARD,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case FUNDING: {
                Response_Funding responseObject = new Response_Funding(lastReceivedMessage);
                // Funding has the same shape as card activation.
                response = new TransactionResponse(
                        TransactionType.FUNDING,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case LOAD: {
                Response_Load responseObject = new Response_Load(lastReceivedMessage);
                // Load converts the main amount with the OrNull variant and reports no due amount.
                response = new TransactionResponse(
                        TransactionType.LOAD,
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmount()),
                        null, // no amountOther
                        null, // no due
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case REFUNDING: {
                Response_Refunding responseObject = new Response_Refunding(lastReceivedMessage);
                // Refunding mirrors Load: OrNull main amount, no due amount.
                response = new TransactionResponse(
                        TransactionType.REFUNDING,
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmount()),
                        null, // no amountOther
                        null, // no due
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case UNLOAD: {
                Response_Unload responseObject = new Response_Unload(lastReceivedMessage);
                // Unload converts the main amount with convertAmount and also reports a due
                // amount.
                response = new TransactionResponse(
                        TransactionType.UNLOAD,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case AUTHORIZE_CREDIT: {
                Response_AuthorizeCredit responseObject = new Response_AuthorizeCredit(lastReceivedMessage);
                // Authorize credit carries no due amount, DCC amount or disclaimer.
                response = new TransactionResponse(
                        TransactionType.AUTHORIZE_CREDIT,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        null, // no due
                        null, // no dcc
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        null,  // no dcc disclaimer
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case AUTHORIZE_DEPOSIT: {
                Response_AuthorizeDeposit responseObject = new Response_AuthorizeDeposit(lastReceivedMessage);
                // Authorize deposit has the same shape as authorize credit.
                response = new TransactionResponse(
                        TransactionType.AUTHORIZE_DEPOSIT,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        null, // no due
                        null, // no dcc
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        null,  // no dcc disclaimer
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case ADJUST_RESERVATION: {
                Response_AdjustReservation responseObject = new Response_AdjustReservation(lastReceivedMessage);
                // Adjust reservation reports due and DCC amounts but no saldo.
                response = new TransactionResponse(
                        TransactionType.ADJUST_RESERVATION,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        null, // no saldo
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case CANCEL_RESERVATION: {
                Response_CancelReservation responseObject = new Response_CancelReservation(lastReceivedMessage);
                // Cancel reservation reports no card data and passes null card data to the
                // transaction-information converter.
                response = new TransactionResponse(
                        TransactionType.CANCEL_RESERVATION,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        null, // no due
                        null, // no dcc
                        null, // no saldo
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, null),
                        null,  // no dcc disclaimer
                        null,   // no card data
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case PRE_AUTHORIZATION: {
                Response_PreAuthorization responseObject = new Response_PreAuthorization(lastReceivedMessage);
                // Pre-authorization uses convertTransactionInformation instead of the OrNull
                // variant used in the other cases, and also carries additional info and a basket.
                response = new TransactionResponse(
                        TransactionType.PRE_AUTHORIZATION,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        null, // no due
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformation(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        ConvertSIXml2TimApi.convertAdditionalInfoOrEmpty(responseObject.getAdditionalInfoList()),
                        ConvertSIXml2TimApi.convertBasketOrNull(responseObject.getBasket()),
                        null  // no cashback
                );
                break;
            }
            case RESERVATION: {
                Response_Reservation responseObject = new Response_Reservation(lastReceivedMessage);
                // Reservation has no saldo and no basket.
                response = new TransactionResponse(
                        TransactionType.RESERVATION,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        null, // no saldo
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null,   // no basket
                        null  // no cashback
                );
                break;
            }
            case REVERSAL: {
                Response_Reversal responseObject = new Response_Reversal(lastReceivedMessage);
                // Reversal, like cancel reservation, has no card data, and its main amount is
                // converted with the OrNull variant.
                response = new TransactionResponse(
                        TransactionType.REVERSAL,
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmount()),
                        null, // no amountOther
                        null, // no due
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, null),
                        responseObject.getDccDisclaimer(),
                        null, // cardData nicht vorhanden
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null,   // no basket
                        null  // no cashback
                );
                break;
            }
            case ACCOUNT_VERIFICATION: {
                Response_AccountVerification responseObject = new Response_AccountVerification(lastReceivedMessage);
                // Account verification carries no amounts at all.
                response = new TransactionResponse(
                        TransactionType.ACCOUNT_VERIFICATION,
                        null, // no amount
                        null, // no amountOther
                        null, // no due
                        null, // no dcc
                        null, // no saldo
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        null,  // no dcc disclaimer
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        null, // no additional infos
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            default:
                // Functions without a case here end in IllegalArgumentException, which the catch
                // below turns into API_INVALID_ANSWER.
                throw new IllegalArgumentException();
            }
        } catch (Exception e) {
            // Any exception from the switch or a converter fails the running request before it is
            // logged and rethrown.
            backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
            logger.log(Level.SEVERE, "actionProcessResponseTransaction: exception", e);
            throw e;
        }

        // notify backend
        backend.notifyTransactionCompleted(null, response);

        logger.exiting(CLASS_NAME, "actionProcessResponseTransaction");
    }

  /**
   * The single timeout slot shared by the three arm methods and TaskTimeout; arming always cancels
   * what it held first, so at most one request timeout is scheduled through it.
   */
  private TimerTask taskTimeout = null; 

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionProcessResponseClientIdentification() throws Exception {

    logger.entering(CLASS_NAME, "actionProcessResponseClientIdentification");

    ClientIdentificationResponse result;
    try {
      Response_ClientIdentification response = new Response_ClientIdentification(lastReceivedMessage);

      // Client identification returns saldo, transaction information and card data; the
      // transaction-information converter also receives the card data.
      result = new ClientIdentificationResponse(
          ConvertSIXml2TimApi.convertAmountOrNull(response.getAmountSaldo()),
          ConvertSIXml2TimApi.convertTransactionInformationOrNull(
              getBackend().getTerminalId(), response.getTransactionInformation(),
              true, response.getCardData()),
          ConvertSIXml2TimApi.convertCardDataOrNull(response.getCardData()));
    } catch (Exception e) {
      backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
      logger.log(Level.SEVERE, "actionProcessResponseClientIdentification: exception", e);
      throw e;
    }

    // success
    backend.notifyClientIdentificationCompleted(null, result);

    logger.exiting(CLASS_NAME, "actionProcessResponseClientIdentification");
    return;  
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionProcessNotificationStatusChanged() throws Exception {
    logger.entering(CLASS_NAME, "actionProcessNotificationStatusChanged");
    // Status notifications are parsed outside any try block, so a parse failure propagates to the
    // caller.
    Notification_TerminalStatus notification = new Notification_TerminalStatus(lastReceivedMessage);
    List<String> displayContent = new ArrayList<String>();
    for (DisplayLine line : notification.getDisplayContent().getDisplayLine()) {
      int lineNum = line.getLineNum().intValue();
      while (displayContent.size() < lineNum) {
        displayContent.add("");
      }
      displayContent.set(lineNum-1, line.getValue());
    }
    // The previous status is fetched before the new one is stored, because the busy-to-idle test
    // below compares the two.
    TerminalStatus oldStatus = backend.getTerminalStatus();
    // A null Boolean for receipt information or for software update availability counts as false.
    TerminalStatus newStatus = new TerminalStatus(
        displayContent,
        ConnectionStatus.convert(notification.getConnectionStatus()),
        com.velneria.timapi.protocol.constants.sixml.ManagementStatus.convert(notification.getManagementStatus()),
        CardReaderStatus.convert(notification.getCardReaderStatus()),
        TransactionStatus.convert(notification.getTransactionStatus()),
        SleepModeStatus.convertIfValid(notification.getSleepModeStatus()),
        (notification.getReceiptInformation() != null && notification.getReceiptInformation() == true),
        ConvertSIXml2TimApi.convertCardDataOrNull(notification.getCardData()),
        (notification.getSwUpdateAvailable() != null && notification.getSwUpdateAvailable() == true),
        ConvertSIXml2TimApi.convertAmountOrNull(notification.getFinalAmount()));
    // The terminal id from a status notification is used only while the backend has none yet; a
    // known id is never replaced here.
    if (backend.getTerminalId() == null && notification.getTerminalId() != null) {
      backend.setTerminalId(notification.getTerminalId());
    }
    // True only if a request is waiting, the backend has no message waiting, a previous status
    // exists, and the transaction status went from BUSY to IDLE; every notification recomputes it.
    trxStateChangedBusyToIdle = (pendingRequest != null) && !backend.hasPendingMessage() && 
        (oldStatus != null) && (oldStatus.getTransactionStatus() == com.velneria.timapi.constants.TransactionStatus.BUSY) && 
        (newStatus.getTransactionStatus() == com.velneria.timapi.constants.TransactionStatus.IDLE);
    // The new status is stored before the change is announced, so listeners read the new value.
    backend.setTerminalStatus(newStatus);
    backend.notifyTerminalStatusChanged();

    // Only ENTERING_SLEEP and WAKING_UP change sleep handling; other statuses and a null status
    // leave sleepModeActive as it was.
    if (newStatus.getSleepModeStatus() != null) {
      switch (newStatus.getSleepModeStatus()) {
      case ENTERING_SLEEP:
        sleepModeActive = true;
        break;
      case WAKING_UP:
        sleepModeActive = false;      
        // Restarts the keep-alive check, which stopped re-arming itself while sleepModeActive was
        // true.
        armKeepAliveTimer();
        break;
      default:
        break;
      }
    }

    logger.exiting(CLASS_NAME, "actionProcessNotificationStatusChanged");
    return;  
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionProcessNotificationDeferredAuth() throws Exception {
    logger.entering(CLASS_NAME, "actionProcessNotificationDeferredAuth");
    Notification_DeferredAuth notification = new Notification_DeferredAuth(lastReceivedMessage);
    // A deferred authorisation is always reported as a PURCHASE transaction response; DCC,
    // disclaimer, tip, additional info, basket and loyalty stay null.
    TransactionResponse trxResp = new TransactionResponse (TransactionType.PURCHASE,
        ConvertSIXml2TimApi.convertAmount(notification.getAmount()),
        null,
        ConvertSIXml2TimApi.convertAmountOrNull(notification.getAmountDue()), 
        null,
        ConvertSIXml2TimApi.convertAmountOrNull(notification.getAmountSaldo()),
        ConvertSIXml2TimApi.convertTransactionInformationOrNull(
            this.getBackend().getTerminalId(), notification.getTransactionInformation(),
            true, notification.getCardData()),
            null,
            ConvertSIXml2TimApi.convertCardDataOrNull(notification.getCardData()),
            ConvertSIXml2TimApi.convertPrintDataOrNull(notification.getPrintData()),
            null,
            null,
            null,
            null);
    // Delivered through its own callback, not through notifyTransactionCompleted.
    backend.notifyDeferredAuth(trxResp);
    logger.exiting(CLASS_NAME, "actionProcessNotificationDeferredAuth");
    return;  
  }  

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionProcessNotificationKeyPressed() throws Exception {
    logger.entering(CLASS_NAME, "actionProcessNotificationKeyPressed");
    Notification_KeyPress notif = new Notification_KeyPress(lastReceivedMessage);
    // Only the converted reason of the key press is passed on.
    backend.notifyKeyPressed(Reason.convert(notif.getReason()));
    logger.exiting(CLASS_NAME, "actionProcessNotificationKeyPressed");
    return;
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionProcessNotificationScreenshot() throws Exception {
    logger.entering(CLASS_NAME, "actionProcessNotificationScreenshot");
    Notification_Screenshot notif = new Notification_Screenshot(lastReceivedMessage);
    // Image format, width, height and the raw image value are passed on; only the enum and the int
    // conversions change them.
    ScreenshotInformation screenshot = new ScreenshotInformation(
        ImageFileFormat.convert(notif.getScreenshotInformation().getImageFileFormat()), 
        notif.getScreenshotInformation().getImageWidth().intValue(), 
        notif.getScreenshotInformation().getImageHeight().intValue(), 
        notif.getScreenshotInformation().getValue());
    backend.notifyScreenshot(screenshot);

    logger.exiting(CLASS_NAME, "actionProcessNotificationScreenshot");
    return;  
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionProcessNotificationError() throws Exception {
    logger.entering(CLASS_NAME, "actionProcessNotificationError");

    Notification_Error notif = new Notification_Error(lastReceivedMessage);
    // Same fallback to SIXML_GENERAL_ERROR as in actionProcessResponseError.
    ResultCode resultCode = com.velneria.timapi.protocol.constants.sixml.ResultCode.convertIfValid(notif.getResultCode().intValue());
    if (resultCode == null) {
      resultCode = ResultCode.SIXML_GENERAL_ERROR;
    }
    // Raw Map keyed by error-info type; a repeated type keeps the last value.
    Map additionalErrorInfo = new HashMap<>();
    if (notif.getAdditionalErrorInfoList() != null) {
      for (AdditionalErrorInfo info : notif.getAdditionalErrorInfoList().getAdditionalErrorInfo()) {
        additionalErrorInfo.put(info.getAdditionalErrorInfoType(), info.getValue());
      }
    }
    // Unlike the error response, the message text is the terminal's own, the basket is always
    // null, and the error goes to notifyErrorNotification without failing the running request.
    backend.notifyErrorNotification(new TimException(
        resultCode, 
        notif.getErrorMessage(), 
        ConvertSIXml2TimApi.convertNativeErrorOrNull(notif.getNativeError()), 
        ConvertSIXml2TimApi.convertPpInfoOrNull(notif.getPpInfo()), 
        additionalErrorInfo, 
        ConvertSIXml2TimApi.convertPrintDataOrNull(notif.getPrintData()), 
        null));

    logger.exiting(CLASS_NAME, "actionProcessNotificationError");
    return;  
  }  

//------------------------------------------------------------------------------------------------

  @Override
  public void actionNotifyLoginCompleted() throws Exception {
    logger.entering(CLASS_NAME, "actionNotifyLoginCompleted");

    // Login completion is reported here rather than in actionProcessResponseLogin.
    backend.notifyLoginCompleted(null);  // null->no error

    logger.exiting(CLASS_NAME, "actionNotifyLoginCompleted");
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSimulateLogoutCompleted() throws Exception {
    logger.entering(CLASS_NAME, "actionSimulateLogoutCompleted");

    // Reports a completed logout without any exchange with the terminal.
    backend.notifyLogoutCompleted(null);  // no error

    logger.exiting(CLASS_NAME, "actionSimulateLogoutCompleted");
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSimulateCommitCompleted() throws Exception {
    logger.entering(CLASS_NAME, "actionSimulateCommitCompleted");
    // Reports a completed commit with no print data; nothing is sent by this action.
    backend.notifyCommitCompleted(null, null);
    logger.exiting(CLASS_NAME, "actionSimulateCommitCompleted");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionClearPendingEvent() throws Exception {
    logger.entering(CLASS_NAME, "actionClearPendingEvent");

    // The only place pendingRequest is reset to null.
    pendingRequest = null;
    logger.exiting(CLASS_NAME, "actionClearPendingEvent");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionClearPendingCancel() throws Exception {
    logger.entering(CLASS_NAME, "actionClearPendingCancel");

    // Clears the cancel flag only; pendingRequest is left as it is.
    hasPendingCancel = false;

    logger.exiting(CLASS_NAME, "actionClearPendingCancel");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSetPendingActivate() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingActivate");

    // Each actionSetPending* overwrites the slot, so setting a second pending type drops the
    // first.
    pendingRequest = RequestType.ACTIVATE;

    logger.exiting(CLASS_NAME, "actionSetPendingActivate");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSetPendingApplicationInformation() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingApplicationInformation");

    pendingRequest = RequestType.APPLICATION_INFORMATION;

    logger.exiting(CLASS_NAME, "actionSetPendingApplicationInformation");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSetPendingBalance() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingBalance");

    pendingRequest = RequestType.BALANCE;

    logger.exiting(CLASS_NAME, "actionSetPendingBalance");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSetPendingChangeSettings() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingChangeSettings");

    pendingRequest = RequestType.CHANGE_SETTINGS;

    logger.exiting(CLASS_NAME, "actionSetPendingChangeSettings");
    return;
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionSetPendingCounterRequest() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingCounterRequest");

    pendingRequest = RequestType.COUNTER_REQUEST;

    logger.exiting(CLASS_NAME, "actionSetPendingCounterRequest");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSetPendingCommit() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingCommit");

    // Marks a commit as waiting; conditionHasPendingCommit then routes it to actionCommit.
    pendingRequest = RequestType.COMMIT;

    logger.exiting(CLASS_NAME, "actionSetPendingCommit");
    return;
  }  

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSetPendingDccRates() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingDccRates");

    pendingRequest = RequestType.DCC_RATES;

    logger.exiting(CLASS_NAME, "actionSetPendingDccRates");
    return;
  }  

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionSetPendingDeactivate() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingDeactivate");

    pendingRequest = RequestType.DEACTIVATE;

    logger.exiting(CLASS_NAME, "actionSetPendingDeactivate");
    return;
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionSetPendingHardwareInformation() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingHardwareInformation");

    pendingRequest = RequestType.HARDWARE_INFORMATION;

    logger.exiting(CLASS_NAME, "actionSetPendingHardwareInformation");
    return;
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionSetPendingInitTransaction() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingInitTransaction");

    pendingRequest = RequestType.INIT_TRANSACTION;

    logger.exiting(CLASS_NAME, "actionSetPendingInitTransaction");
    return;
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionSetPendingInitTransactionWithDialog() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingInitTransactionWithDialog");

    pendingRequest = RequestType.INIT_TRANSACTION_WITH_DIALOG;

    logger.exiting(CLASS_NAME, "actionSetPendingInitTransactionWithDialog");
    return;
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionSetPendingClientIdentification() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingClientIdentification");
    pendingRequest = RequestType.CLIENT_IDENTIFICATION;
    logger.exiting(CLASS_NAME, "actionSetPendingClientIdentification");
    return;
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionSetPendingLogin() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingLogin");

    pendingRequest = RequestType.LOGIN;

    logger.exiting(CLASS_NAME, "actionSetPendingLogin");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSetPendingLogout() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingLogout");

    pendingRequest = RequestType.LOGOUT;

    logger.exiting(CLASS_NAME, "actionSetPendingLogout");
    return;
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionSetPendingReboot() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingReboot");

    pendingRequest = RequestType.REBOOT;

    logger.exiting(CLASS_NAME, "actionSetPendingReboot");
    return;
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionSetPendingReconfig() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingReconfig");

    pendingRequest = RequestType.RECONFIG;

    logger.exiting(CLASS_NAME, "actionSetPendingReconfig");
    return;
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionSetPendingReceiptRequest() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingReceiptRequest");

    pendingRequest = RequestType.RECEIPT_REQUEST;

    logger.exiting(CLASS_NAME, "actionSetPendingReceiptRequest");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSetPendingReconciliation() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingReconciliation");

    pendingRequest = RequestType.RECONCILIATION;

    logger.exiting(CLASS_NAME, "actionSetPendingReconciliation");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSetPendingSoftwareUpdate() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingSoftwareUpdate");

    pendingRequest = RequestType.SOFTWARE_UPDATE;

    logger.exiting(CLASS_NAME, "actionSetPendingSoftwareUpdate");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSetPendingSystemInformation() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingSystemInformation");

    pendingRequest = RequestType.SYSTEM_INFORMATION;

    logger.exiting(CLASS_NAME, "actionSetPendingSystemInformation");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSetPendingTransaction() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingTransaction");

    // One pending type covers all transaction request classes; actionTransaction tells them apart
    // by class.
    pendingRequest = RequestType.TRANSACTION;

    logger.exiting(CLASS_NAME, "actionSetPendingTransaction");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSetPendingLoyaltyData() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingLoyaltyData");

    pendingRequest = RequestType.LOYALTY_DATA;
    
    logger.exiting(CLASS_NAME, "actionSetPendingLoyaltyData");
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSetPendingStartCheckout() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingStartCheckout");

    pendingRequest = RequestType.START_CHECKOUT;
    
    logger.exiting(CLASS_NAME, "actionSetPendingStartCheckout");
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSetPendingFinishCheckout() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingFinishCheckout");

    pendingRequest = RequestType.FINISH_CHECKOUT;
    
    logger.exiting(CLASS_NAME, "actionSetPendingFinishCheckout");
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSetPendingProvideLoyaltyBasket() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingProvideLoyaltyBasket"); 

    pendingRequest = RequestType.PROVIDE_LOYALTY_BASKET;
    
    logger.exiting(CLASS_NAME, "actionSetPendingProvideLoyaltyBasket");
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSetPendingProvideVasResult() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingProvideVasResult");    

    pendingRequest = RequestType.PROVIDE_VAS_RESULT;
    
    logger.exiting(CLASS_NAME, "actionSetPendingProvideVasResult");
    
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSetPendingCancel() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingCancel");

    // Sets the separate cancel flag, leaving any pending request type in place.
    hasPendingCancel = true;

    logger.exiting(CLASS_NAME, "actionSetPendingCancel");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionErrorConnectionLost() throws Exception {
    logger.entering(CLASS_NAME, "actionErrorConnectionLost");
    // Same effect as actionSendErrorResponseDisconnect: the running request fails with
    // API_CONNECTION_LOST_TERMINAL.
    backend.failRunningRequest(new TimException(ResultCode.API_CONNECTION_LOST_TERMINAL));
    logger.exiting(CLASS_NAME, "actionErrorConnectionLost");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionErrorInvalidResponse() throws Exception {
    logger.entering(CLASS_NAME, "actionErrorInvalidResponse");
    // Fails the running request as an invalid answer without parsing anything.
    backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
    logger.exiting(CLASS_NAME, "actionErrorInvalidResponse");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionErrorRequestInProgress() throws Exception {
    logger.entering(CLASS_NAME, "actionErrorRequestInProgress");
    // Thrown to the caller of the action instead of passed to failRunningRequest, so this action
    // does not fail the request already running; no exiting log is written.
    throw new TimException(ResultCode.REQUEST_PENDING);
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionErrorWrongState() throws Exception {
    logger.entering(CLASS_NAME, "actionErrorWrongState");
    // Thrown to the caller the same way, with SIXML_WRONG_STATE.
    throw new TimException(ResultCode.SIXML_WRONG_STATE);
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionErrorTimeout() throws Exception {
    logger.entering(CLASS_NAME, "actionErrorTimeout");  
    // A timeout fails the running request with TIM_COMMUNICATION_FAILURE.
    backend.failRunningRequest(new TimException(ResultCode.TIM_COMMUNICATION_FAILURE));
    logger.exiting(CLASS_NAME, "actionErrorTimeout");
    return;
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionErrorDisabledFeature() throws Exception {
    logger.entering(CLASS_NAME, "actionErrorDisabledFeature");
    // Thrown to the caller like the other rejection errors, with API_DISABLED_FEATURE.
    throw new TimException(ResultCode.API_DISABLED_FEATURE);
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionErrorCancelledByEcr() throws Exception {
    logger.entering(CLASS_NAME, "actionErrorCancelledByEcr");
    // An ECR-side cancel fails the running request with API_CANCEL_ECR.
    backend.failRunningRequest(new TimException(ResultCode.API_CANCEL_ECR));
    logger.exiting(CLASS_NAME, "actionErrorCancelledByEcr");
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionArmTimeoutTransaction() throws Exception {
    logger.entering(CLASS_NAME, "actionArmTimeoutTransaction");

    // Cancelling first keeps at most one timeout in taskTimeout; actionCancelTimeout here and
    // cancelTaskTimeout in actionArmTimeoutRequest differ only in logging.
    actionCancelTimeout();
    taskTimeout = new TaskTimeout();
    // The transaction timeout is 120000 ms, against 30000 ms for plain requests and 180000 ms for
    // long requests.
    Backend.sharedTimerSchedule(taskTimeout, 120000L); // 2 minutes

    logger.exiting(CLASS_NAME, "actionArmTimeoutTransaction");
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionArmTimeoutRequest() throws Exception {
    logger.entering(CLASS_NAME, "actionArmTimeoutRequest");

    cancelTaskTimeout();
    taskTimeout = new TaskTimeout();
    // The 30-second timeout for ordinary requests, on the same shared slot.
    Backend.sharedTimerSchedule(taskTimeout, 30000L); // 30 seconds

    logger.exiting(CLASS_NAME, "actionArmTimeoutRequest");
  }  

//------------------------------------------------------------------------------------------------

  @Override
  public void actionArmTimeoutLongRequest() throws Exception {
    logger.entering(CLASS_NAME, "actionArmTimeoutLongRequest");

    actionCancelTimeout();
    taskTimeout = new TaskTimeout();
    // The 3-minute timeout replaces any timeout already armed.
    Backend.sharedTimerSchedule(taskTimeout, 180000L); // 3 minutes

    logger.exiting(CLASS_NAME, "actionArmTimeoutLongRequest");
  }  

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionCancelTimeout() throws Exception {
    logger.entering(CLASS_NAME, "actionCancelTimeout");
    // Logging wrapper so the cancel can be used as a state-machine action.
    cancelTaskTimeout();
    logger.exiting(CLASS_NAME, "actionCancelTimeout");
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionRunAwayProtection() throws Exception { 
    // Stamps the current time for conditionRunAwayProtection's one-second window; calling it again
    // restarts the window.
    runAwayTime =  new Date().getTime();
  }

    //
    // Conditions
    //

    @Override
    public boolean conditionHasGuideUnattended() {
        // Guide guards read the configured guides on every call, so they follow settings changes.
        return backend.getTerminal().getSettings().getGuides().contains(Guides.UNATTENDED);
    }

    @Override
    public boolean conditionHasPendingCloseReader() {
        // Reader, card-eject, maintenance-window and service-menu requests use the same single
        // pending slot.
        return (pendingRequest == RequestType.CLOSE_READER);
    }

    @Override
    public boolean conditionHasPendingOpenReader() {
        return (pendingRequest == RequestType.OPEN_READER);
    }

    @Override
    public boolean conditionHasPendingEjectCard() {
        return (pendingRequest == RequestType.EJECT_CARD);
    }

    @Override
    public boolean conditionHasPendingOpenMaintenanceWindow() {
        return (pendingRequest == RequestType.OPEN_MAINTENANCE_WINDOW);
    }

    @Override
    public boolean conditionHasPendingCloseMaintenanceWindow() {
        return (pendingRequest == RequestType.CLOSE_MAINTENANCE_WINDOW);
    }

    @Override
    public boolean conditionHasPendingActivateServiceMenu() {
        return (pendingRequest == RequestType.ACTIVATE_SERVICE_MENU);
    }

    @Override
    public boolean conditionHasGuideAdvancedRetail() {
        // True when the settings include the ADVANCED_RETAIL guide.
        return backend.getTerminal().getSettings().getGuides().contains(Guides.ADVANCED_RETAIL);
    }

    @Override
    public boolean conditionHasGuideBanking() {
        return backend.getTerminal().getSettings().getGuides().contains(Guides.BANKING);
    }

    @Override
    public boolean conditionHasGuideValueAddedServices() {
        return backend.getTerminal().getSettings().getGuides().contains(Guides.VALUE_ADDED_SERVICES);
    }

    @Override
    public boolean conditionHasPendingBalanceInquiry() {
        // Balance inquiry has its own pending type, separate from TRANSACTION.
        return (pendingRequest == RequestType.BALANCE_INQUIRY);
    }

    //
    // Actions
    //

    @Override
    public void actionCloseReader()
            throws Exception {
        logger.entering(CLASS_NAME, "actionCloseReader");
        // Reader, card and maintenance requests carry nothing but the sequence number.
        final Request_CloseReader msg = new Request_CloseReader();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionCloseReader");
    }

    @Override
    public void actionOpenReader()
            throws Exception {
        logger.entering(CLASS_NAME, "actionOpenReader");
        final Request_OpenReader msg = new Request_OpenReader();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionOpenReader");
    }

    @Override
    public void actionEjectCard()
            throws Exception {
        logger.entering(CLASS_NAME, "actionEjectCard");
        final Request_EjectCard msg = new Request_EjectCard();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionEjectCard");
    }

    @Override
    public void actionOpenMaintenanceWindow()
            throws Exception {
        logger.entering(CLASS_NAME, "actionOpenMaintenanceWindow");
        final Request_OpenMaintenanceWindow msg = new Request_OpenMaintenanceWindow();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionOpenMaintenanceWindow");
    }

    @Override
    public void actionCloseMaintenanceWindow()
            throws Exception {
        logger.entering(CLASS_NAME, "actionCloseMaintenanceWindow");
        final Request_CloseMaintenanceWindow msg = new Request_CloseMaintenanceWindow();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionCloseMaintenanceWindow");
    }

    @Override
    public void actionHoldCommit()
            throws Exception {
        logger.entering(CLASS_NAME, "actionHoldCommit");
        // Hold-commit is a notification, so no sequence number is taken, but unlike actionCancel
        // it does restart the keep-alive check.
        backend.sendNotification(new Notification_HoldCommit());
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionHoldCommit");
    }

    @Override
    public void actionActivateServiceMenu()
            throws Exception {
        logger.entering(CLASS_NAME, "actionActivateServiceMenu");
        // The service-menu request is built fresh and sent like the reader requests.
        final Request_ActivateServiceMenu msg = new Request_ActivateServiceMenu();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionActivateServiceMenu");
    }

    @Override
    public void actionAmtAdjustment()
            throws Exception {
        logger.entering(CLASS_NAME, "actionAmtAdjustment");
        // Reads and clears the parked amount adjustment; notifications are not sequenced.
        final Notification_AmtAdjustment notification = notificationAmtAdjustment;
        notificationAmtAdjustment = null;
        backend.sendNotification(notification);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionAmtAdjustment");
    }

    @Override
    public void actionChangeLanguage()
            throws Exception {
        logger.entering(CLASS_NAME, "actionChangeLanguage");
        // Reads and clears the parked language change; sent like the amount adjustment.
        final Notification_ChangeLanguage notification = notificationChangeLanguage;
        notificationChangeLanguage = null;
        backend.sendNotification(notification);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionChangeLanguage");
    }

    @Override
    public void actionProcessResponseCloseReader()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseCloseReader");
        // These reader, card, maintenance and service-menu replies are not parsed; success is
        // reported at once.
        backend.notifyCloseReaderCompleted(null);
        logger.exiting(CLASS_NAME, "actionProcessResponseCloseReader");
    }

    @Override
    public void actionProcessResponseOpenReader()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseOpenReader");
        backend.notifyOpenReaderCompleted(null);
        logger.exiting(CLASS_NAME, "actionProcessResponseOpenReader");
    }

    @Override
    public void actionProcessResponseEjectCard()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseEjectCard");
        backend.notifyEjectCardCompleted(null);
        logger.exiting(CLASS_NAME, "actionProcessResponseEjectCard");
    }

    @Override
    public void actionProcessResponseOpenMaintenanceWindow()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseOpenMaintenanceWindow");
        backend.notifyOpenMaintenanceWindowCompleted(null);
        logger.exiting(CLASS_NAME, "actionProcessResponseOpenMaintenanceWindow");
    }

    @Override
    public void actionProcessResponseCloseMaintenanceWindow()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseCloseMaintenanceWindow");
        backend.notifyCloseMaintenanceWindowCompleted(null);
        logger.exiting(CLASS_NAME, "actionProcessResponseCloseMaintenanceWindow");
    }

    @Override
    public void actionProcessResponseActivateServiceMenu()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseActivateServiceMenu");
        backend.notifyActivateServiceMenuCompleted(null);
        logger.exiting(CLASS_NAME, "actionProcessResponseActivateServiceMenu");
    }

    @Override
    public void actionSetPendingCloseReader()
            throws Exception {
        logger.entering(CLASS_NAME, "actionSetPendingCloseReader");
        pendingRequest = RequestType.CLOSE_READER;
        logger.exiting(CLASS_NAME, "actionSetPendingCloseReader");
    }

    @Override
    public void actionSetPendingOpenReader()
            throws Exception {
        logger.entering(CLASS_NAME, "actionSetPendingOpenReader");
        pendingRequest = RequestType.OPEN_READER;
        logger.exiting(CLASS_NAME, "actionSetPendingOpenReader");
    }

    @Override
    public void actionSetPendingEjectCard()
            throws Exception {
        logger.entering(CLASS_NAME, "actionSetPendingEjectCard");
        pendingRequest = RequestType.EJECT_CARD;
        logger.exiting(CLASS_NAME, "actionSetPendingEjectCard");
    }

    @Override
    public void actionSetPendingOpenMaintenanceWindow()
            throws Exception {
        logger.entering(CLASS_NAME, "actionSetPendingOpenMaintenanceWindow");
        pendingRequest = RequestType.OPEN_MAINTENANCE_WINDOW;
        logger.exiting(CLASS_NAME, "actionSetPendingOpenMaintenanceWindow");
    }

    @Override
    public void actionSetPendingCloseMaintenanceWindow()
            throws Exception {
        logger.entering(CLASS_NAME, "actionSetPendingCloseMaintenanceWindow");
        pendingRequest = RequestType.CLOSE_MAINTENANCE_WINDOW;
        logger.exiting(CLASS_NAME, "actionSetPendingCloseMaintenanceWindow");
    }

    @Override
    public void actionSetPendingActivateServiceMenu()
            throws Exception {
        logger.entering(CLASS_NAME, "actionSetPendingActivateServiceMenu");
        pendingRequest = RequestType.ACTIVATE_SERVICE_MENU;
        logger.exiting(CLASS_NAME, "actionSetPendingActivateServiceMenu");
    }

    @Override
    public void actionBalanceInquiry()
            throws Exception {
        logger.entering(CLASS_NAME, "actionBalanceInquiry");
        // Reads and clears the parked balance inquiry before stamping and sending it.
        final Request_BalanceInquiry msg = requestBalanceInquiry;
        requestBalanceInquiry = null;
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionBalanceInquiry");
    }

    @Override
    public void actionProcessResponseBalanceInquiry()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseBalanceInquiry");
        // No try block here: a parse or conversion failure propagates to the caller without
        // failRunningRequest.
        final Response_BalanceInquiry msg = new Response_BalanceInquiry(lastReceivedMessage);
        // The transaction-information converter gets false as its third argument here, where the
        // transaction handlers pass true.
        final BalanceInquiryResponse response = new BalanceInquiryResponse(
                ConvertSIXml2TimApi.convertAmountOrNull(msg.getAmountSaldo()),
                ConvertSIXml2TimApi.convertPrintDataOrNull(msg.getPrintData()),
                ConvertSIXml2TimApi.convertCardDataOrNull(msg.getCardData()),
                msg.getDisclaimer(),
                ConvertSIXml2TimApi.convertTransactionInformationOrNull(backend.getTerminalId(), msg.getTransactionInformation(), false, msg.getCardData())
        );
        backend.notifyBalanceInquiryCompleted(null, response);
        logger.exiting(CLASS_NAME, "actionProcessResponseBalanceInquiry");
    }

    @Override
    public void actionSetPendingBalanceInquiry()
            throws Exception {
        logger.entering(CLASS_NAME, "actionSetPendingBalanceInquiry");
        pendingRequest = RequestType.BALANCE_INQUIRY;
        logger.exiting(CLASS_NAME, "actionSetPendingBalanceInquiry");
    }

    @Override
    public void actionLoyaltyData()
            throws Exception {
        logger.entering(CLASS_NAME, "actionLoyaltyData");
        // Reads and clears the parked loyalty data request.
        final Request_LoyaltyData msg = requestLoyaltyData;
        requestLoyaltyData = null;
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionLoyaltyData");
    }

    @Override
    public void actionProcessResponseLoyaltyData()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseLoyaltyData");
        final Response_LoyaltyData msg = new Response_LoyaltyData(lastReceivedMessage);
        // Uses convertCardData rather than the OrNull variant.
        backend.notifyLoyaltyDataCompleted(null, ConvertSIXml2TimApi.convertCardData(msg.getCardData()));
        logger.exiting(CLASS_NAME, "actionProcessResponseLoyaltyData");
    }

    @Override
    public void actionStartCheckout()
            throws Exception {
        logger.entering(CLASS_NAME, "actionStartCheckout");
        // Start and finish checkout carry nothing but the sequence number.
        final Request_StartCheckout msg = new Request_StartCheckout();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionStartCheckout");
    }

    @Override
    public void actionProcessResponseStartCheckout()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseStartCheckout");
        new Response_StartCheckout(lastReceivedMessage); // check
        // Success is reported without reading any field of the reply.
        backend.notifyStartCheckoutCompleted(null);
        logger.exiting(CLASS_NAME, "actionProcessResponseStartCheckout");
    }

    @Override
    public void actionFinishCheckout()
            throws Exception {
        logger.entering(CLASS_NAME, "actionFinishCheckout");
        final Request_FinishCheckout msg = new Request_FinishCheckout();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionFinishCheckout");
    }

    @Override
    public void actionProcessResponseFinishCheckout()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseFinishCheckout");
        final Response_FinishCheckout msg = new Response_FinishCheckout(lastReceivedMessage);
        // The VAS checkout information of the finish-checkout reply is converted and reported.
        backend.notifyFinishCheckoutCompleted(null, ConvertSIXml2TimApi.convertCheckoutInformation(msg.getVasCheckoutInformation()));
        logger.exiting(CLASS_NAME, "actionProcessResponseFinishCheckout");
    }

    @Override
    public void actionProvideLoyaltyBasket()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProvideLoyaltyBasket");
        // Reads and clears the parked loyalty basket request.
        final Request_ProvideLoyaltyBasket msg = requestProvideLoyaltyBasket;
        requestProvideLoyaltyBasket = null;
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionProvideLoyaltyBasket");
    }

    @Override
    public void actionProvideVasResult()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProvideVasResult");
        // Reads and clears the parked VAS result request.
        final Request_ProvideVasResult msg = requestProvideVasResult;
        requestProvideVasResult = null;
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionProvideVasResult");
    }

    @Override
    public void actionProcessResponseProvideLoyaltyBasket()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseProvideLoyaltyBasket");
        final Response_ProvideLoyaltyBasket msg = new Response_ProvideLoyaltyBasket(lastReceivedMessage);
        // convert
        final List loyaltyItemList = new ArrayList<>();
        for (final LoyaltyItem sixmlItem : msg.getLoyaltyBasket().getLoyaltyItem()) {
            loyaltyItemList.add(ConvertSIXml2TimApi.convertLoyaltyItem(sixmlItem));
        }
        backend.notifyProvideLoyaltyBasketCompleted(null, loyaltyItemList);
        logger.exiting(CLASS_NAME, "actionProcessResponseProvideLoyaltyBasket");
    }

    @Override
    public void actionProcessResponseProvideVasResult()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseProvideVasResult");
        final Response_ProvideVasResult msg = new Response_ProvideVasResult(lastReceivedMessage);
        // The list type goes through convertIfValid and is passed on even when that yields null.
        final VasInfoListType listType = com.velneria.timapi.protocol.constants.sixml.VasInfoListType.convertIfValid(
                msg.getVasInformationList().getVasInfoListType());

        // Keyed by converted VAS info type; a repeated type keeps the last value.
        final Map vasInfo = new HashMap<>();
        for (final VasInformation info : msg.getVasInformationList().getVasInformation()) {
            vasInfo.put(VasInfoType.convert(info.getVasInfoType()), info.getValue());
        }

        backend.notifyProvideVasResultCompleted(null, new VasResult(listType, vasInfo));
        logger.exiting(CLASS_NAME, "actionProcessResponseProvideVasResult");
    }

    @Override
    public void actionProcessNotificationVasInfo()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessNotificationVasInfo");
        final Notification_VasInfo msg = new Notification_VasInfo(lastReceivedMessage);
        // Uses the same converter as the finish-checkout reply.
        backend.notifyVasInfo(ConvertSIXml2TimApi.convertCheckoutInformation(msg.getVasCheckoutInformation()));
        logger.exiting(CLASS_NAME, "actionProcessNotificationVasInfo");
    }

    @Override
    public boolean conditionHasGuideDialog() {
        // True when the settings include the DIALOG guide.
        return backend.getTerminal().getSettings().getGuides().contains(Guides.DIALOG);
    }

    @Override
    public boolean conditionHasPendingOpenDialogMode() {
        return (pendingRequest == RequestType.OPEN_DIALOG_MODE);
    }

    @Override
    public boolean conditionHasPendingCloseDialogMode() {
        return (pendingRequest == RequestType.CLOSE_DIALOG_MODE);
    }

    @Override
    public boolean conditionHasPendingShowSignatureCapture() {
        return (pendingRequest == RequestType.SHOW_SIGNATURE_CAPTURE);
    }

    @Override
    public boolean conditionHasPendingShowDialog() {
        return (pendingRequest == RequestType.SHOW_DIALOG);
    }

    @Override
    public boolean conditionHasPendingSendCardCommand() {
        return (pendingRequest == RequestType.SEND_CARD_COMMAND);
    }

    @Override
    public boolean conditionHasPendingPrintOnTerminal() {
        return (pendingRequest == RequestType.PRINT_ON_TERMINAL);
    }

    @Override
    public void actionOpenDialogMode()
            throws Exception {
        logger.entering(CLASS_NAME, "actionOpenDialogMode");
        // Dialog-mode open and close requests carry nothing but the sequence number.
        final Request_OpenDialogMode msg = new Request_OpenDialogMode();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionOpenDialogMode");
    }

    @Override
    public void actionCloseDialogMode()
            throws Exception {
        logger.entering(CLASS_NAME, "actionCloseDialogMode");
        final Request_CloseDialogMode msg = new Request_CloseDialogMode();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionCloseDialogMode");
    }

	@Override
	public void actionShowSignatureCapture() throws Exception {
		logger.entering(CLASS_NAME, "actionShowSignatureCapture");
		// Reads the parked request into a same-named local and clears the field; the local shadows
		// the field for the rest of the method, and the next three actions follow the same
		// pattern.
		Request_ShowSignatureCapture requestShowSignatureCapture = this.requestShowSignatureCapture;
		this.requestShowSignatureCapture = null;

		requestShowSignatureCapture.setSequenceNumber(backend.consumeNextSequenceNumber());
		backend.sendMessage(requestShowSignatureCapture);
		armKeepAliveTimer();
		logger.exiting(CLASS_NAME, "actionShowSignatureCapture");
	}

	@Override
	public void actionShowDialog() throws Exception {
		logger.entering(CLASS_NAME, "actionShowDialog");
		Request_ShowDialog requestShowDialog = this.requestShowDialog;
		this.requestShowDialog = null;

		requestShowDialog.setSequenceNumber(backend.consumeNextSequenceNumber());
		backend.sendMessage(requestShowDialog);
		armKeepAliveTimer();
		logger.exiting(CLASS_NAME, "actionShowDialog");
	}

	@Override
	public void actionSendCardCommand() throws Exception {
		logger.entering(CLASS_NAME, "actionSendCardCommand");
		Request_SendCardCommand requestSendCardCommand = this.requestSendCardCommand;
		this.requestSendCardCommand = null;

		requestSendCardCommand.setSequenceNumber(backend.consumeNextSequenceNumber());
		backend.sendMessage(requestSendCardCommand);
		armKeepAliveTimer();
		logger.exiting(CLASS_NAME, "actionSendCardCommand");
	}

	@Override
	public void actionPrintOnTerminal() throws Exception {
		logger.entering(CLASS_NAME, "actionPrintOnTerminal");
		Request_PrintOnTerminal requestPrintOnTerminal = this.requestPrintOnTerminal;
		this.requestPrintOnTerminal = null;

		requestPrintOnTerminal.setSequenceNumber(backend.consumeNextSequenceNumber());
		backend.sendMessage(requestPrintOnTerminal);
		armKeepAliveTimer();
		logger.exiting(CLASS_NAME, "actionPrintOnTerminal");
	}

	@Override
	public void actionProcessResponseOpenDialogMode() throws Exception {
		logger.entering(CLASS_NAME, "actionProcessResponseOpenDialogMode");
		// Dialog-mode replies are not parsed; success is reported at once.
		backend.notifyOpenDialogModeCompleted(null);
		logger.exiting(CLASS_NAME, "actionProcessResponseOpenDialogMode");
	}

	@Override
	public void actionProcessResponseCloseDialogMode() throws Exception {
		logger.entering(CLASS_NAME, "actionProcessResponseCloseDialogMode");
		backend.notifyCloseDialogModeCompleted(null);
		logger.exiting(CLASS_NAME, "actionProcessResponseCloseDialogMode");
	}

	@Override
	public void actionProcessResponseShowSignatureCapture() throws Exception {
		logger.entering(CLASS_NAME, "actionProcessResponseShowSignatureCapture");
		// No try block: a reply without signature information makes the getters below throw to the
		// caller.
		Response_ShowSignatureCapture sixmlResponse = new Response_ShowSignatureCapture(lastReceivedMessage);
		SignatureInformation signatureInformation = sixmlResponse.getSignatureInformation();
		// Signature reason, image format, width, height and raw image data are passed on.
		backend.notifyShowSignatureCaptureCompleted(null, new ShowSignatureCaptureResponse(
			Reason.convert (signatureInformation.getReason()),
			ImageFileFormat.convert(signatureInformation.getImageFileFormat()),
			signatureInformation.getImageWidth().intValue(),
			signatureInformation.getImageHeight().intValue(),
			signatureInformation.getValue()));
		logger.exiting(CLASS_NAME, "actionProcessResponseShowSignatureCapture");
	}

	@Override
	public void actionProcessResponseShowDialog() throws Exception {
		logger.entering(CLASS_NAME, "actionProcessResponseShowDialog");
		Response_ShowDialog sixmlResponse = new Response_ShowDialog(lastReceivedMessage);
		ResourceInformation resourceInformation = sixmlResponse.getResourceInformation();
		// The dialog result is the reason, the typed input value and optional card data.
		backend.notifyShowDialogCompleted(null, new ShowDialogResponse(
			Reason.convert(resourceInformation.getReason()),
			resourceInformation.getInputValue(),
			ConvertSIXml2TimApi.convertCardDataOrNull(resourceInformation.getCardData())));
		logger.exiting(CLASS_NAME, "actionProcessResponseShowDialog");
	}

	@Override
	public void actionProcessResponseSendCardCommand() throws Exception {
		logger.entering(CLASS_NAME, "actionProcessResponseSendCardCommand");
		Response_SendCardCommand sixmlResponse = new Response_SendCardCommand(lastReceivedMessage);
		// Raw list of converted command responses, passed on as it is.
		List commandResponses = ConvertSIXml2TimApi
			.convertCommandResponseList(sixmlResponse.getCommandResponseList());
		backend.notifySendCardCommandCompleted(null, commandResponses);
		logger.exiting(CLASS_NAME, "actionProcessResponseSendCardCommand");
	}

	@Override
	public void actionProcessResponsePrintOnTerminal() throws Exception {
		logger.entering(CLASS_NAME, "actionProcessResponsePrintOnTerminal");
		// The reply object is built but not read further; only the completion is reported.
		Response_PrintOnTerminal sixmlResponse = new Response_PrintOnTerminal(lastReceivedMessage);
		backend.notifyPrintOnTerminalCompleted(null);
		logger.exiting(CLASS_NAME, "actionProcessResponsePrintOnTerminal");
	}

	@Override
	public void actionSetPendingOpenDialogMode() throws Exception {
		logger.entering(CLASS_NAME, "actionSetPendingOpenDialogMode");
		pendingRequest = RequestType.OPEN_DIALOG_MODE;
		logger.exiting(CLASS_NAME, "actionSetPendingOpenDialogMode");
	}

	@Override
	public void actionSetPendingCloseDialogMode() throws Exception {
		logger.entering(CLASS_NAME, "actionSetPendingCloseDialogMode");
		pendingRequest = RequestType.CLOSE_DIALOG_MODE;
		logger.exiting(CLASS_NAME, "actionSetPendingCloseDialogMode");
	}

	@Override
	public void actionSetPendingShowSignatureCapture() throws Exception {
		logger.entering(CLASS_NAME, "actionSetPendingShowSignatureCapture");
		pendingRequest = RequestType.SHOW_SIGNATURE_CAPTURE;
		logger.exiting(CLASS_NAME, "actionSetPendingShowSignatureCapture");
	}

	@Override
	public void actionSetPendingShowDialog() throws Exception {
		logger.entering(CLASS_NAME, "actionSetPendingShowDialog");
		pendingRequest = RequestType.SHOW_DIALOG;
		logger.exiting(CLASS_NAME, "actionSetPendingShowDialog");
	}

	@Override
	public void actionSetPendingSendCardCommand() throws Exception {
		logger.entering(CLASS_NAME, "actionSetPendingSendCardCommand");
		pendingRequest = RequestType.SEND_CARD_COMMAND;
		logger.exiting(CLASS_NAME, "actionSetPendingSendCardCommand");
	}

	@Override
	public void actionSetPendingPrintOnTerminal() throws Exception {
		logger.entering(CLASS_NAME, "actionSetPendingPrintOnTerminal");
		pendingRequest = RequestType.PRINT_ON_TERMINAL;
		logger.exiting(CLASS_NAME, "actionSetPendingPrintOnTerminal");
	}

	@Override
	public boolean conditionHasGuideRemote() {
		// True when the settings include the REMOTE guide.
		return backend.getTerminal().getSettings().getGuides().contains(Guides.REMOTE);
	}

	@Override
	public void actionSetPendingDeviceMaintenance() throws Exception {
		logger.entering(CLASS_NAME, "actionSetPendingDeviceMaintenance");
		pendingRequest = RequestType.DEVICE_MAINTENANCE;
		logger.exiting(CLASS_NAME, "actionSetPendingDeviceMaintenance");
	}

	@Override
	public boolean conditionHasPendingDeviceMaintenance() {
		return pendingRequest == RequestType.DEVICE_MAINTENANCE;
	}

	@Override
	public void actionDeviceMaintenance() throws Exception {
		logger.entering (CLASS_NAME, "actionDeviceMaintenance");
		// Reads the parked device-maintenance request into a local and clears the field before
		// stamping and sending it.
		Request_DeviceMaintenance requestDeviceMaintenance = this.requestDeviceMaintenance;
		this.requestDeviceMaintenance = null;

		requestDeviceMaintenance.setSequenceNumber(backend.consumeNextSequenceNumber());
		backend.sendMessage(requestDeviceMaintenance);
		armKeepAliveTimer();
		logger.exiting (CLASS_NAME, "actionDeviceMaintenance");
	}

	@Override
	public void actionProcessResponseDeviceMaintenance() throws Exception {
		logger.entering(CLASS_NAME, "actionProcessResponseDeviceMaintenance");
		// The device-maintenance reply is not parsed.
		backend.notifyDeviceMaintenanceCompleted(null);
		logger.exiting(CLASS_NAME, "actionProcessResponseDeviceMaintenance");
	}

	@Override
	public void actionScreenshot() throws Exception {
		logger.entering(CLASS_NAME, "actionScreenshot");
		// Sends an empty screenshot notification and restarts the keep-alive check.
		backend.sendNotification(new Notification_Screenshot());
		armKeepAliveTimer();
		logger.exiting(CLASS_NAME, "actionScreenshot");
	}

	@Override
	public Terminal getTerminal() {
		// Delegates to the backend's terminal.
		return backend.getTerminal();
	}

	public void cancelTaskTimeout() {
        // Null-safe and repeatable; TimerTask.cancel prevents a pending run but does not stop a
        // run already in progress, and the slot is emptied afterwards.
        if (taskTimeout!=null) {
            taskTimeout.cancel();
            taskTimeout = null;
        }
    }

    public void cancelTaskKeepAliveDisconnect() {
        // Same null-safe cancel for the keep-alive deadline.
        if (taskKeepAliveDisconnect!=null) {
            taskKeepAliveDisconnect.cancel();
            taskKeepAliveDisconnect = null;
        }
    }

    public void cancelTaskKeepAliveCheck() {
        // Same null-safe cancel for the periodic keep-alive check.
        if (taskKeepAliveCheck!=null) {
            taskKeepAliveCheck.cancel();
            taskKeepAliveCheck = null;
        }
    }

    public void armKeepAliveTimeout() {
        logger.entering (CLASS_NAME, "armKeepAliveTimeout");
        // Cancels any pending deadline first, then arms a new one only if keep-alive is enabled;
        // with keep-alive disabled this just clears the deadline.
        cancelTaskKeepAliveDisconnect();
        if (backend.getTerminal().getSettings().isEnabledKeepAlive()) {
            taskKeepAliveDisconnect = new TaskKeepAliveDisconnect();
            // 22000 ms, a little over two check periods of 10000 ms.
            Backend.sharedTimerSchedule (taskKeepAliveDisconnect, 22000);
        }
        logger.exiting (CLASS_NAME, "armKeepAliveTimeout");
    }

    public void armKeepAliveTimer() {
        logger.entering (CLASS_NAME, "armKeepAliveTimer");
        // Always cancels the pending check; a new 10-second one is scheduled only when keep-alive
        // is enabled in the settings, so disabling it stops the cycle at the next arm.
        cancelTaskKeepAliveCheck();
        if (backend.getTerminal().getSettings().isEnabledKeepAlive()) {
            taskKeepAliveCheck = new TaskKeepAliveCheck();
            Backend.sharedTimerSchedule (taskKeepAliveCheck, 10000);
        }
        logger.exiting (CLASS_NAME, "armKeepAliveTimer");
    }

    @Override
	public void actionRepeatRequest() throws Exception {
		logger.entering (CLASS_NAME, "actionRepeatRequest");
		// Throws SIXML_GENERAL_ERROR when nothing is stored, the case conditionCanRepeatRequest
		// reports in advance.
		if (repeatMessage == null) {
			throw new TimException (ResultCode.SIXML_GENERAL_ERROR);
		} else {
			long newRepeatCount;
			// The local in each branch shadows the field; an absent Repeat value counts as 0, so
			// the first repeat sends 1.
			if (repeatMessage instanceof Request_Commit) {
				Request_Commit repeatMessage = (Request_Commit) this.repeatMessage;
				long repeatCount = 0;
				if (repeatMessage.getRepeat()!=null) {
					repeatCount = repeatMessage.getRepeat();
				}
				newRepeatCount = repeatCount + 1;
				repeatMessage.setRepeat(newRepeatCount);
			} else if (repeatMessage instanceof Request_Rollback) {
				Request_Rollback repeatMessage = (Request_Rollback) this.repeatMessage;
				long repeatCount = 0;
				if (repeatMessage.getRepeat()!=null) {
					repeatCount = repeatMessage.getRepeat();
				}
				newRepeatCount = repeatCount + 1;
				repeatMessage.setRepeat(newRepeatCount);
			} else {
				throw new TimException (ResultCode.SIXML_GENERAL_ERROR);
			}
			// Resent without a new sequence number. With a configured repetition of 2, the first
			// call sends Repeat=1 and keeps the message, and the second sends Repeat=2 and then
			// drops it.
			backend.sendMessage(repeatMessage);
			armKeepAliveTimer();

			// Stop repeating once the configured number of repetitions has been sent
			long requestedRepeat = getBackend().getTerminal().getSettings().getRequestRepetition();
			if (newRepeatCount == requestedRepeat) {
				repeatMessage = null;
			}
		}
		logger.exiting (CLASS_NAME, "actionRepeatRequest");
	}

	public RequestType getPendingRequest() {
		// Lets other code see which request type is waiting, or null when none is.
		return pendingRequest;
	}

    /**
     * Deadline task armed by armKeepAliveTimeout; while it is non-null a deadline is pending,
     * which stops TaskKeepAliveCheck from moving it.
     */
    private TimerTask taskKeepAliveDisconnect = null;

    /**
     * The periodic check task, rescheduled by armKeepAliveTimer after every sent request and by
     * the check itself.
     */
    private TimerTask taskKeepAliveCheck = null;
}

package com.velneria.timapi.statemachine.sixml;

import com.velneria.timapi.Terminal;
import com.velneria.timapi.TimException;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.statemachine.sixml.states.ErrorState;
import com.velneria.timapi.statemachine.sixml.states.Initial;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the SIXml state machine context. It holds the current state and forwards every event to
 * it. Unexpected failures are turned into a move to ErrorState. Subclasses supply the logger, the
 * guard conditions and the actions. States receive this context in their constructors, as Initial
 * and ErrorState show here. Nothing in this class synchronizes, so callers that raise events or
 * transitions from more than one thread must serialize them themselves.
 */
public abstract class AbstractContext {

	/** Class name used for logging */
	public final static String CLASS_NAME = AbstractContext.class.getCanonicalName();
	
	/** Logger for this class and sub-classes */
	protected Logger logger = null;
	
	/** Current state */
	private AbstractState state = null;
	
	
	/**
	 * Starts the state machine 
	 */
	public void start() {
		// The subclass must assign logger before calling this. The field starts as null, and every
		// method in this class dereferences it, including the event methods and setState.
		logger.entering(CLASS_NAME, "start");
		// The field is cleared first so that setState skips exitState. A restart therefore never
		// runs the exit hook of whatever state was current before; that state is simply dropped.
		state = null;
		// If Initial's enterState throws, setState moves on to ErrorState. start still returns
		// normally, so the caller cannot tell from the return whether the machine came up in
		// Initial.
		setState(new Initial(this));
		logger.exiting(CLASS_NAME, "start");
	}
	
	
	
	/**
	 * These are guard conditions for states to consult. They declare no exceptions, but an
	 * unchecked exception from one, raised while an event is handled, reaches the event method's
	 * Throwable catch and ends in ErrorState.
	 */
	public abstract boolean conditionIsEnabledAutoConnect();
	
	public abstract boolean conditionIsEnabledAutoLogin();
		
	public abstract boolean conditionIsEnabledFetchBrands();
	
	public abstract boolean conditionIsEnabledAutoActivate();
		
	public abstract boolean conditionIsEnabledAutoCommit();

	public abstract boolean conditionIsEnabledAutoDeactivate();

	public abstract boolean conditionIsEnabledAutoLogout();
		
	public abstract boolean conditionIsEnabledAutoDisconnect();
	
	/**
	 * Each conditionHasPending check here has an actionSetPending counterpart below with the same
	 * suffix. The exceptions are conditionHasPendingEvent, which pairs only with
	 * actionClearPendingEvent, and conditionHasPendingCancel, which has both a set and a clear
	 * action.
	 */
	public abstract boolean conditionHasPendingEvent();

	public abstract boolean conditionHasPendingActivate();
	
	public abstract boolean conditionHasPendingApplicationInformation();

	public abstract boolean conditionHasPendingBalance();

	public abstract boolean conditionHasPendingChangeSettings();

	public abstract boolean conditionHasPendingCounterRequest();
	
	public abstract boolean conditionHasPendingCommit();

	public abstract boolean conditionHasPendingDccRates();

	public abstract boolean conditionHasPendingDeactivate();
	
	public abstract boolean conditionHasPendingHardwareInformation();
		
	public abstract boolean conditionHasPendingInitTransaction();
	
	public abstract boolean conditionHasPendingInitTransactionWithDialog();

	public abstract boolean conditionHasPendingLogin();
		
	public abstract boolean conditionHasPendingLogout();

	public abstract boolean conditionHasPendingReboot();
	
	public abstract boolean conditionHasPendingReceiptRequest();

	public abstract boolean conditionHasPendingReconciliation();

	public abstract boolean conditionHasPendingReconfig();

	public abstract boolean conditionHasPendingSoftwareUpdate();

	public abstract boolean conditionHasPendingSystemInformation();

	public abstract boolean conditionHasPendingTransaction();

	public abstract boolean conditionHasPendingCancel();
	
	public abstract boolean conditionTransactionNoCommit();
	
	public abstract boolean conditionHasTerminalFeatures();

	public abstract boolean conditionSupportedFeatureAutoCommit();

	public abstract boolean conditionMandatoryFeatureAutoCommit();

	public abstract boolean conditionIsApplicationInformationNotSupported();
			
	public abstract boolean conditionCanRepeatRequest();
	
	public abstract boolean conditionLoginNextOpen();
	
	public abstract boolean conditionLoginNextDialogMode();
	
	public abstract boolean conditionRunAwayProtection();
	
	
	
	public abstract boolean conditionHasGuideBanking();
	
	public abstract boolean conditionHasPendingClientIdentification();
	
	
	
	public abstract boolean conditionHasGuideUnattended();

	/**
	 * These pending checks have their setters declared with the matching request and response
	 * actions further down, in the same grouping.
	 */
	public abstract boolean conditionHasPendingCloseReader();
	public abstract boolean conditionHasPendingOpenReader();
	public abstract boolean conditionHasPendingEjectCard();
	public abstract boolean conditionHasPendingOpenMaintenanceWindow();
	public abstract boolean conditionHasPendingCloseMaintenanceWindow();
	public abstract boolean conditionHasPendingActivateServiceMenu();
	public abstract boolean conditionHasGuideAdvancedRetail();
	public abstract boolean conditionHasPendingBalanceInquiry();
	public abstract boolean conditionHasGuideDialog();
	public abstract boolean conditionHasPendingOpenDialogMode();
	public abstract boolean conditionHasPendingCloseDialogMode();
	public abstract boolean conditionHasPendingShowSignatureCapture();
	public abstract boolean conditionHasPendingShowDialog();
	public abstract boolean conditionHasPendingSendCardCommand();
	public abstract boolean conditionHasPendingPrintOnTerminal();
	public abstract boolean conditionHasGuideValueAddedServices();
	public abstract boolean conditionHasPendingLoyaltyData();
	public abstract boolean conditionHasPendingStartCheckout();
	public abstract boolean conditionHasPendingFinishCheckout();
	public abstract boolean conditionHasPendingProvideLoyaltyBasket();
	public abstract boolean conditionHasPendingProvideVasResult();
	public abstract boolean conditionHasGuideRemote();
	public abstract boolean conditionHasPendingDeviceMaintenance();


	/**
	 * These are actions run by states. Each may throw any Exception. When one escapes through a
	 * state handler into an event method, only a TimException with REQUEST_PENDING or
	 * SIXML_WRONG_STATE reaches the caller, or API_DISABLED_FEATURE where a guide guards the
	 * request; everything else moves the machine to ErrorState.
	 */
	public abstract void actionActivate() throws Exception;
	
	public abstract void actionApplicationInformation() throws Exception;
	
	public abstract void actionBalance() throws Exception;
	
	public abstract void actionCancel() throws Exception;
	
	public abstract void actionChangeSettings() throws Exception;
	
	public abstract void actionCommit() throws Exception;

	public abstract void actionCounterRequest() throws Exception;
	
	public abstract void actionDccRates() throws Exception;
	
	public abstract void actionDeactivate() throws Exception;

	public abstract void actionHardwareInformation() throws Exception;

	public abstract void actionInitTransaction() throws Exception;
		
	public abstract void actionInitTransactionWithDialog() throws Exception;

	public abstract void actionClientIdentification() throws Exception;
		
	public abstract void actionLogin() throws Exception;
	
	public abstract void actionLogout() throws Exception;

	public abstract void actionReboot() throws Exception;

	public abstract void actionReconciliation() throws Exception;

	public abstract void actionReconfig() throws Exception;

	public abstract void actionReceiptRequest() throws Exception;

	public abstract void actionRequestFeatures() throws Exception;

	public abstract void actionRollback() throws Exception;

	public abstract void actionSoftwareUpdate() throws Exception;

	public abstract void actionSystemInformation() throws Exception;

	public abstract void actionTransaction() throws Exception;
	
	
	public abstract void actionSetDefaultLoginRequest() throws Exception;
	
	public abstract void actionConnect() throws Exception;
	
	public abstract void actionDisconnect() throws Exception;
	
	public abstract void actionSendErrorResponseDisconnect() throws Exception;
	
	public abstract void actionSendKeepAliveNotification() throws Exception;
			
	/**
	 * There is one response processor per request kind. The response to actionRequestFeatures is
	 * handled by actionProcessResponseFeatureRequest, whose name is ordered differently.
	 * actionCancel has no response processor of its own.
	 */
	public abstract void actionProcessResponseActivate() throws Exception;
	
	public abstract void actionProcessResponseApplicationInformation() throws Exception;
	
	public abstract void actionProcessResponseBalance() throws Exception;
	
	public abstract void actionProcessResponseChangeSettings() throws Exception;
	
	public abstract void actionProcessResponseCommit() throws Exception;

	public abstract void actionProcessResponseCounterRequest() throws Exception;
	
	public abstract void actionProcessResponseDeactivate() throws Exception;
	
	public abstract void actionProcessResponseDccRates() throws Exception;
	
	public abstract void actionProcessResponseError() throws Exception;
	
	public abstract void actionProcessResponseFeatureRequest() throws Exception;
	
	public abstract void actionProcessResponseHardwareInformation() throws Exception;
	
	public abstract void actionProcessResponseInitTransaction() throws Exception;
	
	public abstract void actionProcessResponseInitTransactionWithDialog() throws Exception;
	
	public abstract void actionProcessResponseClientIdentification() throws Exception;
	
	public abstract void actionProcessResponseLogin() throws Exception;
	
	public abstract void actionProcessResponseLogout() throws Exception;

	public abstract void actionProcessResponseReboot() throws Exception;

	public abstract void actionProcessResponseRollback() throws Exception;

	public abstract void actionProcessResponseReceiptRequest() throws Exception;

	public abstract void actionProcessResponseReconciliation() throws Exception;

	public abstract void actionProcessResponseReconfig() throws Exception;

	public abstract void actionProcessResponseSoftwareUpdate() throws Exception;

	public abstract void actionProcessResponseSystemInformation() throws Exception;

	public abstract void actionProcessResponseTransaction() throws Exception;
		
	
	/**
	 * These notification processors have no keep-alive entry. The keep-alive event is answered
	 * through actionSendKeepAliveNotification instead.
	 */
	public abstract void actionProcessNotificationStatusChanged() throws Exception;
	
	public abstract void actionProcessNotificationVasInfo() throws Exception;
	
	public abstract void actionProcessNotificationDeferredAuth() throws Exception;
	
	public abstract void actionProcessNotificationScreenshot() throws Exception;
	
	public abstract void actionProcessNotificationError() throws Exception;
	
	public abstract void actionProcessNotificationKeyPressed() throws Exception;


	public abstract void actionNotifyLoginCompleted() throws Exception;
	
	public abstract void actionSimulateLogoutCompleted() throws Exception;

	public abstract void actionSimulateCommitCompleted() throws Exception;


	/**
	 * Along with actionClearPendingCancel, this is the only clearing action. Every other pending
	 * flag has a setter only.
	 */
	public abstract void actionClearPendingEvent() throws Exception;
	
	public abstract void actionSetPendingActivate() throws Exception;
	
	public abstract void actionSetPendingApplicationInformation() throws Exception;
	
	public abstract void actionSetPendingBalance() throws Exception;
	
	public abstract void actionSetPendingChangeSettings() throws Exception;

	public abstract void actionSetPendingCounterRequest() throws Exception;
		
	public abstract void actionSetPendingCommit() throws Exception;

	public abstract void actionSetPendingDccRates() throws Exception;

	public abstract void actionSetPendingDeactivate() throws Exception;
	
	public abstract void actionSetPendingHardwareInformation() throws Exception;

	public abstract void actionSetPendingInitTransaction() throws Exception;
		
	public abstract void actionSetPendingInitTransactionWithDialog() throws Exception;

	public abstract void actionSetPendingClientIdentification() throws Exception;
		
	public abstract void actionSetPendingLogin() throws Exception;
	
	public abstract void actionSetPendingLogout() throws Exception;

	public abstract void actionSetPendingReboot() throws Exception;

	public abstract void actionSetPendingReceiptRequest() throws Exception;

	public abstract void actionSetPendingReconciliation() throws Exception;

	public abstract void actionSetPendingReconfig() throws Exception;
	
	public abstract void actionSetPendingSoftwareUpdate() throws Exception;
	
	public abstract void actionSetPendingSystemInformation() throws Exception;
	
	public abstract void actionSetPendingTransaction() throws Exception;

	public abstract void actionSetPendingCancel() throws Exception;
	
	public abstract void actionClearPendingCancel() throws Exception;
		
		
	
	/**
	 * Error actions throw like all the others. A failure while reporting an error, if it escapes
	 * an event method, also ends in ErrorState.
	 */
	public abstract void actionErrorConnectionLost() throws Exception;
		
	public abstract void actionErrorInvalidResponse() throws Exception;
	
	public abstract void actionErrorRequestInProgress() throws Exception;
	
	public abstract void actionErrorCancelledByEcr() throws Exception;

	public abstract void actionErrorWrongState() throws Exception;
	
	public abstract void actionErrorTimeout() throws Exception;
	
	public abstract void actionErrorDisabledFeature() throws Exception;
	
	
	/**
	 * There are three arming variants but only one cancel action, which serves them all.
	 */
	public abstract void actionArmTimeoutTransaction() throws Exception;
		
	public abstract void actionArmTimeoutRequest() throws Exception;
	
	public abstract void actionArmTimeoutLongRequest() throws Exception;

	public abstract void actionCancelTimeout() throws Exception;

	
	public abstract void actionRepeatRequest() throws Exception;
		
	public abstract void actionRunAwayProtection() throws Exception;

	
	
	/**
	 * actionHoldCommit, actionAmtAdjustment and actionChangeLanguage have neither a response
	 * processor nor a pending flag here. The other requests in this group have both, declared
	 * below in the same order.
	 */
	public abstract void actionCloseReader() throws Exception;
	public abstract void actionOpenReader() throws Exception;
	public abstract void actionEjectCard() throws Exception;
	public abstract void actionOpenMaintenanceWindow() throws Exception;
	public abstract void actionCloseMaintenanceWindow() throws Exception;
	public abstract void actionHoldCommit() throws Exception;
	public abstract void actionAmtAdjustment() throws Exception;
	public abstract void actionChangeLanguage() throws Exception;
	public abstract void actionActivateServiceMenu() throws Exception;
	
	public abstract void actionProcessResponseCloseReader() throws Exception;
	public abstract void actionProcessResponseOpenReader() throws Exception;
	public abstract void actionProcessResponseEjectCard() throws Exception;
	public abstract void actionProcessResponseOpenMaintenanceWindow() throws Exception;
	public abstract void actionProcessResponseCloseMaintenanceWindow() throws Exception;
	public abstract void actionProcessResponseActivateServiceMenu() throws Exception;
	
	public abstract void actionSetPendingCloseReader() throws Exception;
	public abstract void actionSetPendingOpenReader() throws Exception;
	public abstract void actionSetPendingEjectCard() throws Exception;
	public abstract void actionSetPendingOpenMaintenanceWindow() throws Exception;
	public abstract void actionSetPendingCloseMaintenanceWindow() throws Exception;
	public abstract void actionSetPendingActivateServiceMenu() throws Exception;
	
	public abstract void actionBalanceInquiry() throws Exception;
	
	public abstract void actionProcessResponseBalanceInquiry() throws Exception;
	
	public abstract void actionSetPendingBalanceInquiry() throws Exception;
	
	/**
	 * Dialog requests, their response processors and their pending setters are declared in the
	 * same order in all three blocks.
	 */
	public abstract void actionOpenDialogMode() throws Exception;
	public abstract void actionCloseDialogMode() throws Exception;
	public abstract void actionShowSignatureCapture() throws Exception;
	public abstract void actionShowDialog() throws Exception;
	public abstract void actionSendCardCommand() throws Exception;
	public abstract void actionPrintOnTerminal() throws Exception;
	
	public abstract void actionProcessResponseOpenDialogMode() throws Exception;
	public abstract void actionProcessResponseCloseDialogMode() throws Exception;
	public abstract void actionProcessResponseShowSignatureCapture() throws Exception;
	public abstract void actionProcessResponseShowDialog() throws Exception;
	public abstract void actionProcessResponseSendCardCommand() throws Exception;
	public abstract void actionProcessResponsePrintOnTerminal() throws Exception;
	
	public abstract void actionSetPendingOpenDialogMode() throws Exception;
	public abstract void actionSetPendingCloseDialogMode() throws Exception;
	public abstract void actionSetPendingShowSignatureCapture() throws Exception;
	public abstract void actionSetPendingShowDialog() throws Exception;
	public abstract void actionSetPendingSendCardCommand() throws Exception;
	public abstract void actionSetPendingPrintOnTerminal() throws Exception;
	
	/**
	 * Loyalty and VAS requests, their response processors and their pending setters are declared
	 * in the same order in all three blocks.
	 */
	public abstract void actionLoyaltyData() throws Exception;
	
	public abstract void actionStartCheckout() throws Exception;
	
	public abstract void actionFinishCheckout() throws Exception;
	
	public abstract void actionProvideLoyaltyBasket() throws Exception;
	
	public abstract void actionProvideVasResult() throws Exception;
	
	public abstract void actionProcessResponseLoyaltyData() throws Exception;
	
	public abstract void actionProcessResponseStartCheckout() throws Exception;
	
	public abstract void actionProcessResponseFinishCheckout() throws Exception;
	
	public abstract void actionProcessResponseProvideLoyaltyBasket() throws Exception;
	
	public abstract void actionProcessResponseProvideVasResult() throws Exception;
	
	public abstract void actionSetPendingLoyaltyData() throws Exception;
	
	public abstract void actionSetPendingStartCheckout() throws Exception;
	
	public abstract void actionSetPendingFinishCheckout() throws Exception;
	
	public abstract void actionSetPendingProvideLoyaltyBasket() throws Exception;
	
	public abstract void actionSetPendingProvideVasResult() throws Exception;
	
	/**
	 * actionScreenshot has no response processor or pending flag of its own.
	 */
	public abstract void actionDeviceMaintenance() throws Exception;
	
	public abstract void actionScreenshot() throws Exception;
	
	public abstract void actionProcessResponseDeviceMaintenance() throws Exception;
	
	public abstract void actionSetPendingDeviceMaintenance() throws Exception;


	/**
	 * Sends the event activate to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventActivate() throws TimException {
		// Precondition: start has run, so state is set. All event methods below share this
		// requirement.
		logger.entering(CLASS_NAME, "eventActivate");
		try {
			// The current state decides whether activate is allowed. It may change the context's
			// state before returning or throwing.
			state.activate();
		} catch (TimException timException) {
			// Only REQUEST_PENDING and SIXML_WRONG_STATE are passed back to the caller. No
			// ErrorState transition happens for them, so the machine stays where the handler left
			// it and can take a later event.
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			// The failure is logged before the transition, so the name written is the state
			// current at catch time, not ErrorState. If the handler had already switched states,
			// this is the newer state.
			logger.log(Level.SEVERE, "Sending event eventActivate failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			// Any other TimException is swallowed here. The caller returns normally and sees only
			// that getState is now an ErrorState.
			setState(new ErrorState(this));
			// Returning here skips the exiting trace, so a failed event shows an entry record with
			// no matching exit record.
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventActivate failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventActivate");
	}
	
	
	/**
	 * Sends the event applicationInformation to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventApplicationInformation() throws TimException {
		logger.entering(CLASS_NAME, "eventApplicationInformation");
		try {
			// This follows the same contract as eventActivate. REQUEST_PENDING and
			// SIXML_WRONG_STATE are rethrown; any other failure moves the machine to ErrorState
			// and returns normally.
			state.applicationInformation();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventApplicationInformation failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventApplicationInformation failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventApplicationInformation");
	}
	
	
	/**
	 * Sends the event balance to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventBalance() throws TimException {
		logger.entering(CLASS_NAME, "eventBalance");
		try {
			// Same contract as eventActivate. A rejection with one of the two filtered codes
			// leaves the state alone, and the caller gets the exception.
			state.balance();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventBalance failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventBalance failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventBalance");
	}


	/**
	 * Sends the event cancel to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventCancel() throws TimException {
		logger.entering(CLASS_NAME, "eventCancel");
		try {
			// Cancel goes through the same filter as every other event. A cancel refused with
			// REQUEST_PENDING or SIXML_WRONG_STATE reaches the caller. Any other failure during
			// cancel sends the machine to ErrorState.
			state.cancel();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventCancel failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventCancel failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventCancel");
	}
	

	/**
	 * Sends the event change settings to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventChangeSettings() throws TimException {
		logger.entering(CLASS_NAME, "eventChangeSettings");
		try {
			// Same contract as eventActivate. Only the two filtered result codes escape;
			// everything else is logged and replaced by an ErrorState transition.
			state.changeSettings();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventChangeSettings failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventChangeSettings failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventChangeSettings");
	}


	/**
	 * Sends the event commit to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventCommit() throws TimException {
		logger.entering(CLASS_NAME, "eventCommit");
		try {
			// Same contract as eventActivate. A commit refused for the two filtered codes is
			// rethrown. Any other failure is swallowed after moving to ErrorState.
			state.commit();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventCommit failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventCommit failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventCommit");
	}


	/**
	 * Sends the event connect to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventConnect() throws TimException {
		logger.entering(CLASS_NAME, "eventConnect");
		try {
			// Same contract as eventActivate. The state also decides whether a connect is allowed
			// at this point.
			state.connect();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventConnect failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventConnect failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventConnect");
	}
	
	
	/**
	 * Sends the event counter request to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventCounterRequest() throws TimException {
		logger.entering(CLASS_NAME, "eventCounterRequest");
		try {
			// Same contract as eventActivate: the two filtered codes are rethrown, and everything
			// else ends in ErrorState with a normal return.
			state.counterRequest();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventCounterRequest failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventCounterRequest failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventCounterRequest");
	}
	
	
	/**
	 * Sends the event deactivate to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventDeactivate() throws TimException {
		logger.entering(CLASS_NAME, "eventDeactivate");
		try {
			// Same contract as eventActivate. Failures other than the two filtered codes leave the
			// machine in ErrorState.
			state.deactivate();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventDeactivate failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventDeactivate failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventDeactivate");
	}
	

	/**
	 * Sends the event disconnect to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventDisconnect() throws TimException {
		logger.entering(CLASS_NAME, "eventDisconnect");
		try {
			// Same contract as eventActivate. A disconnect that fails for any other reason still
			// returns normally, with ErrorState current.
			state.disconnect();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventDisconnect failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventDisconnect failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventDisconnect");
	}
	

	/**
	 * Sends the event dcc rates to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventDccRates() throws TimException {
		logger.entering(CLASS_NAME, "eventDccRates");
		try {
			// Same contract as eventActivate: the two filtered codes are rethrown, and everything
			// else ends in ErrorState.
			state.dccRates();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventDccRates failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventDccRates failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventDccRates");
	}
	

	/**
	 * Sends the event hardware information to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventHardwareInformation() throws TimException {
		logger.entering(CLASS_NAME, "eventHardwareInformation");
		try {
			// Same contract as eventActivate. Only REQUEST_PENDING and SIXML_WRONG_STATE reach the
			// caller.
			state.hardwareInformation();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventHardwareInformation failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventHardwareInformation failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventHardwareInformation");
	}
	

	/**
	 * Sends the event init transaction to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventInitTransaction() throws TimException {
		logger.entering(CLASS_NAME, "eventInitTransaction");
		try {
			// Same contract as eventActivate. The state decides whether an init transaction is
			// accepted now.
			state.initTransaction();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventInitTransaction failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventInitTransaction failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventInitTransaction");
	}
	

	/**
	 * Sends the event init transaction with dialog to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventInitTransactionWithDialog() throws TimException {
		logger.entering(CLASS_NAME, "eventInitTransactionWithDialog");
		try {
			// Same contract as eventActivate: the two filtered codes are rethrown, and other
			// failures move to ErrorState.
			state.initTransactionWithDialog();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventInitTransactionWithDialog failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventInitTransactionWithDialog failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventInitTransactionWithDialog");
	}
		
	/**
	 * Sends the event client identification to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending, wrong state or disabled feature
	 */
	public void eventClientIdentification() throws TimException {
		logger.entering(CLASS_NAME, "eventClientIdentification");
		try {
			// Same contract as eventActivate. Any failure other than the filtered codes is
			// logged and ends in ErrorState.
			state.clientIdentification();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventClientIdentification failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventClientIdentification failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventClientIdentification");
	}
	

	/**
	 * Sends the event login to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventLogin() throws TimException {
		logger.entering(CLASS_NAME, "eventLogin");
		try {
			// Same contract as eventActivate. A login refused with a filtered code is rethrown;
			// any other failure is swallowed after the move to ErrorState.
			state.login();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventLogin failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventLogin failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventLogin");
	}

	/**
	 * Sends the event logout to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventLogout() throws TimException {
		logger.entering(CLASS_NAME, "eventLogout");
		try {
			// Same contract as eventActivate: the two filtered codes are rethrown, and everything
			// else ends in ErrorState.
			state.logout();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventLogout failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventLogout failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventLogout");
	}
	
	
	/**
	 * Sends the event reboot to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventReboot() throws TimException {
		logger.entering(CLASS_NAME, "eventReboot");
		try {
			// Same contract as eventActivate. Only REQUEST_PENDING and SIXML_WRONG_STATE reach the
			// caller.
			state.reboot();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventReboot failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventReboot failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventReboot");
	}


	/**
	 * Sends the event reconciliation to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventReconciliation() throws TimException {
		logger.entering(CLASS_NAME, "eventReconciliation");
		try {
			// Same contract as eventActivate. Other failures return normally, with ErrorState
			// current.
			state.reconciliation();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventReconciliation failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventReconciliation failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventReconciliation");
	}


	/**
	 * Sends the event receipt request to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventReceiptRequest() throws TimException {
		logger.entering(CLASS_NAME, "eventReceiptRequest");
		try {
			// Same contract as eventActivate: the two filtered codes are rethrown, and everything
			// else ends in ErrorState.
			state.receiptRequest();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventReceiptRequest failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventReceiptRequest failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventReceiptRequest");
	}


	/**
	 * Sends the event reconfig to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventReconfig() throws TimException {
		logger.entering(CLASS_NAME, "eventReconfig");
		try {
			// Same contract as eventActivate. Only the two filtered result codes escape this
			// method.
			state.reconfig();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventReconfig failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventReconfig failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventReconfig");
	}


	/**
	 * Sends the event rollback to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventRollback() throws TimException {
		logger.entering(CLASS_NAME, "eventRollback");
		try {
			// Same contract as eventActivate. A rollback that fails for any other reason leaves
			// ErrorState current.
			state.rollback();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventRollback failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventRollback failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventRollback");
	}


	/**
	 * Sends the event software update to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventSoftwareUpdate() throws TimException {
		logger.entering(CLASS_NAME, "eventSoftwareUpdate");
		try {
			// Same contract as eventActivate: the two filtered codes are rethrown, and everything
			// else ends in ErrorState.
			state.softwareUpdate();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventSoftwareUpdate failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventSoftwareUpdate failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventSoftwareUpdate");
	}


	/**
	 * Sends the event system information to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventSystemInformation() throws TimException {
		logger.entering(CLASS_NAME, "eventSystemInformation");
		try {
			// Same contract as eventActivate. Only REQUEST_PENDING and SIXML_WRONG_STATE reach the
			// caller.
			state.systemInformation();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventSystemInformation failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventSystemInformation failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventSystemInformation");
	}


	/**
	 * Sends the event transaction to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventTransaction() throws TimException {
		logger.entering(CLASS_NAME, "eventTransaction");
		try {
			// Same contract as eventActivate. The state decides whether a transaction is accepted
			// now; other failures end in ErrorState.
			state.transaction();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventTransaction failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventTransaction failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventTransaction");
	}
	

	
	/**
	 * Sends the internal event connected to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventConnected() throws TimException {
		logger.entering(CLASS_NAME, "eventConnected");
		try {
			// Internal events use the same filter as requests from the caller. A REQUEST_PENDING
			// or SIXML_WRONG_STATE from the state therefore reaches whoever raised the event.
			state.connected();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventConnected failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventConnected failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventConnected");
	}
	

	/**
	 * Sends the internal event connect failed to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventConnectFailed() throws TimException {
		logger.entering(CLASS_NAME, "eventConnectFailed");
		try {
			// Same filter as the other internal events. Any other failure while handling the
			// failed connect moves the machine to ErrorState.
			state.connectFailed();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventConnectFailed failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventConnectFailed failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventConnectFailed");
	}


	/**
	 * Sends the internal event disconnected to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventDisconnected() throws TimException {
		logger.entering(CLASS_NAME, "eventDisconnected");
		try {
			// Same filter as the other internal events. The filtered codes are rethrown to whoever
			// reported the disconnect.
			state.disconnected();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventDisconnected failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventDisconnected failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventDisconnected");
	}


	/**
	 * Sends the received response request event to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventResponseRequest() throws TimException {
		logger.entering(CLASS_NAME, "eventResponseRequest");
		try {
			// Same contract as eventActivate. A failure while handling the response, other than
			// the two filtered codes, ends in ErrorState.
			state.responseRequest();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventResponseRequest failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventResponseRequest failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventResponseRequest");
	}


	/**
	 * Sends the internal event response error to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventResponseError() throws TimException {
		logger.entering(CLASS_NAME, "eventResponseError");
		try {
			// Same contract as eventActivate. This is distinct from a failure of this method
			// itself, which moves to ErrorState.
			state.responseError();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventResponseError failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventResponseError failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventResponseError");
	}


	/**
	 * Sends the received invalid response event to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventResponseInvalid() throws TimException {
		logger.entering(CLASS_NAME, "eventResponseInvalid");
		try {
			// Same contract as eventActivate: the two filtered codes are rethrown, and everything
			// else ends in ErrorState.
			state.responseInvalid();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventResponseInvalid failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventResponseInvalid failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventResponseInvalid");
	}


	/**
	 * Sends the internal event response busy to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventResponseBusy() throws TimException {
		logger.entering(CLASS_NAME, "eventResponseBusy");
		try {
			// Same contract as eventActivate. Only REQUEST_PENDING and SIXML_WRONG_STATE reach
			// whoever raised the event.
			state.responseBusy();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventResponseBusy failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventResponseBusy failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventResponseBusy");
	}


	/**
	 * Sends the received status notification event to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventNotificationStatusChanged() throws TimException {
		logger.entering(CLASS_NAME, "eventNotificationStatusChanged");
		try {
			// Same contract as eventActivate. A notification that the state fails to handle leaves
			// ErrorState current.
			state.notificationStatusChanged();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventNotificationStatusChanged failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventNotificationStatusChanged failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventNotificationStatusChanged");
	}

	
	/**
	 * Sends the received vas info notification event to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventNotificationVasInfo() throws TimException {
		logger.entering(CLASS_NAME, "eventNotificationVasInfo");
		try {
			// Same contract as eventActivate: the two filtered codes are rethrown, and everything
			// else ends in ErrorState.
			state.notificationVasInfo();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventNotificationVasInfo failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventNotificationVasInfo failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventNotificationVasInfo");
	}
	
	
	/**
	 * Sends the received keep alive notification event to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventNotificationKeepAlive() throws TimException {
		logger.entering(CLASS_NAME, "eventNotificationKeepAlive");
		try {
			// Same contract as eventActivate. Keep-alive notifications are filtered like any other
			// event.
			state.notificationKeepAlive();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventNotificationKeepAlive failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventNotificationKeepAlive failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventNotificationKeepAlive");
	}

		
	/**
	 * Sends the received deferred auth notification event to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventNotificationDeferredAuth() throws TimException {
		logger.entering(CLASS_NAME, "eventNotificationDeferredAuth");
		try {
			// Same contract as eventActivate: the two filtered codes are rethrown, and everything
			// else ends in ErrorState.
			state.notificationDeferredAuth();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventNotificationDeferredAuth failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventNotificationDeferredAuth failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventNotificationDeferredAuth");
	}


	/**
	 * Sends the received screenshot notification event to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventNotificationScreenshot() throws TimException {
		logger.entering(CLASS_NAME, "eventNotificationScreenshot");
		try {
			// Same contract as eventActivate. Failures other than the two filtered codes end in
			// ErrorState.
			state.notificationScreenshot();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventNotificationScreenshot failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventNotificationScreenshot failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventNotificationScreenshot");
	}	


	/**
	 * Sends the received error notification event to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventNotificationError() throws TimException {
		logger.entering(CLASS_NAME, "eventNotificationError");
		try {
			// Same contract as eventActivate. Only a failure of the handler itself moves the
			// machine to ErrorState.
			state.notificationError();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventNotificationError failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventNotificationError failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventNotificationError");
	}


	/**
	 * Sends the received key pressed notification event to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventNotificationKeyPressed() throws TimException {
		logger.entering(CLASS_NAME, "eventNotificationKeyPressed");
		try {
			// Same contract as eventActivate: the two filtered codes are rethrown, and everything
			// else ends in ErrorState.
			state.notificationKeyPressed();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventNotificationKeyPressed failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventNotificationKeyPressed failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventNotificationKeyPressed");
	}

	
	/**
	 * Sends the internal request timeout event to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventTimeout() throws TimException {
		logger.entering(CLASS_NAME, "eventTimeout");
		try {
			// Same contract as eventActivate. The filtered codes are rethrown to whatever raised
			// the timeout.
			state.timeout();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventTimeout failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventTimeout failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventTimeout");
	}
	
	
	/**
	 * Sends the internal keep alive timeout event to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventKeepAliveTimeout() throws TimException {
		logger.entering(CLASS_NAME, "eventKeepAliveTimeout");
		try {
			// Same contract as eventActivate: the two filtered codes are rethrown, and everything
			// else ends in ErrorState.
			state.keepAliveTimeout();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventKeepAliveTimeout failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventKeepAliveTimeout failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventKeepAliveTimeout");
	}


	/**
	 * Sends the internal keep alive timer event to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventKeepAliveTimer() throws TimException {
		logger.entering(CLASS_NAME, "eventKeepAliveTimer");
		try {
			// Same contract as eventActivate. Other failures from the timer path return normally,
			// with ErrorState current.
			state.keepAliveTimer();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventKeepAliveTimer failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventKeepAliveTimer failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventKeepAliveTimer");
	}
	
	
	/**
	 * Sends the internal trx state became idle event to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventTrxStateBecameIdle() throws TimException {
		logger.entering(CLASS_NAME, "eventTrxStateBecameIdle");
		try {
			// Same contract as eventActivate: the two filtered codes are rethrown, and everything
			// else ends in ErrorState.
			state.trxStateBecameIdle();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventTrxStateBecameIdle failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventTrxStateBecameIdle failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventTrxStateBecameIdle");
	}
	
	
	/**
	 * Sends the close reader event to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending, wrong state or disabled feature
	 */
	public void eventCloseReader() throws TimException {
		logger.entering(CLASS_NAME, "eventCloseReader");
		try {
			// Same contract as eventActivate. Only the filtered codes reach the
			// caller.
			state.closeReader();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventCloseReader failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventCloseReader failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventCloseReader");
	}
	
	
	/**
	 * Sends the open reader event to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending, wrong state or disabled feature
	 */
	public void eventOpenReader() throws TimException {
		logger.entering(CLASS_NAME, "eventOpenReader");
		try {
			// Same contract as eventActivate: the filtered codes are rethrown, and everything
			// else ends in ErrorState.
			state.openReader();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventOpenReader failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventOpenReader failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventOpenReader");
	}
	
	
	/**
	 * Sends the eject card event to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending, wrong state or disabled feature
	 */
	public void eventEjectCard() throws TimException {
		logger.entering(CLASS_NAME, "eventEjectCard");
		try {
			// Same contract as eventActivate. Other failures end in ErrorState.
			state.ejectCard();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventEjectCard failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventEjectCard failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventEjectCard");
	}
	
	
	/**
	 * Sends the event open maintenance window to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending, wrong state or disabled feature
	 */
	public void eventOpenMaintenanceWindow() throws TimException {
		logger.entering(CLASS_NAME, "eventOpenMaintenanceWindow");
		try {
			// Same contract as eventActivate: the filtered codes are rethrown, and everything
			// else ends in ErrorState.
			state.openMaintenanceWindow();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventOpenMaintenanceWindow failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventOpenMaintenanceWindow failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventOpenMaintenanceWindow");
	}
	
	
	/**
	 * Sends the event close maintenance window to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending, wrong state or disabled feature
	 */
	public void eventCloseMaintenanceWindow() throws TimException {
		logger.entering(CLASS_NAME, "eventCloseMaintenanceWindow");
		try {
			// Same contract as eventActivate. Only the filtered codes escape this method.
			state.closeMaintenanceWindow();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventCloseMaintenanceWindow failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventCloseMaintenanceWindow failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventCloseMaintenanceWindow");
	}
	
	
	/**
	 * Sends the event hold commit to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventHoldCommit() throws TimException {
		logger.entering(CLASS_NAME, "eventHoldCommit");
		try {
			// Same contract as eventActivate. Unlike most requests, hold commit has no pending
			// flag or response processor among the declared actions.
			state.holdCommit();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventHoldCommit failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventHoldCommit failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventHoldCommit");
	}
		
	
	/**
	 * Sends the event activate service menu to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending, wrong state or disabled feature
	 */
	public void eventActivateServiceMenu() throws TimException {
		logger.entering(CLASS_NAME, "eventActivateServiceMenu");
		try {
			// Same contract as eventActivate: the filtered codes are rethrown, and everything
			// else ends in ErrorState.
			state.activateServiceMenu();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventActivateServiceMenu failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventActivateServiceMenu failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventActivateServiceMenu");
	}
	

	/**
	 * Sends the amount adjustment event to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventAmtAdjustment() throws TimException {
		logger.entering(CLASS_NAME, "eventAmtAdjustment");
		try {
			// Same contract as eventActivate. Like hold commit, this has no pending flag or
			// response processor among the declared actions.
			state.amtAdjustment();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventAmtAdjustment failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventAmtAdjustment failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventAmtAdjustment");
	}
	
	
	/**
	 * Sends the change language event to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending or wrong state
	 */
	public void eventChangeLanguage() throws TimException {
		logger.entering(CLASS_NAME, "eventChangeLanguage");
		try {
			// Same contract as eventActivate. Like hold commit, this has no pending flag or
			// response processor among the declared actions.
			state.changeLanguage();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventChangeLanguage failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventChangeLanguage failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventChangeLanguage");
	}
	
	
	/**
	 * Sends the event balance inquiry to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending, wrong state or disabled feature
	 */
	public void eventBalanceInquiry() throws TimException {
		logger.entering(CLASS_NAME, "eventBalanceInquiry");
		try {
			// Same contract as eventActivate: the filtered codes are rethrown, and everything
			// else ends in ErrorState.
			state.balanceInquiry();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventBalanceInquiry failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventBalanceInquiry failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventBalanceInquiry");
	}
	
	
	
	
	/**
	 * Sends the event open dialog mode to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending, wrong state or disabled feature
	 */
	public void eventOpenDialogMode() throws TimException {
		logger.entering(CLASS_NAME, "eventOpenDialogMode");
		try {
			// Same contract as eventActivate. Only the filtered codes reach the
			// caller.
			state.openDialogMode();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventOpenDialogMode failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventOpenDialogMode failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventOpenDialogMode");
	}
	
	
	/**
	 * Sends the event close dialog mode to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending, wrong state or disabled feature
	 */
	public void eventCloseDialogMode() throws TimException {
		logger.entering(CLASS_NAME, "eventCloseDialogMode");
		try {
			// Same contract as eventActivate: the filtered codes are rethrown, and everything
			// else ends in ErrorState.
			state.closeDialogMode();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventCloseDialogMode failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventCloseDialogMode failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventCloseDialogMode");
	}
	
	
	/**
	 * Sends the event show signature capture to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending, wrong state or disabled feature
	 */
	public void eventShowSignatureCapture() throws TimException {
		logger.entering(CLASS_NAME, "eventShowSignatureCapture");
		try {
			// Same contract as eventActivate. Other failures end in ErrorState.
			state.showSignatureCapture();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventShowSignatureCapture failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventShowSignatureCapture failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventShowSignatureCapture");
	}
	
	
	/**
	 * Sends the event show dialog to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending, wrong state or disabled feature
	 */
	public void eventShowDialog() throws TimException {
		logger.entering(CLASS_NAME, "eventShowDialog");
		try {
			// Same contract as eventActivate: the filtered codes are rethrown, and everything
			// else ends in ErrorState.
			state.showDialog();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventShowDialog failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventShowDialog failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventShowDialog");
	}
	
	
	/**
	 * Sends the event send card command to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending, wrong state or disabled feature
	 */
	public void eventSendCardCommand() throws TimException {
		logger.entering(CLASS_NAME, "eventSendCardCommand");
		try {
			// Same contract as eventActivate. Only the filtered codes escape this method.
			state.sendCardCommand();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventSendCardCommand failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventSendCardCommand failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventSendCardCommand");
	}
	
	
	/**
	 * Sends the event print on terminal to the current state of the state machine
	 * @throws TimException When the current state rejects the event as request pending, wrong state or disabled feature
	 */
	public void eventPrintOnTerminal() throws TimException {
		logger.entering(CLASS_NAME, "eventPrintOnTerminal");
		try {
			// Same contract as eventActivate: the filtered codes are rethrown, and everything
			// else ends in ErrorState.
			state.printOnTerminal();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventPrintOnTerminal failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventPrintOnTerminal failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventPrintOnTerminal");
	}
	

	/**
	 * Sends the loyalty data event to the current state. REQUEST_PENDING and SIXML_WRONG_STATE are
	 * rethrown; any other failure moves to ErrorState and returns normally.
	 */
	public void eventLoyaltyData() throws TimException {
		logger.entering(CLASS_NAME, "eventLoyaltyData");
		try {
			state.loyaltyData();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventLoyaltyData failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventLoyaltyData failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventLoyaltyData");
	}
	
	
	/**
	 * Sends the start checkout event to the current state, with the same rethrow and ErrorState
	 * handling as eventLoyaltyData.
	 */
	public void eventStartCheckout() throws TimException {
		logger.entering(CLASS_NAME, "eventStartCheckout");
		try {
			state.startCheckout();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventStartCheckout failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventStartCheckout failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventStartCheckout");
	}
	
	
	/**
	 * Sends the finish checkout event to the current state, with the same rethrow and ErrorState
	 * handling as eventLoyaltyData.
	 */
	public void eventFinishCheckout() throws TimException {
		logger.entering(CLASS_NAME, "eventFinishCheckout");
		try {
			state.finishCheckout();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventFinishCheckout failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventFinishCheckout failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventFinishCheckout");
	}
	
	
	/**
	 * Sends the provide loyalty basket event to the current state, with the same rethrow and
	 * ErrorState handling as eventLoyaltyData.
	 */
	public void eventProvideLoyaltyBasket() throws TimException {
		logger.entering(CLASS_NAME, "eventProvideLoyaltyBasket");
		try {
			state.provideLoyaltyBasket();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventProvideLoyaltyBasket failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventProvideLoyaltyBasket failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventProvideLoyaltyBasket");
	}
	
	
	/**
	 * Sends the provide VAS result event to the current state, with the same rethrow and
	 * ErrorState handling as eventLoyaltyData.
	 */
	public void eventProvideVasResult() throws TimException {
		logger.entering(CLASS_NAME, "eventProvideVasResult");
		try {
			state.provideVasResult();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventProvideVasResult failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventProvideVasResult failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventProvideVasResult");
	}


	/**
	 * Sends the device maintenance event to the current state. Only the filtered codes reach
	 * the caller; everything else ends in ErrorState.
	 */
	public void eventDeviceMaintenance() throws TimException {
		logger.entering(CLASS_NAME, "eventDeviceMaintenance");
		try {
			state.deviceMaintenance();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.API_DISABLED_FEATURE
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventDeviceMaintenance failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventDeviceMaintenance failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventDeviceMaintenance");
	}


	/**
	 * Sends the screenshot event to the current state. This is separate from
	 * eventNotificationScreenshot, which carries the screenshot notification. The error handling
	 * is the same as for every other event.
	 */
	public void eventScreenshot() throws TimException {
		logger.entering(CLASS_NAME, "eventScreenshot");
		try {
			state.screenshot();
		} catch (TimException timException) {
			if(timException.getResultCode()==ResultCode.REQUEST_PENDING 
					|| timException.getResultCode()==ResultCode.SIXML_WRONG_STATE) {
				throw timException;
			}
			logger.log(Level.SEVERE, "Sending event eventScreenshot failed on state "+state.getClass().getName()+" with no Fail-State set", timException);
			setState(new ErrorState(this));
			return;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Sending event eventScreenshot failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			setState(new ErrorState(this));
			return;
		}
		logger.exiting(CLASS_NAME, "eventScreenshot");
	}
	
	
	/**
	 * Getter for current state
	 * @return Current state
	 */
	public AbstractState getState() {
		// This returns null until start has run. After a failed event or hook it returns the
		// ErrorState instance rather than the state that failed.
		return state;
	}
	

	
	/**
	 * @return The terminal to which this context relates 
	 */
	public abstract Terminal getTerminal();
	
	
	/**
	 * Setter for new state
	 * @param state New state
	 */
	public void setState(AbstractState state) {
		// The state is attached as a parameter of the entry record only when FINEST is loggable.
		// Otherwise a plain entry record without the state object is written.
		if(logger.isLoggable(Level.FINEST)) {
			logger.entering(CLASS_NAME, "setState", state);
		} else {
			logger.entering(CLASS_NAME, "setState");
		}
		// The check comes before exitState, so a null argument leaves the current state untouched.
		// Its exit hook does not run, and the exception reaches the caller, unlike failures from
		// the hooks.
		if(state==null) {
			throw new IllegalArgumentException("state is null");
		}
		// This is false on the first transition after start, which nulls the field, so no exit
		// hook runs then.
		if(this.state!=null) {
			try {
				// exitState runs before the field changes, so the exit hook still finds its own
				// state as current through getState.
				this.state.exitState();
			} catch (Throwable t) {
				logger.log(Level.SEVERE, "Exit state failed on state "+this.state.getClass().getName()+" with no Fail-State set", t);
				// The state whose exit failed is dropped first, so the recovery does not run its
				// exit hook again. The state that was requested is dropped and never entered.
				this.state = null;
				setState(new ErrorState(this));
				// Without this return, the requested state would overwrite ErrorState and be
				// entered after all.
				return;
			}
		}
		// The field is assigned before enterState. Anything the entry hook reads through getState,
		// and any nested setState it makes, already sees the new state as current.
		this.state = state;
		try {
			// enterState may itself call setState on this context. The nested transition exits
			// this state, enters the next one, and its result is what getState returns afterwards.
			this.state.enterState();
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Enter state failed on state "+state.getClass().getName()+" with no Fail-State set", t);
			// The state that failed to enter is already current here. The nested call therefore
			// runs that state's exitState before ErrorState is entered, even though its enterState
			// did not complete.
			setState(new ErrorState(this));
		}
		// This line is reached also after a failed enter, because that branch has no return. That
		// path writes two exit records: one from the nested call and one from this one.
		logger.exiting(CLASS_NAME, "setState");
	}

}

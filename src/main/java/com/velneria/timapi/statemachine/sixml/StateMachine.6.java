package com.velneria.timapi.statemachine.sixml;

import com.velneria.timapi.ClientIdentificationResponse;
import com.velneria.timapi.ScreenshotInformation;
import com.velneria.timapi.TerminalStatus;
import com.velneria.timapi.TimException;
import com.velneria.timapi.TransactionResponse;
import com.velneria.timapi.backends.Backend;
import com.velneria.timapi.backends.BackendSixml;
import com.velneria.timapi.constants.ManagementStatus;
import com.velneria.timapi.constants.RequestType;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.constants.TransactionType;
import com.velneria.timapi.protocol.XmlNode;
import com.velneria.timapi.protocol.constants.sixml.CardReaderStatus;
import com.velneria.timapi.protocol.constants.sixml.ConnectionStatus;
import com.velneria.timapi.protocol.constants.sixml.ImageFileFormat;
import com.velneria.timapi.protocol.constants.sixml.Reason;
import com.velneria.timapi.protocol.constants.sixml.SleepModeStatus;
import com.velneria.timapi.protocol.constants.sixml.TransactionStatus;
import com.velneria.timapi.protocol.sixml.AdditionalErrorInfo;
import com.velneria.timapi.protocol.sixml.DisplayLine;
import com.velneria.timapi.protocol.sixml.Notification_DeferredAuth;
import com.velneria.timapi.protocol.sixml.Notification_Error;
import com.velneria.timapi.protocol.sixml.Notification_KeyPress;
import com.velneria.timapi.protocol.sixml.Notification_Screenshot;
import com.velneria.timapi.protocol.sixml.Notification_TerminalStatus;
import com.velneria.timapi.protocol.sixml.Response_ClientIdentification;
import com.velneria.timapi.statemachine.sixml.states.ErrorState;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * SIXml state machine context. It holds the pending request type, the cancel flag, the last
 * received message and the single active timeout. The action methods here are the steps that
 * states invoke.
 */
public class StateMachine extends AbstractContext {
  /**
   * Source class name passed to every logger.entering, exiting and log call.
   */
  public static final String CLASS_NAME = StateMachine.class.getCanonicalName();
  private final BackendSixml backend;

  private RequestType pendingRequest;
  private boolean hasPendingCancel;
  /**
   * Every actionProcess method parses this node, so it must hold the message that belongs to the
   * action being run.
   */
  private XmlNode lastReceivedMessage;
  private Long runAwayTime = null;
  /**
   * Holds at most one armed timeout. Each arm action cancels the previous one before replacing it.
   */
  private TimerTask taskTimeout = null; 
  /**
   * Set on ENTERING_SLEEP and cleared on WAKING_UP. Other sleep states leave it unchanged.
   */
  private boolean sleepModeActive;
  //Knowing this happened allows to know when transaction ends
  private boolean trxStateChangedBusyToIdle;

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionProcessResponseClientIdentification() throws Exception {

    logger.entering(CLASS_NAME, "actionProcessResponseClientIdentification");

    ClientIdentificationResponse result;
    // Parsing and conversion of the response happen inside the try. Any failure there fails the
    // running request with API_INVALID_ANSWER before the exception is rethrown.
    try {
      Response_ClientIdentification response = new Response_ClientIdentification(lastReceivedMessage);

      result = new ClientIdentificationResponse(
          ConvertSIXml2TimApi.convertAmountOrNull(response.getAmountSaldo()),
          ConvertSIXml2TimApi.convertTransactionInformationOrNull(
              getBackend().getTerminalId(), response.getTransactionInformation(),
              true, response.getCardData()),
          ConvertSIXml2TimApi.convertCardDataOrNull(response.getCardData()));
    } catch (Exception e) {
      // The backend is failed before rethrowing, so the running request ends even if the caller
      // drops the exception.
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
    Notification_TerminalStatus notification = new Notification_TerminalStatus(lastReceivedMessage);
    List<String> displayContent = new ArrayList<String>();
    // Display lines are 1-based and may arrive out of order or with gaps. The list is padded with
    // empty strings up to lineNum, so lines 3 then 1 give ["first", "", "third"]. A repeated
    // lineNum overwrites the earlier value. A lineNum of 0 or below makes set() throw
    // IndexOutOfBoundsException.
    for (DisplayLine line : notification.getDisplayContent().getDisplayLine()) {
      int lineNum = line.getLineNum().intValue();
      while (displayContent.size() < lineNum) {
        displayContent.add("");
      }
      displayContent.set(lineNum-1, line.getValue());
    }
    // The old status must be read before setTerminalStatus below. Read afterwards, it would equal
    // newStatus and the BUSY to IDLE check could never be true.
    TerminalStatus oldStatus = backend.getTerminalStatus();
    // A null receipt-information or software-update flag counts as false. Sleep mode may come back
    // null from convertIfValid.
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
    // The terminal id is adopted only while none is set. Later notifications never replace it.
    if (backend.getTerminalId() == null && notification.getTerminalId() != null) {
      backend.setTerminalId(notification.getTerminalId());
    }
    // True only for a BUSY to IDLE change seen while a request is pending and the backend holds no
    // pending message. A null oldStatus, as on the first notification, gives false. The flag is
    // recomputed on every status notification, so it reflects only the latest change.
    trxStateChangedBusyToIdle = (pendingRequest != null) && !backend.hasPendingMessage() && 
        (oldStatus != null) && (oldStatus.getTransactionStatus() == com.velneria.timapi.constants.TransactionStatus.BUSY) && 
        (newStatus.getTransactionStatus() == com.velneria.timapi.constants.TransactionStatus.IDLE);
    // Stored before notifying, so listeners that read the backend's status see the new one.
    backend.setTerminalStatus(newStatus);
    backend.notifyTerminalStatusChanged();

    // With no valid sleep mode status, sleepModeActive keeps its previous value. Only WAKING_UP
    // arms the keep-alive timer again.
    if (newStatus.getSleepModeStatus() != null) {
      switch (newStatus.getSleepModeStatus()) {
      case ENTERING_SLEEP:
        sleepModeActive = true;
        break;
      case WAKING_UP:
        sleepModeActive = false;      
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
    // A deferred authorisation is always reported as PURCHASE. The amount is converted with
    // convertAmount, not the OrNull variant, so it is required. Fields the notification does not
    // carry are left null.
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
    backend.notifyDeferredAuth(trxResp);
    logger.exiting(CLASS_NAME, "actionProcessNotificationDeferredAuth");
    return;  
  }  

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionProcessNotificationKeyPressed() throws Exception {
    logger.entering(CLASS_NAME, "actionProcessNotificationKeyPressed");
    Notification_KeyPress notif = new Notification_KeyPress(lastReceivedMessage);
    backend.notifyKeyPressed(Reason.convert(notif.getReason()));
    logger.exiting(CLASS_NAME, "actionProcessNotificationKeyPress");
    return;
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionProcessNotificationScreenshot() throws Exception {
    logger.entering(CLASS_NAME, "actionProcessNotificationScreenshot");
    Notification_Screenshot notif = new Notification_Screenshot(lastReceivedMessage);
    // The notification must carry screenshot information with width and height. These are read
    // without null checks.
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
    // Result codes with no known mapping fall back to SIXML_GENERAL_ERROR instead of failing. The
    // notification must carry a result code, since intValue() is called on it.
    ResultCode resultCode = com.velneria.timapi.protocol.constants.sixml.ResultCode.convertIfValid(notif.getResultCode().intValue());
    if (resultCode == null) {
      resultCode = ResultCode.SIXML_GENERAL_ERROR;
    }
    // Stays an empty map, never null, when the notification has no additional error info. For a
    // repeated info type, the last value wins.
    Map additionalErrorInfo = new HashMap<>();
    if (notif.getAdditionalErrorInfoList() != null) {
      for (AdditionalErrorInfo info : notif.getAdditionalErrorInfoList().getAdditionalErrorInfo()) {
        additionalErrorInfo.put(info.getAdditionalErrorInfoType(), info.getValue());
      }
    }
    // The error is handed to the backend as a notification. This action itself does not fail the
    // running request.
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

    backend.notifyLoginCompleted(null);  // null->no error

    logger.exiting(CLASS_NAME, "actionNotifyLoginCompleted");
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSimulateLogoutCompleted() throws Exception {
    logger.entering(CLASS_NAME, "actionSimulateLogoutCompleted");

    backend.notifyLogoutCompleted(null);  // no error

    logger.exiting(CLASS_NAME, "actionSimulateLogoutCompleted");
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSimulateCommitCompleted() throws Exception {
    logger.entering(CLASS_NAME, "actionSimulateCommitCompleted");
    backend.notifyCommitCompleted(null, null);
    logger.exiting(CLASS_NAME, "actionSimulateCommitCompleted");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionClearPendingEvent() throws Exception {
    logger.entering(CLASS_NAME, "actionClearPendingEvent");

    // With no pending request, the BUSY to IDLE flag stays false until a new request is recorded.
    pendingRequest = null;
    logger.exiting(CLASS_NAME, "actionClearPendingEvent");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionClearPendingCancel() throws Exception {
    logger.entering(CLASS_NAME, "actionClearPendingCancel");

    hasPendingCancel = false;

    logger.exiting(CLASS_NAME, "actionClearPendingCancel");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionSetPendingActivate() throws Exception {
    logger.entering(CLASS_NAME, "actionSetPendingActivate");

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

    // The with-dialog variant records the same INIT_TRANSACTION type, so pendingRequest cannot
    // tell the two apart.
    pendingRequest = RequestType.INIT_TRANSACTION;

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

    // The cancel flag is independent of pendingRequest. Only actionClearPendingCancel resets it.
    hasPendingCancel = true;

    logger.exiting(CLASS_NAME, "actionSetPendingCancel");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionErrorConnectionLost() throws Exception {
    logger.entering(CLASS_NAME, "actionErrorConnectionLost");
    // Unlike the throwing error actions, this ends the running request through the backend and
    // returns normally.
    backend.failRunningRequest(new TimException(ResultCode.API_CONNECTION_LOST_TERMINAL));
    logger.exiting(CLASS_NAME, "actionErrorConnectionLost");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionErrorInvalidResponse() throws Exception {
    logger.entering(CLASS_NAME, "actionErrorInvalidResponse");
    backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
    logger.exiting(CLASS_NAME, "actionErrorInvalidResponse");
    return;
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionErrorRequestInProgress() throws Exception {
    logger.entering(CLASS_NAME, "actionErrorRequestInProgress");
    // Thrown to the caller rather than failing the running request, so a request already in
    // progress is left untouched. No exiting log is written.
    throw new TimException(ResultCode.REQUEST_PENDING);
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionErrorWrongState() throws Exception {
    logger.entering(CLASS_NAME, "actionErrorWrongState");
    // Like the request-in-progress case, this rejects the call through the exception and leaves
    // any running request alone.
    throw new TimException(ResultCode.SIXML_WRONG_STATE);
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionErrorTimeout() throws Exception {
    logger.entering(CLASS_NAME, "actionErrorTimeout");  
    // A timeout is reported to the running request as TIM_COMMUNICATION_FAILURE.
    backend.failRunningRequest(new TimException(ResultCode.TIM_COMMUNICATION_FAILURE));
    logger.exiting(CLASS_NAME, "actionErrorTimeout");
    return;
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionErrorDisabledFeature() throws Exception {
    logger.entering(CLASS_NAME, "actionErrorDisabledFeature");
    // Rejects the call by throwing. Nothing is reported through the backend.
    throw new TimException(ResultCode.API_DISABLED_FEATURE);
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionErrorCancelledByEcr() throws Exception {
    logger.entering(CLASS_NAME, "actionErrorCancelledByEcr");
    // A cancel from the ECR side ends the running request with API_CANCEL_ECR.
    backend.failRunningRequest(new TimException(ResultCode.API_CANCEL_ECR));
    logger.exiting(CLASS_NAME, "actionErrorCancelledByEcr");
  }

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionArmTimeoutTransaction() throws Exception {
    logger.entering(CLASS_NAME, "actionArmTimeoutTransaction");

    // Any timer already armed is cancelled first, so at most one TaskTimeout is live. Otherwise a
    // stale one could fire eventTimeout later.
    actionCancelTimeout();
    taskTimeout = new TaskTimeout();
    Backend.sharedTimerSchedule(taskTimeout, 120000L); // 2 minutes

    logger.exiting(CLASS_NAME, "actionArmTimeoutTransaction");
  }

//------------------------------------------------------------------------------------------------

  @Override
  public void actionArmTimeoutRequest() throws Exception {
    logger.entering(CLASS_NAME, "actionArmTimeoutRequest");

    // Same cancel-then-arm order as the other arm actions. It calls cancelTaskTimeout directly,
    // without actionCancelTimeout's log entries.
    cancelTaskTimeout();
    taskTimeout = new TaskTimeout();
    Backend.sharedTimerSchedule(taskTimeout, 30000L); // 30 seconds

    logger.exiting(CLASS_NAME, "actionArmTimeoutRequest");
  }  

//------------------------------------------------------------------------------------------------

  @Override
  public void actionArmTimeoutLongRequest() throws Exception {
    logger.entering(CLASS_NAME, "actionArmTimeoutLongRequest");

    // Cancelled first for the same reason as the other arm actions, so only the 3-minute task
    // remains.
    actionCancelTimeout();
    taskTimeout = new TaskTimeout();
    Backend.sharedTimerSchedule(taskTimeout, 180000L); // 3 minutes

    logger.exiting(CLASS_NAME, "actionArmTimeoutLongRequest");
  }  

//------------------------------------------------------------------------------------------------  

  @Override
  public void actionCancelTimeout() throws Exception {
    logger.entering(CLASS_NAME, "actionCancelTimeout");
    cancelTaskTimeout();
    logger.exiting(CLASS_NAME, "actionCancelTimeout");
  }
  
  /**
   * Timer callback that feeds the timeout event into the state machine. It runs on the shared
   * timer thread, not on a caller's thread.
   */
  private class TaskTimeout extends TimerTask {
    @Override
    public void run() {
      // Called before the lock is taken, outside the synchronized block.
      cancelTaskTimeout();
      try {
        // Locks on the StateMachine instance, so eventTimeout does not interleave with other code
        // that locks the same instance.
        synchronized (StateMachine.this) {
          eventTimeout();
        }
      } catch (Exception e) {
        // No caller receives an exception thrown on the timer thread. The failure is logged and
        // the machine is moved to ErrorState instead.
        logger.log(Level.SEVERE, "Exception while running TaskTimer", e);
        setState(new ErrorState(StateMachine.this));
      }
    }
  }
  
//------------------------------------------------------------------------------------------------

  @Override
  public void actionRunAwayProtection() throws Exception { 
    // Records the current wall-clock time in milliseconds since the epoch.
    runAwayTime =  new Date().getTime();
  }
}

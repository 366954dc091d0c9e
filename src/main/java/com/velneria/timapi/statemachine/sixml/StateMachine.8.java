package com.velneria.timapi.statemachine.sixml;
import com.velneria.timapi.ShowDialogResponse;
import com.velneria.timapi.ShowSignatureCaptureResponse;
import com.velneria.timapi.Terminal;
import com.velneria.timapi.TimException;
import com.velneria.timapi.backends.Backend;
import com.velneria.timapi.backends.BackendSixml;
import com.velneria.timapi.constants.Guides;
import com.velneria.timapi.constants.RequestType;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;
import com.velneria.timapi.protocol.constants.sixml.ImageFileFormat;
import com.velneria.timapi.protocol.constants.sixml.Reason;
import com.velneria.timapi.protocol.sixml.Notification_AmtAdjustment;
import com.velneria.timapi.protocol.sixml.Notification_Cancel;
import com.velneria.timapi.protocol.sixml.Notification_ChangeLanguage;
import com.velneria.timapi.protocol.sixml.Notification_Screenshot;
import com.velneria.timapi.protocol.sixml.Request_BalanceInquiry;
import com.velneria.timapi.protocol.sixml.Request_ChangeSettings;
import com.velneria.timapi.protocol.sixml.Request_Commit;
import com.velneria.timapi.protocol.sixml.Request_CounterRequest;
import com.velneria.timapi.protocol.sixml.Request_DeviceMaintenance;
import com.velneria.timapi.protocol.sixml.Request_InitTransaction;
import com.velneria.timapi.protocol.sixml.Request_Login;
import com.velneria.timapi.protocol.sixml.Request_LoyaltyData;
import com.velneria.timapi.protocol.sixml.Request_PrintOnTerminal;
import com.velneria.timapi.protocol.sixml.Request_ProvideLoyaltyBasket;
import com.velneria.timapi.protocol.sixml.Request_ProvideVasResult;
import com.velneria.timapi.protocol.sixml.Request_ReceiptRequest;
import com.velneria.timapi.protocol.sixml.Request_Reconciliation;
import com.velneria.timapi.protocol.sixml.Request_Rollback;
import com.velneria.timapi.protocol.sixml.Request_SendCardCommand;
import com.velneria.timapi.protocol.sixml.Request_ShowDialog;
import com.velneria.timapi.protocol.sixml.Request_ShowSignatureCapture;
import com.velneria.timapi.protocol.sixml.ResourceInformation;
import com.velneria.timapi.protocol.sixml.Response_PrintOnTerminal;
import com.velneria.timapi.protocol.sixml.Response_SendCardCommand;
import com.velneria.timapi.protocol.sixml.Response_ShowDialog;
import com.velneria.timapi.protocol.sixml.Response_ShowSignatureCapture;
import com.velneria.timapi.protocol.sixml.SignatureInformation;
import com.velneria.timapi.statemachine.sixml.states.ErrorState;
import java.util.List;
import java.util.TimerTask;
import java.util.logging.Level;

public class StateMachine extends AbstractContext {

	public final static String	CLASS_NAME = StateMachine.class.getCanonicalName();
	private final BackendSixml backend;
    /**
     * One-shot task that reports a keep-alive timeout 22000 ms after it was armed. It clears its
     * own field first so a later cancel or re-arm does not act on a finished task. Nothing is
     * reported in sleep mode.
     */
    private class TaskKeepAliveDisconnect extends TimerTask {
        public void run() {
            try {
                // The timer thread holds the state machine lock, so these events never interleave
                // with other synchronized work on this instance.
                synchronized (StateMachine.this) {
                    cancelTaskKeepAliveDisconnect();
                    if (!sleepModeActive) {
                        eventKeepAliveTimeout();
                    }
                }
            } catch (Exception e) { 
            	logger.log (Level.SEVERE, "Exception while running TaskKeepAliveDisconnect", e);
            	setState(new ErrorState(StateMachine.this));
            }
        }
    };
    /**
     * Periodic keep-alive probe. It re-arms itself before raising the event, so a check fires
     * every 10000 ms until cancelled or keep-alive is disabled. While sleep mode is active it
     * neither re-arms nor fires, which ends the cycle.
     */
    private class TaskKeepAliveCheck extends TimerTask {
        public void run() {
            try {
                synchronized (StateMachine.this) {
                    if (!sleepModeActive) {
                        armKeepAliveTimer();
                        eventKeepAliveTimer();
                    }
                }
            } catch (Exception e) {
            	logger.log (Level.SEVERE, "Exception while running TaskKeepAliveCheck", e);
            	setState(new ErrorState(StateMachine.this));
            }
        }
    };
	@Override
	public void actionShowSignatureCapture() throws Exception {
		logger.entering(CLASS_NAME, "actionShowSignatureCapture");
		// The stored request is consumed: the field is cleared before sending so the same request
		// is never sent twice. The field must have been set beforehand, or the next line throws a
		// NullPointerException.
		Request_ShowSignatureCapture requestShowSignatureCapture = this.requestShowSignatureCapture;
		this.requestShowSignatureCapture = null;

		// Each send takes a fresh sequence number from the backend.
		requestShowSignatureCapture.setSequenceNumber(backend.consumeNextSequenceNumber());
		backend.sendMessage(requestShowSignatureCapture);
		// Restarts the 10000 ms check interval from this send. The same applies after every other
		// send in this class.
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
		Response_ShowSignatureCapture sixmlResponse = new Response_ShowSignatureCapture(lastReceivedMessage);
		SignatureInformation signatureInformation = sixmlResponse.getSignatureInformation();
		// Width and height are unboxed here. A response without them throws a NullPointerException
		// instead of completing.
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
		List commandResponses = ConvertSIXml2TimApi
			.convertCommandResponseList(sixmlResponse.getCommandResponseList());
		backend.notifySendCardCommandCompleted(null, commandResponses);
		logger.exiting(CLASS_NAME, "actionProcessResponseSendCardCommand");
	}
	@Override
	public void actionProcessResponsePrintOnTerminal() throws Exception {
		logger.entering(CLASS_NAME, "actionProcessResponsePrintOnTerminal");
		Response_PrintOnTerminal sixmlResponse = new Response_PrintOnTerminal(lastReceivedMessage);
		backend.notifyPrintOnTerminalCompleted(null);
		logger.exiting(CLASS_NAME, "actionProcessResponsePrintOnTerminal");
	}
	/**
	 * These setters record which request kind is awaiting a response. Only the last one set is
	 * kept, because a single field holds it.
	 */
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
		backend.notifyDeviceMaintenanceCompleted(null);
		logger.exiting(CLASS_NAME, "actionProcessResponseDeviceMaintenance");
	}
	@Override
	public void actionScreenshot() throws Exception {
		logger.entering(CLASS_NAME, "actionScreenshot");
		backend.sendNotification(new Notification_Screenshot());
		armKeepAliveTimer();
		logger.exiting(CLASS_NAME, "actionScreenshot");
	}
	@Override
	public Terminal getTerminal() {
		return backend.getTerminal();
	}
	/**
	 * These cancel helpers null the field after cancelling, so calling them again, or when nothing
	 * is scheduled, does nothing.
	 */
	public void cancelTaskTimeout() {
        if (taskTimeout!=null) {
            taskTimeout.cancel();
            taskTimeout = null;
        }
    }
    public void cancelTaskKeepAliveDisconnect() {
        if (taskKeepAliveDisconnect!=null) {
            taskKeepAliveDisconnect.cancel();
            taskKeepAliveDisconnect = null;
        }
    }
    public void cancelTaskKeepAliveCheck() {
        if (taskKeepAliveCheck!=null) {
            taskKeepAliveCheck.cancel();
            taskKeepAliveCheck = null;
        }
    }
    /**
     * Replaces any pending disconnect task. When keep-alive is disabled, the old task is still
     * cancelled and nothing new is scheduled.
     */
    public void armKeepAliveTimeout() {
        logger.entering (CLASS_NAME, "armKeepAliveTimeout");
        cancelTaskKeepAliveDisconnect();
        if (backend.getTerminal().getSettings().isEnabledKeepAlive()) {
            taskKeepAliveDisconnect = new TaskKeepAliveDisconnect();
            Backend.sharedTimerSchedule (taskKeepAliveDisconnect, 22000);
        }
        logger.exiting (CLASS_NAME, "armKeepAliveTimeout");
    }
    /**
     * Replaces any pending check task rather than adding a second one, so at most one check is
     * ever scheduled.
     */
    public void armKeepAliveTimer() {
        logger.entering (CLASS_NAME, "armKeepAliveTimer");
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
		if (repeatMessage == null) {
			// Repeating is only valid while a message is stored for it. After the last permitted
			// repeat, the field is cleared and this error follows.
			throw new TimException (ResultCode.SIXML_GENERAL_ERROR);
		} else {
			long newRepeatCount;
			// Only Commit and Rollback carry a repeat counter; any other stored message is
			// rejected with SIXML_GENERAL_ERROR. A missing counter counts as 0, so the first
			// resend carries 1.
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
			// The same message object is resent with its original sequence number; only its repeat
			// counter changes, so the peer can match it to the first attempt.
			backend.sendMessage(repeatMessage);
			armKeepAliveTimer();

			// Stop repeating once the configured number of repetitions has been sent
			long requestdRepeat = getBackend().getTerminal().getSettings().getRequestRepetition();
			if (newRepeatCount == requestdRepeat) {
				// Only an exact match stops repeating. With a repetition setting of 3, calls send
				// repeat 1, 2 and 3, then clear the field, and a further call throws
				// SIXML_GENERAL_ERROR.
				repeatMessage = null;
			}
		}
		logger.exiting (CLASS_NAME, "actionRepeatRequest");
	}
    
	public RequestType getPendingRequest() {
		return pendingRequest;
	}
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
    private Long runAwayTime = null;
    private TimerTask taskTimeout = null;
    private TimerTask taskKeepAliveDisconnect = null;
    private TimerTask taskKeepAliveCheck = null;
    private boolean sleepModeActive = false;
    private boolean trxStateChangedBusyToIdle = false;
}

/*
 * Adapts terminal callbacks into calls on a backend: each TerminalListener method forwards to
 * exactly one matching notify method on the backend fixed at construction, and the class keeps no
 * other state. Completion callbacks unwrap the TimEvent and pass only its exception, plus any
 * response object, so the backend never sees the event itself. Callbacks that carry a Terminal
 * drop it and pass only the remaining payload. With the backend non-null and final from the
 * constructor on, the forwarding methods do no checks and can be called in any order.
 */
package com.velneria.timapi.backends;

import com.velneria.timapi.ActivateResponse;
import com.velneria.timapi.BalanceInquiryResponse;
import com.velneria.timapi.BalanceResponse;
import com.velneria.timapi.CardData;
import com.velneria.timapi.ClientIdentificationResponse;
import com.velneria.timapi.CommandResponse;
import com.velneria.timapi.Counters;
import com.velneria.timapi.DeactivateResponse;
import com.velneria.timapi.HardwareInformationResponse;
import com.velneria.timapi.InitTransactionResponse;
import com.velneria.timapi.LoyaltyItem;
import com.velneria.timapi.PrintData;
import com.velneria.timapi.ReceiptRequestResponse;
import com.velneria.timapi.ReconciliationResponse;
import com.velneria.timapi.ScreenshotInformation;
import com.velneria.timapi.ShowDialogResponse;
import com.velneria.timapi.ShowSignatureCaptureResponse;
import com.velneria.timapi.SystemInformationResponse;
import com.velneria.timapi.Terminal;
import com.velneria.timapi.TerminalListener;
import com.velneria.timapi.TimEvent;
import com.velneria.timapi.TimException;
import com.velneria.timapi.TransactionResponse;
import com.velneria.timapi.VasCheckoutInformation;
import com.velneria.timapi.VasResult;
import com.velneria.timapi.constants.Reason;
import com.velneria.timapi.constants.UpdateStatus;

import java.util.List;

/**
 * Implements the {@link TerminalListener} interface and forwards the events to
 * the backend.
 * 
 */
public class ForwardListener implements TerminalListener {
	/** The backend. */
	final Backend backend;

	/**
	 * Constructor.
	 * 
	 * @param backend the backend implementation
	 */
	public ForwardListener(Backend backend) {
		// Rejecting null here is what lets every forwarding method below call backend directly,
		// with no null check of its own.
		if (backend == null) {
			throw new IllegalArgumentException();
		}
		// The field is final and assigned only here, so all callbacks reach the same backend for
		// the whole life of this listener.
		this.backend = backend;
	}

	/**
	 * Completion callbacks follow one pattern: call event.getException() and hand the result to
	 * the backend, so a null event throws NullPointerException inside this listener before the
	 * backend is reached.
	 */
	@Override
	public void connectCompleted(TimEvent event) {
		// Connect has no response payload, so the backend learns the outcome only from the
		// exception argument.
		backend.notifyConnectCompleted(event.getException());
	}

	@Override
	public void activateCompleted(TimEvent event, ActivateResponse response) {
		backend.notifyActivateCompleted(event.getException(), response);
	}

	@Override
	public void applicationInformationCompleted(TimEvent event) {
		backend.notifyApplicationInformationCompleted(event.getException());
	}

	@Override
	public void balanceCompleted(TimEvent event, BalanceResponse response) {
		backend.notifyBalanceCompleted(event.getException(), response);
	}

	@Override
	public void changeSettingsCompleted(TimEvent event) {
		backend.notifyChangeSettingsCompleted(event.getException());
	}

	/**
	 * Commit, DCC rates, reconfig and rollback all deliver PrintData, and each goes to its own
	 * notify method, so the backend tells them apart by the method called, not by the type.
	 */
	@Override
	public void commitCompleted(TimEvent event, PrintData response) {
		backend.notifyCommitCompleted(event.getException(), response);
	}

	@Override
	public void counterRequestCompleted(TimEvent event, Counters response) {
		backend.notifyCounterRequestCompleted(event.getException(), response);
	}

	@Override
	public void deactivateCompleted(TimEvent event, DeactivateResponse response) {
		backend.notifyDeactivateCompleted(event.getException(), response);
	}

	@Override
	public void dccRatesCompleted(TimEvent event, PrintData response) {
		backend.notifyDccRatesCompleted(event.getException(), response);
	}

	@Override
	public void hardwareInformationCompleted(TimEvent event, HardwareInformationResponse response) {
		backend.notifyHardwareInformationCompleted(event.getException(), response);
	}

	/**
	 * This and initTransactionWithDialogCompleted report different response types, CardData here
	 * and InitTransactionResponse there, and reach different backend methods.
	 */
	@Override
	public void initTransactionCompleted(TimEvent event, CardData response) {
		backend.notifyInitTransactionCompleted(event.getException(), response);
	}

	@Override
	public void initTransactionWithDialogCompleted(TimEvent event, InitTransactionResponse response) {
		backend.notifyInitTransactionWithDialogCompleted(event.getException(), response);
	}

	@Override
	public void loginCompleted(TimEvent event) {
		backend.notifyLoginCompleted(event.getException());
	}

	@Override
	public void logoutCompleted(TimEvent event) {
		backend.notifyLogoutCompleted(event.getException());
	}

	@Override
	public void rebootCompleted(TimEvent event) {
		backend.notifyRebootCompleted(event.getException());
	}

	@Override
	public void reconciliationCompleted(TimEvent event, ReconciliationResponse response) {
		backend.notifyReconciliationCompleted(event.getException(), response);
	}

	@Override
	public void receiptRequestCompleted(TimEvent event, ReceiptRequestResponse response) {
		backend.notifyReceiptRequestCompleted(event.getException(), response);
	}

	@Override
	public void reconfigCompleted(TimEvent event, PrintData response) {
		backend.notifyReconfigCompleted(event.getException(), response);
	}

	@Override
	public void rollbackCompleted(TimEvent event, PrintData response) {
		backend.notifyRollbackCompleted(event.getException(), response);
	}

	/**
	 * Software update reports an UpdateStatus value as its response rather than a response object.
	 */
	@Override
	public void softwareUpdateCompleted(TimEvent event, UpdateStatus response) {
		backend.notifySoftwareUpdateCompleted(event.getException(), response);
	}

	@Override
	public void systemInformationCompleted(TimEvent event, SystemInformationResponse response) {
		backend.notifySystemInformationCompleted(event.getException(), response);
	}

	@Override
	public void transactionCompleted(TimEvent event, TransactionResponse response) {
		backend.notifyTransactionCompleted(event.getException(), response);
	}

    @Override
    public void clientIdentificationCompleted(TimEvent event, ClientIdentificationResponse response) {
        backend.notifyClientIdentificationCompleted(event.getException(), response);
    }
	
	/**
	 * The Terminal argument is dropped, so a backend that needs the new status has to obtain it
	 * through its own reference to the terminal.
	 */
	@Override
	public void terminalStatusChanged(Terminal terminal) {
		backend.notifyTerminalStatusChanged();
	}

	/**
	 * The disconnect reason is passed unchanged as the backend's only argument; unlike
	 * completions, there is no TimEvent to unwrap.
	 */
	@Override
	public void disconnected(Terminal terminal, TimException reason) {
		backend.notifyDisconnected(reason);
	}

	@Override
	public void closeReaderCompleted(TimEvent event) {
		backend.notifyCloseReaderCompleted(event.getException());		
	}

	@Override
	public void openReaderCompleted(TimEvent event) {
		backend.notifyOpenReaderCompleted(event.getException());		
	}

	@Override
	public void ejectCardCompleted(TimEvent event) {
		backend.notifyEjectCardCompleted(event.getException());		
	}

	@Override
	public void openMaintenanceWindowCompleted(TimEvent event) {
		backend.notifyOpenMaintenanceWindowCompleted(event.getException());
	}

	@Override
	public void closeMaintenanceWindowCompleted(TimEvent event) {
		backend.notifyCloseMaintenanceWindowCompleted(event.getException()) ;
	}

	@Override
	public void activateServiceMenuCompleted(TimEvent event) {
		backend.notifyActivateServiceMenuCompleted(event.getException());
	}

	@Override
	public void openDialogModeCompleted(TimEvent event) {
		backend.notifyOpenDialogModeCompleted(event.getException());
	}

	@Override
	public void closeDialogModeCompleted(TimEvent event) {
		backend.notifyCloseDialogModeCompleted(event.getException());
	}

	@Override
	public void showSignatureCaptureCompleted(TimEvent event, ShowSignatureCaptureResponse result) {
		backend.notifyShowSignatureCaptureCompleted(event.getException(), result);
	}

	@Override
	public void showDialogCompleted(TimEvent event, ShowDialogResponse result) {
		backend.notifyShowDialogCompleted(event.getException(), result);
	}

	/**
	 * The list of command responses is passed by reference as received, so the backend and the
	 * caller share the same list object.
	 */
	@Override
	public void sendCardCommandCompleted(TimEvent event, List<CommandResponse> responses) {
		backend.notifySendCardCommandCompleted(event.getException(), responses);
	}

	/**
	 * The listener method name has no Completed suffix, but it forwards to the backend's
	 * notifyPrintOnTerminalCompleted, which is the name to search for in the backend.
	 */
	@Override
	public void printOnTerminal(TimEvent event) {
		backend.notifyPrintOnTerminalCompleted(event.getException());
	}

	@Override
	public void balanceInquiryCompleted(TimEvent event, BalanceInquiryResponse response) {
		backend.notifyBalanceInquiryCompleted(event.getException(), response);
	}

	/**
	 * Deferred authorisation carries a TransactionResponse but no TimEvent, so the backend gets
	 * the response alone and no exception argument.
	 */
	@Override
	public void deferredAuth(Terminal terminal, TransactionResponse response) {
		backend.notifyDeferredAuth(response);
	}
	
	/**
	 * Key presses are forwarded as Reason values, the only data the backend receives about which
	 * key was pressed.
	 */
	@Override
	public void keyPressed(Terminal terminal, Reason key) {
		backend.notifyKeyPressed(key);
	}

	@Override
	public void screenshot(Terminal terminal, ScreenshotInformation response) {
		backend.notifyScreenshot(response);
	}

	/**
	 * Unsolicited errors arrive without a TimEvent, so the TimException itself is forwarded rather
	 * than an exception taken from an event.
	 */
	@Override
	public void errorNotification(Terminal terminal, TimException error) {
		backend.notifyErrorNotification(error) ;
	}

	/**
	 * VAS information uses the same VasCheckoutInformation type as finishCheckoutCompleted but
	 * reaches a separate backend method with no exception argument.
	 */
	@Override
	public void vasInfo(Terminal terminal, VasCheckoutInformation response) {
		backend.notifyVasInfo(response) ;
	}

	@Override
	public void licenseChanged(Terminal terminal) {
		backend.notifyLicenseChanged();
	}

	/**
	 * Loyalty data is delivered as CardData, the same type initTransactionCompleted uses, yet
	 * reported through its own notify method.
	 */
	@Override
	public void loyaltyDataCompleted(TimEvent event, CardData response) {
		backend.notifyLoyaltyDataCompleted(event.getException(), response) ;
	}

	@Override
	public void startCheckoutCompleted(TimEvent event) {
		backend.notifyStartCheckoutCompleted(event.getException());
	}

	@Override
	public void finishCheckoutCompleted(TimEvent event, VasCheckoutInformation response) {
		backend.notifyFinishCheckoutCompleted(event.getException(), response) ;
	}

	/**
	 * The loyalty basket list is passed through as received, so the backend gets the same list
	 * reference and no copy is made here.
	 */
	@Override
	public void provideLoyaltyBasketCompleted(TimEvent event, List<LoyaltyItem> items) {
		backend.notifyProvideLoyaltyBasketCompleted(event.getException(), items) ;
	}

	@Override
	public void provideVasResultCompleted(TimEvent event, VasResult result) {
		backend.notifyProvideVasResultCompleted(event.getException(), result);
	}

	/**
	 * The alias comes as a plain String and is forwarded with the exception, unwrapped into no
	 * response type.
	 */
	@Override
	public void requestAliasCompleted(TimEvent event, String alias) {
		backend.notifyRequestAliasCompleted(event.getException(), alias);
	}

	/**
	 * Like the other payload-free completions, device maintenance reports success or failure only
	 * through the exception taken from the event.
	 */
	@Override
	public void deviceMaintenanceCompleted(TimEvent event) {
		backend.notifyDeviceMaintenanceCompleted(event.getException());
	}
}

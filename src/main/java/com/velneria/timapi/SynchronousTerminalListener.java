package com.velneria.timapi;

import com.velneria.timapi.constants.Reason;
import com.velneria.timapi.constants.RequestType;
import com.velneria.timapi.constants.UpdateStatus;

import java.util.List;

/**
 * Utility class allowing basic synchronization with asynchronous Terminal API requests.
 * It avoids to write {@link TerminalListener} implementations for the cases in which the
 * application has to perform synchronous requests.<br><br>
 * Typical usage example:
 * <pre>
 * {@code
 * SynchronousTerminalListener listener = new SynchronousTerminalListener();
 * terminal.addTerminalListener(listener);
 * 
 * ...
 * 
 * listener.prepareWait(RequestType.ACTIVATE); // prepares the listener for waiting for the activate() request
 * terminal.activate(adminPhysicalPOITID, acquirerId, mid, tid);  // issues the activate() request
 * listener.waitForRequestCompleted(); // blocks until request ACTIVATE completes
 * 
 * TimException te = listener.getLastException(); // gets the result of the request as TimException object
 * 
 * if (te != null) // if te is non-null, an error occurred
 * {
 *    // manage the error
 * }
 * else
 * {
 *  ActivateResponse ar = listener.getLastActivateResponse(); // gets the response object of the last activate() request
 *  // access the properties of ar
 * }
 * 
 * 
 * ...
 * 
 * terminal.removeTerminalListener(listener); // cleanup
 * }
 * </pre>
 * 
 * In case of receipt of an event which is part of the request currently being waited for, the
 * SynchronousTerminalListener stores the event for later access and wakes up any application thread
 * which is waiting in method {@link #waitForRequestCompleted()}. Application
 * threads that want to wait for an event after a request are supposed to
 * follow the following algorithm:
 * <ol>
 * <li>Call {@link #prepareWait(RequestType)} with the {@link RequestType} object for which to wait,
 * causing the listener instance to be ready to wait for the given request.</li>
 * <li>Calling any Terminal API request supported</li>
 * <li>Calling {@link #waitForRequestCompleted()}. This may not necessarily be done if the request
 * has already finished in the meantime.</li>
 * <li>Checking the return value of {@link #getLastException()} for the last operation in order to
 * detect any errors that happened. If {@code getLastException()} returns {@code null}, the request
 * has been processed successfully.</li>
 * <li>If no errors have been thrown, accessing the result of the request either with the dedicated
 * method {@code get<request>Response()} or - if it is a dataless operation - via a call to
 * {@link #getLastException()}.</li>
 * </ol>
 *
 */
public class SynchronousTerminalListener implements TerminalListener {

	/**
	 * Null means no wait has been prepared, and every handler then ignores its event.
	 */
	private RequestType notifyRequestType = null;
	/**
	 * Set by the handler that ends the current wait. It stays true until the next prepareWait(),
	 * and while true, handlers ignore further events.
	 */
	private boolean notifyRequestCompleted = false;

	/**
	 * Null after prepareWait(). It is then set from the completing event's exception or by
	 * disconnected(), so null after a finished wait means success.
	 */
	private TimException lastException = null;
	private ActivateResponse lastActivateResponse = null;
	private BalanceResponse lastBalanceResponse = null;
	private PrintData lastCommitResponse = null;
	private Counters lastCountersRequestResponse = null;
	private DeactivateResponse lastDeactivateResponse = null;
	private PrintData lastDccRatesResponse = null;
	private HardwareInformationResponse lastHardwareInformationResponse = null;
	private ReconciliationResponse lastReconciliationResponse = null;
	private ReceiptRequestResponse lastReceiptRequestResponse = null;
	private PrintData lastReconfigResponse = null;
	private PrintData lastRollbackResponse = null;
	private UpdateStatus lastSoftwareUpdateResponse = null;
	private SystemInformationResponse lastSystemInformationResponse = null;
	private TransactionResponse lastTransactionResponse = null;
	private ClientIdentificationResponse lastClientIdentificationResponse = null;
	private ShowSignatureCaptureResponse lastShowSignatureCaptureResponse = null;
	private ShowDialogResponse lastShowDialogResponse = null;
	private List<CommandResponse> lastSendCardCommandResponse = null;
	private BalanceInquiryResponse lastBalanceInquiryResponse = null;
	private CardData lastInitTransactionResponse = null;
	private InitTransactionResponse lastInitTransactionWithDialogResponse = null;
	private CardData lastLoyaltyDataResponse = null;
	private VasCheckoutInformation lastFinishCheckoutResponse = null;
	private List<LoyaltyItem> lastProvideLoyaltyBasketResponse = null;
	private VasResult lastProvideVasResultResponse = null;
	private String lastRequestAliasResponse = null;



	/**
	 * Prepares the listener object for a receiving an event.<br>
	 * Calling this method before calling {@link #waitForRequestCompleted()} is mandatory.
	 *
	 * @param notifyRequestType a {@link RequestType} to wait for. The listener terminates the current {@code waitForRequestCompleted()} when 
	 *   the corresponding completion event is received or the connection to the terminal is terminated.
	 */
	public synchronized void prepareWait(RequestType notifyRequestType) {
		// Every stored result and the last exception are cleared. After the wait, a getter returns
		// non-null only for data delivered since this call. Call it before issuing the request: a
		// completion that arrives earlier is not recorded for this wait, and
		// waitForRequestCompleted() would then block until another matching event.
		lastActivateResponse = null;
		lastBalanceResponse = null;
		lastCommitResponse = null;
		lastCountersRequestResponse = null;
		lastDccRatesResponse = null;
		lastDeactivateResponse = null;
		lastException = null;
		lastHardwareInformationResponse = null;
		lastReconciliationResponse = null;
		lastReceiptRequestResponse = null;
		lastReconfigResponse = null;
		lastRollbackResponse = null;
		lastSoftwareUpdateResponse = null;
		lastSystemInformationResponse = null;
		lastTransactionResponse = null;
		lastClientIdentificationResponse = null;
		lastShowSignatureCaptureResponse = null;
		lastShowDialogResponse = null;
		lastSendCardCommandResponse = null;
		lastBalanceInquiryResponse = null;
		lastInitTransactionResponse = null;
		lastInitTransactionWithDialogResponse = null;
		lastLoyaltyDataResponse = null;
		lastFinishCheckoutResponse = null;
		lastProvideLoyaltyBasketResponse = null;
		lastProvideVasResultResponse = null;
		lastRequestAliasResponse = null;
		// The whole method holds the monitor, so a handler never sees a half-reset state.
		this.notifyRequestType = notifyRequestType;
		// Clearing the flag re-arms the listener. Without it, the previous completion would make
		// the next wait return at once, and handlers would ignore all new events.
		this.notifyRequestCompleted = false;
	}

	/**
	 * Waits (blocking) until the request prepared with {@link #prepareWait(RequestType)} completes
	 * either by the arrival of a valid response or a failure expressed by an exception.
	 */

	public synchronized void waitForRequestCompleted() {
		// The flag decides when to return, not the wake-up itself. A completion that arrived
		// between issuing the request and this call has already set the flag, so the method
		// returns at once. A spurious wake-up just loops back into wait(). If prepareWait() was
		// never called, every handler returns early and this loop never ends.
		while (!notifyRequestCompleted) {
			// An InterruptedException is swallowed and the loop waits again. An interrupt
			// therefore cannot end the wait, and the thread's interrupted status is not kept.
			try {
				// wait() releases the monitor, so a handler on another thread can enter its
				// synchronized method and set the flag.
				wait();
			} catch (InterruptedException ie) {
			}
		}
	}

	/**
	 * Returns the exception resulted by last call to {@link #waitForRequestCompleted()} or
	 * {@code null} if none was thrown.
	 *
	 * @return a {@link TimException} instance or {@code null}
	 */
	public synchronized TimException getLastException() {
		// All getters are synchronized on the same monitor as the handlers. The waiting thread
		// therefore sees values written on the thread that delivered the event.
		return lastException;
	}

	/**
	 * Returns the {@link ActivateResponse} instance resulting from previously issuing an
	 * {@link com.velneria.timapi.Terminal#activate(String, String, String, String) activate()} request
	 * (by calling {@link #prepareWait(RequestType) prepareWait(RequestType.ACTIVATE)} and an
	 * ensuing call to {@link #waitForRequestCompleted()}).
	 *
	 * @return a new {@code ActivateResponse} instance
	 */
	public synchronized ActivateResponse getLastActivateResponse() {
		return lastActivateResponse;
	}

	/**
	 * Returns the {@link BalanceResponse} instance resulting from previously issuing a
	 * {@link com.velneria.timapi.Terminal#balance() balance()} request (by calling
	 * {@link #prepareWait(RequestType) prepareWait(RequestType.BALANCE)} and an ensuing call to
	 * {@link #waitForRequestCompleted()}).
	 *
	 * @return a new {@code BalanceResponse} instance or {@code null}
	 */
	public synchronized BalanceResponse getLastBalanceResposne() {
		return lastBalanceResponse;
	}

	/**
	 * Returns the {@link PrintData}, i.e. the data for optional printing, resulting from previously
	 * issuing a {@link com.velneria.timapi.Terminal#commit() commit()} request (by calling
	 * {@link #prepareWait(RequestType) prepareWait(RequestType.COMMIT)} and an ensuing call to
	 * {@link #waitForRequestCompleted()}).
	 *
	 * @return {@code PrintData} instance or {@code null}
	 */
	public synchronized PrintData getLastCommitResponse() {
		return lastCommitResponse;
	}

	/**
	 * Returns the {@link Counters} instance resulting from previously issuing a
	 * {@link com.velneria.timapi.Terminal#requestTerminalCounters() requestTerminalCounters()} request
	 * (by calling {@link #prepareWait(RequestType) prepareWait(RequestType.COUNTER_REQUEST)} and an
	 * ensuing call to {@link #waitForRequestCompleted()}).
	 *
	 * @return a new {@code Counters} instance
	 */
	public synchronized Counters getLastCountersRequestResponse() {
		return lastCountersRequestResponse;
	}

	/**
	 * Returns the {@link DeactivateResponse} instance resulting from previously issuing a
	 * {@link com.velneria.timapi.Terminal#deactivate() deactivate()} request (by calling
	 * {@link #prepareWait(RequestType) prepareWait(RequestType.DEACTIVATE)} and an ensuing call to
	 * {@link #waitForRequestCompleted()}).
	 *
	 * @return a new {@code DeactivateResponse} instance, or {@code null}
	 */
	public synchronized DeactivateResponse getLastDeactivateResponse() {
		return lastDeactivateResponse;
	}

	/**
	 * Returns the {@link PrintData}, i.e. the data for optional printing, resulting from previously
	 * issuing a {@link com.velneria.timapi.Terminal#requestDccRates() requestDccRates()} request (by
	 * calling {@link #prepareWait(RequestType) prepareWait(RequestType.DCC_RATES)} and an ensuing
	 * call to {@link #waitForRequestCompleted()}).
	 *
	 * @return {@code PrintData} instance, or {@code null}
	 */
	public synchronized PrintData getLastDccRatesResponse() {
		return lastDccRatesResponse;
	}

	/**
	 * Returns the {@link HardwareInformationResponse} instance resulting from previously issuing a
	 * {@link com.velneria.timapi.Terminal#hardwareInformation(String) hardwareInformation()} request (by
	 * calling {@link #prepareWait(RequestType) prepareWait(RequestType.HARDWARE_INFORMATION)} and
	 * an ensuing call to {@link #waitForRequestCompleted()}).
	 *
	 * @return a new {@code HardwareInformationResponse} instance, or {@code null}
	 */
	public synchronized HardwareInformationResponse getLastHardwareInformationResponse() {
		return lastHardwareInformationResponse;
	}

	/**
	 * Returns the {@link ReconciliationResponse} instance resulting from previously issuing a
	 * {@link com.velneria.timapi.Terminal#reconciliation() reconciliation()} request (by calling
	 * {@link #prepareWait(RequestType) prepareWait(RequestType.RECONCILIATION)} and an ensuing call
	 * to {@link #waitForRequestCompleted()}).
	 *
	 * @return a new {@code ReconciliationResponse} instance
	 */
	public synchronized ReconciliationResponse getLastReconciliationResponse() {
		return lastReconciliationResponse;
	}

	/**
	 * Returns the {@link ReceiptRequestResponse} instance resulting from previously issuing a
	 * {@link com.velneria.timapi.Terminal#receiptRequest(int) receiptRequest()} request (by calling
	 * {@link #prepareWait(RequestType) prepareWait(RequestType.RECEIPT_REQUEST)} and an ensuing
	 * call to {@link #waitForRequestCompleted()}).
	 *
	 * @return a new {@code ReceiptRequestResponse} instance
	 */
	public synchronized ReceiptRequestResponse getLastReceiptRequestResponse() {
		return lastReceiptRequestResponse;
	}

	/**
	 * Returns the {@link PrintData}, i.e. the data for optional printing, resulting from previously
	 * issuing a {@link com.velneria.timapi.Terminal#reconfig() reconfig()} request (by calling
	 * {@link #prepareWait(RequestType) prepareWait(RequestType.RECONFIG)} and an ensuing call to
	 * {@link #waitForRequestCompleted()}).
	 *
	 * @return {@code PrintData} instance, or {@code null}
	 */
	public synchronized PrintData getLastReconfigResponse() {
		return lastReconfigResponse;
	}

	/**
	 * Returns the {@link PrintData}, i.e. the data for optional printing, resulting from previously
	 * issuing a {@link com.velneria.timapi.Terminal#rollback() rollback()} request (by calling
	 * {@link #prepareWait(RequestType) prepareWait(RequestType.ROLLBACK)} and an ensuing call to
	 * {@link #waitForRequestCompleted()}).
	 *
	 * @return {@code PrintData} instance, or {@code null}
	 */
	public synchronized PrintData getLastRollbackResponse() {
		return lastRollbackResponse;
	}

	/**
	 * Returns the {@link UpdateStatus} instance resulting from previously issuing a
	 * software update request (by calling
	 * {@link #prepareWait(RequestType) prepareWait(RequestType.SOFTWARE_UPDATE)} and
	 * an ensuing call to {@link #waitForRequestCompleted()}).
	 *
	 * @return a new {@code UpdateStatus} instance
	 */
	public synchronized UpdateStatus getLastSoftwareUpdateResponse() {
		return lastSoftwareUpdateResponse;
	}

	/**
	 * Returns the {@link SystemInformationResponse} instance resulting from previously issuing a
	 * {@link com.velneria.timapi.Terminal#systemInformation(int) systemInformation()} request (by
	 * calling {@link #prepareWait(RequestType) prepareWait(RequestType.SYSTEM_INFORMATION)} and an
	 * ensuing call to {@link #waitForRequestCompleted()}).
	 *
	 * @return a new {@code SystemInformationResponse} instance
	 */
	public synchronized SystemInformationResponse getLastSystemInformationResponse() {
		return lastSystemInformationResponse;
	}

	/**
	 * Returns the {@link TransactionResponse} instance resulting from previously issuing a
	 * {@link com.velneria.timapi.Terminal#transaction() transaction()} request (by calling
	 * {@link #prepareWait(RequestType) prepareWait(RequestType.TRANSACTION)} and an ensuing call to
	 * {@link #waitForRequestCompleted()}).
	 *
	 * @return a new {@code TransactionResponse} instance
	 */
	public synchronized TransactionResponse getLastTransactionResponse() {
		return lastTransactionResponse;
	}

	/**
	 * Null unless a signature capture completion without exception arrived since the last
	 * prepareWait(). The getters below follow the same rule for their own events.
	 */
	public synchronized ShowSignatureCaptureResponse getLastShowSignatureCaptureResponse() {
		return lastShowSignatureCaptureResponse;
	}

	public synchronized ShowDialogResponse getLastShowDialogResponse() {
		return lastShowDialogResponse;
	}

	public synchronized List<CommandResponse> getLastSendCardCommandResponse() {
		return lastSendCardCommandResponse;
	}

	public synchronized BalanceInquiryResponse getLastBalanceInquiryResponse() {
		return lastBalanceInquiryResponse;
	}

	public synchronized CardData getLastInitTransactionResponse() {
		return lastInitTransactionResponse;
	}

	public synchronized ClientIdentificationResponse getLastClientIdentificationResponse() {
		return lastClientIdentificationResponse;
	}

	public synchronized InitTransactionResponse getLastInitTransactionWithDialogResponse() {
		return lastInitTransactionWithDialogResponse;
	}

	public synchronized CardData getLastLoyaltyDataResponse() {
		return lastLoyaltyDataResponse;
	}

	public synchronized VasCheckoutInformation getLastFinishCheckoutResponse() {
		return lastFinishCheckoutResponse;
	}

	public synchronized List<LoyaltyItem> getLastProvideLoyaltyBasketResponse() {
		return lastProvideLoyaltyBasketResponse;
	}

	public synchronized VasResult getLastProvideVasResultResponse() {
		return lastProvideVasResultResponse;
	}

	public synchronized String getLastRequestAliasResponse() {
		return lastRequestAliasResponse;
	}

	// **** TerminalListener interface ****

	@Override
	public void connectCompleted(TimEvent e) {
		// Connect has no response data, so only its exception is recorded, and only while CONNECT
		// is awaited.
		datalessRequestCompleted(e, RequestType.CONNECT);
	}

	@Override
	public synchronized void activateCompleted(TimEvent e, ActivateResponse lastActivateResponse) {
		// Events are ignored until prepareWait() is called, and again once the awaited request has
		// completed. A late or unrelated event therefore cannot overwrite the result the caller is
		// about to read.
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		// The response is stored before the type check. A completion of a request other than the
		// awaited one still fills this field, while its exception is dropped and the wait
		// continues.
		this.lastActivateResponse = lastActivateResponse;
		// Only the awaited type records its exception and ends the wait. A null exception here
		// means the request succeeded.
		if (notifyRequestType == RequestType.ACTIVATE) {
			lastException = e.getException();
			notifyRequestCompleted = true;
			// Called while the monitor is held. The woken thread resumes only after this method
			// returns, and it then sees the flag already set. notify() wakes at most one thread
			// waiting on this listener.
			notify();
		}
	}

	@Override
	public void applicationInformationCompleted(TimEvent e) {
		// Dataless completions such as this one store nothing for the getters, so after the wait
		// only getLastException() carries a result.
		datalessRequestCompleted(e, RequestType.APPLICATION_INFORMATION);
	}

	@Override
	public synchronized void balanceCompleted(TimEvent e, BalanceResponse lastBalanceResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		this.lastBalanceResponse = lastBalanceResponse;
		if (notifyRequestType == RequestType.BALANCE) {
			lastException = e.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public void changeSettingsCompleted(TimEvent e) {
		datalessRequestCompleted(e, RequestType.CHANGE_SETTINGS);
	}

	@Override
	public synchronized void commitCompleted(TimEvent e, PrintData lastCommitResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		this.lastCommitResponse = lastCommitResponse;
		if (notifyRequestType == RequestType.COMMIT) {
			lastException = e.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public synchronized void counterRequestCompleted(TimEvent e, Counters lastCountersRequestResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		this.lastCountersRequestResponse = lastCountersRequestResponse;
		if (notifyRequestType == RequestType.COUNTER_REQUEST) {
			lastException = e.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public synchronized void deactivateCompleted(TimEvent e, DeactivateResponse lastDeactivateResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		this.lastDeactivateResponse = lastDeactivateResponse;
		if (notifyRequestType == RequestType.DEACTIVATE) {
			lastException = e.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public synchronized void dccRatesCompleted(TimEvent e, PrintData lastDccRatesResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		this.lastDccRatesResponse = lastDccRatesResponse;
		if (notifyRequestType == RequestType.DCC_RATES) {
			lastException = e.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public synchronized void hardwareInformationCompleted(TimEvent e, HardwareInformationResponse lastHardwareInformationResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		this.lastHardwareInformationResponse = lastHardwareInformationResponse;
		if (notifyRequestType == RequestType.HARDWARE_INFORMATION) {
			lastException = e.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public synchronized void initTransactionCompleted(TimEvent e, CardData lastInitTransactionResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		this.lastInitTransactionResponse = lastInitTransactionResponse;
		if (notifyRequestType == RequestType.INIT_TRANSACTION) {
			lastException = e.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}
	
	@Override
	public synchronized void initTransactionWithDialogCompleted(TimEvent e, InitTransactionResponse lastInitTransactionWithDialogResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		this.lastInitTransactionWithDialogResponse = lastInitTransactionWithDialogResponse;
		if (notifyRequestType == RequestType.INIT_TRANSACTION_WITH_DIALOG) {
			lastException = e.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public void loginCompleted(TimEvent e) {
		datalessRequestCompleted(e, RequestType.LOGIN);
	}

	@Override
	public void logoutCompleted(TimEvent e) {
		datalessRequestCompleted(e, RequestType.LOGOUT);
	}

	@Override
	public void rebootCompleted(TimEvent e) {
		datalessRequestCompleted(e, RequestType.REBOOT);
	}

	@Override
	public synchronized void reconciliationCompleted(TimEvent e, ReconciliationResponse lastReconciliationResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		this.lastReconciliationResponse = lastReconciliationResponse;
		if (notifyRequestType == RequestType.RECONCILIATION) {
			lastException = e.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public synchronized void receiptRequestCompleted(TimEvent e, ReceiptRequestResponse lastReceiptRequestResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		this.lastReceiptRequestResponse = lastReceiptRequestResponse;
		if (notifyRequestType == RequestType.RECEIPT_REQUEST) {
			lastException = e.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public synchronized void reconfigCompleted(TimEvent e, PrintData lastReconfigResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		this.lastReconfigResponse = lastReconfigResponse;
		if (notifyRequestType == RequestType.RECONFIG) {
			lastException = e.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public synchronized void rollbackCompleted(TimEvent e, PrintData lastRollbackResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		this.lastRollbackResponse = lastRollbackResponse;
		if (notifyRequestType == RequestType.ROLLBACK) {
			lastException = e.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public synchronized void softwareUpdateCompleted(TimEvent e, UpdateStatus lastSoftwareUpdateResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		this.lastSoftwareUpdateResponse = lastSoftwareUpdateResponse;
		if (notifyRequestType == RequestType.SOFTWARE_UPDATE) {
			lastException = e.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public synchronized void systemInformationCompleted(TimEvent e, SystemInformationResponse lastSystemInformationResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		this.lastSystemInformationResponse = lastSystemInformationResponse;
		if (notifyRequestType == RequestType.SYSTEM_INFORMATION) {
			lastException = e.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public synchronized void transactionCompleted(TimEvent e, TransactionResponse lastTransactionResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		this.lastTransactionResponse = lastTransactionResponse;
		if (notifyRequestType == RequestType.TRANSACTION) {
			lastException = e.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public synchronized void clientIdentificationCompleted(TimEvent e, ClientIdentificationResponse lastClientIdentificationResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		this.lastClientIdentificationResponse = lastClientIdentificationResponse;
		if (notifyRequestType == RequestType.CLIENT_IDENTIFICATION) {
			lastException = e.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public void terminalStatusChanged(Terminal terminal) {
		// currently ignored
	}

	@Override
	public synchronized void disconnected(Terminal terminal, TimException lastException) {
		// A disconnect ends any pending wait, whatever request type is awaited.
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		// After a lost connection the caller wakes with this exception. The response getters
		// return whatever events stored since prepareWait(), often nothing.
		this.lastException = lastException;
		notifyRequestCompleted = true;
		notify();
	}

	/**
	 * Shared by all completions that carry no result data, so only the exception is recorded. It
	 * is private and synchronized, so public callers such as connectCompleted() need not be
	 * synchronized themselves.
	 */
	private synchronized void datalessRequestCompleted(TimEvent e, RequestType requestType) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		// A dataless completion of another type is ignored entirely, including its exception.
		if (notifyRequestType == requestType) {
			lastException = e.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public void closeReaderCompleted(TimEvent e) {
		datalessRequestCompleted(e, RequestType.CLOSE_READER);
	}

	@Override
	public void openReaderCompleted(TimEvent e) {
		datalessRequestCompleted(e, RequestType.OPEN_READER);
	}

	@Override
	public void ejectCardCompleted(TimEvent e) {
		datalessRequestCompleted(e, RequestType.EJECT_CARD);
	}

	@Override
	public void openMaintenanceWindowCompleted(TimEvent e) {
		datalessRequestCompleted(e, RequestType.OPEN_MAINTENANCE_WINDOW);
	}

	@Override
	public void closeMaintenanceWindowCompleted(TimEvent e) {
		datalessRequestCompleted(e, RequestType.CLOSE_MAINTENANCE_WINDOW);
	}

	@Override
	public void activateServiceMenuCompleted(TimEvent e) {
		datalessRequestCompleted(e, RequestType.ACTIVATE_SERVICE_MENU);
	}

	@Override
	public void openDialogModeCompleted(TimEvent e) {
		datalessRequestCompleted(e, RequestType.OPEN_DIALOG_MODE);
	}

	@Override
	public void closeDialogModeCompleted(TimEvent e) {
		datalessRequestCompleted(e, RequestType.CLOSE_DIALOG_MODE);
	}

	@Override
	public synchronized void showSignatureCaptureCompleted(TimEvent event, ShowSignatureCaptureResponse signatureCaptureResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		// Unlike the handlers that take a response before this one, a failure here ends the wait
		// whatever request type is awaited. getLastException() may then hold this event's
		// exception, not one from the awaited request.
		if (event.getException() == null) {
			this.lastShowSignatureCaptureResponse = signatureCaptureResponse;
			// On success the wait ends only for the matching type. For any other type the response
			// is still kept and the wait goes on.
			if (notifyRequestType == RequestType.SHOW_SIGNATURE_CAPTURE) {
				notifyRequestCompleted = true;
				notify();
			}
		} else {
			// On failure the response field is left as it was, which is null unless an earlier
			// event since prepareWait() filled it.
			lastException = event.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public synchronized void showDialogCompleted(TimEvent event, ShowDialogResponse showDialogResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		if (event.getException() == null) {
			this.lastShowDialogResponse = showDialogResponse;
			if (notifyRequestType == RequestType.SHOW_DIALOG) {
				notifyRequestCompleted = true;
				notify();
			}
		} else {
			lastException = event.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public synchronized void sendCardCommandCompleted(TimEvent event, List<CommandResponse> sendCardCommandResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		if (event.getException() == null) {
			this.lastSendCardCommandResponse = sendCardCommandResponse;
			if (notifyRequestType == RequestType.SEND_CARD_COMMAND) {
				notifyRequestCompleted = true;
				notify();
			}
		} else {
			lastException = event.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public void printOnTerminal(TimEvent e) {
		// Treated as a dataless completion of PRINT_ON_TERMINAL, so it can end a wait for that
		// request type.
		datalessRequestCompleted(e, RequestType.PRINT_ON_TERMINAL);
	}

	@Override
	public synchronized void balanceInquiryCompleted(TimEvent event, BalanceInquiryResponse balanceInquiryResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		if (event.getException() == null) {
			this.lastBalanceInquiryResponse = balanceInquiryResponse;
			if (notifyRequestType == RequestType.BALANCE_INQUIRY) {
				notifyRequestCompleted = true;
				notify();
			}
		} else {
			lastException = event.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public void deferredAuth(Terminal terminal, TransactionResponse response) {
		// currently ignored
	}

	@Override
	public void keyPressed(Terminal terminal, Reason reason) {
		// currently ignored
	}

	@Override
	public void screenshot(Terminal terminal, ScreenshotInformation screenshotResponse) {
		// currently ignored
	}

	@Override
	public void errorNotification(Terminal terminal, TimException exception) {
		// currently ignored
	}

	@Override
	public void vasInfo(Terminal terminal, VasCheckoutInformation vasCheckoutInformation) {
		// currently ignored
	}

	@Override
	public void licenseChanged(Terminal terminal) {
		// currently ignored
	}

	@Override
	public synchronized void loyaltyDataCompleted(TimEvent event, CardData cardData) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		if (event.getException() == null) {
			this.lastLoyaltyDataResponse = cardData;
			if (notifyRequestType == RequestType.LOYALTY_DATA) {
				notifyRequestCompleted = true;
				notify();
			}
		} else {
			lastException = event.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public void startCheckoutCompleted(TimEvent e) {
		datalessRequestCompleted(e, RequestType.START_CHECKOUT);
	}

	@Override
	public synchronized void finishCheckoutCompleted(TimEvent event, VasCheckoutInformation lastVasCheckoutInformationResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		if (event.getException() == null) {
			this.lastFinishCheckoutResponse = lastVasCheckoutInformationResponse;
			if (notifyRequestType == RequestType.FINISH_CHECKOUT) {
				notifyRequestCompleted = true;
				notify();
			}
		} else {
			lastException = event.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public synchronized void provideLoyaltyBasketCompleted(TimEvent event, List<LoyaltyItem> receivedLoyaltyItems) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		if (event.getException() == null) {
			this.lastProvideLoyaltyBasketResponse = receivedLoyaltyItems;
			if (notifyRequestType == RequestType.PROVIDE_LOYALTY_BASKET) {
				notifyRequestCompleted = true;
				notify();
			}
		} else {
			lastException = event.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public synchronized void provideVasResultCompleted(TimEvent event, VasResult vasResponse) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		if (event.getException() == null) {
			this.lastProvideVasResultResponse = vasResponse;
			if (notifyRequestType == RequestType.PROVIDE_VAS_RESULT) {
				notifyRequestCompleted = true;
				notify();
			}
		} else {
			lastException = event.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public synchronized void requestAliasCompleted(TimEvent event, String alias) {
		if (notifyRequestType == null || notifyRequestCompleted) {
			return;
		}
		if (event.getException() == null) {
			this.lastRequestAliasResponse = alias;
			if (notifyRequestType == RequestType.REQUEST_ALIAS) {
				notifyRequestCompleted = true;
				notify();
			}
		} else {
			lastException = event.getException();
			notifyRequestCompleted = true;
			notify();
		}
	}

	@Override
	public void deviceMaintenanceCompleted(TimEvent e) {
		datalessRequestCompleted(e, RequestType.DEVICE_MAINTENANCE);
	}

}

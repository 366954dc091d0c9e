/*
 * Connects the generic terminal API to a remote payment server, using HTTP POST requests with JSON
 * bodies. The only operations served are balance, the amountless commit, rollback, the plain
 * transaction variants and alias requests; every other terminal operation overridden here throws
 * API_FUNCTION_DISALLOWED at once. Each served call first checks that no request is running. Then,
 * while holding the stateMachine lock, it stores the prepared request objects on the StateMachine,
 * marks the running request and fires a StateMachine event. Synchronous variants then block on a
 * SynchronousTerminalListener and either return its last result or rethrow its last exception.
 * Outgoing messages go through sendRequest, which serializes them and runs a RunnableHttpRequest
 * on a single-thread scheduler; responseReceived feeds the parsed reply back to the StateMachine
 * under the same lock.
 */
package com.velneria.timapi.backends;

import com.velneria.timapi.ActivateResponse;
import com.velneria.timapi.Amount;
import com.velneria.timapi.AmountDiscount;
import com.velneria.timapi.BalanceInquiryResponse;
import com.velneria.timapi.BalanceResponse;
import com.velneria.timapi.CardData;
import com.velneria.timapi.ClientIdentificationResponse;
import com.velneria.timapi.CommandRequest;
import com.velneria.timapi.CommandResponse;
import com.velneria.timapi.Counters;
import com.velneria.timapi.DeactivateResponse;
import com.velneria.timapi.HardwareInformationResponse;
import com.velneria.timapi.InitTransactionResponse;
import com.velneria.timapi.LoyaltyCoupon;
import com.velneria.timapi.LoyaltyInformation;
import com.velneria.timapi.LoyaltyItem;
import com.velneria.timapi.PrintData;
import com.velneria.timapi.ReceiptRequestResponse;
import com.velneria.timapi.ReconciliationResponse;
import com.velneria.timapi.ShowDialogRequest;
import com.velneria.timapi.ShowDialogResponse;
import com.velneria.timapi.ShowSignatureCaptureRequest;
import com.velneria.timapi.ShowSignatureCaptureResponse;
import com.velneria.timapi.SynchronousTerminalListener;
import com.velneria.timapi.SystemInformationResponse;
import com.velneria.timapi.Terminal;
import com.velneria.timapi.TimException;
import com.velneria.timapi.TransactionData;
import com.velneria.timapi.TransactionRequest;
import com.velneria.timapi.TransactionResponse;
import com.velneria.timapi.VasCheckoutInformation;
import com.velneria.timapi.VasResult;
import com.velneria.timapi.constants.CounterType;
import com.velneria.timapi.constants.FunctionHint;
import com.velneria.timapi.constants.LoyaltyFunctionType;
import com.velneria.timapi.constants.MaintenanceType;
import com.velneria.timapi.constants.ReceiptRequestType;
import com.velneria.timapi.constants.RequestType;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.constants.SettingType;
import com.velneria.timapi.constants.TransactionType;
import com.velneria.timapi.constants.UpdateStatus;
import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.JsonReader;
import com.velneria.timapi.protocol.JsonWriter;
import com.velneria.timapi.protocol.SaferpayMessage;
import com.velneria.timapi.protocol.constants.saferpay.HttpPostCode;
import com.velneria.timapi.protocol.constants.saferpay.IdGenerator;
import com.velneria.timapi.protocol.constants.saferpay.StatusCode;
import com.velneria.timapi.protocol.saferpay.Options;
import com.velneria.timapi.protocol.saferpay.Recurring;
import com.velneria.timapi.protocol.saferpay.RegisterAlias;
import com.velneria.timapi.protocol.saferpay.Request_AuthorizeDirect;
import com.velneria.timapi.protocol.saferpay.Request_AuthorizeReferenced;
import com.velneria.timapi.protocol.saferpay.Request_Capture;
import com.velneria.timapi.protocol.saferpay.Request_InsertAlias;
import com.velneria.timapi.protocol.saferpay.Request_Refund;
import com.velneria.timapi.protocol.saferpay.Request_RefundDirect;
import com.velneria.timapi.receipts.CustomReceiptFormatter;
import com.velneria.timapi.receipts.CustomReceiptFormatter.Condition;
import com.velneria.timapi.receipts.CustomReceiptFormatter.LineFormat;
import com.velneria.timapi.receipts.CustomReceiptFormatter.TextAlignment;
import com.velneria.timapi.receipts.CustomReceiptFormatter.TextElement;
import com.velneria.timapi.receipts.CustomReceiptFormatter.TextType;
import com.velneria.timapi.receipts.NormalReceiptFormatter;
import com.velneria.timapi.receipts.ReceiptFormatter;
import com.velneria.timapi.statemachine.saferpay.ConvertTimApi2Saferpay;
import com.velneria.timapi.statemachine.saferpay.StateMachine;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;

/**
 * Backend for the Saferpay customers
 *
 */
public class BackendSaferpay  extends Backend {

	/**
	 * Passed to logger.entering and logger.exiting so that the trace records name this class.
	 */
	final public static String CLASS_NAME = BackendSaferpay.class.getCanonicalName();

	/**
	 * Performs one POST on the scheduler thread and reports the outcome to responseReceived unless
	 * it is cancelled first. sendRequest creates a fresh instance for every message, so no
	 * instance is reused.
	 */
	private class RunnableHttpRequest implements Runnable {
		
		/**
		 * Resolves path against urlServer. Because the base ends in a slash, a relative path is
		 * appended to the base path instead of replacing its last segment. A path that cannot form
		 * a URL reaches the sendRequest caller as API_CONNECT_FAIL_TERMINAL, before anything is
		 * scheduled.
		 */
		public RunnableHttpRequest(String path, String content) throws TimException {
			try {
				url = new URL(urlServer, path);
			} catch (MalformedURLException e) {
				throw new TimException(ResultCode.API_CONNECT_FAIL_TERMINAL);
			}
			this.content = content;
		}

		@Override
		public void run() {
			// A request that was replaced before the scheduler reached it is dropped without
			// opening a connection and without calling responseReceived.
			if (cancelled) {
				return;
			}

			try {
				logger.info("URL: " + url);

				// The connection is kept in a field so that cancel, running on another thread, can
				// disconnect it while this thread waits on I/O.
				connection = (HttpURLConnection) url.openConnection();
				// Asks the server to close the connection after the reply, so each request uses a
				// connection of its own.
				connection.setRequestProperty("connection", "close");
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				connection.setRequestProperty("Accept", "application/json");
				// The credentials string is sent verbatim after "Basic ". No encoding happens
				// here, so the setting has to hold the value already in the form required by Basic
				// authentication.
				connection.setRequestProperty("Authorization", "Basic " + BackendSaferpay.this.authCredentials);
	 			connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				// Opening the output stream starts the request. The body is the JSON text encoded
				// as UTF-8, which matches the charset declared in Content-Type.
				OutputStream stream = connection.getOutputStream();
				stream.write(content.getBytes(charsetUtf8));

				// Checked again after the body is written, so that a request cancelled in the
				// meantime neither waits for nor reports a reply.
				if (cancelled) {
					return;
				}

				// getResponseCode blocks until the status line arrives.
				// StatusCode.withValueIfValid may give null, and null is treated below as
				// SIXML_INVALID_REQUEST.
				StatusCode statusCode = StatusCode.withValueIfValid(connection.getResponseCode());
				logger.info("Status Code " + statusCode);
				logger.info("Content length " + connection.getContentLength());
				logger.info("Content type " + connection.getContentType());

				// Starts as OK and only the checks below downgrade it, so statuses that fall into
				// the default branch still count as OK.
				ResultCode resultCode = ResultCode.OK;
				byte[] data = null;
				// Only the media type before any ";" parameter is compared, so "application/json;
				// charset=utf-8" matches. Any other content type, or none, yields an empty body and
				// SIXML_INVALID_REQUEST, whatever the HTTP status.
				if (connection.getContentType() != null && connection.getContentType().split(";")[0].trim().equals("application/json")) {
     				// HttpURLConnection throws from getInputStream on error statuses, so the JSON
     				// body of a non-OK reply is read from the error stream instead. The body is read
     				// to its end, so a reply sent chunked, without a content length, is read whole.
     				if (StatusCode.OK == statusCode) {
						data = connection.getInputStream().readAllBytes();
					} else {
						data = connection.getErrorStream().readAllBytes();
					}
					
					// Example: a JSON reply whose status maps to VALIDATION_ERROR gives
					// SIXML_INVALID_REQUEST, but its body is still passed on to responseReceived
					// and stored as the last received message.
					if (statusCode == null) {
						resultCode = ResultCode.SIXML_INVALID_REQUEST;
				 	} else {
						switch (statusCode) {
							case OK:
								break;
							case UNSUPPORTED_MEDIA_TYPE:
							case VALIDATION_ERROR:
							case NOT_ACCEPTABLE:
							case INTERNAL_ERROR:
							case REQUEST_FAILED:
							case AUTHENTICATION_FAILED:
							case ACCESS_DENIED:
								resultCode = ResultCode.SIXML_INVALID_REQUEST;
								break;
							// Statuses not listed above leave resultCode at OK, and their body is
							// passed on unchanged.
							default:
								break;
						};
					}
				} else {
					data = new byte[0];
					resultCode = ResultCode.SIXML_INVALID_REQUEST;
				}
				
				// Third cancellation check. Once this request has been replaced, its reply is
				// discarded and runnableHttpRequest is left to the newer request.
				if (cancelled) {
					return;
				}

				// The reference is cleared under the outer object's monitor, the same lock that
				// sendRequest uses, before the reply is processed. A sendRequest triggered while
				// this reply is being handled therefore finds no older request to cancel.
				synchronized (BackendSaferpay.this) {
					runnableHttpRequest = null;
				}
				
				// Called after the monitor above is released, so responseReceived, which takes the
				// stateMachine lock, never runs while this thread holds the monitor that
				// sendRequest also takes.
				responseReceived(resultCode, data);
			} catch (IOException e) {
				// An I/O failure at any step is reported to responseReceived as API_INVALID_ANSWER
				// with an empty body, after the in-flight reference has been cleared just as on
				// success.
				logger.log(Level.SEVERE, "Failed sending request to server", e);

				synchronized (BackendSaferpay.this) {
					runnableHttpRequest = null;
				}

				responseReceived(ResultCode.API_INVALID_ANSWER, new byte[0]);
			}
		}
		
		/**
		 * In this class it is called only from sendRequest, when a newer request replaces this
		 * one. It sets the flag that run checks at three points and disconnects the connection if
		 * run has already opened it.
		 */
		public synchronized void cancel() {
			cancelled = true;
			if (connection != null) {
				connection.disconnect();
			}
		}

		/**
		 * Volatile so that the scheduler thread sees a flag set by the thread that called
		 * sendRequest.
		 */
		private volatile boolean cancelled = false;
		private final URL url;
		private final String content;
		/**
		 * Stays null until run opens the connection; while it is null, cancel only sets the flag.
		 */
		private HttpURLConnection connection = null;
	};		
		
	/**
	 * Constructor.
	 * 
	 * @param terminal the terminal instance.
	 */
	public BackendSaferpay(Terminal terminal) {
		// Builds both receipt formatters and reads the terminal id, base URL and credentials from
		// the terminal settings. It then marks the terminal disconnected, starts the state machine
		// and registers synchronousRequest as a listener for the blocking methods. The
		// stateMachine and scheduler fields already exist at this point, because field
		// initializers run right after super returns.
		super(terminal);

		createReceiptFormatterTransaction();
		createReceiptFormatterBalance();
		
		setTerminalId(getTerminal().getSettings().getSaferpayTerminalId());
		try {
			String urlBase = getTerminal().getSettings().getSaferpayBaseUrl();
			// Appends a trailing slash so that relative request paths are added to the base path.
			// For example, a base ending in /api with path X resolves to /api/X, whereas without
			// the slash it would resolve to /X. The base must not be empty, since charAt reads its
			// last character.
			if (urlBase.charAt(urlBase.length() - 1) != '/') {
				urlBase += '/';
			}
			urlServer = new URL(urlBase);
		} catch (MalformedURLException e) {
			// A malformed base URL makes construction fail with IllegalArgumentException rather
			// than with a TimException.
			throw new IllegalArgumentException("Invalid URL");
		}
		// Stored as given and placed into the Authorization header of every request by
		// RunnableHttpRequest.
		authCredentials = terminal.getSettings().getSaferpayCredentials();
		

		setDisconnectedTerminalStatus();
		stateMachine.start();
		
		addListener(synchronousRequest);
	}
	
	/**{@inheritDoc} */
	@Override
	public void dispose() {
		logger.entering(CLASS_NAME, "dispose");

		// Holding the stateMachine lock keeps teardown from interleaving with the request methods
		// or with responseReceived, which all fire events under that same lock.
		synchronized (stateMachine) {
			super.dispose();
			stateMachine.dispose();
			// shutdown accepts no new tasks but does not interrupt a request already running on
			// the scheduler thread, and it still lets queued tasks run.
			scheduler.shutdown();

			synchronousRequest = null;
		}

		logger.exiting(CLASS_NAME, "dispose");
	}

	/**{@inheritDoc} */
	@Override
	public ActivateResponse activate() throws TimException {
		// This backend has no activation. Like every refused operation in this class, it throws
		// before touching any state, so no running request is left set.
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void activateAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void applicationInformation() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void applicationInformationAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public BalanceResponse balance() throws TimException {
		logger.entering(CLASS_NAME, "balance");

		// Checked before the stateMachine lock is taken. While another request is running, the
		// caller gets REQUEST_PENDING and nothing changes.
		if (hasRunningRequest()) {
			throw new TimException(ResultCode.REQUEST_PENDING);
		}

		// prepareWait runs inside the lock and before the event fires. responseReceived needs the
		// same lock to deliver a reply, so no reply can be handled before the listener is
		// prepared.
		synchronized (stateMachine) {
			synchronousRequest.prepareWait(RequestType.BALANCE);
			setRunningRequest(RequestType.BALANCE);
			try {
				stateMachine.eventBalance();
			} catch (TimException e) {
				// failRunningRequest clears the running request using the TimException itself. Any
				// other exception is reported to it as SIXML_GENERAL_ERROR, while the original
				// exception is rethrown to the caller.
				failRunningRequest(e);
				throw e;
			} catch (Exception e) {
				failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
				throw e;
			}
		}

		// Waits outside the lock, so that responseReceived can take the lock on the scheduler
		// thread and complete the request.
		synchronousRequest.waitForRequestCompleted();

		// An error recorded by the listener is rethrown on the caller's thread in place of a
		// result.
		if (synchronousRequest.getLastException() != null) {
			throw synchronousRequest.getLastException();
		}

		logger.exiting(CLASS_NAME, "balance");

		// Returns the balance result that the listener recorded when the request completed.
		return synchronousRequest.getLastBalanceResposne();
	}

	/**{@inheritDoc} */
	@Override
	public void balanceAsync() throws TimException {
		// Same flow as balance, but it does not wait for completion.
		logger.entering(CLASS_NAME, "balanceAsync");

		if (hasRunningRequest()) {
			throw new TimException(ResultCode.REQUEST_PENDING);
		}

		// There is no prepareWait here because nothing waits; the method returns as soon as the
		// event has been fired.
		synchronized (stateMachine) {
			setRunningRequest(RequestType.BALANCE);
			try {
				stateMachine.eventBalance();
			} catch (TimException e) {
				failRunningRequest(e);
				throw e;
			} catch (Exception e) {
				failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
				throw e;
			}
		}

		logger.exiting(CLASS_NAME, "balanceAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void cancel() throws TimException {
		// Refused for this backend. Within this class, an in-flight HTTP request is cancelled only
		// by sendRequest when it starts a newer one.
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void cancel(boolean nCType, boolean withCancel) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void changeSettings(Map<SettingType, String> parameters)	throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void changeSettingsAsync(Map<SettingType, String> parameters) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void commit() throws TimException {
		// Same pattern as balance, using RequestType.COMMIT and the commit event. Nothing is
		// returned, so only a recorded exception reaches the caller.
		logger.entering(CLASS_NAME, "commit");

		if (hasRunningRequest()) {
			throw new TimException(ResultCode.REQUEST_PENDING);
		}

		synchronized (stateMachine) {
			synchronousRequest.prepareWait(RequestType.COMMIT);
			setRunningRequest(RequestType.COMMIT);
			try {
				stateMachine.eventCommit();
			} catch (TimException e) {
				failRunningRequest(e);
				throw e;
			} catch (Exception e) {
				failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
				throw e;
			}
		}

		synchronousRequest.waitForRequestCompleted();

		if (synchronousRequest.getLastException() != null) {
			throw synchronousRequest.getLastException();
		}

		logger.exiting(CLASS_NAME, "commit");
	}

	/**{@inheritDoc} */
	@Override
	public void commitAsync() throws TimException {
		// Non-blocking counterpart of commit. Exceptions thrown while the event is fired still
		// reach the caller directly.
		logger.entering(CLASS_NAME, "commitAsync");

		if (hasRunningRequest()) {
			throw new TimException(ResultCode.REQUEST_PENDING);
		}

		synchronized (stateMachine) {
			setRunningRequest(RequestType.COMMIT);
			try {
				stateMachine.eventCommit();
			} catch (TimException e) {
				failRunningRequest(e);
				throw e;
			} catch (Exception e) {
				failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
				throw e;
			}
		}

		logger.exiting(CLASS_NAME, "commitAsync");
	}

	/**{@inheritDoc} */
	@Override
	public PrintData commit(Amount amount) throws TimException {
		// Commit with an amount is refused; only the amountless commit is served.
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void commitAsync(Amount amount) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void connect() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void connectAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public Counters counterRequest(CounterType counterType) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void counterRequestAsync(CounterType counterType) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public DeactivateResponse deactivate() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void deactivateAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void disconnect() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void disconnectAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public PrintData dccRates() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void dccRatesAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public HardwareInformationResponse hardwareInformation() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void hardwareInformationAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public CardData initTransaction(boolean useCardReader, Amount amount, FunctionHint functionAfterInit) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void initTransactionAsync(boolean useCardReader, Amount amount, FunctionHint functionAfterInit) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public InitTransactionResponse initTransactionWithDialog(Amount amount,	FunctionHint hint, ShowDialogRequest showDialogRequest) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void initTransactionWithDialogAsync(Amount amount, FunctionHint hint, ShowDialogRequest showDialogRequest) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void login() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void loginAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void logout() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void logoutAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void reboot() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void rebootAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public ReconciliationResponse reconciliation() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void reconciliationAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public ReceiptRequestResponse receiptRequest(ReceiptRequestType mode) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void receiptRequestAsync(ReceiptRequestType mode) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public PrintData reconfig() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void reconfigAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public PrintData rollback() throws TimException {
		// Follows the commit pattern with the rollback event. It always returns null, because no
		// print data is produced for a rollback here.
		logger.entering(CLASS_NAME, "rollback");
		
		if (hasRunningRequest()) {
			throw new TimException(ResultCode.REQUEST_PENDING);
		}

		synchronized (stateMachine) {
			synchronousRequest.prepareWait(RequestType.ROLLBACK);
			setRunningRequest(RequestType.ROLLBACK);
			try {
				stateMachine.eventRollback();
			} catch (TimException e) {
				failRunningRequest(e);
				throw e;
			} catch (Exception e) {
				failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
				throw e;
			}
		}

		synchronousRequest.waitForRequestCompleted();

		if (synchronousRequest.getLastException() != null) {
			throw synchronousRequest.getLastException();
		}
		
		logger.exiting(CLASS_NAME, "rollback");
		return null;
	}

	/**{@inheritDoc} */
	@Override
	public void rollbackAsync() throws TimException {
		logger.entering(CLASS_NAME, "rollbackAsync");

		if (hasRunningRequest()) {
			throw new TimException(ResultCode.REQUEST_PENDING);
		}

		synchronized (stateMachine) {
			setRunningRequest(RequestType.ROLLBACK);
			try {
				stateMachine.eventRollback();
			} catch (TimException e) {
				failRunningRequest(e);
				throw e;
			} catch (Exception e) {
				failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
				throw e;
			}
		}

		logger.exiting(CLASS_NAME, "rollbackAsync");
	}

	/**{@inheritDoc} */
	@Override
	public UpdateStatus softwareUpdate() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void softwareUpdateAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public SystemInformationResponse systemInformation() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void systemInformationAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public TransactionResponse transaction(TransactionType transactionType, Amount amount) throws TimException {
		// Wraps the amount and the terminal's current TransactionData into a TransactionRequest
		// and delegates. The alias or SixTrxRefNum stored on the terminal therefore decides which
		// request form is used.
		logger.entering(CLASS_NAME, "transaction", new Object[] { transactionType, amount });

		TransactionRequest request = new TransactionRequest();
		request.setTransactionData(getTerminal().getTransactionData());
		request.setAmount(amount);

		TransactionResponse response = transaction(transactionType, request);

		logger.exiting(CLASS_NAME, "transaction");
		
		return response;
	}

	/**{@inheritDoc} */
	@Override
	public TransactionResponse transaction(TransactionType transactionType, TransactionRequest request) throws TimException {
		logger.entering(CLASS_NAME, "transaction(TransactionType,TransactionRequest)", new Object[] { transactionType, request });

		if (hasRunningRequest()) {
			throw new TimException(ResultCode.REQUEST_PENDING);
		}
		
		// Recorded before the request is validated, so it holds the new type even when this call
		// throws afterwards.
		runningTransactionType = transactionType;

		TransactionData data = request.getTransactionData();
		// TransactionData is required, because it carries the alias or SixTrxRefNum that selects
		// the request form below.
		if (data == null) {
			throw new IllegalArgumentException("TransactionData is null");
		}
		
		Amount amount = request.getAmount();
		
		RequestType requestType;
		// Each served type builds a request object, hands it to the state machine and fires
		// exactly one event under the stateMachine lock. Types without a case throw
		// API_FUNCTION_DISALLOWED.
		switch (transactionType) {
			case PURCHASE:
			case PRE_AUTHORIZATION:
			case RESERVATION:
				// The alias takes precedence. When both the alias and SixTrxRefNum are set, the
				// direct form is used and SixTrxRefNum is ignored.
				if (data.getSaferpayAlias() != null) {
					requestType = RequestType.TRANSACTION;

					Request_AuthorizeDirect authorizeDirect = new Request_AuthorizeDirect();
					// The terminal id setting must be numeric, otherwise Long.parseLong throws
					// NumberFormatException. This happens before setRunningRequest, so nothing has
					// to be undone.
					authorizeDirect.setTerminalId(Long.parseLong(getTerminal().getSettings().getSaferpayTerminalId()));
					authorizeDirect.setPayment(ConvertTimApi2Saferpay.createPayment(amount));
					authorizeDirect.setPaymentMeans(ConvertTimApi2Saferpay.createPaymentMeans(data));
					// With the recurring flag set, the payment is marked as an initial recurring
					// payment.
					if (data.getSaferpayRecurring()) {
						Recurring recurring = new Recurring();
						recurring.setInitial(true);
						authorizeDirect.getPayment().setRecurring(recurring);
					}
					// Only RESERVATION asks for pre-authorisation; PURCHASE and PRE_AUTHORIZATION
					// send the payment without Options.
					if (transactionType == TransactionType.RESERVATION) {
						Options options = new Options();
						options.setPreAuth(true);
						authorizeDirect.getPayment().setOptions(options);
					}

					synchronized (stateMachine) {
						// Inside the lock, the fail transaction type, the state machine's request
						// slots, the listener and the running request are all set before the event
						// fires.
						setFailTransactionType(transactionType);
						stateMachine.setRequestAuthorizeDirect(authorizeDirect);
						// The referenced slot is cleared, so the state machine holds only the
						// direct request built by this call and none left over from an earlier
						// call.
						stateMachine.setRequestAuthorizeReferenced(null);
						synchronousRequest.prepareWait(requestType);
						setRunningRequest(requestType);
						try {
							// PURCHASE fires the commit variant of the authorize event, while
							// PRE_AUTHORIZATION and RESERVATION fire the plain
							// eventAuthorizeDirect.
							if (transactionType == TransactionType.PURCHASE) {
								stateMachine.eventAuthorizeDirectCommit();
							} else {
								stateMachine.eventAuthorizeDirect();
							}
						} catch (TimException e) {
							failRunningRequest(e);
							throw e;
						} catch (Exception e) {
							failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
							throw e;
						}
					}
				} else if (data.getSixTrxRefNum() != null) {
					requestType = RequestType.TRANSACTION;

					Request_AuthorizeReferenced authorizeReferenced = new Request_AuthorizeReferenced();
					authorizeReferenced.setTerminalId(Long.parseLong(getTerminal().getSettings().getSaferpayTerminalId()));
					authorizeReferenced.setPayment(ConvertTimApi2Saferpay.createPayment(amount));
					authorizeReferenced.setTransactionReference(ConvertTimApi2Saferpay.createTransactionReference(data.getSixTrxRefNum()));
					// A reference without a transaction id is rejected with
					// IllegalArgumentException before the lock is taken, so no running request is
					// set.
					if (authorizeReferenced.getTransactionReference().getTransactionId() == null) {
						throw new IllegalArgumentException("SixTrxRefNum is not a Saferpay Transaction Reference Number");
					}
					if (data.getSaferpayRecurring()) {
						Recurring recurring = new Recurring();
						recurring.setInitial(true);
						authorizeReferenced.getPayment().setRecurring(recurring);
					}
					if (transactionType == TransactionType.RESERVATION) {
						Options options = new Options();
						options.setPreAuth(true);
						authorizeReferenced.getPayment().setOptions(options);
					}

					synchronized (stateMachine) {
						setFailTransactionType(transactionType);
						// Mirror of the direct branch: the direct slot is cleared, so only the
						// referenced request is pending.
						stateMachine.setRequestAuthorizeDirect(null);
						stateMachine.setRequestAuthorizeReferenced(authorizeReferenced);
						synchronousRequest.prepareWait(requestType);
						setRunningRequest(requestType);
						try {
							if (transactionType == TransactionType.PURCHASE) {
								stateMachine.eventAuthorizeReferencedCommit();
							} else {
								stateMachine.eventAuthorizeReferenced();
							}
						} catch (TimException e) {
							failRunningRequest(e);
							throw e;
						} catch (Throwable e) {
							failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
							throw e;
						}
					}
				} else {
					// With neither field set, there is no payment means and no reference to
					// authorize against.
					throw new IllegalArgumentException("Both SaferpayAlias and SixTrxRefNum are null");
				}
				break;
				
			case CREDIT:
				// CREDIT makes the same choice. An alias gives a direct refund that carries the
				// terminal id and payment means; a SixTrxRefNum gives a refund against a capture
				// reference.
				if (data.getSaferpayAlias() != null) {
					requestType = RequestType.TRANSACTION;

					Request_RefundDirect refundDirect = new Request_RefundDirect();
					refundDirect.setTerminalId(Long.parseLong(getTerminal().getSettings().getSaferpayTerminalId()));
					refundDirect.setRefund(ConvertTimApi2Saferpay.createRefund(amount));
					refundDirect.setPaymentMeans(ConvertTimApi2Saferpay.createPaymentMeans(data));

					synchronized (stateMachine) {
						setFailTransactionType(transactionType);
						stateMachine.setRequestRefundDirect(refundDirect);
						stateMachine.setRequestRefund(null);
						synchronousRequest.prepareWait(requestType);
						setRunningRequest(requestType);
						try {
							stateMachine.eventRefundDirect();
						} catch (TimException e) {
							failRunningRequest(e);
							throw e;
						} catch (Throwable e) {
							failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
							throw e;
						}
					}
				} else if (data.getSixTrxRefNum() != null) {
					requestType = RequestType.TRANSACTION;

					Request_Refund refund = new Request_Refund();
					// Unlike the direct refund, no terminal id is set here. The request holds only
					// the amount and the capture reference built from SixTrxRefNum.
					refund.setRefund(ConvertTimApi2Saferpay.createRefund(amount));
					refund.setCaptureReference(ConvertTimApi2Saferpay.createCaptureReference(data.getSixTrxRefNum()));
					if (refund.getCaptureReference().getTransactionId() == null) {
						throw new IllegalArgumentException("SixTrxRefNum is not a Saferpay Transaction Reference Number");
					}

					synchronized (stateMachine) {
						setFailTransactionType(transactionType);
						stateMachine.setRequestRefundDirect(null);
						stateMachine.setRequestRefund(refund);
						synchronousRequest.prepareWait(requestType);
						setRunningRequest(requestType);
						try {
							stateMachine.eventRefundReferenced();
						} catch (TimException e) {
							failRunningRequest(e);
							throw e;
						} catch (Throwable e) {
							failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
							throw e;
						}
					}
				} else {
					throw new IllegalArgumentException("Both SaferpayAlias and SixTrxRefNum are null");
				}
				break;
				
			case FINALIZE_PURCHASE:
			case PURCHASE_RESERVATION:
				// Both types send a Request_Capture and look up the transaction by SixTrxRefNum.
				// No alias is consulted, so SixTrxRefNum is mandatory.
				if (data.getSixTrxRefNum() == null) {
					throw new IllegalArgumentException("SixTrxRefNum is null");
				}
				requestType = RequestType.TRANSACTION;
				
				synchronized (stateMachine) {
					setFailTransactionType(transactionType);
					synchronousRequest.prepareWait(requestType);
					setRunningRequest(requestType);
					// Unlike the authorize branches, the request is built inside the try. A
					// failure in convertAmount therefore also clears the running request through
					// failRunningRequest.
					try {
						Request_Capture capture = new Request_Capture();
						capture.setAmount(ConvertTimApi2Saferpay.convertAmount(amount));
						
						stateMachine.setRequestCapture(capture);
						// The state machine receives the reference to look up, while the capture
						// amount travels separately in the Request_Capture.
						stateMachine.setLookupTransactionReference(data.getSixTrxRefNum());
						stateMachine.eventCaptureTransaction();
					} catch (TimException e) {
						failRunningRequest(e);
						throw e;
					} catch (Throwable e) {
						failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
						throw e;
					}
				}
				break;

			case CANCEL_RESERVATION:
				// Only the reference is needed. The request's amount is never read in this case,
				// so a null amount has no effect here.
				if (data.getSixTrxRefNum() == null) {
					throw new IllegalArgumentException("SixTrxRefNum is null");
				}
				requestType = RequestType.TRANSACTION;

				synchronized (stateMachine) {
					setFailTransactionType(transactionType);
					synchronousRequest.prepareWait(requestType);
					setRunningRequest(requestType);
					try {
						stateMachine.setLookupTransactionReference(data.getSixTrxRefNum());
						stateMachine.eventCancel();
					} catch (TimException e) {
						failRunningRequest(e);
						throw e;
					} catch (Throwable e) {
						failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
						throw e;
					}
				}
				break;
				
			default:
				throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
		}
		
		// Every case that gets this far has prepared the listener inside the lock before firing
		// its event, so this wait also covers a reply that has already arrived.
		synchronousRequest.waitForRequestCompleted();

		if (synchronousRequest.getLastException() != null) {
			throw synchronousRequest.getLastException();
		}

		logger.exiting(CLASS_NAME, "transaction");

		// Returns the transaction result that the listener recorded.
		return synchronousRequest.getLastTransactionResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void transactionAsync(TransactionType transactionType, Amount amount) throws TimException {
		// Wraps the request the same way as transaction(TransactionType, Amount), then takes the
		// non-blocking path.
		logger.entering(CLASS_NAME, "transactionAsync", new Object[] { transactionType, amount });

		TransactionRequest request = new TransactionRequest();
		request.setTransactionData(getTerminal().getTransactionData());
		request.setAmount(amount);

		transactionAsync(transactionType, request);

		logger.exiting(CLASS_NAME, "transactionAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void transactionAsync(TransactionType transactionType, TransactionRequest request) throws TimException {
		// Mirrors transaction(TransactionType, TransactionRequest) case for case, without
		// prepareWait and without the final wait, and returns once the event has fired. Both
		// methods build identical requests, so they have to be kept in step.
		logger.entering(CLASS_NAME, "transactionAsync", new Object[] { transactionType, request });

		if (hasRunningRequest()) {
			throw new TimException(ResultCode.REQUEST_PENDING);
		}
		
		runningTransactionType = transactionType;
		
		TransactionData data = request.getTransactionData();
		if (data == null) {
			throw new IllegalArgumentException("TransactionData is null");
		}
		
		Amount amount = request.getAmount();
		
		RequestType requestType;
		switch (transactionType) {
			case PURCHASE:
			case PRE_AUTHORIZATION:
			case RESERVATION:
				if (data.getSaferpayAlias() != null) {
					requestType = RequestType.TRANSACTION;

					Request_AuthorizeDirect authorizeDirect = new Request_AuthorizeDirect();
					authorizeDirect.setTerminalId(Long.parseLong(getTerminal().getSettings().getSaferpayTerminalId()));
					authorizeDirect.setPayment(ConvertTimApi2Saferpay.createPayment(amount));
					authorizeDirect.setPaymentMeans(ConvertTimApi2Saferpay.createPaymentMeans(data));
					if (data.getSaferpayRecurring()) {
						Recurring recurring = new Recurring();
						recurring.setInitial(true);
						authorizeDirect.getPayment().setRecurring(recurring);
					}
					if (transactionType == TransactionType.RESERVATION) {
						Options options = new Options();
						options.setPreAuth(true);
						authorizeDirect.getPayment().setOptions(options);
					}

					synchronized (stateMachine) {
						setFailTransactionType(transactionType);
						stateMachine.setRequestAuthorizeDirect(authorizeDirect);
						stateMachine.setRequestAuthorizeReferenced(null);
						// Only setRunningRequest comes before the event here, since no listener is
						// prepared on this path.
						setRunningRequest(requestType);
						try {
							if (transactionType == TransactionType.PURCHASE) {
								stateMachine.eventAuthorizeDirectCommit();
							} else {
								stateMachine.eventAuthorizeDirect();
							}
						} catch (TimException e) {
							failRunningRequest(e);
							throw e;
						} catch (Throwable e) {
							failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
							throw e;
						}
					}
				} else if (data.getSixTrxRefNum() != null) {
					requestType = RequestType.TRANSACTION;

					Request_AuthorizeReferenced authorizeReferenced = new Request_AuthorizeReferenced();
					authorizeReferenced.setTerminalId(Long.parseLong(getTerminal().getSettings().getSaferpayTerminalId()));
					authorizeReferenced.setPayment(ConvertTimApi2Saferpay.createPayment(amount));
					authorizeReferenced.setTransactionReference(ConvertTimApi2Saferpay.createTransactionReference(data.getSixTrxRefNum()));
					if (authorizeReferenced.getTransactionReference().getTransactionId() == null) {
						throw new IllegalArgumentException("SixTrxRefNum is not a Saferpay Transaction Reference Number");
					}
					if (data.getSaferpayRecurring()) {
						Recurring recurring = new Recurring();
						recurring.setInitial(true);
						authorizeReferenced.getPayment().setRecurring(recurring);
					}
					if (transactionType == TransactionType.RESERVATION) {
						Options options = new Options();
						options.setPreAuth(true);
						authorizeReferenced.getPayment().setOptions(options);
					}

					synchronized (stateMachine) {
						setFailTransactionType(transactionType);
						stateMachine.setRequestAuthorizeDirect(null);
						stateMachine.setRequestAuthorizeReferenced(authorizeReferenced);
						setRunningRequest(requestType);
						try {
							if (transactionType == TransactionType.PURCHASE) {
								stateMachine.eventAuthorizeReferencedCommit();
							} else {
								stateMachine.eventAuthorizeReferenced();
							}
						} catch (TimException e) {
							failRunningRequest(e);
							throw e;
						} catch (Throwable e) {
							failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
							throw e;
						}
					}
				} else {
					throw new IllegalArgumentException("Both SaferpayAlias and SixTrxRefNum are null");
				}
				break;
				
			case CREDIT:
				if (data.getSaferpayAlias() != null) {
					requestType = RequestType.TRANSACTION;

					Request_RefundDirect refundDirect = new Request_RefundDirect();
					refundDirect.setTerminalId(Long.parseLong(getTerminal().getSettings().getSaferpayTerminalId()));
					refundDirect.setRefund(ConvertTimApi2Saferpay.createRefund(amount));
					refundDirect.setPaymentMeans(ConvertTimApi2Saferpay.createPaymentMeans(data));

					synchronized (stateMachine) {
						setFailTransactionType(transactionType);
						stateMachine.setRequestRefundDirect(refundDirect);
						stateMachine.setRequestRefund(null);
						setRunningRequest(requestType);
						try {
							stateMachine.eventRefundDirect();
						} catch (TimException e) {
							failRunningRequest(e);
							throw e;
						} catch (Throwable e) {
							failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
							throw e;
						}
					}
				} else if (data.getSixTrxRefNum() != null) {
					requestType = RequestType.TRANSACTION;

					Request_Refund refund = new Request_Refund();
					refund.setRefund(ConvertTimApi2Saferpay.createRefund(amount));
					refund.setCaptureReference(ConvertTimApi2Saferpay.createCaptureReference(data.getSixTrxRefNum()));
					if (refund.getCaptureReference().getTransactionId() == null) {
						throw new IllegalArgumentException("SixTrxRefNum is not a Saferpay Transaction Reference Number");
					}

					synchronized (stateMachine) {
						setFailTransactionType(transactionType);
						stateMachine.setRequestRefundDirect(null);
						stateMachine.setRequestRefund(refund);
						setRunningRequest(requestType);
						try {
							stateMachine.eventRefundReferenced();
						} catch (TimException e) {
							failRunningRequest(e);
							throw e;
						} catch (Throwable e) {
							failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
							throw e;
						}
					}
				} else {
					throw new IllegalArgumentException("Both SaferpayAlias and SixTrxRefNum are null");
				}
				break;
				
			case FINALIZE_PURCHASE:
			case PURCHASE_RESERVATION:
				if (data.getSixTrxRefNum() == null) {
					throw new IllegalArgumentException("SixTrxRefNum is null");
				}
				requestType = RequestType.TRANSACTION;
				
				// Same capture path as the blocking method. A failure while the request is built
				// or the event is fired clears the running request.
				synchronized (stateMachine) {
					setFailTransactionType(transactionType);
					setRunningRequest(requestType);
					try {
						Request_Capture capture = new Request_Capture();
						capture.setAmount(ConvertTimApi2Saferpay.convertAmount(amount));
						
						stateMachine.setRequestCapture(capture);
						stateMachine.setLookupTransactionReference(data.getSixTrxRefNum());
						stateMachine.eventCaptureTransaction();
					} catch (TimException e) {
						failRunningRequest(e);
						throw e;
					} catch (Throwable e) {
						failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
						throw e;
					}
				}
				break;

			case CANCEL_RESERVATION:
				if (data.getSixTrxRefNum() == null) {
					throw new IllegalArgumentException("SixTrxRefNum is null");
				}
				requestType = RequestType.TRANSACTION;

				synchronized (stateMachine) {
					setFailTransactionType(transactionType);
					setRunningRequest(requestType);
					try {
						stateMachine.setLookupTransactionReference(data.getSixTrxRefNum());
						stateMachine.eventCancel();
					} catch (TimException e) {
						failRunningRequest(e);
						throw e;
					} catch (Throwable e) {
						failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
						throw e;
					}
				}
				break;
				
			default:
				throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
		}
		
		logger.exiting(CLASS_NAME, "transactionAsync", new Object[] { transactionType, request });
	}

	/**{@inheritDoc} */
	@Override
	public TransactionResponse transactionTip(TransactionType transactionType, Amount amount, Amount tipAmount) throws TimException {
		// Tip and cashback variants are refused; only plain amounts are sent to the server.
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void transactionTipAsync(TransactionType transactionType, Amount amount, Amount tipAmount) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public TransactionResponse transactionCashback(TransactionType transactionType, Amount amount, Amount cashbackAmount) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void transactionCashbackAsync(TransactionType transactionType, Amount amount, Amount cashbackAmount) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public ClientIdentificationResponse clientIdentification() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void clientIdentificationAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void closeReader() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void closeReaderAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void openReader() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void openReaderAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void ejectCard() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void ejectCardAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void openMaintenanceWindow() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void openMaintenanceWindowAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void closeMaintenanceWindow() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void closeMaintenanceWindowAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void holdCommit() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void activateServiceMenu() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void activateServiceMenuAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void amtAdjustment(Amount amount) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void amtAdjustment(Amount amount, AmountDiscount amountDiscount, List<LoyaltyCoupon> loyaltyCoupons, List<LoyaltyInformation> loyaltyInformations) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void changeLanguageForRequest(String language) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void openDialogMode() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void openDialogModeAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void closeDialogMode() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void closeDialogModeAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public ShowSignatureCaptureResponse showSignatureCapture(ShowSignatureCaptureRequest request) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void showSignatureCaptureAsync(ShowSignatureCaptureRequest request) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public ShowDialogResponse showDialog(ShowDialogRequest request) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void showDialogAsync(ShowDialogRequest request) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public List<CommandResponse> sendCardCommand(List<CommandRequest> cardRequests) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void sendCardCommandAsync(List<CommandRequest> cardRequests) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void printOnTerminal(String printData) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void printOnTerminalAsync(String printData) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public BalanceInquiryResponse balanceInquiry() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void balanceInquiryAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public CardData loyaltyData(LoyaltyFunctionType type, String idText, byte[] omniPayData, boolean omniPayNoTapToGo) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void loyaltyDataAsync(LoyaltyFunctionType type, String idText, byte[] omniPayData, boolean omniPayNoTapToGo) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void startCheckout() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void startCheckoutAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public VasCheckoutInformation finishCheckout() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void finishCheckoutAsync() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public List<LoyaltyItem> provideLoyaltyBasket(List<LoyaltyItem> loyaltyItems) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void provideLoyaltyBasketAsync(List<LoyaltyItem> loyaltyItems) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public VasResult provideVasResult(VasResult vasResult) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void provideVasResultAsync(VasResult vasResult) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public String requestAlias(String sixTrxRefNum) throws TimException {
		// Registers an alias through an insert-alias request that carries sixTrxRefNum as given.
		// The rest follows the usual blocking pattern and returns the alias string recorded by the
		// listener.
		logger.entering(CLASS_NAME, "requestAlias", sixTrxRefNum);

		if (hasRunningRequest()) {
			throw new TimException(ResultCode.REQUEST_PENDING);
		}
		
		final RequestType requestType = RequestType.REQUEST_ALIAS;
		
		Request_InsertAlias request = new Request_InsertAlias();
		RegisterAlias alias = new RegisterAlias();
		// Uses the RANDOM id generator value and sets no alias value of its own.
		alias.setIdGenerator(IdGenerator.RANDOM.value);
		request.setRegisterAlias(alias);
		request.setSixTransactionReference(sixTrxRefNum);
		
		synchronized (stateMachine) {
			// Here prepareWait comes even before the request is handed to the state machine. All
			// of it happens under the lock, before the event fires.
			synchronousRequest.prepareWait(requestType);
			stateMachine.setRequestInsertAlias(request);
			setRunningRequest(requestType);
			try {
				stateMachine.eventRequestAlias();
			} catch (TimException e) {
				failRunningRequest(e);
				throw e;
			} catch (Throwable e) {
				failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
				throw e;
			}
		}

		synchronousRequest.waitForRequestCompleted();

		if (synchronousRequest.getLastException() != null) {
			throw synchronousRequest.getLastException();
		}

		logger.exiting(CLASS_NAME, "requestAlias");

		return synchronousRequest.getLastRequestAliasResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void requestAliasAsync(String sixTrxRefNum) throws TimException {
		// Builds the same insert-alias request as requestAlias and fires the same event, but
		// returns without waiting.
		logger.entering(CLASS_NAME, "requestAliasAsync", sixTrxRefNum);
		
		if (hasRunningRequest()) {
			throw new TimException(ResultCode.REQUEST_PENDING);
		}

		final RequestType requestType = RequestType.REQUEST_ALIAS;
		
		Request_InsertAlias request = new Request_InsertAlias();
		RegisterAlias alias = new RegisterAlias();
		alias.setIdGenerator(IdGenerator.RANDOM.value);
		request.setRegisterAlias(alias);
		request.setSixTransactionReference(sixTrxRefNum);

		synchronized (stateMachine) {
			stateMachine.setRequestInsertAlias(request);
			setRunningRequest(requestType);
			try {
				stateMachine.eventRequestAlias();
			} catch (TimException e) {
				failRunningRequest(e);
				throw e;
			} catch (Throwable e) {
				failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
				throw e;
			}
		}
		
		logger.exiting(CLASS_NAME, "requestAliasAsync");		
	}

	/**{@inheritDoc} */
	@Override
	public void deviceMaintenance(MaintenanceType type) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void deviceMaintenanceAsync(MaintenanceType type) throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void screenshot() throws TimException {
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}
		

	/**
	 * Consume a sequence-number.
	 * The number returned is not available anymore.
	 * 
	 * @return the new sequence number
	 */
	public int consumeNextSequenceNumber() {
		logger.entering(CLASS_NAME, "consumeNextSequenceNumber");

		// Hands out 1, 2, … up to Integer.MAX_VALUE and then wraps around. When the counter equals
		// MAX_VALUE, MAX_VALUE is returned and the counter restarts at 1, so 0 and negative values
		// are never returned. Example: a counter of 7 returns 7 and leaves 8.
		if (nextSequenceNumber == Integer.MAX_VALUE) {
			nextSequenceNumber = 1;

			return Integer.MAX_VALUE;
		} else {
			if (logger.isLoggable(Level.FINEST)) {
				// The logged value is the counter plus one, which is the number the following call
				// will hand out, not the one returned now.
				logger.exiting(CLASS_NAME, "consumeNextSequenceNumber", (nextSequenceNumber + 1));
			} else {
				logger.exiting(CLASS_NAME, "consumeNextSequenceNumber");
			}

			// The post-increment returns the current value and then advances the counter.
			return nextSequenceNumber++;
		}
	}

	/**
	 * Sends a request.
	 * 
	 * @param path the path to which to attach the data
	 * @param data the data to send
	 */
	public void sendRequest(HttpPostCode path, SaferpayMessage data) throws TimException {
		String content = null;
		
		// Serializes the message through its JsonNode form. A serialization error reaches the
		// caller before anything is cancelled or scheduled.
		content = new JsonWriter().writeJson(data.toJsonNode());

		logger.info("Send request(" + path.value + "): " + content);

		RunnableHttpRequest request;
		// Under this object's monitor, which RunnableHttpRequest.run shares, at most one request
		// is referenced. An older request still referenced is cancelled before the new one becomes
		// current.
		synchronized (this) {
			if (runnableHttpRequest != null) {
				runnableHttpRequest.cancel();
				runnableHttpRequest = null;
			}
			// The constructor throws TimException for a bad path. In that case the older request
			// has already been cancelled and the reference stays null.
			runnableHttpRequest = request = new RunnableHttpRequest(path.value, content);
		}

		// Submitted outside the lock. Because the scheduler has one thread, a new request starts
		// only after the previous run has returned.
		scheduler.execute(request);
	}

	/**
	 * Callback if <code>sendRequest</code> returned.
	 * 
	 * @param status the result of the request
	 * @param data the reply
	 */
	private void responseReceived(ResultCode status, byte[] data) {
		// Decodes the reply body as UTF-8, both for the log entry and for parsing.
		String content = new String(data, charsetUtf8);
		logger.entering(CLASS_NAME, "responseReceived", new Object[] { status, content });

		try {
			// Parsing happens before the lock is taken. If readJson throws, control goes to the
			// catch below and no event for a valid reply is fired.
			JsonNode node = new JsonReader().readJson(content);
			synchronized (stateMachine) {
				// The parsed reply is stored before any event is fired.
				stateMachine.setLastReceivedMessage(node);
				// Choice of event: with no running request, eventResponseInvalid fires whatever
				// the status. Otherwise OK gives eventResponseRequest, and any other code, such as
				// SIXML_INVALID_REQUEST or API_INVALID_ANSWER, gives eventResponseError.
				if (getRunningRequest() == null) {
					stateMachine.eventResponseInvalid();
				} else if (status == ResultCode.OK) {
					stateMachine.eventResponseRequest();
				} else {
					stateMachine.eventResponseError();
				}
			}
		} catch (Throwable e) {
			// Catches Throwable, so a failure thrown by an event handler above ends up here too,
			// not only a parse failure.
			logger.log(Level.SEVERE, "Failed to parse received response", e);
			try {
				// Fallback event. Its own TimException is dropped, so it does not escape the
				// scheduler task.
				stateMachine.eventResponseInvalid();
			} catch (TimException e1) {
			}
		}

		logger.exiting(CLASS_NAME, "responseReceived");
	}

	/**
	 * Getter for the receipt formatter for a transaction.
	 * 
	 * @return the receipt formatter for a transaction.
	 */
	public ReceiptFormatter getReceiptFormatterTransaction() {
		return receiptFormatterTransaction;
	}

	/**
	 * Getter for the receipt formatter for the balance.
	 * 
	 * @return the receipt formatter for the balance.
	 */
	public ReceiptFormatter getReceiptFormatterBalance() {
		// Declared as ReceiptFormatter, though the field holds the CustomReceiptFormatter built in
		// createReceiptFormatterBalance.
		return receiptFormatterBalance;
	}
	
	/**
	 * Uses the standard layout; the only setting changed is the string used for empty values.
	 */
	private void createReceiptFormatterTransaction() {
		NormalReceiptFormatter formatter = new NormalReceiptFormatter();
		formatter.setEmptyValueString("");
		
		receiptFormatterTransaction = formatter;
	}
	
	/**
	 * Defines only the merchant lines of the balance receipt, from top to bottom. They are: a
	 * LineFormat without elements, the centred text, another element-less LineFormat, date left
	 * and time right, the attendant id, the ECR id and the terminal id.
	 */
	private void createReceiptFormatterBalance() {
		CustomReceiptFormatter formatter = new CustomReceiptFormatter();
		
		List<LineFormat> lineFormatsMerchant = new ArrayList<LineFormat>();
		
		// LineFormat created without elements, which separates the surrounding lines.
		lineFormatsMerchant.add(new LineFormat());

		List<TextElement> textElements = new ArrayList<TextElement>();
		textElements.add(new TextElement("Balance OK ", TextAlignment.CENTER));
		lineFormatsMerchant.add(new LineFormat(textElements));

		lineFormatsMerchant.add(new LineFormat());

		textElements = new ArrayList<TextElement>();
		// Two fields on one line, the date aligned left and the time aligned right.
		textElements.add(new TextElement(TextType.FIELD_TIME_STAMP_DATE, TextAlignment.LEFT));
		textElements.add(new TextElement(TextType.FIELD_TIME_STAMP_TIME, TextAlignment.RIGHT));
		lineFormatsMerchant.add(new LineFormat(textElements));

		textElements = new ArrayList<TextElement>();
		textElements.add(new TextElement("Attendant-Id: ", TextAlignment.LEFT));
		textElements.add(new TextElement(TextType.USER_ID, TextAlignment.RIGHT));
		lineFormatsMerchant.add(new LineFormat(textElements));

		textElements = new ArrayList<TextElement>();
		textElements.add(new TextElement("ECR-Id: ", TextAlignment.LEFT));
		textElements.add(new TextElement(TextType.POS_ID, TextAlignment.RIGHT));
		// This is the only line built with a Condition, ECR_INFO; every other line has none.
		lineFormatsMerchant.add(new LineFormat(Condition.ECR_INFO, textElements));

		textElements = new ArrayList<TextElement>();
		textElements.add(new TextElement("Trm-Id: ", TextAlignment.LEFT));
		textElements.add(new TextElement(TextType.FIELD_TRM_ID, TextAlignment.RIGHT));
		lineFormatsMerchant.add(new LineFormat(textElements));
		
		formatter.setLineFormatsMerchant(lineFormatsMerchant);
		
		receiptFormatterBalance = formatter;
	}
	
	/**
	 * @return the running transaction type
	 */
	public TransactionType getRunningTransactionType() {
		return runningTransactionType;
	}
	
	// Members
	private final StateMachine stateMachine = new StateMachine(this);
	/**
	 * Blocking listener used by the synchronous methods. It is registered in the constructor and
	 * set to null by dispose.
	 */
	private SynchronousTerminalListener synchronousRequest = new SynchronousTerminalListener();
	/**
	 * Ranges from 1 to Integer.MAX_VALUE; consumeNextSequenceNumber handles the wrap.
	 */
	private int nextSequenceNumber = 1;			// the next sequence number we can use
	/**
	 * Base for every request URL. It is set once in the constructor and always ends in '/'.
	 */
	private URL urlServer = null;
	private String authCredentials = null;

	/**
	 * The request currently in flight, or null. It is read and written only under this object's
	 * monitor.
	 */
	private RunnableHttpRequest runnableHttpRequest = null;
	
	private ReceiptFormatter receiptFormatterTransaction;
	private CustomReceiptFormatter receiptFormatterBalance;

	/**
	 * A single worker thread, so HTTP requests run one at a time in submission order and
	 * responseReceived always runs on this thread.
	 */
	private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

	/**
	 * Used both to encode request bodies and to decode replies.
	 */
	final private static Charset charsetUtf8 = Charset.forName("UTF-8");
	
	/**
	 * Set at the start of every transaction call and returned by getRunningTransactionType.
	 * Balance, commit, rollback and alias requests leave it unchanged.
	 */
	private TransactionType runningTransactionType = null;
}

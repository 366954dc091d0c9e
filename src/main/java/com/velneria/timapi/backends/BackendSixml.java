/*
 * Drives a SIXml terminal over a TCP socket. Public request methods stage a converted request on
 * the StateMachine and fire its event, while a daemon reader thread per connection turns incoming
 * frames into state-machine events. Both sides synchronize on the StateMachine object, so starting
 * a request, handling an incoming message and disposing never interleave. Only one request runs at
 * a time. Synchronous methods start it, wait outside the lock for the SynchronousTerminalListener,
 * and then read the result from that listener. The socket field identifies the current connection,
 * and events coming from a replaced or closed connection are dropped.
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
import com.velneria.timapi.TerminalSettings;
import com.velneria.timapi.TimException;
import com.velneria.timapi.TransactionRequest;
import com.velneria.timapi.TransactionResponse;
import com.velneria.timapi.VasCheckoutInformation;
import com.velneria.timapi.VasResult;
import com.velneria.timapi.constants.AdminFunctions;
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
import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;
import com.velneria.timapi.statemachine.sixml.ConvertTimApi2SIXml;
import com.velneria.timapi.statemachine.sixml.StateMachine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Backend for terminals speaking SIXml over TCP. Each message travels as a frame: its length in
 * bytes as a 4 byte big-endian integer, then the message's XML text in UTF-8. A reader thread per
 * connection hands what arrives to the state machine as events, under the state machine's lock.
 */
public class BackendSixml extends Backend {

	/**
	 * Class name passed to every logger.entering and logger.exiting call.
	 */
	final public static String CLASS_NAME = BackendSixml.class.getCanonicalName();

	/** Time in milliseconds to wait for the terminal to accept the connection. */
	private static final int CONNECT_TIMEOUT = 10000;

	/** Fires one event on the state machine, or stages a request and fires its event. */
	private interface StateMachineEvent {
		/**
		 * Fired while the StateMachine lock is held. In startRequest and runRequest a TimException
		 * fails the running request and is rethrown. From the reader thread it is only logged.
		 */
		void fire() throws TimException;
	}

	/**
	 * This object is also the lock for every event, every request start and dispose in this class.
	 */
	private final StateMachine stateMachine;
	/**
	 * Registered as a listener in the constructor. runRequest arms and waits on it, and the
	 * synchronous methods read their result from it afterwards.
	 */
	private SynchronousTerminalListener synchronousRequest = new SynchronousTerminalListener();
	/** The open connection, or null. The reader thread of an older connection stops silently. */
	private Socket socket = null;
	/**
	 * Set by the reader thread once the connection is open and cleared by commDisconnect.
	 * hasPendingMessage reads it.
	 */
	private DataInputStream input = null;
	/**
	 * Null while not connected. In that case send throws IOException instead of writing.
	 */
	private DataOutputStream output = null;
	/**
	 * Starts at 1 and is advanced only by consumeNextSequenceNumber, so a new backend hands out 1,
	 * then 2, then 3.
	 */
	private long nextSequenceNumber = 1;

	/**
	 * Constructor.
	 *
	 * @param terminal the terminal instance.
	 */
	public BackendSixml(Terminal terminal) {
		super(terminal);

		// The state machine receives this backend and is created before the terminal status is
		// set, the machine is started or the listener is registered.
		stateMachine = new StateMachine(this);
		// The terminal reports as disconnected until the state machine changes the status.
		setDisconnectedTerminalStatus();
		// Started inside the constructor, so the machine is running before any public method of
		// this backend can be called.
		stateMachine.start();

		// runRequest depends on this registration to learn when a request it started has
		// completed.
		addListener(synchronousRequest);
	}

	/**{@inheritDoc} */
	@Override
	public void dispose() {
		logger.entering(CLASS_NAME, "dispose");

		// Holding the lock keeps reader events and request starts out while the base backend, then
		// the state machine, then the socket are torn down, in that order.
		synchronized (stateMachine) {
			super.dispose();
			stateMachine.dispose();
			// Clearing the socket field here makes the reader thread's remaining events, including
			// its disconnect, fail the identity check in fireEvent and drop silently.
			commDisconnect();

			synchronousRequest = null;
		}

		logger.exiting(CLASS_NAME, "dispose");
	}

	/**
	 * Opens the connection to the terminal of the settings. The connection is made on a reader
	 * thread of its own, which reports it with eventConnected or eventConnectFailed.
	 */
	public void commConnect() {
		logger.entering(CLASS_NAME, "commConnect");

		// A fresh, unconnected socket. The actual connect runs on the reader thread, so this
		// method returns at once.
		final Socket connection = new Socket();
		// Published before the thread starts, so fireEvent accepts the thread's first event. A
		// later commConnect or commDisconnect replaces this value and silences the thread.
		socket = connection;
		Thread reader = new Thread(() -> readMessages(connection), "BackendSixml-" + getTerminal().getSettings().getConnectionIPPort());
		// A daemon thread, so a read blocked on a silent terminal does not keep the JVM alive.
		reader.setDaemon(true);
		reader.start();

		logger.exiting(CLASS_NAME, "commConnect");
	}

	/**
	 * Closes the connection, if one is open. Its reader thread ends without raising an event.
	 */
	public void commDisconnect() {
		logger.entering(CLASS_NAME, "commDisconnect");

		// The fields are cleared before the close. The close wakes the reader with an IOException,
		// but by then socket no longer matches that reader's connection, so no eventDisconnected
		// follows.
		Socket connection = socket;
		socket = null;
		output = null;
		input = null;
		if (connection != null) {
			try {
				connection.close();
			} catch (IOException e) {
				// A failed close is only logged, because the fields are already cleared and the
				// backend counts as disconnected either way.
				logger.log(Level.FINE, "Closing the connection failed", e);
			}
		}

		logger.exiting(CLASS_NAME, "commDisconnect");
	}

	/**
	 * Sends a request. Requests and notifications are framed the same way.
	 */
	public void sendMessage(SixmlMessage message) throws IOException {
		logger.entering(CLASS_NAME, "sendMessage", message.getFunction());

		send(message);

		logger.exiting(CLASS_NAME, "sendMessage");
	}

	public void sendNotification(SixmlMessage notification) throws IOException {
		logger.entering(CLASS_NAME, "sendNotification", notification.getFunction());

		send(notification);

		logger.exiting(CLASS_NAME, "sendNotification");
	}

	private void send(SixmlMessage message) throws IOException {
		// Read once into a local, so a concurrent commDisconnect that sets output to null cannot
		// take effect between the null check and the writes.
		DataOutputStream out = output;
		if (out == null) {
			throw new IOException("Not connected");
		}
		// The length counts UTF-8 bytes, not characters. For example, ten characters of which one
		// needs two bytes give a length prefix of 11.
		byte[] data = message.toXmlNode().toString().getBytes(StandardCharsets.UTF_8);
		// Locking the stream keeps each frame's length and body together when two threads send at
		// the same time.
		synchronized (out) {
			// writeInt sends the length as 4 big-endian bytes, so a 300-byte body goes out
			// prefixed with 00 00 01 2C.
			out.writeInt(data.length);
			out.write(data);
			out.flush();
		}
	}

	/**
	 * Each request gets the next sequence number, starting at 1 for a new backend.
	 */
	public synchronized long consumeNextSequenceNumber() {
		// Post-increment returns the current value and then advances it. The method's lock on this
		// backend, not on the state machine, keeps two callers from getting the same number.
		return nextSequenceNumber++;
	}

	/**
	 * True while data has arrived from the terminal that is not handed to the state machine yet.
	 */
	public boolean hasPendingMessage() {
		// Copied to a local so that a concurrent commDisconnect cannot null the stream between the
		// check and available().
		DataInputStream in = input;
		try {
			// available() counts bytes not yet read by the reader thread, so true may mean only
			// part of a frame has arrived.
			return in != null && in.available() > 0;
		} catch (IOException e) {
			// An I/O error on the stream is reported as no pending data rather than passed on to
			// the caller.
			return false;
		}
	}

	/**
	 * Whether the terminal's features allow the request that waited for the login.
	 */
	public boolean isPendingRequestAllowed() {
		// True for any running request other than LOGIN. For LOGIN the result depends on the
		// terminal offering the LOGIN admin function, so a running TRANSACTION gives true whatever
		// the terminal's features are.
		return getRunningRequest() != RequestType.LOGIN || hasAdminFunction(AdminFunctions.LOGIN);
	}

	private void readMessages(Socket connection) {
		// Runs on the reader thread. The settings are read once here, so changes made after
		// commConnect do not affect this attempt.
		TerminalSettings settings = getTerminal().getSettings();
		DataInputStream in;
		try {
			// Waits at most CONNECT_TIMEOUT, ten seconds, for the connection. No read timeout is
			// set, so the read loop below can block for as long as the terminal stays silent.
			connection.connect(new InetSocketAddress(settings.getConnectionIPString(), settings.getConnectionIPPort()), CONNECT_TIMEOUT);
			in = new DataInputStream(connection.getInputStream());
			input = in;
			output = new DataOutputStream(connection.getOutputStream());
		} catch (IOException | IllegalArgumentException e) {
			// IllegalArgumentException: the settings make no address (no IP string, port out of range).
			logger.log(Level.INFO, "Connecting to the terminal failed", e);
			// Fails the CONNECT request with API_CONNECT_FAIL_TERMINAL before telling the state
			// machine. Both steps are skipped if this socket has been replaced or cleared
			// meanwhile.
			fireEvent(connection, () -> {
				failRequest(RequestType.CONNECT, new TimException(ResultCode.API_CONNECT_FAIL_TERMINAL));
				stateMachine.eventConnectFailed();
			});
			// The thread ends here, so no read loop runs for a connection that never opened.
			return;
		}
		// The state machine has no action of its own that completes the connect request.
		fireEvent(connection, () -> {
			// The state machine learns of the connection first; only then is the connect
			// completion reported, under the same lock.
			stateMachine.eventConnected();
			notifyConnectCompleted(null);
		});

		try {
			while (true) {
				// Each frame starts with its 4-byte big-endian length, so the bytes 00 00 00 2A
				// allocate a 42-byte buffer for the body.
				byte[] data = new byte[in.readInt()];
				// readFully blocks until the whole body has arrived, so a frame split across TCP
				// segments still becomes one message. End of stream in mid-frame throws
				// EOFException, which ends the loop.
				in.readFully(data);
				final String text = new String(data, StandardCharsets.UTF_8);
				// Each message is handled under the lock, one at a time in arrival order, and is
				// dropped if this connection has been replaced since.
				fireEvent(connection, () -> messageReceived(text));
			}
		} catch (IOException e) {
			logger.log(Level.FINE, "Connection ended", e);
			fireEvent(connection, stateMachine::eventDisconnected);
		}
	}

	/**
	 * Fires the event under the state machine's lock, unless the connection it comes from has been
	 * closed or replaced meanwhile.
	 */
	private void fireEvent(Socket connection, StateMachineEvent event) {
		synchronized (stateMachine) {
			// This compares identity, not equality. A stale reader's events, its final disconnect
			// included, are ignored once socket points to another connection or to null.
			if (socket != connection) {
				return;
			}
			try {
				event.fire();
			} catch (Exception e) {
				logger.log(Level.WARNING, "Handling a terminal event failed", e);
			}
		}
	}

	/**
	 * Hands a message from the terminal to the state machine: a response by its result code, a
	 * notification by its function.
	 */
	private void messageReceived(String text) throws TimException {
		XmlNode node;
		try {
			// A message that does not parse clears the last received message and signals an
			// invalid response instead of throwing.
			node = XmlNode.parse(text);
		} catch (Exception e) {
			stateMachine.setLastReceivedMessage(null);
			stateMachine.eventResponseInvalid();
			return;
		}
		// Stored before any of the events below fire, so their handlers can read the parsed
		// message from the state machine.
		stateMachine.setLastReceivedMessage(node);
		// Whatever the terminal sends shows that it is still there.
		stateMachine.cancelTaskKeepAliveDisconnect();
		String function = node.getAttribute("Function");
		if (node.getName().equals("sixml:Response")) {
			// Checked only for responses. An empty ResultCode is handled like OK, while any value
			// other than OK or BUSY counts as an error.
			String resultCode = node.getAttribute("ResultCode");
			if (resultCode.isEmpty() || resultCode.equals(String.valueOf(com.velneria.timapi.protocol.constants.sixml.ResultCode.OK.value))) {
				stateMachine.eventResponseRequest();
			} else if (resultCode.equals(String.valueOf(com.velneria.timapi.protocol.constants.sixml.ResultCode.BUSY.value))) {
				// BUSY gets its own event. Every other non-OK code goes to eventResponseError.
				stateMachine.eventResponseBusy();
			} else {
				stateMachine.eventResponseError();
			}
		} else if (!node.getName().equals("sixml:Notification")) {
			stateMachine.eventResponseInvalid();
		} else if (function.equals("TerminalStatus")) {
			// After the status event, a detected change of the transaction state from busy to idle
			// is cleared before its event fires, so each change fires that event once.
			stateMachine.eventNotificationStatusChanged();
			if (stateMachine.trxStateChangedBusyToIdle()) {
				stateMachine.clearTrxStateChangeBusyToIdle();
				stateMachine.eventTrxStateBecameIdle();
			}
		} else if (function.equals("KeepAlive")) {
			stateMachine.eventNotificationKeepAlive();
		} else if (function.equals("DeferredAuth")) {
			stateMachine.eventNotificationDeferredAuth();
		} else if (function.equals("Screenshot")) {
			stateMachine.eventNotificationScreenshot();
		} else if (function.equals("Error")) {
			stateMachine.eventNotificationError();
		} else if (function.equals("KeyPress")) {
			stateMachine.eventNotificationKeyPressed();
		} else if (function.equals("VasInfo")) {
			stateMachine.eventNotificationVasInfo();
		} else if (function.equals("LicenseChanged")) {
			notifyLicenseChanged();
		}
	}

	/**
	 * Starts a request: marks it running and fires its event under the state machine's lock. A
	 * request started while another runs is refused with REQUEST_PENDING and leaves that one be; a
	 * failure to start fails the running request.
	 */
	private void startRequest(RequestType requestType, StateMachineEvent event) throws TimException {
		synchronized (stateMachine) {
			// The check and the set happen under the same lock, so two callers cannot both pass
			// the check.
			if (hasRunningRequest()) {
				// Thrown before setRunningRequest, so the request that is already running keeps
				// going untouched.
				throw new TimException(ResultCode.REQUEST_PENDING);
			}
			setRunningRequest(requestType);
			fireRequest(event);
		}
	}

	/**
	 * Called only from startRequest and runRequest, so the StateMachine lock is always held when
	 * it runs.
	 */
	private void fireRequest(StateMachineEvent event) throws TimException {
		try {
			event.fire();
		} catch (TimException e) {
			// A TimException from building or firing the request fails the running request and is
			// then rethrown to the caller as well.
			failRunningRequest(e);
			throw e;
		} catch (RuntimeException e) {
			// A runtime error fails the request with SIXML_GENERAL_ERROR, while the original
			// unchecked exception, not a TimException, reaches the caller.
			failRunningRequest(new TimException(ResultCode.SIXML_GENERAL_ERROR));
			throw e;
		}
	}

	/**
	 * Runs a request synchronously: as startRequest, then waits outside the lock until the request
	 * completes, and throws what it failed with.
	 */
	private void runRequest(RequestType requestType, StateMachineEvent event) throws TimException {
		synchronized (stateMachine) {
			if (hasRunningRequest()) {
				throw new TimException(ResultCode.REQUEST_PENDING);
			}
			// Armed before the event fires, so a quick completion is not lost.
			synchronousRequest.prepareWait(requestType);
			setRunningRequest(requestType);
			fireRequest(event);
		}

		// Waiting after the synchronized block lets the reader thread's events, which need the
		// same lock and carry the terminal's reply, get through meanwhile.
		synchronousRequest.waitForRequestCompleted();

		// A failure is rethrown here. On success, the calling method reads its result from the
		// listener's last response for that request type.
		if (synchronousRequest.getLastException() != null) {
			throw synchronousRequest.getLastException();
		}
	}

	/**
	 * Fires an event that starts no request of its own, such as a notification to the terminal.
	 */
	private void fireEvent(StateMachineEvent event) throws TimException {
		// Unlike startRequest, this neither checks nor sets the running request, so these events
		// go through while a request runs. A TimException reaches the caller without failing that
		// request.
		synchronized (stateMachine) {
			event.fire();
		}
	}

	/**{@inheritDoc} */
	@Override
	public void connect() throws TimException {
		logger.entering(CLASS_NAME, "connect");

		// The wait ends when the reader thread reports the outcome, through notifyConnectCompleted
		// or failRequest for CONNECT.
		runRequest(RequestType.CONNECT, stateMachine::eventConnect);

		logger.exiting(CLASS_NAME, "connect");
	}

	/**{@inheritDoc} */
	@Override
	public void connectAsync() throws TimException {
		logger.entering(CLASS_NAME, "connectAsync");

		// Returns once eventConnect has fired. The connect outcome arrives later from the reader
		// thread.
		startRequest(RequestType.CONNECT, stateMachine::eventConnect);

		logger.exiting(CLASS_NAME, "connectAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void disconnect() throws TimException {
		logger.entering(CLASS_NAME, "disconnect");

		// This is a plain event, not a request, so it neither waits for the connection to close
		// nor is refused while another request runs.
		fireEvent(stateMachine::eventDisconnect);

		logger.exiting(CLASS_NAME, "disconnect");
	}

	/**{@inheritDoc} */
	@Override
	public void disconnectAsync() throws TimException {
		logger.entering(CLASS_NAME, "disconnectAsync");

		// Fires the same event as disconnect, so the synchronous and async forms behave the same
		// here.
		fireEvent(stateMachine::eventDisconnect);

		logger.exiting(CLASS_NAME, "disconnectAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void holdCommit() throws TimException {
		logger.entering(CLASS_NAME, "holdCommit");

		// Fired directly rather than as a request, so it is not refused while a transaction is
		// running.
		fireEvent(stateMachine::eventHoldCommit);

		logger.exiting(CLASS_NAME, "holdCommit");
	}

	/**{@inheritDoc} */
	@Override
	public ActivateResponse activate() throws TimException {
		logger.entering(CLASS_NAME, "activate");

		runRequest(RequestType.ACTIVATE, stateMachine::eventActivate);

		logger.exiting(CLASS_NAME, "activate");
		// Reached only when runRequest did not throw. It returns what the listener recorded for
		// the ACTIVATE request that just completed.
		return synchronousRequest.getLastActivateResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void activateAsync() throws TimException {
		logger.entering(CLASS_NAME, "activateAsync");

		// Returns once the event has fired. The outcome reaches the registered listeners later.
		startRequest(RequestType.ACTIVATE, stateMachine::eventActivate);

		logger.exiting(CLASS_NAME, "activateAsync");
	}

	/**{@inheritDoc} */
	@Override
	public DeactivateResponse deactivate() throws TimException {
		logger.entering(CLASS_NAME, "deactivate");

		runRequest(RequestType.DEACTIVATE, stateMachine::eventDeactivate);

		logger.exiting(CLASS_NAME, "deactivate");
		return synchronousRequest.getLastDeactivateResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void deactivateAsync() throws TimException {
		logger.entering(CLASS_NAME, "deactivateAsync");

		startRequest(RequestType.DEACTIVATE, stateMachine::eventDeactivate);

		logger.exiting(CLASS_NAME, "deactivateAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void login() throws TimException {
		logger.entering(CLASS_NAME, "login");

		// While LOGIN is the running request, isPendingRequestAllowed answers by the terminal's
		// LOGIN admin function.
		runRequest(RequestType.LOGIN, stateMachine::eventLogin);

		logger.exiting(CLASS_NAME, "login");
	}

	/**{@inheritDoc} */
	@Override
	public void loginAsync() throws TimException {
		logger.entering(CLASS_NAME, "loginAsync");

		startRequest(RequestType.LOGIN, stateMachine::eventLogin);

		logger.exiting(CLASS_NAME, "loginAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void logout() throws TimException {
		logger.entering(CLASS_NAME, "logout");

		runRequest(RequestType.LOGOUT, stateMachine::eventLogout);

		logger.exiting(CLASS_NAME, "logout");
	}

	/**{@inheritDoc} */
	@Override
	public void logoutAsync() throws TimException {
		logger.entering(CLASS_NAME, "logoutAsync");

		startRequest(RequestType.LOGOUT, stateMachine::eventLogout);

		logger.exiting(CLASS_NAME, "logoutAsync");
	}

	/**{@inheritDoc} */
	@Override
	public TransactionResponse transaction(TransactionType transactionType, Amount amount) throws TimException {
		logger.entering(CLASS_NAME, "transaction");

		runRequest(RequestType.TRANSACTION, () -> {
			// The request is built inside the lambda, so conversion and staging happen under the
			// lock. A TimException from the conversion fails the running TRANSACTION before
			// eventTransaction fires. Tip and cashback are both passed as null.
			stateMachine.setRequestTransaction(ConvertTimApi2SIXml.createTransactionRequest(getTerminal(), transactionType, amount, null, null));
			stateMachine.eventTransaction();
		});

		logger.exiting(CLASS_NAME, "transaction");
		return synchronousRequest.getLastTransactionResponse();
	}

	/**{@inheritDoc} */
	@Override
	public TransactionResponse transaction(TransactionType transactionType, TransactionRequest request) throws TimException {
		logger.entering(CLASS_NAME, "transaction");

		runRequest(RequestType.TRANSACTION, () -> {
			// The whole TransactionRequest, amount and TransactionData together, goes to the
			// converter in one call.
			stateMachine.setRequestTransaction(ConvertTimApi2SIXml.createTransactionRequest(getTerminal(), transactionType, request));
			stateMachine.eventTransaction();
		});

		logger.exiting(CLASS_NAME, "transaction");
		return synchronousRequest.getLastTransactionResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void transactionAsync(TransactionType transactionType, Amount amount) throws TimException {
		logger.entering(CLASS_NAME, "transactionAsync");

		startRequest(RequestType.TRANSACTION, () -> {
			// Same staging as the synchronous form, but the caller gets no TransactionResponse
			// back from this method.
			stateMachine.setRequestTransaction(ConvertTimApi2SIXml.createTransactionRequest(getTerminal(), transactionType, amount, null, null));
			stateMachine.eventTransaction();
		});

		logger.exiting(CLASS_NAME, "transactionAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void transactionAsync(TransactionType transactionType, TransactionRequest request) throws TimException {
		logger.entering(CLASS_NAME, "transactionAsync");

		startRequest(RequestType.TRANSACTION, () -> {
			stateMachine.setRequestTransaction(ConvertTimApi2SIXml.createTransactionRequest(getTerminal(), transactionType, request));
			stateMachine.eventTransaction();
		});

		logger.exiting(CLASS_NAME, "transactionAsync");
	}

	/**{@inheritDoc} */
	@Override
	public TransactionResponse transactionTip(TransactionType transactionType, Amount amount, Amount tipAmount) throws TimException {
		logger.entering(CLASS_NAME, "transactionTip");

		runRequest(RequestType.TRANSACTION, () -> {
			// The tip takes the fourth argument and cashback stays null. transactionCashback does
			// the reverse.
			stateMachine.setRequestTransaction(ConvertTimApi2SIXml.createTransactionRequest(getTerminal(), transactionType, amount, tipAmount, null));
			stateMachine.eventTransaction();
		});

		logger.exiting(CLASS_NAME, "transactionTip");
		return synchronousRequest.getLastTransactionResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void transactionTipAsync(TransactionType transactionType, Amount amount, Amount tipAmount) throws TimException {
		logger.entering(CLASS_NAME, "transactionTipAsync");

		startRequest(RequestType.TRANSACTION, () -> {
			stateMachine.setRequestTransaction(ConvertTimApi2SIXml.createTransactionRequest(getTerminal(), transactionType, amount, tipAmount, null));
			stateMachine.eventTransaction();
		});

		logger.exiting(CLASS_NAME, "transactionTipAsync");
	}

	/**{@inheritDoc} */
	@Override
	public TransactionResponse transactionCashback(TransactionType transactionType, Amount amount, Amount cashbackAmount) throws TimException {
		logger.entering(CLASS_NAME, "transactionCashback");

		runRequest(RequestType.TRANSACTION, () -> {
			// Cashback takes the fifth argument with the tip null, so one request never carries
			// both.
			stateMachine.setRequestTransaction(ConvertTimApi2SIXml.createTransactionRequest(getTerminal(), transactionType, amount, null, cashbackAmount));
			stateMachine.eventTransaction();
		});

		logger.exiting(CLASS_NAME, "transactionCashback");
		return synchronousRequest.getLastTransactionResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void transactionCashbackAsync(TransactionType transactionType, Amount amount, Amount cashbackAmount) throws TimException {
		logger.entering(CLASS_NAME, "transactionCashbackAsync");

		startRequest(RequestType.TRANSACTION, () -> {
			stateMachine.setRequestTransaction(ConvertTimApi2SIXml.createTransactionRequest(getTerminal(), transactionType, amount, null, cashbackAmount));
			stateMachine.eventTransaction();
		});

		logger.exiting(CLASS_NAME, "transactionCashbackAsync");
	}

	/**{@inheritDoc} */
	@Override
	public ClientIdentificationResponse clientIdentification() throws TimException {
		logger.entering(CLASS_NAME, "clientIdentification");

		// No staging is needed, because the event alone starts the request.
		runRequest(RequestType.CLIENT_IDENTIFICATION, stateMachine::eventClientIdentification);

		logger.exiting(CLASS_NAME, "clientIdentification");
		return synchronousRequest.getLastClientIdentificationResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void clientIdentificationAsync() throws TimException {
		logger.entering(CLASS_NAME, "clientIdentificationAsync");

		startRequest(RequestType.CLIENT_IDENTIFICATION, stateMachine::eventClientIdentification);

		logger.exiting(CLASS_NAME, "clientIdentificationAsync");
	}

	/**{@inheritDoc} */
	@Override
	public CardData initTransaction(boolean useColdStartVA, Amount amount, FunctionHint functionHint) throws TimException {
		logger.entering(CLASS_NAME, "initTransaction");

		runRequest(RequestType.INIT_TRANSACTION, () -> {
			// useColdStartVA is passed through and no dialog is attached, unlike
			// initTransactionWithDialog.
			stateMachine.setRequestInitTransaction(ConvertTimApi2SIXml.createInitTransactionRequest(getTerminal(), useColdStartVA, amount, functionHint, null));
			stateMachine.eventInitTransaction();
		});

		logger.exiting(CLASS_NAME, "initTransaction");
		return synchronousRequest.getLastInitTransactionResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void initTransactionAsync(boolean useColdStartVA, Amount amount, FunctionHint functionHint) throws TimException {
		logger.entering(CLASS_NAME, "initTransactionAsync");

		startRequest(RequestType.INIT_TRANSACTION, () -> {
			stateMachine.setRequestInitTransaction(ConvertTimApi2SIXml.createInitTransactionRequest(getTerminal(), useColdStartVA, amount, functionHint, null));
			stateMachine.eventInitTransaction();
		});

		logger.exiting(CLASS_NAME, "initTransactionAsync");
	}

	/**{@inheritDoc} */
	@Override
	public InitTransactionResponse initTransactionWithDialog(Amount amount, FunctionHint functionHint, ShowDialogRequest showDialogRequest) throws TimException {
		logger.entering(CLASS_NAME, "initTransactionWithDialog");

		runRequest(RequestType.INIT_TRANSACTION_WITH_DIALOG, () -> {
			// With a dialog, the cold-start flag is always false. The request has its own type and
			// event but uses the same staging setter as initTransaction.
			stateMachine.setRequestInitTransaction(ConvertTimApi2SIXml.createInitTransactionRequest(getTerminal(), false, amount, functionHint, showDialogRequest));
			stateMachine.eventInitTransactionWithDialog();
		});

		logger.exiting(CLASS_NAME, "initTransactionWithDialog");
		return synchronousRequest.getLastInitTransactionWithDialogResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void initTransactionWithDialogAsync(Amount amount, FunctionHint functionHint, ShowDialogRequest initTransactionShowDialogRequest) throws TimException {
		logger.entering(CLASS_NAME, "initTransactionWithDialogAsync");

		startRequest(RequestType.INIT_TRANSACTION_WITH_DIALOG, () -> {
			stateMachine.setRequestInitTransaction(ConvertTimApi2SIXml.createInitTransactionRequest(getTerminal(), false, amount, functionHint, initTransactionShowDialogRequest));
			stateMachine.eventInitTransactionWithDialog();
		});

		logger.exiting(CLASS_NAME, "initTransactionWithDialogAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void cancel() throws TimException {
		logger.entering(CLASS_NAME, "cancel");

		// Cancel is staged as a notification and fired without a running-request check, so the
		// request it cancels does not cause a refusal.
		fireEvent(() -> {
			// Both flags are false here. cancel(nCType, withCancel) passes the caller's values
			// instead.
			stateMachine.setNotificationCancel(ConvertTimApi2SIXml.createCancelNotification(getTerminal(), false, false));
			stateMachine.eventCancel();
		});

		logger.exiting(CLASS_NAME, "cancel");
	}

	/**{@inheritDoc} */
	@Override
	public void cancel(boolean nCType, boolean withCancel) throws TimException {
		logger.entering(CLASS_NAME, "cancel");

		fireEvent(() -> {
			stateMachine.setNotificationCancel(ConvertTimApi2SIXml.createCancelNotification(getTerminal(), nCType, withCancel));
			stateMachine.eventCancel();
		});

		logger.exiting(CLASS_NAME, "cancel");
	}

	/**{@inheritDoc} */
	@Override
	public void amtAdjustment(Amount amount) throws TimException {
		logger.entering(CLASS_NAME, "amtAdjustment");

		// Also fired as a notification, so it can go out while a transaction runs. This form
		// passes no promotion, coupons or loyalty info.
		fireEvent(() -> {
			stateMachine.setNotificationAmtAdjustment(ConvertTimApi2SIXml.createAmtAdjustmentNotification(getTerminal(), amount, null, null, null));
			stateMachine.eventAmtAdjustment();
		});

		logger.exiting(CLASS_NAME, "amtAdjustment");
	}

	/**{@inheritDoc} */
	@Override
	public void amtAdjustment(Amount amount, AmountDiscount amtPromotion, List<LoyaltyCoupon> couponList, List<LoyaltyInformation> loyaltyInfoList) throws TimException {
		logger.entering(CLASS_NAME, "amtAdjustment");

		fireEvent(() -> {
			stateMachine.setNotificationAmtAdjustment(ConvertTimApi2SIXml.createAmtAdjustmentNotification(getTerminal(), amount, amtPromotion, couponList, loyaltyInfoList));
			stateMachine.eventAmtAdjustment();
		});

		logger.exiting(CLASS_NAME, "amtAdjustment");
	}

	/**{@inheritDoc} */
	@Override
	public void commit() throws TimException {
		logger.entering(CLASS_NAME, "commit");

		runRequest(RequestType.COMMIT, () -> {
			// A null amount is passed, and this variant reads no result back. commit(Amount)
			// passes an amount and returns the print data recorded for COMMIT.
			stateMachine.setRequestCommit(ConvertTimApi2SIXml.createCommitRequest(getTerminal(), null));
			stateMachine.eventCommit();
		});

		logger.exiting(CLASS_NAME, "commit");
	}

	/**{@inheritDoc} */
	@Override
	public void commitAsync() throws TimException {
		logger.entering(CLASS_NAME, "commitAsync");

		startRequest(RequestType.COMMIT, () -> {
			stateMachine.setRequestCommit(ConvertTimApi2SIXml.createCommitRequest(getTerminal(), null));
			stateMachine.eventCommit();
		});

		logger.exiting(CLASS_NAME, "commitAsync");
	}

	/**{@inheritDoc} */
	@Override
	public PrintData commit(Amount amount) throws TimException {
		logger.entering(CLASS_NAME, "commit");

		runRequest(RequestType.COMMIT, () -> {
			stateMachine.setRequestCommit(ConvertTimApi2SIXml.createCommitRequest(getTerminal(), amount));
			stateMachine.eventCommit();
		});

		logger.exiting(CLASS_NAME, "commit");
		return synchronousRequest.getLastCommitResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void commitAsync(Amount amount) throws TimException {
		logger.entering(CLASS_NAME, "commitAsync");

		startRequest(RequestType.COMMIT, () -> {
			stateMachine.setRequestCommit(ConvertTimApi2SIXml.createCommitRequest(getTerminal(), amount));
			stateMachine.eventCommit();
		});

		logger.exiting(CLASS_NAME, "commitAsync");
	}

	/**{@inheritDoc} */
	@Override
	public BalanceResponse balance() throws TimException {
		logger.entering(CLASS_NAME, "balance");

		// Balance takes no arguments, so nothing is staged before the event.
		runRequest(RequestType.BALANCE, stateMachine::eventBalance);

		logger.exiting(CLASS_NAME, "balance");
		return synchronousRequest.getLastBalanceResposne();
	}

	/**{@inheritDoc} */
	@Override
	public void balanceAsync() throws TimException {
		logger.entering(CLASS_NAME, "balanceAsync");

		startRequest(RequestType.BALANCE, stateMachine::eventBalance);

		logger.exiting(CLASS_NAME, "balanceAsync");
	}

	/**{@inheritDoc} */
	@Override
	public ReconciliationResponse reconciliation() throws TimException {
		logger.entering(CLASS_NAME, "reconciliation");

		runRequest(RequestType.RECONCILIATION, () -> {
			// The reconciliation request is built from the terminal alone.
			stateMachine.setRequestReconciliation(ConvertTimApi2SIXml.createReconciliationRequest(getTerminal()));
			stateMachine.eventReconciliation();
		});

		logger.exiting(CLASS_NAME, "reconciliation");
		return synchronousRequest.getLastReconciliationResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void reconciliationAsync() throws TimException {
		logger.entering(CLASS_NAME, "reconciliationAsync");

		startRequest(RequestType.RECONCILIATION, () -> {
			stateMachine.setRequestReconciliation(ConvertTimApi2SIXml.createReconciliationRequest(getTerminal()));
			stateMachine.eventReconciliation();
		});

		logger.exiting(CLASS_NAME, "reconciliationAsync");
	}

	/**{@inheritDoc} */
	@Override
	public ReceiptRequestResponse receiptRequest(ReceiptRequestType receiptRequestType) throws TimException {
		logger.entering(CLASS_NAME, "receiptRequest");

		runRequest(RequestType.RECEIPT_REQUEST, () -> {
			// The receipt type chosen by the caller is converted into the staged request.
			stateMachine.setRequestReceiptRequest(ConvertTimApi2SIXml.createReceiptRequest(getTerminal(), receiptRequestType));
			stateMachine.eventReceiptRequest();
		});

		logger.exiting(CLASS_NAME, "receiptRequest");
		return synchronousRequest.getLastReceiptRequestResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void receiptRequestAsync(ReceiptRequestType receiptRequestType) throws TimException {
		logger.entering(CLASS_NAME, "receiptRequestAsync");

		startRequest(RequestType.RECEIPT_REQUEST, () -> {
			stateMachine.setRequestReceiptRequest(ConvertTimApi2SIXml.createReceiptRequest(getTerminal(), receiptRequestType));
			stateMachine.eventReceiptRequest();
		});

		logger.exiting(CLASS_NAME, "receiptRequestAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void applicationInformation() throws TimException {
		logger.entering(CLASS_NAME, "applicationInformation");

		// Runs as a full request, refused while another runs, yet this method returns nothing from
		// the listener.
		runRequest(RequestType.APPLICATION_INFORMATION, stateMachine::eventApplicationInformation);

		logger.exiting(CLASS_NAME, "applicationInformation");
	}

	/**{@inheritDoc} */
	@Override
	public void applicationInformationAsync() throws TimException {
		logger.entering(CLASS_NAME, "applicationInformationAsync");

		startRequest(RequestType.APPLICATION_INFORMATION, stateMachine::eventApplicationInformation);

		logger.exiting(CLASS_NAME, "applicationInformationAsync");
	}

	/**{@inheritDoc} */
	@Override
	public SystemInformationResponse systemInformation() throws TimException {
		logger.entering(CLASS_NAME, "systemInformation");

		// Returns the system information the listener recorded once the request completed.
		runRequest(RequestType.SYSTEM_INFORMATION, stateMachine::eventSystemInformation);

		logger.exiting(CLASS_NAME, "systemInformation");
		return synchronousRequest.getLastSystemInformationResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void systemInformationAsync() throws TimException {
		logger.entering(CLASS_NAME, "systemInformationAsync");

		startRequest(RequestType.SYSTEM_INFORMATION, stateMachine::eventSystemInformation);

		logger.exiting(CLASS_NAME, "systemInformationAsync");
	}

	/**{@inheritDoc} */
	@Override
	public HardwareInformationResponse hardwareInformation() throws TimException {
		logger.entering(CLASS_NAME, "hardwareInformation");

		runRequest(RequestType.HARDWARE_INFORMATION, stateMachine::eventHardwareInformation);

		logger.exiting(CLASS_NAME, "hardwareInformation");
		return synchronousRequest.getLastHardwareInformationResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void hardwareInformationAsync() throws TimException {
		logger.entering(CLASS_NAME, "hardwareInformationAsync");

		startRequest(RequestType.HARDWARE_INFORMATION, stateMachine::eventHardwareInformation);

		logger.exiting(CLASS_NAME, "hardwareInformationAsync");
	}

	/**{@inheritDoc} */
	@Override
	public Counters counterRequest(CounterType counterType) throws TimException {
		logger.entering(CLASS_NAME, "counterRequest");

		runRequest(RequestType.COUNTER_REQUEST, () -> {
			// The counter type is converted into the staged request before the event fires.
			stateMachine.setRequestCounterRequest(ConvertTimApi2SIXml.createCounterRequest(getTerminal(), counterType));
			stateMachine.eventCounterRequest();
		});

		logger.exiting(CLASS_NAME, "counterRequest");
		return synchronousRequest.getLastCountersRequestResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void counterRequestAsync(CounterType counterType) throws TimException {
		logger.entering(CLASS_NAME, "counterRequestAsync");

		startRequest(RequestType.COUNTER_REQUEST, () -> {
			stateMachine.setRequestCounterRequest(ConvertTimApi2SIXml.createCounterRequest(getTerminal(), counterType));
			stateMachine.eventCounterRequest();
		});

		logger.exiting(CLASS_NAME, "counterRequestAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void changeSettings(Map<SettingType, String> setList) throws TimException {
		logger.entering(CLASS_NAME, "changeSettings");

		runRequest(RequestType.CHANGE_SETTINGS, () -> {
			// The caller's map is converted under the lock. A conversion failure fails the
			// CHANGE_SETTINGS request.
			stateMachine.setRequestChangeSettings(ConvertTimApi2SIXml.createChangeSettingsRequest(getTerminal(), setList));
			stateMachine.eventChangeSettings();
		});

		logger.exiting(CLASS_NAME, "changeSettings");
	}

	/**{@inheritDoc} */
	@Override
	public void changeSettingsAsync(Map<SettingType, String> setList) throws TimException {
		logger.entering(CLASS_NAME, "changeSettingsAsync");

		startRequest(RequestType.CHANGE_SETTINGS, () -> {
			stateMachine.setRequestChangeSettings(ConvertTimApi2SIXml.createChangeSettingsRequest(getTerminal(), setList));
			stateMachine.eventChangeSettings();
		});

		logger.exiting(CLASS_NAME, "changeSettingsAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void changeLanguageForRequest(String language) throws TimException {
		logger.entering(CLASS_NAME, "changeLanguageForRequest");

		fireEvent(() -> {
			// Changing the language is a notification fired without a running-request check,
			// unlike changeSettings.
			stateMachine.setNotificationChangeLanguage(ConvertTimApi2SIXml.createChangeLanguageNotification(getTerminal(), language));
			stateMachine.eventChangeLanguage();
		});

		logger.exiting(CLASS_NAME, "changeLanguageForRequest");
	}

	/**{@inheritDoc} */
	@Override
	public void reboot() throws TimException {
		logger.entering(CLASS_NAME, "reboot");

		// Waits until the terminal answers the REBOOT request or it fails.
		runRequest(RequestType.REBOOT, stateMachine::eventReboot);

		logger.exiting(CLASS_NAME, "reboot");
	}

	/**{@inheritDoc} */
	@Override
	public void rebootAsync() throws TimException {
		logger.entering(CLASS_NAME, "rebootAsync");

		startRequest(RequestType.REBOOT, stateMachine::eventReboot);

		logger.exiting(CLASS_NAME, "rebootAsync");
	}

	/**{@inheritDoc} */
	@Override
	public UpdateStatus softwareUpdate() throws TimException {
		logger.entering(CLASS_NAME, "softwareUpdate");

		runRequest(RequestType.SOFTWARE_UPDATE, stateMachine::eventSoftwareUpdate);

		logger.exiting(CLASS_NAME, "softwareUpdate");
		// The update status recorded by the listener for SOFTWARE_UPDATE.
		return synchronousRequest.getLastSoftwareUpdateResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void softwareUpdateAsync() throws TimException {
		logger.entering(CLASS_NAME, "softwareUpdateAsync");

		startRequest(RequestType.SOFTWARE_UPDATE, stateMachine::eventSoftwareUpdate);

		logger.exiting(CLASS_NAME, "softwareUpdateAsync");
	}

	/**{@inheritDoc} */
	@Override
	public PrintData reconfig() throws TimException {
		logger.entering(CLASS_NAME, "reconfig");

		runRequest(RequestType.RECONFIG, stateMachine::eventReconfig);

		logger.exiting(CLASS_NAME, "reconfig");
		// Reconfig, rollback and dccRates each return the print data that the listener recorded
		// for their own request type.
		return synchronousRequest.getLastReconfigResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void reconfigAsync() throws TimException {
		logger.entering(CLASS_NAME, "reconfigAsync");

		startRequest(RequestType.RECONFIG, stateMachine::eventReconfig);

		logger.exiting(CLASS_NAME, "reconfigAsync");
	}

	/**{@inheritDoc} */
	@Override
	public PrintData rollback() throws TimException {
		logger.entering(CLASS_NAME, "rollback");

		runRequest(RequestType.ROLLBACK, stateMachine::eventRollback);

		logger.exiting(CLASS_NAME, "rollback");
		return synchronousRequest.getLastRollbackResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void rollbackAsync() throws TimException {
		logger.entering(CLASS_NAME, "rollbackAsync");

		startRequest(RequestType.ROLLBACK, stateMachine::eventRollback);

		logger.exiting(CLASS_NAME, "rollbackAsync");
	}

	/**{@inheritDoc} */
	@Override
	public PrintData dccRates() throws TimException {
		logger.entering(CLASS_NAME, "dccRates");

		runRequest(RequestType.DCC_RATES, stateMachine::eventDccRates);

		logger.exiting(CLASS_NAME, "dccRates");
		return synchronousRequest.getLastDccRatesResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void dccRatesAsync() throws TimException {
		logger.entering(CLASS_NAME, "dccRatesAsync");

		startRequest(RequestType.DCC_RATES, stateMachine::eventDccRates);

		logger.exiting(CLASS_NAME, "dccRatesAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void screenshot() throws TimException {
		logger.entering(CLASS_NAME, "screenshot");

		// Fired as a plain event rather than a request, so it neither waits nor is refused while a
		// request runs.
		fireEvent(stateMachine::eventScreenshot);

		logger.exiting(CLASS_NAME, "screenshot");
	}

	/**{@inheritDoc} */
	@Override
	public void activateServiceMenu() throws TimException {
		logger.entering(CLASS_NAME, "activateServiceMenu");

		runRequest(RequestType.ACTIVATE_SERVICE_MENU, stateMachine::eventActivateServiceMenu);

		logger.exiting(CLASS_NAME, "activateServiceMenu");
	}

	/**{@inheritDoc} */
	@Override
	public void activateServiceMenuAsync() throws TimException {
		logger.entering(CLASS_NAME, "activateServiceMenuAsync");

		startRequest(RequestType.ACTIVATE_SERVICE_MENU, stateMachine::eventActivateServiceMenu);

		logger.exiting(CLASS_NAME, "activateServiceMenuAsync");
	}

	/**{@inheritDoc} */
	@Override
	public ShowDialogResponse showDialog(ShowDialogRequest showDialogRequest) throws TimException {
		logger.entering(CLASS_NAME, "showDialog");

		runRequest(RequestType.SHOW_DIALOG, () -> {
			// The dialog description is converted under the lock before eventShowDialog fires.
			stateMachine.setRequestShowDialog(ConvertTimApi2SIXml.createShowDialogRequest(getTerminal(), showDialogRequest));
			stateMachine.eventShowDialog();
		});

		logger.exiting(CLASS_NAME, "showDialog");
		return synchronousRequest.getLastShowDialogResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void showDialogAsync(ShowDialogRequest showDialogRequest) throws TimException {
		logger.entering(CLASS_NAME, "showDialogAsync");

		startRequest(RequestType.SHOW_DIALOG, () -> {
			stateMachine.setRequestShowDialog(ConvertTimApi2SIXml.createShowDialogRequest(getTerminal(), showDialogRequest));
			stateMachine.eventShowDialog();
		});

		logger.exiting(CLASS_NAME, "showDialogAsync");
	}

	/**{@inheritDoc} */
	@Override
	public ShowSignatureCaptureResponse showSignatureCapture(ShowSignatureCaptureRequest showSignatureCaptureRequest) throws TimException {
		logger.entering(CLASS_NAME, "showSignatureCapture");

		runRequest(RequestType.SHOW_SIGNATURE_CAPTURE, () -> {
			// The capture request is converted and staged before its event fires, like the other
			// staged requests.
			stateMachine.setRequestShowSignatureCapture(ConvertTimApi2SIXml.createShowSignatureCaptureRequest(getTerminal(), showSignatureCaptureRequest));
			stateMachine.eventShowSignatureCapture();
		});

		logger.exiting(CLASS_NAME, "showSignatureCapture");
		return synchronousRequest.getLastShowSignatureCaptureResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void showSignatureCaptureAsync(ShowSignatureCaptureRequest capture) throws TimException {
		logger.entering(CLASS_NAME, "showSignatureCaptureAsync");

		startRequest(RequestType.SHOW_SIGNATURE_CAPTURE, () -> {
			stateMachine.setRequestShowSignatureCapture(ConvertTimApi2SIXml.createShowSignatureCaptureRequest(getTerminal(), capture));
			stateMachine.eventShowSignatureCapture();
		});

		logger.exiting(CLASS_NAME, "showSignatureCaptureAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void openDialogMode() throws TimException {
		logger.entering(CLASS_NAME, "openDialogMode");

		// Opening and closing dialog mode are separate requests, each needing no other request to
		// be running.
		runRequest(RequestType.OPEN_DIALOG_MODE, stateMachine::eventOpenDialogMode);

		logger.exiting(CLASS_NAME, "openDialogMode");
	}

	/**{@inheritDoc} */
	@Override
	public void openDialogModeAsync() throws TimException {
		logger.entering(CLASS_NAME, "openDialogModeAsync");

		startRequest(RequestType.OPEN_DIALOG_MODE, stateMachine::eventOpenDialogMode);

		logger.exiting(CLASS_NAME, "openDialogModeAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void closeDialogMode() throws TimException {
		logger.entering(CLASS_NAME, "closeDialogMode");

		runRequest(RequestType.CLOSE_DIALOG_MODE, stateMachine::eventCloseDialogMode);

		logger.exiting(CLASS_NAME, "closeDialogMode");
	}

	/**{@inheritDoc} */
	@Override
	public void closeDialogModeAsync() throws TimException {
		logger.entering(CLASS_NAME, "closeDialogModeAsync");

		startRequest(RequestType.CLOSE_DIALOG_MODE, stateMachine::eventCloseDialogMode);

		logger.exiting(CLASS_NAME, "closeDialogModeAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void openReader() throws TimException {
		logger.entering(CLASS_NAME, "openReader");

		// The reader, card-eject and maintenance-window methods stage nothing and start their
		// request by its event alone.
		runRequest(RequestType.OPEN_READER, stateMachine::eventOpenReader);

		logger.exiting(CLASS_NAME, "openReader");
	}

	/**{@inheritDoc} */
	@Override
	public void openReaderAsync() throws TimException {
		logger.entering(CLASS_NAME, "openReaderAsync");

		startRequest(RequestType.OPEN_READER, stateMachine::eventOpenReader);

		logger.exiting(CLASS_NAME, "openReaderAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void closeReader() throws TimException {
		logger.entering(CLASS_NAME, "closeReader");

		runRequest(RequestType.CLOSE_READER, stateMachine::eventCloseReader);

		logger.exiting(CLASS_NAME, "closeReader");
	}

	/**{@inheritDoc} */
	@Override
	public void closeReaderAsync() throws TimException {
		logger.entering(CLASS_NAME, "closeReaderAsync");

		startRequest(RequestType.CLOSE_READER, stateMachine::eventCloseReader);

		logger.exiting(CLASS_NAME, "closeReaderAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void ejectCard() throws TimException {
		logger.entering(CLASS_NAME, "ejectCard");

		runRequest(RequestType.EJECT_CARD, stateMachine::eventEjectCard);

		logger.exiting(CLASS_NAME, "ejectCard");
	}

	/**{@inheritDoc} */
	@Override
	public void ejectCardAsync() throws TimException {
		logger.entering(CLASS_NAME, "ejectCardAsync");

		startRequest(RequestType.EJECT_CARD, stateMachine::eventEjectCard);

		logger.exiting(CLASS_NAME, "ejectCardAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void openMaintenanceWindow() throws TimException {
		logger.entering(CLASS_NAME, "openMaintenanceWindow");

		runRequest(RequestType.OPEN_MAINTENANCE_WINDOW, stateMachine::eventOpenMaintenanceWindow);

		logger.exiting(CLASS_NAME, "openMaintenanceWindow");
	}

	/**{@inheritDoc} */
	@Override
	public void openMaintenanceWindowAsync() throws TimException {
		logger.entering(CLASS_NAME, "openMaintenanceWindowAsync");

		startRequest(RequestType.OPEN_MAINTENANCE_WINDOW, stateMachine::eventOpenMaintenanceWindow);

		logger.exiting(CLASS_NAME, "openMaintenanceWindowAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void closeMaintenanceWindow() throws TimException {
		logger.entering(CLASS_NAME, "closeMaintenanceWindow");

		runRequest(RequestType.CLOSE_MAINTENANCE_WINDOW, stateMachine::eventCloseMaintenanceWindow);

		logger.exiting(CLASS_NAME, "closeMaintenanceWindow");
	}

	/**{@inheritDoc} */
	@Override
	public void closeMaintenanceWindowAsync() throws TimException {
		logger.entering(CLASS_NAME, "closeMaintenanceWindowAsync");

		startRequest(RequestType.CLOSE_MAINTENANCE_WINDOW, stateMachine::eventCloseMaintenanceWindow);

		logger.exiting(CLASS_NAME, "closeMaintenanceWindowAsync");
	}

	/**{@inheritDoc} */
	@Override
	public List<CommandResponse> sendCardCommand(List<CommandRequest> commandRequestList) throws TimException {
		logger.entering(CLASS_NAME, "sendCardCommand");

		runRequest(RequestType.SEND_CARD_COMMAND, () -> {
			// The whole command list is converted into a single request, and the list of responses
			// comes back from the listener.
			stateMachine.setRequestSendCardCommand(ConvertTimApi2SIXml.createSendCardCommandRequest(getTerminal(), commandRequestList));
			stateMachine.eventSendCardCommand();
		});

		logger.exiting(CLASS_NAME, "sendCardCommand");
		return synchronousRequest.getLastSendCardCommandResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void sendCardCommandAsync(List<CommandRequest> commandRequestList) throws TimException {
		logger.entering(CLASS_NAME, "sendCardCommandAsync");

		startRequest(RequestType.SEND_CARD_COMMAND, () -> {
			stateMachine.setRequestSendCardCommand(ConvertTimApi2SIXml.createSendCardCommandRequest(getTerminal(), commandRequestList));
			stateMachine.eventSendCardCommand();
		});

		logger.exiting(CLASS_NAME, "sendCardCommandAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void printOnTerminal(String text) throws TimException {
		logger.entering(CLASS_NAME, "printOnTerminal");

		runRequest(RequestType.PRINT_ON_TERMINAL, () -> {
			// The text is passed to the converter as given.
			stateMachine.setRequestPrintOnTerminal(ConvertTimApi2SIXml.createPrintOnTerminalRequest(getTerminal(), text));
			stateMachine.eventPrintOnTerminal();
		});

		logger.exiting(CLASS_NAME, "printOnTerminal");
	}

	/**{@inheritDoc} */
	@Override
	public void printOnTerminalAsync(String text) throws TimException {
		logger.entering(CLASS_NAME, "printOnTerminalAsync");

		startRequest(RequestType.PRINT_ON_TERMINAL, () -> {
			stateMachine.setRequestPrintOnTerminal(ConvertTimApi2SIXml.createPrintOnTerminalRequest(getTerminal(), text));
			stateMachine.eventPrintOnTerminal();
		});

		logger.exiting(CLASS_NAME, "printOnTerminalAsync");
	}

	/**{@inheritDoc} */
	@Override
	public BalanceInquiryResponse balanceInquiry() throws TimException {
		logger.entering(CLASS_NAME, "balanceInquiry");

		runRequest(RequestType.BALANCE_INQUIRY, () -> {
			// The balance-inquiry request is built from the terminal alone, unlike balance, which
			// stages nothing.
			stateMachine.setRequestBalanceInquiry(ConvertTimApi2SIXml.createBalanceInquiryRequest(getTerminal()));
			stateMachine.eventBalanceInquiry();
		});

		logger.exiting(CLASS_NAME, "balanceInquiry");
		return synchronousRequest.getLastBalanceInquiryResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void balanceInquiryAsync() throws TimException {
		logger.entering(CLASS_NAME, "balanceInquiryAsync");

		startRequest(RequestType.BALANCE_INQUIRY, () -> {
			stateMachine.setRequestBalanceInquiry(ConvertTimApi2SIXml.createBalanceInquiryRequest(getTerminal()));
			stateMachine.eventBalanceInquiry();
		});

		logger.exiting(CLASS_NAME, "balanceInquiryAsync");
	}

	/**{@inheritDoc} */
	@Override
	public CardData loyaltyData(LoyaltyFunctionType loyaltyFunction, String alias, byte[] data, boolean transactionFollows) throws TimException {
		logger.entering(CLASS_NAME, "loyaltyData");

		runRequest(RequestType.LOYALTY_DATA, () -> {
			// The byte array goes to the converter as given. This method does not copy it.
			stateMachine.setRequestLoyaltyData(ConvertTimApi2SIXml.createLoyaltyDataRequest(getTerminal(), loyaltyFunction, alias, data, transactionFollows));
			stateMachine.eventLoyaltyData();
		});

		logger.exiting(CLASS_NAME, "loyaltyData");
		return synchronousRequest.getLastLoyaltyDataResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void loyaltyDataAsync(LoyaltyFunctionType loyaltyFunction, String alias, byte[] data, boolean transactionFollows) throws TimException {
		logger.entering(CLASS_NAME, "loyaltyDataAsync");

		startRequest(RequestType.LOYALTY_DATA, () -> {
			stateMachine.setRequestLoyaltyData(ConvertTimApi2SIXml.createLoyaltyDataRequest(getTerminal(), loyaltyFunction, alias, data, transactionFollows));
			stateMachine.eventLoyaltyData();
		});

		logger.exiting(CLASS_NAME, "loyaltyDataAsync");
	}

	/**{@inheritDoc} */
	@Override
	public void startCheckout() throws TimException {
		logger.entering(CLASS_NAME, "startCheckout");

		// startCheckout returns nothing, while finishCheckout returns the VasCheckoutInformation
		// recorded for FINISH_CHECKOUT.
		runRequest(RequestType.START_CHECKOUT, stateMachine::eventStartCheckout);

		logger.exiting(CLASS_NAME, "startCheckout");
	}

	/**{@inheritDoc} */
	@Override
	public void startCheckoutAsync() throws TimException {
		logger.entering(CLASS_NAME, "startCheckoutAsync");

		startRequest(RequestType.START_CHECKOUT, stateMachine::eventStartCheckout);

		logger.exiting(CLASS_NAME, "startCheckoutAsync");
	}

	/**{@inheritDoc} */
	@Override
	public VasCheckoutInformation finishCheckout() throws TimException {
		logger.entering(CLASS_NAME, "finishCheckout");

		runRequest(RequestType.FINISH_CHECKOUT, stateMachine::eventFinishCheckout);

		logger.exiting(CLASS_NAME, "finishCheckout");
		return synchronousRequest.getLastFinishCheckoutResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void finishCheckoutAsync() throws TimException {
		logger.entering(CLASS_NAME, "finishCheckoutAsync");

		startRequest(RequestType.FINISH_CHECKOUT, stateMachine::eventFinishCheckout);

		logger.exiting(CLASS_NAME, "finishCheckoutAsync");
	}

	/**{@inheritDoc} */
	@Override
	public List<LoyaltyItem> provideLoyaltyBasket(List<LoyaltyItem> loyaltyBasketList) throws TimException {
		logger.entering(CLASS_NAME, "provideLoyaltyBasket");

		runRequest(RequestType.PROVIDE_LOYALTY_BASKET, () -> {
			// The basket list is converted into the request, and the listener's list of loyalty
			// items is what comes back.
			stateMachine.setRequestProvideLoyaltyBasket(ConvertTimApi2SIXml.createProvideLoyaltyBasketRequest(getTerminal(), loyaltyBasketList));
			stateMachine.eventProvideLoyaltyBasket();
		});

		logger.exiting(CLASS_NAME, "provideLoyaltyBasket");
		return synchronousRequest.getLastProvideLoyaltyBasketResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void provideLoyaltyBasketAsync(List<LoyaltyItem> loyaltyBasketList) throws TimException {
		logger.entering(CLASS_NAME, "provideLoyaltyBasketAsync");

		startRequest(RequestType.PROVIDE_LOYALTY_BASKET, () -> {
			stateMachine.setRequestProvideLoyaltyBasket(ConvertTimApi2SIXml.createProvideLoyaltyBasketRequest(getTerminal(), loyaltyBasketList));
			stateMachine.eventProvideLoyaltyBasket();
		});

		logger.exiting(CLASS_NAME, "provideLoyaltyBasketAsync");
	}

	/**{@inheritDoc} */
	@Override
	public VasResult provideVasResult(VasResult vasResult) throws TimException {
		logger.entering(CLASS_NAME, "provideVasResult");

		runRequest(RequestType.PROVIDE_VAS_RESULT, () -> {
			// The given VasResult is sent, and the VasResult recorded for the reply is returned.
			stateMachine.setRequestProvideVasResult(ConvertTimApi2SIXml.createProvideVasResultRequest(getTerminal(), vasResult));
			stateMachine.eventProvideVasResult();
		});

		logger.exiting(CLASS_NAME, "provideVasResult");
		return synchronousRequest.getLastProvideVasResultResponse();
	}

	/**{@inheritDoc} */
	@Override
	public void provideVasResultAsync(VasResult vasResult) throws TimException {
		logger.entering(CLASS_NAME, "provideVasResultAsync");

		startRequest(RequestType.PROVIDE_VAS_RESULT, () -> {
			stateMachine.setRequestProvideVasResult(ConvertTimApi2SIXml.createProvideVasResultRequest(getTerminal(), vasResult));
			stateMachine.eventProvideVasResult();
		});

		logger.exiting(CLASS_NAME, "provideVasResultAsync");
	}

	/**{@inheritDoc} */
	@Override
	public String requestAlias(String clientAddress) throws TimException {
		// Not offered on this backend. It throws API_FUNCTION_DISALLOWED before any logging or
		// state-machine work.
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void requestAliasAsync(String clientAddress) throws TimException {
		// The async form is refused the same way, so no listener is notified.
		throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
	}

	/**{@inheritDoc} */
	@Override
	public void deviceMaintenance(MaintenanceType maintenanceType) throws TimException {
		logger.entering(CLASS_NAME, "deviceMaintenance");

		runRequest(RequestType.DEVICE_MAINTENANCE, () -> {
			// The maintenance type is converted and staged under the lock before its event fires.
			stateMachine.setRequestDeviceMaintenance(ConvertTimApi2SIXml.createDeviceMaintenanceRequest(getTerminal(), maintenanceType));
			stateMachine.eventDeviceMaintenance();
		});

		logger.exiting(CLASS_NAME, "deviceMaintenance");
	}

	/**{@inheritDoc} */
	@Override
	public void deviceMaintenanceAsync(MaintenanceType maintenanceType) throws TimException {
		logger.entering(CLASS_NAME, "deviceMaintenanceAsync");

		startRequest(RequestType.DEVICE_MAINTENANCE, () -> {
			stateMachine.setRequestDeviceMaintenance(ConvertTimApi2SIXml.createDeviceMaintenanceRequest(getTerminal(), maintenanceType));
			stateMachine.eventDeviceMaintenance();
		});

		logger.exiting(CLASS_NAME, "deviceMaintenanceAsync");
	}
}

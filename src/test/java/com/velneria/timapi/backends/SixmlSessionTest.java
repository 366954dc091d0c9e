package com.velneria.timapi.backends;

import com.velneria.timapi.ActivateResponse;
import com.velneria.timapi.DeactivateResponse;
import com.velneria.timapi.TerminalStatus;
import com.velneria.timapi.TimEvent;
import com.velneria.timapi.TimException;
import com.velneria.timapi.TransactionResponse;
import com.velneria.timapi.constants.ConnectionStatus;
import com.velneria.timapi.constants.CounterType;
import com.velneria.timapi.constants.Currency;
import com.velneria.timapi.constants.ManagementStatus;
import com.velneria.timapi.constants.Recipient;
import com.velneria.timapi.constants.RequestType;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.constants.TransactionStatus;
import com.velneria.timapi.constants.TransactionType;
import com.velneria.timapi.example.PurchaseExample;
import com.velneria.timapi.stubs.SixmlTerminal;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Terminal and the SIXml backend against the stand-in terminal: the session from connect to disconnect,
 * the terminal status, auto-commit and the errors that reach the caller.
 */
class SixmlSessionTest extends SixmlTestBase {

	/**
	 * Runs once with synchronous calls and once with their Async forms; both runs must end in the
	 * same states and values.
	 */
	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void sessionFromConnectToDisconnect(boolean async) throws Exception {
		// Auto-commit is switched off so the purchase stays open until the explicit commit below.
		// With the fixture's default (on), no Commit message would reach the device and the check
		// after the commit would fail.
		useAutoCommit(false);
		run(async, RequestType.CONNECT, terminal::connect, terminal::connectAsync);
		// The device's side of the connection is polled rather than asserted at once.
		waitFor("connection at the device", device::isConnected);
		run(async, RequestType.LOGIN, terminal::login, terminal::loginAsync);
		assertTrue(device.isLoggedIn());
		assertEquals("21000042", terminal.getTerminalId());

		// ACTIVATE returns a response, so run() cannot be used; async() hands back the
		// completion's response and throws its error.
		ActivateResponse activated = async ? async(RequestType.ACTIVATE, terminal::activateAsync) : terminal.activate();
		assertTrue(device.isShiftOpen());
		// This is the first activation on a fresh device, so the sequence counter is 1.
		assertEquals(1, activated.getActSeqCounter());
		assertTrue(receipt(activated.getPrintData(), Recipient.MERCHANT).contains("SHIFT OPENED"));

		// 1250 cents at exponent 2 is CHF 12.50, which is the text the cardholder receipt must
		// contain.
		TransactionResponse purchase = transaction(async, TransactionType.PURCHASE, 1250);
		assertEquals(TransactionType.PURCHASE, purchase.getTransactionType());
		assertEquals(1250, purchase.getAmount().getValue());
		assertEquals(Currency.CHF, purchase.getAmount().getCurrency());
		assertEquals("Visa", purchase.getCardData().getBrandName());
		assertNotNull(purchase.getTransactionInformation().getSixTrxRefNum());
		assertTrue(receipt(purchase.getPrintData(), Recipient.CARDHOLDER).contains("Amount CHF 12.50"));

		// Without auto-commit the terminal sends Commit itself, and the device records it.
		run(async, RequestType.COMMIT, terminal::commit, terminal::commitAsync);
		assertTrue(device.getReceived().contains("Commit"));

		// the committed purchase is in the shift's counters
		DeactivateResponse deactivated = async ? async(RequestType.DEACTIVATE, terminal::deactivateAsync) : terminal.deactivate();
		assertFalse(device.isShiftOpen());
		// totals() adds up the count and the amount over every counter. One committed purchase of
		// 1250 gives {1, 1250}.
		assertArrayEquals(new long[] { 1, 1250 }, totals(deactivated.getCounters()));
		assertTrue(receipt(deactivated.getPrintData(), Recipient.MERCHANT).contains("SHIFT CLOSED"));

		run(async, RequestType.LOGOUT, terminal::logout, terminal::logoutAsync);
		assertFalse(device.isLoggedIn());

		// Clearing the queue keeps an older "disconnected" entry from answering the await below.
		callbacks.clear();
		if (async) {
			terminal.disconnectAsync();
		} else {
			terminal.disconnect();
		}
		// After a disconnect the caller asked for, the listener receives a null exception.
		assertNull(await(callbacks, "disconnected")[1]);
		assertEquals(ConnectionStatus.DISCONNECTED, terminal.getTerminalStatus().getConnectionStatus());
		waitFor("closed connection", () -> !device.isConnected());
	}

	/**
	 * Status callbacks can arrive several times per step, so each wait skips them until one
	 * matches.
	 */
	@Test
	void terminalStatusChangedCarriesTheDevicesStatus() throws Exception {
		terminal.connect();
		TerminalStatus connected = awaitStatus(s -> s.getConnectionStatus() == ConnectionStatus.CONNECTED);
		assertEquals(ManagementStatus.CLOSED, connected.getManagementStatus());
		assertEquals(List.of("Not logged in"), connected.getDisplayContent());

		terminal.login();
		terminal.activate();
		TerminalStatus open = awaitStatus(s -> s.getManagementStatus() == ManagementStatus.OPEN);
		assertEquals(List.of("Welcome"), open.getDisplayContent());
		// The terminal still holds the very object recorded in the callback.
		assertSame(open, terminal.getTerminalStatus());

		// The synchronous call returns once the transaction ends, but the status callbacks it
		// caused stay queued for the awaits below.
		terminal.transaction(TransactionType.PURCHASE, chf(500));
		// the device reports itself busy for the transaction, then idle again
		awaitStatus(s -> s.getTransactionStatus() == TransactionStatus.BUSY);
		awaitStatus(s -> s.getTransactionStatus() == TransactionStatus.IDLE);
	}

	/**
	 * Reads terminalStatusChanged entries one by one until one satisfies wanted. Other callback
	 * kinds are dropped by await, and each read waits up to WAIT_SECONDS, so a status that never
	 * comes fails through await's fail.
	 */
	private TerminalStatus awaitStatus(Predicate<TerminalStatus> wanted) throws InterruptedException {
		while (true) {
			TerminalStatus status = (TerminalStatus) await(callbacks, "terminalStatusChanged")[1];
			if (wanted.test(status)) {
				return status;
			}
		}
	}

	@Test
	void autoCommitCommitsWithoutCommitRequest() throws Exception {
		// The fixture's terminal has auto-commit on.
		open();
		terminal.transaction(TransactionType.PURCHASE, chf(1000));
		// With auto-commit on, both the synchronous and the Async commit complete without sending
		// Commit to the device.
		terminal.commit();
		terminal.transaction(TransactionType.PURCHASE, chf(2000));
		async(RequestType.COMMIT, terminal::commitAsync);
		// The message argument prints everything the device received if the check fails.
		assertFalse(device.getReceived().contains("Commit"), device.getReceived().toString());
		// both purchases are booked all the same
		assertArrayEquals(new long[] { 2, 3000 }, totals(terminal.counterRequest(CounterType.ACTIVE)));
	}

	@Test
	void secondRequestWhileOneRunsIsPending() throws Exception {
		open();
		// The 5000 ms delay keeps Balance running while the next two requests are tried.
		device.setDelay("Balance", 5000);
		terminal.balanceAsync();
		// Both forms are refused at once with REQUEST_PENDING; the Async form throws instead of
		// completing.
		assertRefused(ResultCode.REQUEST_PENDING, terminal::systemInformation);
		assertRefused(ResultCode.REQUEST_PENDING, terminal::systemInformationAsync);
		// the running request is still the one that a failure completes, with its own result
		waitFor("balance at the device", () -> device.getReceived().contains("Balance"));
		// The completion of the cancelled balance reports SIXML_GENERAL_ERROR, not the
		// REQUEST_PENDING of the refused calls.
		terminal.cancel();
		assertEquals(ResultCode.SIXML_GENERAL_ERROR, ((TimEvent) await(callbacks, RequestType.BALANCE)[1]).getException().getResultCode());
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void cancelWhileTheActivationWaitsForIdle(boolean shiftOpen) throws Exception {
		terminal.connect();
		terminal.login();
		if (shiftOpen) {
			async(RequestType.ACTIVATE, terminal::activateAsync);
		}
		// From here the device refuses every Activate with RC_BUSY.
		device.setRefuse("Activate", SixmlTerminal.RC_BUSY);
		callbacks.clear();
		// The count so far lets the wait below match only an Activate sent after this point, not
		// the one from the shiftOpen case.
		int received = device.getReceived().size();
		terminal.activateAsync();
		waitFor("activation at the device", () -> device.getReceived().lastIndexOf("Activate") >= received);
		// The cancel is sent while the activation has not completed.
		terminal.cancel();
		// The device then reports Busy and then Idle. The cancelled activation must still complete
		// with API_CANCEL_ECR rather than go on once the terminal is idle.
		for (String status : new String[] { "Busy", "Idle" }) {
			device.sendNotification("TerminalStatus", "<sixml:ConnectionStatus>Connected</sixml:ConnectionStatus>"
					+ "<sixml:ManagementStatus>Closed</sixml:ManagementStatus><sixml:CardReaderStatus>CardReaderEmpty</sixml:CardReaderStatus>"
					+ "<sixml:TransactionStatus>" + status + "</sixml:TransactionStatus>"
					+ "<sixml:DisplayContent><sixml:DisplayLine LineNum=\"1\">" + status + "</sixml:DisplayLine></sixml:DisplayContent>");
		}
		assertEquals(ResultCode.API_CANCEL_ECR, ((TimEvent) await(callbacks, RequestType.ACTIVATE)[1]).getException().getResultCode());
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void refusalByTheTerminalReachesTheCaller(boolean async) throws Exception {
		open();
		device.setRefuse("Purchase", SixmlTerminal.RC_INVALID_REQUEST);
		// The device's RC_INVALID_REQUEST comes back as SIXML_INVALID_REQUEST. In the Async case,
		// async() rethrows the completion's exception, so assertThrows covers both modes.
		TimException e = assertThrows(TimException.class, () -> transaction(async, TransactionType.PURCHASE, 100));
		assertEquals(ResultCode.SIXML_INVALID_REQUEST, e.getResultCode());
		// the refusal leaves the session usable
		device.setRefuse("Purchase", 0);
		// After the refusal is reset, the same session completes a purchase.
		assertEquals(100, transaction(async, TransactionType.PURCHASE, 100).getAmount().getValue());
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void connectWithoutTerminalFails(boolean async) throws Exception {
		// a port held by a socket that does not listen: no terminal there, and no other program can take it
		try (Socket reserved = new Socket()) {
			// Port 0 lets the system pick a free port. The socket keeps it bound but never
			// listens, so the connection attempt fails.
			reserved.bind(new InetSocketAddress("127.0.0.1", 0));
			terminal.getSettings().setConnectionIPPort(reserved.getLocalPort());
			// In the Async case, the failure arrives in the completion and async() rethrows it, so
			// both modes end in the same result code.
			assertRefused(ResultCode.API_CONNECT_FAIL_TERMINAL, () -> run(async, RequestType.CONNECT, terminal::connect, terminal::connectAsync));
		}
	}

	@Test
	void connectWithoutAddressFailsAndLeavesConnectPossible() throws Exception {
		// With no address set, connect fails with API_CONNECT_FAIL_TERMINAL.
		terminal.getSettings().setConnectionIPString(null);
		assertRefused(ResultCode.API_CONNECT_FAIL_TERMINAL, terminal::connect);
		// Once the address is restored, the same terminal connects, so the failed attempt left
		// nothing behind that blocks a retry.
		terminal.getSettings().setConnectionIPString("127.0.0.1");
		terminal.connect();
		waitFor("connection at the device", device::isConnected);
	}

	@Test
	void purchaseExampleRuns() throws Exception {
		// System.out is swapped to capture the example's output. The finally block restores it
		// even when main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			// With no fourth argument the example uses CHF, and 1250 is read in minor units.
			PurchaseExample.main(new String[] { "127.0.0.1", String.valueOf(device.getPort()), "1250" });
		} finally {
			System.setOut(out);
		}
		String text = printed.toString(StandardCharsets.UTF_8);
		// The example prints the raw minor-unit value, 1250, not 12.50.
		assertTrue(text.startsWith("Purchase of 1250 CHF, transaction reference "), text);
		assertTrue(text.contains("--- MERCHANT ---") && text.contains("--- CARDHOLDER ---"), text);
		// The example logs out and disconnects by itself; the device must see both.
		assertFalse(device.isLoggedIn());
		waitFor("closed connection", () -> !device.isConnected());
	}
}

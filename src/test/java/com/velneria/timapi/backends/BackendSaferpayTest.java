/*
 * Runs the terminal end to end against a local HTTP server started once for the class, covering
 * authorizations, credits, captures, cancellations, commit and rollback, balance and alias
 * requests, each in a blocking and an async form chosen by the async parameter. Each test gets a
 * fresh Terminal pointed at that server, with merchant and cardholder print options of width 40
 * and a listener that queues each completion. awaitCompleted() turns the async path into a result
 * or a rethrown exception, so both forms are checked by the same assertions. Further tests cover
 * disallowed calls, refused input, error replies, reply framing and worker shutdown.
 */
package com.velneria.timapi.backends;

import com.velneria.timapi.Amount;
import com.velneria.timapi.BalanceResponse;
import com.velneria.timapi.DefaultTerminalListener;
import com.velneria.timapi.PrintOption;
import com.velneria.timapi.Receipt;
import com.velneria.timapi.Terminal;
import com.velneria.timapi.TerminalSettings;
import com.velneria.timapi.TimEvent;
import com.velneria.timapi.TimException;
import com.velneria.timapi.TransactionData;
import com.velneria.timapi.TransactionResponse;
import com.velneria.timapi.constants.Currency;
import com.velneria.timapi.constants.PrintFlag;
import com.velneria.timapi.constants.Recipient;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.constants.TransactionType;
import com.velneria.timapi.stubs.SaferpayServer;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.jupiter.api.Assertions.*;

/**
 * BackendSaferpay end to end against the Saferpay stand-in; each job synchronously and Async.
 */
class BackendSaferpayTest {

	private static SaferpayServer server;
	private Terminal terminal;
	/** What the listener received: the event and the response of each completion */
	private final BlockingQueue<Object[]> completed = new LinkedBlockingQueue<>();

	@BeforeAll
	static void startServer() throws Exception {
		server = new SaferpayServer(0);
		server.start();
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	@BeforeEach
	void createTerminal() {
		TerminalSettings settings = new TerminalSettings();
		settings.setSaferpayBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
		settings.setSaferpayTerminalId("17728520");
		settings.setSaferpayCredentials("dXOdmcazLCVlf29zKA==");
		terminal = new Terminal(settings);
		// Options for both recipients give each transaction two formatted receipts, the count
		// assertTransaction checks.
		terminal.setPrintOptions(Arrays.asList(new PrintOption(Recipient.MERCHANT, 40, EnumSet.noneOf(PrintFlag.class)),
				new PrintOption(Recipient.CARDHOLDER, 40, EnumSet.noneOf(PrintFlag.class))));
		terminal.addTerminalListener(new DefaultTerminalListener() {
			@Override
			public void requestCompleted(TimEvent event, Object response) {
				// Each completion becomes an {event, response} pair, the shape awaitCompleted
				// unpacks.
				completed.add(new Object[] { event, response });
			}
		});
	}

	@AfterEach
	void disposeTerminal() {
		terminal.dispose();
	}

	private static Amount chf(long cents) {
		// Amounts are in cents with two decimals; e.g. chf(1250) is 12.50, the text
		// assertTransaction looks for on the receipts.
		return new Amount(cents, Currency.CHF, 2);
	}

	/** The response of the completion the listener gets next; its exception is thrown. */
	private Object awaitCompleted() throws Exception {
		// Waits at most ten seconds; a null poll means no completion arrived. The event's
		// exception is rethrown so async failures show up as exceptions, just like the blocking
		// calls.
		Object[] done = completed.poll(10, TimeUnit.SECONDS);
		assertNotNull(done, "no completion");
		TimEvent event = (TimEvent) done[0];
		if (event.getException() != null) {
			throw event.getException();
		}
		return done[1];
	}

	private TransactionResponse transaction(boolean async, TransactionType type, String alias, String reference, Amount amount) throws Exception {
		TransactionData data = new TransactionData();
		// One of alias and reference is null in the tests, which selects a transaction by alias or
		// against an earlier reference.
		data.setSaferpayAlias(alias);
		data.setSixTrxRefNum(reference);
		terminal.setTransactionData(data);
		// Earlier completions are dropped so awaitCompleted reads the one for this call.
		completed.clear();
		if (!async) {
			return terminal.transaction(type, amount);
		}
		terminal.transactionAsync(type, amount);
		return (TransactionResponse) awaitCompleted();
	}

	private static String reference(TransactionResponse response) {
		return response.getTransactionInformation().getSixTrxRefNum();
	}

	private static void assertTransaction(TransactionResponse response, TransactionType type, long cents) {
		assertEquals(type, response.getTransactionType());
		assertEquals(cents, response.getAmount().getValue());
		assertEquals(Currency.CHF, response.getAmount().getCurrency());
		assertTrue(reference(response).startsWith("02"), reference(response));
		assertNotNull(response.getCardData().getCardNumberPrintable());
		assertEquals(2, response.getPrintData().getReceipts().size());
		for (Receipt receipt : response.getPrintData().getReceipts()) {
			assertTrue(receipt.getValue().contains(response.getCardData().getBrandName()), receipt.getValue());
			// %d.%02d renders cents as text: 1250 gives 12 and 50, so "12.50"; 700 gives "7.00",
			// the zero padding keeping two digits.
			assertTrue(receipt.getValue().contains(String.format("%d.%02d", cents / 100, cents % 100)), receipt.getValue());
		}
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void authorizationsByAliasAndByReference(boolean async) throws Exception {
		// Each type runs twice: by alias, then by the reference of that result, and both must show
		// the same printable card number.
		for (TransactionType type : new TransactionType[] { TransactionType.PURCHASE, TransactionType.PRE_AUTHORIZATION, TransactionType.RESERVATION }) {
			TransactionResponse byAlias = transaction(async, type, "alias-" + type, null, chf(1250));
			assertTransaction(byAlias, type, 1250);
			TransactionResponse byReference = transaction(async, type, null, reference(byAlias), chf(700));
			assertTransaction(byReference, type, 700);
			assertEquals(byAlias.getCardData().getCardNumberPrintable(), byReference.getCardData().getCardNumberPrintable());
		}
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void creditByAliasAndByReference(boolean async) throws Exception {
		// A credit by alias, then a credit against the reference of a purchase made with the same
		// alias.
		assertTransaction(transaction(async, TransactionType.CREDIT, "alias-credit", null, chf(300)), TransactionType.CREDIT, 300);
		TransactionResponse purchase = transaction(async, TransactionType.PURCHASE, "alias-credit", null, chf(900));
		assertTransaction(transaction(async, TransactionType.CREDIT, null, reference(purchase), chf(400)), TransactionType.CREDIT, 400);
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void finalizeAndCancelReservation(boolean async) throws Exception {
		for (TransactionType type : new TransactionType[] { TransactionType.FINALIZE_PURCHASE, TransactionType.PURCHASE_RESERVATION }) {
			// Each capture type gets a fresh reservation of 50.00 and captures 42.00; the captured
			// reference must equal the reservation's.
			TransactionResponse reservation = transaction(async, TransactionType.RESERVATION, "alias-reservation", null, chf(5000));
			TransactionResponse captured = transaction(async, type, null, reference(reservation), chf(4200));
			assertEquals(type, captured.getTransactionType());
			assertEquals(4200, captured.getAmount().getValue());
			assertEquals(reference(reservation), reference(captured));
		}
		TransactionResponse reservation = transaction(async, TransactionType.RESERVATION, "alias-reservation", null, chf(5000));
		// Cancelling a reservation passes no amount.
		TransactionResponse cancelled = transaction(async, TransactionType.CANCEL_RESERVATION, null, reference(reservation), null);
		assertEquals(TransactionType.CANCEL_RESERVATION, cancelled.getTransactionType());
		// the stand-in no longer captures the cancelled reservation
		TimException e = assertThrows(TimException.class,
				() -> transaction(async, TransactionType.FINALIZE_PURCHASE, null, reference(reservation), chf(5000)));
		assertEquals(ResultCode.SIXML_INVALID_REQUEST, e.getResultCode());
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void commitAndRollback(boolean async) throws Exception {
		transaction(async, TransactionType.CREDIT, "alias-commit", null, chf(100));
		// Cleared before each commit or rollback so the next awaitCompleted reads that call's
		// completion.
		completed.clear();
		if (async) {
			terminal.commitAsync();
			awaitCompleted();
		} else {
			terminal.commit();
		}
		TransactionResponse preAuthorization = transaction(async, TransactionType.PRE_AUTHORIZATION, "alias-commit", null, chf(100));
		completed.clear();
		if (async) {
			terminal.rollbackAsync();
			awaitCompleted();
		} else {
			terminal.rollback();
		}
		// the rolled back authorization is cancelled at the stand-in
		assertThrows(TimException.class, () -> transaction(async, TransactionType.FINALIZE_PURCHASE, null, reference(preAuthorization), null));
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void balance(boolean async) throws Exception {
		completed.clear();
		BalanceResponse response;
		if (async) {
			terminal.balanceAsync();
			response = (BalanceResponse) awaitCompleted();
		} else {
			response = terminal.balance();
		}
		// Only the first receipt is checked: a merchant receipt holding the balance text and the
		// terminal id set in createTerminal.
		Receipt receipt = response.getPrintData().getReceipts().get(0);
		assertEquals(Recipient.MERCHANT, receipt.getRecipient());
		assertTrue(receipt.getValue().contains("Balance OK"), receipt.getValue());
		assertTrue(receipt.getValue().contains("Trm-Id:"), receipt.getValue());
		assertTrue(receipt.getValue().contains("17728520"), receipt.getValue());
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void requestAlias(boolean async) throws Exception {
		TransactionResponse purchase = transaction(async, TransactionType.PURCHASE, "alias-source", null, chf(2000));
		completed.clear();
		String alias;
		if (async) {
			// The alias comes from the purchase's reference; a purchase by that alias must then
			// show the same card.
			terminal.requestAliasAsync(reference(purchase));
			alias = (String) awaitCompleted();
		} else {
			alias = terminal.requestAlias(reference(purchase));
		}
		assertNotNull(alias);
		TransactionResponse byAlias = transaction(async, TransactionType.PURCHASE, alias, null, chf(100));
		assertEquals(purchase.getCardData().getCardNumberPrintable(), byAlias.getCardData().getCardNumberPrintable());
	}

	@Test
	void unsupportedCallsAreDisallowed() {
		assertEquals(ResultCode.API_FUNCTION_DISALLOWED, assertThrows(TimException.class, () -> terminal.connect()).getResultCode());
		assertEquals(ResultCode.API_FUNCTION_DISALLOWED, assertThrows(TimException.class, () -> terminal.activateAsync()).getResultCode());
		// The reversal is tried in both forms, so the result code must match whether the call
		// throws it or awaitCompleted rethrows it from the event.
		assertEquals(ResultCode.API_FUNCTION_DISALLOWED, assertThrows(TimException.class,
				() -> transaction(false, TransactionType.REVERSAL, "alias", null, chf(100))).getResultCode());
		assertEquals(ResultCode.API_FUNCTION_DISALLOWED, assertThrows(TimException.class,
				() -> transaction(true, TransactionType.REVERSAL, "alias", null, chf(100))).getResultCode());
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void refusedInput(boolean async) {
		// Without alias and reference the call is refused, for purchase and credit alike.
		assertThrows(IllegalArgumentException.class, () -> transaction(async, TransactionType.PURCHASE, null, null, chf(100)));
		assertThrows(IllegalArgumentException.class, () -> transaction(async, TransactionType.CREDIT, null, null, chf(100)));
		// A reference built with the EP2 source; its toString gives the text put into
		// TransactionData.
		String ep2Reference = new SixTransactionReference(SixTransactionReference.SourceID.SOURCE_EP2, 5,
				SixTransactionReference.ReferenceType.REFTYPE_REF_NUM, "4711").toString();
		assertThrows(IllegalArgumentException.class, () -> transaction(async, TransactionType.PURCHASE, null, ep2Reference, chf(100)));
		assertThrows(IllegalArgumentException.class, () -> transaction(async, TransactionType.CREDIT, null, ep2Reference, chf(100)));
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void errorReplyReachesCaller(boolean async) {
		// A reference with an accepted source that the server does not know, so the refusal comes
		// from the server's error reply and its error name must reach the exception message.
		String unknown = new SixTransactionReference(SixTransactionReference.SourceID.SOURCE_SAFERPAY, 0,
				SixTransactionReference.ReferenceType.REFTYPE_TRANSACTION_ID, "unknownTransaction").toString();
		TimException e = assertThrows(TimException.class, () -> transaction(async, TransactionType.PURCHASE, null, unknown, chf(100)));
		assertEquals(ResultCode.SIXML_INVALID_REQUEST, e.getResultCode());
		assertTrue(e.getMessage().contains("TRANSACTION_NOT_FOUND"), e.getMessage());
	}

	/**
	 * Runs in a separate thread with a 30 second limit, so a hung read fails the test instead of
	 * stalling the run.
	 */
	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void replySentChunkedOrWithoutContentType() throws Exception {
		// a relay to the stand-in that passes its replies on chunked, with or without their content type
		AtomicBoolean withContentType = new AtomicBoolean(true);
		HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		relay.createContext("/", exchange -> {
			// Each request is forwarded as a POST with its path and body.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + exchange.getRequestURI()).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.getOutputStream().write(exchange.getRequestBody().readAllBytes());
			int status = c.getResponseCode();
			// Error statuses are read from the error stream, since
			// HttpURLConnection.getInputStream throws for them.
			byte[] body = (status == 200 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
			if (withContentType.get()) {
				exchange.getResponseHeaders().set("Content-Type", c.getContentType());
			}
			// A length of 0 makes the JDK HttpServer send the body chunked, whatever its size.
			exchange.sendResponseHeaders(status, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		relay.start();
		try {
			// The terminal from createTerminal is disposed and rebuilt with the same settings and
			// print options but aimed at the relay; disposeTerminal then disposes the new one.
			TerminalSettings settings = terminal.getSettings();
			List<PrintOption> printOptions = terminal.getPrintOptions();
			terminal.dispose();
			settings.setSaferpayBaseUrl("http://127.0.0.1:" + relay.getAddress().getPort() + "/");
			terminal = new Terminal(settings);
			terminal.setPrintOptions(printOptions);
			// With the content type passed on, a chunked reply still yields a full transaction.
			assertTransaction(transaction(false, TransactionType.PURCHASE, "alias-relay", null, chf(1250)), TransactionType.PURCHASE, 1250);
			// The handler reads the flag for each exchange, so only later replies lose their
			// content type.
			withContentType.set(false);
			TimException e = assertThrows(TimException.class, () -> transaction(false, TransactionType.PURCHASE, "alias-relay", null, chf(1250)));
			assertEquals(ResultCode.API_INVALID_ANSWER, e.getResultCode());
		} finally {
			// Runs even when an assertion fails; a delay of 0 stops the relay without waiting for
			// open exchanges.
			relay.stop(0);
		}
	}

	@Test
	void disposeEndsTheWorker() throws Exception {
		// Taken before the first transaction, so any thread that transaction starts counts as new.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		transaction(false, TransactionType.PURCHASE, "alias-dispose", null, chf(100));
		terminal.dispose();
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		// Polls every 20 ms for up to ten seconds until no new non-daemon thread is alive; daemon
		// threads are ignored.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> !t.isDaemon() && !before.contains(t))) {
			assertTrue(System.nanoTime() < end, "a worker is still running");
			Thread.sleep(20);
		}
	}
}

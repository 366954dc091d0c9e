/*
 * Sets up, for each test, a SixmlTerminal device on a port the system picks and a Terminal
 * configured for it, and disposes of both afterwards. Every listener callback becomes an Object[]
 * whose first element is its key (a RequestType or a notification name) and is put on a blocking
 * queue, which await reads in order against a deadline. async, run and transaction let one test
 * body drive a request synchronously or through its Async form with the same outcome: a response
 * returned or a TimException thrown. The other helpers poll conditions, find receipts and sum
 * counters.
 */
package com.velneria.timapi.backends;

import com.velneria.timapi.Amount;
import com.velneria.timapi.Counter;
import com.velneria.timapi.Counters;
import com.velneria.timapi.DefaultTerminalListener;
import com.velneria.timapi.PrintData;
import com.velneria.timapi.PrintOption;
import com.velneria.timapi.Receipt;
import com.velneria.timapi.ScreenshotInformation;
import com.velneria.timapi.Terminal;
import com.velneria.timapi.TerminalListener;
import com.velneria.timapi.TerminalSettings;
import com.velneria.timapi.TimEvent;
import com.velneria.timapi.TimException;
import com.velneria.timapi.TransactionResponse;
import com.velneria.timapi.VasCheckoutInformation;
import com.velneria.timapi.constants.Currency;
import com.velneria.timapi.constants.PrintFlag;
import com.velneria.timapi.constants.Reason;
import com.velneria.timapi.constants.Recipient;
import com.velneria.timapi.constants.RequestType;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.constants.TransactionType;
import com.velneria.timapi.stubs.SixmlTerminal;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Timeout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Fixture of the SIXml tests: the stand-in terminal on a free port of 127.0.0.1 and a Terminal for it,
 * whose listener records every callback it gets.
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
abstract class SixmlTestBase {

	/**
	 * Limit, in seconds, for await and waitFor. It is separate from the 60 s Timeout on each test.
	 */
	static final int WAIT_SECONDS = 10;

	/**
	 * Like Runnable but allowed to throw, so method references to Terminal calls that throw
	 * TimException fit.
	 */
	interface Call {
		void run() throws Exception;
	}

	protected SixmlTerminal device;
	protected Terminal terminal;
	/** The callbacks in order: a completion as { RequestType, TimEvent, response }, a notification as { name, argument }. */
	protected final BlockingQueue<Object[]> callbacks = new LinkedBlockingQueue<>();

	@BeforeEach
	void startDevice() throws IOException {
		// Port 0 makes the device take a free port; newTerminal reads it back with getPort.
		device = new SixmlTerminal(0);
		device.start();
		// The default terminal has auto-commit on; useAutoCommit replaces it when a test needs
		// otherwise.
		terminal = newTerminal(true, callbacks);
	}

	@AfterEach
	void stopDevice() {
		// The terminal is disposed first, while the device still listens.
		terminal.dispose();
		device.stop();
	}

	/**
	 * The print options ask for merchant and cardholder receipts, 40 columns wide with no flags;
	 * the tests look up both through receipt().
	 */
	protected Terminal newTerminal(boolean autoCommit, BlockingQueue<Object[]> into) {
		TerminalSettings settings = new TerminalSettings();
		settings.setConnectionIPString("127.0.0.1");
		settings.setConnectionIPPort(device.getPort());
		settings.setAutoCommit(autoCommit);
		Terminal t = new Terminal(settings);
		t.setPrintOptions(Arrays.asList(new PrintOption(Recipient.MERCHANT, 40, EnumSet.noneOf(PrintFlag.class)),
				new PrintOption(Recipient.CARDHOLDER, 40, EnumSet.noneOf(PrintFlag.class))));
		t.addTerminalListener(recorder(into));
		return t;
	}

	/** Replaces the fixture's terminal by one with the auto-commit setting given. */
	protected void useAutoCommit(boolean autoCommit) {
		// The old terminal is disposed and the queue cleared, so none of its callbacks can answer
		// an await meant for the new one.
		terminal.dispose();
		callbacks.clear();
		terminal = newTerminal(autoCommit, callbacks);
	}

	/** A listener as a program writes it, recording what it gets. */
	static TerminalListener recorder(BlockingQueue<Object[]> into) {
		// Every overridden callback adds one entry keyed by its name; only completions carry three
		// elements.
		return new DefaultTerminalListener() {
			@Override
			public void requestCompleted(TimEvent event, Object response) {
				// The key is the RequestType, so await(queue, RequestType.X) finds the completion.
				into.add(new Object[] { event.getRequestType(), event, response });
			}

			@Override
			public void terminalStatusChanged(Terminal terminal) {
				// The status is read inside the callback, so the entry keeps the status of that
				// moment even if a newer one replaces it later.
				into.add(new Object[] { "terminalStatusChanged", terminal.getTerminalStatus() });
			}

			@Override
			public void disconnected(Terminal terminal, TimException exception) {
				into.add(new Object[] { "disconnected", exception });
			}

			@Override
			public void keyPressed(Terminal terminal, Reason reason) {
				into.add(new Object[] { "keyPressed", reason });
			}

			@Override
			public void deferredAuth(Terminal terminal, TransactionResponse response) {
				into.add(new Object[] { "deferredAuth", response });
			}

			@Override
			public void screenshot(Terminal terminal, ScreenshotInformation screenshot) {
				into.add(new Object[] { "screenshot", screenshot });
			}

			@Override
			public void errorNotification(Terminal terminal, TimException exception) {
				into.add(new Object[] { "errorNotification", exception });
			}

			@Override
			public void licenseChanged(Terminal terminal) {
				into.add(new Object[] { "licenseChanged", terminal });
			}

			@Override
			public void vasInfo(Terminal terminal, VasCheckoutInformation information) {
				into.add(new Object[] { "vasInfo", information });
			}
		};
	}

	/** The next callback of the key (a RequestType or a notification's name); those before it are passed over. */
	static Object[] await(BlockingQueue<Object[]> queue, Object key) throws InterruptedException {
		return await(queue, key, WAIT_SECONDS);
	}

	/**
	 * Each poll waits only for the time left until the deadline. Entries that don't match are
	 * removed and their keys kept in seen. For example, awaiting TRANSACTION over
	 * [terminalStatusChanged, TRANSACTION] drops the first entry and returns the second. Entries
	 * after the match stay queued.
	 */
	static Object[] await(BlockingQueue<Object[]> queue, Object key, int seconds) throws InterruptedException {
		List<Object> seen = new ArrayList<>();
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
		// seen.add runs only after an entry that doesn't match, because a match returns from
		// inside the loop.
		for (Object[] c; (c = queue.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS)) != null; seen.add(c[0])) {
			if (c[0].equals(key)) {
				return c;
			}
		}
		// Once the deadline passes, poll returns null. fail then throws with the keys that did
		// arrive; it never returns a value.
		return fail("no " + key + " within " + seconds + " s, got " + seen);
	}

	/** Starts an Async request and gives the response of its completion, or throws the error it completed with. */
	@SuppressWarnings("unchecked")
	protected <T> T async(RequestType type, Call start) throws Exception {
		// Clearing first stops an older completion of the same type from being taken for this one.
		callbacks.clear();
		start.run();
		Object[] completed = await(callbacks, type);
		TimEvent event = (TimEvent) completed[1];
		// The event must name this fixture's terminal.
		assertSame(terminal, event.getTerminal());
		// Rethrowing the completion's error lets Async tests use assertThrows exactly as
		// synchronous ones do.
		if (event.getException() != null) {
			throw event.getException();
		}
		// The cast to T is unchecked; a response of the wrong type fails only where the caller
		// uses it.
		return (T) completed[2];
	}

	/** A void request, synchronously or Async. */
	protected void run(boolean async, RequestType type, Call sync, Call start) throws Exception {
		if (async) {
			async(type, start);
		} else {
			sync.run();
		}
	}

	/** Connects, logs in and opens the shift. */
	protected void open() throws TimException {
		terminal.connect();
		terminal.login();
		terminal.activate();
	}

	/**
	 * Builds the CHF amount once, then sends it either directly or through transactionAsync and
	 * async().
	 */
	protected TransactionResponse transaction(boolean async, TransactionType type, long cents) throws Exception {
		Amount amount = chf(cents);
		return async ? async(RequestType.TRANSACTION, () -> terminal.transactionAsync(type, amount)) : terminal.transaction(type, amount);
	}

	/**
	 * The exponent is 2, so cents 1250 stands for 12.50.
	 */
	static Amount chf(long cents) {
		return new Amount(cents, Currency.CHF, 2);
	}

	/**
	 * Fails if the call throws nothing or a different exception, or if the TimException carries
	 * another result code.
	 */
	static void assertRefused(ResultCode code, Call call) {
		assertEquals(code, assertThrows(TimException.class, call::run).getResultCode());
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		waitFor(what, WAIT_SECONDS, condition);
	}

	/**
	 * Checks the condition before every 20 ms sleep, so a condition already true passes without
	 * waiting. A condition still false at the deadline fails with the text given.
	 */
	static void waitFor(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
		while (!condition.getAsBoolean()) {
			assertTrue(System.nanoTime() < end, "no " + what + " within " + seconds + " s");
			Thread.sleep(20);
		}
	}

	/** The text of the receipt for the recipient. */
	static String receipt(PrintData printData, Recipient recipient) {
		// Returns the first receipt for the recipient. With none, it fails and reports how many
		// receipts there were.
		assertNotNull(printData, "no print data");
		for (Receipt r : printData.getReceipts()) {
			if (r.getRecipient() == recipient) {
				return r.getValue();
			}
		}
		return fail("no " + recipient + " receipt in " + printData.getReceipts().size());
	}

	/** Count and sum in CHF cents over all brands of the counters. */
	static long[] totals(Counters counters) {
		// Sums into an array because the lambda cannot change a local long. sum[0] adds the counts
		// and sum[1] the AmountSum values of every total, whatever their currency. One purchase of
		// 1250 gives {1, 1250}.
		long[] sum = new long[2];
		for (Counter c : counters.getCounters()) {
			sum[0] += c.getCount();
			c.getTotals().forEach(t -> sum[1] += t.getAmountSum().getValue());
		}
		return sum;
	}
}

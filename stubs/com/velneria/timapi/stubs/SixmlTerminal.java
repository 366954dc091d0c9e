// Stand-in for a SIXml payment terminal (a device), for the tests and the example: a TCP server
// answering the SIXml requests of BackendSixml with responses computed from each request and from
// its own state (login, shift, transactions, counters, receipts), and sending notifications.
package com.velneria.timapi.stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class SixmlTerminal {

	private static final String NS = "http://www.six-payment-services.com/";
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmssZ");

	// Result codes of the protocol: general error (also for a cancelled request), invalid request
	// (also for an unknown transaction reference), wrong state, busy.
	public static final long RC_GENERAL_ERROR = 1, RC_INVALID_REQUEST = 2, RC_WRONG_STATE = 3, RC_BUSY = 4;

	// Values of the protocol's enumerations the terminal writes.
	private static final String MERCHANT = "Merchant", CARDHOLDER = "Cardholder";
	private static final String IDLE = "Idle", BUSY = "Busy";
	private static final String REASON_OK = "KeyOk", REASON_CARD = "CardInserted";
	private static final String UPDATE_NONE = "NotRequired", RESPONSE_OK = "Success";
	private static final String PROTOCOL = "Ep2";
	private static final int[] PROTOCOL_LEVELS = { 1, 2, 3 };
	/** Requests after whose answer the terminal reports its changed status. */
	private static final Set<String> STATE_CHANGING = Set.of("Login", "Logout", "Activate", "Deactivate", "OpenDialogMode",
			"CloseDialogMode", "InitTransaction", "EjectCard", "OpenReader", "CloseReader");

	/** Transactions that need no commit and are not counted, and those that pay money back. */
	private static final Set<String> NO_COMMIT = Set.of("PreAuthorization", "Reservation", "AdjustReservation",
			"CancelReservation", "Reversal", "AccountVerification");
	private static final Set<String> PAY_BACK = Set.of("Credit", "Refunding");
	private static final Set<String> RESERVING = Set.of("PreAuthorization", "Reservation");

	/** The cards the terminal knows: brand, AID, label, number, acquirer id. */
	private static final String[][] CARDS = {
		{ "Visa", "A0000000031010", "VISA CREDIT", "4761739001010010", "1" },
		{ "Mastercard", "A0000000041010", "MASTERCARD", "5413330089010012", "2" },
		{ "Maestro", "A0000000043060", "MAESTRO", "6799998900000060018", "2" } };

	/** A request the terminal refuses, with its result code. */
	private static class Refusal extends Exception {
		final long code;

		Refusal(long code) {
			super(null, null, false, false);
			this.code = code;
		}
	}

	/** An amount as the protocol carries it. */
	private static class Amt {
		long value;
		final String currency;
		final int exponent;

		Amt(long value, String currency, int exponent) {
			this.value = value;
			this.currency = currency;
			this.exponent = exponent;
		}

		String xml(String name) {
			return el(name, String.valueOf(value), "Currency", currency, "Exponent", String.valueOf(exponent));
		}

		String text() {
			return currency + " " + BigDecimal.valueOf(value, exponent).toPlainString();
		}
	}

	/** A transaction the terminal took. */
	private static class Trx {
		String function;
		Amt amount, tip, other;
		String[] card;
		long seq, ref, period;
		boolean committed, reversed;

		String acqRef() {
			return String.format("01%011d%d", Long.parseLong(card[4]), ref);
		}

		String trmRef(String tid) {
			return "00" + tid + seq;
		}
	}

	private final int requestedPort;
	private final String terminalId = "21000042";
	/**
	 * All times that the terminal runs are scheduled on one daemon thread.
	 */
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "SixmlTerminal-timer");
		t.setDaemon(true);
		return t;
	});
	private ServerSocket server;
	private Socket client;
	private DataOutputStream out;

	// Settings of the tests.
	private final Map<String, Long> refusals = new LinkedHashMap<>();
	private final Map<String, Long> delays = new LinkedHashMap<>();
	private boolean answerKeepAlive = true;
	private String[] card = CARDS[0];
	private String dialogInput = null;

	// What the terminal received.
	private final Map<String, String> lastReceived = new LinkedHashMap<>();
	private final List<String> received = new ArrayList<>();
	private int keepAlivesReceived;
	private final List<String> printed = new ArrayList<>();

	// Its state.
	private boolean loggedIn, shiftOpen, dialogMode, cardInserted, maintenance, checkout, busy, readerOpen = true;
	private boolean autoCommit, holdCommit, awaitingKeepAlive;
	private long lastKeepAliveAnswer;
	private String language = "en";
	private String loyaltyNumber, loyaltyFunction;
	private long actSeq, period = 1, nextSeq = 1, nextRef = 100001;
	private final List<Trx> trxs = new ArrayList<>();
	private Trx pendingCommit, lastCommitted;
	private String lastPrintData, lastBalance, lastBalancePrintData;
	private final Map<String, String> settings = new LinkedHashMap<>();
	private Element pendingRequest;
	private ScheduledFuture<?> pendingAnswer;
	private Amt adjustedAmount;

	/**
	 * @param port the port to listen on, 0 for any free port of 127.0.0.1.
	 */
	public SixmlTerminal(int port) {
		this.requestedPort = port;
	}

	public static void main(String[] args) throws Exception {
		SixmlTerminal terminal = new SixmlTerminal(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		terminal.start();
		System.out.println("SIXml terminal stand-in listening on port " + terminal.getPort());
		Thread.currentThread().join();
	}

	public synchronized void start() throws IOException {
		server = new ServerSocket(requestedPort, 5, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::acceptLoop, "SixmlTerminal-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public synchronized void stop() {
		closeQuietly(client);
		closeQuietly(server);
		timer.shutdownNow();
	}

	// ---- settings and inspection for the tests

	/** Refuses every request of the function with the result code; 0 answers it again. */
	public synchronized void setRefuse(String function, long resultCode) {
		if (resultCode == 0) {
			refusals.remove(function);
		} else {
			refusals.put(function, resultCode);
		}
	}

	/** Answers the requests of the function ("*" for all) only after the delay, so they can be cancelled. */
	public synchronized void setDelay(String function, long millis) {
		delays.put(function, millis);
	}

	/** Whether the terminal answers the keep-alive notifications of the ECR. */
	public synchronized void setAnswerKeepAlive(boolean answer) {
		answerKeepAlive = answer;
	}

	/** The card presented from now on, by brand name (Visa, Mastercard, Maestro). */
	public synchronized void useCard(String brandName) {
		for (String[] c : CARDS) {
			if (c[0].equalsIgnoreCase(brandName)) {
				card = c;
				return;
			}
		}
		throw new IllegalArgumentException(brandName);
	}

	/** What the cardholder enters in the dialogs shown from now on, null for nothing. */
	public synchronized void setDialogInput(String input) {
		dialogInput = input;
	}

	/** The last request or notification of the function the terminal received, as XML, or null. */
	public synchronized String getLastReceived(String function) {
		return lastReceived.get(function);
	}

	/** The functions of all requests and notifications received, in order. */
	public synchronized List<String> getReceived() {
		return new ArrayList<>(received);
	}

	public synchronized int getKeepAlivesReceived() {
		return keepAlivesReceived;
	}

	/** The texts printed on the terminal's printer with PrintOnTerminal. */
	public synchronized List<String> getPrinted() {
		return new ArrayList<>(printed);
	}

	public synchronized boolean isConnected() {
		return client != null && !client.isClosed();
	}

	public synchronized boolean isLoggedIn() {
		return loggedIn;
	}

	public synchronized boolean isShiftOpen() {
		return shiftOpen;
	}

	// ---- notifications the tests make the terminal send

	/** Sends a notification of the function with the inner XML (elements with the sixml: prefix). */
	public synchronized void sendNotification(String function, String innerXml) throws IOException {
		String group = switch (function) {
			case "DeferredAuth" -> "FinTransaction";
			case "Screenshot" -> "Remote";
			case "VasInfo" -> "NonFinTransaction";
			default -> "Status";
		};
		send("<sixml:Notification xmlns:sixml=\"" + NS + "\" FunctionGroup=\"" + group + "\" Function=\"" + function + "\">"
				+ innerXml + "</sixml:Notification>");
	}

	public synchronized void sendTerminalStatus() throws IOException {
		String display = busy ? "Processing" : dialogMode ? "Dialog" : shiftOpen ? "Welcome" : loggedIn ? "Shift closed" : "Not logged in";
		sendNotification("TerminalStatus", el("TerminalId", terminalId) + el("ConnectionStatus", "Connected")
				+ el("ManagementStatus", dialogMode ? "Dialog" : shiftOpen ? "Open" : "Closed")
				+ el("CardReaderStatus", cardInserted ? "CardInserted" : "CardReaderEmpty")
				+ el("TransactionStatus", busy ? BUSY : IDLE) + el("ReceiptInformation", lastPrintData != null ? "1" : "0")
				+ el("SwUpdateAvailable", "0") + el("DisplayContent", el("DisplayLine", esc(display), "LineNum", "1"))
				+ (cardInserted ? cardData() : ""));
	}

	/** Sends a keep-alive; the ECR's answer is counted in getKeepAlivesReceived. */
	public synchronized void sendKeepAlive() throws IOException {
		awaitingKeepAlive = true;
		sendNotification("KeepAlive", "");
	}

	public synchronized void sendKeyPress(String reason) throws IOException {
		sendNotification("KeyPress", el("Reason", esc(reason)));
	}

	/** Sends a deferred authorisation: a purchase the terminal took on its own, booked at once. */
	public synchronized void sendDeferredAuth(long value, String currency, int exponent) throws IOException {
		Trx t = newTrx("Purchase", new Amt(value, currency, exponent), null, null);
		t.committed = true;
		sendNotification("DeferredAuth", t.amount.xml("Amount") + trxInformation(t) + cardData()
				+ trxReceipts(t));
	}

	public synchronized void sendError(long resultCode, String message) throws IOException {
		send("<sixml:Notification xmlns:sixml=\"" + NS + "\" FunctionGroup=\"Status\" Function=\"Error\" ResultCode=\""
				+ resultCode + "\">" + el("ErrorMessage", esc(message)) + "</sixml:Notification>");
	}

	public synchronized void sendScreenshot() throws IOException {
		// The screenshot is a drawn gradient in this stub, where a real SIXml terminal returns an
		// image of what its display shows.
		sendNotification("Screenshot", el("ScreenshotInformation", image("Png", 320, 240), "ImageFileFormat", "Png",
				"ImageWidth", "320", "ImageHeight", "240"));
	}

	/** Sends the value added services found for the loyalty number of the last LoyaltyData. */
	public synchronized void sendVasInfo() throws IOException {
		sendNotification("VasInfo", vasCheckout());
	}

	public synchronized void sendLicenseChanged(byte[] license) throws IOException {
		sendNotification("LicenseChanged", el("License", HexFormat.of().withUpperCase().formatHex(license)));
	}

	// ---- connection

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				synchronized (this) {
					closeQuietly(client);
					client = socket;
					out = new DataOutputStream(socket.getOutputStream());
					loggedIn = dialogMode = busy = false;
					sendTerminalStatus();
				}
				Thread reader = new Thread(() -> readLoop(socket), "SixmlTerminal-reader");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				// closed by stop(), or a connection that failed at once
			}
		}
	}

	private void readLoop(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				try {
					received(new String(data, StandardCharsets.UTF_8));
				} catch (IOException e) {
					throw e;
				} catch (Exception e) {
					// a message the terminal cannot read is dropped
					System.err.println("SixmlTerminal: dropped a message: " + e);
				}
			}
		} catch (IOException e) {
			synchronized (this) {
				if (client == socket) {
					closeQuietly(socket);
					loggedIn = dialogMode = busy = false;
					if (pendingAnswer != null) {
						pendingAnswer.cancel(false);
						pendingAnswer = null;
						pendingRequest = null;
					}
				}
			}
		}
	}

	private synchronized void send(String xml) throws IOException {
		if (out == null) {
			throw new IOException("Not connected");
		}
		byte[] data = xml.getBytes(StandardCharsets.UTF_8);
		out.writeInt(data.length);
		out.write(data);
		out.flush();
	}

	private static void closeQuietly(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			// nothing left to do
		}
	}

	// ---- what arrives

	private synchronized void received(String text) throws Exception {
		Element root;
		synchronized (DocumentBuilderFactory.class) {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)))
					.getDocumentElement();
		}
		String function = root.getAttribute("Function");
		lastReceived.put(function, text);
		received.add(function);
		if (root.getTagName().equals("sixml:Notification")) {
			notification(function, root);
			return;
		}
		if (pendingRequest != null) {
			// still working on the request before
			send(response(root, RC_BUSY, ""));
			return;
		}
		Long refusal = refusals.get(function);
		if (refusal != null) {
			send(response(root, refusal, ""));
			return;
		}
		if (!function.equals("Commit") && !function.equals("Rollback") && pendingCommit != null) {
			if (autoCommit && !holdCommit) {
				commit(pendingCommit);
			} else if (root.getAttribute("FunctionGroup").equals("FinTransaction") || function.equals("Balance")
					|| function.equals("Deactivate") || function.equals("Logout")) {
				// an uncommitted transaction is rolled back when the next one starts
				pendingCommit.reversed = true;
				pendingCommit = null;
			}
		}
		if (root.getAttribute("FunctionGroup").equals("FinTransaction") && !function.equals("Commit") && !function.equals("Rollback")) {
			// a hold of the commit applies to the transaction it arrives during
			holdCommit = false;
			busy = true;
			sendTerminalStatus();
		}
		long delay = delays.getOrDefault(function, delays.getOrDefault("*", 0L));
		if (delay <= 0) {
			answer(root);
			return;
		}
		pendingRequest = root;
		pendingAnswer = timer.schedule(() -> {
			synchronized (this) {
				if (pendingRequest == root) {
					pendingRequest = null;
					pendingAnswer = null;
					try {
						answer(root);
					} catch (IOException e) {
						// the connection is gone
					}
				}
			}
		}, delay, TimeUnit.MILLISECONDS);
	}

	private void notification(String function, Element n) throws IOException {
		switch (function) {
			case "KeepAlive":
				keepAlivesReceived++;
				long now = System.currentTimeMillis();
				if (awaitingKeepAlive) {
					awaitingKeepAlive = false;
				} else if (answerKeepAlive && now - lastKeepAliveAnswer > 1000) {
					// The ECR answers this answer again; that echo arrives within the second and is let be.
					lastKeepAliveAnswer = now;
					sendNotification("KeepAlive", "");
				}
				break;
			case "Cancel":
				if (pendingRequest != null && pendingAnswer.cancel(false)) {
					Element r = pendingRequest;
					pendingRequest = null;
					pendingAnswer = null;
					finish(r, response(r, RC_GENERAL_ERROR, ""));
				}
				break;
			case "HoldCommit":
				holdCommit = true;
				break;
			case "AmtAdjustment":
				// adjusts the running transaction, or the one waiting for its commit
				if (pendingRequest != null) {
					adjustedAmount = amt(child(n, "Amount"));
				} else if (pendingCommit != null && child(n, "Amount") != null) {
					pendingCommit.amount = amt(child(n, "Amount"));
				}
				break;
			case "ChangeLanguage":
				language = text(n, "Language") != null ? text(n, "Language") : language;
				break;
			case "Screenshot":
				sendScreenshot();
				break;
			default:
				break;
		}
	}

	private void answer(Element r) throws IOException {
		String body;
		long code = 0;
		try {
			body = answerBody(r, r.getAttribute("Function"));
		} catch (Refusal e) {
			body = "";
			code = e.code;
		} catch (RuntimeException e) {
			body = "";
			code = RC_INVALID_REQUEST;
		}
		finish(r, response(r, code, body));
	}

	/** Sends the response; a transaction's idle status goes before it, a changed status after it. */
	private void finish(Element r, String response) throws IOException {
		if (busy) {
			busy = false;
			cardInserted = false;
			sendTerminalStatus();
		}
		send(response);
		if (STATE_CHANGING.contains(r.getAttribute("Function"))) {
			sendTerminalStatus();
		}
	}

	private String response(Element r, long code, String body) {
		return "<sixml:Response xmlns:sixml=\"" + NS + "\" FunctionGroup=\"" + r.getAttribute("FunctionGroup")
				+ "\" Function=\"" + r.getAttribute("Function") + "\" SequenceNumber=\"" + r.getAttribute("SequenceNumber")
				+ "\" ResultCode=\"" + code + "\" TimeStamp=\"" + OffsetDateTime.now().format(STAMP) + "\">" + body
				+ "</sixml:Response>";
	}

	// ---- the answers

	private String answerBody(Element r, String f) throws Refusal {
		if (!loggedIn && !f.equals("FeatureRequest") && !f.equals("Login")) {
			throw new Refusal(RC_WRONG_STATE);
		}
		switch (f) {
			case "FeatureRequest":
				return el("TerminalId", terminalId) + features();
			case "Login":
				Map<String, String> options = new LinkedHashMap<>();
				for (Element o : children(child(r, "ProtocolOptionList"), "ProtocolOption")) {
					options.put(o.getAttribute("OptionType"), o.getTextContent());
				}
				autoCommit = options.entrySet().stream().anyMatch(e -> e.getKey().endsWith("AutoCommit") && e.getValue().equals("1"));
				loggedIn = true;
				return "";
			case "Logout":
				loggedIn = dialogMode = false;
				return "";
			case "Activate":
				if (!shiftOpen) {
					shiftOpen = true;
					actSeq++;
				}
				return receipts("SHIFT OPENED", List.of("User " + text(r, "UsrId"), "Shift no. " + actSeq))
						+ el("ActSeqCounter", String.valueOf(actSeq));
			case "Deactivate":
				if (!shiftOpen) {
					throw new Refusal(RC_WRONG_STATE);
				}
				shiftOpen = false;
				return counters("Active", "ActSeqCounter", actSeq, booked(period))
						+ receipts("SHIFT CLOSED", counterLines(booked(period)));
			case "Balance": {
				List<Trx> list = booked(period);
				String counters = counters("Balance", "PeriodSeqCounter", period, list);
				lastBalance = counters;
				lastBalancePrintData = receipts("BALANCE", counterLines(list));
				period++;
				return counters + lastBalancePrintData;
			}
			case "CounterRequest": {
				if ("Balance".equals(text(r, "CounterType"))) {
					return lastBalance != null ? lastBalance : counters("Balance", "PeriodSeqCounter", 0, List.of());
				}
				return counters("Active", "ActSeqCounter", actSeq, booked(period));
			}
			case "Reconciliation":
				return counters("Active", "ActSeqCounter", actSeq, booked(period))
						+ receipts("RECONCILIATION", counterLines(booked(period)));
			case "ReceiptRequest": {
				// type 0: the last transaction's receipts, 1: the last balance's
				String printData = "1".equals(text(r, "ReceiptRequestType")) ? lastBalancePrintData : lastPrintData;
				return el("HasMoreReceipts", "0") + (printData != null ? printData : "");
			}
			case "Commit": {
				Trx t = pendingCommit;
				if (t == null) {
					if (r.hasAttribute("Repeat") && !r.getAttribute("Repeat").equals("0") && lastCommitted != null) {
						return "";
					}
					throw new Refusal(RC_WRONG_STATE);
				}
				Amt a = amt(child(r, "Amount"));
				if (a != null) {
					t.amount = a;
				}
				commit(t);
				return "";
			}
			case "Rollback": {
				Trx t = pendingCommit;
				holdCommit = false;
				if (t == null) {
					return "";
				}
				t.reversed = true;
				pendingCommit = null;
				return receipts("ROLLBACK", List.of(t.function + " " + t.amount.text(), "Trx. ref. " + t.acqRef(), "Cancelled"));
			}
			case "ApplicationInformation":
				return brandList();
			case "SystemInformation":
				return el("ConfigData", el("ReceiptHeader", "Test Merchant", "LineNum", "1")
						+ el("ReceiptHeader", "Terminal " + terminalId, "LineNum", "2") + el("Language", language))
						+ networkInformation();
			case "HardwareInformation":
				return hardwareInformation();
			case "ChangeSettings":
				for (Element s : children(child(r, "SettingsList"), "Setting")) {
					settings.put(s.getAttribute("SettingType"), s.getTextContent());
				}
				return "";
			// A reboot, service menu or device maintenance request is answered at once and changes
			// nothing here. A real terminal carries these out; only StartCheckout sets a flag.
			case "Reboot":
			case "ActivateServiceMenu":
			case "DeviceMaintenance":
			case "StartCheckout":
				checkout |= f.equals("StartCheckout");
				return "";
			case "SoftwareUpdate":
				// The answer is always that no update is required, whatever the terminal's
				// software.
				return el("UpdateStatus", UPDATE_NONE);
			case "Reconfig":
				return receipts("CONFIGURATION", List.of("Terminal " + terminalId, "Configuration loaded",
						"Brands " + CARDS.length));
			case "DccRates":
				return receipts("DCC RATES", List.of("EUR 0.9412", "USD 0.8871", "GBP 1.1035"));
			case "OpenReader":
				readerOpen = true;
				return "";
			case "CloseReader":
				readerOpen = false;
				return "";
			case "EjectCard":
				cardInserted = false;
				return "";
			case "OpenMaintenanceWindow":
			case "CloseMaintenanceWindow":
				maintenance = f.startsWith("Open");
				return "";
			case "OpenDialogMode":
			case "CloseDialogMode":
				dialogMode = f.startsWith("Open");
				return "";
			case "ShowDialog":
				// No dialog is shown in this stub. The answer comes at once with KeyOk and the
				// text set by setDialogInput, where a real terminal waits for the cardholder's
				// input.
				return el("ResourceInformation", "", "Reason", REASON_OK, "InputValue", dialogInput);
			case "ShowSignatureCapture": {
				String format = text(r, "ImageFileFormat");
				String w = text(r, "ImageWidth"), h = text(r, "ImageHeight");
				// The signature is the same generated gradient, at the requested format and size,
				// instead of what the cardholder signs.
				return el("SignatureInformation", image(format, Integer.parseInt(w), Integer.parseInt(h)), "Reason", REASON_OK,
						"ImageFileFormat", format, "ImageWidth", w, "ImageHeight", h);
			}
			case "SendCardCommand": {
				StringBuilder list = new StringBuilder();
				// No card is addressed in this stub. Each command gets back its data from the
				// eleventh character on plus 9000, with a fixed ATR, whereas a real card answers
				// by its own contents.
				for (Element c : children(child(r, "CommandRequestList"), "CommandRequest")) {
					// The card echoes the command's data and reports success (90 00).
					String command = c.getAttribute("CardCommand");
					list.append(el("CommandResponse", "", "OrderNumber", c.getAttribute("OrderNumber"), "ResponseType", RESPONSE_OK,
							"CardResponse", (command.length() > 10 ? command.substring(10) : "") + "9000", "Uid", uid(), "ATR",
							"3B6800000073C84013009000"));
				}
				return el("CommandResponseList", list.toString());
			}
			case "PrintOnTerminal":
				printed.add(text(r, "Text"));
				return "";
			case "InitTransaction":
				if (!readerOpen) {
					throw new Refusal(RC_WRONG_STATE);
				}
				// The card of useCard counts as inserted as soon as the request arrives, with no
				// wait for a cardholder to present one as on a real terminal.
				cardInserted = true;
				return cardData() + el("Reason", REASON_CARD);
			case "LoyaltyData":
				loyaltyNumber = text(r, "IdText") != null ? text(r, "IdText") : card[3];
				loyaltyFunction = text(r, "LoyaltyFunctionType");
				return cardData();
			case "FinishCheckout":
				if (!checkout) {
					throw new Refusal(RC_WRONG_STATE);
				}
				checkout = false;
				return vasCheckout();
			case "ProvideLoyaltyBasket":
				return loyaltyBasket(child(r, "LoyaltyBasket"));
			case "ProvideVasResult":
				return child(r, "VasInformationList") != null ? xml(child(r, "VasInformationList")) : el("VasInformationList", "");
			case "BalanceInquiry":
				return saldo().xml("AmountSaldo") + cardData() + receipts("BALANCE INQUIRY", List.of(
						cardLine(), "Balance " + saldo().text()));
			case "ClientIdentification": {
				Trx t = newTrx("AccountVerification", null, null, null);
				t.reversed = true;
				return saldo().xml("AmountSaldo") + trxInformation(t) + cardData();
			}
			default:
				if (r.getAttribute("FunctionGroup").endsWith("FinTransaction")) {
					return transaction(r, f);
				}
				throw new Refusal(RC_INVALID_REQUEST);
		}
	}

	private String transaction(Element r, String f) throws Refusal {
		if (!shiftOpen) {
			throw new Refusal(RC_WRONG_STATE);
		}
		Amt amount = adjustedAmount != null ? adjustedAmount : amt(child(r, "Amount"));
		adjustedAmount = null;
		Amt tip = amt(child(r, "AmountTip")), other = amt(child(r, "AmountOther"));
		if (f.equals("PurchaseWithCashback") && other == null && amount != null) {
			other = new Amt(0, amount.currency, amount.exponent);
		}
		Element info = child(r, "TransactionInformation");
		Trx ref = null;
		if (info != null) {
			for (Trx t : trxs) {
				if (t.acqRef().equals(info.getAttribute("AcqTransRef")) || t.trmRef(terminalId).equals(info.getAttribute("TrmTransRef"))) {
					ref = t;
				}
			}
			if (ref == null) {
				throw new Refusal(RC_INVALID_REQUEST);
			}
		}
		boolean onReservation = f.equals("AdjustReservation") || f.equals("CancelReservation") || f.startsWith("PurchaseReservation")
				|| f.equals("FinalizePurchase");
		if (info == null && onReservation) {
			// without a reference: the last reservation still open
			for (Trx c : trxs) {
				ref = RESERVING.contains(c.function) && !c.reversed ? c : ref;
			}
		}
		if (ref != null && onReservation && (!RESERVING.contains(ref.function) || ref.reversed)) {
			throw new Refusal(RC_WRONG_STATE);
		}
		Trx t;
		switch (f) {
			case "Reversal":
				if (ref == null) {
					for (Trx c : trxs) {
						ref = !c.reversed && !NO_COMMIT.contains(c.function) ? c : ref;
					}
				}
				if (ref == null || ref.reversed || NO_COMMIT.contains(ref.function)) {
					throw new Refusal(RC_INVALID_REQUEST);
				}
				// takes back the transaction it names
				ref.reversed = true;
				if (ref == pendingCommit) {
					pendingCommit = null;
				}
				t = newTrx(f, ref.amount, ref.tip, ref.other);
				t.card = ref.card;
				break;
			case "AdjustReservation":
				if (ref == null) {
					throw new Refusal(RC_INVALID_REQUEST);
				}
				ref.amount = amount != null ? amount : ref.amount;
				t = ref;
				break;
			case "CancelReservation":
				if (ref == null) {
					throw new Refusal(RC_INVALID_REQUEST);
				}
				ref.reversed = true;
				t = ref;
				break;
			default:
				if (amount == null && !f.equals("AccountVerification")) {
					throw new Refusal(RC_INVALID_REQUEST);
				}
				if (ref != null && onReservation) {
					ref.reversed = true;
				}
				t = newTrx(f, amount, tip, other);
				if (ref != null) {
					t.card = ref.card;
				}
		}
		if (NO_COMMIT.contains(f)) {
			t.committed = true;
		} else {
			pendingCommit = t;
		}
		return (t.amount != null ? t.amount.xml("Amount") : "") + (t.tip != null ? t.tip.xml("AmountTip") : "")
				+ (t.other != null ? t.other.xml("AmountOther") : "") + saldo().xml("AmountSaldo") + trxInformation(t)
				+ cardData(t.card) + trxReceipts(t);
	}

	private Trx newTrx(String function, Amt amount, Amt tip, Amt other) {
		Trx t = new Trx();
		t.function = function;
		t.amount = amount;
		t.tip = tip;
		t.other = other;
		t.card = card;
		t.seq = nextSeq++;
		t.ref = nextRef++;
		t.period = period;
		trxs.add(t);
		return t;
	}

	private void commit(Trx t) {
		t.committed = true;
		t.period = period;
		lastCommitted = t;
		pendingCommit = null;
		holdCommit = false;
	}

	/** The transactions booked in the period: committed, not taken back, moving money. */
	private List<Trx> booked(long p) {
		List<Trx> list = new ArrayList<>();
		for (Trx t : trxs) {
			if (t.period == p && t.committed && !t.reversed && !NO_COMMIT.contains(t.function) && t.amount != null) {
				list.add(t);
			}
		}
		return list;
	}

	/** The card's balance in CHF: its limit less what was booked on it in CHF. */
	private Amt saldo() {
		long value = 500000;
		for (Trx t : trxs) {
			if (t.card == card && t.committed && !t.reversed && !NO_COMMIT.contains(t.function) && t.amount != null
					&& t.amount.currency.equals("CHF")) {
				value += PAY_BACK.contains(t.function) ? t.amount.value : -t.amount.value;
			}
		}
		return new Amt(value, "CHF", 2);
	}

	private String counters(String type, String seqName, long seq, List<Trx> list) {
		// brand -> currency -> transaction type -> count, sum, tip, other
		Map<String[], Map<String, Map<String, long[]>>> brands = new LinkedHashMap<>();
		for (Trx t : list) {
			long[] sums = brands.computeIfAbsent(t.card, k -> new LinkedHashMap<>())
					.computeIfAbsent(t.amount.currency + ":" + t.amount.exponent, k -> new LinkedHashMap<>())
					.computeIfAbsent(t.function, k -> new long[4]);
			sums[0]++;
			sums[1] += t.amount.value;
			sums[2] += t.tip != null ? t.tip.value : 0;
			sums[3] += t.other != null ? t.other.value : 0;
		}
		StringBuilder xml = new StringBuilder();
		for (Map.Entry<String[], Map<String, Map<String, long[]>>> b : brands.entrySet()) {
			StringBuilder totals = new StringBuilder();
			long count = 0, foreign = 0;
			for (Map.Entry<String, Map<String, long[]>> c : b.getValue().entrySet()) {
				String[] cur = c.getKey().split(":");
				StringBuilder details = new StringBuilder();
				long[] total = new long[4];
				for (Map.Entry<String, long[]> d : c.getValue().entrySet()) {
					long[] s = d.getValue();
					int sign = PAY_BACK.contains(d.getKey()) ? -1 : 1;
					details.append(el("TrxDetail", "", "TransactionType", d.getKey(), "DccFlag", "0", "Count", str(s[0]),
							"AmountSum", str(s[1]), "AmountSumTip", str(s[2]), "AmountSumOther", str(s[3])));
					total[0] += s[0];
					for (int i = 1; i < 4; i++) {
						total[i] += sign * s[i];
					}
				}
				count += total[0];
				foreign += cur[0].equals("CHF") ? 0 : total[0];
				totals.append(el("Total", details.toString(), "Currency", cur[0], "Exponent", cur[1], "Count", str(total[0]),
						"AmountSum", str(total[1]), "AmountSumTip", str(total[2]), "AmountSumOther", str(total[3])));
			}
			xml.append(el("Counter", totals.toString(), "BrandName", b.getKey()[0], "AcqId", b.getKey()[4], "Count", str(count),
					"CountDcc", "0", "CountForeign", str(foreign)));
		}
		return el("Counters", xml.toString(), "CounterType", type, seqName, str(seq));
	}

	private List<String> counterLines(List<Trx> list) {
		List<String> lines = new ArrayList<>();
		Map<String, Amt> sums = new LinkedHashMap<>();
		for (Trx t : list) {
			sums.computeIfAbsent(t.card[0] + " " + t.function + " " + t.amount.currency, k -> new Amt(0, t.amount.currency,
					t.amount.exponent)).value += t.amount.value;
		}
		sums.forEach((k, v) -> lines.add(k.substring(0, k.lastIndexOf(' ')) + " " + v.text()));
		lines.add("Transactions " + list.size());
		return lines;
	}

	private String features() {
		String[][] values = { { "HardwareDisplayCardholderInstalled", "1" }, { "HardwareDisplayMerchantInstalled", "1" },
			{ "HardwarePrinterInstalled", "1" }, { "HardwareSettingDisplayBrightness", "1" }, { "HardwareSettingDisplayContrast", "1" },
			{ "HardwareSettingTonesAlert", "1" }, { "HardwareSettingTonesKeypad", "1" }, { "HardwareSettingPowerManagementMode", "0" },
			{ "HardwareListSupportedDisplayLanguages", "en,de,fr,it" }, { "PaymentDcc", "0" }, { "PaymentDeclinedReceipts", "1" },
			{ "PaymentPartialApproval", "0" }, { "PaymentPartialCommit", "1" }, { "Ep2Available", "1" }, { "Ep2Dcc", "0" },
			{ "Ep2DeclinedReceipts", "1" }, { "Ep2MultiAccountSelection", "0" }, { "Ep2MultiContractSelection", "0" },
			{ "Ep2ReferencedTransactions", "1" }, { "Ep2DeferredAuthorisation", "1" }, { "DeferredAuthorisation", "1" },
			{ "Ep2CredentialOnFile", "0" }, { "CredentialOnFile", "0" }, { "SixmlAdminFunctions", "7FFFFFFF" },
			{ "SixmlAutoCommit", "1" }, { "SixmlAutoShiftManagement", "0" }, { "SixmlAutoShutterManagement", "0" },
			{ "SixmlDialogFunctions", "7FFFFFFF" }, { "SixmlFinancialTransactions", "7FFFFFFF" }, { "SixmlGuides", "7FFFFFFF" },
			{ "SixmlNonFinancialTransactions", "7FFFFFFF" }, { "SixmlRemoteFunctions", "7FFFFFFF" }, { "SixmlSleepTimer", "0" },
			{ "SixmlStatusFunctions", "7FFFFFFF" }, { "SixmlRequestRepetition", "1" }, { "SixmlAllowClosedCardInsertion", "1" },
			{ "SixmlFastNotificationMode", "0" }, { "SixmlPersistentState", "1" }, { "SixmlCustomInitTransactionScreen", "1" } };
		StringBuilder xml = new StringBuilder();
		for (String[] v : values) {
			xml.append(el("Feature", v[1], "FeatureType", v[0]));
		}
		for (int level : PROTOCOL_LEVELS) {
			xml.append(el("Feature", str(level), "FeatureType", "SixmlProtocolLevel"));
		}
		return el("Features", xml.toString());
	}

	private String brandList() {
		StringBuilder xml = new StringBuilder();
		for (String[] c : CARDS) {
			xml.append(el("Brand", el("Application", "", "Aid", c[1], "ApplicationLabel", c[2])
					+ el("CurrencyList", el("CurrencyItem", "CHF", "CurrencyType", "Local") + el("CurrencyItem", "EUR", "CurrencyType", "Local")),
					"BrandName", c[0], "DccAvailable", "0", "PaymentProtocol", PROTOCOL, "AcqId", c[4], "LastInitDate",
					OffsetDateTime.now().withHour(3).withMinute(0).withSecond(0).format(STAMP)));
		}
		return el("BrandList", xml.toString());
	}

	private String networkInformation() {
		InetAddress ip = client.getLocalAddress();
		String mask = ip.isLoopbackAddress() ? "255.0.0.0" : "255.255.255.0";
		return el("NetworkInformation", "", "TerminalIp", ip.getHostAddress(), "TerminalIpMask", mask, "TerminalIpGw",
				ip.getHostAddress(), "TerminalIpDns", ip.getHostAddress());
	}

	private String hardwareInformation() {
		StringBuilder set = new StringBuilder();
		settings.forEach((k, v) -> set.append(el("Setting", esc(v), "SettingType", k)));
		// The production date is recomputed from the clock on every request in this stub, so it
		// moves, unlike a real device's.
		String made = OffsetDateTime.now().minusYears(2).withNano(0).format(STAMP);
		return el("HardwareList", el("Hardware", "", "HardwareType", "Terminal", "SerialNumber", "SN" + terminalId, "SecurityStatus", "Ok",
				"ProductionDate", made, "ProductVersion", "2.1", "FirmwareVersion", "4.7." + actSeq, "HardwareDescription",
				"SIXml terminal stand-in") + el("Hardware", "", "HardwareType", "CardReader", "SerialNumber", "CR" + terminalId,
				"ProductionDate", made, "ProductVersion", "1.0", "FirmwareVersion", "1.3", "HardwareDescription",
				readerOpen ? "Reader open" : "Reader closed"))
				+ el("KernelVersionList", el("KernelVersion", "4.3.0", "KernelType", "0") + el("KernelVersion", "2.10.0", "KernelType", "1"))
				+ el("SettingsList", set.toString())
				+ el("StatisticsList", el("Statistic", str(trxs.size()), "StatisticType", "Transactions")
						+ el("Statistic", maintenance ? "1" : "0", "StatisticType", "MaintenanceWindow"))
				+ el("BatteryInformation", "", "BatteryLevel", str(Math.max(5, 100 - trxs.size())), "BatteryChargingFlag", "1");
	}

	private String trxInformation(Trx t) {
		boolean pin = t.amount != null && t.amount.value > 8000;
		return el("TransactionInformation", "", "PosEntryMode", "5", "Cvm", pin ? "Pin" : "NoCvm", "MerchantAction", "None",
				"AuthCode", String.format("%06d", t.ref * 7919 % 1000000), "TimeStamp", OffsetDateTime.now().format(STAMP),
				"TransRef", str(t.ref), "TransSeq", str(t.seq), "AcqId", t.card[4], "TrmTransRef", t.trmRef(terminalId),
				"AcqTransRef", t.acqRef());
	}

	private String cardData() {
		return cardData(card);
	}

	private String cardData(String[] c) {
		String pan = c[3];
		String masked = "XXXX XXXX XXXX " + pan.substring(pan.length() - 4);
		return el("CardData", loyaltyList() + el("Language", language), "PosEntryMode", "5", "Aid", c[1], "BrandName", c[0],
				"TenderName", c[2], "CardNumberPrintable", masked, "CardNumberPrintableCardholder", masked, "CardExpiryDate", "1229",
				"CardCountryCode", "756", "TerminalCountryCode", "756", "CardProductType", "Credit", "CardRef", "REF" + pan.hashCode(),
				"Uid", uid());
	}

	/** The loyalty number of the last LoyaltyData; value and number are hex as the protocol carries them. */
	private String loyaltyList() {
		String hex = loyaltyNumber == null ? null : HexFormat.of().withUpperCase().formatHex(loyaltyNumber.getBytes(StandardCharsets.UTF_8));
		return hex == null ? "" : el("LoyaltyInformationList", el("LoyaltyInformation", hex, "LoyaltyInfoType", "1",
				"LoyaltyFunctionType", loyaltyFunction, "LoyaltyNumber", hex));
	}

	private String uid() {
		return String.format("%08X", card[3].hashCode());
	}

	private String cardLine() {
		return card[0] + " " + card[3].substring(card[3].length() - 4);
	}

	private String trxReceipts(Trx t) {
		List<String> lines = new ArrayList<>(List.of(t.function, t.card[0] + " XXXX " + t.card[3].substring(t.card[3].length() - 4)));
		if (t.amount != null) {
			lines.add("Amount " + t.amount.text());
		}
		if (t.tip != null) {
			lines.add("Tip " + t.tip.text());
		}
		if (t.other != null) {
			lines.add("Cashback " + t.other.text());
		}
		lines.add("Trx. seq. " + t.seq);
		lines.add("Trx. ref. " + t.acqRef());
		lastPrintData = receipts(t.function.toUpperCase(), lines);
		return lastPrintData;
	}

	private String receipts(String title, List<String> lines) {
		String text = title + "\nTerminal " + terminalId + "  " + OffsetDateTime.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm"))
				+ "\n" + String.join("\n", lines);
		return el("PrintData", el("Receipt", esc(text + "\nMerchant copy"), "Recipient", MERCHANT)
				+ el("Receipt", esc(text + "\nCardholder copy"), "Recipient", CARDHOLDER));
	}

	private String vasCheckout() {
		return el("VasCheckoutInformation", loyaltyList(), "ProvideBasketFlag", loyaltyNumber != null ? "1" : "0");
	}

	/** The basket given back: each item with an amount gets a 10% loyalty discount and its new total. */
	private String loyaltyBasket(Element basket) {
		if (basket == null) {
			return el("LoyaltyBasket", "");
		}
		for (Element item : children(basket, "LoyaltyItem")) {
			Amt a = amt(child(item, "Amount"));
			if (a == null) {
				continue;
			}
			long discount = a.value / 10;
			Element list = child(item, "LoyaltyDiscountList");
			if (list == null) {
				list = (Element) item.appendChild(item.getOwnerDocument().createElement("sixml:LoyaltyDiscountList"));
			}
			Element d = (Element) list.appendChild(item.getOwnerDocument().createElement("sixml:LoyaltyDiscount"));
			d.setTextContent(str(discount));
			d.setAttribute("Currency", a.currency);
			d.setAttribute("Exponent", str(a.exponent));
			d.setAttribute("DiscountDescription", "Loyalty 10%");
			Element total = child(item, "AmountTotal");
			if (total == null) {
				total = (Element) item.appendChild(item.getOwnerDocument().createElement("sixml:AmountTotal"));
			}
			total.setTextContent(str(a.value - discount));
			total.setAttribute("Currency", a.currency);
			total.setAttribute("Exponent", str(a.exponent));
		}
		return xml(basket);
	}

	/** An image of the size in the format, base64: a gradient drawn by the terminal. */
	private static String image(String format, int width, int height) {
		BufferedImage img = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, (x * 255 / img.getWidth()) << 16 | (y * 255 / img.getHeight()) << 8 | 0x80);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, format.toLowerCase(), bytes);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	// ---- XML helpers

	/** An element "sixml:name" with the content (XML) and the attributes, pairs of name and value; null values are left out. */
	private static String el(String name, String content, String... attributes) {
		StringBuilder xml = new StringBuilder("<sixml:").append(name);
		for (int i = 0; i < attributes.length; i += 2) {
			if (attributes[i + 1] != null) {
				xml.append(' ').append(attributes[i]).append("=\"").append(esc(attributes[i + 1])).append('"');
			}
		}
		return xml.append('>').append(content).append("</sixml:").append(name).append('>').toString();
	}

	private static String esc(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String str(long value) {
		return String.valueOf(value);
	}

	private static Element child(Element e, String name) {
		List<Element> list = children(e, name);
		return list.isEmpty() ? null : list.get(0);
	}

	private static List<Element> children(Element e, String name) {
		if (e == null) {
			return Collections.emptyList();
		}
		List<Element> list = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equals("sixml:" + name)) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static String text(Element e, String name) {
		Element c = child(e, name);
		return c == null ? null : c.getTextContent();
	}

	private static Amt amt(Element e) {
		if (e == null) {
			return null;
		}
		String exponent = e.getAttribute("Exponent");
		return new Amt(Long.parseLong(e.getTextContent().trim()), e.getAttribute("Currency"), exponent.isEmpty() ? 2 : Integer.parseInt(exponent));
	}

	private static String xml(Element e) {
		if (e == null) {
			return "";
		}
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(e), new StreamResult(writer));
			return writer.toString();
		} catch (Exception x) {
			throw new IllegalStateException(x);
		}
	}
}
